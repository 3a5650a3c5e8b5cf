/*
 * Wraps a JCRefreshRerouteParam as a reroute request with no caller inputs. The builder only
 * creates the struct and build wraps it. getData returns that struct, and getReasonEnum converts
 * its reroute_reason_ through NavEnum.asEnum.
 */
package com.tencent.navix.core.reroute;

import com.qq.taf.jce.JceStruct;
import com.tencent.navix.api.model.NavEnum;
import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.core.common.jce.navcore.JCRefreshRerouteParam;

public class RefreshRerouteReqParam extends NavRerouteReqParam {

    public JCRefreshRerouteParam param;

    public RefreshRerouteReqParam(JCRefreshRerouteParam param) {
        this.param = param;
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
     * Always true, since nothing in the struct is checked.
     */
    @Override
    public boolean checkValid() {
        return true;
    }

    /**
     * Every build call wraps the same struct instance made in the constructor.
     */
    public static class RefreshBuilder implements RefreshParamBuilder {

        public JCRefreshRerouteParam param;

        public RefreshBuilder() {
            param = new JCRefreshRerouteParam();
        }

        @Override
        public NavRerouteReqParam build() {
            return new RefreshRerouteReqParam(param);
        }
    }
}
