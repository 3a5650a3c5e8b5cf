package com.tencent.gaya.framework;

import android.content.Context;

/**
 * What a part of an SDK sees of the SDK it belongs to.
 */
public interface SDKContext {
    /**
     * The SDK's component of that type, or null.
     */
    <T> T getComponent(Class<T> type);

    SDKOptions.BizOptionsBuilder getOptions();

    Context getContext();

    int getBizId();
}
