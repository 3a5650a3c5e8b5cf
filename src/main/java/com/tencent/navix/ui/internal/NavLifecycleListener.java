package com.tencent.navix.ui.internal;

import com.tencent.navix.api.model.NavMode;

/**
 * Hears the layer root's nav mode and follow state.
 */
public interface NavLifecycleListener {
    void onNavModeChange(NavMode mode, boolean followed);
}
