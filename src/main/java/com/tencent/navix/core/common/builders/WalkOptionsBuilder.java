package com.tencent.navix.core.common.builders;

import com.tencent.navix.api.plan.WalkRoutePlanOptions;

/**
 * Builds walking route options; walking has no option to set.
 */
public class WalkOptionsBuilder implements WalkRoutePlanOptions.Builder {
    @Override
    public WalkRoutePlanOptions build() {
        return new WalkRoutePlanOptions() {
        };
    }
}
