/*
 * Setters for one obstacle: flags, ids, lane data, pose angles and three coordinate arrays. No
 * setter stores its argument.
 */
package com.tencent.map.geolocation.routematch.bean.callback;

public class ObstacleInfo {
    public void setConfidence(int confidence) {
    }

    public void setDanger(boolean danger) {
    }

    /**
     * Takes a double array here and in setMatchedPosition and setOffsetVelocity; these signatures
     * fix no length.
     */
    public void setGlobalPosition(double[] globalPosition) {
    }

    public void setLaneId(int laneId) {
    }

    public void setLaneMatchIdx(int laneMatchIdx) {
    }

    public void setLaneNum(int laneNum) {
    }

    public void setMatchedPosition(double[] matchedPosition) {
    }

    public void setNearest(boolean nearest) {
    }

    public void setStatus(int status) {
    }

    public void setTileId(int tileId) {
    }

    public void setOffsetVelocity(double[] offsetVelocity) {
    }

    public void setPitch(float pitch) {
    }

    public void setType(int type) {
    }

    public void setUid(int uid) {
    }

    public void setYaw(float yaw) {
    }
}
