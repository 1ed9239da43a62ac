/*
 * Holds one alarm to set. Days starts as an empty integer list, hour and minute are text, and
 * vibrate and silent are flags.
 */
package com.cydalin.mobilego.daemon.target;

import java.util.ArrayList;
import java.util.List;

public class Alarm extends ChangeRecord {
    public List days;

    public String message;

    public String hour;

    public String minute;

    public String ringtone;

    public boolean vibrate;

    public boolean silent;

    public Alarm() {
        days = new ArrayList<Integer>();
    }
}
