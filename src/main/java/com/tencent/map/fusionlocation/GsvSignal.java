/*
 * Carries one GSV report from the fusion engine as a plain value: the GNSS type, the satellites
 * seen and the tick time are set once in the constructor and only read afterwards.
 */
package com.tencent.map.fusionlocation;

import java.util.List;

/**
 * A GSV (satellites in view) report of the fusion engine.
 */
public class GsvSignal {
    private final int gnssType;
    private final List<GsvSignalSatelliteInfo> satelliteInfos;
    private final long tickTime;

    public GsvSignal(int gnssType, List<GsvSignalSatelliteInfo> satelliteInfos, long tickTime) {
        this.gnssType = gnssType;
        // The list is kept as passed, not copied, so later changes to it show through
        // getSatelliteInfos.
        this.satelliteInfos = satelliteInfos;
        this.tickTime = tickTime;
    }

    public int getGnssType() {
        return gnssType;
    }

    public List<GsvSignalSatelliteInfo> getSatelliteInfos() {
        return satelliteInfos;
    }

    public long getTickTime() {
        return tickTime;
    }
}
