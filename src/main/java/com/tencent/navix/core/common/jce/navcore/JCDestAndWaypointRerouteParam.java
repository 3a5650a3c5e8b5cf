/*
 * Carries a reroute request with reason 6 in JCE form. The base class writes the reason as tag 0.
 * The destination goes at tag 1 and the waypoint list at tag 2, each only when set. readFrom reads
 * the same tags in the same order.
 */
package com.tencent.navix.core.common.jce.navcore;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.ArrayList;

/**
 * The request to reroute for reason 6 (ChangeDestAndWaypoints).
 */
public final class JCDestAndWaypointRerouteParam extends JCRerouteParam {
    public static JCSearchPoint cache_dest_ = new JCSearchPoint();
    /**
     * A one-element template that readFrom passes so the reader knows the list at tag 2 holds
     * JCSearchPoint values.
     */
    public static ArrayList<JCSearchPoint> cache_waypoints_ = new ArrayList<>();

    static {
        cache_waypoints_.add(new JCSearchPoint());
    }

    public JCSearchPoint dest_ = null;
    public ArrayList<JCSearchPoint> waypoints_ = null;

    public JCDestAndWaypointRerouteParam() {
        super(6);
    }

    @Override
    public String className() {
        return "navcore.JCDestAndWaypointRerouteParam";
    }

    @Override
    public void writeTo(JceOutputStream os) {
        super.writeTo(os);
        if (this.dest_ != null) {
            os.write(this.dest_, 1);
        }
        if (this.waypoints_ != null) {
            os.write(this.waypoints_, 2);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        super.readFrom(is);
        this.dest_ = (JCSearchPoint) is.read(cache_dest_, 1, false);
        this.waypoints_ = is.read(cache_waypoints_, 2, false);
    }
}
