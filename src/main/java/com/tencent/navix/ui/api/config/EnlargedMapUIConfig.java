/*
 * Holds the enlarged map's display settings as final values, built once by Builder, which starts
 * from defaults and lets an app override groups of them. build copies each field into a new
 * immutable config. A Builder can therefore keep changing and build again without affecting
 * configs already made. The getters return the stored values, and no value is checked, so any
 * margin, radius or ratio is kept exactly as given.
 */
package com.tencent.navix.ui.api.config;

import com.tencent.navix.core.util.DensityUtil;

/**
 * How the drive layer shows the enlarged intersection map: with or without its progress bar, its
 * margins, its corner radii (pixels) and its width to height ratio.
 */
public class EnlargedMapUIConfig {
    private final boolean progressBarEnable;
    private final int marginTop;
    private final int marginStart;
    private final int marginEnd;
    private final float roundCornerLeftTop;
    private final float roundCornerRightTop;
    private final float roundCornerLeftBottom;
    private final float roundCornerRightBottom;
    private final float aspectRatio;

    /**
     * Copies every primitive from the builder, so nothing is shared with it afterwards.
     */
    private EnlargedMapUIConfig(Builder b) {
        this.progressBarEnable = b.progressBarEnable;
        this.marginTop = b.marginTop;
        this.marginStart = b.marginStart;
        this.marginEnd = b.marginEnd;
        this.roundCornerLeftTop = b.roundCornerLeftTop;
        this.roundCornerRightTop = b.roundCornerRightTop;
        this.roundCornerLeftBottom = b.roundCornerLeftBottom;
        this.roundCornerRightBottom = b.roundCornerRightBottom;
        this.aspectRatio = b.aspectRatio;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isProgressBarEnable() {
        return progressBarEnable;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginStart() {
        return marginStart;
    }

    public int getMarginEnd() {
        return marginEnd;
    }

    public float getRoundCornerLeftTop() {
        return roundCornerLeftTop;
    }

    public float getRoundCornerRightTop() {
        return roundCornerRightTop;
    }

    public float getRoundCornerLeftBottom() {
        return roundCornerLeftBottom;
    }

    public float getRoundCornerRightBottom() {
        return roundCornerRightBottom;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public static class Builder {
        /**
         * Defaults, computed when each Builder is made: progress bar on, no top margin, 8 dp start
         * and end margins and 16 dp on each corner, both converted to pixels through
         * DensityUtil.dp2px, and a ratio of 1.6.
         */
        private boolean progressBarEnable = true;
        private int marginTop;
        private int marginStart = DensityUtil.dp2px(8);
        private int marginEnd = DensityUtil.dp2px(8);
        private float roundCornerLeftTop = DensityUtil.dp2px(16);
        private float roundCornerRightTop = DensityUtil.dp2px(16);
        private float roundCornerLeftBottom = DensityUtil.dp2px(16);
        private float roundCornerRightBottom = DensityUtil.dp2px(16);
        private float aspectRatio = 1.6f;

        public Builder setProgressBarEnable(boolean enable) {
            progressBarEnable = enable;
            return this;
        }

        /**
         * Sets all three margins at once; a caller changing one margin must pass the other two as
         * well, or they are overwritten.
         */
        public Builder setMargins(int top, int start, int end) {
            marginTop = top;
            marginStart = start;
            marginEnd = end;
            return this;
        }

        /**
         * Replaces all four radii in the order left-top, right-top, left-bottom, right-bottom,
         * which is not clockwise.
         */
        public Builder setRoundCorners(float leftTop, float rightTop, float leftBottom, float rightBottom) {
            roundCornerLeftTop = leftTop;
            roundCornerRightTop = rightTop;
            roundCornerLeftBottom = leftBottom;
            roundCornerRightBottom = rightBottom;
            return this;
        }

        /**
         * Stored unchecked, so a zero or negative ratio passes through as given.
         */
        public Builder setAspectRatio(float ratio) {
            aspectRatio = ratio;
            return this;
        }

        public EnlargedMapUIConfig build() {
            return new EnlargedMapUIConfig(this);
        }
    }
}
