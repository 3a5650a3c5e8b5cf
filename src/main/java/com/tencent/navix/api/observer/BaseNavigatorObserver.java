package com.tencent.navix.api.observer;

import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavGpsStatusInfo;
import com.tencent.navix.api.model.NavLocationInfo;
import com.tencent.navix.api.model.NavNavigationStartFail;
import com.tencent.navix.api.model.NavTTSInfo;
import com.tencent.navix.api.model.NavTTSMode;

/**
 * Hears a navigator: navigation start and stop, prompts, reroutes and data updates. D is the
 * navigation data type, P the route plan type. Each event does nothing unless an observer
 * overrides it.
 */
public interface BaseNavigatorObserver<D, P> {
    default void onDayNightStatusChange(NavDayNightStatus status) {
    }

    default void onDidStartNavigation() {
    }

    default void onDidStartNavigationFail(String reason, NavNavigationStartFail fail) {
    }

    default void onDidStopNavigation() {
    }

    default void onGPSStatusChanged(NavGpsStatusInfo info) {
    }

    default void onNavDataInfoUpdate(D info) {
    }

    default void onNavLocationInfoUpdate(NavLocationInfo info) {
    }

    default void onNavigationDataReady(String routeId, boolean ready) {
    }

    default void onPlayTTS(NavTTSInfo info) {
    }

    default void onRerouteDidFail(int reason, NavError error) {
    }

    default void onRerouteDidSucceed(int reason, P plan) {
    }

    default void onRouteRequestDidSucceed(P plan) {
    }

    default void onStartRerouting(int reason) {
    }

    default void onTtsModeChange(NavTTSMode mode) {
    }

    default void onWillArriveDestination() {
    }
}
