/*
 * Forwards a navigation data update to the activity on the UI thread and picks the handler by the
 * runtime type of the update. A non-motor update passes its main route data, and a drive update
 * passes the first entry of its route data list.
 */
package com.fenlaza.mapnotes;

import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavDriveRouteData;
import com.tencent.navix.api.model.NavNonMotorDataInfo;
import com.tencent.navix.api.model.NavNonMotorRouteData;
import com.tencent.navix.api.model.NavRouteDataInfo;

class MainActivity$11$4 implements Runnable {
	final MainActivity$11 this$1;
	final NavRouteDataInfo val$navRouteDataInfo;
	final MainActivity this$0;

	MainActivity$11$4(final MainActivity$11 observer, final NavRouteDataInfo navRouteDataInfo) {
		super();
		this$1 = observer;
		this$0 = this$1.this$0;
		val$navRouteDataInfo = navRouteDataInfo;
	}

	public void run() {
		try {
			// Non-motor data is checked first. If its main route data is null, nothing is updated.
			if (val$navRouteDataInfo instanceof NavNonMotorDataInfo) {
				NavNonMotorRouteData mainRouteData = ((NavNonMotorDataInfo)val$navRouteDataInfo).getMainRouteData();
				if (mainRouteData == null) {
					return;
				}
				this$0.onNavInfoUpdatedOnUi(mainRouteData);
				return;
			}

			// Any other NavRouteDataInfo type, including null, is ignored.
			if (!(val$navRouteDataInfo instanceof NavDriveDataInfo)) {
				return;
			}
			NavDriveDataInfo navDataInfo = (NavDriveDataInfo)val$navRouteDataInfo;
			// A null or empty route list also leaves the UI unchanged.
			if (navDataInfo.getRouteDataList() == null) {
				return;
			}
			if (navDataInfo.getRouteDataList().isEmpty()) {
				return;
			}
			// Any exception from the handlers is swallowed, so a bad update does not propagate out
			// of this UI-thread task.
			this$0.onDriveNavInfoUpdatedOnUi((NavDriveRouteData)navDataInfo.getRouteDataList().get(0));
		} catch (Exception ignored) {
		}
	}

}
