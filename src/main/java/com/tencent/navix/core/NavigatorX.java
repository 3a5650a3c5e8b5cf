package com.tencent.navix.core;

/**
 * The nav SDK's own class, whose lock guards the making of the shared NavigatorContext.
 */
public final class NavigatorX {
    private NavigatorX() {
    }
}
