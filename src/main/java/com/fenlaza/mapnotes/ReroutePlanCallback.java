/*
 * Receives the result of a non-motor route request made for rerouting and hands the outcome to the
 * UI thread. Success posts RerouteReadyTask with the first route's points, distance and time, and
 * failure posts RerouteFailedTask with a message. Both tasks clear the activity's rerouting flag.
 */
package com.fenlaza.mapnotes;

import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavNonMotorRoute;
import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.plan.RoutePlanRequestCallback;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

class ReroutePlanCallback implements RoutePlanRequestCallback<NavNonMotorRoute> {
    final MainActivity activity;
    final LatLng navTo;
    ReroutePlanCallback(MainActivity activity, LatLng navTo) {
        this.activity = activity;
        this.navTo = navTo;
    }

    public void onResultCallback(NavRoutePlan<NavNonMotorRoute> plan, NavError error) {
                // Only a non-null error with a nonzero code fails at once, using the error's
                // message. An error object with code 0 is treated as success.
                if (error != null && error.errorCode != 0) {
                    activity.runOnUiThread(new RerouteFailedTask(this, error.getMessage()));
                    return;
                }
                // A null plan or an empty route list is reported as a failure.
                List<NavNonMotorRoute> routes = plan == null ? null : plan.getRoutes();
                if (routes != null && !routes.isEmpty()) {
                    // Only the first route is used, and any further routes are ignored.
                    NavNonMotorRoute route = routes.get(0);
                    List<LatLng> pts = route.getRoutePoints();
                    int distance = route.getDistance();
                    int duration = route.getTime();
                    activity.runOnUiThread(new RerouteReadyTask(this, pts, distance, duration));
                } else {
                    activity.runOnUiThread(new RerouteFailedTask(this, "\u672a\u627e\u5230\u8def\u7ebf"));
                }
    }
}
