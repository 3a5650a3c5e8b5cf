package com.tencent.navix.api.model;

import android.graphics.Bitmap;

/**
 * The lane guide before an intersection: the number of lanes and their picture.
 */
public class NavLaneInfo extends BaseModel {
    private final int num;
    private final Bitmap guideLaneBitmap;

    public NavLaneInfo(int num, Bitmap guideLaneBitmap) {
        this.num = num;
        this.guideLaneBitmap = guideLaneBitmap;
    }

    public int getNum() {
        return num;
    }

    public Bitmap getGuideLaneBitmap() {
        return guideLaneBitmap;
    }
}
