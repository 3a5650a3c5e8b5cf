package com.tencent.map.geolocation.databus.base;

public class BaseBusData {
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

    /**
     * Returns 0 for every instance unless a subclass overrides it.
     */
    public int getType() {
        return 0;
    }

    /**
     * The record as the bytes sent on the data bus; empty unless a subclass overrides it.
     */
    public byte[] toByteArray() {
        return EMPTY_BYTE_ARRAY;
    }

    /**
     * Fills a record from bus bytes; null unless a subclass overrides it.
     */
    public BaseBusData build(byte[] bytes) {
        return null;
    }
}
