/*
 * Checks HonorOaidClient under Robolectric: it gives the OAID stored in the Settings.Global keys
 * "oaid" and "oaid_limit_state" only when a Honor ID package and service are installed in the
 * shadow package manager. Without that service the synchronous call returns null and the
 * asynchronous listener reports failure. Listener results are waited for with a latch and kept in
 * an AtomicReference, since the callback may come on another thread.
 */
package oaid.honor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HonorOaidClientTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Registers the package, the service component and an intent filter whose action is the
     * service's class name, so that a lookup by that action resolves to it.
     */
    private void installHonorService() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.hihonor.id";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName service = new ComponentName("com.hihonor.id", "com.hihonor.id.HnOaIdService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("com.hihonor.id.HnOaIdService"));
    }

    @Test
    public void withoutTheHonorServiceTheOaidIsNullAndTheListenerHearsIt() throws Exception {
        // The settings are filled even here, so the null result comes from the missing service and
        // not from missing values.
        Settings.Global.putString(app.getContentResolver(), "oaid", "abc");
        Settings.Global.putString(app.getContentResolver(), "oaid_limit_state", "false");
        HonorOaidClient client = new HonorOaidClient(app);
        assertNull(client.getOaidSync());
        CountDownLatch called = new CountDownLatch(1);
        AtomicReference<Boolean> success = new AtomicReference<>();
        client.getOaidAsync((oaid, ok) -> {
            success.set(ok);
            called.countDown();
        });
        // Waits up to 5 seconds; if the listener never runs, await returns false and the test
        // fails.
        assertTrue(called.await(5, TimeUnit.SECONDS));
        assertFalse(success.get());
    }

    @Test
    public void theSettingsOaidIsGivenUnlessTrackingIsLimited() throws Exception {
        installHonorService();
        Settings.Global.putString(app.getContentResolver(), "oaid", "abc-123");
        Settings.Global.putString(app.getContentResolver(), "oaid_limit_state", "false");
        HonorOaidClient client = new HonorOaidClient(app);
        assertEquals("abc-123", client.getOaidSync());

        CountDownLatch called = new CountDownLatch(1);
        AtomicReference<String> got = new AtomicReference<>();
        client.getOaidAsync((oaid, ok) -> {
            // Keeps the OAID only when the listener reports success.
            got.set(ok ? oaid : null);
            called.countDown();
        });
        assertTrue(called.await(5, TimeUnit.SECONDS));
        assertEquals("abc-123", got.get());

        // The same client returns null once tracking is limited, so it rereads the settings on
        // each call instead of keeping the earlier value.
        Settings.Global.putString(app.getContentResolver(), "oaid_limit_state", "true");
        assertNull(client.getOaidSync());
    }
}
