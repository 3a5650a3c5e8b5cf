package com.tencent.navix.api.model;

/**
 * A facility ahead on the road, such as a service area: its name and its distance (metres).
 */
public class NavHighwayFacility extends BaseModel {
    private final String name;
    private final int distance;

    public NavHighwayFacility(String name, int distance) {
        this.name = name;
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public int getDistance() {
        return distance;
    }
}
