package c.t.m.busdata;

import android.net.wifi.ScanResult;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The cell and Wi-Fi seen at one moment; either may be null.
 */
public class LocationSnapshot {
    private final CellInfo cellInfo;
    private final WifiInfo wifiInfo;

    public LocationSnapshot(CellInfo cellInfo, WifiInfo wifiInfo) {
        this.cellInfo = cellInfo;
        this.wifiInfo = wifiInfo;
    }

    public CellInfo getCellInfo() {
        return cellInfo;
    }

    public WifiInfo getWifiInfo() {
        return wifiInfo;
    }

    /**
     * The scanned MACs without colons as a JSON array, strongest first when sorted; "[]" without
     * a scan.
     */
    public String getWifiList(boolean sorted) {
        JSONArray macs = new JSONArray();
        if (wifiInfo != null) {
            List<ScanResult> scans = new ArrayList<>(wifiInfo.getScanResults());
            if (sorted) {
                scans.sort((a, b) -> Integer.compare(b.level, a.level));
            }
            for (ScanResult scan : scans) {
                macs.put(scan.BSSID.replace(":", ""));
            }
        }
        return macs.toString();
    }
}
