package com.tencent.navix.api.layer;

import com.tencent.navix.api.Navigator;
import com.tencent.navix.api.model.NavMode;

/**
 * The root the navigation layers of one map share: the map's nav mode, whether the camera
 * follows the rider, and the traffic switch. Each mode or follow change reaches every
 * NavModeChangeCallback.
 */
public interface NavigatorLayerRoot<T extends Navigator> {
    void setTrafficEnabled(boolean enabled);

    void setFollowed(boolean followed);

    void setNavMode(NavMode mode);

    void addNavModeChangeCallback(NavModeChangeCallback callback);

    void removeNavModeChangeCallback(NavModeChangeCallback callback);

    interface NavModeChangeCallback {
        void onNavModeChange(NavMode mode, boolean followed);
    }
}
