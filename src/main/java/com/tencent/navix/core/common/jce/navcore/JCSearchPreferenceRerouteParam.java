/*
 * Carries a reroute request with reason 7 and six integer route preferences at tags 1 to 6, after
 * the base class's reason at tag 0. Being primitives, all six are always written, each 0 unless
 * set.
 */
package com.tencent.navix.core.common.jce.navcore;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

/**
 * The request to reroute for reason 7 (ChangeSearchPreference).
 */
public final class JCSearchPreferenceRerouteParam extends JCRerouteParam {
    public int highway_ = 0;
    public int big_road_ = 0;
    public int short_time_ = 0;
    public int no_highway_ = 0;
    public int no_toll_ = 0;
    public int traffic_ = 0;

    public JCSearchPreferenceRerouteParam() {
        super(7);
    }

    @Override
    public String className() {
        return "navcore.JCSearchPreferenceRerouteParam";
    }

    @Override
    public void writeTo(JceOutputStream os) {
        super.writeTo(os);
        os.write(this.highway_, 1);
        os.write(this.big_road_, 2);
        os.write(this.short_time_, 3);
        os.write(this.no_highway_, 4);
        os.write(this.no_toll_, 5);
        os.write(this.traffic_, 6);
    }

    @Override
    public void readFrom(JceInputStream is) {
        super.readFrom(is);
        // Each read keeps the field's current value when its tag is absent, so a stream without
        // preferences leaves them at 0 on a new instance.
        this.highway_ = is.read(this.highway_, 1, false);
        this.big_road_ = is.read(this.big_road_, 2, false);
        this.short_time_ = is.read(this.short_time_, 3, false);
        this.no_highway_ = is.read(this.no_highway_, 4, false);
        this.no_toll_ = is.read(this.no_toll_, 5, false);
        this.traffic_ = is.read(this.traffic_, 6, false);
    }
}
