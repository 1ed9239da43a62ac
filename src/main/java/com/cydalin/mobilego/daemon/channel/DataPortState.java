package com.cydalin.mobilego.daemon.channel;

enum DataPortState {
    none(0),
    waitAccept(1), 
    connected(2), 
    read(4), 
    readCancel(8), 
    upload(16), 
    write(32),
    writeCancel(64);
    private int value;

    private DataPortState(int value) {
        this.value = value;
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
