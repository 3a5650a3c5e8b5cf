package com.fenlaza.mapnotes;

public final class Config {
    private Config() {}

    /** The app server; the system properties mapnotes.host and mapnotes.port point it elsewhere, as tests do. */
    public static final String HOST = System.getProperty("mapnotes.host", "203.0.113.10");
    public static final int PORT = Integer.getInteger("mapnotes.port", 80);
    public static final String MAP_KEY = "YOUR_MAP_KEY";

    /**
     * Default map centre as latitude and longitude in degrees, plus the zoom level.
     */
    public static final double DEFAULT_LAT = 41.8057;
    public static final double DEFAULT_LNG = 123.4315;
    public static final float DEFAULT_ZOOM = 12.0f;

    public static final String APP_SECRET = "YOUR_APP_SECRET";
}
