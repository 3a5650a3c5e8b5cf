/*
 * Reads the app's release channel from the manifest meta-data of the app whose context
 * ContextHolder holds, giving null whenever it cannot be read.
 */
package c.t.m.busdata;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppChannel {
    /**
     * The app's release channel from its manifest meta-data "channel"; null when not given.
     */
    public static String getChannel() {
        // ContextHolder holds no context until setContext is called, so an early call gets null
        // here.
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        try {
            // GET_META_DATA is needed, or the platform leaves metaData empty.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // When no meta-data block is declared at all, metaData is null.
            return info.metaData == null ? null : info.metaData.getString("channel");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
