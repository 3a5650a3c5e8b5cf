/*
 * Returns the device model name that the platform reports in Build.MODEL.
 */
package c.t.m.busdata;

import android.os.Build;

public class DeviceModelInfo {
    public static String getModel() {
        return Build.MODEL;
    }
}
