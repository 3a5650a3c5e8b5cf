/*
 * Marker click listener that opens the edit dialog for the saved mark behind a tapped marker.
 */
package com.fenlaza.mapnotes;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

class MainActivity$20 implements TencentMap.OnMarkerClickListener {
	final MainActivity this$0;

	MainActivity$20(final MainActivity activity) {
		super();
		this$0 = activity;
	}

	public boolean onMarkerClick(final Marker marker) {
		// Clicks on the location marker and the picker marker are ignored. Every path returns
		// true, which marks the click as handled.
		if (marker == this$0.myLocationMarker) {
			return true;
		}
		if (marker == this$0.pickerMarker) {
			return true;
		}
		MainActivity.MarkData md = this$0.findMarkByMarker(marker);
		if (md != null) {
			// Markers with no matching mark are ignored. The false argument is passed through to
			// showEditDialog unchanged.
			this$0.showEditDialog(md,false);
		}
		return true;
	}

}
