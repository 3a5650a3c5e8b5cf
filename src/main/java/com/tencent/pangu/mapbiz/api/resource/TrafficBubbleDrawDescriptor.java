package com.tencent.pangu.mapbiz.api.resource;

/**
 * A traffic bubble; extra_type 27 to 30 add a second line with light_text.
 */
public class TrafficBubbleDrawDescriptor extends BubbleDrawDescriptor {
    public int extra_type;
    public String light_text;
}
