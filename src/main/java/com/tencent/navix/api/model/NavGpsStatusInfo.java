/*
 * Carries one GPS signal-strength change event: a raw integer change code plus the text to be
 * broadcast. The code is kept as a plain int and is turned into a ChangeStatus only when
 * getChangeStatus runs, by passing it with all constants to NavEnum.asEnum.
 */
package com.tencent.navix.api.model;

/**
 * GPS状态引导Model
 */
public class NavGpsStatusInfo extends BaseModel {

    /**
     * GPS强弱变化状态
     */
    public enum ChangeStatus implements NavEnum<Integer> {
        /**
         * 短时GPS从强变弱
         */
        ShortTermGPSWeak(0),
        /**
         * 短时GPS从弱变强
         */
        ShortTermGPSNormal(1),
        /**
         * 长时GPS从强变弱
         */
        LongTermGPSWeak(2),
        /**
         * 长时GPS从弱变强
         */
        LongTermGPSNormal(3);

        /**
         * Numeric code that changeStatus is matched against; here each code equals the constant's
         * ordinal, 0 through 3.
         */
        public final int value;

        ChangeStatus(int value) {
            this.value = value;
        }

        @Override
        public Integer asValue() {
            return value;
        }
    }

    /** GPS强弱状态变化 */
    public int changeStatus = 0;

    /** 播报内容 */
    public String tips = "";


    public NavGpsStatusInfo(int changeStatus, String tips) {
        this.changeStatus = changeStatus;
        this.tips = tips;
    }

    /**
     * 获取GPS状态变化
     * @return GPS状态变化
     */
    public ChangeStatus getChangeStatus() {
        return NavEnum.asEnum(ChangeStatus.values(), changeStatus);
    }

    /**
     * 获取导航播报文字
     * @return 导航播报文字
     */
    public String getTips() {
        return tips;
    }
}
