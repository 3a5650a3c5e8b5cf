package com.tencent.navix.ui.api;

/**
 * A part of a navigation layer an app can get hold of and drive itself.
 */
public interface NavUIComponent {
}
