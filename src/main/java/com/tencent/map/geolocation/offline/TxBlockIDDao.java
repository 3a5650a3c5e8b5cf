/*
 * The setters store nothing, so getBlockId returns null even after setBlockId.
 */
package com.tencent.map.geolocation.offline;

public class TxBlockIDDao {
    public String getBlockId() {
        return null;
    }

    public void setBlockId(String blockId) {
    }

    public void setFreshTime(long freshTime) {
    }
}
