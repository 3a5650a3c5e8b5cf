package com.tencent.navix.core.common;

import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps each API type the SDK is asked for to the class that implements it. An implementation has
 * a public constructor taking the request's Bundle, or none.
 */
public final class ObjectFactory {
    public static boolean useSharedMap;

    private static final Map<String, String> IMPLS = new HashMap<>();

    static {
        IMPLS.put("com.tencent.navix.api.navigator.NavigatorRide", "com.tencent.navix.core.ride.NavigatorRideEngine");
        IMPLS.put("com.tencent.navix.api.navigator.NavigatorWalk", "com.tencent.navix.core.ride.NavigatorRideEngine");
        IMPLS.put("com.tencent.navix.api.plan.RoutePlanRequester$Builder", "com.tencent.navix.core.common.builders.RoutePlanRequesterBuilder");
        IMPLS.put("com.tencent.navix.api.plan.RideRoutePlanOptions$Builder", "com.tencent.navix.core.common.builders.RideOptionsBuilder");
        IMPLS.put("com.tencent.navix.api.plan.WalkRoutePlanOptions$Builder", "com.tencent.navix.core.common.builders.WalkOptionsBuilder");
        IMPLS.put("com.tencent.navix.api.plan.DriveRoutePlanOptions$TruckOptions$Builder", "com.tencent.navix.core.common.builders.TruckOptionsBuilder");
        IMPLS.put("com.tencent.navix.api.model.NavRerouteReqParam$RefreshParamBuilder", "com.tencent.navix.core.reroute.RefreshRerouteReqParam$RefreshBuilder");
        IMPLS.put("com.tencent.navix.api.model.NavRerouteReqParam$OffCourseParamBuilder", "com.tencent.navix.core.reroute.OffCourseRerouteReqParam$OffCourseBuilder");
        IMPLS.put("com.tencent.navix.api.model.NavRerouteReqParam$DestinationParamBuilder", "com.tencent.navix.core.reroute.DestinationRerouteReqParam$DestinationBuilder");
        IMPLS.put("com.tencent.navix.api.model.NavRerouteReqParam$WaypointParamBuilder", "com.tencent.navix.core.reroute.WaypointRerouteReqParam$WaypointBuilder");
        IMPLS.put("com.tencent.navix.api.model.NavRerouteReqParam$DestAndWaypointParamBuilder", "com.tencent.navix.core.reroute.DestAndWaypointRerouteReqParam$DestAndWaypointBuilder");
        IMPLS.put("com.tencent.navix.api.model.NavRerouteReqParam$SearchPreferenceParamBuilder", "com.tencent.navix.core.reroute.SearchPreferenceRerouteReqParam$SearchPreferenceBuilder");
        IMPLS.put("com.tencent.navix.api.model.NavRerouteReqParam$SwitchParallelRoadParamBuilder", "com.tencent.navix.core.reroute.SwitchParallelRoadRerouteReqParam$SwitchParallelRoadBuilder");
        IMPLS.put("com.tencent.navix.api.model.NavRerouteReqParam$RestoreParamBuilder", "com.tencent.navix.core.reroute.RestoreRouteReqParam$RestoreBuilder");
    }

    private ObjectFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> cls, Bundle bundle, Object... args) {
        String impl = IMPLS.get(cls.getName());
        if (impl == null) {
            throw new IllegalArgumentException("no implementation for " + cls.getName());
        }
        try {
            Class<?> c = Class.forName(impl);
            for (Constructor<?> ctor : c.getConstructors()) {
                Class<?>[] p = ctor.getParameterTypes();
                if (p.length == 1 && p[0] == Bundle.class) {
                    return (T) ctor.newInstance(bundle == null ? new Bundle() : bundle);
                }
            }
            return (T) c.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + impl, e);
        }
    }
}
