package com.tencent.navix.core.common.jce.navcore;

/**
 * The request to reroute for reason 1 (OffRoute).
 */
public final class JCOffCourseRerouteParam extends JCRerouteParam {
    public JCOffCourseRerouteParam() {
        super(1);
    }

    @Override
    public String className() {
        return "navcore.JCOffCourseRerouteParam";
    }
}
