package com.tencent.navix.ui.api;

import com.tencent.navix.api.Navigator;
import com.tencent.navix.ui.api.config.NavMapVisionConfig;
import com.tencent.navix.ui.api.config.UIComponentConfig;
import com.tencent.navix.ui.api.config.ViewMarginConfig;

/**
 * What an app configures on a navigation layer: the map's vision, which components show, and
 * the extra margins.
 */
public interface NavigatorLayerViewApi<T extends Navigator> {
    NavMapVisionConfig getNavMapVisionConfig();

    void setNavMapVisionConfig(NavMapVisionConfig config);

    UIComponentConfig getUIComponentConfig();

    void setUIComponentConfig(UIComponentConfig config);

    void setViewMarginConfig(ViewMarginConfig config);
}
