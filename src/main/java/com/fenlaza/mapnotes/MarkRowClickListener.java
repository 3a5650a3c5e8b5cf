/*
 * Click handler for a mark's list row: it centres the map on that mark at zoom 18 and then toggles
 * the list panel.
 */
package com.fenlaza.mapnotes;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

class MarkRowClickListener implements View.OnClickListener {
	final MainActivity activity;
	final MainActivity.MarkData md;

	MarkRowClickListener(final MainActivity activity, final MainActivity.MarkData md) {
		super();
		this.activity = activity;
		this.md = md;
	}

	public void onClick(final View view) {
		// The camera moves only when the mark has a marker on the map, yet the target comes from
		// the mark's lat and lng. The panel is toggled either way.
		if (md.marker != null) {
			activity.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(md.lat, md.lng), 18.0f));
		}
		activity.toggleListPanel();
	}

}
