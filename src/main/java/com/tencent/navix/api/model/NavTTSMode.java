package com.tencent.navix.api.model;

/**
 * How much the navigator speaks.
 */
public enum NavTTSMode {
}
