/*
 * Wraps a GSV satellite signal for the data bus as type 6 and keeps only the satellites whose
 * constellation type is 1. The constructor filters and counts them once, and the getters expose
 * the kept list and its count. toByteArray writes the gnss type, the count, each kept satellite's
 * azimuth, elevation, prn and L1 SNR, and the tick time as UTF-8 JSON. build returns null.
 */
package c.t.m.busdata;

import com.tencent.map.fusionlocation.GsvSignal;
import com.tencent.map.fusionlocation.GsvSignalSatelliteInfo;
import com.tencent.map.geolocation.databus.base.BaseBusData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Databus GsvSignal data
 */
public class GsvSignalData extends BaseBusData {
    private int gnssType;
    private int usedNum;
    private long tickTime;
    private List<GsvSignalSatelliteInfo> satelliteInfos = new ArrayList<>();

    @Override
    public int getType() {
        return 6;
    }

    public GsvSignalData(GsvSignal gsvSignal) {
        // A null signal leaves every number at 0 and the list empty, and nothing is logged.
        if (gsvSignal != null) {
            this.gnssType = gsvSignal.getGnssType();
            for (GsvSignalSatelliteInfo info
                    : gsvSignal.getSatelliteInfos()) {
                if (info.getConstellationType() == 1) {
                    satelliteInfos.add(info);
                }
            }
            // usedNum is the count after filtering. For example, 12 input satellites of which 8
            // have type 1 give 8, and the log line shows input:12 filtered:8.
            this.usedNum = satelliteInfos.size();
            this.tickTime = gsvSignal.getTickTime();
            LogUtil.d("BaseBusData", "new gsv:" + this.tickTime
                    + " input:" + gsvSignal.getSatelliteInfos().size()
                    + " filtered:" + this.usedNum
                    + " gnssType:" + this.gnssType);
        }
    }

    public int getUsedNum() {
        return usedNum;
    }

    /**
     * Returns the internal list itself, not a copy. Entries a caller adds or removes therefore
     * appear in later toByteArray output, while usedNum keeps the count taken in the constructor.
     */
    public List<GsvSignalSatelliteInfo> getSatelliteInfos() {
        return satelliteInfos;
    }

    @Override
    public byte[] toByteArray() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gnssType", this.gnssType);
            jsonObject.put("usedNum", this.usedNum);
            JSONArray jsonArray = new JSONArray();
            // Only four values per satellite are serialized, and the SNR written is the L1 value.
            for (GsvSignalSatelliteInfo gsvSignalSatelliteInfo : this.satelliteInfos) {
                JSONObject infoObject = new JSONObject();
                infoObject.put("azimuth", gsvSignalSatelliteInfo.getAzimuth());
                infoObject.put("elevation", gsvSignalSatelliteInfo.getElevation());
                infoObject.put("prn", gsvSignalSatelliteInfo.getPrn());
                infoObject.put("snr", gsvSignalSatelliteInfo.getSnrL1());
                jsonArray.put(infoObject);
            }
            jsonObject.put("satelliteInfos", jsonArray);
            jsonObject.put("tickTime", this.tickTime);
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Throwable e) {
            LogUtil.e("BaseBusData", getType() + " toByteArray() error.", e);
            return new byte[0];
        }
    }

    @Override
    public BaseBusData build(byte[] bytes) {
        return null;
    }
}
