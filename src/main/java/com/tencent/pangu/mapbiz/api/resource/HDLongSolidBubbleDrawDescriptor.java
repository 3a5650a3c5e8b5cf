package com.tencent.pangu.mapbiz.api.resource;

/**
 * The HD "long solid" bubble; it draws the base descriptor's text.
 */
public class HDLongSolidBubbleDrawDescriptor extends BubbleDrawDescriptor {
}
