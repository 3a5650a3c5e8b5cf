package com.tencent.navix.api.model;

/**
 * An enum with a code of its own, which need not be its ordinal.
 */
public interface NavEnum<T> {
    T asValue();

    static <E extends NavEnum<T>, T> E asEnum(E[] values, T code) {
        return asEnum(values, code, null);
    }

    static <E extends NavEnum<T>, T> E asEnum(E[] values, T code, E fallback) {
        for (E e : values) {
            if (e.asValue().equals(code)) {
                return e;
            }
        }
        return fallback;
    }
}
