/*
 * UI-thread task run when navigation fails to start. It appends the navigator's failure reason to
 * the diagnostics log and shows the same text in a long toast.
 */
package com.fenlaza.mapnotes;

import android.widget.Toast;

class MainActivity$11$2 implements Runnable {
	final MainActivity$11 this$1;
	final String val$failReason;
	final MainActivity this$0;

	MainActivity$11$2(final MainActivity$11 observer, final String msg) {
		super();
		this$1 = observer;
		this$0 = this$1.this$0;
		val$failReason = msg;
	}

	public void run() {
		this$0.appendDiag(("导航启动失败: "+val$failReason));
		Toast.makeText(this$0,
				("导航启动失败: "+val$failReason),
				Toast.LENGTH_LONG).show();
	}

}
