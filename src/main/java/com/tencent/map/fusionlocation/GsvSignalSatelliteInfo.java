/*
 * Holds the readings for one satellite of a GSV report in final fields set by the constructor and
 * returned by getters, with no checking or conversion of the values.
 */
package com.tencent.map.fusionlocation;

/**
 * One satellite of a {@link GsvSignal}.
 */
public class GsvSignalSatelliteInfo {
    private final int constellationType;
    private final int prn;
    private final float azimuth;
    private final float elevation;
    private final float snrL1;

    public GsvSignalSatelliteInfo(int constellationType, int prn, float azimuth, float elevation,
                                  float snrL1) {
        this.constellationType = constellationType;
        this.prn = prn;
        this.azimuth = azimuth;
        this.elevation = elevation;
        // Azimuth, elevation and snrL1 are stored exactly as given; no range is enforced here.
        this.snrL1 = snrL1;
    }

    public int getConstellationType() {
        return constellationType;
    }

    public int getPrn() {
        return prn;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public float getElevation() {
        return elevation;
    }

    public float getSnrL1() {
        return snrL1;
    }
}
