/*
 * Map-loaded callback that only appends a note to the diagnostics log saying the base map has
 * finished loading.
 */
package com.fenlaza.mapnotes;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

class MapLoadedCallback implements TencentMap.OnMapLoadedCallback {
	final MainActivity activity;

	MapLoadedCallback(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	public void onMapLoaded() {
		activity.appendDiag("腾讯地图底图加载完成");
	}

}
