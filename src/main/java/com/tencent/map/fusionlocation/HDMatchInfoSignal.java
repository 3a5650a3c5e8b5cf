/*
 * Records one lane-level match: when it was made, the lane group and lane ids, the
 * centimetre-level position, the matched course and the lane match index, all set once by the
 * constructor.
 */
package com.tencent.map.fusionlocation;

/**
 * A lane-level match of the fusion engine.
 */
public class HDMatchInfoSignal {
    private final long timeStamp;
    private final long laneGroupID;
    private final long laneID;
    private final CmLevelCoord cmLevelCoord;
    private final float matchedCourse;
    private final int laneMatchedIndex;

    public HDMatchInfoSignal(long timeStamp, long laneGroupID, long laneID,
                             CmLevelCoord cmLevelCoord, float matchedCourse, int laneMatchedIndex) {
        this.timeStamp = timeStamp;
        this.laneGroupID = laneGroupID;
        this.laneID = laneID;
        // The coordinate object is kept by reference and its fields are public, so a change to it
        // after construction is seen through getCmLevelCoord.
        this.cmLevelCoord = cmLevelCoord;
        this.matchedCourse = matchedCourse;
        this.laneMatchedIndex = laneMatchedIndex;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getLaneGroupID() {
        return laneGroupID;
    }

    public long getLaneID() {
        return laneID;
    }

    public CmLevelCoord getCmLevelCoord() {
        return cmLevelCoord;
    }

    public float getMatchedCourse() {
        return matchedCourse;
    }

    public int getLaneMatchedIndex() {
        return laneMatchedIndex;
    }

    /**
     * The matched position at centimetre level.
     */
    public static class CmLevelCoord {
        public double lat;
        /**
         * Longitude is named lon here but lng in GuideArea.GeoCoordinateZ.
         */
        public double lon;
        public double alt;
    }
}
