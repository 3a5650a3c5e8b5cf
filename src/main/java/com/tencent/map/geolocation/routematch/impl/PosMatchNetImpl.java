/*
 * All four methods have empty bodies: no state is kept, so call order has no effect.
 */
package com.tencent.map.geolocation.routematch.impl;

public class PosMatchNetImpl {


    public void init() {

    }

    public void setUseNetwork(boolean useNetwork) {

    }

    public void destroy() {

    }


    public void setNpdDestroy(boolean destroyed) {

    }


}
