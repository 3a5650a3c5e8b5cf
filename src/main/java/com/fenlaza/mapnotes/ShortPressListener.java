/*
 * Touch listener that turns a short press into a click. It records where the finger went down,
 * shows the pressed state, and on release runs the given Runnable if the finger stayed close.
 * Every event is consumed, so the view's own touch handling never sees it.
 */
package com.fenlaza.mapnotes;

import android.view.MotionEvent;
import android.view.View;

class ShortPressListener implements View.OnTouchListener {
	final MainActivity activity;
	final Runnable runnable;
	private float downX;
	private float downY;

	ShortPressListener(final MainActivity activity, final Runnable runnable) {
		super();
		this.activity = activity;
		this.runnable = runnable;
	}

	public boolean onTouch(final View v, final MotionEvent motionEvent) {
		switch(motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = motionEvent.getX();
				downY = motionEvent.getY();
				v.setPressed(true);
				return true;
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				// 16 dp is converted to pixels with the display density. Example: at density 2.5
				// the limit is 40 px, so a release 30 px from the press runs the action and one 45
				// px away does not. Both axes must be under the limit, and the Runnable must be
				// non-null.
				float threshold = 16 * v.getResources().getDisplayMetrics().density;
				if ( (Math.abs(motionEvent.getX()-downX)<threshold)
						&&(Math.abs(motionEvent.getY()-downY)<threshold) && runnable != null) {
					runnable.run();
				}
				return true;
			// Move events are consumed without changing the pressed state, so a drag keeps the
			// view pressed until up or cancel.
			case MotionEvent.ACTION_MOVE:
				return true;
			case MotionEvent.ACTION_CANCEL:
				v.setPressed(false);
				return true;
		}

		return true;
	}

}
