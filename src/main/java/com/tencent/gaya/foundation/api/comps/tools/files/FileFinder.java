/*
 * Declares the options a finder reads string settings from by Attribute key; DIR_NAME is the only
 * attribute.
 */
package com.tencent.gaya.foundation.api.comps.tools.files;

/**
 * Finds an SDK's folders.
 */
public interface FileFinder {
    interface Options {
        enum Attribute {
            DIR_NAME
        }

        String getStringValue(Attribute attribute);
    }
}
