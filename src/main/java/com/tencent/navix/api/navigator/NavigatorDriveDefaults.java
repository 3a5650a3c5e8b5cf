/*
 * Static helper that asks the given navigator for its route data info and returns it unchanged.
 */
package com.tencent.navix.api.navigator;

import com.tencent.navix.api.model.NavRouteDataInfo;

public final class NavigatorDriveDefaults {
    public static NavRouteDataInfo getNavRouteDataInfo(NavigatorDrive navigator) {
        return navigator.getNavRouteDataInfo();
    }
}
