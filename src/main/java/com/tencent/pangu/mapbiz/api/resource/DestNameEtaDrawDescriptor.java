package com.tencent.pangu.mapbiz.api.resource;

/**
 * The destination name bubble with its arrival time box.
 */
public class DestNameEtaDrawDescriptor extends BubbleDrawDescriptor {
    public float destNameStrokeWidth;
    public int destNameStrokeColor;
    public int arriveTextColor;
    public int arriveBackgroundColor;
    public String arriveTime;
}
