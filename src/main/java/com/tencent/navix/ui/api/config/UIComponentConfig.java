package com.tencent.navix.ui.api.config;

import java.util.EnumMap;
import java.util.Map;

/**
 * Which components of a navigation layer are turned on or off; a component not named keeps its
 * state.
 */
public class UIComponentConfig {
    private final Map<UIComponent, Boolean> config;

    private UIComponentConfig(Map<UIComponent, Boolean> config) {
        this.config = config;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Map<UIComponent, Boolean> getConfig() {
        return config;
    }

    public enum UIComponent {
        INFO_VIEW,
        ENLARGE_INFO_VIEW,
        GUIDE_LANE_VIEW,
        BOTTOM_PANEL_VIEW,
        SPEED_VIEW_VIEW,
        SERVICE_AREA_VIEW,
        ROAD_LIMIT_VIEW,
        TRAFFIC_BAR_VIEW,
        ROUTE_EXPLAIN_VIEW,
        CONTINUE_VIEW,
        PREVIEW_SWITCH_VIEW,
        ROAD_TYPE_SWITCH_VIEW,
        MAP_TRAFFIC_SWITCH_VIEW,
        ZOOM_CONTROLLER_VIEW,
        TTS_MUTE_SWITCH_VIEW,
        REROUTE_SWITCH_VIEW,
        ROUTE_RECOMMEND_VIEW
    }

    public static class Builder {
        private final Map<UIComponent, Boolean> config = new EnumMap<>(UIComponent.class);

        public Builder setComponentEnabled(UIComponent component, boolean enabled) {
            config.put(component, enabled);
            return this;
        }

        public UIComponentConfig build() {
            return new UIComponentConfig(new EnumMap<>(config));
        }
    }
}
