/*
 * Holds one Wi-Fi scan's results for a location snapshot.
 */
package c.t.m.busdata;

import android.net.wifi.ScanResult;

import java.util.List;

/**
 * The Wi-Fi scan of a location snapshot.
 */
public class WifiInfo {
    private final List<ScanResult> scanResults;

    public WifiInfo(List<ScanResult> scanResults) {
        // The list is held as given. Changes the caller makes to it later show through
        // getScanResults.
        this.scanResults = scanResults;
    }

    public List<ScanResult> getScanResults() {
        return scanResults;
    }
}
