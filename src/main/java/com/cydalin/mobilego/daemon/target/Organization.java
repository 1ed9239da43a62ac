package com.cydalin.mobilego.daemon.target;

/**
 * A company a contact belongs to, with the contact's place in it.
 */
public class Organization extends Ranked {
    public String label;

    public String company;

    public String title;

    public String department;

    public String jobDescription;

    public String symbol;

    public String phoneticName;

    public String officeLocation;
}
