package com.tencent.navix.core.mapbiz.bubble;

import android.graphics.Bitmap;
import android.view.View;

import com.tencent.pangu.mapbiz.api.resource.BubbleDrawDescriptor;
import com.tencent.pangu.mapbiz.internal.util.MBBitmapUtil;

/**
 * Draws one kind of map bubble into a bitmap. A drawer overrides either renderBubble or draw; each
 * of the two hands on to the other, so callers may use either name.
 */
public abstract class BubbleDrawer<T extends BubbleDrawDescriptor> {

    public Bitmap renderBubble(T descriptor) {
        return draw(descriptor);
    }

    public Bitmap draw(T descriptor) {
        return renderBubble(descriptor);
    }

    /**
     * The view laid out at its wrapped size and drawn; null when it has no area.
     */
    protected Bitmap viewToBitmap(View view) {
        return MBBitmapUtil.getViewDrawingCache(view);
    }

    protected Bitmap toBitmap(View view) {
        return viewToBitmap(view);
    }
}
