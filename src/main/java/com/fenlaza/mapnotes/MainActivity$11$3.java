/*
 * UI-thread task run when the navigator reports that navigation has stopped; it only calls the
 * activity's exitNavigation.
 */
package com.fenlaza.mapnotes;

class MainActivity$11$3 implements Runnable {
	final MainActivity$11 this$1;
	final MainActivity this$0;

	MainActivity$11$3(final MainActivity$11 observer) {
		super();
		this$1 = observer;
		this$0 = this$1.this$0;
	}

	public void run() {
		this$0.exitNavigation();
	}

}
