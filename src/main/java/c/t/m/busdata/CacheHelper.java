/*
 * Stores position fixes in a local location-cache table keyed by cell identity, and serves them
 * back as network-provider positions when the same cell is seen again. insertCacheData writes one
 * row per fix: the cell key and id, the snapshot's Wi-Fi list, a "lat,lon" string, the accuracy
 * and the write time. getCacheLocation reads the rows whose cell id and key both match the current
 * snapshot. When several rows match, pickBestCacheLocation ranks them by shared Wi-Fi MACs or by
 * accuracy, and the freshestIndex helpers break ties with the newest freshTime. All public methods
 * are static synchronized on the class, so inserts, queries and deletes do not interleave.
 */
package c.t.m.busdata;

import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.tencent.map.geolocation.info.TxCacheData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CacheHelper {
    /**
     * Returns the DbHelper.insert result. It returns -1 when either argument is null or when
     * building or inserting the row throws; such failures are logged, not rethrown.
     */
    public static synchronized int insertCacheData(LocationSnapshot matchInfo, LocationResult location) {
        LogUtil.debug("CacheHelper", "insertCacheData");
        if (matchInfo == null || location == null) {
            return -1;
        }

        int result = -1;
        try {
            CellInfo cellInfo = matchInfo.getCellInfo();
            // Stored as "lat,lon" text, so 39.9 and 116.3 become "39.9,116.3". toLocation splits
            // this string back on the comma, so both must keep the same format.
            String gpsKey = location.getLatitude() + "," + location.getLongitude();
            // The cloud switch only decides whether the stored Wi-Fi list is sorted.
            // countCommonMacs matches MACs with contains, so ranking does not depend on list
            // order.
            boolean sortWifiList = CloudControl.getInstance().getBoolean("enable_wifi_native_sort");

            // Without cell info the row gets an empty cell key and id 0. The current time becomes
            // its freshTime, which later breaks ranking ties and orders queryAllCacheRows.
            TxCacheData cacheData = new TxCacheData(buildCellKey(cellInfo),
                    (cellInfo == null) ? 0 : cellInfo.cellId, matchInfo.getWifiList(sortWifiList), gpsKey,
                    location.getAccuracy(), System.currentTimeMillis());
            result = DbHelper.insert("tencent_location_cache", TxCacheData.class, cacheData);
        } catch (Exception e) {
            LogUtil.error("CacheHelper", "", e);
        }
        return result;
    }

    /**
     * Reads only the _id column of every row, oldest freshTime first, giving row ids in write
     * order that deleteCacheData accepts. mapClass must be able to hold that single column.
     */
    public synchronized static <T> List<T> queryAllCacheRows(Class<T> mapClass) {
        return DbHelper.query("tencent_location_cache", new String[]{"_id"}, mapClass, null,
                null, null, null, "freshTime ASC");
    }

    /**
     * Debug-only dump of the current scan as [{mac:..,level:..},...]. It returns early when the
     * snapshot or its Wi-Fi info is missing, or when debug logging is off.
     */
    private static void logWifiScanResults(LocationSnapshot matchInfo) {
        if (matchInfo == null) {
            return;
        }

        WifiInfo wifiInfo = matchInfo.getWifiInfo();
        if (wifiInfo == null) {
            return;
        }
        if (!LogUtil.isDebug()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        List<ScanResult> scanResults = wifiInfo.getScanResults();
        sb.append("[");
        for (ScanResult scanResult : scanResults) {
            sb.append("{");
            sb.append("mac:").append(scanResult.BSSID);
            sb.append(",");
            sb.append("level:").append(scanResult.level);
            sb.append("},");
        }
        sb.append("]");
        LogUtil.debug("CacheHelper", sb.toString());
    }

    /**
     * A null snapshot throws inside the try and, like any other failure, gives a null result. Null
     * also means no cell info, an unusable key and id, or no matching row.
     */
    public synchronized static LocationResult getCacheLocation(LocationSnapshot matchInfo) {
        LocationResult location = null;
        try {
            CellInfo cellInfo = matchInfo.getCellInfo();
            if (cellInfo == null) {
                LogUtil.trace("OFL", "getCacheLocation -> cellInfo is null -> fail");
                return null;
            }

            long cellId = cellInfo.cellId;
            String cellKey = buildCellKey(cellInfo);
            // Gives up only when both parts of the lookup are unusable, yet the query below still
            // requires both columns to match.
            if (TextUtils.isEmpty(cellKey) && cellId <= 0) {
                LogUtil.trace("OFL", "getCacheLocation -> key is empty & id <= 0 -> fail");
                return null;
            }

            if (LogUtil.isDebug()) {
                LogUtil.debug("CacheHelper", "getCacheLocation: cellid = " + cellId + "; cellKey = "
                        + cellKey);
            }
            logWifiScanResults(matchInfo);

            // db search
            List<TxCacheData> cacheDatas = DbHelper.query("tencent_location_cache",
                    null,
                    TxCacheData.class, "cellid = ? and cellkey = ?",
                    new String[]{String.valueOf(cellId), cellKey}, null, null, null);

            // pick best
            if (cacheDatas != null && cacheDatas.size() > 0) {
                // A single row matching both cell id and key is returned without scoring. Several
                // rows go through Wi-Fi or accuracy ranking.
                if (cacheDatas.size() == 1) {
                    location = toLocation(cacheDatas.get(0));
                    LogUtil.trace("OFL", "getCacheLocation -> key&id single -> success");
                } else {
                    location = pickBestCacheLocation(matchInfo, cacheDatas);
                    LogUtil.trace("OFL", "getCacheLocation -> key&id multi -> success");
                }
            }
        } catch (Exception e) {
            LogUtil.error("CacheHelper", "", e);
        }

        if (LogUtil.isDebug()) {
            if (location != null) {
                LogUtil.debug("CacheHelper", "getCacheLocation: res -> lat: " + location.getLatitude()
                        + "; lon: " + location.getLongitude() + "; acc: "
                        + location.getAccuracy());
            } else {
                LogUtil.debug("CacheHelper", "getCacheLocation: res -> null");
            }
        }
        if (location == null) {
            LogUtil.trace("OFL", "getCacheLocation -> no data -> fail");
        }
        return location;
    }

    /**
     * Joins mcc, mnc and lac with no separator, so 460, 0 and 1234 give "46001234". A null cell
     * gives the empty key, which is also what insertCacheData stores for rows without cell info.
     */
    private static String buildCellKey(CellInfo cellInfo) {
        String cellKey = "";
        if (cellInfo != null) {
            cellKey = cellKey + cellInfo.mcc + cellInfo.mnc + cellInfo.lac;
        }
        return cellKey;
    }

    /**
     * Deletes by primary key and returns DbHelper.delete's result, taking the _id values that
     * queryAllCacheRows lists.
     */
    public static synchronized boolean deleteCacheData(int rowId) {
        return DbHelper.delete("tencent_location_cache", "_id=?",
                new String[]{String.valueOf(rowId)});
    }

    /**
     * 找出与传入的wifi表match度最高的cache值
     */
    private static LocationResult pickBestCacheLocation(LocationSnapshot matchedInfo,
                                                          List<TxCacheData> cacheDatas) {
        // Needs at least one row, because Collections.max and min throw on an empty list;
        // getCacheLocation only calls it with two or more.
        LocationResult cacheLocation;
        WifiInfo wifiInfo = matchedInfo.getWifiInfo();
        if (wifiInfo != null) {
            List<ScanResult> wifis = wifiInfo.getScanResults();
            List<String> mac_array = new ArrayList<String>();
            List<Integer> match_cnt = new ArrayList<Integer>();
            List<Float> cache_accu = new ArrayList<Float>();

            for (ScanResult scanResult : wifis) {
                String mac = scanResult.BSSID;
                // Scanned MACs are compared without colons, so a cached list from transWifiList
                // only scores when its entries use the same colon-free form.
                mac_array.add(mac.replace(":", ""));
            }

            // Calculate the wifi coalition
            for (TxCacheData cacheData : cacheDatas) {
                List<String> cachedMacIds = cacheData.transWifiList(cacheData.getWifiListJson());
                cache_accu.add(cacheData.getAccuracy());
                // match_cnt and cache_accu stay index-aligned with cacheDatas, which the
                // freshestIndex helpers rely on to map a winner back to its row.
                match_cnt.add(countCommonMacs(mac_array, cachedMacIds));
            }

            // Based on some strategies, select the best wifi coalition
            int maxCount = Collections.max(match_cnt);
            // Three or more shared MACs pick by Wi-Fi match: counts [4,1,4] with freshTimes
            // [100,300,200] pick row 2, the newer of the two 4s. Below three, including an empty
            // scan where every count is 0, the row with the smallest accuracy value wins.
            if (maxCount >= 3) {
                cacheLocation = toLocation(cacheDatas.get(freshestIndexByCount(
                        match_cnt, maxCount, cacheDatas)));
            } else {
                // Here is the strategy to use choose the most accurate coordinates
                float minAccuracy = Collections.min(cache_accu);
                cacheLocation = toLocation(cacheDatas.get(freshestIndexByAccuracy(
                        cache_accu, minAccuracy, cacheDatas)));
            }
        } else {
            // Without Wi-Fi info only accuracy can rank the rows. The smallest accuracy value
            // wins, and ties go to the freshest row.
            List<Float> cache_accu = new ArrayList<Float>();
            for (TxCacheData cacheData : cacheDatas) {
                cache_accu.add(cacheData.getAccuracy());
            }
            // Here is the strategy to use choose the most accurate coordinates
            float minAccuracy = Collections.min(cache_accu);
            cacheLocation = toLocation(cacheDatas.get(freshestIndexByAccuracy(
                    cache_accu, minAccuracy, cacheDatas)));
        }
        return cacheLocation;
    }

    /**
     * Collects the indices whose accuracy equals minAcc, then returns the one with the largest
     * freshTime. Equal freshTimes resolve to the earliest such index, because indexOf finds the
     * first.
     */
    private static int freshestIndexByAccuracy(List<Float> accuracyList, float minAcc,
                                               List<TxCacheData> cacheDatas) {
        List<Long> freshTimes = new ArrayList<Long>();
        List<Integer> freshIndexs = new ArrayList<Integer>();
        for (int k = 0; k < accuracyList.size(); k++) {
            // Float == float unboxes the entry, so the exact minimum taken from this list matches
            // its own entry and at least one index is collected.
            if (accuracyList.get(k) == minAcc) {
                freshTimes.add(cacheDatas.get(k).getFreshTime());
                freshIndexs.add(k);
            }
        }
        long maxtime = Collections.max(freshTimes);
        int max_i = freshTimes.indexOf(maxtime);
        return freshIndexs.get(max_i);
    }

    /**
     * Same selection as freshestIndexByAccuracy, but over match counts. Counts [3,5,5] with
     * freshTimes [9,7,8] give candidates 1 and 2, and 2 is returned.
     */
    private static int freshestIndexByCount(List<Integer> countList, int maxCnt,
                                            List<TxCacheData> cacheDatas) {
        List<Long> freshTimes = new ArrayList<Long>();
        List<Integer> freshIndexs = new ArrayList<Integer>();
        for (int k = 0; k < countList.size(); k++) {
            if (countList.get(k) == maxCnt) {
                freshTimes.add(cacheDatas.get(k).getFreshTime());
                freshIndexs.add(k);
            }
        }
        long maxtime = Collections.max(freshTimes);
        int max_i = freshTimes.indexOf(maxtime);
        return freshIndexs.get(max_i);
    }

    /**
     * Counts the entries of listB found in listA, so a MAC repeated in listB counts once per
     * repeat. The cost grows with the size of listA times the size of listB.
     */
    private static int countCommonMacs(List<String> listA, List<String> listB) {
        int count = 0;
        for (String macId : listB) {
            if (listA.contains(macId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds a tier-0 result, adds the current extra info and wraps the row as a network-provider
     * Location. A location string with no comma or non-numeric parts throws; getCacheLocation
     * catches that and returns null.
     */
    private static LocationResult toLocation(TxCacheData cacheData) {
        LocationResult location = new LocationResult.Builder().copyFrom(null)
                .setTier(0)
                .build();
        location.setExtraInfo(ExtraInfoProvider.getExtraInfo());

        Location networkLocation = new Location(LocationManager.NETWORK_PROVIDER);
        String[] latLon = cacheData.getLocation().split(",");
        networkLocation.setLatitude(Double.valueOf(latLon[0]));
        networkLocation.setLongitude(Double.valueOf(latLon[1]));
        networkLocation.setAccuracy(cacheData.getAccuracy());
        location.setLocation(networkLocation);
        return location;
    }
}
