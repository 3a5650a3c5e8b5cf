/*
 * Holds one location fix together with its tier and an extras bundle, and LocationResult.Builder
 * assembles it. The latitude, longitude and accuracy getters read through to the stored Location.
 * They need setLocation or copyFrom to have set one first, or they throw NullPointerException.
 */
package c.t.m.busdata;

import android.location.Location;
import android.os.Bundle;

/**
 * A location fix with its tier and extra info.
 */
public class LocationResult {
    private Location location;
    private int tier;
    private Bundle extraInfo;

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public float getAccuracy() {
        return location.getAccuracy();
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public static class Builder {
        /**
         * The builder fills a single instance, and build() returns that same object. Calling
         * setTier after build therefore changes the result that was already returned.
         */
        private final LocationResult result = new LocationResult();

        /**
         * Takes location, tier and extra info from {@code source}; null copies nothing.
         */
        public Builder copyFrom(LocationResult source) {
            if (source != null) {
                // Only references are copied, so the new result shares its Location and Bundle
                // with source.
                result.location = source.location;
                result.tier = source.tier;
                result.extraInfo = source.extraInfo;
            }
            return this;
        }

        public Builder setTier(int tier) {
            result.tier = tier;
            return this;
        }

        public LocationResult build() {
            return result;
        }
    }
}
