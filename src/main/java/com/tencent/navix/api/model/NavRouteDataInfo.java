package com.tencent.navix.api.model;

/**
 * The base of the navigation data a navigator reports while it guides.
 */
public class NavRouteDataInfo extends BaseModel {
}
