package com.cydalin.mobilego.daemon.target;

/**
 * A change record that adds a title and a body.
 */
public class Note extends ChangeRecord {

    public String title;
    
    public String body;

    /**
     * A playlist member: the audio row it plays and its place in the list.
     */
    public String audioId;

    public String playOrder;
}
