package com.tencent.navix.api.model;

/**
 * 导航提示播报的数据
 */
public class NavTTSInfo extends BaseModel {
    /**
     * 播报前蜂鸣的音效类型
     */
    public enum BeepType implements NavEnum<Integer> {
        /**无音效*/
        None,
        /**蜂鸣*/
        Beep,
        /**经过电子眼提示音*/
        PassSpeedCamera;

        /**
         * 自动转换成Integer
         *
         * @return int value
         */
        @Override
        public Integer asValue() {
            // Ordinal-based: None 0, Beep 1, PassSpeedCamera 2. Reordering changes what a stored
            // beepType means.
            return this.ordinal();
        }

        ;
    }

    /**
     * 播报前蜂鸣的音效类型
     */
    public int beepType = 0;

    /**
     * 播报内容
     */
    public String content = "";

    /**
     * 播报优先级
     */
    public int priority = 0;

    /**
     * 播报语速
     */
    public int speed = 50;

    /**
     * 播报类型
     */
    public int type = -1;

    public BeepType getBeepType() {
        // A beepType code with no matching constant falls back to None.
        return NavEnum.asEnum(BeepType.values(), beepType, BeepType.None);
    }

    public String getContent() {
        return content;
    }

    public int getPriority() {
        return 0;
    }

    /**
     * 播报类型
     * @return type 播报类型
     */
    public int getType() {
        return type;
    }

    /**
     * This constructor leaves type at -1. Both constructors keep the field defaults for priority
     * and speed.
     */
    public NavTTSInfo(int beepType, String content) {
        this.beepType = beepType;
        this.content = content;
    }

    /**
     * 构造方法
     * @param beepType 播报前蜂鸣的音效类型
     * @param content 播报内容
     * @param type 播报类型
     */
    public NavTTSInfo(int beepType, String content, int type) {
        this.beepType = beepType;
        this.content = content;
        this.type = type;
    }
}
