package com.tencent.navix.api.plan;

import com.tencent.gaya.framework.interfaces.IBuilder;

/**
 * The options of a riding route request.
 */
public interface RideRoutePlanOptions extends RoutePlanOptions {
    interface Builder extends IBuilder {
        @Override
        RideRoutePlanOptions build();
    }
}
