/*
 * Map click listener that passes the tapped coordinate straight to showNavPick, the same method
 * the map-view touch listener calls for screen taps.
 */
package com.fenlaza.mapnotes;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

class MainActivity$23 implements TencentMap.OnMapClickListener {
	final MainActivity this$0;

	MainActivity$23(final MainActivity activity) {
		super();
		this$0 = activity;
	}

	public void onMapClick(final LatLng latLng) {
		this$0.showNavPick(latLng);
	}

}
