/*
 * Location listener that passes a fix's latitude, longitude and accuracy to the activity's onLoc,
 * and reports a failed update to diagnostics and a short toast.
 */
package com.fenlaza.mapnotes;

import android.widget.Toast;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

class LocationFixListener implements TencentLocationListener {
    final MainActivity activity;
    LocationFixListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Only error code 0 with a non-null location counts as a fix. A null location with code 0
        // also takes the failure path.
        if (error == 0 && location != null) {
            activity.onLoc(location.getLatitude(), location.getLongitude(), location.getAccuracy());
            return;
        } else {
            activity.appendDiag("\u5b9a\u4f4d\u5931\u8d25: " + error + " " + reason);
            Toast.makeText(activity, "\u5b9a\u4f4d\u5931\u8d25: " + reason, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Status updates are ignored.
     */
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
