/*
 * Stand-in for the location SDK's TencentLocationListener: hears fixes and their failures.
 */
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
