/*
 * UI-thread task posted when route planning succeeds but returns no route. It writes a not-found
 * notice to diagnostics and shows it in a short toast.
 */
package com.fenlaza.mapnotes;

import android.widget.Toast;

class RouteNotFoundTask implements Runnable {
	final RoutePlanCallback callback;
	final MainActivity activity;

	RouteNotFoundTask(final RoutePlanCallback callback) {
		super();
		this.callback = callback;
		activity = callback.activity;
	}

	public void run() {
		activity.appendDiag("未找到路线");
		Toast.makeText(activity,"未找到路线",Toast.LENGTH_SHORT).show();
	}

}
