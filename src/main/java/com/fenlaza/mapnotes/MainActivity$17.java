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

class MainActivity$17 implements Runnable {
	final MainActivity this$0;
	final int val$distance;
	final int val$duration;
	final LatLng val$toPoint;
	final List val$pts;

	MainActivity$17(final MainActivity activity, final List pts, final int distance, final int duration, final LatLng toPoint) {
		super();
		this$0 = activity;
		val$pts = pts;
		val$distance = distance;
		val$duration = duration;
		val$toPoint = toPoint;
	}

	public void run() {
		// pts must be non-null, because size is called on it directly. The returned polyline is
		// not kept, so nothing here can remove it later.
		if (val$pts.size() >= 2) {
            try {
                this$0.aMap.addPolyline(new PolylineOptions().addAll(val$pts).width(this$0.dp(6)).color(0xFF1677FF));
            } catch (Exception ignored) {
			}
		}

		// Example: 12000 and 2700 read as 12.0 kilometres and 45 minutes.
		String text = ("路线: " + val$distance / 1000.0 + "公里 约" + val$duration / 60 + "分钟"); 
		this$0.appendDiag(text);
		Toast.makeText(this$0,text,Toast.LENGTH_LONG).show();
		this$0.closePicker();

		try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (this$0.lastLoc != null) builder.include(this$0.lastLoc);
            // toPoint is included without a null check. Any exception while building the bounds or
            // moving the camera is ignored.
            builder.include(val$toPoint);
            this$0.aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), this$0.dp(40)));
        } catch (Exception e) {
        }
	}

}
