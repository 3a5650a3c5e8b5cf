/*
 * UI-thread task that reports a route-planning failure. It appends the given message, with the
 * same prefix the plan callback's error path uses, to diagnostics and shows it in a long toast.
 */
package com.fenlaza.mapnotes;

import android.widget.Toast;

class MainActivity$16 implements Runnable {
	final MainActivity this$0;
	final String val$msg;

	MainActivity$16(final MainActivity activity, final String msg) {
		super();
		this$0 = activity;
		val$msg = msg;
	}

	public void run() {
		this$0.appendDiag(("路线规划失败，请选择远一点的目的地: "+val$msg));
		Toast.makeText(this$0, 
				("路线规划失败，请选择远一点的目的地: "+val$msg), 
				Toast.LENGTH_LONG).show();
	}

}
