package com.tencent.navix.api.model;

/**
 * The data of the navigation under way. (Smallest form written by the core track; the app
 * track owns this type.)
 */
public class NavRouteDataInfo extends BaseModel {
}
