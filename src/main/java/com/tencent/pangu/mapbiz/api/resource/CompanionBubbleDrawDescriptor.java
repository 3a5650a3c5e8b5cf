package com.tencent.pangu.mapbiz.api.resource;

/**
 * A companion (compared) route bubble: its differences from the current route.
 */
public class CompanionBubbleDrawDescriptor extends BubbleDrawDescriptor {
    public String time_diff = "";
    public String distance_diff = "";
    public String fee_diff = "";
    public String light_diff = "";
    public String recommend_label = "";
    public boolean is_recommended;

    /**
     * A bubble needs at least its time difference.
     */
    public boolean isValid() {
        return time_diff != null && !time_diff.isEmpty() && distance_diff != null;
    }
}
