/*
 * Defines the ride navigator contract by redeclaring the observer registration, route search and
 * navigation start and stop methods of NavigatorControl, without adding members of its own.
 */
package com.tencent.navix.api.navigator;

import com.tencent.navix.api.observer.BaseNavigatorObserver;
import com.tencent.navix.api.plan.RoutePlanRequestCallback;
import com.tencent.navix.api.plan.RoutePlanRequester;
import com.tencent.navix.internal.NavigatorControl;

public interface NavigatorRide extends NavigatorControl {
    @Override // com.tencent.navix.internal.NavigatorControl
    boolean registerObserver(BaseNavigatorObserver baseNavigatorObserver);

    @Override // com.tencent.navix.internal.NavigatorControl
    void searchRoute(RoutePlanRequester routePlanRequester, RoutePlanRequestCallback routePlanRequestCallback);

    /**
     * Navigation starts from a route id string and stops with no arguments, while registering and
     * unregistering an observer each return a boolean result.
     */
    @Override // com.tencent.navix.internal.NavigatorControl
    void startNavigation(String routeId);

    @Override // com.tencent.navix.internal.NavigatorControl
    void stopNavigation();

    @Override // com.tencent.navix.internal.NavigatorControl
    boolean unregisterObserver(BaseNavigatorObserver baseNavigatorObserver);
}
