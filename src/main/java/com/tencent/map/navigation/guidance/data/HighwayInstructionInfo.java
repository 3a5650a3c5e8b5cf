/*
 * Public-field value object for a highway instruction whose equals, hashCode and toString cover
 * the same nine fields. The poiInfo list is compared element by element in order through
 * SAPOIInfo.equals, and routePos through RoutePos.equals.
 */
package com.tencent.map.navigation.guidance.data;

import com.tencent.pangu.mapbase.common.RoutePos;

import java.util.ArrayList;
import java.util.Arrays;

public class HighwayInstructionInfo {
    public String name;
    public int type;
    public int distance;
    /**
     * Starts at -1, not 0, so a new object differs under equals and hashCode from one whose
     * roadClass was set to 0.
     */
    public int roadClass = -1;
    public RoutePos routePos;
    public String rawID;
    public String saDesc;
    public int[] channelsType;
    public ArrayList<SAPOIInfo> poiInfo;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HighwayInstructionInfo that = (HighwayInstructionInfo) o;

        if (type != that.type) return false;
        if (distance != that.distance) return false;
        if (roadClass != that.roadClass) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (routePos != null ? !routePos.equals(that.routePos) : that.routePos != null)
            return false;
        // Arrays.equals compares contents, so distinct arrays holding the same values in the same
        // order match, as do two null arrays.
        if (!Arrays.equals(channelsType, that.channelsType)) return false;
        if (rawID != null ? !rawID.equals(that.rawID) : that.rawID != null) return false;
        if (saDesc != null ? !saDesc.equals(that.saDesc) : that.saDesc != null) return false;
        return poiInfo != null ? poiInfo.equals(that.poiInfo) : that.poiInfo == null;
    }

    @Override
    public int hashCode() {
        // Folds in the same fields as equals with result = 31 * result + h; e.g. type 1, distance
        // 2, roadClass -1 gives 1, then 33, then 31 * 33 - 1 = 1022.
        int result = type;
        result = 31 * result + distance;
        result = 31 * result + roadClass;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (routePos != null ? routePos.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(channelsType);
        result = 31 * result + (rawID != null ? rawID.hashCode() : 0);
        result = 31 * result + (saDesc != null ? saDesc.hashCode() : 0);
        result = 31 * result + (poiInfo != null ? poiInfo.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "HighwayInstructionInfo{" +
                "type=" + type +
                ", distance=" + distance +
                ", roadClass=" + roadClass +
                ", name='" + name + '\'' +
                ", routePos=" + routePos +
                ", channelsType=" + Arrays.toString(channelsType) +
                ", rawID='" + rawID + '\'' +
                ", saDesc='" + saDesc + '\'' +
                ", poiInfo=" + poiInfo +
                '}';
    }
}
