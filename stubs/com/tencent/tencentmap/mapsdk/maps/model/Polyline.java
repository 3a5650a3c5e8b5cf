/*
 * Stand-in for the map SDK's Polyline: a line through points on the map, which the map draws.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public class Polyline {
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final Runnable onChange;
    private final Runnable onRemove;
    private boolean visible = true;

    public Polyline(PolylineOptions options, Runnable onChange, Runnable onRemove) {
        // Points, width and colour are fixed once the line is made, while the SDK's Polyline can
        // change them later.
        this.points = options.points;
        this.width = options.width;
        this.color = options.color;
        this.onChange = onChange;
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChange.run();
    }

    public void remove() {
        onRemove.run();
    }
}
