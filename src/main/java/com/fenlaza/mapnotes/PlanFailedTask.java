/*
 * UI-thread task that reports a route-planning failure. It appends the given message, with the
 * same prefix the plan callback's error path uses, to diagnostics and shows it in a long toast.
 */
package com.fenlaza.mapnotes;

import android.widget.Toast;

class PlanFailedTask implements Runnable {
	final MainActivity activity;
	final String msg;

	PlanFailedTask(final MainActivity activity, final String msg) {
		super();
		this.activity = activity;
		this.msg = msg;
	}

	public void run() {
		activity.appendDiag(("路线规划失败，请选择远一点的目的地: "+msg));
		Toast.makeText(activity, 
				("路线规划失败，请选择远一点的目的地: "+msg), 
				Toast.LENGTH_LONG).show();
	}

}
