/*
 * Stand-in for the map SDK's Marker: an icon at a position on the map, which the map draws.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public class Marker {
    private final Runnable onChange;
    private final Runnable onRemove;
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotation;
    private boolean visible;
    /**
     * Anchor and z-index are fixed once the marker is made, while the SDK's Marker can change both
     * after it is added.
     */
    private final float anchorU;
    private final float anchorV;
    private final float zIndex;
    private Object tag;

    public Marker(MarkerOptions options, Runnable onChange, Runnable onRemove) {
        this.position = options.position;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.zIndex = options.zIndex;
        this.visible = options.visible;
        this.onChange = onChange;
        this.onRemove = onRemove;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        onChange.run();
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        onChange.run();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        onChange.run();
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        onRemove.run();
    }
}
