/*
 * Stand-in for the map SDK's Projection: converts between screen pixels of the map view and
 * positions, in Web-Mercator, from the camera and the view size. The world is 256 * 2^zoom px wide.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * Converts between view pixels and positions as if the map were never rotated or tilted, with the
 * camera target at the view centre, while the SDK's map can rotate and tilt and its projection
 * follows that.
 */
public class Projection {
    private final double world;
    private final double cx;
    private final double cy;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.world = worldSize(camera.zoom);
        this.cx = x(camera.target.longitude, world);
        this.cy = y(camera.target.latitude, world);
        this.width = width;
        this.height = height;
    }

    static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    static double x(double lng, double world) {
        return (lng + 180) / 360 * world;
    }

    static double y(double lat, double world) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
    }

    public LatLng fromScreenLocation(PointF p) {
        double wx = cx + p.x - width / 2.0;
        double wy = cy + p.y - height / 2.0;
        double lng = wx / world * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
        return new LatLng(lat, lng);
    }

    public LatLng fromScreenLocation(Point p) {
        return fromScreenLocation(new PointF(p.x, p.y));
    }

    public PointF toScreenF(LatLng ll) {
        return new PointF((float) (x(ll.longitude, world) - cx + width / 2.0),
                (float) (y(ll.latitude, world) - cy + height / 2.0));
    }

    public Point toScreenLocation(LatLng ll) {
        PointF p = toScreenF(ll);
        return new Point(Math.round(p.x), Math.round(p.y));
    }
}
