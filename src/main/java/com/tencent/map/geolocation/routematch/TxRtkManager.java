/*
 * Four methods with empty bodies; getInstance returns a fresh manager on every call.
 */
package com.tencent.map.geolocation.routematch;

public class TxRtkManager {
    public void requestNtripAsync(String ntripHashName, String password) {
    }

    public void setNaviType(int naviType) {
    }

    public void setRouteMode(int mode) {
    }

    public void switchRTK() {
    }

    public static TxRtkManager getInstance() {
        return new TxRtkManager();
    }
}
