/*
 * UI-thread task run when navigation has started; it only shows a short toast telling the rider to
 * follow the voice guidance.
 */
package com.fenlaza.mapnotes;

import android.widget.Toast;

class NavStartedTask implements Runnable {
	final NavObserver observer;
	final MainActivity activity;

	NavStartedTask(final NavObserver observer) {
		super();
		this.observer = observer;
		activity = observer.activity;
	}

	public void run() {
		Toast.makeText(activity,
				"导航开始，请跟随语音骑行",
				Toast.LENGTH_SHORT).show();
	}

}
