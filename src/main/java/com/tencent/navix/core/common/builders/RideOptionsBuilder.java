package com.tencent.navix.core.common.builders;

import com.tencent.navix.api.plan.RideRoutePlanOptions;

/**
 * Builds riding route options; riding has no option to set.
 */
public class RideOptionsBuilder implements RideRoutePlanOptions.Builder {
    @Override
    public RideRoutePlanOptions build() {
        return new RideRoutePlanOptions() {
        };
    }
}
