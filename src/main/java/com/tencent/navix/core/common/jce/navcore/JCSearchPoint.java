/*
 * Holds one point of a route request as a JCE struct. Tag 0 is its position, written only when
 * pos_ is set, and tag 1 is its search id, which starts empty and is written unless null.
 */
package com.tencent.navix.core.common.jce.navcore;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A route request point: tag 0 its position, tag 1 the id of the search it came from.
 */
public final class JCSearchPoint extends JceStruct {
    /**
     * The template readFrom passes so the reader builds a JCLatLon for tag 0.
     */
    public static JCLatLon cache_pos_ = new JCLatLon();
    public JCLatLon pos_ = null;
    public String search_id_ = "";

    public JCSearchPoint() {
    }

    @Override
    public String className() {
        return "navcore.JCSearchPoint";
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (this.pos_ != null) {
            os.write(this.pos_, 0);
        }
        if (this.search_id_ != null) {
            os.write(this.search_id_, 1);
        }
    }

    @Override
    public void readFrom(JceInputStream is) {
        this.pos_ = (JCLatLon) is.read(cache_pos_, 0, false);
        this.search_id_ = is.read(this.search_id_, 1, false);
    }
}
