package com.tencent.pangu.mapbiz.api.resource;

/**
 * What the map engine asks a bubble drawer to draw. bubbleType: 0 route name, 2 companion route,
 * 6 destination name and ETA, 7 route label, 10 turn arrow, 11 light countdown, 12 HD long bubble.
 * bubbleDirection: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom, 4 icons only, 5 align
 * end, 7 align start. language is "en", "zh-tw" or anything else for the default.
 */
public class BubbleDrawDescriptor {
    public short bubbleType;
    public float mapScreenDensity = 1f;
    public boolean dayMode = true;
    public short bubbleDirection;
    public String textContent = "";
    public int fontColor;
    public int fontSizeForMainTitle;
    public int fontSizeForSubTitle;
    public String fontName;
    public String language = "";
    public int optionalType;

    public short getBubbleType() {
        return bubbleType;
    }

    public float getMapScreenDensity() {
        return mapScreenDensity;
    }

    public boolean isDayMode() {
        return dayMode;
    }

    public short getBubbleDirection() {
        return bubbleDirection;
    }

    public String getTextContent() {
        return textContent;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getFontSizeForMainTitle() {
        return fontSizeForMainTitle;
    }

    public int getFontSizeForSubTitle() {
        return fontSizeForSubTitle;
    }

    public String getFontName() {
        return fontName;
    }

    public String getLanguage() {
        return language;
    }

    public int getOptionalType() {
        return optionalType;
    }
}
