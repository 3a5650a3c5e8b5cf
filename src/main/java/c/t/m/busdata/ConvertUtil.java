/*
 * Converts a flag to the 1 or 0 form that numeric fields store.
 */
package c.t.m.busdata;

public class ConvertUtil {
    public static int boolToInt(boolean value) {
        return value ? 1 : 0;
    }
}
