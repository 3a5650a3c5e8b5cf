package com.tencent.navix.api.model;

/**
 * The navigation data of one driving route.
 */
public class NavDriveRouteData extends BaseModel {
}
