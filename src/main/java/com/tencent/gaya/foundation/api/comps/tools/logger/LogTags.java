package com.tencent.gaya.foundation.api.comps.tools.logger;

/**
 * A log tag; its name() is the tag logs are written under.
 */
public interface LogTags {
    String name();
}
