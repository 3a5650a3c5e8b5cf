/*
 * Runnable whose run only toggles the owning activity's list panel; it keeps no state of its own.
 */
package com.fenlaza.mapnotes;

class MainActivity$1 implements Runnable {
	final MainActivity this$0;

	MainActivity$1(final MainActivity activity) {
		super();
		this$0 = activity;
	}

	public void run() {
		this$0.toggleListPanel();
	}
}
