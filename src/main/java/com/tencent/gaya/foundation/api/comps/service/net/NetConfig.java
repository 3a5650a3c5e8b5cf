package com.tencent.gaya.foundation.api.comps.service.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Net settings of an SDK: the flow rules name the traffic tag of each URL part.
 */
public final class NetConfig {
    private NetConfig() {
    }

    public static final class Companion {
        private Companion() {
        }

        public static Options newOptions() {
            return new Options();
        }
    }

    public static final class Options {
        public final Map<String, String> flowRules = new LinkedHashMap<>();

        public Options addNetFlowRule(String urlPart, String tag) {
            flowRules.put(urlPart, tag);
            return this;
        }
    }
}
