package com.cydalin.mobilego.daemon.target;

/**
 * A change record that adds a title and a body.
 */
public class Note extends ChangeRecord {

    public String title;
    
    public String body;
}
