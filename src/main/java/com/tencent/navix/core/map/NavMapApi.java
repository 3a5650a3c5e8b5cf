package com.tencent.navix.core.map;

import com.tencent.navix.api.map.MapApi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

/**
 * The map as the navigation layers use it: the camera, where on screen its centre sits, and
 * markers.
 */
public interface NavMapApi extends MapApi {
    /**
     * Puts the camera's target at this fraction of the map's width and height from its top left.
     */
    void setCameraCenterProportion(float x, float y, boolean animate);

    Marker addMarker(MarkerOptions options);
}
