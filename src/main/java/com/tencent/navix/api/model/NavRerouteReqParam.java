/*
 * Describes one reroute request by what it carries: a validity check, the JCE struct for the nav
 * core and the request reason. Callers never subclass it; newBuilder asks NavigatorZygote for an
 * instance of the chosen nested builder interface. That builder's setters return the same builder
 * for chaining until build yields the request. ObjectFactory's table maps each of the eight
 * builder interfaces here to a class in com.tencent.navix.core.reroute.
 */
package com.tencent.navix.api.model;

import com.qq.taf.jce.JceStruct;
import com.tencent.navix.api.NavigatorZygote;

import java.util.List;

/**
 * A request to plan the current navigation's route again, made by one of the nested builders:
 * {@code NavRerouteReqParam.newBuilder(RefreshParamBuilder.class).build()}.
 */
public abstract class NavRerouteReqParam {

    public abstract boolean checkValid();

    public abstract JceStruct getData();

    public abstract NavRouteReqParam.RequestReason getReasonEnum();

    /**
     * T has no bound, so the compiler accepts any class here; only the nested builder interfaces
     * below have entries in ObjectFactory's table.
     */
    public static <T> T newBuilder(Class<T> builderClass) {
        return NavigatorZygote.with(NavigatorZygote.applicationContext).object(builderClass);
    }

    /**
     * The refresh and off-course builders take no input, so build alone makes the request.
     */
    public interface RefreshParamBuilder {
        NavRerouteReqParam build();
    }

    public interface OffCourseParamBuilder {
        NavRerouteReqParam build();
    }

    public interface DestinationParamBuilder {
        DestinationParamBuilder dest(NavSearchPoint dest);

        NavRerouteReqParam build();
    }

    public interface WaypointParamBuilder {
        WaypointParamBuilder waypoint(List<NavSearchPoint> waypoints);

        NavRerouteReqParam build();
    }

    public interface DestAndWaypointParamBuilder {
        DestAndWaypointParamBuilder dest(NavSearchPoint dest);

        DestAndWaypointParamBuilder waypoint(List<NavSearchPoint> waypoints);

        NavRerouteReqParam build();
    }

    /**
     * Six independent boolean setters; each call sets one flag and returns this builder, so
     * several preferences chain before one build.
     */
    public interface SearchPreferenceParamBuilder {
        SearchPreferenceParamBuilder preferHighway(boolean prefer);

        SearchPreferenceParamBuilder preferBigRoad(boolean prefer);

        SearchPreferenceParamBuilder preferShortTime(boolean prefer);

        SearchPreferenceParamBuilder avoidHighway(boolean avoid);

        SearchPreferenceParamBuilder avoidToll(boolean avoid);

        SearchPreferenceParamBuilder avoidTraffic(boolean avoid);

        NavRerouteReqParam build();
    }

    public interface SwitchParallelRoadParamBuilder {
        SwitchParallelRoadParamBuilder userHintType(int userHintType);

        NavRerouteReqParam build();
    }

    public interface RestoreParamBuilder {
        RestoreParamBuilder dest(NavSearchPoint dest);

        RestoreParamBuilder routeId(String routeId);

        RestoreParamBuilder webServiceRequestId(String webServiceRequestId);

        NavRerouteReqParam build();
    }
}
