package com.cydalin.mobilego.daemon.target.android;

/**
 * One calendar row as CalendarManager joins it to its events.
 */
class CalendarInfo {
    String displayName;
    String accountName;
    String accountType;

    CalendarInfo(CalendarManager owner) {
    }
}
