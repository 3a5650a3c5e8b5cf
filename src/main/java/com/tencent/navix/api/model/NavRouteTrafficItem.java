package com.tencent.navix.api.model;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * 路线路况分段
 */
public class NavRouteTrafficItem {
    /**
     * 交通状态
     */
    public enum TrafficStatus implements NavEnum<Integer> {
        //畅通
        TRAFFIC_SMOOTH(0),
        //缓行
        TRAFFIC_SLOW(1),
        //拥堵
        TRAFFIC_VERY_SLOW(2),
        //未知
        TRAFFIC_UNKNOWN(3),
        // 极拥堵
        TRAFFIC_JAM(4);

        /**
         * Codes are explicit and are not a severity scale. TRAFFIC_JAM (4) is worse than
         * TRAFFIC_VERY_SLOW (2) yet numbered after TRAFFIC_UNKNOWN (3), so compare by constant,
         * never by number.
         */
        private final int value;

        TrafficStatus(int v) {
            this.value = v;
        }

        @Override
        public Integer asValue() {
            return this.value;
        }
    }

    /**
     * 当前路段相应交通状态的起始位置
     */
    public int from = 0;

    /**
     * 当前路段相应交通状态的结束位置
     */
    public int to = 0;

    /**
     * 当前路段相应交通状态线段的起始坐标
     */
    public LatLng fromLatlng = null;

    /**
     * 当前路段相应交通状态线段的结束坐标
     */
    public LatLng toLatlng = null;

    /**
     * 预计耗时时间
     */
    public int passTime = 0;

    /**
     * 当前路段相应交通状态路程的距离
     */
    public int distance = 0;

    /**
     * 当前路段相应交通状态的车辆行驶速度
     */
    public int speed = 0;

    /**
     * 交通状态，具体查看 {@link NavRouteTrafficItem.TrafficStatus}
     */
    public int trafficStatus = 0;

    /**
     * 形状类型
     */
    public int shapeType = 1;

    /**
     * 事件类型id
     */
    public int eventType = 12;

    /**
     * 路况点事件类型
     */
    public int pointEventType = 0;


    /**
     * 构造方法
     * @param from 当前路段相应交通状态的起始位置
     * @param to 当前路段相应交通状态的结束位置
     * @param fromLatlng 当前路段相应交通状态线段的起始坐标
     * @param toLatlng 当前路段相应交通状态线段的结束坐标
     * @param passTime 预计耗时时间
     * @param distance 当前路段相应交通状态路程的距离
     * @param speed 当前路段相应交通状态的车辆行驶速度
     * @param trafficStatus 交通状态
     * @param shapeType 形状类型
     * @param eventType 事件类型id
     * @param pointEventType 路况点事件类型
     */
    public NavRouteTrafficItem(int from, int to, LatLng fromLatlng, LatLng toLatlng, int passTime, int distance, int speed, int trafficStatus, int shapeType, int eventType, int pointEventType) {
        // from and to are positions along the route, matching fromLatlng and toLatlng at the two
        // ends of the segment. speed, shapeType, eventType and pointEventType have no getters and
        // are read as public fields.
        this.from = from;
        this.to = to;
        this.fromLatlng = fromLatlng;
        this.toLatlng = toLatlng;
        this.passTime = passTime;
        this.distance = distance;
        this.speed = speed;
        this.trafficStatus = trafficStatus;
        this.shapeType = shapeType;
        this.eventType = eventType;
        this.pointEventType = pointEventType;
    }

    /**
     * 获取当前路段相应交通状态路程的距离
     * @return 当前路段相应交通状态路程的距离
     */
    public int getDistance() {
        return distance;
    }

    /**
     * 获取当前路段相应交通状态的起始位置
     * @return 当前路段相应交通状态的起始位置
     */
    public int getFrom() {
        return from;
    }

    /**
     * 获取当前路段相应交通状态线段的起始坐标
     * @return 当前路段相应交通状态线段的起始坐标
     */
    public LatLng getFromLatlng() {
        return fromLatlng;
    }

    /**
     * 获取预计耗时时间
     * @return 预计耗时时间
     */
    public int getPassTime(){
        return passTime;
    }

    /**
     * 获取当前路段相应交通状态的结束位置
     * @return 当前路段相应交通状态的结束位置
     */
    public int getTo() {
        return to;
    }

    /**
     * 获取当前路段相应交通状态线段的结束坐标
     * @return 当前路段相应交通状态线段的结束坐标
     */
    public LatLng getToLatlng() {
        return toLatlng;
    }

    /**
     * 获取交通状态，具体查看 {@link NavRouteTrafficItem.TrafficStatus}
     */
    public TrafficStatus getTrafficStatus() {
        // An unmatched trafficStatus falls back to TRAFFIC_UNKNOWN (3). It does not fall back to
        // the field default 0, which means TRAFFIC_SMOOTH.
        return NavEnum.asEnum(TrafficStatus.values(), trafficStatus, TrafficStatus.TRAFFIC_UNKNOWN);
    }
}
