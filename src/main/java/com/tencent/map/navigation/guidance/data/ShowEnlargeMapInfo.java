/*
 * Public-field value object with value equality over all ten fields; it has no toString, so
 * printing one shows only the default class name and hash code.
 */
package com.tencent.map.navigation.guidance.data;

import com.tencent.pangu.mapbase.common.RoutePos;

public class ShowEnlargeMapInfo {
    public int segmentIndex;
    public int segmentInnerIndex;

    /**
     * 路口的索引点到路口大图中心点的距离(m)
     */
    public int crossInnerDistance;

    /**
     * 路口中心点到转向点的距离(m)
     */
    public int distanceToMap;

    public int intersection;
    public boolean isTurn;
    public String nextRoadName;
    public String displayText;
    public String pattern;
    public RoutePos target;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShowEnlargeMapInfo that = (ShowEnlargeMapInfo) o;

        // Six primitive fields, including the boolean isTurn, are checked first; the three strings
        // and target follow, each null-aware so that two nulls match.
        if (segmentIndex != that.segmentIndex) return false;
        if (segmentInnerIndex != that.segmentInnerIndex) return false;
        if (crossInnerDistance != that.crossInnerDistance) return false;
        if (distanceToMap != that.distanceToMap) return false;
        if (intersection != that.intersection) return false;
        if (isTurn != that.isTurn) return false;
        if (nextRoadName != null ? !nextRoadName.equals(that.nextRoadName) : that.nextRoadName != null)
            return false;
        if (displayText != null ? !displayText.equals(that.displayText) : that.displayText != null)
            return false;
        if (pattern != null ? !pattern.equals(that.pattern) : that.pattern != null) return false;
        // target is compared through RoutePos.equals, so two separate RoutePos objects count as
        // equal only if that class says so.
        return target != null ? target.equals(that.target) : that.target == null;
    }

    @Override
    public int hashCode() {
        int result = segmentIndex;
        result = 31 * result + segmentInnerIndex;
        result = 31 * result + crossInnerDistance;
        result = 31 * result + distanceToMap;
        result = 31 * result + intersection;
        // A boolean has no numeric value in Java, so isTurn is folded in as 1 or 0; e.g.
        // segmentIndex through intersection all 0 and isTurn true gives 1 at this step.
        result = 31 * result + (isTurn ? 1 : 0);
        result = 31 * result + (nextRoadName != null ? nextRoadName.hashCode() : 0);
        result = 31 * result + (displayText != null ? displayText.hashCode() : 0);
        result = 31 * result + (pattern != null ? pattern.hashCode() : 0);
        result = 31 * result + (target != null ? target.hashCode() : 0);
        return result;
    }

}
