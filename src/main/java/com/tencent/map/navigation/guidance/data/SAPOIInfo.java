/*
 * Public-field value object with an int type and five strings; equals, hashCode and toString all
 * use the same six fields. It is the element type of HighwayInstructionInfo's poiInfo list, so
 * that list's equality rests on this class's equals.
 */
package com.tencent.map.navigation.guidance.data;

public class SAPOIInfo {
    public int type;
    public String poiDesc;
    public String poiInfo;
    public String brandName;
    public String brandId;
    public String detail;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SAPOIInfo sapoiInfo = (SAPOIInfo) o;

        if (type != sapoiInfo.type) return false;
        // Each string is compared null-aware: both null is a match, one null is a mismatch, and
        // otherwise String.equals decides.
        if (poiDesc != null ? !poiDesc.equals(sapoiInfo.poiDesc) : sapoiInfo.poiDesc != null)
            return false;
        if (poiInfo != null ? !poiInfo.equals(sapoiInfo.poiInfo) : sapoiInfo.poiInfo != null)
            return false;
        if (brandName != null ? !brandName.equals(sapoiInfo.brandName) : sapoiInfo.brandName != null)
            return false;
        if (brandId != null ? !brandId.equals(sapoiInfo.brandId) : sapoiInfo.brandId != null)
            return false;
        return detail != null ? detail.equals(sapoiInfo.detail) : sapoiInfo.detail == null;
    }

    @Override
    public int hashCode() {
        // Starts from type and folds each string hash with 31 * result + h, with a null string
        // adding 0; e.g. type 3 with all strings null ends at 3 * 31^5 = 85,887,453.
        int result = type;
        result = 31 * result + (poiDesc != null ? poiDesc.hashCode() : 0);
        result = 31 * result + (poiInfo != null ? poiInfo.hashCode() : 0);
        result = 31 * result + (brandName != null ? brandName.hashCode() : 0);
        result = 31 * result + (brandId != null ? brandId.hashCode() : 0);
        result = 31 * result + (detail != null ? detail.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SAPOIInfo{" +
                "type=" + type +
                ", poiDesc='" + poiDesc + '\'' +
                ", poiInfo='" + poiInfo + '\'' +
                ", brandName='" + brandName + '\'' +
                ", brandId='" + brandId + '\'' +
                ", detail='" + detail + '\'' +
                '}';
    }
}
