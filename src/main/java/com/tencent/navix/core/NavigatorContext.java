/*
 * Holds the process-wide navigation SDK context. It is a lazily created singleton that, once
 * initConfig gets a privacy-agreed config, fills in a missing developer key and device id and
 * builds the shared SDK business object. From that object it assembles the AppInfo and LogConfig
 * that other code reads through the getters. It then hands them to logging, reporting, crash
 * reporting, location setup, authorization and cloud control in a fixed order. The business
 * context and version getters dereference state set only by initConfig, so they must not run
 * before it.
 */
package com.tencent.navix.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.gaya.foundation.api.comps.models.SDKInfo;
import com.tencent.gaya.foundation.api.comps.monitor.SDKCrashMonitor;
import com.tencent.gaya.foundation.api.comps.monitor.SDKReport;
import com.tencent.gaya.foundation.api.comps.service.net.NetConfig;
import com.tencent.gaya.foundation.api.comps.tools.SDKAndroidTools;
import com.tencent.gaya.foundation.api.comps.tools.SDKCloudControl;
import com.tencent.gaya.foundation.api.comps.tools.SDKFileFinder;
import com.tencent.gaya.framework.BizContext;
import com.tencent.gaya.framework.SDKBizObject;
import com.tencent.gaya.framework.SDKOptions;
import com.tencent.gaya.framework.tools.ReflectTool;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.navix.api.NavigatorConfig;
import com.tencent.navix.api.NavigatorZygote;
import com.tencent.navix.core.auth.AuthManager;
import com.tencent.navix.core.common.TrafficSettings;
import com.tencent.navix.core.common.ObjectFactory;
import com.tencent.navix.core.common.jce.navcore.AppInfo;
import com.tencent.navix.core.common.jce.navcore.JCUrlConfig;
import com.tencent.navix.core.common.jce.navcore.LogConfig;
import com.tencent.navix.core.common.jce.navcore.LogEvent;
import com.tencent.navix.core.common.logevent.LogOverflowHandler;
import com.tencent.navix.core.common.reporter.NavReporter;
import com.tencent.navix.core.context.NavContext;
import com.tencent.navix.core.crashreport.CrashReporter;
import com.tencent.navix.core.util.LogInitializer;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class NavigatorContext implements com.tencent.navix.api.NavigatorContext, NavContext {
    /**
     * Built once in the static block and copied into AppInfo, report params, crash reporting and
     * cloud control, so all of them carry the same string.
     */
    private static final String SDK_VERSION;
    /**
     * Volatile so that the double-checked locking in share publishes a fully constructed instance
     * to other threads.
     */
    private static volatile NavigatorContext instance;
    /**
     * Read from NavigatorZygote at construction, so NavigatorZygote.applicationContext should
     * already be set by the first share call; otherwise this stays null.
     */
    private final Context applicationContext;
    @Keep
    private NavigatorConfig navigatorConfig;
    /**
     * mAppInfo, mBizObject and mLogConfig stay null until initConfig assigns them.
     */
    private AppInfo mAppInfo;
    private SDKBizObject mBizObject;
    private LogConfig mLogConfig;
    private SDKCrashMonitor mSdkCrashMonitor;

    static {
        // Optional BuildConfig classes are looked up by reflection; if a class or its GIT_COMMIT
        // field is absent, the exception is swallowed and the value stays empty, so that segment
        // is left out.
        String trackxCommit = "";
        try {
            trackxCommit = (String) ReflectTool.findClass("com.tencent.trackx.publisher.BuildConfig", NavigatorContext.class.getClassLoader()).getField("GIT_COMMIT").get(null);
        } catch (Exception e) {
        }
        String navCommit = "";
        try {
            navCommit = (String) ReflectTool.findClass("com.tencent.map.lssupport.BuildConfig", NavigatorContext.class.getClassLoader()).getField("GIT_COMMIT").get(null);
        } catch (Exception e) {
        }
        // The version starts with fixed release and build segments; if only the trackx commit is
        // found the result ends in .t. plus that commit, and if both are found the .t. segment
        // comes before the .l. one.
        StringBuilder androidVersion = new StringBuilder().append("6.13.0");
        androidVersion.append('_').append("n.").append("dacfe20f").append('.').append("m.").append("4945ddcdb").append('.').append("b.").append("0454c7c");
        if (!TextUtils.isEmpty(trackxCommit)) {
            androidVersion.append('.').append("t.").append(trackxCommit);
        }
        if (!TextUtils.isEmpty(navCommit)) {
            androidVersion.append('.').append("l.").append(navCommit);
        }
        SDK_VERSION = androidVersion.toString();
    }

    private NavigatorContext() {
        this.applicationContext = NavigatorZygote.applicationContext;
    }

    public static NavigatorContext share() {
        // Double-checked locking: the unsynchronized check keeps later calls lock-free, and the
        // second check inside the lock stops two threads that both saw null from creating two
        // instances.
        if (instance == null) {
            synchronized (NavigatorX.class) {
                if (instance == null) {
                    instance = new NavigatorContext();
                }
            }
        }
        return instance;
    }

    @Override
    public <T> T createObject(Class<T> cls) {
        // Passes an empty Bundle and a one-element argument array holding null, not an empty
        // array.
        return ObjectFactory.create(cls, new Bundle(), new Object[]{null});
    }

    @Override
    public <T> T createObject(Class<T> cls, Bundle bundle, Object... args) {
        return ObjectFactory.create(cls, bundle, args);
    }

    @Override
    public AppInfo getAppInfo() {
        return this.mAppInfo;
    }

    @Override
    public Context getApplicationContext() {
        return this.applicationContext;
    }

    @Override
    public BizContext getBizContext() {
        // Throws NullPointerException if called before initConfig, since mBizObject is assigned
        // only there.
        return this.mBizObject.getBizContext();
    }

    @Override
    public NavigatorConfig getConfig() {
        return this.navigatorConfig;
    }

    @Override
    public LogConfig getLogConfig() {
        return this.mLogConfig;
    }

    @Override
    public String getVersion() {
        // Depends on mAppInfo, so it also fails before initConfig has run.
        return this.mAppInfo.sdk_ver_;
    }

    @Keep
    public void initConfig(NavigatorConfig navigatorConfig) {
        // Both checks throw before any state changes, so a rejected config leaves this context and
        // ObjectFactory untouched.
        if (navigatorConfig == null) {
            throw new RuntimeException("NavigatorConfig must NOT be null");
        }
        if (!navigatorConfig.isUserAgreedPrivacy()) {
            throw new RuntimeException("NavigatorConfig must be agreed user's privacy first");
        }
        // Sets a static flag on ObjectFactory, so it affects every later creation through it,
        // including calls from other code.
        ObjectFactory.useSharedMap = navigatorConfig.getExperiment().getUseSharedMap();
        NavigatorConfig resolvedConfig = navigatorConfig;
        // An empty developer key falls back to the TencentMapSDK manifest meta-data, and the
        // config is rebuilt through a builder rather than mutated.
        if (TextUtils.isEmpty(navigatorConfig.getDeveloperKey())) {
            String keyFromManifest = SDKAndroidTools.readManifestMetaData(this.applicationContext, "TencentMapSDK");
            resolvedConfig = NavigatorConfig.builder(navigatorConfig).setDeveloperKey(keyFromManifest).build();
        }
        // Runs on the possibly rebuilt config, so the key fallback is kept; an empty device id is
        // replaced by the map SDK's SUID.
        if (TextUtils.isEmpty(resolvedConfig.getDeviceId())) {
            String deviceId = TencentMapInitializer.getSuid(NavigatorZygote.applicationContext);
            resolvedConfig = NavigatorConfig.builder(resolvedConfig).setDeviceId(deviceId).build();
        }
        // Stored before the steps below so that configLocationService, which reads this field,
        // sees the resolved values.
        this.navigatorConfig = resolvedConfig;
        // The mode follows the experiment debug flag, report options tag every report with key,
        // version and device id, net rules map service URL prefixes to flow labels, and SDK files
        // live under a navix_core directory.
        SDKBizObject bizObject = new SDKBizObject(this.applicationContext, SDKOptions.GlobalOptions.create().mode(resolvedConfig.getExperiment().isDebug() ? SDKOptions.SDKMode.MODE_DEBUG : SDKOptions.SDKMode.MODE_RELEASE).reportOptions(SDKReport.Companion.obtainOptions().extraParams("nav_cm_key", resolvedConfig.getDeveloperKey()).extraParams("nav_cm_ver", SDK_VERSION).extraParams("nav_uid", resolvedConfig.getDeviceId())).netOptions(NetConfig.Companion.newOptions().addNetFlowRule("sdkgw.map.qq.com/nav/route", "nav_nf_route").addNetFlowRule("sdkgw.map.qq.com/nav/walk", "nav_nf_walk").addNetFlowRule("sdkgw.map.qq.com/nav/traffic", "nav_nf_trfc").addNetFlowRule("sdkgw.map.qq.com/nav/trackupload", "nav_nf_track").addNetFlowRule("mvectors.map.qq.com/mdat", "nav_nf_enlarge").addNetFlowRule("apikey.map.qq.com/mkey/index.php/mkey/check", "map_nf_auth").addNetFlowRule("newsso.map.qq.com", "nav_nf_ref_p").addNetFlowRule("guideupload.map.qq.com/mapfilesrv/fileup", "nav_nf_ref_d")), SDKOptions.BizOptionsBuilder.create(2).fileOptions(SDKFileFinder.Companion.newOptions().directoryName("navix_core").autoIndex(false)));
        this.mBizObject = bizObject;
        // Both components come from the business context just built, so mBizObject must be
        // assigned before these lookups.
        SDKFileFinder fileFinder = bizObject.getBizContext().getComponent(SDKFileFinder.class);
        SDKInfo sdkInfo = this.mBizObject.getBizContext().getComponent(SDKInfo.class);
        // TrafficSettings is initialized with the key before its refresh intervals are copied into
        // AppInfo below.
        TrafficSettings.getInstance().init(this.mBizObject.getBizContext(), resolvedConfig.getDeveloperKey());
        this.mAppInfo = new AppInfo();
        // Platform and OS version get the same value; for example, if getSystemVersion yields 13,
        // both become Android13.
        this.mAppInfo.platform_ = "Android" + sdkInfo.getSystemVersion();
        this.mAppInfo.os_ver_ = "Android" + sdkInfo.getSystemVersion();
        this.mAppInfo.sdk_ver_ = SDK_VERSION;
        this.mAppInfo.app_ver_ = sdkInfo.getAppVersion();
        this.mAppInfo.nav_core_path_ = fileFinder.getSdkDirRoot().toPath();
        this.mAppInfo.qimei36_ = "";
        this.mAppInfo.traffic_refresh_interval_ = TrafficSettings.getInstance().getRefreshInterval();
        this.mAppInfo.traffic_refresh_interval_pick_up_500_ = TrafficSettings.getInstance().getPickUp500Interval();
        this.mAppInfo.traffic_refresh_interval_pick_up_1000_ = TrafficSettings.getInstance().getPickUp1000Interval();
        this.mAppInfo.traffic_refresh_interval_pick_up_2000_ = TrafficSettings.getInstance().getPickUp2000Interval();
        // Called only after mAppInfo exists, because createLogConfig reads mAppInfo.debug_events_
        // in release mode.
        this.mLogConfig = createLogConfig(fileFinder, resolvedConfig.getExperiment().isDebug());
        this.mAppInfo.is_agreed_privacy_ = resolvedConfig.isUserAgreedPrivacy();
        this.mAppInfo.device_id_ = resolvedConfig.getDeviceId();
        this.mAppInfo.machine_model_ = resolvedConfig.getDeviceModel();
        this.mAppInfo.developer_key_ = resolvedConfig.getDeveloperKey();
        this.mAppInfo.developer_id_ = AuthManager.getDeveloperId();
        NavigatorConfig.ServiceConfig serviceConfig = resolvedConfig.getServiceConfig();
        // Without a ServiceConfig, url_config keeps whatever default AppInfo gives it.
        if (serviceConfig != null) {
            this.mAppInfo.url_config = new JCUrlConfig(serviceConfig.getDriveRouteUrl(), serviceConfig.getDriveTrafficUrl(), serviceConfig.getUploadLocationUrl(), serviceConfig.getWalkRouteUrl(), serviceConfig.getActionUrl(), serviceConfig.getRefluxUrl(), serviceConfig.getEnlargedMapUrl(), serviceConfig.getTollStationUrl(), serviceConfig.getTrafficLightUrl(), serviceConfig.getGuidanceUrl());
        }
        // Logging setup, the AppInfo report and crash reporting run only after AppInfo and
        // LogConfig are fully filled in.
        LogInitializer.init(this.mBizObject.getBizContext(), this.mLogConfig);
        NavReporter.getInstance().report(this.mAppInfo);
        CrashReporter.getInstance().init(this.applicationContext, this.mBizObject, resolvedConfig, SDK_VERSION);
        // Location setup and authorization run before the cloud control params are set.
        configLocationService();
        new AuthManager().start();
        // Any exception from cloud control is caught and printed, so initConfig still returns
        // normally after everything above has been set up.
        try {
            SDKCloudControl sdkCloudControl = this.mBizObject.getBizContext().getComponent(SDKCloudControl.class);
            sdkCloudControl.setInitParam("INIT_PARAM_NAV_SDK_KEY", resolvedConfig.getDeveloperKey());
            sdkCloudControl.setInitParam("INIT_PARAM_NAV_SDK_VERSION", SDK_VERSION);
            sdkCloudControl.setInitParam("INIT_PARAM_NAV_DEVICE_ID", resolvedConfig.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void configLocationService() {
        // Does nothing without a location config or path. A from value of 2 uses the path as a
        // file path, -1 treats it as an asset name to copy first, and any other value is ignored.
        NavigatorConfig.LocationConfig locationConfig = this.navigatorConfig.getLocationConfig();
        if (locationConfig == null || TextUtils.isEmpty(locationConfig.getPath())) {
            return;
        }
        if (locationConfig.getFrom() == 2) {
            TencentLocationManager.configDomainFromFilePath(locationConfig.getPath());
            return;
        }
        if (locationConfig.getFrom() == -1) {
            // Copy the config out of the assets so the location service can read it from a file path
            InputStream is = null;
            OutputStream fos = null;
            File configFile = null;
            boolean copyRet = false;
            try {
                is = this.applicationContext.getAssets().open(locationConfig.getPath());
                File dir = new File(this.applicationContext.getFilesDir(), "location");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Written under a fixed name in files/location, so each copy replaces the previous
                // one.
                configFile = new File(dir, "location_service_config.json");
                fos = new FileOutputStream(configFile);
                // Copies in 4 KB chunks until read returns -1 at the end of the asset.
                byte[] buffer = new byte[4096];
                while (true) {
                    int len = is.read(buffer);
                    if (len == -1) {
                        break;
                    }
                    fos.write(buffer, 0, len);
                }
                copyRet = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so an error closing one does not stop the
                // other from closing.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // The location service gets a path only when the copy finished without an IOException;
            // configFile is non-null here because copyRet is set after it is assigned.
            if (copyRet) {
                TencentLocationManager.configDomainFromFilePath(configFile.getAbsolutePath());
            }
        }
    }

    private LogConfig createLogConfig(SDKFileFinder fileFinder, final boolean debug) {
        LogConfig logConfig = new LogConfig();
        // Attaches an overflow handler to the SDK log directory before its path is recorded.
        fileFinder.getSdkDirLog().setOverflow(new LogOverflowHandler());
        logConfig.log_dir = fileFinder.getSdkDirLog().toPath();
        // These null checks make sure both collections exist before the adds and puts below.
        if (logConfig.trace_list == null) {
            logConfig.trace_list = new ArrayList();
        }
        if (logConfig.filters == null) {
            logConfig.filters = new HashMap();
        }
        // Debug mode uses level 0 and adds 3 to the trace list; release mode uses level 2 and
        // starts the filters with key 0 mapped to 1.
        if (debug) {
            logConfig.level = 0;
            logConfig.trace_list.add(3);
        } else {
            logConfig.level = 2;
            logConfig.filters.put(0, 1);
            if (this.mAppInfo.debug_events_ != null) {
                // Each event name that LogEvent.convert recognizes replaces the value under key 0,
                // so the last recognized event wins; names that convert to null are skipped.
                for (String event : this.mAppInfo.debug_events_) {
                    LogEvent e = LogEvent.convert(event);
                    if (e != null) {
                        logConfig.filters.put(0, e.value());
                    }
                }
            }
        }
        return logConfig;
    }
}
