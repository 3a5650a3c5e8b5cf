/*
 * Click handler for a mark's list row: it centres the map on that mark at zoom 18 and then toggles
 * the list panel.
 */
package com.fenlaza.mapnotes;

import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

class MainActivity$19 implements View.OnClickListener {
	final MainActivity this$0;
	final MainActivity.MarkData val$md;

	MainActivity$19(final MainActivity activity, final MainActivity.MarkData md) {
		super();
		this$0 = activity;
		val$md = md;
	}

	public void onClick(final View view) {
		// The camera moves only when the mark has a marker on the map, yet the target comes from
		// the mark's lat and lng. The panel is toggled either way.
		if (val$md.marker != null) {
			this$0.aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(val$md.lat, val$md.lng), 18.0f));
		}
		this$0.toggleListPanel();
	}

}
