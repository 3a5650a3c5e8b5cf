/*
 * Static equality helpers, one overload per field kind, for the records' equals.
 */
package com.qq.taf.jce;

import java.util.Objects;

/**
 * Field comparison for the records' equals.
 */
public final class JceUtil {
    private JceUtil() {
    }

    public static boolean equals(boolean l, boolean r) {
        return l == r;
    }

    public static boolean equals(int l, int r) {
        return l == r;
    }

    public static boolean equals(long l, long r) {
        return l == r;
    }

    /**
     * With ==, NaN is unequal to itself and 0.0 equals -0.0.
     */
    public static boolean equals(float l, float r) {
        return l == r;
    }

    public static boolean equals(double l, double r) {
        return l == r;
    }

    public static boolean equals(Object l, Object r) {
        // Objects.equals treats two nulls as equal and a single null as unequal.
        return Objects.equals(l, r);
    }
}
