/*
 * Stand-in for the nav SDK's licence server, which checks the developer key and can't be had here:
 * the check always refuses, so no developer id is ever granted.
 */
package com.tencent.navix.core.auth;

import android.util.Log;

public class AuthManager {
    private static volatile String developerId = "";

    /**
     * The id the licence server grants for the developer key; "" while the key is not accepted.
     */
    public static String getDeveloperId() {
        return developerId;
    }

    /**
     * Checks the developer key with the licence server, which refuses it.
     */
    public void start() {
        developerId = "";
        Log.e("AuthManager", "developer key check refused: licence server unavailable");
    }
}
