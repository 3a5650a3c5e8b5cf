/*
 * Wraps a JCSearchPreferenceRerouteParam as a reroute request that changes route preferences. Each
 * builder method stores its boolean flag as 1 or 0 in its own struct field, and build wraps that
 * struct. checkValid accepts any combination, including preferHighway and avoidHighway both set to
 * true.
 */
package com.tencent.navix.core.reroute;

import com.qq.taf.jce.JceStruct;
import com.tencent.navix.api.model.NavEnum;
import com.tencent.navix.api.model.NavRerouteReqParam;
import com.tencent.navix.api.model.NavRouteReqParam;
import com.tencent.navix.core.common.jce.navcore.JCSearchPreferenceRerouteParam;

public class SearchPreferenceRerouteReqParam extends NavRerouteReqParam {

    public JCSearchPreferenceRerouteParam param;

    public SearchPreferenceRerouteReqParam(JCSearchPreferenceRerouteParam param) {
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
     * Always true, so no combination of flags is rejected here.
     */
    @Override
    public boolean checkValid() {
        return true;
    }

    /**
     * Flags that are never set keep the struct's own defaults, and setting a flag twice keeps the
     * last value. build passes the struct itself, not a copy.
     */
    public static class SearchPreferenceBuilder implements SearchPreferenceParamBuilder {

        public JCSearchPreferenceRerouteParam param;

        public SearchPreferenceBuilder() {
            param = new JCSearchPreferenceRerouteParam();
        }

        @Override
        public SearchPreferenceParamBuilder preferHighway(boolean prefer) {
            param.highway_ = prefer ? 1 : 0;
            return this;
        }

        @Override
        public SearchPreferenceParamBuilder preferBigRoad(boolean prefer) {
            param.big_road_ = prefer ? 1 : 0;
            return this;
        }

        @Override
        public SearchPreferenceParamBuilder preferShortTime(boolean prefer) {
            param.short_time_ = prefer ? 1 : 0;
            return this;
        }

        @Override
        public SearchPreferenceParamBuilder avoidHighway(boolean avoid) {
            param.no_highway_ = avoid ? 1 : 0;
            return this;
        }

        @Override
        public SearchPreferenceParamBuilder avoidToll(boolean avoid) {
            param.no_toll_ = avoid ? 1 : 0;
            return this;
        }

        /**
         * Writes the traffic_ field: avoid true stores 1 and false stores 0, like the other flags.
         */
        @Override
        public SearchPreferenceParamBuilder avoidTraffic(boolean avoid) {
            param.traffic_ = avoid ? 1 : 0;
            return this;
        }

        @Override
        public NavRerouteReqParam build() {
            return new SearchPreferenceRerouteReqParam(param);
        }
    }
}
