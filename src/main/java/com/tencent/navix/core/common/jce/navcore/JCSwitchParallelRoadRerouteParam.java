/*
 * Carries a reroute request with reason 2 and one integer hint type at tag 1, after the base
 * class's reason at tag 0; the hint is always written, 0 unless set.
 */
package com.tencent.navix.core.common.jce.navcore;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * The request to reroute for reason 2 (SwitchParallelRoad).
 */
public final class JCSwitchParallelRoadRerouteParam extends JCRerouteParam {
    public int user_hint_type_ = 0;

    public JCSwitchParallelRoadRerouteParam() {
        super(2);
    }

    @Override
    public String className() {
        return "navcore.JCSwitchParallelRoadRerouteParam";
    }

    @Override
    public void writeTo(JceOutputStream os) {
        super.writeTo(os);
        os.write(this.user_hint_type_, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        super.readFrom(is);
        // An absent tag 1 leaves the hint as it was.
        this.user_hint_type_ = is.read(this.user_hint_type_, 1, false);
    }
}
