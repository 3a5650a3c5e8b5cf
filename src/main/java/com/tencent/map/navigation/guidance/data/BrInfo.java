/*
 * Holds a pattern, an arrow and an int type as public fields, and defines value equality over all
 * three.
 */
package com.tencent.map.navigation.guidance.data;

public class BrInfo {
    public String pattern;
    public String arrow;
    public int type;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BrInfo brInfo = (BrInfo) o;

        if (type != brInfo.type) return false;
        if (pattern != null ? !pattern.equals(brInfo.pattern) : brInfo.pattern != null)
            return false;
        return arrow != null ? arrow.equals(brInfo.arrow) : brInfo.arrow == null;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields that equals compares, with a null string adding 0, so equal
        // objects share a hash.
        int result = pattern != null ? pattern.hashCode() : 0;
        result = 31 * result + (arrow != null ? arrow.hashCode() : 0);
        result = 31 * result + type;
        return result;
    }
}
