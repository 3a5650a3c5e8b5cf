/*
 * Stand-in for the location SDK's TencentLocationManager, which stands for the device's positioning.
 * It hands on to Android's LocationManager (GPS provider): each fix reaches the listener with
 * error 0, and a disabled provider reaches it as a failed fix.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class TencentLocationManager {
    public static final int ERROR_OK = 0;
    public static final int ERROR_PERMISSION = 2;
    public static final int ERROR_UNKNOWN = 404;

    private static volatile String domainConfigPath;

    private final LocationManager locationManager;
    private final Map<TencentLocationListener, LocationListener> bridges = new HashMap<>();

    private TencentLocationManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    /** Returns ERROR_OK, or ERROR_PERMISSION without the location permission. */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        LocationListener bridge = new Bridge(listener);
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, bridge, Looper.getMainLooper());
        } catch (SecurityException e) {
            return ERROR_PERMISSION;
        }
        bridges.put(listener, bridge);
        return ERROR_OK;
    }

    /**
     * Points the location service at the domain config in that file.
     */
    public static void configDomainFromFilePath(String path) {
        domainConfigPath = path;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener bridge = bridges.remove(listener);
        if (bridge != null) {
            locationManager.removeUpdates(bridge);
        }
    }

    private static final class Bridge implements LocationListener {
        private final TencentLocationListener listener;

        Bridge(TencentLocationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(new TencentLocation(location), ERROR_OK, "ok");
        }

        @Override
        public void onProviderDisabled(String provider) {
            listener.onLocationChanged(null, ERROR_UNKNOWN, provider + " disabled");
        }

        @Override
        public void onProviderEnabled(String provider) {
            listener.onStatusUpdate(provider, 1, "enabled");
        }
    }
}
