/*
 * Map-loaded callback that only appends a note to the diagnostics log saying the base map has
 * finished loading.
 */
package com.fenlaza.mapnotes;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

class MainActivity$21 implements TencentMap.OnMapLoadedCallback {
	final MainActivity this$0;

	MainActivity$21(final MainActivity activity) {
		super();
		this$0 = activity;
	}

	public void onMapLoaded() {
		this$0.appendDiag("腾讯地图底图加载完成");
	}

}
