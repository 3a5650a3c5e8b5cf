package com.fenlaza.mapnotes;

import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavNonMotorRoute;
import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.plan.RoutePlanRequestCallback;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * Route-plan callback for a reroute toward navTo. All UI work is posted through runOnUiThread.
 */
class ReroutePlanCallback implements RoutePlanRequestCallback<NavNonMotorRoute> {
    final MainActivity activity;
    final LatLng navTo;
    ReroutePlanCallback(MainActivity mainactivity, LatLng latlng) {
        activity = mainactivity;
        navTo = latlng;
    }

    public void onResultCallback(NavRoutePlan<NavNonMotorRoute> navrouteplan, NavError naverror) {
                // A present error with code 0 counts as success.
                if (naverror != null && naverror.errorCode != 0) {
                    String s1 = naverror.getMessage();
                    activity.runOnUiThread(new RerouteFailedTask(this, s1));
                    return;
                }
                // A null plan or an empty route list is reported as a failure.
                List<NavNonMotorRoute> list = navrouteplan == null ? null : navrouteplan.getRoutes();
                if (list != null && !list.isEmpty()) {
                    // Only the first route is used; any alternatives are ignored.
                    NavNonMotorRoute navnonmotorroute = list.get(0);
                    List<LatLng> pts = navnonmotorroute.getRoutePoints();
                    int distance = navnonmotorroute.getDistance();
                    int duration = navnonmotorroute.getTime();
                    activity.runOnUiThread(new RerouteReadyTask(this, pts, distance, duration));
                } else {
                    activity.runOnUiThread(new RerouteFailedTask(this, "\u672a\u627e\u5230\u8def\u7ebf"));
                }
    }
}
