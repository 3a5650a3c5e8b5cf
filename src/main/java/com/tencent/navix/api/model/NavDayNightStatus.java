package com.tencent.navix.api.model;

/**
 * Whether the navigator shows its day or night look.
 */
public enum NavDayNightStatus {
    DAY,
    NIGHT
}
