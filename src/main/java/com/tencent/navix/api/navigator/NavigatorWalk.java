package com.tencent.navix.api.navigator;

import com.tencent.navix.internal.NavigatorControl;

/**
 * The walk navigation interface.
 */
public interface NavigatorWalk extends NavigatorControl {
}
