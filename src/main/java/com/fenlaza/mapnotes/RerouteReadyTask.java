/*
 * Applies a reroute on the UI thread. It swaps the drawn route line for the new points, clears the
 * rerouting flag, passes the active points to RiderNav and logs the distance and time.
 */
package com.fenlaza.mapnotes;

import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

class RerouteReadyTask implements Runnable {
    final MainActivity activity;
    final int distance;
    final int duration;
    final ReroutePlanCallback parent;
    final List pts;
    RerouteReadyTask(ReroutePlanCallback callback, List pts, int distance, int duration) {
        this.parent = callback;
        this.pts = pts;
        this.distance = distance;
        this.duration = duration;
        activity = this.parent.activity;
    }

    public void run() {
        // With fewer than two points, the old navPts and polyline stay in place.
        if (pts != null && pts.size() >= 2) {
            activity.navPts = pts;
            try {
                // The old line is hidden and removed before the new one is added, so one route
                // line remains. A drawing failure is ignored after navPts has already been set.
                if (activity.navPolyline != null) {
                    activity.navPolyline.setVisible(false);
                    activity.navPolyline.remove();
                }
                activity.navPolyline = activity.aMap.addPolyline(
                    (new PolylineOptions()).addAll(pts).width(activity.dp(6)).color(0xff1677ff));
            }
            catch (Exception exception) { }
        }
        activity.rerouting = false;
        // Navigation follows the drawn route, the old one when the points were rejected above.
        RiderNav.setPoints(activity.navPts);
        // Distance is divided as a double and duration as an int, so 12500 and 1530 read as 12.5
        // and 25.
        activity.appendDiag("\u91cd\u65b0\u89c4\u5212\u8def\u7ebf: " + distance / 1000D + "\u516c\u91cc " + "\u7ea6" + duration / 60 + "\u5206\u949f");
    }
}
