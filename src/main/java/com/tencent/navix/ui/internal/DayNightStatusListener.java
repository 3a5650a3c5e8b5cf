/*
 * Gets the day/night status; NavigatorLayerView groups the views that implement it.
 */
package com.tencent.navix.ui.internal;

import com.tencent.navix.api.model.NavDayNightStatus;

public interface DayNightStatusListener {
    void onDayNightStatusChange(NavDayNightStatus status);
}
