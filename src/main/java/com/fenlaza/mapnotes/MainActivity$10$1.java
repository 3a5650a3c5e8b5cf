/*
 * UI-thread task that the route-plan callback posts when planning returns an error. It appends the
 * SDK's message, with a fixed prefix, to the diagnostics log and shows the same text in a long
 * toast.
 */
package com.fenlaza.mapnotes;

import android.widget.Toast;

class MainActivity$10$1 implements Runnable {
	final MainActivity$10 this$1;
	final String val$msg;
	final MainActivity this$0;

	MainActivity$10$1(final MainActivity$10 callback, final String msg) {
		super();
		this$1 = callback;
		this$0 = this$1.this$0;
		val$msg = msg;
	}

	public void run() {
		this$0.appendDiag(("路线规划失败，请选择远一点的目的地: "+val$msg));
		Toast.makeText(this$0,
				("路线规划失败，请选择远一点的目的地: "+val$msg),
				Toast.LENGTH_LONG).show();
	}

}
