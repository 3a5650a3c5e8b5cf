/*
 * Accumulates a log message in a StringBuilder seeded with start; append chains and toString gives
 * the text so far.
 */
package com.tencent.gaya.foundation.internal;

/**
 * Builds a log line by appending parts.
 */
public final class LogBuilder {
    private final StringBuilder sb;

    private LogBuilder(String start) {
        sb = new StringBuilder(start);
    }

    public static LogBuilder create(String start) {
        return new LogBuilder(start);
    }

    public LogBuilder append(Object part) {
        // StringBuilder.append writes the text "null" for a null part.
        sb.append(part);
        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
