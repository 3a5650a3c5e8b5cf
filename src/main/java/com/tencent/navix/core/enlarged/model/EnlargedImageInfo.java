/*
 * Pairs an enlarged intersection map's record with the bitmap that shows it; both are fixed at
 * construction and returned as given.
 */
package com.tencent.navix.core.enlarged.model;

import android.graphics.Bitmap;

/**
 * An enlarged intersection map given as a picture.
 */
public class EnlargedImageInfo {
    private final EnlargedMapInfo mapInfo;
    private final Bitmap image;

    public EnlargedImageInfo(EnlargedMapInfo mapInfo, Bitmap image) {
        this.mapInfo = mapInfo;
        this.image = image;
    }

    public EnlargedMapInfo getMapInfo() {
        return mapInfo;
    }

    public Bitmap getImage() {
        return image;
    }
}
