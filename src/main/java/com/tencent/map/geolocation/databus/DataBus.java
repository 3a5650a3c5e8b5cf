/*
 * Holds listener registration methods whose bodies are empty, plus a static factory for instances.
 */
package com.tencent.map.geolocation.databus;

import com.tencent.map.geolocation.databus.base.DataListener;

public class DataBus {
    public void registerDataListener(DataListener dataListener) {
    }

    public void unregisterDataListener(DataListener dataListener) {
    }

    /**
     * Each call builds a new DataBus, so separate callers never get the same object.
     */
    public static DataBus getDataBus() {
        return new DataBus();
    }
}
