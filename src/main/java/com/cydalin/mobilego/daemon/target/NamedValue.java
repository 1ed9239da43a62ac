/*
 * A plain pair of name and value strings. Both start null.
 */
package com.cydalin.mobilego.daemon.target;

public class NamedValue {
    public NamedValue() {
    }

    public String name;

    public String value;
}
