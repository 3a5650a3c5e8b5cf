/*
 * Carries one HD map match result on the data bus as type 16: lane group, lane, a centimetre-level
 * coordinate, matched course and matched lane index. The constructor copies these out of the
 * signal once. toByteArray writes them as UTF-8 JSON with the coordinate nested under matchedPos,
 * and build returns null.
 */
package c.t.m.busdata;

import com.tencent.map.fusionlocation.HDMatchInfoSignal;
import com.tencent.map.geolocation.databus.base.BaseBusData;

import org.json.JSONObject;

public class HdMatchInfoData extends BaseBusData {
    private long timeStamp;
    private long laneGroupId;
    private long laneId;
    private HDMatchInfoSignal.CmLevelCoord cmLevelCoord;
    private float matchedCourse;
    private int laneMatchedIndex;

    @Override
    public int getType() {
        return 16;
    }

    /**
     * The coordinate is copied field by field into a new CmLevelCoord, so later changes to the
     * signal's coordinate do not reach this record. A null signal, or a null coordinate, throws
     * NullPointerException here.
     */
    public HdMatchInfoData(HDMatchInfoSignal info) {
        this.timeStamp = info.getTimeStamp();
        this.laneGroupId = info.getLaneGroupID();
        this.laneId = info.getLaneID();
        this.cmLevelCoord = new HDMatchInfoSignal.CmLevelCoord();
        this.cmLevelCoord.lat = info.getCmLevelCoord().lat;
        this.cmLevelCoord.lon = info.getCmLevelCoord().lon;
        this.cmLevelCoord.alt = info.getCmLevelCoord().alt;
        this.matchedCourse = info.getMatchedCourse();
        this.laneMatchedIndex = info.getLaneMatchedIndex();
    }

    @Override
    public byte[] toByteArray() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", timeStamp);
            jsonObject.put("laneGroupID", laneGroupId);
            jsonObject.put("laneID", laneId);
            JSONObject cmLevelObject = new JSONObject();
            cmLevelObject.put("lat", cmLevelCoord.lat);
            cmLevelObject.put("lon", cmLevelCoord.lon);
            cmLevelObject.put("alt", cmLevelCoord.alt);
            jsonObject.put("matchedPos", cmLevelObject);
            jsonObject.put("matchedCourse", matchedCourse);
            jsonObject.put("laneMatchedIndex", laneMatchedIndex);
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Throwable e) {
            LogUtil.e("BaseBusData", getType() + " toByteArray() error.", e);
            // A failure is logged with the type code and gives the shared empty byte array.
            return BaseBusData.EMPTY_BYTE_ARRAY;
        }
    }

    @Override
    public BaseBusData build(byte[] bytes) {
        return null;
    }

}
