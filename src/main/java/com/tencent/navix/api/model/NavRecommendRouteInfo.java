package com.tencent.navix.api.model;

/**
 * 推荐路线对象
 */
public class NavRecommendRouteInfo {
    /** 当前路线id */
    public String currRouteId = "";

    /** 推荐路线id */
    public String recommendRouteId = "";

    /** 推荐类型 */
    public int recommendType = 0;

    /** 路线推荐icon文字 */
    public String recommendText = "";

    /** 路线推荐tts文字 */
    public String broadcastText = "";


    /**
     * 推荐类型
     */
    public enum Type implements NavEnum<Integer> {
        //耗时短
        TIME_SHORT,
        //封路
        ROAD_CLOSURE,
        //限行
        TRAFFIC_RESTRICTION;

        /**
         * The code is the declaration position: TIME_SHORT is 0, ROAD_CLOSURE 1,
         * TRAFFIC_RESTRICTION 2. Inserting or reordering constants changes what a stored
         * recommendType means.
         */
        @Override
        public Integer asValue() {
            return this.ordinal();
        }
    }

    /**
     * 构造方法
     * @param currRouteId 当前路线id
     * @param recommendRouteId 推荐路线id
     * @param recommendType 推荐类型
     * @param recommendText 路线推荐icon文字
     * @param broadcastText 路线推荐tts文字
     */
    public NavRecommendRouteInfo(String currRouteId, String recommendRouteId, int recommendType, String recommendText, String broadcastText) {
        // Strings are stored as given, so a null argument replaces the empty-string field
        // defaults.
        this.currRouteId = currRouteId;
        this.recommendRouteId = recommendRouteId;
        this.recommendType = recommendType;
        this.recommendText = recommendText;
        this.broadcastText = broadcastText;
    }

    /**
     * 获取路线推荐tts文字
     * @return 路线推荐tts文字
     */
    public String getBroadcastText() {
        return broadcastText;
    }

    /**
     * 获取当前路线id
     * @return 当前路线id
     */
    public String getCurrRouteId() {
        return currRouteId;
    }

    /**
     * 获取推荐路线id
     * @return 推荐路线id
     */
    public String getRecommendRouteId() {
        return recommendRouteId;
    }

    /**
     * 获取路线推荐icon文字
     * @return 路线推荐icon文字
     */
    public String getRecommendText() {
        return recommendText;
    }

    /**
     * 获取推荐类型
     * @return 推荐类型
     */
    public Type getRecommendType() {
        // No fallback constant is passed. A recommendType outside 0 to 2 has no matching constant.
        return NavEnum.asEnum(Type.values(), recommendType);
    }
}
