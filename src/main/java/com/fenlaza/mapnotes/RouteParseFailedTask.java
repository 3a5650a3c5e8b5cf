/*
 * UI-thread task that writes a route-parse failure to the diagnostics log, using the exception's
 * string form.
 */
package com.fenlaza.mapnotes;

class RouteParseFailedTask implements Runnable {
	final MainActivity activity;
	final Exception e;

	RouteParseFailedTask(final MainActivity activity, final Exception e) {
		super();
		this.activity = activity;
		this.e = e;
	}

	public void run() {
		activity.appendDiag(("路线解析失败: " + e));
	}

}
