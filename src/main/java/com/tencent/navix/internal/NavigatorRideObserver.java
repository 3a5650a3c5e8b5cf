/*
 * Implements every BaseNavigatorObserver callback for non-motor navigation data and for route
 * plans of any plan type, each with an empty body. A subclass overrides only the callbacks it
 * needs and inherits no-ops for the rest. It can then be registered as an observer without
 * handling the start, stop, reroute, TTS or GPS events it ignores.
 */
package com.tencent.navix.internal;

import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavGpsStatusInfo;
import com.tencent.navix.api.model.NavLocationInfo;
import com.tencent.navix.api.model.NavNavigationStartFail;
import com.tencent.navix.api.model.NavNonMotorDataInfo;
import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.model.NavTTSInfo;
import com.tencent.navix.api.model.NavTTSMode;
import com.tencent.navix.api.observer.BaseNavigatorObserver;

/**
 * A ride or walk navigator observer that does nothing; subclasses override what they need.
 */
public class NavigatorRideObserver implements BaseNavigatorObserver<NavNonMotorDataInfo, NavRoutePlan<?>> {
    /**
     * Each body here ignores its arguments and returns at once, so an override needs no call to
     * super.
     */
    @Override
    public void onDayNightStatusChange(NavDayNightStatus status) {
    }

    @Override
    public void onDidStartNavigation() {
    }

    @Override
    public void onDidStartNavigationFail(String reason, NavNavigationStartFail fail) {
    }

    @Override
    public void onDidStopNavigation() {
    }

    @Override
    public void onGPSStatusChanged(NavGpsStatusInfo info) {
    }

    @Override
    public void onNavDataInfoUpdate(NavNonMotorDataInfo info) {
    }

    @Override
    public void onNavLocationInfoUpdate(NavLocationInfo info) {
    }

    @Override
    public void onNavigationDataReady(String routeId, boolean ready) {
    }

    @Override
    public void onPlayTTS(NavTTSInfo info) {
    }

    /**
     * This class reads neither the int reason nor the error.
     */
    @Override
    public void onRerouteDidFail(int reason, NavError error) {
    }

    @Override
    public void onRerouteDidSucceed(int reason, NavRoutePlan<?> plan) {
    }

    @Override
    public void onRouteRequestDidSucceed(NavRoutePlan<?> plan) {
    }

    @Override
    public void onStartRerouting(int reason) {
    }

    @Override
    public void onTtsModeChange(NavTTSMode mode) {
    }

    @Override
    public void onWillArriveDestination() {
    }
}
