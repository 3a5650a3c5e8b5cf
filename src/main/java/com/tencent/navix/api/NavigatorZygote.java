package com.tencent.navix.api;

import android.content.Context;
import android.os.Bundle;

/**
 * The entry to the navigation SDK. The app sets {@link #applicationContext} before any navix
 * class needs it; {@code with(ctx).object(Api.class)} hands out the implementation of an API type.
 */
public final class NavigatorZygote {
    public static Context applicationContext;

    private NavigatorZygote() {
    }

    public static NavigatorZygote with(Context context) {
        if (applicationContext == null && context != null) {
            applicationContext = context.getApplicationContext();
        }
        return new NavigatorZygote();
    }

    public <T> T object(Class<T> cls) {
        return object(cls, new Bundle());
    }

    public <T> T object(Class<T> cls, Bundle bundle) {
        return com.tencent.navix.core.NavigatorContext.share().createObject(cls, bundle);
    }
}
