/*
 * Walking route options come from a Builder, which newBuilder asks NavigatorZygote for with the
 * SDK's application context.
 */
package com.tencent.navix.api.plan;

import com.tencent.gaya.framework.interfaces.IBuilder;
import com.tencent.navix.api.NavigatorZygote;

/**
 * The options of a walking route request.
 */
public interface WalkRoutePlanOptions extends RoutePlanOptions {
    public static WalkRoutePlanOptions.Builder newBuilder() {
        return NavigatorZygote.with(NavigatorZygote.applicationContext).object(WalkRoutePlanOptions.Builder.class);
    }

    interface Builder extends IBuilder {
        /**
         * The override narrows IBuilder's build, so callers get WalkRoutePlanOptions with no cast.
         */
        @Override
        WalkRoutePlanOptions build();
    }
}
