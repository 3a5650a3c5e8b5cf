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

class MainActivity$10$3 implements Runnable {
	final MainActivity$10 this$1;
	final int val$duration;
	final LatLng val$to;
	final int val$distance;
	final String val$rid;
	final List val$pts;
	final MainActivity this$0;

	MainActivity$10$3(final MainActivity$10 callback, final List pts, final int distance, final int duration, final LatLng to, final String rid) {
		super();
		this$1 = callback;
		this$0 = this$1.this$0;
		val$pts = pts;
		val$distance = distance;
		val$duration = duration;
		val$to = to;
		val$rid = rid;
	}

	public void run() {
		// A line needs at least two points. With a null or shorter list, the previous polyline and
		// navPts are left as they were.
		if (val$pts != null && val$pts.size() >= 2) {
			this$0.navPts = val$pts;
            try {
                // The old line is hidden and then removed, so only one route line is drawn at a
                // time.
                if (this$0.navPolyline != null) {
                    this$0.navPolyline.setVisible(false);
                    this$0.navPolyline.remove();
                }
                this$0.navPolyline = this$0.aMap.addPolyline(new PolylineOptions().addAll(val$pts).width(this$0.dp(6)).color(0xFF1677FF));
                // rerouting is cleared only when the new line was added without an exception; if
                // addPolyline throws, the flag keeps its earlier value.
                this$0.rerouting = false;
            } catch (Exception ignored) {
			}
		}

		// While rerouting is still set, the summary, the picker close and the camera move are
		// skipped, but the preview or navigation step below still runs.
		if (!this$0.rerouting) {
			// Example: distance 5230 and duration 1250 give 5.23 kilometres and 20 minutes,
			// because duration/60 is integer division.
			this$0.appendDiag(("路线: " + val$distance / 1000.0 + "公里 约" + val$duration / 60 + "分钟"));
			Toast.makeText(this$0,
					("路线 " + val$distance / 1000.0 + "公里 约" + val$duration / 60 + "分钟"),
					Toast.LENGTH_LONG).show();
			this$0.closePicker();
			try {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                if (this$0.lastLoc != null) builder.include(this$0.lastLoc);
                if (val$to != null) builder.include(val$to);
                // The bounds cover the last location and the destination, each only if non-null,
                // with 40 dp of padding; any failure here is swallowed and the camera stays where
                // it was.
                this$0.aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), this$0.dp(40)));
            } catch (Exception ignored) {
			}
		}

		// This step runs whether or not a line was drawn, so a short or null point list still
		// leads to the preview or to navigation.
		if (this$1.val$preview) {
			this$0.openRoutePreview(val$rid, val$to, val$distance, val$duration);
		} else {
			this$0.startRideNavigation(val$rid);
		}
	}

}
