/*
 * Holds three main/auxiliary road type codes for a parallel-road situation: the current road, an
 * initial hint and the finally chosen hint. Each is kept as a raw int and converted to NavRoadType
 * only by its getter via NavEnum.asEnum. The constructor does no range checks.
 */
package com.tencent.navix.api.model;

/**
 * 平行路状态
 */
public class NavParallelRoadStatus extends BaseModel {

    /**
     * 当前主辅路类型
     */
    public int currentRoadType = 0;

    /**
     * 初步主辅路类型
     */
    public int firstHintType = 0;

    /**
     * 最终选择的主辅路类型
     */
    public int secHintType = 0;

    /**
     * 构造方法
     * @param currentRoadType 当前主辅路类型
     * @param firstHintType 初步主辅路类型
     * @param secHintType 最终选择的主辅路类型
     */
    public NavParallelRoadStatus(int currentRoadType, int firstHintType, int secHintType) {
        this.currentRoadType = currentRoadType;
        this.firstHintType = firstHintType;
        this.secHintType = secHintType;
    }

    /**
     * 获取当前主辅路类型
     */
    public NavRoadType getCurrentRoadType() {
        // The conversion runs on every call; no enum is cached.
        return NavEnum.asEnum(NavRoadType.values(), currentRoadType);
    }

    /**
     * 获取初步主辅路类型
     */
    public NavRoadType getFirstHintType() {
        return NavEnum.asEnum(NavRoadType.values(), firstHintType);
    }

    /**
     * 获取最终选择的主辅路类型
     */
    public NavRoadType getSecHintType() {
        return NavEnum.asEnum(NavRoadType.values(), secHintType);
    }
}
