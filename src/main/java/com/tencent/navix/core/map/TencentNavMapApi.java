package com.tencent.navix.core.map;

import android.graphics.PointF;

import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.Projection;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

/**
 * The navigation layers' map API over a TencentMap. The camera's target is kept at the centre
 * proportion: the map's own centre is moved so that the target shows there.
 */
public class TencentNavMapApi implements NavMapApi {
    private final MapView view;
    private final TencentMap map;
    private CameraPosition camera;
    private float proportionX = 0.5f;
    private float proportionY = 0.5f;

    public TencentNavMapApi(MapView view) {
        this.view = view;
        this.map = view.getMap();
        this.camera = map.getCameraPosition();
    }

    @Override
    public CameraPosition getCameraPosition() {
        return camera;
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(camera.target, camera.zoom));
        map.moveCamera(update);
        camera = map.getCameraPosition();
        place();
    }

    @Override
    public void setCameraCenterProportion(float x, float y, boolean animate) {
        proportionX = x;
        proportionY = y;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(camera.target, camera.zoom));
        place();
    }

    @Override
    public Marker addMarker(MarkerOptions options) {
        return map.addMarker(options);
    }

    private void place() {
        Projection projection = map.getProjection();
        PointF centre = new PointF(view.getWidth() * (1 - proportionX), view.getHeight() * (1 - proportionY));
        map.moveCamera(CameraUpdateFactory.newLatLng(projection.fromScreenLocation(centre)));
    }
}
