package com.tencent.navix.api.navigator;

import com.tencent.navix.api.model.NavRouteDataInfo;

public final class NavigatorDrive_CC {
    /**
     * Only forwards to the instance's own getNavRouteDataInfo and adds no behaviour of its own.
     */
    public static NavRouteDataInfo $default$getNavRouteDataInfo(NavigatorDrive _this) {
        return _this.getNavRouteDataInfo();
    }
}
