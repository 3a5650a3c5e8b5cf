/*
 * Collects a route request's start, end, waypoints and options through chained setters, then build
 * wraps them in a Requester with the travel mode read at construction. Each setter stores its
 * argument and returns this builder, so calls chain in any order and a later call replaces an
 * earlier one. ObjectFactory passes an empty Bundle when it gets none, and the travel mode lookup
 * then sees 0.
 */
package com.tencent.navix.core.common.builders;

import android.os.Bundle;

import com.tencent.navix.api.model.NavEnum;
import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.api.plan.RoutePlanOptions;
import com.tencent.navix.api.plan.RoutePlanRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a route request for the travel mode the factory was asked for, the int "travel_mode" of
 * its bundle (driving when absent).
 */
public class RoutePlanRequesterBuilder implements RoutePlanRequester.Builder {
    private final NavRouteReqParam.TravelMode travelMode;
    private NavSearchPoint start;
    private NavSearchPoint end;
    /**
     * Defaults to an empty list, so a request made without waypoints still holds a non-null list;
     * wayPoints(null) replaces it with null.
     */
    private List<NavSearchPoint> wayPoints = new ArrayList<>();
    private RoutePlanOptions options;

    public RoutePlanRequesterBuilder(Bundle bundle) {
        travelMode = NavEnum.asEnum(NavRouteReqParam.TravelMode.values(), bundle.getInt("travel_mode"));
    }

    @Override
    public RoutePlanRequester.Builder start(NavSearchPoint point) {
        start = point;
        return this;
    }

    @Override
    public RoutePlanRequester.Builder end(NavSearchPoint point) {
        end = point;
        return this;
    }

    @Override
    public RoutePlanRequester.Builder wayPoints(List<NavSearchPoint> points) {
        wayPoints = points;
        return this;
    }

    @Override
    public RoutePlanRequester.Builder options(RoutePlanOptions routePlanOptions) {
        options = routePlanOptions;
        return this;
    }

    @Override
    public Object build() {
        // Each call makes a new plan that holds the current start, end and waypoint list object,
        // with an empty routes list; a start or end never set stays null.
        return new Requester(travelMode, options, new NavRoutePlan<>(start, end, wayPoints));
    }

    /** A route request; its plan holds the end points, and the routes once a navigator planned them. */
    public static class Requester implements RoutePlanRequester {
        public final NavRouteReqParam.TravelMode travelMode;
        public final RoutePlanOptions options;
        /**
         * Typed by Object, so the routes of any travel mode fit.
         */
        private final NavRoutePlan<Object> plan;

        Requester(NavRouteReqParam.TravelMode travelMode, RoutePlanOptions options, NavRoutePlan<Object> plan) {
            this.travelMode = travelMode;
            this.options = options;
            this.plan = plan;
        }

        @Override
        public NavRoutePlan<Object> obtainRoutePlan() {
            return plan;
        }
    }
}
