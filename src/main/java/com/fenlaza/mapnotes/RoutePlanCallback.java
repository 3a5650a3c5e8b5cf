/*
 * Receives the result of a non-motor route plan request and hands it to the UI thread through one
 * of three Runnables: one for an error message, one for a not-found notice, and one for the first
 * route's data. It carries the destination and the preview flag. The success Runnable reads both
 * back when it chooses between preview and navigation.
 */
package com.fenlaza.mapnotes;

import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavNonMotorRoute;
import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.plan.RoutePlanRequestCallback;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

class RoutePlanCallback implements RoutePlanRequestCallback<NavNonMotorRoute> {
	final MainActivity activity;
	final LatLng navTo;
	final boolean preview;

	RoutePlanCallback(final MainActivity activity, final LatLng navTo, final boolean preview) {
		super();
		this.activity = activity;
		this.navTo = navTo;
		this.preview = preview;
	}

	public void onResultCallback(final NavRoutePlan<NavNonMotorRoute> navRoutePlan, final NavError navError) {
		// A non-null error whose code is 0 counts as success and falls through to route handling.
		if (navError != null && navError.errorCode != 0) {
			activity.runOnUiThread(new RoutePlanErrorTask(this, navError.getMessage()));
		} else {

			List<NavNonMotorRoute> routes = null;
			if (navRoutePlan != null) {
				routes = navRoutePlan.getRoutes();
			}
			// A null plan and an empty route list both end in the not-found path.
			if (routes != null && !routes.isEmpty()) {
				// Only the first route is used. Its points, distance, time and id are read here,
				// before posting, and captured in the success Runnable.
				final NavNonMotorRoute route = routes.get(0);
				final List points = route.getRoutePoints();
				final int distance = route.getDistance();
				final int duration = route.getTime();
				final String rid = route.getRouteId();
				activity.runOnUiThread(new RouteReadyTask(this, points, distance, duration, navTo, rid));
			} else {
				activity.runOnUiThread(new RouteNotFoundTask(this));
			}
		}
	}

}
