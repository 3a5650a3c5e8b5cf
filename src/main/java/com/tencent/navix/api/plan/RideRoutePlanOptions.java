/*
 * Riding route options come from a Builder, which newBuilder asks NavigatorZygote for with the
 * SDK's application context.
 */
package com.tencent.navix.api.plan;

import com.tencent.gaya.framework.interfaces.IBuilder;
import com.tencent.navix.api.NavigatorZygote;

/**
 * The options of a riding route request.
 */
public interface RideRoutePlanOptions extends RoutePlanOptions {
    public static RideRoutePlanOptions.Builder newBuilder() {
        return NavigatorZygote.with(NavigatorZygote.applicationContext).object(RideRoutePlanOptions.Builder.class);
    }

    interface Builder extends IBuilder {
        /**
         * The override narrows IBuilder's build, so callers get RideRoutePlanOptions with no cast.
         */
        @Override
        RideRoutePlanOptions build();
    }
}
