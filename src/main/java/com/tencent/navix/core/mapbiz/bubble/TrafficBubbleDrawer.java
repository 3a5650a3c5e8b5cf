/*
 * Renders a traffic bubble into a Bitmap from a TrafficBubbleDrawDescriptor. It inflates one
 * layout and fills the main text. For extra_type 27 to 30 it switches to the second background and
 * shows a second line with light_text. The finished view goes through the inherited toBitmap.
 */
package com.tencent.navix.core.mapbiz.bubble;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.tencent.navix.api.NavigatorZygote;
import com.tencent.navix.publish.R;
import com.tencent.pangu.mapbiz.api.resource.TrafficBubbleDrawDescriptor;

/**
 * <p>
 * 交通气泡绘制
 */
public class TrafficBubbleDrawer extends BubbleDrawer<TrafficBubbleDrawDescriptor> {

    /**
     * Returns null only for a null descriptor; otherwise it builds the bitmap from the same single
     * layout.
     */
    @Override
    public Bitmap draw(TrafficBubbleDrawDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }

        View bubbleView = View.inflate(NavigatorZygote.applicationContext, R.layout.navix_bubble_traffic_layout, null);
        ((TextView) bubbleView.findViewById(R.id.navix_bubble_traffic_content)).setText(descriptor.getTextContent());

        // Types 27 to 30 use the alternate background and the second line, and the light icon
        // shows only for 27. Every other type sets the plain background and hides the second line,
        // so light_text is not shown.
        switch (descriptor.extra_type) {
            case 27:
            case 28:
            case 29:
            case 30:
                bubbleView.findViewById(R.id.navix_bubble_traffic_layout).setBackgroundResource(R.drawable.navix_bubble_traffic_bg_2);
                bubbleView.findViewById(R.id.navix_bubble_traffic_l2).setVisibility(View.VISIBLE);
                bubbleView.findViewById(R.id.navix_bubble_traffic_light_icon).setVisibility(descriptor.extra_type == 27 ? View.VISIBLE : View.GONE);
                ((TextView) bubbleView.findViewById(R.id.navix_bubble_traffic_l2_desc)).setText(descriptor.light_text);
                break;
            default:
                bubbleView.findViewById(R.id.navix_bubble_traffic_layout).setBackgroundResource(R.drawable.navix_bubble_traffic_bg);
                bubbleView.findViewById(R.id.navix_bubble_traffic_l2).setVisibility(View.GONE);
        }

        return toBitmap(bubbleView);
    }

}
