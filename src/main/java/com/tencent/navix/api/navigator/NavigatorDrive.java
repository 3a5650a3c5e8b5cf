package com.tencent.navix.api.navigator;

import com.tencent.navix.api.model.NavRouteDataInfo;
import com.tencent.navix.internal.NavigatorControl;

/**
 * The drive navigation interface. An implementation gives its own getNavRouteDataInfo:
 * NavigatorDrive_CC only forwards to it.
 */
public interface NavigatorDrive extends NavigatorControl {
    @Override // com.tencent.navix.internal.NavigatorControl
    NavRouteDataInfo getNavRouteDataInfo();
}
