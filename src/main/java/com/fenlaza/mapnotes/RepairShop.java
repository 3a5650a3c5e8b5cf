/*
 * Opens BatterySwap with the repair key and its labels, and closes it.
 */
package com.fenlaza.mapnotes;

import android.app.Activity;

public class RepairShop {
    public static void open(Activity act) {
        BatterySwap.open(act, "repair", "本地维修店", "维修店", "本地维修");
    }

    public static void close() { BatterySwap.close(); }
}
