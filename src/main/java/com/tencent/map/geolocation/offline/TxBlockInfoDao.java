/*
 * The four setters keep no value, so getLocation returns null whatever was set before.
 */
package com.tencent.map.geolocation.offline;

public class TxBlockInfoDao {
    public void setBlockId(String blockId) {
    }

    public void setCellKey(String cellKey) {
    }

    public void setLocation(String location) {
    }

    public void setFreshTime(long freshTime) {
    }

    public String getLocation() {
        return null;
    }
}
