package com.tencent.pangu.mapbiz.internal.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class MBAssetUtil {

    /**
     * Opens an asset of the context's package; null when it is missing.
     */
    public static InputStream getAssetFile(String name, Context context) {
        try {
            return context.getAssets().open(name);
        } catch (IOException e) {
            MBLogUtil.e("no asset " + name);
            return null;
        }
    }
}
