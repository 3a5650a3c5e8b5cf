package com.tencent.navix.core.common.jce.navcore;

/**
 * The source of a JCLocation, as its JCE code.
 */
public enum LocationProviderType {
    GPS(0);

    private final int value;

    LocationProviderType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
