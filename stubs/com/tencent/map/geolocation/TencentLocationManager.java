/*
 * Stand-in for the location SDK's TencentLocationManager (smallest form, written by the core
 * track for NavigatorContext; the app track owns this stand-in): only the domain config path.
 */
package com.tencent.map.geolocation;

public class TencentLocationManager {
    private static volatile String domainConfigPath;

    /**
     * Points the location service at the domain config in that file.
     */
    public static void configDomainFromFilePath(String path) {
        domainConfigPath = path;
    }
}
