/*
 * Shared zero-length arrays that callers can return in place of null.
 */
package c.t.m.busdata;

import com.tencent.map.geolocation.databus.base.BaseBusData;

public class Constants {
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final float[] EMPTY_FLOAT_ARRAY = new float[0];
    /**
     * The byte array is the same instance as BaseBusData's, not a new copy.
     */
    public static final byte[] EMPTY_BYTE_ARRAY = BaseBusData.EMPTY_BYTE_ARRAY;
}
