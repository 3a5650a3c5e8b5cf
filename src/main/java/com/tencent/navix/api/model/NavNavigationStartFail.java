package com.tencent.navix.api.model;

/**
 * Why navigation could not start.
 */
public class NavNavigationStartFail extends BaseModel {
}
