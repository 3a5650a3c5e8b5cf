package com.tencent.navix.internal;

import com.tencent.navix.api.model.NavRouteDataInfo;

/**
 * The members every navigator offers. (Smallest form written by the core track for
 * NavigatorDrive; the app track owns this type.)
 */
public interface NavigatorControl {
    NavRouteDataInfo getNavRouteDataInfo();
}
