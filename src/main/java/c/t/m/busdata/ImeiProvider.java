package c.t.m.busdata;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ImeiProvider {
    /**
     * The device IMEI, or "" when there is no context or the platform withholds it (apps may not
     * read it since Android 10).
     */
    public static String getImei() {
        try {
            Context context = ContextHolder.getContext();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
