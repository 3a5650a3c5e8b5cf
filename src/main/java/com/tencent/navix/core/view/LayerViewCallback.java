package com.tencent.navix.core.view;

import com.tencent.navix.core.enlarged.model.EnlargedImageInfo;
import com.tencent.navix.core.enlarged.model.EnlargedOverlayInfo;
import com.tencent.navix.core.mapbiz.MapBizHelper;

/**
 * A layer that its layer root also gives the map-biz helper and the enlarged intersection map.
 */
public interface LayerViewCallback {
    void onMapBizApiInjected(MapBizHelper mapBizHelper);

    void onShowEnlargedMap(EnlargedOverlayInfo overlayInfo);

    void onShowEnlargedMap(EnlargedImageInfo imageInfo);

    void onHideEnlargedMap();
}
