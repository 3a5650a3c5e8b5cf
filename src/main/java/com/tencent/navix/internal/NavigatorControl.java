/*
 * Adds control to Navigator: observers are added or removed with a boolean result, searchRoute
 * hands its outcome to the given callback, startNavigation takes a route id while stopNavigation
 * takes none, and getNavRouteDataInfo returns route data.
 */
package com.tencent.navix.internal;

import com.tencent.navix.api.Navigator;
import com.tencent.navix.api.model.NavRouteDataInfo;
import com.tencent.navix.api.observer.BaseNavigatorObserver;
import com.tencent.navix.api.plan.RoutePlanRequestCallback;
import com.tencent.navix.api.plan.RoutePlanRequester;

/**
 * What every navigator offers: observers, route search, and starting or stopping navigation.
 */
public interface NavigatorControl extends Navigator {
    boolean registerObserver(BaseNavigatorObserver observer);

    void searchRoute(RoutePlanRequester requester, RoutePlanRequestCallback callback);

    void startNavigation(String routeId);

    void stopNavigation();

    boolean unregisterObserver(BaseNavigatorObserver observer);

    NavRouteDataInfo getNavRouteDataInfo();
}
