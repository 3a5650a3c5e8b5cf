/*
 * Log tags shared by SDK parts; each constant's name is the tag string.
 */
package com.tencent.gaya.foundation.api.comps.tools.logger;

public enum CommonLogTags implements LogTags {
    NET_URL_CONNECTOR,
    FILE_MIGRATION
}
