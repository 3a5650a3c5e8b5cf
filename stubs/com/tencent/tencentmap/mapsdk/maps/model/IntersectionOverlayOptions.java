/*
 * Stand-in for the map SDK's IntersectionOverlayOptions: where on the map view an enlarged
 * intersection overlay goes, and whether it shows at first.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

import android.graphics.Rect;

public class IntersectionOverlayOptions {
    Rect bounds = new Rect();
    boolean visibility = true;

    public IntersectionOverlayOptions bounds(Rect bounds) {
        this.bounds = new Rect(bounds);
        return this;
    }

    public IntersectionOverlayOptions visibility(boolean visibility) {
        this.visibility = visibility;
        return this;
    }
}
