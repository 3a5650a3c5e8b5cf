/*
 * Wraps a JCRestoreRouteRerouteParam as a request to restore a route, identified by a route id and
 * a web service request id, plus a destination that checkValid does not require. The builder
 * writes these into one struct and build wraps it. checkValid needs both ids, getData returns the
 * struct, and getReasonEnum maps reroute_reason_ to a RequestReason.
 */
package com.tencent.navix.core.reroute;

import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.navix.api.model.NavEnum;
import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.core.common.SearchPointConverter;
import com.tencent.navix.core.common.jce.navcore.JCRestoreRouteRerouteParam;

public class RestoreRouteReqParam extends NavRerouteReqParam {

    public JCRestoreRouteRerouteParam param;

    public RestoreRouteReqParam(JCRestoreRouteRerouteParam param) {
        this.param = param;
    }

    /**
     * TextUtils.isEmpty treats null and an empty string alike, so both ids must be set and
     * non-empty. dest_ is not checked.
     */
    @Override
    public boolean checkValid() {
        return !TextUtils.isEmpty(param.route_id_) && !TextUtils.isEmpty(param.ws_request_id_);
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
     * The ids are stored exactly as given and are not checked until checkValid. build shares the
     * struct without copying it.
     */
    public static class RestoreBuilder implements RestoreParamBuilder {

        public JCRestoreRouteRerouteParam param;

        public RestoreBuilder() {
            param = new JCRestoreRouteRerouteParam();
        }

        @Override
        public RestoreParamBuilder dest(NavSearchPoint dest) {
            param.dest_ = SearchPointConverter.toJcePoint(dest);
            return this;
        }

        @Override
        public RestoreParamBuilder routeId(String routeId) {
            param.route_id_ = routeId;
            return this;
        }

        @Override
        public RestoreParamBuilder webServiceRequestId(String webServiceRequestId) {
            param.ws_request_id_ = webServiceRequestId;
            return this;
        }

        @Override
        public NavRerouteReqParam build() {
            return new RestoreRouteReqParam(param);
        }
    }
}
