/*
 * Carries a reroute request with reason 5: the base class's reason at tag 0, then the waypoint
 * list at tag 1, written only when waypoints_ is set.
 */
package com.tencent.navix.core.common.jce.navcore;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.ArrayList;

/**
 * The request to reroute for reason 5 (ChangeWaypoints).
 */
public final class JCWaypointRerouteParam extends JCRerouteParam {
    /**
     * A one-element template that readFrom passes so the reader knows tag 1 holds JCSearchPoint
     * values.
     */
    public static ArrayList<JCSearchPoint> cache_waypoints_ = new ArrayList<>();

    static {
        cache_waypoints_.add(new JCSearchPoint());
    }

    public ArrayList<JCSearchPoint> waypoints_ = null;

    public JCWaypointRerouteParam() {
        super(5);
    }

    @Override
    public String className() {
        return "navcore.JCWaypointRerouteParam";
    }

    @Override
    public void writeTo(JceOutputStream os) {
        super.writeTo(os);
        if (this.waypoints_ != null) {
            os.write(this.waypoints_, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        super.readFrom(is);
        this.waypoints_ = is.read(cache_waypoints_, 1, false);
    }
}
