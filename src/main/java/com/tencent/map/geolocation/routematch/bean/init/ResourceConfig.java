package com.tencent.map.geolocation.routematch.bean.init;

/**
 * 资源配置
 */
public class ResourceConfig {

    public void setImei(String imei) {

    }

    /**
     * getImei, getDeviceModels and getOfflineDataPath always return null, and no setter stores its
     * argument, so a value set here is never read back.
     */
    public String getImei() {
        return null;
    }

    public void setDeviceModels(String deviceModels) {

    }

    public String getDeviceModels() {
        return null;
    }

    public void setLogPath(String logPath) {

    }

    public void setHmmModelPath(String hmmModelPath) {

    }

    public void setLocConfigPath(String locConfigPath) {

    }

    public void setVpsConfigPath(String vpsConfigPath) {

    }

    public String getOfflineDataPath() {
        return null;
    }

    public void setOfflineDataPath(String offlineDataPath) {

    }

    public void setOnlineDataPath(String onlineDataPath) {

    }

    public void setYunxiDbPath(String yunxiDbPath) {

    }

    public void setNpdLog(int npdLog) {

    }

}
