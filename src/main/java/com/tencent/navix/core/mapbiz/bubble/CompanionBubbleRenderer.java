/*
 * Renders a companion-route comparison bubble into a Bitmap. It inflates one layout, writes the
 * time, distance and traffic-light difference strings from the descriptor into three text views,
 * and colours them. It then picks a background by bubble direction and passes the view to the
 * inherited viewToBitmap. A null descriptor gives null.
 */
package com.tencent.navix.core.mapbiz.bubble;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.navix.api.NavigatorZygote;
import com.tencent.navix.publish.R;
import com.tencent.pangu.mapbiz.api.resource.CompanionBubbleDrawDescriptor;

public class CompanionBubbleRenderer extends BubbleDrawer<CompanionBubbleDrawDescriptor> {

    @Override
    public Bitmap renderBubble(CompanionBubbleDrawDescriptor state) {
        if (state == null) {
            return null;
        }
        View bubbleView = View.inflate(NavigatorZygote.applicationContext, R.layout.navix_bubble_companion_route_layout, null);
        TextView timeTv = bubbleView.findViewById(R.id.navix_bubble_companion_route_time);
        TextView distanceTv = bubbleView.findViewById(R.id.navix_bubble_companion_route_distance);
        TextView trafficTv = bubbleView.findViewById(R.id.navix_bubble_companion_route_traffic);
        ImageView trafficIcon = bubbleView.findViewById(R.id.navix_bubble_companion_route_traffic_icon);

        // The strings are shown exactly as the descriptor holds them; no formatting happens here.
        timeTv.setText(state.time_diff);
        distanceTv.setText(state.distance_diff);
        trafficTv.setText(state.light_diff);

        // The time text gets its own colour, while the distance text, the traffic text and the
        // traffic icon tint share a second one.
        timeTv.setTextColor(Color.parseColor("#333333"));   // 333333
        distanceTv.setTextColor(Color.parseColor("#FF7F7F7F"));   // 7F7F7F
        trafficTv.setTextColor(Color.parseColor("#FF7F7F7F"));
        trafficIcon.setColorFilter(Color.parseColor("#FF7F7F7F"));

        // Directions 0, 2 and 3 pick the tl, bl and br backgrounds. Direction 1 and any unknown
        // value fall to the tr background, so the view always gets a background.
        switch (state.getBubbleDirection()) {
            case 0:
                bubbleView.setBackground(NavigatorZygote.applicationContext.getDrawable(R.drawable.navix_bubble_companion_route_bg_tl));
                break;
            case 2:
                bubbleView.setBackground(NavigatorZygote.applicationContext.getDrawable(R.drawable.navix_bubble_companion_route_bg_bl));
                break;
            case 3:
                bubbleView.setBackground(NavigatorZygote.applicationContext.getDrawable(R.drawable.navix_bubble_companion_route_bg_br));
                break;
            case 1:
            default:
                bubbleView.setBackground(NavigatorZygote.applicationContext.getDrawable(R.drawable.navix_bubble_companion_route_bg_tr));
        }

        return viewToBitmap(bubbleView);
    }
}
