/*
 * Holds report options as a string map that is filled fluently; Companion.obtainOptions returns a
 * new Options on each call.
 */
package com.tencent.gaya.foundation.api.comps.monitor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Report settings of an SDK: the extra parameters sent with each report.
 */
public final class SDKReport {
    private SDKReport() {
    }

    public static final class Companion {
        private Companion() {
        }

        public static Options obtainOptions() {
            return new Options();
        }
    }

    public static final class Options {
        /**
         * Insertion order is kept; putting an existing key again replaces its value but keeps its
         * original position.
         */
        public final Map<String, String> extraParams = new LinkedHashMap<>();

        public Options extraParams(String key, String value) {
            extraParams.put(key, value);
            return this;
        }
    }
}
