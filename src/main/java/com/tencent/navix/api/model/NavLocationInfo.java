package com.tencent.navix.api.model;

/**
 * The position a navigator matched to its route.
 */
public class NavLocationInfo extends BaseModel {
}
