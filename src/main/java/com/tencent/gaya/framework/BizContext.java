/*
 * Holds one SDK's Android context, its biz options and a map of components keyed by class, filled
 * once in the constructor. getComponent looks a component up by its exact class, and the biz id is
 * read from the options.
 */
package com.tencent.gaya.framework;

import android.content.Context;

import com.tencent.gaya.foundation.api.comps.models.SDKInfo;
import com.tencent.gaya.foundation.api.comps.multitask.SDKJobs;
import com.tencent.gaya.foundation.api.comps.tools.SDKCloudControl;
import com.tencent.gaya.foundation.api.comps.tools.SDKFileFinder;
import com.tencent.gaya.foundation.api.comps.tools.SDKLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The context of one SDK (one biz id), holding its components.
 */
public class BizContext implements SDKContext {
    private final Context context;
    private final SDKOptions.BizOptionsBuilder options;
    /**
     * Lookups match exact classes only, so asking by a superclass or interface finds nothing.
     */
    private final Map<Class<?>, Object> components = new HashMap<>();

    BizContext(Context context, SDKOptions.BizOptionsBuilder options) {
        this.context = context;
        this.options = options;
        // SDKFileFinder reads the directory name when it is built, so fileOptions must be complete
        // before this constructor runs; changing them later does not move the folders.
        components.put(SDKFileFinder.class, new SDKFileFinder(context, options.fileOptions));
        components.put(SDKInfo.class, new SDKInfo(context));
        components.put(SDKCloudControl.class, new SDKCloudControl());
        components.put(SDKJobs.class, new SDKJobs());
        components.put(SDKLog.class, new SDKLog());
    }

    @Override
    public <T> T getComponent(Class<T> type) {
        // Gives null for a class never registered; the cast cannot fail, because each value was
        // stored under its own class.
        return type.cast(components.get(type));
    }

    @Override
    public SDKOptions.BizOptionsBuilder getOptions() {
        return options;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public int getBizId() {
        return options.bizId;
    }
}
