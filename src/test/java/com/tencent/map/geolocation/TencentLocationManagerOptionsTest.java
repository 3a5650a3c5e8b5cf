/*
 * Checks the static option store in TencentLocationManagerOptions: key setters that refuse empty
 * or null keys, extra data kept only for known keys with defaults, and keys that reach LogConfig
 * and CoreLogger. All of this state is static, so each assertion depends on the calls made before
 * it.
 */
package com.tencent.map.geolocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.location.sdk.internal.CoreLogger;
import core.location.sdk.internal.LogConfig;

@RunWith(RobolectricTestRunner.class)
public class TencentLocationManagerOptionsTest {
    @Test
    public void keysWhitelistLogSizeAndCoreLog() {
        assertTrue(TencentLocationManagerOptions.setKey("api-key"));
        // The empty key is refused and the key set above stays in place.
        assertFalse(TencentLocationManagerOptions.setKey(""));
        assertEquals("api-key", TencentLocationManagerOptions.getKey());
        assertFalse(TencentLocationManagerOptions.setExtraKey(null));

        TencentLocationManagerOptions.setExtraData("isBaGun", "true");
        TencentLocationManagerOptions.setExtraData("disableStatusListener", "false");
        TencentLocationManagerOptions.setExtraData("notListed", "true");
        // Only "isBaGun" was set, yet "disableNmeaListener" reads "true", so setting that one key
        // also sets this one.
        assertEquals("true", TencentLocationManagerOptions.getExtraDataForKey("disableNmeaListener"));
        assertEquals("false", TencentLocationManagerOptions.getExtraDataForKey("disableStatusListener"));
        // The unknown key was dropped, so looking it up gives an empty string.
        assertEquals("", TencentLocationManagerOptions.getExtraDataForKey("notListed"));
        // A known key that was never set reads as its default "0".
        assertEquals("0", TencentLocationManagerOptions.getExtraDataForKey("singleLocationCacheTime"));

        TencentLocationManagerOptions.setExtraData("totalLogFilesMaxSize", "20971520");
        TencentLocationManagerOptions.setExtraData("totalLogFilesMaxSize", "10485759");
        // 20971520 is 20 MiB; the later 10485759, one byte under 10 MiB, was not applied, so the
        // earlier size stays.
        assertEquals(20971520, LogConfig.totalLogFilesMaxSize);

        TencentLocationManagerOptions.setExtraData("startCoreLog", "true");
        assertTrue(CoreLogger.getInstance().isStarted());
        TencentLocationManagerOptions.setExtraData("startCoreLog", "no");
        // Any value other than "true", here "no", stops the core logger again.
        assertFalse(CoreLogger.getInstance().isStarted());
    }
}
