package com.tencent.pangu.mapbase.common;

import java.util.Objects;

/**
 * A place on a route: the index of the route point it follows and its distance past that point,
 * in metres.
 */
public class RoutePos {
    public int coorIndex;
    public double offsetLength;

    public RoutePos() {
    }

    public RoutePos(int coorIndex, double offsetLength) {
        this.coorIndex = coorIndex;
        this.offsetLength = offsetLength;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RoutePos that = (RoutePos) o;
        return coorIndex == that.coorIndex && Double.compare(offsetLength, that.offsetLength) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(coorIndex, offsetLength);
    }

    @Override
    public String toString() {
        return "RoutePos{coorIndex=" + coorIndex + ", offsetLength=" + offsetLength + '}';
    }
}
