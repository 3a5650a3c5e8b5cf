package com.tencent.map.geolocation.databus.base;

public class BaseBusData {
    /**
     * Returns 0 for every instance unless a subclass overrides it.
     */
    public int getType() {
        return 0;
    }
}
