package com.tencent.navix.api.tts;

/**
 * Speaks a navigator's prompts; muted, it speaks none.
 */
public interface NavigatorTTSPlayer {
    void setMuted(boolean muted);
}
