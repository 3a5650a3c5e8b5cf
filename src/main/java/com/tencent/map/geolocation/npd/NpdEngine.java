/*
 * Lifecycle methods with empty bodies, so their order of calls has no effect.
 */
package com.tencent.map.geolocation.npd;

public class NpdEngine {
    public void setNpdDestroy(boolean destroyed) {
    }

    public void destroy() {
    }

    public void init() {
    }
}
