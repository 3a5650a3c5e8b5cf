/*
 * Holds a route matcher's match result: the last geo-location it was given, plus its match status
 * and position type. It also extends BaseBusData, so it can be passed on the data bus. The status
 * and type stay at their int defaults unless something sets them. The road match result is always
 * null.
 */
package c.t.m.busdata;

import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.geolocation.databus.base.BaseBusData;
import com.tencent.map.geolocation.routematch.bean.callback.MatchLocation;
import com.tencent.map.geolocation.routematch.bean.callback.RoadMatchResult;

/**
 * The matcher's last match, with the last location it was given.
 */
public class MatchLocationBean extends BaseBusData implements MatchLocation {
    private TencentGeoLocation geoLocation;
    private int matchStatus;
    private int posType;

    public void setGeoLocation(TencentGeoLocation geoLocation) {
        this.geoLocation = geoLocation;
    }

    @Override
    public TencentGeoLocation getLastTencentGeoLocation() {
        return geoLocation;
    }

    @Override
    public int getMatchStatus() {
        return matchStatus;
    }

    @Override
    public int getPosType() {
        return posType;
    }

    @Override
    public RoadMatchResult getRoadMatchResult() {
        // This bean carries no road match detail, so callers always get null here.
        return null;
    }
}
