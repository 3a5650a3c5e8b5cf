/*
 * Implements IRouteMatch as a layer over the native route matcher RmJni, plus an NPD engine, an
 * HMM module manager and a network match helper created in the constructor. Every interface method
 * is synchronized on the instance and logs. Most of them delegate to a public, unsynchronized
 * worker that calls native code or the shared PosMatchResultImpl, which holds listeners and the
 * last geo location. init fills in LocationConfig paths and defaults, starts the native matcher,
 * then the NPD and network engines, and finally pushes cloud-control switches to native code.
 * Static fields record whether init completed and whether navigation is running.
 */
package c.t.m.busdata;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.map.fusionlocation.GuideArea;
import com.tencent.map.fusionlocation.HighFreqLocInfoListener;
import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.geolocation.bridge.IRouteMatch;
import com.tencent.map.geolocation.npd.NpdDownloadMgr;
import com.tencent.map.geolocation.npd.NpdEngine;
import com.tencent.map.geolocation.routematch.HmmModuleManager;
import com.tencent.map.geolocation.routematch.TxRtkManager;
import com.tencent.map.geolocation.routematch.api.MapMatchFeedbackObserver;
import com.tencent.map.geolocation.routematch.api.PosMatchResultListener;
import com.tencent.map.geolocation.routematch.bean.callback.MatchLocation;
import com.tencent.map.geolocation.routematch.bean.init.LocationConfig;
import com.tencent.map.geolocation.routematch.impl.PosMatchNetImpl;
import com.tencent.map.geolocation.routematch.impl.PosMatchResultImpl;
import com.tencent.map.geolocation.routematch.jni.RmJni;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class RouteMatcherProxy implements IRouteMatch {

    private static final String TAG = "TencentRouteMatcherProxy";

    /**
     * Started in init only when no force_npd_offline.txt exists in the offline data path;
     * destroyed in releaseResources.
     */
    private NpdEngine npdEngine;
    /**
     * Receives the context and config during init, after the hmm model directory has been written
     * into the config.
     */
    private HmmModuleManager hmmModuleManager;

    /**
     * Network side of NPD matching. init always starts it, and setIfNpdUseNetwork switches its
     * network use.
     */
    private PosMatchNetImpl posMatchNet;

    private final byte[] locationLock = new byte[1];
    private final byte[] matchLock = new byte[1];
    private final byte[] feedbackLock = new byte[1];

    /**
     * Shared holder of the match, high-frequency and feedback listeners, the last geo location and
     * the cached location stream.
     */
    private PosMatchResultImpl matchResult = new PosMatchResultImpl();

    private CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Native result of the last init that ran to the end; it is stored as well as returned to the
     * caller.
     */
    private long[] initResult = new long[]{0,0,0};
    private String lastText = "";

    /**
     * Static and volatile, so it is shared by all instances and readable without the lock. init
     * sets it true as its last step, and releaseResources sets it false first.
     */
    public static volatile boolean inited = false;
    /**
     * True while the last navi type given to applyNaviType was 1 or 2.
     */
    public static volatile boolean naviRunning = false;
    /**
     * Only read in init; when false, it forces enable_yunxi off whatever cloud control says.
     */
    public static boolean yunxiAllowed = true;

    /**
     * Builds the helper engines at once, so the fields are non-null before init runs.
     */
    public RouteMatcherProxy() {
        routeMatcherInit();
    }



    /**
     * Throws IllegalArgumentException on a null context. config must be non-null with a location
     * preference and a resource config, since both are dereferenced. The paths and defaults are
     * written into config before RmJni.init receives it, so that order has to hold.
     */
    public long[] initRouteMatch(Context context, LocationConfig config) {
        if (context == null) {
            throw new IllegalArgumentException("context should not be null!");
        }

        ContextHolder.setContext(context);


        LogUtil.debug(TAG, "init()");

        NpdDownloadMgr.getInstance().setLocationConfig(config);
        LocationPrefs.setLocType(config.getLocationPreference().getLocType());

        LocationPrefs.setVisType(config.getLocationPreference().getVisType());

        LogUtil.debug(TAG, "LocationPreference" + LocationPrefs.getLocType() + LocationPrefs.getVisType());
        
        // The hmm and yunxi directories both sit under the root returned by FileDirs.getRootDir.
        File filesDir = FileDirs.getRootDir(context.getApplicationContext(), null);

        File hmmModelPath = PathUtil.getSubDir(filesDir, "hmm");
        config.getResConfig().setHmmModelPath(hmmModelPath.getAbsolutePath());
        hmmModuleManager.handleHmmModule(context, config);

        String vpsConfigPath = VpsConfigProvider.getInstance(context).getConfigPath();
        config.getResConfig().setVpsConfigPath(vpsConfigPath);

        // IMEI and device model values supplied by the caller are kept; only empty values are
        // filled from the device. A null value would throw here.
        if (config.getResConfig().getImei().isEmpty()) {
            config.getResConfig().setImei(ImeiProvider.getImei());
        }

        if (config.getResConfig().getDeviceModels().isEmpty()) {
            config.getResConfig().setDeviceModels(DeviceModelInfo.getModel());
        }

        File modelRootDir = FileDirs.getRootDir(context.getApplicationContext(), null);
        File yunxiModelDir = PathUtil.getSubDir(modelRootDir, "yunxi");
        config.getResConfig().setYunxiDbPath(yunxiModelDir.getAbsolutePath());

        // Native init gets the fully filled config. Its returned array is kept in initResult and
        // returned.
        long[] result = RmJni.init(config);

        // Only the presence of this file matters, not its content. When it exists, the NPD engine
        // is neither started nor has its destroy flag cleared.
        File forceNpdFile = new File(config.getResConfig().getOfflineDataPath(), "force_npd_offline.txt");
        if (forceNpdFile.exists()) {
            LogUtil.debug(TAG, "forceNpdOffline:" + forceNpdFile.getAbsolutePath());
        } else {
            npdEngine.init();
            npdEngine.setNpdDestroy(false);
        }

        // The network matcher starts whether or not the force file exists.
        posMatchNet.init();
        posMatchNet.setNpdDestroy(false);

        String channel =  AppChannel.getChannel();
        boolean isInnerStaff = false;
        // A matching channel only affects the enable_yxxjd switch below.
        if (channel != null && channel.equals("tencent")) {
            isInnerStaff = true;
        }
        LogUtil.debug(TAG, "isInnerStaff, " + channel + "," + isInnerStaff);


        boolean enableYunxi = CloudControl.getInstance().getBoolean("enable_yunxi");
        boolean enableYxxjd = CloudControl.getInstance().getBoolean("enable_yxxjd");

        // The overrides apply in this order: the channel can turn enable_yxxjd on, a blacklisted
        // model then turns off both enable_yunxi and enable_yxxjd, and a false yunxiAllowed turns
        // off enable_yunxi. A matching channel on a blacklisted model therefore ends with
        // enable_yxxjd false.
        if(isInnerStaff) {
            enableYxxjd = true;
        }

        if (isModelBlacklisted()) {
            LogUtil.debug(TAG, "due to model in backlist, so close yunxi and xiaojiaodu");
            enableYunxi = false;
            enableYxxjd = false;
        }

        if(!yunxiAllowed) {
            enableYunxi = false;
        }


        // Sent after RmJni.init. The remaining keys are forwarded with the values cloud control
        // reports.
        setCloudControlBoolValue("enable_yunxi", enableYunxi);
        setCloudControlBoolValue("enable_yxxjd", enableYxxjd);
        setCloudControlBoolValue("enable_spd_filter", CloudControl.getInstance().getBoolean("enable_spd_filter"));
        setCloudControlBoolValue("enable_backflow_log", CloudControl.getInstance().getBoolean("enable_backflow_log"));
        setCloudControlBoolValue("enable_ture_yaw_smooth", CloudControl.getInstance().getBoolean("enable_ture_yaw_smooth"));
        setCloudControlBoolValue("enable_reckon_pos", CloudControl.getInstance().getBoolean("enable_reckon_pos"));
        setCloudControlBoolValue("enable_desbound_rph", CloudControl.getInstance().getBoolean("enable_desbound_rph"));
        setCloudControlBoolValue("enable_yxlstm", CloudControl.getInstance().getBoolean("enable_yxlstm"));
        setCloudControlBoolValue("enable_yx2se_lstm", CloudControl.getInstance().getBoolean("enable_yx2se_lstm"));
        setCloudControlBoolValue("enable_yxxgb", CloudControl.getInstance().getBoolean("enable_yxxgb"));
        setCloudControlBoolValue("enable_rpy_rejecter", CloudControl.getInstance().getBoolean("enable_rpy_rejecter"));
        setCloudControlBoolValue("enable_as_rpy_rejecter", CloudControl.getInstance().getBoolean("enable_as_rpy_rejecter"));


        // Reached only when every step above completes. An exception earlier leaves inited false
        // and initResult unchanged.
        inited = true;
        initResult = result;
        return result;
    }


    /**
     * Like the other synchronized wrappers, this holds the instance lock while delegating, so
     * calls from different threads run one at a time.
     */
    @Override
    public synchronized void addHighFreqLocInfoListener(
            HighFreqLocInfoListener highFreqLocInfoListener, Looper messageLooper) {
        LogUtil.debug(TAG, "addHighFreqLocInfoListener() to msg");

        registerHighFreqListener(highFreqLocInfoListener, messageLooper);
    }

    @Override
    public synchronized void addMapMatchFeedbackObserver(
            MapMatchFeedbackObserver mapMatchFeedbackObserver, Looper messageLooper) {
        LogUtil.debug(TAG, "addMapMatchFeedbackObserver(), to msg");

        registerFeedbackObserver(mapMatchFeedbackObserver, messageLooper);
    }

    @Override
    public synchronized void addMatchResultListener(PosMatchResultListener positionMatchResultListener, Looper messageLooper) {
        LogUtil.debug(TAG, "addMatchResultListener() to msg ");

        registerMatchListener(positionMatchResultListener, messageLooper);
    }

    /**
     * Gives the same mode to the native matcher and to the RTK manager.
     */
    public void applyRouteMode(int routeMode) {
        LogUtil.debug(TAG, "setRouteMode(), " + routeMode);
        RmJni.setRouteMode(routeMode);
        TxRtkManager.getInstance().setRouteMode(routeMode);
    }

    public void applyAppStatus(int appStatus) {
        LogUtil.debug(TAG, "updateAppStatus(), " + appStatus);
        RmJni.updateAppStatus(appStatus);
    }

    /**
     * Returns null when native code has no last match. Otherwise the native bytes are decoded
     * together with the geo location last stored by setTencentGeoLocation.
     */
    public MatchLocation queryLastMatchLocation() {
        if (LogUtil.isDebug()) {
            LogUtil.debug(TAG, "getLastMatchLocation()");
        }

        byte[] locationData = RmJni.getLastMatchLocation();
        if (locationData == null) {
            if (LogUtil.isDebug()) {
                LogUtil.debug(TAG, "getLastMatchLocation() return null");
            }
            return null;
        }
        MatchLocationBean matchLocationBean = new MatchLocationBean();
        matchLocationBean.setGeoLocation(matchResult.getLastTencentGeoLocation());
        return (MatchLocationBean) matchLocationBean.build(locationData);
    }

    @Override
    public synchronized void destroy() {
        LogUtil.debug(TAG, "destroy() to msg");
        // On API level 23 and below, destroy only logs: native and engine state stay alive and
        // inited stays true.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            LogUtil.debug(TAG, "donot destroy routematch becase api level <= 23");
        } else {
            this.releaseResources();
        }
    }

    /**
     * Not synchronized itself; destroy calls it under the lock. It clears inited and sets the
     * destroy flag on both engines before tearing down the native matcher, then destroys the
     * engines.
     */
    public void releaseResources() {
        LogUtil.debug(TAG, "destroy()");
        inited = false;

        npdEngine.setNpdDestroy(true);
        posMatchNet.setNpdDestroy(true);
        RmJni.destroy();
        npdEngine.destroy();
        posMatchNet.destroy();
    }

    @Override
    public synchronized String getCachedLocationStream() {
        LogUtil.debug(TAG, "getCachedLocationStream to msg");

        return readCachedLocationStream();
    }

    @Override
    public synchronized MatchLocation getLastMatchLocation() {
        LogUtil.debug(TAG, "getLastMatchLocation() to msg");

        return queryLastMatchLocation();
    }

    @Override
    public synchronized long getNPDHandler() {
        LogUtil.debug(TAG, "getNPDHandler() to msg");

        return queryNpdHandler();
    }

    @Override
    public synchronized String getVersion() {
        LogUtil.debug(TAG, "getVersion()");

        return RmJni.getVersion();
    }

    @Override
    public synchronized long[] init(Context context, LocationConfig config) {
        LogUtil.debug(TAG, "init(), to message");

        return initRouteMatch(context, config);
    }

    @Override
    public synchronized void removeHighFreqLocInfoListener(
            HighFreqLocInfoListener highFreqLocInfoListener) {
        LogUtil.debug(TAG, "removeHighFreqLocInfoListener() to msg");

        unregisterHighFreqListener(highFreqLocInfoListener);
    }

    @Override
    public synchronized void removeMapMatchFeedbackObserver(
            MapMatchFeedbackObserver mapMatchFeedbackObserver) {
        LogUtil.debug(TAG, "removeMapMatchFeedbackObserver() to msg");

        unregisterFeedbackObserver(mapMatchFeedbackObserver);
    }

    @Override
    public synchronized void removeMatchResultListener(
            PosMatchResultListener positionMatchResultListener) {
        LogUtil.debug(TAG, "removeMatchResultListener() to msg");

        unregisterMatchListener(positionMatchResultListener);
    }

    /**
     * The constructor calls this. Each call replaces the three helper fields with new instances.
     */
    public void routeMatcherInit() {
        npdEngine = new NpdEngine();
        hmmModuleManager = new HmmModuleManager();
        posMatchNet = new PosMatchNetImpl();
    }

    /**
     * The key reaches native code as bytes in the platform default charset; the value passes
     * unchanged.
     */
    public void setCloudControlBoolValue(String key, boolean value) {
        LogUtil.debug(TAG, "setCloudControlBoolValue()");
        RmJni.setCloudControlBoolValue(key.getBytes(), value);
    }

    public void setCloudControlIntValue(String key, int value) {
        LogUtil.debug(TAG, "setCloudControlIntValue()");
        RmJni.setCloudControlIntValue(key.getBytes(), value);
    }

    /**
     * Both key and value are converted with the platform default charset, so a null value throws.
     */
    public void setCloudControlStringValue(String key, String value) {
        LogUtil.debug(TAG, "setCloudControlStringValue()");
        RmJni.setCloudControlStringValue(key.getBytes(), value.getBytes());
    }

    @Override
    public synchronized void setDebuggable(boolean debugMode, int routeMode) {
        LogUtil.debug(TAG, "setDebuggable(), to msg" + debugMode + "," + routeMode);

        applyDebuggable(debugMode, routeMode);
    }

    @Override
    public synchronized void setGuideArea(GuideArea area) {
        LogUtil.debug(TAG, "setGuideArea(), to msg" + area);

        applyGuideArea(area);
    }

    public void setIfNpdUseNetwork(boolean enable) {
        posMatchNet.setUseNetwork(enable);
    }

    @Override
    public synchronized void setLogSwitch(boolean onOff, int level, int consolePrint) {
       applyLogSwitch(onOff, level, consolePrint);

    }

    @Override
    public synchronized void setNaviType(int naviType) {
        LogUtil.debug(TAG, "setNaviType(), to message " + naviType);

        applyNaviType(naviType);
    }

    @Override
    public synchronized void setRouteMode(int routeMode) {
        LogUtil.debug(TAG, "setRouteMode(), to message " + routeMode);

        applyRouteMode(routeMode);
    }

    @Override
    public synchronized void setTencentGeoLocation(TencentGeoLocation geoLocation) {
        // Null locations are ignored, so this method never clears the stored last location.
        if (geoLocation == null) {
            return;
        }
        if (LogUtil.isDebug()) {
            LogUtil.debug(TAG, "setTencentGeoLocation(): " + geoLocation.toString());
        }
        this.matchResult.setLastTencentGeoLocation(geoLocation);
    }

    @Override
    public synchronized void updateAppStatus(int appStatus) {
        LogUtil.debug(TAG, "updateAppStatus(), to msg" + appStatus);

        applyAppStatus(appStatus);
    }


    public long queryNpdHandler() {
        if (LogUtil.isDebug()) {
            LogUtil.debug(TAG, "getNPDHandler()");
        }

        return RmJni.getNPDHandler();
    }

    /**
     * Reads the stream from the shared result holder rather than calling RmJni.
     */
    public String readCachedLocationStream() {
        if (LogUtil.isDebug()) {
            LogUtil.debug(TAG, "getCachedLocationStream()");
        }
        return this.matchResult.getCachedLocationStream();
    }

    /**
     * Entries are comma-separated and matched by substring, so the entry "AB1" matches the model
     * "XAB12". Empty entries are skipped. Any failure, such as a null list string, is logged and
     * the model counts as not listed.
     */
    public boolean isModelBlacklisted() {

        try {
            String blacklist = CloudControl.getInstance().getString("yunxin_backlist_models");
            String[] blacklistEntries = blacklist.split(",");
            String curModel = DeviceModelInfo.getModel();

            LogUtil.debug(TAG, "curModel," + curModel);
            LogUtil.debug(TAG, "backlist," + blacklist);

            for (String element : blacklistEntries) {
                if (!TextUtils.isEmpty(element)) {
                    if (curModel.contains(element)) {
                        LogUtil.debug(TAG, "curModel," + curModel + " is in backlist");

                        return true;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "", e);
        }
        LogUtil.debug(TAG, "curModel, is in not backlist");

        return false;
    }

    /**
     * Native code and the RTK manager receive every value. Only 1 and 2 set naviRunning; any other
     * value clears it.
     */
    public void applyNaviType(int naviType) {
        LogUtil.debug(TAG, "setNaviType(), " + naviType);
        RmJni.setNaviType(naviType);
        if (naviType == 1 || naviType == 2) {
            naviRunning = true;
        } else {
            naviRunning = false;
        }
        TxRtkManager.getInstance().setNaviType(naviType);
    }

    /**
     * area and its coordinate group must be non-null, because both are dereferenced for logging
     * before the native call.
     */
    public void applyGuideArea(GuideArea area) {
        LogUtil.debug(TAG, "setGuideArea(), " + area);

        LogUtil.debug(TAG, "setGuideArea(), " + "routeId: " + area.getRouteId() + ",guideId"
                + area.getGuideAreaId() + ", indexOffset: " + area.getIndexOffset()
                + ", tickTime: " + area.getTickTime() + ", GeoCoordinateZGroup.length: "
                + area.getGeoCoordinateZGroup().length);
        RmJni.setGuideArea(area.getTickTime(), area.getRouteId(), area.getGuideAreaId(),
                area.getIndexOffset(), area.getGeoCoordinateZGroup());
    }

    public void applyDebuggable(boolean debuggable, int routeMode) {
        LogUtil.debug(TAG, "setDebuggable(), " + debuggable + "," + routeMode);

        RmJni.setDebuggable(debuggable, routeMode);
    }

    public void applyLogSwitch(boolean onOff, int level, int consolePrint) {
        LogUtil.debug(TAG, "setLogSwitch(), to msg " + onOff + "," + level + "," + consolePrint);
        RmJni.setLogSwitch(onOff, level, consolePrint);
    }


    /**
     * A null listener is passed straight to the result holder, whereas the high-frequency and
     * feedback registrations drop null with a log line.
     */
    public void registerMatchListener(PosMatchResultListener listener, Looper looper) {
        LogUtil.debug(TAG, "addMatchResultListener()");

        this.matchResult.addMatchResultListener(listener, looper);
    }
    public void unregisterMatchListener(PosMatchResultListener listener) {
        LogUtil.debug(TAG, "removeMatchResultListener()");

        this.matchResult.removeMatchResultListener(listener);
    }

    public void registerHighFreqListener(HighFreqLocInfoListener listener, Looper looper) {
        if (listener != null) {
            if (LogUtil.isDebug()) {
                LogUtil.debug(TAG, "addHighFreqLocInfoListener()");
            }
            this.matchResult.addHighFreqLocInfoListener(listener, looper);
        } else {
            LogUtil.debug(TAG, "addHighFreqLocInfoListenerInner, listener is null");
        }
    }

    public void unregisterHighFreqListener(HighFreqLocInfoListener listener) {
        if (listener != null) {
            if (LogUtil.isDebug()) {
                LogUtil.debug(TAG, "removeHighFreqLocInfoListener()");
            }

            this.matchResult.removeHighFreqLocInfoListener(listener);
        } else {
            LogUtil.debug(TAG, "removeHighFreqLocInfoListener, listener is null");
        }
    }



    public void registerFeedbackObserver(MapMatchFeedbackObserver feedbackObserver, Looper looper) {
        if (feedbackObserver != null) {
            if (LogUtil.isDebug()) {
                LogUtil.debug(TAG, "addMapMatchFeedbackObserver()");
            }

            this.matchResult.addMapMatchFeedbackObserver(feedbackObserver, looper);
        } else {
            LogUtil.debug(TAG, "addMapMatchFeedbackObserver(), observer is null");
        }
    }

    /**
     * A null observer is ignored without logging.
     */
    public void unregisterFeedbackObserver(MapMatchFeedbackObserver feedbackObserver) {
        if (feedbackObserver != null) {
            if (LogUtil.isDebug()) {
                LogUtil.debug(TAG, "removeMapMatchFeedbackObserver()");
            }

            this.matchResult.removeMapMatchFeedbackObserver(feedbackObserver);
        }
    }
}
