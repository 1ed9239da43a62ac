package com.cydalin.mobilego.daemon.target;

/**
 * A postal address of a contact.
 */
public class AddressData extends Ranked {
    public String label;

    public String street;

    public String city;

    public String province;

    public String country;

    public String postcode;

    public String address;

    public String poBox;

    public String neighborhood;
}
