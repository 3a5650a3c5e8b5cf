package com.tencent.navix.api.model;

import java.util.List;

/**
 * A driving route, as far as the navigation layer reads it: the explanations of why it goes the
 * way it does.
 */
public class NavDriveRoute extends BaseModel {
    private List<NavRouteExplain> routeExplains;

    public List<NavRouteExplain> getRouteExplains() {
        return routeExplains;
    }
}
