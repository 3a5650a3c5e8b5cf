/*
 * Renders a camera warning bubble into a Bitmap from a CameraDrawDescriptor. renderBubble inflates
 * one of two layouts chosen by the bubble direction, fills up to two icons from the first two
 * cameras with createEnlargedCameraIcon, and shows the remaining distance and text only when
 * present. It then passes the view to the inherited viewToBitmap. When the direction matches
 * neither layout it returns only the small icon of the first camera from createCameraIcon. Both
 * icon builders map camera.type to a drawable, except types 3 and 4, which get the camera's
 * limit_speed number drawn onto an empty drawable by drawSpeedLimitIcon.
 */
package com.tencent.navix.core.mapbiz.bubble;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.navix.api.NavigatorZygote;
import com.tencent.navix.core.util.BitmapUtil;
import com.tencent.navix.publish.R;
import com.tencent.pangu.mapbiz.api.resource.CameraDrawDescriptor;

import java.util.List;

public class CameraBubbleRenderer extends BubbleDrawer<CameraDrawDescriptor> {

    /**
     * Pixel sizes are computed once, when the class is first initialised, from the application
     * context's display metrics, so NavigatorZygote.applicationContext must already be set by
     * then. Large icons are 40dp square and small ones 20dp; at a density of 2 that is 80 and 40
     * pixels.
     */
    private static final int enlargedIconWidth =
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, NavigatorZygote.applicationContext.getResources().getDisplayMetrics());
    private static final int enlargedIconHeight =
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, NavigatorZygote.applicationContext.getResources().getDisplayMetrics());
    private static final int iconWidth =
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, NavigatorZygote.applicationContext.getResources().getDisplayMetrics());
    private static final int iconHeight =
            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, NavigatorZygote.applicationContext.getResources().getDisplayMetrics());

    /**
     * Any type not listed keeps the default enlarged drawable; types 21 and 43 share the same
     * limited drawable.
     */
    private static Bitmap createEnlargedCameraIcon(CameraDrawDescriptor.Camera camera) {
        int res = R.drawable.navix_icon_camera_default_enlarge;
        switch (camera.type) {
            case 1:
                res = R.drawable.navix_icon_camera_red_light_enlarge;
                break;
            case 5:
                res = R.drawable.navix_icon_camera_bus_enlarge;
                break;
            case 6:
                res = R.drawable.navix_icon_camera_oneway_enlarge;
                break;
            case 7:
                res = R.drawable.navix_icon_camera_emergency_enlarge;
                break;
            case 8:
                res = R.drawable.navix_icon_camera_no_motor_enlarge;
                break;
            case 9:
                res = R.drawable.navix_icon_camera_speed_test_start_enlarge;
                break;
            case 10:
                res = R.drawable.navix_icon_camera_speed_test_end_enlarge;
                break;
            case 16:
                res = R.drawable.navix_icon_camera_hov_enlarge;
                break;
            case 21:
                res = R.drawable.navix_icon_camera_limited_enlarge;
                break;
            case 23:
                res = R.drawable.navix_icon_camera_illegal_blow_enlarge;
                break;
            case 31:
                res = R.drawable.navix_icon_camera_forbidden_line_enlarge;
                break;
            case 32:
                res = R.drawable.navix_icon_camera_forbidden_parking_enlarge;
                break;
            case 41:
                res = R.drawable.navix_icon_camera_life_belt_enlarge;
                break;
            case 42:
                res = R.drawable.navix_icon_camera_forbidden_call_enlarge;
                break;
            case 43:
                res = R.drawable.navix_icon_camera_limited_enlarge;
                break;
            case 44:
                res = R.drawable.navix_icon_camera_pedestrian_first_enlarge;
                break;
            case 49:
                res = R.drawable.navix_icon_camera_u_turn_enlarge;
                break;
            case 50:
                res = R.drawable.navix_icon_camera_etc_enlarge;
                break;
            case 54:
                res = R.drawable.navix_icon_camera_illegal_change_lane_enlarge;
                break;
            case 3:
            case 4:
                // Types 3 and 4 return here, so they skip the sized lookup below and keep the size
                // of the empty drawable.
                return drawSpeedLimitIcon(camera.limit_speed, R.drawable.navix_icon_camera_empty_enlarge);
        }

        // The chosen drawable is requested at the 40dp width and height.
        Bitmap iconBitmap = BitmapUtil.getBitmap(res, enlargedIconWidth, enlargedIconHeight);
        if (camera.type == 3 || camera.type == 4) {
            iconBitmap = drawSpeedLimitIcon(camera.limit_speed, R.drawable.navix_icon_camera_empty_enlarge);
        }
        return iconBitmap;
    }

    @Override
    public Bitmap renderBubble(CameraDrawDescriptor state) {

        // A null state, a null camera list or an empty list yields null, so no bubble is drawn.
        if (state == null || state.cameras == null || state.cameras.size() < 1) {
            return null;
        }

        View bubbleView = null;
        // Directions 0 and 2 use the left layout, and 1 and 3 the right one; any other value
        // leaves bubbleView null.
        short bubbleDirection = state.getBubbleDirection();
        switch (bubbleDirection) {
            case 0:
            case 2:
                bubbleView = LayoutInflater.from(NavigatorZygote.applicationContext).inflate(R.layout.navix_bubble_camera_layout_left, null);
                break;
            case 1: // 气泡方向
            case 3:
                bubbleView = LayoutInflater.from(NavigatorZygote.applicationContext).inflate(R.layout.navix_bubble_camera_layout_right, null);
                break;
        }

        if (bubbleView == null) {
            // The list is already known to be non-empty here, so this fallback always gives the
            // small icon of the first camera.
            return state.cameras.size() > 0 ? createCameraIcon(state.cameras.get(0)) : null;
        }

        ImageView bubbleIcon1 = bubbleView.findViewById(R.id.navi_eye_bubble_icon_1);
        ImageView bubbleIcon2 = bubbleView.findViewById(R.id.navi_eye_bubble_icon_2);
        TextView bubbleDesc = bubbleView.findViewById(R.id.navi_eye_bubble_content_desc);
        TextView bubbleDistance = bubbleView.findViewById(R.id.navi_eye_bubble_content_distance);

        List<CameraDrawDescriptor.Camera> cameraList = state.cameras;
        if (cameraList.size() == 1) {
            // With one camera the second icon is removed from the layout; with more than two
            // cameras, those after the second are not shown.
            bubbleIcon2.setVisibility(View.GONE);
        }
        int distance = state.remain_distance;
        String textContent = state.getTextContent();

        for (int i = 0; i < cameraList.size() && i < 2; i++) {
            CameraDrawDescriptor.Camera camera = cameraList.get(i);
            if (i == 0) {
                bubbleIcon1.setImageBitmap(createEnlargedCameraIcon(camera));
            } else if (i == 1) {
                bubbleIcon2.setImageBitmap(createEnlargedCameraIcon(camera));
            }
        }

        // The distance is shown in whole metres, e.g. 350 gives "350 米"; zero or a negative value
        // hides the field.
        if (distance > 0) {
            bubbleDistance.setText(distance + " 米");
        } else {
            bubbleDistance.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(textContent)) {
            bubbleDesc.setText(textContent);
        } else {
            bubbleDesc.setVisibility(View.GONE);
        }

        // With neither distance nor text, the whole content area is hidden and only the icons
        // remain.
        if (distance <= 0 && TextUtils.isEmpty(textContent)) {
            bubbleView.findViewById(R.id.navi_eye_bubble_content).setVisibility(View.GONE);
        }

        return viewToBitmap(bubbleView);
    }

    /**
     * Same type-to-drawable mapping as the enlarged builder, but at 20dp; in this class it serves
     * only as the fallback when no layout matches.
     */
    private static Bitmap createCameraIcon(CameraDrawDescriptor.Camera camera) {
        int res = R.drawable.navix_icon_camera_default;
        switch (camera.type) {
            case 1:
                res = R.drawable.navix_icon_camera_red_light;
                break;
            case 5:
                res = R.drawable.navix_icon_camera_bus;
                break;
            case 6:
                res = R.drawable.navix_icon_camera_oneway;
                break;
            case 7:
                res = R.drawable.navix_icon_camera_emergency;
                break;
            case 8:
                res = R.drawable.navix_icon_camera_no_motor;
                break;
            case 9:
                res = R.drawable.navix_icon_camera_speed_test_start;
                break;
            case 10:
                res = R.drawable.navix_icon_camera_speed_test_end;
                break;
            case 16:
                res = R.drawable.navix_icon_camera_hov;
                break;
            case 21:
                res = R.drawable.navix_icon_camera_limited;
                break;
            case 23:
                res = R.drawable.navix_icon_camera_illegal_blow;
                break;
            case 31:
                res = R.drawable.navix_icon_camera_forbidden_line;
                break;
            case 32:
                res = R.drawable.navix_icon_camera_forbidden_parking;
                break;
            case 41:
                res = R.drawable.navix_icon_camera_life_belt;
                break;
            case 42:
                res = R.drawable.navix_icon_camera_forbidden_call;
                break;
            case 43:
                res = R.drawable.navix_icon_camera_limited;
                break;
            case 44:
                res = R.drawable.navix_icon_camera_pedestrian_first;
                break;
            case 49:
                res = R.drawable.navix_icon_camera_u_turn;
                break;
            case 50:
                res = R.drawable.navix_icon_camera_etc;
                break;
            case 54:
                res = R.drawable.navix_icon_camera_illegal_change_lane;
                break;
            case 3:
            case 4:
                return drawSpeedLimitIcon(camera.limit_speed, R.drawable.navix_icon_camera_empty);
        }

        Bitmap iconBitmap = BitmapUtil.getBitmap(res, iconWidth, iconHeight);
        if (camera.type == 3 || camera.type == 4) {
            iconBitmap = drawSpeedLimitIcon(camera.limit_speed, R.drawable.navix_icon_camera_empty);
        }
        return iconBitmap;
    }

    /**
     * 在指定的图片资源上居中绘制限速数值
     * 并将其以bitmap形式返回
     */
    private static Bitmap drawSpeedLimitIcon(int maxSpeed, int drawableId) {
        // The drawable is decoded at its resource size and copied onto a new ARGB_8888 bitmap of
        // the same size, so the number can be drawn over it.
        String text = String.valueOf(maxSpeed);
        Bitmap bitmap = BitmapFactory.decodeResource(NavigatorZygote.applicationContext.getResources(), drawableId);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Bitmap bm = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawBitmap(bitmap, 0, 0, null);
        float textSize = 23f;
        // Three or more digits use 20sp instead of 23sp so the number fits; e.g. 120 gets 20sp and
        // 80 gets 23sp, and both are converted to pixels with the display metrics.
        if (text.length() > 2) {
            textSize = 20;
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, NavigatorZygote.applicationContext.getResources().getDisplayMetrics());
        } else {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, NavigatorZygote.applicationContext.getResources().getDisplayMetrics());
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        //设置文字样式为填充
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Centre alignment makes the x passed to drawText the horizontal middle of the text, here
        // half the bitmap width.
        paint.setTextAlign(Paint.Align.CENTER);
        // 设置抗锯齿效果
        paint.setAntiAlias(true);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Text spans from baseline+top to baseline+bottom, so this puts its middle at half the
        // height. Example: height 60, top -30, bottom 8 gives 30 + 15 - 4 = 41, a span of 11 to 49
        // centred on 30.
        final int baseline = (int) (bitmapHeight / 2.0 - fontMetrics.top / 2.0 - fontMetrics.bottom / 2.0);
        canvas.drawText(text, bitmapWidth / 2f, baseline, paint);
        canvas.save();
        canvas.restore();
        return bm;
    }

}
