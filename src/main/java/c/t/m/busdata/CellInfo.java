package c.t.m.busdata;

/**
 * The serving cell of a location snapshot.
 */
public class CellInfo {
    public int mcc;
    public int mnc;
    public int lac;
    public long cellId;
}
