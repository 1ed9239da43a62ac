package com.cydalin.mobilego.daemon.target;

/**
 * The recommend statistics notice: how many recommend broadcasts were counted.
 */
public class RecommendInfo implements Model {

    public String recommend;
}
