package com.tencent.navix.core.mapbiz;

import android.graphics.RectF;

import java.util.List;

/**
 * The drive layer view's link to the map business layer: it hands on the points to keep in view,
 * the day or night mode and the part of the map that is not covered by panels.
 */
public class MapBizHelper {
    private List<?> extraPoints;
    private boolean nightMode;
    private RectF visibleRect;

    public void setExtraPoints(List<?> extraPoints) {
        this.extraPoints = extraPoints;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setVisibleRect(RectF visibleRect) {
        this.visibleRect = visibleRect;
    }
}
