/*
 * Callback contract for three bearing notifications; each carries an int type.
 */
package com.tencent.map.geolocation;

public interface TencentNaviDirectionListener {
    void onGpsBearingChange(double bearing, int type);

    void onNaviDirectionChange(double bearing, int type, String key);

    void onSensorDirectionChange(double bearing, int type);
}
