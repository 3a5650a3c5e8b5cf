package com.tencent.navix.core.common.logevent;

import com.tencent.gaya.foundation.api.comps.tools.SDKFileFinder;

/**
 * The nav SDK's handler for a full log folder.
 */
public class LogOverflowHandler implements SDKFileFinder.OverflowHandler {
}
