package com.tencent.navix.api.model;

/**
 * The day/night look a user picks: always day, always night, or by the time of day.
 */
public enum NavDayNightMode {
    DAY,
    NIGHT,
    AUTO
}
