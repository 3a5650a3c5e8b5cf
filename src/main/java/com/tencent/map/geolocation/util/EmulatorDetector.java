package com.tencent.map.geolocation.util;

/**
 * 模拟器检测
 */
public class EmulatorDetector {

    /**
     * 模拟器检测接口
     *
     * @return true：模拟器 false：非模拟器
     */
    public static boolean detect() {
        // Always false, so every device is reported as a real one.
        return false;
    }
}
