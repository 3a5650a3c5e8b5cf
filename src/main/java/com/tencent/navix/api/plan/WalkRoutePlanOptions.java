package com.tencent.navix.api.plan;

import com.tencent.gaya.framework.interfaces.IBuilder;

/**
 * The options of a walking route request.
 */
public interface WalkRoutePlanOptions extends RoutePlanOptions {
    interface Builder extends IBuilder {
        @Override
        WalkRoutePlanOptions build();
    }
}
