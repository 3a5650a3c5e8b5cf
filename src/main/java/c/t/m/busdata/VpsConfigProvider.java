/*
 * Gives the absolute path of the VPS engine's vps_config.json inside the SDK's "vps" folder under
 * the app's files dir. The path is worked out once for the whole process.
 */
package c.t.m.busdata;

import android.content.Context;

import java.io.File;

/**
 * Where the visual positioning (VPS) engine keeps its config.
 */
public class VpsConfigProvider {
    /**
     * Guarded by the class lock in getInstance. The context passed on the first call fixes the
     * path, and later contexts are ignored.
     */
    private static VpsConfigProvider instance;
    private final String configPath;

    private VpsConfigProvider(Context context) {
        // Building the path creates the tencent_location/vps folders if they are missing, but it
        // does not create the JSON file.
        configPath = new File(FileDirs.getRootDir(context.getApplicationContext(), "vps"),
                "vps_config.json").getAbsolutePath();
    }

    public static synchronized VpsConfigProvider getInstance(Context context) {
        if (instance == null) {
            instance = new VpsConfigProvider(context);
        }
        return instance;
    }

    public String getConfigPath() {
        return configPath;
    }
}
