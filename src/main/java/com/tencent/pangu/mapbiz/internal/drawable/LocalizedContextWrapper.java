package com.tencent.pangu.mapbiz.internal.drawable;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

/**
 * A context whose resources, and the views inflated through it, use the map's dpi instead of the
 * device's.
 */
public class LocalizedContextWrapper extends ContextWrapper {

    public LocalizedContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context base, int densityDpi) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.densityDpi = densityDpi;
        return new LocalizedContextWrapper(base.createConfigurationContext(config));
    }
}
