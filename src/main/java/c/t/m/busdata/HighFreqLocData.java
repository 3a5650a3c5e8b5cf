/*
 * Decodes a high-frequency location message from JSON bytes into this object and exposes it
 * through the HighFreqLoc getters, with bus type 14. build first fills position, speed, attitude
 * quaternion and VDR status. It then reads an HD lane match result with its lanes, lines and two
 * position points, then a guide area match result, then a list of obstacles. parsePosPoint decodes
 * every position point the same way. The getters are meaningful only after build has returned this
 * object, and toByteArray always returns an empty array.
 */
package c.t.m.busdata;

import android.graphics.Point;
import android.util.Pair;

import com.tencent.map.geolocation.databus.base.BaseBusData;
import com.tencent.map.geolocation.routematch.bean.callback.HDGuideAreaMatchResult;
import com.tencent.map.geolocation.routematch.bean.callback.HDLaneMatchResult;
import com.tencent.map.geolocation.routematch.bean.callback.HDLocLane;
import com.tencent.map.geolocation.routematch.bean.callback.HighFreqLoc;
import com.tencent.map.geolocation.routematch.bean.callback.LocLane;
import com.tencent.map.geolocation.routematch.bean.callback.LocLine;
import com.tencent.map.geolocation.routematch.bean.callback.ObstacleInfo;
import com.tencent.map.geolocation.routematch.bean.callback.PosPoint;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * High frequency Location
 */
public class HighFreqLocData extends BaseBusData implements HighFreqLoc {
    private long timeStamp;
    private int vdrStatus;
    private double longitude;
    private double latitude;
    private double altitude;
    private float yaw;
    private float speed;
    private float acc;
    private double qw;
    private double qx;
    private double qy;
    private double qz;
    /**
     * A new result object is assigned on each build; it is null before any build reaches the lane
     * section.
     */
    private HDLaneMatchResult hdLaneMatchResult;
    private HDGuideAreaMatchResult hdGuideAreaMatchResult;
    /**
     * Replaced by a new list on each build; it is null until a build reaches the obstacles array.
     */
    private List<ObstacleInfo> obstacleInfos;

    @Override
    public int getType() {
        return 14;
    }

    /**
     * Copies one position object into posPoint. Numeric fields are narrowed to float, gcjPos
     * becomes a (lat, lng) pair in that order, and centMeterPos becomes a Point with integer x and
     * y. A missing key throws JSONException back to build, which then returns null.
     */
    private void parsePosPoint(PosPoint posPoint, JSONObject jsonObject) throws JSONException {
        posPoint.setSourceType(jsonObject.getInt("sourceType"));
        posPoint.setAlt((float) jsonObject.getDouble("alt"));
        posPoint.setTimestamp(jsonObject.getLong("timestamp"));
        posPoint.setCourse((float) jsonObject.getDouble("course"));
        posPoint.setPosAcc((float) jsonObject.getDouble("accuracy"));
        posPoint.setSpeed((float) jsonObject.getDouble("speed"));
        posPoint.setDisplaySpeed((float) jsonObject.getDouble("displaySpeed"));
        posPoint.setSpeedAvailable(jsonObject.getInt("speedAvailable"));
        JSONObject gcjPosJsonObject = jsonObject.getJSONObject("gcjPos");
        double lat = gcjPosJsonObject.getDouble("lat");
        double lng = gcjPosJsonObject.getDouble("lng");
        posPoint.setGcj02Pos(new Pair<>(lat, lng));
        JSONObject jsonObjectCentPos = jsonObject.getJSONObject("centMeterPos");
        int x = jsonObjectCentPos.getInt("x");
        int y = jsonObjectCentPos.getInt("y");
        posPoint.setCentMeterPos(new Point(x, y));
    }

    /**
     * Fills this instance in place and returns it, or null when the payload is malformed or lacks
     * a required key.
     */
    @Override
    public BaseBusData build(byte[] bytes) {
        // Only JSONException is caught, so a null byte array throws NullPointerException out of
        // this method.
        String jsonString = new String(bytes);
        // The whole payload is logged at debug level on every call.
        LogUtil.d("BaseBusData", "json: " + jsonString);
        try {
            JSONObject rootObject = new JSONObject(jsonString);
            // Fields are assigned as parsing goes. If parsing fails partway, the earlier fields
            // hold the new values and the later ones keep whatever a previous build left.
            this.timeStamp = rootObject.getLong("timestamp");
            this.longitude = rootObject.getDouble("longitude");
            this.latitude = rootObject.getDouble("latitude");
            this.altitude = rootObject.getDouble("altitude");
            this.yaw = (float) rootObject.getDouble("yaw");
            this.speed = (float) rootObject.getDouble("speed");
            this.acc = (float) rootObject.getDouble("acc");
            this.qw = rootObject.getDouble("qw");
            this.qx = rootObject.getDouble("qx");
            this.qy = rootObject.getDouble("qy");
            this.qz = rootObject.getDouble("qz");
            this.vdrStatus = rootObject.getInt("vdrStatus");

            // The new result is stored before its JSON is read, so a failure inside this section
            // leaves a partly filled result reachable through getHDLaneMatchResult.
            this.hdLaneMatchResult = new HDLaneMatchResult();
            JSONObject jsonObjectHdLaneMatchResult = rootObject.getJSONObject("hdLaneMatchResult");
            long timestampHdLaneMatchResult = jsonObjectHdLaneMatchResult.getLong("timestamp");
            this.hdLaneMatchResult.setTimestamp(timestampHdLaneMatchResult);

            int workMode = jsonObjectHdLaneMatchResult.getInt("workMode");
            this.hdLaneMatchResult.setWorkMode(workMode);

            int curLaneNum = jsonObjectHdLaneMatchResult.getInt("curLaneNum");
            this.hdLaneMatchResult.setCurLaneNum(curLaneNum);

            double curLaneNumConf = jsonObjectHdLaneMatchResult.getDouble("curLaneNumConf");
            this.hdLaneMatchResult.setCurLaneNumConf((float) curLaneNumConf);

            double totalLaneCntConf = jsonObjectHdLaneMatchResult.getDouble("totalLaneCntConf");
            this.hdLaneMatchResult.setTotalLaneCntConf((float) totalLaneCntConf);

            // Each locLaneResult entry becomes an HDLocLane that holds its laneID and a LocLane.
            // The LocLane carries the match confidence, the lane type and that lane's lines, kept
            // in array order.
            JSONArray locLaneResultArray = jsonObjectHdLaneMatchResult.getJSONArray("locLaneResult");
            ArrayList<HDLocLane> hdLocLaneList = new ArrayList<>();
            for (int i = 0; i < locLaneResultArray.length(); i++) {
                HDLocLane hdLocLane = new HDLocLane();
                JSONObject locLaneResultObject = locLaneResultArray.getJSONObject(i);
                long laneID = locLaneResultObject.getLong("laneID");
                hdLocLane.setLaneID(laneID);
                LocLane locLane = new LocLane();
                float curLaneMatchConf = (float) locLaneResultObject.getDouble("curLaneMatchConf");
                locLane.setCurLaneMatchConf(curLaneMatchConf);
                int laneType = locLaneResultObject.getInt("laneType");
                locLane.setLaneType(laneType);
                JSONArray linesArray = locLaneResultObject.getJSONArray("lines");
                List<LocLine> locLineList = new ArrayList<>();
                // Each line keeps its type, color, width, curve coefficients and two quality
                // values, all numbers narrowed to float.
                for (int j = 0; j < linesArray.length(); j++) {
                    LocLine locLine = new LocLine();
                    JSONObject locLineJson = linesArray.getJSONObject(j);
                    int type = locLineJson.getInt("type");
                    locLine.setType(type);
                    int color = locLineJson.getInt("color");
                    locLine.setColor(color);
                    double width = locLineJson.getDouble("width");
                    locLine.setWidth((float) width);
                    JSONArray csArray = locLineJson.getJSONArray("cs");
                    // At least four slots. Fewer cs entries leave the rest 0; more get a slot each.
                    float[] coefficients = new float[Math.max(4, csArray.length())];
                    // For example, cs [0.5, 1, 2] gives [0.5, 1.0, 2.0, 0.0], and six entries give
                    // an array of length six.
                    for (int k = 0; k < csArray.length(); k++) {
                        // getDouble also takes a value written as an integer, such as 0.
                        coefficients[k] = (float) csArray.getDouble(k);
                    }
                    locLine.setCoefficients(coefficients);
                    double geometryQuality = locLineJson.getDouble("geometryQuality");
                    locLine.setGeometryQuality((float) geometryQuality);
                    double typeQuality = locLineJson.getDouble("typeQuality");
                    locLine.setTypeQuality((float) typeQuality);
                    locLineList.add(locLine);
                }
                locLane.setLocLines(locLineList);
                hdLocLane.setLocLane(locLane);
                hdLocLaneList.add(hdLocLane);
            }
            this.hdLaneMatchResult.setLocLane(hdLocLaneList);

            // freedPos and laneMatchedPos are both required, and each is decoded by parsePosPoint
            // into its own new PosPoint.
            JSONObject freePosJsonObject = jsonObjectHdLaneMatchResult.getJSONObject("freedPos");
            PosPoint freePointPosPoint = new PosPoint();
            parsePosPoint(freePointPosPoint, freePosJsonObject);
            this.hdLaneMatchResult.setFreePoint(freePointPosPoint);

            JSONObject matchedPosJsonObject = jsonObjectHdLaneMatchResult.getJSONObject("laneMatchedPos");
            PosPoint laneMatchedPosPoint = new PosPoint();
            parsePosPoint(laneMatchedPosPoint, matchedPosJsonObject);
            this.hdLaneMatchResult.setLaneMatchedPos(laneMatchedPosPoint);

            int laneMatchedIndex = jsonObjectHdLaneMatchResult.getInt("laneMatchedIndex");
            this.hdLaneMatchResult.setLaneMatchedIndex(laneMatchedIndex);

            // The guide area keys sit under hdGuideAreaResult at the root, not inside the lane
            // result, and each carries a guideArea prefix.
            this.hdGuideAreaMatchResult = new HDGuideAreaMatchResult();
            JSONObject hdGuideAreaJsonObject = rootObject.getJSONObject("hdGuideAreaResult");
            long timestampHdGuideAreaMatchResult = hdGuideAreaJsonObject.getLong("guideAreaTimeStamp");
            this.hdGuideAreaMatchResult.setTimestamp(timestampHdGuideAreaMatchResult);
            int guideAreaWorkMode = hdGuideAreaJsonObject.getInt("guideAreaWorkMode");
            this.hdGuideAreaMatchResult.setWorkMode(guideAreaWorkMode);

            String guideAreaMatchedRouteId = hdGuideAreaJsonObject.getString("guideAreaMatchedRouteId");
            this.hdGuideAreaMatchResult.setRouteId(guideAreaMatchedRouteId);

            String guideAreaGuideAreaMatchedId = hdGuideAreaJsonObject
                    .getString("guideAreaMatchedGuideAreaId");
            this.hdGuideAreaMatchResult.setGuideAreaMatchedId(guideAreaGuideAreaMatchedId);

            int guideAreaIdLaneMatchedIndex = hdGuideAreaJsonObject.getInt("guideAreaLaneMatchedIndex");
            this.hdGuideAreaMatchResult.setLaneMatchedIndex(guideAreaIdLaneMatchedIndex);

            // Only guideAreaFreedPos is read. The same PosPoint instance becomes both the free
            // point and the lane matched position, so a change made through one is seen through
            // the other.
            JSONObject guideAreaFreedPosJsonObject = hdGuideAreaJsonObject.getJSONObject("guideAreaFreedPos");
            PosPoint guideAreaFreedPosPoint = new PosPoint();
            parsePosPoint(guideAreaFreedPosPoint, guideAreaFreedPosJsonObject);
            this.hdGuideAreaMatchResult.setFreePoint(guideAreaFreedPosPoint);
            this.hdGuideAreaMatchResult.setLaneMatchedPos(guideAreaFreedPosPoint);

            // Each obstacle keeps its integer ids and flags plus three numeric arrays. The arrays
            // are copied at whatever length the JSON gives, including zero.
            JSONArray obstaclesJsonArray = rootObject.getJSONArray("obstacles");
            this.obstacleInfos = new ArrayList<>();
            for (int i = 0; i < obstaclesJsonArray.length(); i++) {
                JSONObject obstacleJsonObject = obstaclesJsonArray.getJSONObject(i);
                ObstacleInfo obstacleInfo = new ObstacleInfo();
                obstacleInfo.setUid(obstacleJsonObject.getInt("uid"));
                obstacleInfo.setType(obstacleJsonObject.getInt("type"));
                obstacleInfo.setStatus(obstacleJsonObject.getInt("status"));
                obstacleInfo.setYaw((float) obstacleJsonObject.getDouble("yaw"));
                obstacleInfo.setPitch((float) obstacleJsonObject.getDouble("pitch"));

                JSONArray offsetVelocitiesJsonArray = obstacleJsonObject.getJSONArray("offset_velocities");
                double[] offsetVelocitiesArray = new double[offsetVelocitiesJsonArray.length()];
                for (int j = 0; j < offsetVelocitiesJsonArray.length(); j++) {
                    offsetVelocitiesArray[j] = offsetVelocitiesJsonArray.getDouble(j);
                }
                obstacleInfo.setOffsetVelocity(offsetVelocitiesArray);

                JSONArray matchedPositionsJsonArray = obstacleJsonObject.getJSONArray("matched_positions");
                double[] matchedPositionsArray = new double[matchedPositionsJsonArray.length()];
                for (int j = 0; j < matchedPositionsJsonArray.length(); j++) {
                    matchedPositionsArray[j] = matchedPositionsJsonArray.getDouble(j);
                }
                obstacleInfo.setMatchedPosition(matchedPositionsArray);

                JSONArray globalPositionsJsonArray = obstacleJsonObject.getJSONArray("global_positions");
                double[] globalPositionsArray = new double[globalPositionsJsonArray.length()];
                for (int j = 0; j < globalPositionsJsonArray.length(); j++) {
                    globalPositionsArray[j] = globalPositionsJsonArray.getDouble(j);
                }
                obstacleInfo.setGlobalPosition(globalPositionsArray);

                obstacleInfo.setLaneId(obstacleJsonObject.getInt("lane_id"));
                obstacleInfo.setTileId(obstacleJsonObject.getInt("tile_id"));
                obstacleInfo.setLaneNum(obstacleJsonObject.getInt("lane_num"));
                obstacleInfo.setLaneMatchIdx(obstacleJsonObject.getInt("lane_matched_index"));
                obstacleInfo.setConfidence(obstacleJsonObject.getInt("confidence"));
                obstacleInfo.setNearest(obstacleJsonObject.getBoolean("is_nearest"));
                obstacleInfo.setDanger(obstacleJsonObject.getBoolean("is_danger"));
                this.obstacleInfos.add(obstacleInfo);
            }
        } catch (JSONException e) {
            // Prints the stack trace and returns null. This instance keeps whatever fields were
            // set before the failure.
            e.printStackTrace();
            return null;
        }
        return this;
    }

    @Override
    public byte[] toByteArray() {
        // Encoding is not supported for this type, so the result is always a new empty array.
        return new byte[0];
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public float getAcc() {
        return acc;
    }

    @Override
    public double getAltitude() {
        return altitude;
    }

    /**
     * The getters return the objects held after the last build, not copies, so callers share them
     * with this instance.
     */
    @Override
    public HDGuideAreaMatchResult getHDGuideAreaMatchResult() {
        return hdGuideAreaMatchResult;
    }

    @Override
    public HDLaneMatchResult getHDLaneMatchResult() {
        return hdLaneMatchResult;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public List<ObstacleInfo> getObstacleInfos() {
        return obstacleInfos;
    }

    @Override
    public double getQw() {
        return qw;
    }

    @Override
    public double getQx() {
        return qx;
    }

    @Override
    public double getQy() {
        return qy;
    }

    @Override
    public double getQz() {
        return qz;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public int getVdrStatus() {
        return vdrStatus;
    }

    @Override
    public float getYaw() {
        return yaw;
    }

    /**
     * Lists every scalar field and uses the nested objects' own toString; the labels carry an m
     * prefix and the name HighFreqLocInfo.
     */
    @Override
    public String toString() {
        return "HighFreqLocInfo{" +
                "mTimeStamp=" + timeStamp +
                ", mVdrStatus=" + vdrStatus +
                ", mLongitude=" + longitude +
                ", mLatitude=" + latitude +
                ", mAltitude=" + altitude +
                ", mYaw=" + yaw +
                ", mSpeed=" + speed +
                ", mAcc=" + acc +
                ", mQw=" + qw +
                ", mQx=" + qx +
                ", mQy=" + qy +
                ", mQz=" + qz +
                ", mHDLaneMatchResult=" + hdLaneMatchResult +
                ", mHDGuideAreaMatchResult=" + hdGuideAreaMatchResult +
                ", mObstacleInfos=" + obstacleInfos +
                '}';
    }

}
