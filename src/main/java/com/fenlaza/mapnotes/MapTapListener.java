/*
 * Touch listener that detects taps on the map view, converts the release point to a coordinate and
 * opens the navigation picker there. It lets the map keep handling all gestures.
 */
package com.fenlaza.mapnotes;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

class MapTapListener implements View.OnTouchListener {
	private float downX;
	private float downY;
	private long downT;
	final MainActivity activity;

	MapTapListener(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	public boolean onTouch(final View view, final MotionEvent motionEvent) {
		switch(motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = motionEvent.getX();
				downY = motionEvent.getY();
				downT = motionEvent.getEventTime();
				break;
			case MotionEvent.ACTION_UP:
				// A tap means the finger moved at most 15 raw pixels on each axis, with no density
				// scaling and no time limit; a 10 px jitter counts as a tap, and a 20 px drag does
				// not.
				boolean tap =
						Math.abs(motionEvent.getX() - downX) <= 15f
								&& Math.abs(motionEvent.getY() - downY) <= 15f;
				if (tap) {
					// 将屏幕点击转经纬度
					LatLng latLng = activity.aMap.getProjection().fromScreenLocation(new PointF(motionEvent.getX(), motionEvent.getY()));
					activity.showNavPick(latLng);
				}
				break;
		}

		// 不消费事件，地图手势照常处理
		return false;
	}

}
