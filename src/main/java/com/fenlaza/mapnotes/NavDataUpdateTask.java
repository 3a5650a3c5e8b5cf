/*
 * Forwards a navigation data update to the activity on the UI thread and picks the handler by the
 * runtime type of the update. A non-motor update passes its main route data, and a drive update
 * passes the first entry of its route data list.
 */
package com.fenlaza.mapnotes;

import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavNonMotorDataInfo;
import com.tencent.navix.api.model.NavNonMotorRouteData;
import com.tencent.navix.api.model.NavRouteDataInfo;

class NavDataUpdateTask implements Runnable {
	final NavObserver observer;
	final NavRouteDataInfo navRouteDataInfo;
	final MainActivity activity;

	NavDataUpdateTask(final NavObserver observer, final NavRouteDataInfo navRouteDataInfo) {
		super();
		this.observer = observer;
		activity = observer.activity;
		this.navRouteDataInfo = navRouteDataInfo;
	}

	public void run() {
		try {
			// Non-motor data is checked first. If its main route data is null, nothing is updated.
			if (navRouteDataInfo instanceof NavNonMotorDataInfo) {
				NavNonMotorRouteData mainRouteData = ((NavNonMotorDataInfo)navRouteDataInfo).getMainRouteData();
				if (mainRouteData == null) {
					return;
				}
				activity.onNavInfoUpdatedOnUi(mainRouteData);
				return;
			}

			// Any other NavRouteDataInfo type, including null, is ignored.
			if (!(navRouteDataInfo instanceof NavDriveDataInfo)) {
				return;
			}
			NavDriveDataInfo navDataInfo = (NavDriveDataInfo)navRouteDataInfo;
			// A null or empty route list also leaves the UI unchanged.
			if (navDataInfo.getRouteDataList() == null) {
				return;
			}
			if (navDataInfo.getRouteDataList().isEmpty()) {
				return;
			}
			// Any exception from the handlers is swallowed, so a bad update does not propagate out
			// of this UI-thread task.
			activity.onDriveNavInfoUpdatedOnUi(navDataInfo.getRouteDataList().get(0));
		} catch (Exception ignored) {
		}
	}

}
