package com.tencent.navix.ui.api;

import android.graphics.Rect;
import android.view.View;

import com.tencent.navix.api.navigator.NavigatorDrive;
import com.tencent.navix.ui.api.config.EnlargedMapUIConfig;

/**
 * What an app configures on the drive navigation layer, beside what every layer offers: the
 * enlarged intersection map, its components, and callbacks for the enlarged map showing.
 */
public interface NavigatorLayerViewDriveApi extends NavigatorLayerViewApi<NavigatorDrive> {
    void addViewCallback(ViewCallback callback);

    void removeViewCallback(ViewCallback callback);

    void closeEnlargedMap();

    EnlargedMapUIConfig getEnlargedMapUIConfig();

    void setEnlargedMapUIConfig(EnlargedMapUIConfig config);

    <T extends NavUIComponent> T getUIComponent(Class<T> componentClass);

    boolean isEnlargedMapUIShowing();

    View getView();

    /**
     * Hears the enlarged intersection map show, with its rectangle in the layer, and hide.
     */
    interface ViewCallback {
        void onEnlargedMapUIShow(Rect rect);

        void onEnlargedMapUIHide();
    }
}
