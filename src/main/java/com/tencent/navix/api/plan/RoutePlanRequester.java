/*
 * Describes a route plan request: a Builder collects start, end, waypoints and plan options, and
 * the resulting requester yields a NavRoutePlan. The Companion supplies a Builder for a given
 * travel mode from the SDK's object lookup.
 */
package com.tencent.navix.api.plan;

import android.os.Bundle;

import com.tencent.gaya.framework.interfaces.IBuilder;
import com.tencent.navix.api.NavigatorZygote;
import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.api.model.NavSearchPoint;

import java.util.List;

public interface RoutePlanRequester {

    public interface Builder extends IBuilder {
        /**
         * build is declared to return Object, so callers have to cast its result.
         */
        @Override
        Object build();

        Builder end(NavSearchPoint navSearchPoint);

        Builder options(RoutePlanOptions routePlanOptions);

        Builder start(NavSearchPoint navSearchPoint);

        Builder wayPoints(List<NavSearchPoint> list);
    }

    NavRoutePlan<?> obtainRoutePlan();

    public static class Companion {
        public static Builder newBuilder(NavRouteReqParam.TravelMode mode) {
            Bundle bundle = new Bundle();
            // The mode is passed as its int value under the travel_mode key, and the builder comes
            // from NavigatorZygote using its stored application context.
            bundle.putInt("travel_mode", mode.asValue());
            return NavigatorZygote.with(NavigatorZygote.applicationContext).object(Builder.class, bundle);
        }
    }
}
