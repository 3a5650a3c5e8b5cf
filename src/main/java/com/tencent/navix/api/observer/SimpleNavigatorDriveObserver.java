package com.tencent.navix.api.observer;

import com.tencent.navix.api.model.NavDriveDataInfo;
import com.tencent.navix.api.model.NavDriveRouteData;
import com.tencent.navix.api.model.NavDriveRoutePlan;
import com.tencent.navix.api.model.NavLaneInfo;
import com.tencent.navix.api.model.NavParallelRoadStatus;
import com.tencent.navix.api.model.NavRecommendRouteInfo;

import java.util.List;

/**
 * A drive navigator observer that does nothing; subclasses override what they need. Beside the
 * common events it hears the drive ones: the main route switch, a recommended route, the lane
 * guide, the parallel road and the routes' traffic.
 */
public class SimpleNavigatorDriveObserver implements BaseNavigatorObserver<NavDriveDataInfo, NavDriveRoutePlan> {
    public void onMainRouteDidChange(String routeId, int reason) {
    }

    public void onRecommendRouteInfo(NavRecommendRouteInfo info) {
    }

    public void onWillShowLaneGuide(NavLaneInfo info) {
    }

    public void onHideLaneGuide() {
    }

    public void onUpdateParallelRoad(NavParallelRoadStatus status) {
    }

    public void onUpdateRouteTraffic(List<NavDriveRouteData> list) {
    }
}
