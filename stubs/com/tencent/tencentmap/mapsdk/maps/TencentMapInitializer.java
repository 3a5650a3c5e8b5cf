/*
 * Stand-in for the map SDK's initializer: only the SUID, an id the map SDK gives this install.
 */
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class TencentMapInitializer {
    private TencentMapInitializer() {
    }

    /**
     * The same id on every call for this install; made and kept on the first call.
     */
    public static synchronized String getSuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("tencentmap_sdk", Context.MODE_PRIVATE);
        String suid = prefs.getString("suid", null);
        if (suid == null) {
            suid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("suid", suid).apply();
        }
        return suid;
    }
}
