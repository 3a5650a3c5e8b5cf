package c.t.m.busdata;

import com.tencent.map.fusionlocation.model.TencentGeoLocation;
import com.tencent.map.geolocation.databus.base.BaseBusData;
import com.tencent.map.geolocation.routematch.bean.callback.MatchLocation;
import com.tencent.map.geolocation.routematch.bean.callback.RoadMatchResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The matcher's last match, read from its JSON bytes ("matchStatus", "posType").
 */
public class MatchLocationBean extends BaseBusData implements MatchLocation {
    private TencentGeoLocation geoLocation;
    private int matchStatus;
    private int posType;

    public void setGeoLocation(TencentGeoLocation geoLocation) {
        this.geoLocation = geoLocation;
    }

    @Override
    public BaseBusData build(byte[] bytes) {
        try {
            JSONObject json = new JSONObject(new String(bytes));
            matchStatus = json.getInt("matchStatus");
            posType = json.getInt("posType");
        } catch (JSONException e) {
            LogUtil.e("BaseBusData", "MatchLocation build() error.", e);
        }
        return this;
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

    /**
     * The bytes carry no road match, so this is null.
     */
    @Override
    public RoadMatchResult getRoadMatchResult() {
        return null;
    }
}
