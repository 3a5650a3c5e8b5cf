package com.tencent.navix.core.common.jce.navcore;

/**
 * The request to reroute for reason 3 (Refresh).
 */
public final class JCRefreshRerouteParam extends JCRerouteParam {
    public JCRefreshRerouteParam() {
        super(3);
    }

    @Override
    public String className() {
        return "navcore.JCRefreshRerouteParam";
    }
}
