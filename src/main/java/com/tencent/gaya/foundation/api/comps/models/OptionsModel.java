package com.tencent.gaya.foundation.api.comps.models;

import android.os.Bundle;

/**
 * Options kept as typed values under string keys.
 */
public class OptionsModel {
    private final TypedBundle bundle = new TypedBundle();

    public TypedBundle asBundle() {
        return bundle;
    }

    /**
     * A get gives its default when the key holds no value of that type.
     */
    public static class TypedBundle {
        private final Bundle values = new Bundle();

        public void set(String key, int value) {
            values.putInt(key, value);
        }

        public void set(String key, float value) {
            values.putFloat(key, value);
        }

        public void set(String key, boolean value) {
            values.putBoolean(key, value);
        }

        public int get(String key, int defaultValue) {
            return values.getInt(key, defaultValue);
        }

        public float get(String key, float defaultValue) {
            return values.getFloat(key, defaultValue);
        }

        public boolean get(String key, boolean defaultValue) {
            return values.getBoolean(key, defaultValue);
        }
    }
}
