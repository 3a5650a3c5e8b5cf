/*
 * UI-thread task run when navigation fails to start. It appends the navigator's failure reason to
 * the diagnostics log and shows the same text in a long toast.
 */
package com.fenlaza.mapnotes;

import android.widget.Toast;

class NavStartFailedTask implements Runnable {
	final NavObserver observer;
	final String failReason;
	final MainActivity activity;

	NavStartFailedTask(final NavObserver observer, final String msg) {
		super();
		this.observer = observer;
		activity = observer.activity;
		failReason = msg;
	}

	public void run() {
		activity.appendDiag(("导航启动失败: "+failReason));
		Toast.makeText(activity,
				("导航启动失败: "+failReason),
				Toast.LENGTH_LONG).show();
	}

}
