package com.tencent.navix.api.plan;

import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavRoutePlan;

/**
 * Receives the result of a route search: the plan, or an error whose code is not 0.
 */
public interface RoutePlanRequestCallback<T> {
    void onResultCallback(NavRoutePlan<T> plan, NavError error);
}
