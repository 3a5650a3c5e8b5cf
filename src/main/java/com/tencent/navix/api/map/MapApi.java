package com.tencent.navix.api.map;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

/**
 * The map a navigation layer draws over.
 */
public interface MapApi {
    CameraPosition getCameraPosition();

    void moveCamera(CameraUpdate update);
}
