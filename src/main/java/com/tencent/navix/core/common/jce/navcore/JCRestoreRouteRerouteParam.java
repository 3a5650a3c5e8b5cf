/*
 * Carries a reroute request with reason 8: after the base class's tag 0 come the destination (tag
 * 1), a route id (tag 2) and a request id (tag 3). Each is skipped on write when null. The two
 * strings start empty rather than null, so they are written unless cleared.
 */
package com.tencent.navix.core.common.jce.navcore;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * The request to reroute for reason 8 (RestoreRoute).
 */
public final class JCRestoreRouteRerouteParam extends JCRerouteParam {
    public static JCSearchPoint cache_dest_ = new JCSearchPoint();

    public JCSearchPoint dest_ = null;
    public String route_id_ = "";
    public String ws_request_id_ = "";

    public JCRestoreRouteRerouteParam() {
        super(8);
    }

    @Override
    public String className() {
        return "navcore.JCRestoreRouteRerouteParam";
    }

    @Override
    public void writeTo(JceOutputStream os) {
        super.writeTo(os);
        if (this.dest_ != null) {
            os.write(this.dest_, 1);
        }
        if (this.route_id_ != null) {
            os.write(this.route_id_, 2);
        }
        if (this.ws_request_id_ != null) {
            os.write(this.ws_request_id_, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        super.readFrom(is);
        this.dest_ = (JCSearchPoint) is.read(cache_dest_, 1, false);
        // An absent string tag leaves the current value, which is empty on a new instance.
        this.route_id_ = is.read(this.route_id_, 2, false);
        this.ws_request_id_ = is.read(this.ws_request_id_, 3, false);
    }
}
