package com.tencent.navix.core.enlarged.model;

/**
 * The nav core's record of an enlarged intersection map: the distance left to it (metres) when it
 * was shown.
 */
public class EnlargedMapInfo {
    public int distance_to_map_;

    public EnlargedMapInfo(int distanceToMap) {
        this.distance_to_map_ = distanceToMap;
    }
}
