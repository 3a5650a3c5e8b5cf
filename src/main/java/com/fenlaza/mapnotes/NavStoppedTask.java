/*
 * UI-thread task run when the navigator reports that navigation has stopped; it only calls the
 * activity's exitNavigation.
 */
package com.fenlaza.mapnotes;

class NavStoppedTask implements Runnable {
	final NavObserver observer;
	final MainActivity activity;

	NavStoppedTask(final NavObserver observer) {
		super();
		this.observer = observer;
		activity = observer.activity;
	}

	public void run() {
		activity.exitNavigation();
	}

}
