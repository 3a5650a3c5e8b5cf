package com.tencent.navix.api.model;

/**
 * 区间测速信息
 */
public class NavSpeedMonitorZoneInfo extends BaseModel {
    /**
     * Codes are ordinals. The order must stay Normal 0, OverSpeedBeforeCurrentCamera 1,
     * OverSpeedInZone 2, the numbering documented on the status field.
     */
    public enum Status implements NavEnum<Integer> {
        /** 正常 */
        Normal,
        /** 进入区间测速前超速 */
        OverSpeedBeforeCurrentCamera,
        /** 区间内超速 */
        OverSpeedInZone;

        @Override
        public Integer asValue() {
            return this.ordinal();
        }
    }

    /**
     * 是否在区间测速范围
     */
    public boolean inMonitorZone = false;

    /**
     * 区间限速
     */
    public int limitSpeed = 0;

    /**
     * 起点在整条路上的索引
     */
    public int startIdx = 0;

    /**
     * 终点在整条路上的索引
     */
    public int endIdx = 0;

    /**
     * 实时平均车速
     */
    public int averageSpeed = 0;

    /**
     * 距离区间测速终点的距离
     */
    public int distanceToZoneEnd = 0;

    /**
     * 0 表示正常巡航中, 1 表示进入区间测速前车辆超速 2 表示区间测速中, 车辆超速
     */
    public int status ;

    /**
     * 构造方法
     * @param inMonitorZone 是否在区间测速范围
     * @param limitSpeed 区间限速
     * @param startIdx 起点在整条路上的索引
     * @param endIdx 终点在整条路上的索引
     * @param averageSpeed 实时平均车速
     * @param distanceToZoneEnd 距离区间测速终点的距离
     * @param status 0 表示正常巡航中, 1 表示进入区间测速前车辆超速 2 表示区间测速中, 车辆超速
     */
    public NavSpeedMonitorZoneInfo(boolean inMonitorZone, int limitSpeed, int startIdx, int endIdx, int averageSpeed, int distanceToZoneEnd, int status){
        // status has no field default and is set only here. startIdx and endIdx index the whole
        // route, per their docs. Nothing here checks their order or ties them to inMonitorZone.
        this.inMonitorZone = inMonitorZone;
        this.limitSpeed = limitSpeed;
        this.startIdx = startIdx;
        this.endIdx = endIdx;
        this.averageSpeed = averageSpeed;
        this.distanceToZoneEnd = distanceToZoneEnd;
        this.status = status;
    }

    /**
     * 获取实时平均车速
     * @return 实时平均车速
     */
    public int getAverageSpeed(){
        return averageSpeed;
    }

    /**
     * 获取距离区间测速终点的距离
     * @return 距离区间测速终点的距离
     */
    public int getDistanceToZoneEnd(){
        return distanceToZoneEnd;
    }

    /**
     * 获取终点在整条路上的索引
     * @return 终点在整条路上的索引
     */
    public int getEndIdx(){
        return endIdx;
    }

    /**
     * 获取区间限速
     * @return 区间限速
     */
    public int getLimitSpeed(){
        return limitSpeed;
    }

    /**
     * 获取起点在整条路上的索引
     * @return 起点在整条路上的索引
     */
    public int getStartIdx() {
        return startIdx;
    }

    /**
     * 获取车辆区间测速状态
     * @return 车辆区间测速状态
     */
    public Status getStatus(){
        // No fallback constant is passed. A status outside 0 to 2 has no matching constant.
        return NavEnum.asEnum(Status.values(), status);
    }

    /**
     * 判断是否在区间测速范围
     * @return 是否在区间测速范围
     */
    public boolean isInMonitorZone(){
        return inMonitorZone;
    }
}
