/*
 * Stand-in for the map SDK's IntersectionOverlay, the enlarged map of an intersection that the map
 * draws in a rectangle of its view. The map view draws its data (an encoded picture) into the
 * rectangle, with the corners rounded as set, and the distance to the intersection on top.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

public class IntersectionOverlay {
    private final Runnable onChange;
    private Rect bounds;
    private boolean visible;
    private boolean roundedCorner;
    private float[] cornerSizes = new float[4];
    private Bitmap picture;
    private int distance;

    public IntersectionOverlay(IntersectionOverlayOptions options, Runnable onChange) {
        this.bounds = options.bounds;
        this.visible = options.visibility;
        this.onChange = onChange;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
        onChange.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setBounds(Rect bounds) {
        this.bounds = new Rect(bounds);
        onChange.run();
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setRoundedCorner(boolean rounded) {
        this.roundedCorner = rounded;
        onChange.run();
    }

    /** Radii of the left-top, right-top, left-bottom and right-bottom corners, in pixels. */
    public void setRoundedCornerSize(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        cornerSizes = new float[]{leftTop, rightTop, leftBottom, rightBottom};
        onChange.run();
    }

    /** The corner radii that apply: none unless rounded corners are on. */
    public float[] getCornerSizes() {
        return roundedCorner ? cornerSizes : new float[4];
    }

    public void setData(byte[] data) {
        picture = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        onChange.run();
    }

    public Bitmap getPicture() {
        return picture;
    }

    public void setDistance(int distance) {
        this.distance = distance;
        onChange.run();
    }

    public int getDistance() {
        return distance;
    }
}
