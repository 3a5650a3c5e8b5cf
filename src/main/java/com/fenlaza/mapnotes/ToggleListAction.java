/*
 * Runnable whose run only toggles the owning activity's list panel; it keeps no state of its own.
 */
package com.fenlaza.mapnotes;

class ToggleListAction implements Runnable {
	final MainActivity activity;

	ToggleListAction(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	public void run() {
		activity.toggleListPanel();
	}
}
