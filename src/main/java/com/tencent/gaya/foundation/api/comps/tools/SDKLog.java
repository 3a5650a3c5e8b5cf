package com.tencent.gaya.foundation.api.comps.tools;

import android.util.Log;

import com.tencent.gaya.foundation.api.comps.tools.logger.LogTags;

/**
 * An SDK's log, written to the Android log under each tag's name.
 */
public class SDKLog {
    public void d(LogTags tag, String msg) {
        Log.d(tag.name(), msg);
    }

    public void i(LogTags tag, String msg) {
        Log.i(tag.name(), msg);
    }

    public void e(LogTags tag, String msg) {
        Log.e(tag.name(), msg);
    }
}
