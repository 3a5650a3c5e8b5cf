/*
 * Two fluent option holders: GlobalOptions carries the mode and the report and net settings, and
 * BizOptionsBuilder carries one biz id and its file options. Each is made through its static
 * create, starts with defaults, and has setters that return this.
 */
package com.tencent.gaya.framework;

import com.tencent.gaya.foundation.api.comps.monitor.SDKReport;
import com.tencent.gaya.foundation.api.comps.service.net.NetConfig;
import com.tencent.gaya.foundation.api.comps.tools.SDKFileFinder;
import com.tencent.gaya.foundation.api.comps.tools.files.FileFinder;

/**
 * The options an SDK is built with: global ones, and those of its biz id.
 */
public final class SDKOptions {
    private SDKOptions() {
    }

    public enum SDKMode {
        MODE_DEBUG, MODE_RELEASE
    }

    public static final class GlobalOptions {
        /**
         * Release mode unless mode() is called.
         */
        public SDKMode mode = SDKMode.MODE_RELEASE;
        /**
         * Each GlobalOptions gets its own new report and net options, so separate instances share
         * no maps.
         */
        public SDKReport.Options reportOptions = SDKReport.Companion.obtainOptions();
        public NetConfig.Options netOptions = NetConfig.Companion.newOptions();

        private GlobalOptions() {
        }

        public static GlobalOptions create() {
            return new GlobalOptions();
        }

        public GlobalOptions mode(SDKMode mode) {
            this.mode = mode;
            return this;
        }

        public GlobalOptions reportOptions(SDKReport.Options reportOptions) {
            this.reportOptions = reportOptions;
            return this;
        }

        public GlobalOptions netOptions(NetConfig.Options netOptions) {
            this.netOptions = netOptions;
            return this;
        }
    }

    public static final class BizOptionsBuilder {
        /**
         * Fixed at create and never changed afterwards.
         */
        public final int bizId;
        public SDKFileFinder.Options fileOptions = SDKFileFinder.Companion.newOptions();

        private BizOptionsBuilder(int bizId) {
            this.bizId = bizId;
        }

        public static BizOptionsBuilder create(int bizId) {
            return new BizOptionsBuilder(bizId);
        }

        public BizOptionsBuilder fileOptions(SDKFileFinder.Options fileOptions) {
            this.fileOptions = fileOptions;
            return this;
        }

        /**
         * Passes the request to fileOptions; SDKFileFinder.Options answers only DIR_NAME and gives
         * null for any other attribute.
         */
        public String getStringValue(FileFinder.Options.Attribute attribute) {
            return fileOptions.getStringValue(attribute);
        }
    }
}
