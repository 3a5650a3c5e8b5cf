/*
 * UI-thread task that writes a route-parse failure to the diagnostics log, using the exception's
 * string form.
 */
package com.fenlaza.mapnotes;

class MainActivity$18 implements Runnable {
	final MainActivity this$0;
	final Exception val$e;

	MainActivity$18(final MainActivity activity, final Exception e) {
		super();
		this$0 = activity;
		val$e = e;
	}

	public void run() {
		this$0.appendDiag(("路线解析失败: " + val$e));
	}

}
