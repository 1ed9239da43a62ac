/*
 * The kinds of synced data, from contact to reminder.
 */
package com.cydalin.mobilego.daemon.target;

public enum DataType {
    contact, data, group, sms, calander, event, reminder
}
