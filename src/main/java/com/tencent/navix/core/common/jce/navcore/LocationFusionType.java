package com.tencent.navix.core.common.jce.navcore;

/**
 * How a JCLocation was fused from its sources, as its JCE code.
 */
public enum LocationFusionType {
    LocationFusionType_Unknown(0);

    private final int value;

    LocationFusionType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
