/*
 * Two static notification entry points, one for typed byte payloads and one for sensor readings;
 * neither body does anything.
 */
package com.tencent.map.geolocation.databus;

public class DataBusJni {
    public static void notifyDataChanged(int type, byte[] data) {
    }

    public static void notifySensorDataChanged(int sensorType, float[] values, int accuracy, long timestamp1, long timestamp2, int deviceType) {
    }
}
