/*
 * Renders a traffic-light countdown bubble into a Bitmap. draw picks one of four layouts from the
 * descriptor's bubble direction, shows the remaining time as up to three digit images and sets the
 * light image from lightType. It then hands the filled view to the inherited toBitmap, while
 * getNumberImageRes maps each single digit to its drawable. A lightType of -1, a negative
 * remainTime or a direction outside 0 to 3 yields null instead of a bitmap.
 */
package com.tencent.navix.core.mapbiz.bubble;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tencent.navix.api.NavigatorZygote;
import com.tencent.navix.publish.R;
import com.tencent.pangu.mapbiz.api.resource.LightCountdownTimerDrawDescriptor;

/**
 * <p>
 * 红绿灯倒计时气泡绘制
 */
public class CountDownBubbleDrawer extends BubbleDrawer<LightCountdownTimerDrawDescriptor> {

    /**
     * Returns null for lightType -1 or remainTime below 0, so callers must handle a missing
     * bitmap. The descriptor itself is dereferenced without a null check.
     */
    @Override
    public Bitmap draw(LightCountdownTimerDrawDescriptor countdownTimerDrawDescriptor) {
        if (countdownTimerDrawDescriptor.lightType == -1 || countdownTimerDrawDescriptor.remainTime < 0) {
            return null;
        }

        // Stays null unless the direction matches one of the four cases, and the check below turns
        // that into a null result.
        View bubbleView = null;

        // Directions 0, 1, 2 and 3 select the left-top, right-top, left-bottom and right-bottom
        // layouts. Each of these layouts must define the three number views and the light view
        // that are looked up below.
        switch (countdownTimerDrawDescriptor.getBubbleDirection()) {
            case 0: {
                bubbleView = LayoutInflater.from(NavigatorZygote.applicationContext).inflate(R.layout.navix_bubble_count_down_layout_left_top, null);
                break;
            }
            case 1: {
                bubbleView = LayoutInflater.from(NavigatorZygote.applicationContext).inflate(R.layout.navix_bubble_count_down_layout_right_top, null);
                break;
            }
            case 2: {
                bubbleView = LayoutInflater.from(NavigatorZygote.applicationContext).inflate(R.layout.navix_bubble_count_down_layout_left_bottom, null);
                break;
            }
            case 3: {
                bubbleView = LayoutInflater.from(NavigatorZygote.applicationContext).inflate(R.layout.navix_bubble_count_down_layout_right_bottom, null);
                break;
            }
        }

        if (bubbleView == null) {
            return null;
        }

        // Only three digit views exist, so the value is capped at 999. For example, 1234 becomes
        // 999 and shows 9, 9, 9.
        int remainTime = Math.min(countdownTimerDrawDescriptor.remainTime, 999);

        // Splits the value into hundreds, tens and ones, so 45 gives 0, 4 and 5. Since remainTime
        // is between 0 and 999 here, each digit is 0 to 9 and getNumberImageRes never reaches its
        // -1 fallback.
        int numOfHundred = remainTime / 100 % 10;
        int numOfTen = remainTime / 10 % 10;
        int numOfOne = remainTime % 10;

        ((ImageView) bubbleView.findViewById(R.id.navi_count_down_bubble_number_3)).setImageResource(getNumberImageRes(numOfHundred));
        ((ImageView) bubbleView.findViewById(R.id.navi_count_down_bubble_number_2)).setImageResource(getNumberImageRes(numOfTen));
        ((ImageView) bubbleView.findViewById(R.id.navi_count_down_bubble_number_1)).setImageResource(getNumberImageRes(numOfOne));

        // Hides leading zeros: 45 hides the hundreds view and shows 4 and 5, while 7 shows only
        // the ones view. A value of 0 still shows a single zero digit.
        if (remainTime >= 100) {
            bubbleView.findViewById(R.id.navi_count_down_bubble_number_3).setVisibility(View.VISIBLE);
            bubbleView.findViewById(R.id.navi_count_down_bubble_number_2).setVisibility(View.VISIBLE);
            bubbleView.findViewById(R.id.navi_count_down_bubble_number_1).setVisibility(View.VISIBLE);
        } else if (remainTime >= 10) {
            bubbleView.findViewById(R.id.navi_count_down_bubble_number_3).setVisibility(View.GONE);
            bubbleView.findViewById(R.id.navi_count_down_bubble_number_2).setVisibility(View.VISIBLE);
            bubbleView.findViewById(R.id.navi_count_down_bubble_number_1).setVisibility(View.VISIBLE);
        } else if (remainTime >= 0) {
            bubbleView.findViewById(R.id.navi_count_down_bubble_number_3).setVisibility(View.GONE);
            bubbleView.findViewById(R.id.navi_count_down_bubble_number_2).setVisibility(View.GONE);
            bubbleView.findViewById(R.id.navi_count_down_bubble_number_1).setVisibility(View.VISIBLE);
        } else {
            bubbleView.findViewById(R.id.navi_count_down_bubble_number_3).setVisibility(View.GONE);
            bubbleView.findViewById(R.id.navi_count_down_bubble_number_2).setVisibility(View.GONE);
            bubbleView.findViewById(R.id.navi_count_down_bubble_number_1).setVisibility(View.GONE);
        }

        // Values 0, 1 and 2 pick the red, green and yellow images. Any other lightType leaves the
        // light view with whatever image the layout declares.
        if (countdownTimerDrawDescriptor.lightType == 0) {
            ((ImageView) bubbleView.findViewById(R.id.navi_count_down_bubble_light)).setImageResource(R.drawable.navix_bubble_count_down_red);
        } else if (countdownTimerDrawDescriptor.lightType == 1) {
            ((ImageView) bubbleView.findViewById(R.id.navi_count_down_bubble_light)).setImageResource(R.drawable.navix_bubble_count_down_green);
        } else if (countdownTimerDrawDescriptor.lightType == 2) {
            ((ImageView) bubbleView.findViewById(R.id.navi_count_down_bubble_light)).setImageResource(R.drawable.navix_bubble_count_down_yellow);
        }

        // Converts the filled view into the returned Bitmap through the inherited helper.
        return toBitmap(bubbleView);
    }

    /**
     * Maps a digit from 0 to 9 to its number drawable id and returns -1 for any other value.
     */
    public int getNumberImageRes(int number) {
        switch (number) {
            case 0:
                return R.drawable.navix_icon_number_0;
            case 1:
                return R.drawable.navix_icon_number_1;
            case 2:
                return R.drawable.navix_icon_number_2;
            case 3:
                return R.drawable.navix_icon_number_3;
            case 4:
                return R.drawable.navix_icon_number_4;
            case 5:
                return R.drawable.navix_icon_number_5;
            case 6:
                return R.drawable.navix_icon_number_6;
            case 7:
                return R.drawable.navix_icon_number_7;
            case 8:
                return R.drawable.navix_icon_number_8;
            case 9:
                return R.drawable.navix_icon_number_9;
        }
        return -1;
    }
}
