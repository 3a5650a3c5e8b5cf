package com.tencent.gaya.framework.tools;

public final class ReflectTool {
    private ReflectTool() {
    }

    /**
     * Gives null when the loader has no such class.
     */
    public static Class<?> findClass(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
