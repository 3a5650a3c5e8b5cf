/*
 * Holds per-mode camera target fractions, optional extra map points and four paddings, built once
 * by Builder. The Builder's constructor fills four modes with defaults, and setProportion replaces
 * a mode's pair. build copies the map into a new EnumMap, so later Builder changes don't reach a
 * built config. The extra points list is kept by reference, and the getters return the stored
 * objects themselves.
 */
package com.tencent.navix.ui.api.config;

import android.util.Pair;

import com.tencent.navix.api.model.NavMode;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Where on the map the camera's target sits in each nav mode, as fractions of the map's width and
 * height. By default the rider sits low in the heading-up mode and centred otherwise. The drive
 * layer also keeps the map padded (pixels, beside its panels) and extra points in view.
 */
public class NavMapVisionConfig {
    /**
     * Keyed by mode; each pair holds the x fraction first and the y fraction second, so (0.5,
     * 0.75) on a 1080 by 1920 map gives 540 and 1440 px.
     */
    private final Map<NavMode, Pair<Float, Float>> proportions;
    /**
     * Null unless setExtraPoints was called.
     */
    private final List<LatLng> extraPoints;
    private final int leftPadding;
    private final int topPadding;
    private final int rightPadding;
    private final int bottomPadding;

    private NavMapVisionConfig(Builder b) {
        // A fresh EnumMap, so the builder and the config stop sharing the map.
        this.proportions = new EnumMap<>(b.proportions);
        this.extraPoints = b.extraPoints;
        this.leftPadding = b.leftPadding;
        this.topPadding = b.topPadding;
        this.rightPadding = b.rightPadding;
        this.bottomPadding = b.bottomPadding;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<NavMode, Pair<Float, Float>> getProportions() {
        return proportions;
    }

    public List<LatLng> getExtraPoints() {
        return extraPoints;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public static class Builder {
        private final Map<NavMode, Pair<Float, Float>> proportions = new EnumMap<>(NavMode.class);
        private List<LatLng> extraPoints;
        private int leftPadding;
        private int topPadding;
        private int rightPadding;
        private int bottomPadding;

        /**
         * Package-private, so apps reach the builder through NavMapVisionConfig.builder(). A mode
         * not put here has no entry until setProportion adds one.
         */
        Builder() {
            proportions.put(NavMode.MODE_3D_TOWARDS_UP, new Pair<>(0.5f, 0.75f));
            proportions.put(NavMode.MODE_2D_TOWARDS_NORTH, new Pair<>(0.5f, 0.5f));
            proportions.put(NavMode.MODE_OVERVIEW, new Pair<>(0.5f, 0.5f));
            proportions.put(NavMode.MODE_REMAINING_OVERVIEW, new Pair<>(0.5f, 0.5f));
        }

        /**
         * Replaces the pair for one mode and leaves the others as they are; the fractions are not
         * range-checked, and a null mode makes EnumMap throw NullPointerException.
         */
        public Builder setProportion(NavMode mode, float x, float y) {
            proportions.put(mode, new Pair<>(x, y));
            return this;
        }

        public Builder setExtraPoints(List<LatLng> points) {
            extraPoints = points;
            return this;
        }

        /**
         * All four paddings default to zero; this sets them together in left, top, right, bottom
         * order.
         */
        public Builder setPadding(int left, int top, int right, int bottom) {
            leftPadding = left;
            topPadding = top;
            rightPadding = right;
            bottomPadding = bottom;
            return this;
        }

        public NavMapVisionConfig build() {
            return new NavMapVisionConfig(this);
        }
    }
}
