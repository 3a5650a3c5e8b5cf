package com.tencent.navix.api.plan;

import com.tencent.navix.api.NavigatorZygote;

public final class WalkRoutePlanOptions_CC {
    /**
     * The builder instance is supplied by NavigatorZygote, not constructed here.
     */
    public static WalkRoutePlanOptions.Builder newBuilder() {
        return NavigatorZygote.with(NavigatorZygote.applicationContext).object(WalkRoutePlanOptions.Builder.class);
    }
}
