/*
 * Wraps a JCDestinationRerouteParam as a reroute request for a new destination. The builder
 * converts a NavSearchPoint into the struct's dest_, and build wraps that struct. The request
 * exposes the struct through getData and reports its reroute_reason_ as a RequestReason.
 */
package com.tencent.navix.core.reroute;

import com.qq.taf.jce.JceStruct;
import com.tencent.navix.api.model.NavEnum;
import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.core.common.SearchPointConverter;
import com.tencent.navix.core.common.jce.navcore.JCDestinationRerouteParam;

public class DestinationRerouteReqParam extends NavRerouteReqParam {

    public JCDestinationRerouteParam param;

    public DestinationRerouteReqParam(JCDestinationRerouteParam param) {
        this.param = param;
    }

    /**
     * Valid only when dest_ is non-null; the reason and any other fields are not checked.
     */
    @Override
    public boolean checkValid() {
        return param.dest_ != null;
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
     * build passes its own struct without copying, so later dest calls also change requests
     * already built from this builder.
     */
    public static class DestinationBuilder implements DestinationParamBuilder {

        public JCDestinationRerouteParam param;

        public DestinationBuilder() {
            param = new JCDestinationRerouteParam();
        }

        @Override
        public DestinationParamBuilder dest(NavSearchPoint dest) {
            param.dest_ = SearchPointConverter.toJcePoint(dest);
            return this;
        }

        @Override
        public NavRerouteReqParam build() {
            return new DestinationRerouteReqParam(param);
        }
    }
}
