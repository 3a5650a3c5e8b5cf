package com.tencent.navix.core.common.jce.navcore;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A reroute request for the nav core. Tag 0 is the reason, which each request starts with as its
 * own code (NavRouteReqParam.RequestReason): no builder sets it.
 */
public abstract class JCRerouteParam extends JceStruct {
    public int reroute_reason_;

    protected JCRerouteParam(int reason) {
        this.reroute_reason_ = reason;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(this.reroute_reason_, 0);
    }

    @Override
    public void readFrom(JceInputStream is) {
        this.reroute_reason_ = is.read(this.reroute_reason_, 0, false);
    }
}
