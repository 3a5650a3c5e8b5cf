package com.tencent.navix.api.plan;

/**
 * The options of a route request, one kind for each travel mode.
 */
public interface RoutePlanOptions {
}
