/*
 * Setters for one line's geometry and type values; none of them keeps its argument.
 */
package com.tencent.map.geolocation.routematch.bean.callback;

public class LocLine {
    /**
     * Takes a float array, and no length is fixed by this signature.
     */
    public void setCoefficients(float[] coefficients) {
    }

    public void setColor(int color) {
    }

    public void setGeometryQuality(float geometryQuality) {
    }

    public void setType(int type) {
    }

    public void setTypeQuality(float typeQuality) {
    }

    public void setWidth(float width) {
    }
}
