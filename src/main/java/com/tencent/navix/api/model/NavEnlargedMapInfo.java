package com.tencent.navix.api.model;

import android.graphics.Bitmap;

/**
 * The enlarged map of the next intersection: whether it shows and the distance left to it
 * (metres). It comes as a picture, or as overlay data that the map draws itself.
 */
public class NavEnlargedMapInfo extends BaseModel {
    private final boolean showing;
    private final int distanceToMap;
    private final Bitmap image;
    private final byte[] overlayData;

    public NavEnlargedMapInfo(boolean showing, int distanceToMap, Bitmap image, byte[] overlayData) {
        this.showing = showing;
        this.distanceToMap = distanceToMap;
        this.image = image;
        this.overlayData = overlayData;
    }

    public boolean isShowing() {
        return showing;
    }

    public int getDistanceToMap() {
        return distanceToMap;
    }

    public Bitmap getImage() {
        return image;
    }

    public byte[] getOverlayData() {
        return overlayData;
    }
}
