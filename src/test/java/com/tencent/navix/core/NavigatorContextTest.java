/*
 * Tests NavigatorContext.initConfig on a singleton that is reset by reflection before each test so
 * no state carries over. One test shows that a config without privacy consent throws and stores
 * nothing. The other checks what a consented config fills into AppInfo, LogConfig and the biz
 * context.
 */
package com.tencent.navix.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.tencent.navix.api.NavigatorConfig;
import com.tencent.navix.api.NavigatorZygote;
import com.tencent.navix.core.common.ObjectFactory;
import com.tencent.navix.core.common.jce.navcore.AppInfo;
import com.tencent.navix.core.common.jce.navcore.LogConfig;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NavigatorContextTest {
    private Context app;

    @Before
    public void freshContext() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The static application context is set before share(), since the tests below expect
        // values derived from this app.
        NavigatorZygote.applicationContext = app;
        // Clears the private static "instance" so each share() below builds a new context.
        Field instance = NavigatorContext.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void initConfigRefusesAConfigWithoutPrivacyConsent() {
        NavigatorContext context = NavigatorContext.share();
        // The builder never calls setUserAgreedPrivacy here, and initConfig throws for that
        // config.
        assertThrows(RuntimeException.class, () -> context.initConfig(NavigatorConfig.builder().setDeveloperKey("k").build()));
        // After the refusal neither app info nor config has been stored.
        assertNull(context.getAppInfo());
        assertNull(context.getConfig());
    }

    @Test
    public void initConfigFillsAppInfoAndLogConfigAndGoesOnPastTheRefusedKey() {
        NavigatorConfig config = NavigatorConfig.builder()
                .setUserAgreedPrivacy(true)
                .setDeviceModel("Pixel")
                .setExperiment(new NavigatorConfig.Experiment(true, false))
                .setServiceConfig(new NavigatorConfig.ServiceConfig("http://127.0.0.1/route", null, null,
                        "http://127.0.0.1/walk", null, null, null, null, null, null))
                .build();
        NavigatorContext context = NavigatorContext.share();
        context.initConfig(config);

        AppInfo info = context.getAppInfo();
        // "Android" and the release string are joined with no separator.
        assertEquals("Android" + Build.VERSION.RELEASE, info.os_ver_);
        assertEquals("1.0", info.app_ver_);
        // Checked as a prefix only, so the exact end of the version string is not fixed by this
        // test.
        assertTrue(info.sdk_ver_.startsWith("6.13.0_n.dacfe20f"));
        assertEquals(info.sdk_ver_, context.getVersion());
        // The device id comes from TencentMapInitializer.getSuid and is also written back into the
        // config, as checked below.
        assertEquals(TencentMapInitializer.getSuid(app), info.device_id_);
        assertEquals("Pixel", info.machine_model_);
        assertTrue(info.is_agreed_privacy_);
        // No developer key was set, so the id is empty and initialisation still completes.
        assertEquals("", info.developer_id_);
        assertEquals("http://127.0.0.1/walk", info.url_config.walk_route_url_);
        // The core path ends in the "navix_core" directory under the app files dir.
        assertTrue(info.nav_core_path_.endsWith("files/navix_core"));
        assertTrue(ObjectFactory.useSharedMap);
        assertEquals(TencentMapInitializer.getSuid(app), context.getConfig().getDeviceId());

        LogConfig log = context.getLogConfig();
        assertEquals(2, log.level);
        // The filter map holds the single entry 0 to 1.
        assertEquals(Collections.singletonMap(0, 1), log.filters);
        assertTrue(log.log_dir.endsWith("files/navix_core/Log"));
        assertNotNull(context.getBizContext());
    }
}
