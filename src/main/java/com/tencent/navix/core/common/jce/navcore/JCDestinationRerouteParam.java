/*
 * Carries a reroute request with reason 4: tag 0 is the reason from the base class, and tag 1 is
 * the destination, written only when dest_ is set.
 */
package com.tencent.navix.core.common.jce.navcore;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * The request to reroute for reason 4 (ChangeDest).
 */
public final class JCDestinationRerouteParam extends JCRerouteParam {
    /**
     * Passed to readFrom only as the type template for tag 1; dest_ itself starts null.
     */
    public static JCSearchPoint cache_dest_ = new JCSearchPoint();

    public JCSearchPoint dest_ = null;

    public JCDestinationRerouteParam() {
        super(4);
    }

    @Override
    public String className() {
        return "navcore.JCDestinationRerouteParam";
    }

    @Override
    public void writeTo(JceOutputStream os) {
        super.writeTo(os);
        if (this.dest_ != null) {
            os.write(this.dest_, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        super.readFrom(is);
        this.dest_ = (JCSearchPoint) is.read(cache_dest_, 1, false);
    }
}
