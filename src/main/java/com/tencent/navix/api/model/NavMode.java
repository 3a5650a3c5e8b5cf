package com.tencent.navix.api.model;

/**
 * How the navigation map is shown: heading up in 3D, north up in 2D, the whole route, or the rest
 * of it.
 */
public enum NavMode {
    MODE_3D_TOWARDS_UP,
    MODE_2D_TOWARDS_NORTH,
    MODE_OVERVIEW,
    MODE_REMAINING_OVERVIEW
}
