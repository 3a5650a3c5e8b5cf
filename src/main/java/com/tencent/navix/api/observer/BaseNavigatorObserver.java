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
 * navigation data type, P the route plan type.
 */
public interface BaseNavigatorObserver<D, P> {
    void onDayNightStatusChange(NavDayNightStatus status);

    void onDidStartNavigation();

    void onDidStartNavigationFail(String reason, NavNavigationStartFail fail);

    void onDidStopNavigation();

    void onGPSStatusChanged(NavGpsStatusInfo info);

    void onNavDataInfoUpdate(D info);

    void onNavLocationInfoUpdate(NavLocationInfo info);

    void onNavigationDataReady(String routeId, boolean ready);

    void onPlayTTS(NavTTSInfo info);

    void onRerouteDidFail(int reason, NavError error);

    void onRerouteDidSucceed(int reason, P plan);

    void onRouteRequestDidSucceed(P plan);

    void onStartRerouting(int reason);

    void onTtsModeChange(NavTTSMode mode);

    void onWillArriveDestination();
}
