/*
 * Treats null and zero-length strings alike as empty.
 */
package com.tencent.pangu.mapbiz.internal.util;

public class MBStringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
