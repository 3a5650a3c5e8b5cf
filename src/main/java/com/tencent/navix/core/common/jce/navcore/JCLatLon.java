/*
 * Holds a latitude and longitude pair as a JCE struct, with value equality and two text forms for
 * logs. Both values are always written. readFrom keeps the current value of any tag the stream
 * lacks, so a fresh instance reads an absent tag as 0.0.
 */
package com.tencent.navix.core.common.jce.navcore;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.Objects;

/**
 * A position in degrees: tag 0 latitude, tag 1 longitude.
 */
public final class JCLatLon extends JceStruct {
    public double lat_ = 0.0d;
    public double lon_ = 0.0d;

    public JCLatLon() {
    }

    public JCLatLon(double lat_, double lon_) {
        this.lat_ = lat_;
        this.lon_ = lon_;
    }

    @Override
    public String className() {
        return "navcore.JCLatLon";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof JCLatLon)) {
            return false;
        }
        JCLatLon other = (JCLatLon) obj;
        // Compares field by field through JceUtil; any object that is not a JCLatLon, null
        // included, is unequal.
        return JceUtil.equals(this.lat_, other.lat_) && JceUtil.equals(this.lon_, other.lon_);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lat_, lon_);
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(this.lat_, 0);
        os.write(this.lon_, 1);
    }

    @Override
    public void readFrom(JceInputStream is) {
        this.lat_ = is.read(this.lat_, 0, false);
        this.lon_ = is.read(this.lon_, 1, false);
    }

    @Override
    public void display(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.display(this.lat_, "lat_");
        jceDisplayer.display(this.lon_, "lon_");
    }

    @Override
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        // The flag is true after lat_ and false after lon_, the last field, so a separator sits
        // only between the two values.
        jceDisplayer.displaySimple(this.lat_, true);
        jceDisplayer.displaySimple(this.lon_, false);
    }
}
