package com.tencent.navix.api.navigator;

import com.tencent.navix.api.model.NavDriveDataInfoEx;
import com.tencent.navix.internal.NavigatorControl;

/**
 * The drive navigation interface. An implementation gives its own getNavRouteDataInfo:
 * NavigatorDriveDefaults only forwards to it. setMainRoute switches navigation onto another planned
 * route.
 */
public interface NavigatorDrive extends NavigatorControl {
    @Override // com.tencent.navix.internal.NavigatorControl
    NavDriveDataInfoEx getNavRouteDataInfo();

    void setMainRoute(String routeId);
}
