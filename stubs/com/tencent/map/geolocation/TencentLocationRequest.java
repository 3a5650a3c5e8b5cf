/*
 * Stand-in for the location SDK's TencentLocationRequest: how often fixes are wanted.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private long interval = 5000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
