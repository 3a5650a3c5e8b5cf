/*
 * Stand-in for the location SDK's TencentLocation: one position fix, a LocationResult holding
 * Android's Location.
 */
package com.tencent.map.geolocation;

import android.location.Location;

import c.t.m.busdata.LocationResult;

public class TencentLocation extends LocationResult {
    public TencentLocation(Location location) {
        setLocation(location);
    }
}
