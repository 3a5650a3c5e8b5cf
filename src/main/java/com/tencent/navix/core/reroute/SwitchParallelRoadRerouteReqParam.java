/*
 * Wraps a JCSwitchParallelRoadRerouteParam as a reroute request for switching to a parallel road.
 * The builder copies the caller's user hint type into the struct, and build wraps that struct.
 * getReasonEnum maps the struct's reroute_reason_ through NavEnum.asEnum.
 */
package com.tencent.navix.core.reroute;

import com.qq.taf.jce.JceStruct;
import com.tencent.navix.api.model.NavEnum;
import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.core.common.jce.navcore.JCSwitchParallelRoadRerouteParam;

public class SwitchParallelRoadRerouteReqParam extends NavRerouteReqParam {

    public JCSwitchParallelRoadRerouteParam param;

    public SwitchParallelRoadRerouteReqParam(JCSwitchParallelRoadRerouteParam param) {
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
     * Always true; user_hint_type_ is not range-checked.
     */
    @Override
    public boolean checkValid() {
        return true;
    }

    public static class SwitchParallelRoadBuilder implements SwitchParallelRoadParamBuilder {

        public JCSwitchParallelRoadRerouteParam param;

        public SwitchParallelRoadBuilder() {
            param = new JCSwitchParallelRoadRerouteParam();
        }

        /**
         * Stores the value unchanged, so any int, including a negative one, reaches the struct.
         */
        @Override
        public SwitchParallelRoadParamBuilder userHintType(int userHintType) {
            param.user_hint_type_ = userHintType;
            return this;
        }

        @Override
        public NavRerouteReqParam build() {
            return new SwitchParallelRoadRerouteReqParam(param);
        }
    }
}
