/*
 * Holds the lane group pool text delivered on the data bus as type 19. build reads the
 * hDLaneGroupPools string from a JSON payload into this instance, the getter returns it, and
 * toByteArray writes that string back as UTF-8.
 */
package c.t.m.busdata;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.tencent.map.geolocation.databus.base.BaseBusData;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lane Group Data
 */
public class LaneGroupData extends BaseBusData {
    private String laneGroupPools;

    @Override
    public int getType() {
        return 19;
    }

    public String getLaneGroupPools() {
        return laneGroupPools;
    }

    @Override
    public BaseBusData build(byte[] bytes) {
        // On a parse error or a missing key, the previous value is kept and null is returned, so
        // callers must use the return value to tell whether build succeeded.
        final String jsonString = new String(bytes);
        LogUtil.d("LaneGroup", "json: " + jsonString);
        try {
            final JSONObject jsonObject = new JSONObject(jsonString);
            this.laneGroupPools = jsonObject.getString("hDLaneGroupPools");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public byte[] toByteArray() {
        // laneGroupPools is null until build succeeds, and this then gives an empty array.
        // StandardCharsets needs API 19.
        return laneGroupPools == null ? BaseBusData.EMPTY_BYTE_ARRAY : laneGroupPools.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        // Prints the pool under the label mCurrentLaneGroup, and shows null before any successful
        // build.
        return "LaneGroup{" +
                "mCurrentLaneGroup='" + laneGroupPools + '\'' +
                '}';
    }

}
