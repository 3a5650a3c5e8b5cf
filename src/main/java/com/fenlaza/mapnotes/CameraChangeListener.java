/*
 * Camera listener that, both while the camera moves and when it stops, syncs PinFollow with the
 * map and refreshes the centre hint.
 */
package com.fenlaza.mapnotes;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

class CameraChangeListener implements TencentMap.OnCameraChangeListener {
	final MainActivity activity;

	CameraChangeListener(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	public void onCameraChange(final CameraPosition cameraPosition) {
		// Running on every change, not just at the end, keeps the pin and the hint in step while
		// the map is dragged.
		PinFollow.sync(activity.getAMap());
		activity.updateCenterHint();
	}

	public void onCameraChangeFinished(final CameraPosition cameraPosition) {
		PinFollow.sync(activity.getAMap());
		activity.updateCenterHint();
	}

}
