package com.tencent.navix.core.enlarged.model;

/**
 * An enlarged intersection map that the map draws itself as an overlay, from its data.
 */
public class EnlargedOverlayInfo {
    private final EnlargedMapInfo mapInfo;
    private final byte[] overlayData;

    public EnlargedOverlayInfo(EnlargedMapInfo mapInfo, byte[] overlayData) {
        this.mapInfo = mapInfo;
        this.overlayData = overlayData;
    }

    public EnlargedMapInfo getMapInfo() {
        return mapInfo;
    }

    public byte[] getOverlayData() {
        return overlayData;
    }
}
