/*
 * The constructor arguments are not kept; getLocation returns null.
 */
package com.tencent.map.geolocation.offline;

public class TxCacheLocationDao {
    public TxCacheLocationDao(String cellKey, long freshTime) {
    }

    public String getLocation() {
        return null;
    }
}
