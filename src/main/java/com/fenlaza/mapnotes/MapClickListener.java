/*
 * Map click listener that passes the tapped coordinate straight to showNavPick, the same method
 * the map-view touch listener calls for screen taps.
 */
package com.fenlaza.mapnotes;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

class MapClickListener implements TencentMap.OnMapClickListener {
	final MainActivity activity;

	MapClickListener(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	public void onMapClick(final LatLng latLng) {
		activity.showNavPick(latLng);
	}

}
