package com.tencent.navix.ui.api.config;

/**
 * Extra room a navigation layer leaves, such as below a status bar the app draws over the map.
 */
public class ViewMarginConfig {
    private final int extraMarginTop;

    private ViewMarginConfig(int extraMarginTop) {
        this.extraMarginTop = extraMarginTop;
    }

    public static Builder builder() {
        return new Builder();
    }

    public int getExtraMarginTop() {
        return extraMarginTop;
    }

    public static class Builder {
        private int extraMarginTop;

        public Builder setExtraMarginTop(int px) {
            extraMarginTop = px;
            return this;
        }

        public ViewMarginConfig build() {
            return new ViewMarginConfig(extraMarginTop);
        }
    }
}
