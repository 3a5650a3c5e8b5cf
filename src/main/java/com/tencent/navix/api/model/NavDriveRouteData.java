/*
 * Holds one driving route's navigation data as a snapshot: every field is private and set only by
 * the constructor, and the getters return the values unchanged. Bitmaps and the traffic list are
 * kept by reference, not copied.
 */
package com.tencent.navix.api.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * The navigation data of one driving route: what is left of it (metres, minutes), the road it is
 * on with its speed limit (km/h, 0 is none), the next intersection and the one after it (turn
 * types below 0 are none), and its traffic.
 */
public class NavDriveRouteData extends BaseModel {
    private String routeId;
    private int remainingDist;
    private int remainingTime;
    private String currRoadName;
    private int limitSpeed;
    private int nextIntersectionRemainingDistance;
    private int nextIntersectionType;
    private int nextNextIntersectionType;
    private String nextRoadName;
    private String nextNextRoadName;
    private Bitmap nextIntersectionBitmap;
    private Bitmap nextNextIntersectionBitmap;
    private List<NavRouteTrafficItem> trafficItems;

    /**
     * Thirteen positional parameters with next and next-next pairs of the same type (intersection
     * types, road names, bitmaps), so passing a pair in swapped order compiles and silently mixes
     * up the two intersections.
     */
    public NavDriveRouteData(String routeId, int remainingDist, int remainingTime, String currRoadName, int limitSpeed,
            int nextIntersectionRemainingDistance, int nextIntersectionType, int nextNextIntersectionType,
            String nextRoadName, String nextNextRoadName, Bitmap nextIntersectionBitmap,
            Bitmap nextNextIntersectionBitmap, List<NavRouteTrafficItem> trafficItems) {
        this.routeId = routeId;
        // For example, 1200 and 3 here mean 1.2 km and 3 minutes left on this route.
        this.remainingDist = remainingDist;
        this.remainingTime = remainingTime;
        this.currRoadName = currRoadName;
        // Taken as given; 0 is the no-limit value, so a display should not read it as a limit of 0
        // km/h.
        this.limitSpeed = limitSpeed;
        this.nextIntersectionRemainingDistance = nextIntersectionRemainingDistance;
        // A value below 0 means no such turn, so check the sign before using it as a turn type; -1
        // is one such value.
        this.nextIntersectionType = nextIntersectionType;
        this.nextNextIntersectionType = nextNextIntersectionType;
        this.nextRoadName = nextRoadName;
        this.nextNextRoadName = nextNextRoadName;
        // Either bitmap may be passed as null; nothing here checks them.
        this.nextIntersectionBitmap = nextIntersectionBitmap;
        this.nextNextIntersectionBitmap = nextNextIntersectionBitmap;
        this.trafficItems = trafficItems;
    }

    public String getRouteId() {
        return routeId;
    }

    public int getRemainingDist() {
        return remainingDist;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public String getCurrRoadName() {
        return currRoadName;
    }

    public int getLimitSpeed() {
        return limitSpeed;
    }

    public int getNextIntersectionRemainingDistance() {
        return nextIntersectionRemainingDistance;
    }

    public int getNextIntersectionType() {
        return nextIntersectionType;
    }

    public int getNextNextIntersectionType() {
        return nextNextIntersectionType;
    }

    public String getNextRoadName() {
        return nextRoadName;
    }

    public String getNextNextRoadName() {
        return nextNextRoadName;
    }

    public Bitmap getNextIntersectionBitmap() {
        return nextIntersectionBitmap;
    }

    public Bitmap getNextNextIntersectionBitmap() {
        return nextNextIntersectionBitmap;
    }

    public List<NavRouteTrafficItem> getTrafficItems() {
        return trafficItems;
    }
}
