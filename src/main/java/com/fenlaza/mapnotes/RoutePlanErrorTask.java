/*
 * UI-thread task that the route-plan callback posts when planning returns an error. It appends the
 * SDK's message, with a fixed prefix, to the diagnostics log and shows the same text in a long
 * toast.
 */
package com.fenlaza.mapnotes;

import android.widget.Toast;

class RoutePlanErrorTask implements Runnable {
	final RoutePlanCallback callback;
	final String msg;
	final MainActivity activity;

	RoutePlanErrorTask(final RoutePlanCallback callback, final String msg) {
		super();
		this.callback = callback;
		activity = callback.activity;
		this.msg = msg;
	}

	public void run() {
		activity.appendDiag(("路线规划失败，请选择远一点的目的地: "+msg));
		Toast.makeText(activity,
				("路线规划失败，请选择远一点的目的地: "+msg),
				Toast.LENGTH_LONG).show();
	}

}
