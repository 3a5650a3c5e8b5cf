package com.tencent.navix.api.model;

/**
 * How much the navigator speaks.
 */
public enum NavTTSMode {
    MODE_TTS_NORMAL,
    MODE_TTS_SILENT,
    MODE_TTS_CONCISE
}
