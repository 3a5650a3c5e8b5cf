/*
 * Holds the bitmap creators for route markers, filled through a Builder whose build() returns its
 * single config instance rather than a copy. Each creator is null until its setter runs. No
 * Builder method adds to the specific style map; entries go in only through the live map that
 * getSpecificMarkerStyle returns.
 */
package com.tencent.navix.api.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The bitmaps of the route's start, destination and waypoint markers. Waypoints with a searchId in
 * the specific style map use its creator instead of the default.
 */
public class RouteMarkerStyleConfig {
    private BitmapCreator startMarker;
    private BitmapCreator startCircle;
    private BitmapCreator destMarker;
    private BitmapCreator destCircle;
    private BitmapCreator waypointMarker;
    /**
     * The reference is final but the HashMap is mutable and unsynchronized, and the getter hands
     * it out directly.
     */
    private final Map<String, BitmapCreator> specificMarkerStyle = new HashMap<>();

    public static Builder builder() {
        return new Builder();
    }

    public BitmapCreator getDefaultMarkerOfStart() {
        return startMarker;
    }

    public BitmapCreator getDefaultCircleOfStart() {
        return startCircle;
    }

    public BitmapCreator getDefaultMarkerOfDest() {
        return destMarker;
    }

    public BitmapCreator getDefaultCircleOfDest() {
        return destCircle;
    }

    public BitmapCreator getDefaultMarkerOfWaypoint() {
        return waypointMarker;
    }

    public Map<String, BitmapCreator> getSpecificMarkerStyle() {
        return specificMarkerStyle;
    }

    public static class Builder {
        private final RouteMarkerStyleConfig config = new RouteMarkerStyleConfig();

        /**
         * Sets icon and circle together, so passing null for one clears it.
         */
        public Builder setDefaultMarkerOfStart(BitmapCreator icon, BitmapCreator circle) {
            config.startMarker = icon;
            config.startCircle = circle;
            return this;
        }

        public Builder setDefaultMarkerOfDest(BitmapCreator icon, BitmapCreator circle) {
            config.destMarker = icon;
            config.destCircle = circle;
            return this;
        }

        public Builder setDefaultMarkerOfWaypoint(BitmapCreator icon) {
            config.waypointMarker = icon;
            return this;
        }

        /**
         * Later setter calls on this builder still change the returned config.
         */
        public RouteMarkerStyleConfig build() {
            return config;
        }
    }
}
