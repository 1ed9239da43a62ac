package com.cydalin.mobilego.daemon.target;

/**
 * The phone's description for deviceinfo, and the state carried by the battery and screen notices.
 */
public class DeviceInfo implements Model {
    public String manufacturer;
    public String model;
    public String brand;
    public String imei;
    public String imsi;
    public String country;
    public String bootloader;
    public String radio;
    public String operator;
    public String osVersion;
    public int sdk;
    public String processor;
    public String memTotal;
    public String memFree;
    public boolean hasPermanent;
    public String number;
    public String display;
    public String batteryLevel;
    public int batteryStatus;
    public int heightPixels;
    public int widthPixels;
    public String locale;
    public String phoneRoot;
    public String myRoot;
    public String googleAccount;
    public String deviceId;
    public Priority batteryState;
    public Toggle screenState;
}
