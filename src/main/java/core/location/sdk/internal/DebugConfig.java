package core.location.sdk.internal;

/**
 * Debug switches of the location SDK core.
 */
public class DebugConfig {
    public static boolean debuggable;
    private static boolean rtkLogEnabled;

    public static void setRtkLogEnabled(boolean enabled) {
        rtkLogEnabled = enabled;
    }
}
