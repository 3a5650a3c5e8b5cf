package com.tencent.gaya.framework.tools;

import java.util.List;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Joins the values with ","; null gives "".
     */
    public static String flatToString(List<String> values) {
        return values == null ? "" : String.join(",", values);
    }
}
