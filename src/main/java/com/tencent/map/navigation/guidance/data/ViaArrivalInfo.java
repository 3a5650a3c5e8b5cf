/*
 * Holds a segment index, a RoutePos and a via-point id string, with equals and hashCode defined
 * over all three.
 */
package com.tencent.map.navigation.guidance.data;

import com.tencent.pangu.mapbase.common.RoutePos;

public class ViaArrivalInfo {

    public int segmentIndex;
    public RoutePos routePos;
    public String viaPointId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ViaArrivalInfo that = (ViaArrivalInfo) o;

        if (segmentIndex != that.segmentIndex) return false;
        if (routePos != null ? !routePos.equals(that.routePos) : that.routePos != null)
            return false;
        return viaPointId != null ? viaPointId.equals(that.viaPointId) : that.viaPointId == null;
    }

    @Override
    public int hashCode() {
        // Folds the fields in the order equals checks them; e.g. segmentIndex 2 with both
        // references null gives (31 * 2 + 0) * 31 + 0 = 1922.
        int result = segmentIndex;
        result = 31 * result + (routePos != null ? routePos.hashCode() : 0);
        result = 31 * result + (viaPointId != null ? viaPointId.hashCode() : 0);
        return result;
    }
}
