package com.tencent.navix.api.model;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * A planned route, as far as its line on the map goes.
 */
public interface NavRoute {
    List<LatLng> getRoutePoints();
}
