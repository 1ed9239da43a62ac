package com.cydalin.mobilego.daemon.channel;

// A class, not an enum: each DataPort keeps its own copy (copy()), so adding or removing a flag
// on one port's state leaves the other ports' states alone.
final class DataPortState {
    static final DataPortState none = new DataPortState(0),
    waitAccept = new DataPortState(1), 
    connected = new DataPortState(2), 
    read = new DataPortState(4), 
    readCancel = new DataPortState(8), 
    upload = new DataPortState(16), 
    write = new DataPortState(32),
    writeCancel = new DataPortState(64);
    private int value;

    private DataPortState(int value) {
        this.value = value;
    }

    DataPortState copy() {
        return new DataPortState(value);
    }

    public boolean contains(DataPortState state) {
        return ((this.value & state.value) == state.value);
    }

    public void add(DataPortState state) {
        this.value |= state.value;
    }

    public void remove(DataPortState state) {
        if (contains(state)) {
            this.value ^= state.value;
        }
    }
}
