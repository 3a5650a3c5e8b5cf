/*
 * Wraps a JCWaypointRerouteParam as a reroute request that replaces only the waypoints. The
 * builder converts API search points into the struct through SearchPointConverter.toJcePoints, and
 * build wraps it. getData returns that struct, and getReasonEnum maps reroute_reason_ to a
 * RequestReason.
 */
package com.tencent.navix.core.reroute;

import com.qq.taf.jce.JceStruct;
import com.tencent.navix.api.model.NavEnum;
import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.core.common.SearchPointConverter;
import com.tencent.navix.core.common.jce.navcore.JCWaypointRerouteParam;

import java.util.List;

public class WaypointRerouteReqParam extends NavRerouteReqParam {

    public JCWaypointRerouteParam param;

    public WaypointRerouteReqParam(JCWaypointRerouteParam param) {
        this.param = param;
    }

    /**
     * Valid only with a non-null, non-empty waypoint list; no destination is involved.
     */
    @Override
    public boolean checkValid() {
        return param.waypoints_ != null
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

    public static class WaypointBuilder implements WaypointParamBuilder {

        public JCWaypointRerouteParam param;

        public WaypointBuilder() {
            param = new JCWaypointRerouteParam();
        }

        /**
         * Each call replaces any earlier list rather than appending to it, and passes null as the
         * converter's second argument.
         */
        @Override
        public WaypointParamBuilder waypoint(List<NavSearchPoint> waypoints) {
            param.waypoints_ = SearchPointConverter.toJcePoints(waypoints, null);
            return this;
        }

        @Override
        public NavRerouteReqParam build() {
            return new WaypointRerouteReqParam(param);
        }
    }
}
