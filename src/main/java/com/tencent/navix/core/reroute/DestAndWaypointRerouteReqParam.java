/*
 * Wraps a JCDestAndWaypointRerouteParam as a reroute request that changes both the destination and
 * the waypoints. Its builder converts API search points into the struct, and build wraps that same
 * struct instance. getData returns the struct, and getReasonEnum turns its numeric reroute_reason_
 * into a RequestReason through NavEnum.asEnum.
 */
package com.tencent.navix.core.reroute;

import com.qq.taf.jce.JceStruct;
import com.tencent.navix.api.model.NavEnum;
import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.core.common.SearchPointConverter;
import com.tencent.navix.core.common.jce.navcore.JCDestAndWaypointRerouteParam;

import java.util.List;

public class DestAndWaypointRerouteReqParam extends NavRerouteReqParam {

    public JCDestAndWaypointRerouteParam param;

    public DestAndWaypointRerouteReqParam(JCDestAndWaypointRerouteParam param) {
        this.param = param;
    }

    /**
     * Valid only when a destination is set and the waypoint list is non-empty; a null or empty
     * list fails.
     */
    @Override
    public boolean checkValid() {
        return param.dest_ != null
                && param.waypoints_ != null
                && param.waypoints_.size() > 0;
    }

    @Override
    public JceStruct getData() {
        return param;
    }

    @Override
    public NavRouteReqParam.RequestReason getReasonEnum() {
        return NavEnum.asEnum(NavRouteReqParam.RequestReason.values(), param.reroute_reason_);
    }

    /**
     * Holds one struct created in the constructor, and build does not copy it. A setter called
     * after build therefore changes the request already built, and two build calls return wrappers
     * over the same struct. No builder method sets reroute_reason_.
     */
    public static class DestAndWaypointBuilder implements DestAndWaypointParamBuilder {

        public JCDestAndWaypointRerouteParam param;

        public DestAndWaypointBuilder() {
            param = new JCDestAndWaypointRerouteParam();
        }

        @Override
        public DestAndWaypointParamBuilder dest(NavSearchPoint dest) {
            param.dest_ = SearchPointConverter.toJcePoint(dest);
            return this;
        }

        @Override
        public DestAndWaypointParamBuilder waypoint(List<NavSearchPoint> waypoints) {
            param.waypoints_ = SearchPointConverter.toJcePoints(waypoints, null);
            return this;
        }

        @Override
        public NavRerouteReqParam build() {
            return new DestAndWaypointRerouteReqParam(param);
        }
    }

}
