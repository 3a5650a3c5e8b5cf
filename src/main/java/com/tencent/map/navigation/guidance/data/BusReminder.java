package com.tencent.map.navigation.guidance.data;

import java.util.Objects;

/**
 * A reminder that a voice prompt carries for a bus ride: its kind and the stop it is about.
 */
public class BusReminder {
    public int type;
    public String stationName;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BusReminder that = (BusReminder) o;
        return type == that.type && Objects.equals(stationName, that.stationName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, stationName);
    }

    @Override
    public String toString() {
        return "BusReminder{type=" + type + ", stationName='" + stationName + "'}";
    }
}
