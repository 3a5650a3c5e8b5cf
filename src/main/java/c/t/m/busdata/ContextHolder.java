package c.t.m.busdata;

import android.content.Context;

/**
 * The application context the SDK's helpers work with.
 */
public class ContextHolder {
    private static volatile Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Null until setContext is called.
     */
    public static Context getContext() {
        return context;
    }
}
