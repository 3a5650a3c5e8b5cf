/*
 * UI-thread task run when navigation has started; it only shows a short toast telling the rider to
 * follow the voice guidance.
 */
package com.fenlaza.mapnotes;

import android.widget.Toast;

class MainActivity$11$1 implements Runnable {
	final MainActivity$11 this$1;
	final MainActivity this$0;

	MainActivity$11$1(final MainActivity$11 observer) {
		super();
		this$1 = observer;
		this$0 = this$1.this$0;
	}

	public void run() {
		Toast.makeText(this$0,
				"导航开始，请跟随语音骑行",
				Toast.LENGTH_SHORT).show();
	}

}
