package com.tencent.navix.ui.api.config;

import android.util.Pair;

import com.tencent.navix.api.model.NavMode;

import java.util.EnumMap;
import java.util.Map;

/**
 * Where on the map the camera's target sits in each nav mode, as fractions of the map's width and
 * height. By default the rider sits low in the heading-up mode and centred otherwise.
 */
public class NavMapVisionConfig {
    private final Map<NavMode, Pair<Float, Float>> proportions;

    private NavMapVisionConfig(Map<NavMode, Pair<Float, Float>> proportions) {
        this.proportions = proportions;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<NavMode, Pair<Float, Float>> getProportions() {
        return proportions;
    }

    public static class Builder {
        private final Map<NavMode, Pair<Float, Float>> proportions = new EnumMap<>(NavMode.class);

        Builder() {
            proportions.put(NavMode.MODE_3D_TOWARDS_UP, new Pair<>(0.5f, 0.75f));
            proportions.put(NavMode.MODE_2D_TOWARDS_NORTH, new Pair<>(0.5f, 0.5f));
            proportions.put(NavMode.MODE_OVERVIEW, new Pair<>(0.5f, 0.5f));
        }

        public Builder setProportion(NavMode mode, float x, float y) {
            proportions.put(mode, new Pair<>(x, y));
            return this;
        }

        public NavMapVisionConfig build() {
            return new NavMapVisionConfig(new EnumMap<>(proportions));
        }
    }
}
