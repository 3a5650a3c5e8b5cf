/*
 * Stand-in for the SDK's cloud control service, a remote settings server that can't be had here:
 * it keeps the init parameters it is given and fetches nothing.
 */
package com.tencent.gaya.foundation.api.comps.tools;

import java.util.HashMap;
import java.util.Map;

public class SDKCloudControl {
    private final Map<String, String> initParams = new HashMap<>();

    public void setInitParam(String key, String value) {
        initParams.put(key, value);
    }
}
