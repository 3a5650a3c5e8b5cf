/*
 * Drives the route-matching proxy under Robolectric. The first test builds a LocationConfig and
 * calls init, then runs each setter, query and listener pair before destroy. Along the way it
 * checks the static inited and naviRunning flags, the prefs, and the directories that init leaves
 * behind. The second test needs no init: it sets the shared context, rewrites a comma-separated
 * model list in the cloud_control preferences, and checks the proxy's blacklist answer after each
 * write. Because inited and naviRunning are static, the state they hold is shared by every proxy
 * instance, which is why destroy is asserted to clear inited.
 */
package c.t.m.busdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

import com.tencent.map.fusionlocation.GuideArea;
import com.tencent.map.fusionlocation.HighFreqLocInfoListener;
import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.geolocation.routematch.api.MapMatchFeedbackObserver;
import com.tencent.map.geolocation.routematch.api.PosMatchResultListener;
import com.tencent.map.geolocation.routematch.bean.init.LocationConfig;
import com.tencent.map.geolocation.routematch.bean.init.LocationPreference;
import com.tencent.map.geolocation.routematch.bean.init.ResourceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RouteMatcherProxyTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void initConfiguresThenSettingsQueriesListenersAndDestroyRun() throws Exception {
        LocationPreference preference = new LocationPreference();
        // Loc type 2 and vis type 3 are distinct values, so the LocationPrefs assertions after
        // init show that each value went to its own setting and was not swapped.
        preference.setLocType(2);
        preference.setVisType(3);
        ResourceConfig resources = new ResourceConfig();
        resources.setImei("caller-imei");
        File offline = new File(app.getFilesDir(), "offline");
        offline.mkdirs();
        // An empty force_npd_offline.txt is created inside the offline directory before its path
        // is handed to the config.
        new File(offline, "force_npd_offline.txt").createNewFile();
        resources.setOfflineDataPath(offline.getPath());
        LocationConfig config = new LocationConfig();
        config.setLocationPreference(preference);
        config.setResConfig(resources);

        RouteMatcherProxy proxy = new RouteMatcherProxy();
        proxy.init(app, config);
        assertTrue(RouteMatcherProxy.inited);
        assertEquals(2, LocationPrefs.getLocType());
        assertEquals(3, LocationPrefs.getVisType());
        // init keeps the IMEI the caller set and fills the device model from Build.MODEL on the
        // same ResourceConfig object the test still holds.
        assertEquals("caller-imei", resources.getImei());
        assertEquals(Build.MODEL, resources.getDeviceModels());
        // init creates the hmm and yunxi subdirectories under the root that FileDirs resolves for
        // this context with a null second argument.
        File root = FileDirs.getRootDir(app, null);
        assertTrue(new File(root, "hmm").isDirectory());
        assertTrue(new File(root, "yunxi").isDirectory());

        // Navi type 1 sets the static naviRunning flag and type 0 clears it again.
        proxy.setNaviType(1);
        assertTrue(RouteMatcherProxy.naviRunning);
        proxy.setNaviType(0);
        assertFalse(RouteMatcherProxy.naviRunning);
        proxy.setRouteMode(1);
        proxy.updateAppStatus(1);
        proxy.setDebuggable(true, 1);
        proxy.setLogSwitch(true, 1, 0);
        proxy.setGuideArea(new GuideArea(1L, "r1", "g1", 0, new GuideArea.GeoCoordinateZ[0]));
        proxy.setTencentGeoLocation(new TencentGeoLocation());
        proxy.setIfNpdUseNetwork(true);
        // With no match result yet, the last match location is null and the NPD handler is 0.
        assertNull(proxy.getLastMatchLocation());
        assertEquals(0L, proxy.getNPDHandler());

        // Each listener is registered on the main looper and then removed with the same instance;
        // this only checks that the add and remove calls run after init without throwing.
        Looper looper = Looper.getMainLooper();
        PosMatchResultListener match = new PosMatchResultListener() { };
        HighFreqLocInfoListener highFreq = new HighFreqLocInfoListener() { };
        MapMatchFeedbackObserver feedback = new MapMatchFeedbackObserver() { };
        proxy.addMatchResultListener(match, looper);
        proxy.addHighFreqLocInfoListener(highFreq, looper);
        proxy.addMapMatchFeedbackObserver(feedback, looper);
        proxy.removeMatchResultListener(match);
        proxy.removeHighFreqLocInfoListener(highFreq);
        proxy.removeMapMatchFeedbackObserver(feedback);

        proxy.destroy();
        // destroy resets the static flag, so a later init starts from an uninitialised proxy.
        assertFalse(RouteMatcherProxy.inited);
    }

    @Test
    public void blacklistMatchesNonEmptyEntriesInTheModel() {
        // The proxy is never inited here; the context is set only so the blacklist check can reach
        // the app's preferences.
        ContextHolder.setContext(app);
        RouteMatcherProxy proxy = new RouteMatcherProxy();
        assertFalse(proxy.isModelBlacklisted());
        SharedPreferences cloud = app.getSharedPreferences("cloud_control", Context.MODE_PRIVATE);
        // Entries are split on commas: the middle entry is empty, and the last one is the model
        // without its first character. That entry is a substring of the model, which is enough to
        // flag it; commit writes synchronously, so the next check sees the value.
        cloud.edit().putString("yunxin_backlist_models", "AB,," + Build.MODEL.substring(1)).commit();
        assertTrue(proxy.isModelBlacklisted());
        // Neither AB nor XY appears in the model, and the empty entry between them must not count
        // as a match, so the check returns false.
        cloud.edit().putString("yunxin_backlist_models", "AB,,XY").commit();
        assertFalse(proxy.isModelBlacklisted());
    }
}
