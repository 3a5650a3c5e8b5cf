/*
 * Marker click listener that opens the edit dialog for the saved mark behind a tapped marker.
 */
package com.fenlaza.mapnotes;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

class MarkerClickListener implements TencentMap.OnMarkerClickListener {
	final MainActivity activity;

	MarkerClickListener(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	public boolean onMarkerClick(final Marker marker) {
		// Clicks on the location marker and the picker marker are ignored. Every path returns
		// true, which marks the click as handled.
		if (marker == activity.myLocationMarker) {
			return true;
		}
		if (marker == activity.pickerMarker) {
			return true;
		}
		MainActivity.MarkData md = activity.findMarkByMarker(marker);
		if (md != null) {
			// Markers with no matching mark are ignored. The false argument is passed through to
			// showEditDialog unchanged.
			activity.showEditDialog(md,false);
		}
		return true;
	}

}
