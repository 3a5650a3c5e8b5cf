package c.t.m.busdata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cloud switches, as last fetched and kept in the "cloud_control" preferences. A switch that was
 * never fetched, or read before ContextHolder has a context, is off (false or null).
 */
public class CloudControl {
    private static final CloudControl INSTANCE = new CloudControl();

    public static CloudControl getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = ContextHolder.getContext();
        return context == null ? null
                : context.getSharedPreferences("cloud_control", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        SharedPreferences prefs = prefs();
        return prefs != null && prefs.getBoolean(key, false);
    }

    public String getString(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString(key, null);
    }
}
