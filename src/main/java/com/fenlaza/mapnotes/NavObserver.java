/*
 * Observes the navigator and turns its events into activity actions. Start, start-failure, stop
 * and data-update events are posted to the UI thread through small Runnables. Spoken prompts, the
 * start of rerouting and the approach to the destination go straight to ttsSpeak on the thread
 * that delivers the callback. The remaining callbacks, including reroute success and failure, do
 * nothing.
 */
package com.fenlaza.mapnotes;

import com.tencent.navix.api.model.NavDayNightStatus;
import com.tencent.navix.api.model.NavError;
import com.tencent.navix.api.model.NavGpsStatusInfo;
import com.tencent.navix.api.model.NavLocationInfo;
import com.tencent.navix.api.model.NavNavigationStartFail;
import com.tencent.navix.api.model.NavRouteDataInfo;
import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.model.NavTTSInfo;
import com.tencent.navix.api.model.NavTTSMode;
import com.tencent.navix.api.observer.BaseNavigatorObserver;

class NavObserver implements BaseNavigatorObserver<NavRouteDataInfo,NavRoutePlan<?>> {
	final MainActivity activity;

	NavObserver(final MainActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Day/night, GPS, location and data-ready events need no action here.
	 */
	public void onDayNightStatusChange(final NavDayNightStatus status) {
	}

	public void onDidStartNavigation() {
		// runOnUiThread runs the task at once when already on the UI thread and otherwise queues
		// it, so the toast is always shown from the UI thread.
		activity.runOnUiThread(new NavStartedTask(this));
	}

	public void onDidStartNavigationFail(final String str, final NavNavigationStartFail fail) {
		activity.runOnUiThread(new NavStartFailedTask(this, str));
	}

	public void onDidStopNavigation() {
		activity.runOnUiThread(new NavStoppedTask(this));
	}

	public void onGPSStatusChanged(final NavGpsStatusInfo info) {
	}

	public void onNavDataInfoUpdate(final NavRouteDataInfo navRouteDataInfo) {
		// The update object is captured as it is and examined later on the UI thread.
		activity.runOnUiThread(new NavDataUpdateTask(this, navRouteDataInfo));
	}

	public void onNavLocationInfoUpdate(final NavLocationInfo info) {
	}

	public void onNavigationDataReady(final String str, final boolean ready) {
	}

	public void onPlayTTS(final NavTTSInfo navTTSInfo) {
		// A null or empty prompt text is skipped. Any exception, including one from a null
		// navTTSInfo, is swallowed, so a bad prompt never escapes the callback.
		try {
			String content = navTTSInfo.getContent();
			if (content == null || content.isEmpty()) {
				return;
			}

			activity.ttsSpeak(content);
		} catch (Exception ignored) {
		}
	}

	public void onRerouteDidFail(final int code, final NavError error) {
	}

	public void onRerouteDidSucceed(final int code, final NavRoutePlan<?> plan) {
	}

	public void onRouteRequestDidSucceed(final NavRoutePlan<?> plan) {
	}

	public void onStartRerouting(final int code) {
		// Unlike the posted events, this speaks directly on the callback's thread and announces
		// that the route is being replanned.
		activity.ttsSpeak("正在重新规划路线");
	}

	public void onTtsModeChange(final NavTTSMode mode) {
	}

	public void onWillArriveDestination() {
		// Announces that the destination is near, also spoken directly without posting to the UI
		// thread.
		activity.ttsSpeak("即将到达目的地");
	}

}
