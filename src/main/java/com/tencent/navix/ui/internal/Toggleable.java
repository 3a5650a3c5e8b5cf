package com.tencent.navix.ui.internal;

/**
 * A component view an app can turn off: while disabled it stays GONE.
 */
public interface Toggleable {
    void enable(boolean enable);
}
