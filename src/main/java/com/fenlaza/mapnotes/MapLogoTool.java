package com.fenlaza.mapnotes;

import android.app.Activity;

public class MapLogoTool {
    /**
     * Shrinks the map logo through reflection, so it does not compile against the settings type.
     */
    public static void coverLogo(Activity activity, Object tencentMap) {
        try {
            Object ui = null;
            try {
                java.lang.reflect.Method m = tencentMap.getClass().getMethod("getUiSettings");
                ui = m.invoke(tencentMap);
            } catch (Throwable t) {
                ui = null;
            }
            // If the settings object cannot be found, nothing changes.
            if (ui == null) return;
            java.lang.reflect.Method m2 = ui.getClass().getMethod("setLogoScale", float.class);
            m2.invoke(ui, 0.01f);
        } catch (Throwable ignore) {}
    }
}
