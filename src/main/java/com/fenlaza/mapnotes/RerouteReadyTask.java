package com.fenlaza.mapnotes;

import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;

class RerouteReadyTask implements Runnable {
    final MainActivity activity;
    final int distance;
    final int duration;
    final ReroutePlanCallback parent;
    final List pts;
    RerouteReadyTask(ReroutePlanCallback callback, List list, int i, int j) {
        this.parent = callback;
        pts = list;
        distance = i;
        duration = j;
        activity = this.parent.activity;
    }

    /**
     * Runs on the UI thread.
     */
    public void run() {
        // Fewer than two points cannot form a line, so the existing polyline stays.
        if (pts != null && pts.size() >= 2) {
            activity.navPts = pts;
            try {
                // Hide and remove the old line before adding the new one, so only one route is
                // drawn.
                if (activity.navPolyline != null) {
                    activity.navPolyline.setVisible(false);
                    activity.navPolyline.remove();
                }
                activity.navPolyline = activity.aMap.addPolyline(
                    (new PolylineOptions()).addAll(pts).width(activity.dp(6)).color(0xff1677ff));
            }
            catch (Exception exception) { }
        }
        // The flag is cleared even when the points were rejected above.
        activity.rerouting = false;
        // Navigation follows the drawn route, the old one when the points were rejected above.
        RiderNav.setPoints(activity.navPts);
        StringBuilder stringbuilder = (new StringBuilder()).append("\u91cd\u65b0\u89c4\u5212\u8def\u7ebf: ");
        // Metres to kilometres and seconds to whole minutes: 12345 and 754 give 12.345 and 12.
        double d = (double)distance / 1000D;
        String s = stringbuilder.append(d).append("\u516c\u91cc ").append("\u7ea6").append(duration / 60).append("\u5206\u949f").toString();
        activity.appendDiag(s);
    }
}
