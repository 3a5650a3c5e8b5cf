package com.tencent.navix.api.model;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * 路线规划说明
 */
public class NavRouteExplain {
    /**
     * 路线规划类型
     */
    public enum Type implements NavEnum<Integer> {
        /**
         * UNKNOWN_TYPE is also the fallback that getType passes for stored codes with no matching
         * constant. So code 0 and an unrecognised code read back the same.
         */
        UNKNOWN_TYPE(0),
        //轮渡
        FERRY_TYPE(1),
        //避开拥堵
        AVOID_JAM_TYPE(2),
        //避开封路路段
        AVOID_CLOSING_ROAD_TYPE(3),
        //经过封路路段
        CLOSING_ROAD_TYPE(4),
        //避开窄路
        AVOID_NARROW_ROAD_TYPE(5),
        //经过窄路
        NARROW_ROAD_TYPE(6),
        //避开山路
        AVOID_MOUNTAIN_ROAD_TYPE(7),
        //经过山路
        MOUNTAIN_ROAD_TYPE(8),
        //起点限行
        LIMIT_AT_START(9),
        //终点限行
        LIMIT_AT_END(10),
        //起终点限行
        LIMIT_AT_START_END(11),
        //策略无法绕开限行
        CANNOT_AVOID_LIMIT(12),

        // 卡车导航标注类型
        // 起点禁行
        TRUCK_LIMIT_AT_START(13),
        // 终点禁行
        TRUCK_LIMIT_AT_END(14),
        // 起点且终点禁行
        TRUCK_LIMIT_AT_START_AND_END(15),
        // 途经点有禁行
        TRUCK_LIMIT_AT_WAYPOINT(16),

        // 策略选路标注类型
        // 主动避开新断路
        AVOID_NEW_CLOSING_ROAD(17),
        // 主动避开限行
        AVOID_LIMIT_ROAD(18),
        // 主动避开禁止通行路段
        AVOID_PROHIBITED_ENTER(19),
        // 主动避开禁止转弯路段
        AVOID_NO_TURNING(20),
        // 主动避开禁右转路段
        AVOID_NO_RIGHT_TURNING(21),
        // 主动避开禁左转路段
        AVOID_NO_LEFT_TURNING(22),
        // 主动避开禁直行路段
        AVOID_NO_STRAIGHT_AHEAD(23),
        // 内部道路
        INTERNAL_ROAD(24),
        // 主动避开轮渡
        AVOID_FERRY(25),
        // 主动避开高速
        AVOID_NO_HIGHWAY(26),
        // 终点即将关门
        DEST_IS_ABOUT_TO_CLOSE(27),
        // 终点已关门
        DEST_IS_CLOSE(28),
        // 终点休息中
        DEST_IS_RESTING(29),
        // 终点今日不营业
        DEST_IS_NOT_OPEN_TODAY(30),
        // 终点即将开门
        DEST_IS_ABOUT_TO_OPEN(31),
        // 终点尚未开门
        DEST_HAS_NOT_YET_OPENED(32),
        // 终点尚未开始营业
        DEST_HAS_NOT_YET_STARTED_BUSINESS(33),
        // 终点尚未开始工作
        DEST_HAS_NOT_YET_STARTED_WORKING(34),
        // 临时闭馆
        DEST_IS_TEMPORARILY_CLOSED (35),
        // 临时停业
        DEST_IS_TEMPORARILY_OUT_OF_BUSINESS(36),
        // 临时不工作
        DEST_IS_TEMPORARILY_NOT_WORKING(37),
        // 永久关闭
        DEST_IS_CLOSED(38),
        // 终点建设中
        DEST_IS_UNDER_CONSTRUCTION(39),
        // 终点所在区域临时停业
        DEST_AREA_IS_TEMPORARILY_OUT_OF_BUSINESS(40),
        // 终点所在区域尚未开始营业
        DEST_AREA_HAS_NOT_YET_STARTED_BUSINESS(41),
        // 终点所在区域建设中
        DEST_AREA_IS_UNDER_CONSTRUCTION(42),

        // 途经新增摄像头
        CAMERA_OF_NEW(43),
        // 途经违章摄像头
        CAMERA_OF_VIOLATION(44),
        // 交通事故
        POINT_EVENT_ACCIDENT(45),
        // 交通管制
        POINT_EVENT_CONTROL(46),
        // 路面施工
        POINT_EVENT_CONSTRUCTION(47),
        // 道路障碍物
        POINT_EVENT_OBSTACLE(48),
        // 临时活动
        POINT_EVENT_ACTIVITY(49),
        // 恶劣天气
        POINT_EVENT_BAD_WEATHER(50),
        // 自然灾害
        POINT_EVENT_DISASTER(51),
        // 检查
        POINT_EVENT_CHECK(52),
        // 道路积水
        POINT_EVENT_WATERLOGGED(53),
        // 通知
        POINT_EVENT_NOTIFICATION(54),
        // 路线经过积水点
        PASSING_THROUGH_WATERLOGGED_POINT(55),

        // 策略选路卡车避开限高
        TRUCK_AVOID_NO_HEIGHT(56),
        // 策略选路卡车避开限宽
        TRUCK_AVOID_NO_WIDTH(57),
        // 策略选路卡车避开限重
        TRUCK_AVOID_NO_WEIGHT(58),
        // 策略选路卡车避开禁直行
        TRUCK_AVOID_NO_STRAIGHT_AHEAD(59),
        // 策略选路卡车避开禁右转
        TRUCK_AVOID_NO_RIGHT_TURNING(60),
        // 策略选路卡车避开禁左转
        TRUCK_AVOID_NO_LEFT_TURNING(61),
        // 策略选路卡车避开禁转弯
        TRUCK_AVOID_NO_TURNING(62),
        // 策略选路卡车避开禁止通行
        TRUCK_AVOID_NO_PROHIBITED_ENTER(63);

        private final int value;

        Type(int v) {
            this.value = v;
        }

        /**
         * Returns the explicit code, not the ordinal, so constants can be moved without changing
         * their numbers. The codes run 0 to 63 without gaps, so a new constant needs its own
         * unused number.
         */
        @Override
        public Integer asValue() {
            return this.value;
        }
    }

    /**
     * 标记规划说明的起始点在路线点中的位置
     */
    public int from = 0;

    /**
     * 标记规划说明的结束点在路线点中的位置
     */
    public int to = 0;

    /**
     * 标记该条规划说明的优先级
     */
    public int priority = 9999;

    /**
     * 标记是否需要显示标签
     */
    public boolean showIcon = false;

    /**
     * 表示规划说明的类型，具体对应值看 {@link NavRouteExplain.Type}
     */
    public int type = 0;

    /**
     * 提示文本
     */
    public String content = "";

    /**
     * 提示标签的经纬度坐标
     */
    public List<LatLng> points = null;

    /**
     * 信息提示标题
     */
    public String title = "";


    /**
     * 详情id列表
     */
    public List<String> detailIDs = null;

    /**
     * 构造方法
     * @param from 标记规划说明的起始点在路线点中的位置
     * @param to 标记规划说明的结束点在路线点中的位置
     * @param priority 标记该条规划说明的优先级
     * @param showIcon 是否需要显示标签
     * @param type 规划说明的类型
     * @param content 提示文本
     * @param points 提示标签的经纬度坐标
     * @param title 信息提示标题
     * @param detailIDs 详情id列表
     */
    public NavRouteExplain(int from, int to, int priority, boolean showIcon, int type, String content, List<LatLng> points, String title, List<String> detailIDs) {
        // from and to are positions in the route points, per the field docs. Nothing here checks
        // from against to. The lists are stored as given and may be null, which is also their
        // field default.
        this.from = from;
        this.to = to;
        this.priority = priority;
        this.showIcon = showIcon;
        this.type = type;
        this.content = content;
        this.points = points;
        this.title = title;
        this.detailIDs = detailIDs;
    }

    /**
     * 获取提示文本
     * @return 提示文本
     */
    public String getContent() {
        return content;
    }

    /**
     * 获取详情id列表
     * @return 详情id列表
     */
    public List<String> getDetailIDs() {
        // Returns the stored list itself, or null. Changes made through it show up in this object.
        return detailIDs;
    }

    /**
     * 获取标记规划说明的起始点在路线点中的位置
     * @return 标记规划说明的起始点在路线点中的位置
     */
    public int getFrom() {
        return from;
    }

    /**
     * 获取提示标签的经纬度坐标
     * @return 提示标签的经纬度坐标
     */
    public List<LatLng> getPoints() {
        // Returns the stored list itself, or null. Changes made through it show up in this object.
        return points;
    }

    /**
     * 获取规划说明的优先级
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 获取信息提示标题
     * @return title 信息提示标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取标记规划说明的结束点在路线点中的位置
     * @return 标记规划说明的结束点在路线点中的位置
     */
    public int getTo() {
        return to;
    }

    /**
     * 获取规划说明的类型
     * @return 规划说明的类型
     */
    public Type getType() {
        // Unlike most getters in these models, this one passes a fallback. A type code with no
        // matching constant maps to UNKNOWN_TYPE.
        return NavEnum.asEnum(Type.values(), type, Type.UNKNOWN_TYPE);
    }

    /**
     * 获取是否需要显示标签
     * @return 是否需要显示标签
     */
    public boolean isShowIcon() {
        return showIcon;
    }

    @Override
    public String toString() {
        // Prints the raw type int, not the constant name. A null list prints as "null".
        return "NavRouteExplain{" +
                "from=" + from +
                ", to=" + to +
                ", priority=" + priority +
                ", showIcon=" + showIcon +
                ", type=" + type +
                ", content='" + content + '\'' +
                ", points=" + points +
                ", title='" + title + '\'' +
                ", detailIDs=" + detailIDs +
                '}';
    }
}
