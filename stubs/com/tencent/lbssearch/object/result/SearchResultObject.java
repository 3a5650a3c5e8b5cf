/*
 * Stand-in for the search SDK's place search reply: the places found.
 */
package com.tencent.lbssearch.object.result;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SearchResultObject {
    public final List<SearchResultData> data = new ArrayList<>();

    /** A place: its name, address and position. */
    public static class SearchResultData {
        public String title;
        public String address;
        public LatLng latLng;
    }
}
