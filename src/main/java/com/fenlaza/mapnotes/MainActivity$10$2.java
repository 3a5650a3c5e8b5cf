/*
 * UI-thread task posted when route planning succeeds but returns no route. It writes a not-found
 * notice to diagnostics and shows it in a short toast.
 */
package com.fenlaza.mapnotes;

import android.widget.Toast;

class MainActivity$10$2 implements Runnable {
	final MainActivity$10 this$1;
	final MainActivity this$0;

	MainActivity$10$2(final MainActivity$10 callback) {
		super();
		this$1 = callback;
		this$0 = this$1.this$0;
	}

	public void run() {
		this$0.appendDiag("未找到路线");
		Toast.makeText(this$0,"未找到路线",Toast.LENGTH_SHORT).show();
	}

}
