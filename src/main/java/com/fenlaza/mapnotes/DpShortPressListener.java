/*
 * Handles a short press as a click in the same way as the other touch listener, except that the
 * limit comes from the activity's dp(16) at each release. Every event returns true, so the view's
 * own touch handling never receives it.
 */
package com.fenlaza.mapnotes;

import android.view.MotionEvent;
import android.view.View;

class DpShortPressListener implements View.OnTouchListener {
	final MainActivity activity;
	final Runnable runnable;
	private float downX;
	private float downY;

	DpShortPressListener(final MainActivity activity, final Runnable runnable) {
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
				// dp(16) is evaluated for each axis. Both offsets must be strictly below it, so a
				// release exactly at the limit does not run the action.
				if ( (Math.abs(motionEvent.getX()-downX)<activity.dp(16)) 
						&&(Math.abs(motionEvent.getY()-downY)<activity.dp(16)) ) {
					runnable.run();
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				return true;
			case MotionEvent.ACTION_CANCEL:
				v.setPressed(false);
				return true;
		}

		return true;
	}

}
