/*
 * Public-field value object whose equals, hashCode and toString each cover all ten fields: eight
 * ints plus text and busReminder.
 */
package com.tencent.map.navigation.guidance.data;

public class PlayTtsInfo {
    public int beepType;
    public int ttsType;
    public int ttsSubType;
    public String text;
    public int priority;
    public int idleTime;
    public int easterEggType;
    public int easterEggWay;
    public BusReminder busReminder;
    public int estrellaNum;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlayTtsInfo that = (PlayTtsInfo) o;

        // The eight int fields are compared first, in an order unlike the declaration order; the
        // two object fields come last, and for them two nulls count as equal.
        if (beepType != that.beepType) return false;
        if (ttsType != that.ttsType) return false;
        if (ttsSubType != that.ttsSubType) return false;
        if (idleTime != that.idleTime) return false;
        if (easterEggType != that.easterEggType) return false;
        if (easterEggWay != that.easterEggWay) return false;
        if (priority != that.priority) return false;
        if (estrellaNum != that.estrellaNum) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        // busReminder is compared with its own equals, so equality here follows whatever
        // BusReminder defines.
        return busReminder != null ? busReminder.equals(that.busReminder) : that.busReminder == null;
    }

    @Override
    public int hashCode() {
        // Starts from text's hash, or 0 when text is null, then folds each int with result = 31 *
        // result + value; e.g. text null, beepType 2, ttsType 1 gives 31 * 0 + 2 = 2, then 31 * 2
        // + 1 = 63.
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + beepType;
        result = 31 * result + ttsType;
        result = 31 * result + ttsSubType;
        result = 31 * result + idleTime;
        result = 31 * result + easterEggType;
        result = 31 * result + easterEggWay;
        result = 31 * result + priority;
        result = 31 * result + estrellaNum;
        result = 31 * result + (busReminder != null ? busReminder.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PlayTtsInfo{" +
                "text='" + text + '\'' +
                ", beepType=" + beepType +
                ", ttsType=" + ttsType +
                ", ttsSubType=" + ttsSubType +
                ", idleTime=" + idleTime +
                ", easterEggType=" + easterEggType +
                ", easterEggWay=" + easterEggWay +
                ", priority=" + priority +
                ", estrellaNum=" + estrellaNum +
                ", busReminder=" + busReminder +
                '}';
    }
}
