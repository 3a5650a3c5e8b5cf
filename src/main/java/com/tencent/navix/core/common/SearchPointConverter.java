package com.tencent.navix.core.common;

import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.core.common.jce.navcore.JCLatLon;
import com.tencent.navix.core.common.jce.navcore.JCSearchPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the API's search points into the nav core's JCE points.
 */
public final class SearchPointConverter {
    private SearchPointConverter() {
    }

    /**
     * Gives null for a null point.
     */
    public static JCSearchPoint toJcePoint(NavSearchPoint point) {
        if (point == null) {
            return null;
        }
        JCSearchPoint jcePoint = new JCSearchPoint();
        jcePoint.pos_ = new JCLatLon(point.getLatitude(), point.getLongitude());
        jcePoint.search_id_ = point.getSearchId();
        return jcePoint;
    }

    /**
     * Appends the converted points to {@code into}, or to a new list when it is null, and returns
     * that list; a null list of points gives {@code into} back unchanged.
     */
    public static ArrayList<JCSearchPoint> toJcePoints(List<NavSearchPoint> points, ArrayList<JCSearchPoint> into) {
        if (points == null) {
            return into;
        }
        ArrayList<JCSearchPoint> out = into == null ? new ArrayList<>() : into;
        for (NavSearchPoint point : points) {
            out.add(toJcePoint(point));
        }
        return out;
    }
}
