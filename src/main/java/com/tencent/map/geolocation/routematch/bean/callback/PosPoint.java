/*
 * Describes one position with time, accuracy, altitude, course, speed and a source type, set
 * through setters and read through getters. No value is stored: each getter returns 0 or null
 * whatever was set before, and the only constructor takes no arguments.
 */
package com.tencent.map.geolocation.routematch.bean.callback;

import android.graphics.Point;
import android.util.Pair;

public class PosPoint {

    /**
     * Takes a Pair typed as two Doubles, while getGcj02Pos returns a raw Pair, so a caller must
     * cast its parts.
     */
    public void setGcj02Pos(Pair<Double, Double> gcj02Pos) {
    }

    public int getSourceType() {
        return 0;
    }

    public float getPosAcc() {
        return 0;
    }

    public PosPoint() {

    }

    public float getAlt() {
        return 0;
    }

    public float getCourse() {
        return 0;
    }

    /**
     * Returns null even after setGcj02Pos.
     */
    public Pair getGcj02Pos() {
        return null;
    }

    public float getSpeed() {
        return 0;
    }

    public long getTimestamp() {
        return 0;
    }

    public void setAlt(float alt) {
    }

    /**
     * Takes an android.graphics.Point, whose x and y are ints.
     */
    public void setCentMeterPos(Point centMeterPos) {
    }

    public void setCourse(float course) {
    }

    /**
     * The displayed speed has a setter but no getter, unlike setSpeed.
     */
    public void setDisplaySpeed(float displaySpeed) {
    }

    public void setPosAcc(float posAcc) {
    }

    public void setSourceType(int sourceType) {
    }

    public void setSpeed(float speed) {
    }

    public void setSpeedAvailable(int speedAvailable) {
    }

    public void setTimestamp(long timestamp) {
    }
}
