package com.tencent.navix.api.model;

public final class NavEnum_CC {
    private NavEnum_CC() {
    }

    public static <E extends NavEnum<T>, T> E asEnum(E[] values, T code) {
        return NavEnum.asEnum(values, code);
    }
}
