package com.tencent.navix.api.model;

/**
 * The navigation data of one riding or walking route.
 */
public class NavNonMotorRouteData extends BaseModel {
}
