/*
 * Lists the target kinds a command can address. Each handler's getCmdType() returns one of them,
 * and BaseCmdManager.isSupported() matches incoming commands against it by identity.
 */
package com.cydalin.mobilego.daemon.cmd.target;

public enum CommandType {
    daemon,
    daemonroot,
    deviceinfo,
    storageinfo,
    battery,
    screen,
    packageadd,
    packageremove,
    statistics,
    contact,
    contactgroup,
    account,
    sms,
    thread,
    playlist,
    calendar,
    event,
    calllog,
    notify,
    notifyservice,
    call,
    audio,
    video,
    image,
    installedappinfo,
    file,
    filestream,
    wallpaper,
    soundsetting,
    mediascanner,
    datamember,
    ftp,
    pcinfo,
    confirmonphone,
    mobilegoime,
    mobilegoime_usestatus,
    bookmark,
    alarmclock,
    blocked,
    mirror
}
