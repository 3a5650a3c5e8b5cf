package com.tencent.navix.api.plan;

import com.tencent.navix.api.NavigatorZygote;

public final class DriveRoutePlanOptions$TruckOptions_CC {
    /**
     * The key is the nested class name with "KEY_" and the constant name appended and no
     * separator. Renaming a constant changes its key.
     */
    public static String keyName(DriveRoutePlanOptions.TruckOptions.Attribute attr) {
        return DriveRoutePlanOptions.TruckOptions.class.getName() + "KEY_" + attr.name();
    }

    public static DriveRoutePlanOptions.TruckOptions.Builder newBuilder() {
        return NavigatorZygote.with(NavigatorZygote.applicationContext).object(DriveRoutePlanOptions.TruckOptions.Builder.class);
    }
}
