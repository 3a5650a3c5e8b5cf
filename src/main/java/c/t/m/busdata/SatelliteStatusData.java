/*
 * Snapshots Android GNSS satellite status into parallel arrays indexed by satellite, with bus type
 * 22. The constructor copies each satellite's constellation, id, used-in-fix flag, signal
 * strengths, sky position and carrier frequency, then stamps wall-clock time and time since boot.
 * clear resets everything to empty arrays. toByteArray writes the count, both times and every
 * array as UTF-8 JSON, and build returns null.
 */
package c.t.m.busdata;

import android.location.GnssStatus;
import android.os.Build;
import android.os.SystemClock;

import com.tencent.map.geolocation.databus.base.BaseBusData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Databus satellite status, see {@link BaseBusData}
 */
public class SatelliteStatusData extends BaseBusData {
    /**
     * Every array has svCount entries, and index i refers to the same satellite in each array.
     */
    private int[] constellationTypes;
    private int[] svids;
    private int[] usedInFixes;
    private float[] cn0DbHzs;
    private float[] elevations;
    private float[] azimuths;
    private float[] carrierFreqs;
    private float[] basebandCn0DbHzs;
    private int svCount;
    private long utcTime;
    private long tickTime;

    public SatelliteStatusData(GnssStatus gnssStatus) {
        // A null status, or an API level below 26, leaves empty arrays and both times at 0.
        if (gnssStatus == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            clear();
            return;
        }
        svCount = gnssStatus.getSatelliteCount();
        // With zero satellites clear runs, but construction continues. The arrays end up as new
        // zero-length arrays, and the times are still stamped.
        if (svCount == 0) {
            clear();
        }
        constellationTypes = new int[svCount];
        svids = new int[svCount];
        usedInFixes = new int[svCount];
        cn0DbHzs = new float[svCount];
        elevations = new float[svCount];
        azimuths = new float[svCount];
        carrierFreqs = new float[svCount];
        basebandCn0DbHzs = new float[svCount];
        for (int i = 0; i < svCount; i++) {
            constellationTypes[i] = gnssStatus.getConstellationType(i);
            svids[i] = gnssStatus.getSvid(i);
            usedInFixes[i] = ConvertUtil.boolToInt(gnssStatus.usedInFix(i));
            cn0DbHzs[i] = gnssStatus.getCn0DbHz(i);
            elevations[i] = gnssStatus.getElevationDegrees(i);
            azimuths[i] = gnssStatus.getAzimuthDegrees(i);
            carrierFreqs[i] = gnssStatus.getCarrierFrequencyHz(i);
            // Baseband C/N0 exists only from Android R and only when the status reports it for
            // that satellite; otherwise it is 0.
            basebandCn0DbHzs[i] = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && gnssStatus.hasBasebandCn0DbHz(i) ? gnssStatus.getBasebandCn0DbHz(i) : 0;
        }
        // utcTime is wall-clock milliseconds and tickTime is milliseconds since boot. Both are
        // taken after the arrays are filled.
        setUtcTime(System.currentTimeMillis());
        setTickTime(SystemClock.elapsedRealtime());
    }

    public void clear() {
        svCount = 0;
        constellationTypes = Constants.EMPTY_INT_ARRAY;
        svids = Constants.EMPTY_INT_ARRAY;
        usedInFixes = Constants.EMPTY_INT_ARRAY;
        cn0DbHzs = Constants.EMPTY_FLOAT_ARRAY;
        elevations = Constants.EMPTY_FLOAT_ARRAY;
        azimuths = Constants.EMPTY_FLOAT_ARRAY;
        carrierFreqs = Constants.EMPTY_FLOAT_ARRAY;
        basebandCn0DbHzs = Constants.EMPTY_FLOAT_ARRAY;
    }

    public int getSvCount() {
        return svCount;
    }

    @Override
    public int getType() {
        return 22;
    }

    @Override
    public byte[] toByteArray() {
        // Below API 26 nothing is encoded, and the shared empty byte array is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Constants.EMPTY_BYTE_ARRAY;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tickTime", tickTime);
            jsonObject.put("utcTime", utcTime);
            jsonObject.put("svCount", svCount);

            // Each primitive array becomes a JSONArray through the array constructor, in the same
            // index order. The used-in-fix flags are written under the key usedInFixs.
            jsonObject.put("constellationTypes", new JSONArray(constellationTypes));
            jsonObject.put("svids", new JSONArray(svids));
            jsonObject.put("usedInFixs", new JSONArray(usedInFixes));

            jsonObject.put("cn0DbHzs", new JSONArray(cn0DbHzs));
            jsonObject.put("elevations", new JSONArray(elevations));
            jsonObject.put("azimuths", new JSONArray(azimuths));

            jsonObject.put("carrierFreqs", new JSONArray(carrierFreqs));
            jsonObject.put("basebandCn0DbHzs", new JSONArray(basebandCn0DbHzs));
            return jsonObject.toString().getBytes("UTF-8");
        } catch (Throwable e) {
            // A failure is logged with the type code and gives the shared empty byte array.
            LogUtil.e("BaseBusData", getType() + " toByteArray() error.", e);
            return Constants.EMPTY_BYTE_ARRAY;
        }
    }

    @Override
    public BaseBusData build(byte[] bytes) {
        return null;
    }

    private void setUtcTime(long utcTime) {
        this.utcTime = utcTime;
    }

    private void setTickTime(long tickTime) {
        this.tickTime = tickTime;
    }
}
