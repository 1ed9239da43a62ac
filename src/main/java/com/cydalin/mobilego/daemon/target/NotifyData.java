package com.cydalin.mobilego.daemon.target;

public class NotifyData implements Model {
}
