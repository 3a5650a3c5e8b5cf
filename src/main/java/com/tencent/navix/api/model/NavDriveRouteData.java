package com.tencent.navix.api.model;

import android.graphics.Bitmap;

/**
 * The navigation data of one driving route: what is left of it (metres, minutes), and the next
 * intersection and the one after it.
 */
public class NavDriveRouteData extends BaseModel {
    private int remainingDist;
    private int remainingTime;
    private int nextIntersectionRemainingDistance;
    private String nextRoadName;
    private String nextNextRoadName;
    private Bitmap nextIntersectionBitmap;
    private Bitmap nextNextIntersectionBitmap;

    public int getRemainingDist() {
        return remainingDist;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public int getNextIntersectionRemainingDistance() {
        return nextIntersectionRemainingDistance;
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
}
