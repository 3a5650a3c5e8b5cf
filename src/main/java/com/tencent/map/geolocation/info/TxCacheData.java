package com.tencent.map.geolocation.info;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the offline location cache. Field names are the table's column names.
 */
public class TxCacheData {
    private int _id;
    private String cellKey;
    private long cellId;
    private String wifiList;
    private String location;
    private float accuracy;
    private long freshTime;

    private TxCacheData() {
    }

    /**
     * wifiList is a JSON array of MAC ids without colons; location is "lat,lon".
     */
    public TxCacheData(String cellKey, long cellId, String wifiList, String location,
                       float accuracy, long freshTime) {
        this.cellKey = cellKey;
        this.cellId = cellId;
        this.wifiList = wifiList;
        this.location = location;
        this.accuracy = accuracy;
        this.freshTime = freshTime;
    }

    public int getId() {
        return _id;
    }

    public String getWifiListJson() {
        return wifiList;
    }

    public String getLocation() {
        return location;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public long getFreshTime() {
        return freshTime;
    }

    /**
     * A null or malformed list gives an empty one.
     */
    public List<String> transWifiList(String wifiListJson) {
        List<String> macIds = new ArrayList<>();
        if (wifiListJson == null) {
            return macIds;
        }
        try {
            JSONArray array = new JSONArray(wifiListJson);
            for (int i = 0; i < array.length(); i++) {
                macIds.add(array.getString(i));
            }
        } catch (JSONException e) {
            macIds.clear();
        }
        return macIds;
    }
}
