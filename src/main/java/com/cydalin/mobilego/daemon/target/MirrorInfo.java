package com.cydalin.mobilego.daemon.target;

public class MirrorInfo implements Model {
}
