package com.cydalin.mobilego.daemon.target;

public class ImeInfo implements Model {
}
