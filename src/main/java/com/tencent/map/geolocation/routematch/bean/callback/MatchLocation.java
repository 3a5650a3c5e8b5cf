/*
 * Read-only view of the latest match, with its position, two int codes and a RoadMatchResult.
 */
package com.tencent.map.geolocation.routematch.bean.callback;

import com.tencent.map.fusionlocation.model.TencentGeoLocation;

public interface MatchLocation {
    TencentGeoLocation getLastTencentGeoLocation();

    int getMatchStatus();

    int getPosType();

    RoadMatchResult getRoadMatchResult();
}
