package com.tencent.navix.api.model;

/**
 * The kind of road beside a parallel one, as the nav core codes it; 0 is none. The reroute button
 * shows bridge up for 1, bridge down for 2, the main road for 3 and 6, the side road for 4 and 7,
 * and the opposite road for 5.
 */
public enum NavRoadType implements NavEnum<Integer> {
    None(0),
    OnBridge(1),
    UnderBridge(2),
    MainRoad(3),
    SideRoad(4),
    OppositeRoad(5),
    ParallelMainRoad(6),
    ParallelSideRoad(7);

    private final int value;

    NavRoadType(int value) {
        this.value = value;
    }

    public Integer asValue() {
        return this.value;
    }
}
