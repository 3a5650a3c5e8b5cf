/*
 * Static helper that gets a control's route data info by delegating straight to the given
 * navigator control.
 */
package com.tencent.navix.internal;

import com.tencent.navix.api.model.NavRouteDataInfo;

/**
 * Default implementations for {@link NavigatorControl}
 */
public final class NavRouteDataDefaults {

  /**
   * 获取{@link NavRouteDataInfo}
   */
  public static NavRouteDataInfo getNavRouteDataInfo(NavigatorControl navigatorControl) {
    // A null control throws NullPointerException here; the control's result, null included, is
    // returned as is.
    return navigatorControl.getNavRouteDataInfo();
  }

}
