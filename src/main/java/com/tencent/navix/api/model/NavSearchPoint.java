package com.tencent.navix.api.model;

/**
 * A point of a route request: its position and, where it came from a search, the search id.
 */
public class NavSearchPoint {
    private double latitude;
    private double longitude;
    private String searchId;

    public NavSearchPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getSearchId() {
        return searchId;
    }

    public NavSearchPoint setSearchId(String searchId) {
        this.searchId = searchId;
        return this;
    }
}
