package com.tencent.navix.api.model;

import android.graphics.Bitmap;

/**
 * The navigation data of one riding or walking route: what is left of it (metres, minutes) and
 * the next intersection (its distance, the road after it and its turn icon).
 */
public class NavNonMotorRouteData extends BaseModel {
    private final int remainingDist;
    private final int remainingTime;
    private final int nextIntersectionRemainingDistance;
    private final String nextRoadName;
    private final Bitmap nextIntersectionBitmap;

    public NavNonMotorRouteData(int remainingDist, int remainingTime, int nextIntersectionRemainingDistance,
            String nextRoadName, Bitmap nextIntersectionBitmap) {
        this.remainingDist = remainingDist;
        this.remainingTime = remainingTime;
        this.nextIntersectionRemainingDistance = nextIntersectionRemainingDistance;
        this.nextRoadName = nextRoadName;
        this.nextIntersectionBitmap = nextIntersectionBitmap;
    }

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

    public Bitmap getNextIntersectionBitmap() {
        return nextIntersectionBitmap;
    }
}
