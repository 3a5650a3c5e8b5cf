package com.tencent.navix.core.common.jce.navcore;

/**
 * The events the nav core can log, as their JCE codes.
 */
public enum LogEvent {
    ViewPanel(1),
    EnlargedMap(2);

    private final int value;

    LogEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Gives null for a name that is no event.
     */
    public static LogEvent convert(String name) {
        for (LogEvent e : values()) {
            if (e.name().equals(name)) {
                return e;
            }
        }
        return null;
    }
}
