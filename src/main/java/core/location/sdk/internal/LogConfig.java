package core.location.sdk.internal;

/**
 * Log limits of the location SDK core.
 */
public class LogConfig {
    public static int totalLogFilesMaxSize = 10 * 1024 * 1024;
}
