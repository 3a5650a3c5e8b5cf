/*
 * Stand-in for the map SDK's CameraPosition: where the camera looks and how far it is zoomed.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public LatLng target() {
        return target;
    }
}
