package core.location.sdk.internal;

/**
 * The location SDK core's log; start and stop switch it on and off.
 */
public class CoreLogger {
    private static final CoreLogger INSTANCE = new CoreLogger();
    private volatile boolean started;

    public static CoreLogger getInstance() {
        return INSTANCE;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
