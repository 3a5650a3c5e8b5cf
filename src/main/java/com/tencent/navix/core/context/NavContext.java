package com.tencent.navix.core.context;

import com.tencent.gaya.framework.BizContext;
import com.tencent.navix.core.common.jce.navcore.AppInfo;
import com.tencent.navix.core.common.jce.navcore.LogConfig;

/**
 * The nav SDK's context as its core sees it: what it tells the nav core.
 */
public interface NavContext {
    AppInfo getAppInfo();

    BizContext getBizContext();

    LogConfig getLogConfig();
}
