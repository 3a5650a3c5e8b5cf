/*
 * Carries the camera bubble's data from the map engine: a list of cameras, each with a type and
 * speed limit, plus the remaining distance and an optional snap text.
 */
package com.tencent.pangu.mapbiz.api.resource;

import java.util.ArrayList;

/**
 * The enforcement cameras ahead, their distance and an optional snap text.
 */
public class CameraDrawDescriptor extends BubbleDrawDescriptor {
    public ArrayList<Camera> cameras = new ArrayList<>();
    public int remain_distance;
    public String snap_text;

    public static class Camera {
        public int type;
        public int limit_speed;
    }

    @Override
    public String toString() {
        // Prints only how many cameras there are, not each one, along with the inherited bubble
        // direction.
        return "CameraDrawDescriptor{cameras=" + cameras.size() + ", remain_distance=" + remain_distance
                + ", snap_text=" + snap_text + ", direction=" + bubbleDirection + "}";
    }
}
