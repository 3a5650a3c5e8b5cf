/*
 * Gathers resource settings; of its setters only imei, deviceModels and offlineDataPath store
 * their value and can be read back.
 */
package com.tencent.map.geolocation.routematch.bean.init;

/**
 * 资源配置
 */
public class ResourceConfig {
    private String imei = "";
    private String deviceModels = "";
    private String offlineDataPath;

    /**
     * Stores the value as given, so passing null here makes getImei return null instead of the
     * empty default.
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     * getImei and getDeviceModels start empty; getOfflineDataPath is null until set.
     */
    public String getImei() {
        return imei;
    }

    public void setDeviceModels(String deviceModels) {
        this.deviceModels = deviceModels;
    }

    public String getDeviceModels() {
        return deviceModels;
    }

    /**
     * This and every path setter below, plus setNpdLog, discard the argument, so none of them
     * changes what a getter returns.
     */
    public void setLogPath(String logPath) {

    }

    public void setHmmModelPath(String hmmModelPath) {

    }

    public void setLocConfigPath(String locConfigPath) {

    }

    public void setVpsConfigPath(String vpsConfigPath) {

    }

    public String getOfflineDataPath() {
        return offlineDataPath;
    }

    public void setOfflineDataPath(String offlineDataPath) {
        this.offlineDataPath = offlineDataPath;
    }

    public void setOnlineDataPath(String onlineDataPath) {

    }

    public void setYunxiDbPath(String yunxiDbPath) {

    }

    public void setNpdLog(int npdLog) {

    }

}
