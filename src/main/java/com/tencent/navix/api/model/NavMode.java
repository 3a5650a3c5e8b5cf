package com.tencent.navix.api.model;

/**
 * How the navigation map is shown: heading up in 3D, north up in 2D, or the whole route.
 */
public enum NavMode {
    MODE_3D_TOWARDS_UP,
    MODE_2D_TOWARDS_NORTH,
    MODE_OVERVIEW
}
