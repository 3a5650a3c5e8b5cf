/*
 * Stand-in for the location SDK's TencentLocation: one position fix, read from Android's Location.
 */
package com.tencent.map.geolocation;

import android.location.Location;

public class TencentLocation {
    private final Location location;

    public TencentLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }
}
