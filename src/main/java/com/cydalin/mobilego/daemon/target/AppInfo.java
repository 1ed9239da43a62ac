package com.cydalin.mobilego.daemon.target;

public class AppInfo implements Model {
}
