package c.t.m.busdata;

/**
 * Message for the route matcher's log switch.
 */
public class LogSwitchParams {
    public boolean onOff;
    public int level;
    public int consolePrint;
}
