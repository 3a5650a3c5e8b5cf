/*
 * Describes one guide area of a route: tick time, route and area ids, index offset and outline
 * points, all fixed by the constructor.
 */
package com.tencent.map.fusionlocation;

/**
 * A guide area of a route, handed to the route matcher.
 */
public class GuideArea {
    private final long tickTime;
    private final String routeId;
    private final String guideAreaId;
    private final int indexOffset;
    private final GeoCoordinateZ[] geoCoordinateZGroup;

    public GuideArea(long tickTime, String routeId, String guideAreaId, int indexOffset,
                     GeoCoordinateZ[] geoCoordinateZGroup) {
        this.tickTime = tickTime;
        this.routeId = routeId;
        this.guideAreaId = guideAreaId;
        this.indexOffset = indexOffset;
        // The point array is stored and returned as the same object, so a change to it or to its
        // points by any holder shows through getGeoCoordinateZGroup.
        this.geoCoordinateZGroup = geoCoordinateZGroup;
    }

    public long getTickTime() {
        return tickTime;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getGuideAreaId() {
        return guideAreaId;
    }

    public int getIndexOffset() {
        return indexOffset;
    }

    public GeoCoordinateZ[] getGeoCoordinateZGroup() {
        return geoCoordinateZGroup;
    }

    /**
     * A point of the area's outline with its height.
     */
    public static class GeoCoordinateZ {
        /**
         * Public fields and no constructor: a new point is 0, 0, 0 until its fields are set.
         */
        public double lat;
        public double lng;
        public double z;
    }
}
