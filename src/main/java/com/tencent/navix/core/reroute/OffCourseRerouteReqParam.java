/*
 * Wraps a JCOffCourseRerouteParam as a reroute request whose builder takes no inputs: build wraps
 * a freshly constructed struct. checkValid always passes, getData hands back the struct, and
 * getReasonEnum maps its reroute_reason_ to a RequestReason via NavEnum.asEnum.
 */
package com.tencent.navix.core.reroute;

import com.qq.taf.jce.JceStruct;
import com.tencent.navix.api.model.NavEnum;
import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.core.common.jce.navcore.JCOffCourseRerouteParam;

public class OffCourseRerouteReqParam extends NavRerouteReqParam {

    public JCOffCourseRerouteParam param;

    public OffCourseRerouteReqParam(JCOffCourseRerouteParam param) {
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
     * Always true: no field is checked, so a struct left at its defaults is accepted.
     */
    @Override
    public boolean checkValid() {
        return true;
    }

    public static class OffCourseBuilder implements OffCourseParamBuilder {

        public JCOffCourseRerouteParam param;

        public OffCourseBuilder() {
            param = new JCOffCourseRerouteParam();
        }

        @Override
        public NavRerouteReqParam build() {
            return new OffCourseRerouteReqParam(param);
        }
    }
}
