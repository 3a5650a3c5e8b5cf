/*
 * Stand-in for the map SDK's TencentMap: keeps the camera, the markers and the lines of one
 * MapView, and calls the registered listeners for marker clicks, map clicks, camera changes and
 * the loaded map.
 */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final MapView view;
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedCallback mapLoadedCallback;

    TencentMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker[] m = new Marker[1];
        m[0] = new Marker(options, view::invalidate, () -> {
            markers.remove(m[0]);
            view.invalidate();
        });
        // kept in z-index order, which is the order the view draws them in
        int i = markers.size();
        while (i > 0 && markers.get(i - 1).getZIndex() > m[0].getZIndex()) {
            i--;
        }
        markers.add(i, m[0]);
        view.invalidate();
        return m[0];
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline[] p = new Polyline[1];
        p[0] = new Polyline(options, view::invalidate, () -> {
            polylines.remove(p[0]);
            view.invalidate();
        });
        polylines.add(p[0]);
        view.invalidate();
        return p[0];
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.getWidth(), view.getHeight());
        cameraMoved(true);
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        mapClickListener = l;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        cameraChangeListener = l;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback l) {
        mapLoadedCallback = l;
    }

    void loaded() {
        if (mapLoadedCallback != null) {
            mapLoadedCallback.onMapLoaded();
        }
    }

    /** Moves the camera so that the map follows a finger that moved by (dx, dy) pixels. */
    void panBy(float dx, float dy, boolean finished) {
        LatLng t = getProjection().fromScreenLocation(new PointF(view.getWidth() / 2f - dx, view.getHeight() / 2f - dy));
        camera = new CameraPosition(t, camera.zoom);
        cameraMoved(finished);
    }

    private void cameraMoved(boolean finished) {
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            if (finished) {
                cameraChangeListener.onCameraChangeFinished(camera);
            }
        }
    }

    /**
     * A tap on the view: the top visible marker under it, of those there when the finger went
     * down, gets the click, else the map does.
     */
    void tap(float x, float y, List<Marker> atDown) {
        Projection proj = getProjection();
        for (int i = atDown.size() - 1; i >= 0; i--) {
            Marker m = atDown.get(i);
            if (!markers.contains(m) || !m.isVisible() || m.getIcon() == null || m.getPosition() == null) {
                continue;
            }
            PointF p = proj.toScreenF(m.getPosition());
            int w = m.getIcon().getBitmap().getWidth();
            int h = m.getIcon().getBitmap().getHeight();
            float left = p.x - w * m.getAnchorU();
            float top = p.y - h * m.getAnchorV();
            if (x >= left && x <= left + w && y >= top && y <= top + h) {
                if (markerClickListener != null && markerClickListener.onMarkerClick(m)) {
                    return;
                }
                break;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(proj.fromScreenLocation(new PointF(x, y)));
        }
    }
}
