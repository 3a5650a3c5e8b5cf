/*
 * Draws and keeps in step the map markers of a route plan: an icon at the plan's start and
 * destination search points, a dot at the first and last point of the first route, and one icon
 * per waypoint. A caller sets the plan with setRoutePlan, may swap the style with setStyleConfig,
 * and then calls refreshMarkers. Neither setter redraws by itself, while setHidden redraws at
 * once. refreshMarkers reuses the four endpoint markers through addOrUpdateMarker, which compares
 * a tag string from buildMarkerTag to skip unchanged updates, but it removes and re-adds every
 * waypoint marker on each call. clearMarkers removes everything and leaves the plan and style in
 * place.
 */
package com.tencent.navix.core.mapbiz;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.navix.api.config.BitmapCreator;
import com.tencent.navix.api.config.RouteMarkerStyleConfig;
import com.tencent.navix.api.model.NavRoute;
import com.tencent.navix.api.model.NavRoutePlan;
import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.publish.R;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteMarkerManager {
    /**
     * Both zIndex values are negative and the dot's is one lower, so where an endpoint icon and a
     * dot overlap, the icon draws on top.
     */
    private static final int ZINDEX_CIRCLE   = -491; // 圆点的zIndex
    private static final int ZINDEX_NORMAL   = -490; // 图标的zIndex
    /**
     * These type codes only feed buildMarkerTag and choose the anchor and zIndex in
     * addOrUpdateMarker; they are never passed to the map.
     */
    private static final int TYPE_START      = 1; // 起点类型
    private static final int TYPE_START_CIRCLE = 2; // 起点圆点类型
    private static final int TYPE_DEST       = 3; // 终点类型
    private static final int TYPE_DEST_CIRCLE  = 4; // 终点圆点类型
    private static final int TYPE_WAYPOINT   = 5; // 途径点类型

    /**
     * Read only by refreshMarkers; replacing it redraws nothing until refreshMarkers or setHidden
     * runs.
     */
    public                  NavRoutePlan<?>            routePlan; // 当前路线数据
    public                  TencentMap                 map;
    public                  Marker                     startMarker; // 起点图标
    public                  Marker                     startCircleMarker; // 起点圆点
    public                  Marker                     destMarker; // 终点图标
    public                  Marker                     destCircleMarker; // 终点圆点
    /**
     * Holds only the waypoint markers the map actually returned; refreshMarkers rebuilds it from
     * scratch on every call.
     */
    public                  Map<String, Marker>        waypointMarkers = new HashMap<>(); // 途径点标记集合
    /**
     * Applied as visible(!hidden) when markers are created, and through setVisible on reused
     * endpoint markers.
     */
    public                  boolean                    hidden = false; // 是否隐藏标记
    public                  RouteMarkerStyleConfig     styleConfig; // 标记样式配置

    /**
     * 构造函数
     *
     * @param map 地图实例
     */
    public RouteMarkerManager(TencentMap map) {
        // The map is kept for every addMarker call. The default style below gives start and
        // destination two creators each and waypoints one, and the start pair includes a
        // NullBitmapCreator.
        this.map = map;

        // 初始化样式配置
        styleConfig = RouteMarkerStyleConfig.builder()
                .setDefaultMarkerOfStart(
                        new BitmapCreator.NullBitmapCreator(),
                        new BitmapCreator.ResourceBitmapCreator(R.drawable.navix_marker_icon_start_point))
                .setDefaultMarkerOfDest(
                        new BitmapCreator.ResourceBitmapCreator(R.drawable.navix_marker_icon_dest),
                        new BitmapCreator.ResourceBitmapCreator(R.drawable.navix_marker_icon_dest_point))
                .setDefaultMarkerOfWaypoint(new BitmapCreator.ResourceBitmapCreator(R.drawable.navix_marker_icon_waypoint))
                .build();
    }

    /**
     * 设置路线计划数据
     * 
     * @param routePlan 路线计划数据
     */
    public void setRoutePlan(NavRoutePlan<?> routePlan) {
        this.routePlan = routePlan;
    }

    /**
     * 获取样式配置
     * 
     * @return 当前标记样式配置
     */
    public RouteMarkerStyleConfig getStyleConfig() {
        return styleConfig;
    }

    /**
     * 刷新所有标记
     */
    public void refreshMarkers() {
        // A missing plan, no routes or an empty first route all return before any marker is
        // touched, so markers from an earlier refresh stay on the map as they were.
        if (routePlan == null) {
            return;
        }
        
        // 获取路线点信息
        List<?> routes = routePlan.getRoutes();
        if (routes == null || routes.size() == 0) {
            return;
        }
        
        // Only the first route is read, and its element is cast to NavRoute.
        NavRoute firstRoute = (NavRoute) routes.get(0);
        List<LatLng> routePoints = firstRoute.getRoutePoints();
        if (routePoints == null || routePoints.size() == 0) {
            return;
        }
        
        // The dots sit on the route's own first and last points, while the icons below use the
        // plan's start and end search points, so the two positions can differ; with a single route
        // point both dots share one position.
        LatLng startPosition = routePoints.get(0);
        LatLng endPosition = routePoints.get(routePoints.size() - 1);
        NavSearchPoint startPoint = routePlan.getStartPoi();
        
        // 渲染起点标记
        if (startPoint != null || startMarker != null) {
            // Entered when there is a start point to draw or an old marker to remove. A null point
            // forces a null bitmap, so an existing marker is removed rather than left in its old
            // place.
            Bitmap startBitmap = startPoint == null ? null : styleConfig.getDefaultMarkerOfStart().getBitmap();
            if (startBitmap != null) {
                // addOrUpdateMarker returns the reused marker, a new one, or null if the map
                // returned none, and the field always takes that result.
                startMarker = addOrUpdateMarker(startMarker, TYPE_START, 
                        new LatLng(startPoint.getLatitude(), startPoint.getLongitude()), 
                        startPoint.getSearchId(), startBitmap);
            } else if (startMarker != null){
                startMarker.remove();
                startMarker = null;
            }
        }
        
        // 渲染起点圆点标记
        Bitmap startCircleBitmap = styleConfig.getDefaultCircleOfStart().getBitmap();
        // The dot has no point check: it is drawn whenever the style yields a bitmap and removed
        // once the style stops yielding one.
        if (startCircleBitmap != null) {
            startCircleMarker = addOrUpdateMarker(startCircleMarker, TYPE_START_CIRCLE, 
                    startPosition, "", startCircleBitmap);
        } else if (startCircleMarker != null){
            startCircleMarker.remove();
            startCircleMarker = null;
        }

        NavSearchPoint endPoint = routePlan.getEndPoi();
        
        // 渲染终点标记
        if (endPoint != null || destMarker != null) {
            // Same rule as the start icon: a missing end point or a null bitmap removes any
            // earlier destination marker.
            Bitmap destBitmap = endPoint == null ? null : styleConfig.getDefaultMarkerOfDest().getBitmap();
            if (destBitmap != null) {
                destMarker = addOrUpdateMarker(destMarker, TYPE_DEST, 
                        new LatLng(endPoint.getLatitude(), endPoint.getLongitude()), 
                        endPoint.getSearchId(), destBitmap);
            } else if (destMarker != null){
                destMarker.remove();
                destMarker = null;
            }
        }
        
        // 绘制终点圆点
        Bitmap destCircleBitmap = styleConfig.getDefaultCircleOfDest().getBitmap();
        if (destCircleBitmap != null) {
            destCircleMarker = addOrUpdateMarker(destCircleMarker, TYPE_DEST_CIRCLE, 
                    endPosition, "", destCircleBitmap);
        } else if (destCircleMarker != null){
            destCircleMarker.remove();
            destCircleMarker = null;
        }
        
        // 清除现有途径点标记
        for (String key : waypointMarkers.keySet()) {
            // Each old waypoint marker is removed from the map first; clearing the collection
            // alone would leave them drawn with no reference left to remove them.
            Marker marker = waypointMarkers.get(key);
            if (marker != null) {
                marker.remove();
            }
        }
        waypointMarkers.clear();
        
        // 添加途径点标记
        List<NavSearchPoint> wayPoints = routePlan.getWayPoints();
        // With no waypoint list the method ends after clearing, and the endpoint markers stay
        // drawn.
        if (wayPoints == null) {
            return;
        }
        
        for (NavSearchPoint point : wayPoints) {
            // 优先使用特定途径点样式
            String searchId = point.getSearchId();
            Bitmap waypointBitmap = null;
            // A non-empty searchId looks up a per-point creator in getSpecificMarkerStyle. An
            // empty id, a missing creator or a creator returning null falls back to the default
            // waypoint bitmap, and if that is also null the point is skipped.
            if (!TextUtils.isEmpty(searchId)) {
                BitmapCreator creator = styleConfig.getSpecificMarkerStyle().get(searchId);
                if (creator != null) {
                    waypointBitmap = creator.getBitmap();
                }
            }
            
            // 如果没有特定样式，使用默认样式
            if (waypointBitmap == null) {
                waypointBitmap = styleConfig.getDefaultMarkerOfWaypoint().getBitmap();
            }
            
            if (waypointBitmap != null) {
                LatLng pointPosition = new LatLng(point.getLatitude(), point.getLongitude());
                // Waypoints are added directly with the same bottom-centre anchor and icon zIndex
                // as endpoint icons; while hidden they are still created, only invisible.
                Marker waypointMarker = map.addMarker(new MarkerOptions(pointPosition)
                        .icon(BitmapDescriptorFactory.fromBitmap(waypointBitmap))
                        .anchor(0.5f, 1.0f)
                        .zIndex(ZINDEX_NORMAL)
                        .visible(!hidden));
                if (waypointMarker != null) {
                    waypointMarker.setTag(buildMarkerTag(TYPE_WAYPOINT, pointPosition, searchId, waypointBitmap));
                    // Keyed by searchId; a later waypoint with a taken id gets "#" added until its key
                    // is free, so every drawn waypoint stays in the map for refresh and clear.
                    String key = searchId;
                    // Example: three waypoints with id "a" are stored under "a", "a#" and "a##".
                    while (waypointMarkers.containsKey(key)) {
                        key += "#";
                    }
                    waypointMarkers.put(key, waypointMarker);
                }
            }
        }
    }

    /**
     * 设置样式配置
     *
     * @param styleConfig 标记样式配置
     */
    public void setStyleConfig(RouteMarkerStyleConfig styleConfig) {
        this.styleConfig = styleConfig;
    }

    /**
     * 设置标记是否隐藏
     *
     * @param hidden true表示隐藏，false表示显示
     */
    public void setHidden(boolean hidden) {
        // The flag is stored before the refresh so refreshMarkers can apply it; with no usable
        // plan the refresh returns early and current markers keep their old visibility.
        this.hidden = hidden;
        refreshMarkers();
    }

    /**
     * 清除所有标记
     */
    public void clearMarkers() {
        // 清除起点标记
        if (startMarker != null) {
            // Each field is nulled after remove, so a later refreshMarkers creates fresh markers
            // instead of updating removed ones.
            startMarker.remove();
            startMarker = null;
        }
        
        // 清除起点圆点
        if (startCircleMarker != null) {
            startCircleMarker.remove();
            startCircleMarker = null;
        }
        
        // 清除终点标记
        if (destMarker != null) {
            destMarker.remove();
            destMarker = null;
        }
        
        // 清除终点圆点
        if (destCircleMarker != null) {
            destCircleMarker.remove();
            destCircleMarker = null;
        }
        
        // 清除途径点标记
        for (String key : waypointMarkers.keySet()) {
            Marker marker = waypointMarkers.get(key);
            if (marker != null) {
                marker.remove();
            }
        }
        waypointMarkers.clear();
    }

    /**
     * 添加或更新标记
     *
     * @param marker 现有标记，可为null
     * @param type 标记类型
     * @param position 标记位置
     * @param searchId 搜索ID
     * @param bitmap 图标
     * @return 创建或更新后的标记，可能为null
     */
    private Marker addOrUpdateMarker(Marker marker, int type, LatLng position, String searchId, Bitmap bitmap) {
        // A null position returns the given marker untouched, including its visibility.
        if (position == null) {
            return marker;
        }
        
        // 构建标记标签
        String tag = buildMarkerTag(type, position, searchId, bitmap);
        
        // 如果是现有标记
        if (marker != null) {
            // 只在内容变化时才更新
            if (!tag.equals((String) marker.getTag())) {
                // Position, icon and tag change only when the tag differs, so a refresh with the
                // same data and the same bitmap object costs just the setVisible call below.
                marker.setPosition(position);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                marker.setTag(tag);
            }
            marker.setVisible(!hidden);
            return marker;
        }
        
        // 创建新标记
        float anchorY = 1.0f;
        // Icons hang from their bottom centre (anchor 0.5, 1.0) at zIndex -490; the two dot types
        // are centred (0.5, 0.5) at -491.
        int zIndex = ZINDEX_NORMAL;
        if (type == TYPE_START_CIRCLE || type == TYPE_DEST_CIRCLE) {
            anchorY = 0.5f;
            zIndex = ZINDEX_CIRCLE;
        }
        
        marker = map.addMarker(new MarkerOptions(position)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                .anchor(0.5f, anchorY)
                .zIndex(zIndex)
                .visible(!hidden));
        
        // If the map returns null, null goes back to the caller and is stored in the field, so the
        // next refresh tries to add the marker again.
        if (marker != null) {
            marker.setTag(tag);
        }
        return marker;
    }

    /**
     * 构建标记标签
     *
     * @param type 标记类型
     * @param position 标记位置
     * @param searchId 搜索ID
     * @param bitmap 图标
     * @return 标签字符串
     */
    private String buildMarkerTag(int type, LatLng position, String searchId, Bitmap bitmap) {
        // Joins type, latitude, longitude, searchId and the bitmap's string form with underscores;
        // for example a start dot (type 2) at (39.9, 116.4) with an empty id begins
        // "2_39.9_116.4__". A change in any part makes addOrUpdateMarker redo the update.
        return type + "_" + position.latitude + "_" + position.longitude + "_" + searchId + "_" + bitmap;
    }
}
