/*
 * Keeps one map marker on the camera centre, driving the map SDK entirely through reflection.
 * attach creates the marker at the camera target, centred, with an icon made from the pin view
 * when one is given; sync moves it back to the camera target on each call unless lockTo has pinned
 * it to fixed coordinates, and unlock resumes following. The marker and lock are static and
 * shared, every failure is swallowed, and a null marker turns the other calls into no-ops.
 */
package com.fenlaza.mapnotes;

import android.util.Log;
import android.view.View;

public class PinFollow {
    private static Object marker;
    /**
     * Set by lockTo and cleared only by unlock; remove leaves it as it is.
     */
    private static boolean locked;
    private static int offsetY;
    private static int screenH, screenW;

    public static void attach(Object map, View pinView) {
        try {
            Class<?> latLngCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.LatLng");
            Object cp = map.getClass().getMethod("getCameraPosition").invoke(map);
            Object target = cp.getClass().getField("target").get(cp);
            Class<?> optionsCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions");
            Object opt = optionsCls.newInstance();
            opt.getClass().getMethod("position", latLngCls).invoke(opt, target);
            // Anchor 0.5, 0.5 centres the icon on the coordinate.
            opt.getClass().getMethod("anchor", float.class, float.class).invoke(opt, 0.5f, 0.5f);
            if (pinView != null) {
                Class<?> bdf = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory");
                Object desc = bdf.getMethod("fromView", android.view.View.class).invoke(null, pinView);
                Class<?> descriptorCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor");
                opt.getClass().getMethod("icon", descriptorCls).invoke(opt, desc);
            }
            marker = map.getClass().getMethod("addMarker", optionsCls).invoke(map, opt);
            Log.i("PinFollow", "attach ok marker=" + (marker != null));
        } catch (Throwable t) {
            Log.i("PinFollow", "attach fail: " + t);
            // On any failure the marker stays null, so sync, lockTo, hide and show do nothing
            // until a later attach succeeds.
            marker = null;
        }
    }

    public static void sync(Object map) {
        try {
            if (marker == null || map == null) return;
            if (locked) return;
            Class<?> latLngCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.LatLng");
            Object cp = map.getClass().getMethod("getCameraPosition").invoke(map);
            Object target = cp.getClass().getField("target").get(cp);
            marker.getClass().getMethod("setPosition", latLngCls).invoke(marker, target);
        } catch (Throwable ignored) { }
    }

    public static void lockTo(double lat, double lng) {
        // Locking happens before the marker check, so sync stays paused even if no marker exists
        // yet.
        locked = true;
        try {
            if (marker == null) return;
            Class<?> latLngCls = Class.forName("com.tencent.tencentmap.mapsdk.maps.model.LatLng");
            Object ll = latLngCls.getConstructor(double.class, double.class).newInstance(lat, lng);
            marker.getClass().getMethod("setPosition", latLngCls).invoke(marker, ll);
        } catch (Throwable ignored) { }
    }

    public static void unlock() { locked = false; }

    public static void remove() {
        try {
            if (marker != null) marker.getClass().getMethod("remove").invoke(marker);
        } catch (Throwable ignored) { }
        // Cleared even when the SDK call throws.
        marker = null;
    }

    public static void hide() {
        try { if (marker != null) marker.getClass().getMethod("setVisible", boolean.class).invoke(marker, false); } catch (Throwable ignored) {}
    }

    public static void show() {
        try { if (marker != null) marker.getClass().getMethod("setVisible", boolean.class).invoke(marker, true); } catch (Throwable ignored) {}
    }
}
