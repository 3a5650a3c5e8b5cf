package com.tencent.navix.api;

import android.content.Context;
import android.os.Bundle;

/**
 * The nav SDK's context as the API sees it: the objects it makes and the config it was started
 * with.
 */
public interface NavigatorContext {
    <T> T createObject(Class<T> cls);

    <T> T createObject(Class<T> cls, Bundle bundle, Object... args);

    Context getApplicationContext();

    NavigatorConfig getConfig();

    String getVersion();
}
