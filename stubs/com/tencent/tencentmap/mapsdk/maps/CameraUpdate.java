/*
 * Stand-in for the map SDK's CameraUpdate: a change of the camera, applied by TencentMap.moveCamera.
 */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this update, for a map view of the given size; a null target keeps the
     * target and NaN zoom keeps the zoom.
     */
    CameraPosition apply(CameraPosition cur, int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target == null ? cur.target : target, Float.isNaN(zoom) ? cur.zoom : zoom);
        }
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        double w0 = Projection.worldSize(0);
        double y0 = Projection.y(ne.latitude, w0);
        double y1 = Projection.y(sw.latitude, w0);
        LatLng centre = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - (y0 + y1) / w0)))),
                (sw.longitude + ne.longitude) / 2);
        double spanX = Projection.x(ne.longitude, w0) - Projection.x(sw.longitude, w0);
        double spanY = y1 - y0;
        float z = cur.zoom;
        if (width > 2 * padding && height > 2 * padding && (spanX > 0 || spanY > 0)) {
            double fit = Math.min(spanX > 0 ? (width - 2 * padding) / spanX : Double.MAX_VALUE,
                    spanY > 0 ? (height - 2 * padding) / spanY : Double.MAX_VALUE);
            z = (float) Math.max(3, Math.min(20, Math.log(fit) / Math.log(2)));
        }
        return new CameraPosition(centre, z);
    }
}
