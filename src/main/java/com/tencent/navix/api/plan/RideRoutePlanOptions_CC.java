package com.tencent.navix.api.plan;

import com.tencent.navix.api.NavigatorZygote;

public final class RideRoutePlanOptions_CC {
    /**
     * The builder instance is supplied by NavigatorZygote, not constructed here.
     */
    public static RideRoutePlanOptions.Builder newBuilder() {
        return NavigatorZygote.with(NavigatorZygote.applicationContext).object(RideRoutePlanOptions.Builder.class);
    }
}
