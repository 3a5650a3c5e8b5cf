/*
 * Stand-in for the map SDK's UiSettings: how large the map draws its logo.
 */
package com.tencent.tencentmap.mapsdk.maps;

public class UiSettings {
    float logoScale = 1f;

    public void setLogoScale(float scale) {
        logoScale = scale;
    }
}
