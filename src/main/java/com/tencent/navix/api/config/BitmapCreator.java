package com.tencent.navix.api.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.navix.api.NavigatorZygote;

/**
 * Makes the bitmap of a route marker; a null bitmap means no marker.
 */
public interface BitmapCreator {

    Bitmap getBitmap();

    class NullBitmapCreator implements BitmapCreator {
        @Override
        public Bitmap getBitmap() {
            return null;
        }
    }

    /**
     * Decodes a drawable of the SDK's application context.
     */
    class ResourceBitmapCreator implements BitmapCreator {
        private final int drawableRes;

        public ResourceBitmapCreator(int drawableRes) {
            this.drawableRes = drawableRes;
        }

        @Override
        public Bitmap getBitmap() {
            return BitmapFactory.decodeResource(NavigatorZygote.applicationContext.getResources(), drawableRes);
        }
    }
}
