package c.t.m.busdata;

/**
 * The location and visual types of the current route-matcher configuration.
 */
public class LocationPrefs {
    private static volatile int locType;
    private static volatile int visType;

    public static void setLocType(int type) {
        locType = type;
    }

    public static int getLocType() {
        return locType;
    }

    public static void setVisType(int type) {
        visType = type;
    }

    public static int getVisType() {
        return visType;
    }
}
