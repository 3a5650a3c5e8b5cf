/*
 * Maps a UI component constant to the resource id of its view in the publish R class, with one
 * case per listed constant.
 */
package com.tencent.navix.ui.internal;

import android.view.View;

import com.tencent.navix.publish.R;
import com.tencent.navix.ui.api.config.UIComponentConfig;

public class ComponentViewIds {

  /**
   * A null argument throws NullPointerException, because a switch on an enum reads its ordinal.
   */
  public static int getViewId(UIComponentConfig.UIComponent uiComponent) {
    switch (uiComponent) {
      case INFO_VIEW: {
        return R.id.navix_ui_info;
      }
      case ENLARGE_INFO_VIEW: {
        return R.id.navix_ui_enlarged;
      }
      case GUIDE_LANE_VIEW: {
        return R.id.navix_ui_guide_lane;
      }
      case BOTTOM_PANEL_VIEW: {
        return R.id.navix_ui_bottom_view;
      }
      case SPEED_VIEW_VIEW: {
        return R.id.navix_ui_speed_view;
      }
      case SERVICE_AREA_VIEW: {
        return R.id.navix_ui_rest_area;
      }
      case ROAD_LIMIT_VIEW: {
        return R.id.navix_ui_road_limit;
      }
      case TRAFFIC_BAR_VIEW: {
        return R.id.navix_ui_traffic_bar;
      }
      case ROUTE_EXPLAIN_VIEW: {
        return R.id.navix_ui_route_explain;
      }
      case CONTINUE_VIEW: {
        return R.id.navix_ui_continue_nav;
      }
      case PREVIEW_SWITCH_VIEW: {
        return R.id.navix_ui_preview;
      }
      case ROAD_TYPE_SWITCH_VIEW: {
        return R.id.navix_ui_reroute_ext_group;
      }
      case MAP_TRAFFIC_SWITCH_VIEW: {
        return R.id.navix_ui_traffic_switch;
      }
      case ZOOM_CONTROLLER_VIEW: {
        return R.id.navix_ui_zoom_controller;
      }
      case TTS_MUTE_SWITCH_VIEW: {
        return R.id.navix_ui_tts_switch;
      }
      case REROUTE_SWITCH_VIEW: {
        return R.id.navix_ui_reroute;
      }
      case ROUTE_RECOMMEND_VIEW: {
        return R.id.navix_ui_bottom_recommend_group;
      }
      // Any constant without a case gets View.NO_ID (-1) instead of an exception, and findViewById
      // with that id finds no view.
      default:{
        return View.NO_ID;
      }
    }
  }
}
