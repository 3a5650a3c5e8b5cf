/*
 * Draws a planned route and summarizes it on the UI thread, without keeping the line or starting
 * navigation. It adds a polyline when there are at least two points, then logs and toasts the
 * distance and time. Finally it closes the picker and fits the camera to the last location and the
 * destination.
 */
package com.fenlaza.mapnotes;

import android.widget.Toast;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

class RouteDrawTask implements Runnable {
	final MainActivity activity;
	final int distance;
	final int duration;
	final LatLng toPoint;
	final List pts;

	RouteDrawTask(final MainActivity activity, final List pts, final int distance, final int duration, final LatLng toPoint) {
		super();
		this.activity = activity;
		this.pts = pts;
		this.distance = distance;
		this.duration = duration;
		this.toPoint = toPoint;
	}

	public void run() {
		// pts must be non-null, because size is called on it directly. The returned polyline is
		// not kept, so nothing here can remove it later.
		if (pts.size() >= 2) {
            try {
                activity.aMap.addPolyline(new PolylineOptions().addAll(pts).width(activity.dp(6)).color(0xFF1677FF));
            } catch (Exception ignored) {
			}
		}

		// Example: 12000 and 2700 read as 12.0 kilometres and 45 minutes.
		String text = ("路线: " + distance / 1000.0 + "公里 约" + duration / 60 + "分钟"); 
		activity.appendDiag(text);
		Toast.makeText(activity,text,Toast.LENGTH_LONG).show();
		activity.closePicker();

		try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (activity.lastLoc != null) builder.include(activity.lastLoc);
            // toPoint is included without a null check. Any exception while building the bounds or
            // moving the camera is ignored.
            builder.include(toPoint);
            activity.aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), activity.dp(40)));
        } catch (Exception e) {
        }
	}

}
