/*
 * Stand-in for the search SDK's geocoding reply: the position of the address, or no result.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Address2GeoResultObject {
    public Address2GeoResult result;

    /** Where the address lies. */
    public static class Address2GeoResult {
        public LatLng latLng;
    }
}
