/*
 * Applies a planned route on the UI thread. It replaces the drawn route line, reports the distance
 * and time, fits the camera to the route, and then either opens a preview or starts riding
 * navigation. The points, the distance (divided by 1000 for kilometres), the time (divided by 60
 * for minutes), the destination and the route id come from the planning callback. The preview flag
 * is read from that enclosing callback. The task shares navPts, navPolyline, rerouting, lastLoc
 * and aMap with the activity.
 */
package com.fenlaza.mapnotes;

import android.widget.Toast;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

class RouteReadyTask implements Runnable {
	final RoutePlanCallback callback;
	final int duration;
	final LatLng to;
	final int distance;
	final String rid;
	final List pts;
	final MainActivity activity;

	RouteReadyTask(final RoutePlanCallback callback, final List pts, final int distance, final int duration, final LatLng to, final String rid) {
		super();
		this.callback = callback;
		activity = callback.activity;
		this.pts = pts;
		this.distance = distance;
		this.duration = duration;
		this.to = to;
		this.rid = rid;
	}

	public void run() {
		// A line needs at least two points. With a null or shorter list, the previous polyline and
		// navPts are left as they were.
		if (pts != null && pts.size() >= 2) {
			activity.navPts = pts;
            try {
                // The old line is hidden and then removed, so only one route line is drawn at a
                // time.
                if (activity.navPolyline != null) {
                    activity.navPolyline.setVisible(false);
                    activity.navPolyline.remove();
                }
                activity.navPolyline = activity.aMap.addPolyline(new PolylineOptions().addAll(pts).width(activity.dp(6)).color(0xFF1677FF));
                // rerouting is cleared only when the new line was added without an exception; if
                // addPolyline throws, the flag keeps its earlier value.
                activity.rerouting = false;
            } catch (Exception ignored) {
			}
		}

		// While rerouting is still set, the summary, the picker close and the camera move are
		// skipped, but the preview or navigation step below still runs.
		if (!activity.rerouting) {
			// Example: distance 5230 and duration 1250 give 5.23 kilometres and 20 minutes,
			// because duration/60 is integer division.
			activity.appendDiag(("路线: " + distance / 1000.0 + "公里 约" + duration / 60 + "分钟"));
			Toast.makeText(activity,
					("路线 " + distance / 1000.0 + "公里 约" + duration / 60 + "分钟"),
					Toast.LENGTH_LONG).show();
			activity.closePicker();
			try {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                if (activity.lastLoc != null) builder.include(activity.lastLoc);
                if (to != null) builder.include(to);
                // The bounds cover the last location and the destination, each only if non-null,
                // with 40 dp of padding; any failure here is swallowed and the camera stays where
                // it was.
                activity.aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), activity.dp(40)));
            } catch (Exception ignored) {
			}
		}

		// This step runs whether or not a line was drawn, so a short or null point list still
		// leads to the preview or to navigation.
		if (callback.preview) {
			activity.openRoutePreview(rid, to, distance, duration);
		} else {
			activity.startRideNavigation(rid);
		}
	}

}
