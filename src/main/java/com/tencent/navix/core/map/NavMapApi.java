package com.tencent.navix.core.map;

import com.tencent.navix.api.map.MapApi;
import com.tencent.tencentmap.mapsdk.maps.model.IntersectionOverlay;
import com.tencent.tencentmap.mapsdk.maps.model.IntersectionOverlayOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

/**
 * The map as the navigation layers use it: the camera, where on screen its centre sits, the
 * padding the panels cover, markers and the enlarged intersection overlay.
 */
public interface NavMapApi extends MapApi {
    /**
     * Puts the camera's target at this fraction of the map's width and height from its top left,
     * inside the map padding.
     */
    void setCameraCenterProportion(float x, float y, boolean animate);

    /**
     * The edges of the map, in pixels, that panels cover.
     */
    void setMapPadding(int left, int top, int right, int bottom);

    Marker addMarker(MarkerOptions options);

    IntersectionOverlay addIntersectionEnlargeOverlay(IntersectionOverlayOptions options);
}
