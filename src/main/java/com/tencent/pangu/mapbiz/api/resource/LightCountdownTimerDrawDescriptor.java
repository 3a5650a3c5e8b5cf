package com.tencent.pangu.mapbiz.api.resource;

/**
 * A traffic light countdown: lightType 0 red, 1 green, 2 yellow, -1 none; remainTime in seconds.
 */
public class LightCountdownTimerDrawDescriptor extends BubbleDrawDescriptor {
    public int lightType = -1;
    public int remainTime;
}
