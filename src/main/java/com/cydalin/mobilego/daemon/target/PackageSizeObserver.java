package com.cydalin.mobilego.daemon.target;

import java.util.ArrayList;

/**
 * A playlist: its id (value, with the client's id in previousValue after an insert), name and
 * members.
 */
public class PackageSizeObserver extends ChangeRecord {
    public String name;
    public ArrayList<Note> notes;

    /**
     * The playlist to send back after a write; its ids were already updated in place.
     */
    public PackageSizeObserver toResult() {
        return this;
    }
}
