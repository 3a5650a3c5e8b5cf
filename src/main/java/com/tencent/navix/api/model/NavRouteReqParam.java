/*
 * Describes one route-planning request: travel mode, vehicle type, start and end points, why the
 * route is being computed, and two session ids. Every code is held as a raw int set by the
 * constructor. The getters turn codes into TravelMode, RequestReason or VehicleType through
 * NavEnum.asEnum, while points and session ids are returned as stored.
 */
package com.tencent.navix.api.model;

/**
 * 导航请求model
 */
public class NavRouteReqParam extends BaseModel {
    /**
     * 导航出行方式
     */
    public enum TravelMode implements NavEnum<Integer> {
        //驾车
        TravelModeDriving,
        //骑行
        TravelModeRiding,
        //步行
        TravelModeWalking;

        /**
         * The ordinal is the code, so driving is 0, riding 1 and walking 2; inserting or
         * reordering constants changes the codes that travelMode must hold.
         */
        public Integer asValue() {
            return this.ordinal();
        }
    }

    /**
     * 导航请求Reason
     */
    public enum RequestReason implements NavEnum<Integer> {
        // 添加路线
        AddRoutes(-2),
        // 仅刷新路况
        TrafficRefresh(-1),
        // 首次算路
        Init(0),
        // 偏航
        OffRoute(1),
        // 平行路切换
        SwitchParallelRoad(2),
        // 普通刷新
        Refresh(3),
        // 改换终点
        ChangeDest(4),
        // 增加/减少/改换途经点
        ChangeWaypoints(5),
        // 既改换终点，又增加/减少/改换途经点
        ChangeDestAndWaypoints(6),
        // 更改搜索偏好
        ChangeSearchPreference(7),
        // 路线恢复
        RestoreRoute(8);

        /**
         * Explicit codes differ from ordinals: AddRoutes has ordinal 0 but code -2, and Init has
         * ordinal 2 but code 0, so a reason code matches a constant's asValue, not its ordinal().
         */
        private final int value;
        RequestReason(int v) {
            this.value = v;
        }

        public Integer asValue() {
            return this.value;
        }
    }

    /**
     * 导航车辆类型
     */
    public enum VehicleType implements NavEnum<Integer> {
        /**
         * Codes follow declaration order: car 0, bike 1, e-bike 2, legs 3.
         */
        VehicleTypeCar,
        VehicleTypeBike,
        VehicleTypeEBike,
        VehicleTypeLegs;

        public Integer asValue() {
            return this.ordinal();
        }
    }

    /**导航出行方式*/
    public int travelMode = 0;

    /**车辆类型*/
    public int vehicleType = 0;

    /**起点*/
    public NavSearchPoint start = null;

    /**终点*/
    public NavSearchPoint end = null;

    /**重算原因*/
    public int reason;

    /**算路session_id*/
    public String sessionId = "";

    /**算路session_id_v2*/
    public String sessionIdV2 = "";

    /**
     * Navix route request model
     * @param travelMode 出行模式
     * @param vehicleType 车辆类型
     * @param start 起点
     * @param end 终点
     * @param reason 重算原因
     * @param sessionId 算路session_id
     * @param sessionIdV2 算路session_id_v2
     */
    public NavRouteReqParam(int travelMode, int vehicleType, NavSearchPoint start, NavSearchPoint end, int reason, String sessionId, String sessionIdV2) {
        // No argument is checked; nulls and out-of-range codes are kept as given.
        this.travelMode = travelMode;
        this.vehicleType = vehicleType;
        this.start = start;
        this.end = end;
        this.reason = reason;
        this.sessionId = sessionId;
        this.sessionIdV2 = sessionIdV2;
    }

    /**
     * 获取终点
     */
    public NavSearchPoint getEnd() {
        return end;
    }

    /**
     * 获取重算原因
     */
    public RequestReason getReason() {
        // Lookup uses the explicit codes, so a stored -1 maps to TrafficRefresh rather than the
        // constant at ordinal 1.
        return NavEnum.asEnum(RequestReason.values(), reason);
    }

    /**
     * 获取算路session_id
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 获取算路session_id_v2
     */
    public String getSessionIdV2() {
        return sessionIdV2;
    }

    /**
     * 获取起点
     */
    public NavSearchPoint getStart() {
        return start;
    }

    /**
     * 获取导航出行方式
     */
    public TravelMode getTravelMode() {
        return NavEnum.asEnum(TravelMode.values(), travelMode);
    }

    /**
     * 获取车辆类型
     */
    public VehicleType getVehicleType() {
        return NavEnum.asEnum(VehicleType.values(), vehicleType);
    }
}
