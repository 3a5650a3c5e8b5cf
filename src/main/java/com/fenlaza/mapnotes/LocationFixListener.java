package com.fenlaza.mapnotes;

import android.widget.Toast;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

class LocationFixListener implements TencentLocationListener {
    final MainActivity activity;
    LocationFixListener(MainActivity mainactivity) {
        this.activity = mainactivity;
    }

    public void onLocationChanged(TencentLocation tencentlocation, int error, String reason) {
        // A null location with error 0 still goes to the failure branch.
        if (error == 0 && tencentlocation != null) {
            activity.onLoc(tencentlocation.getLatitude(), tencentlocation.getLongitude(), tencentlocation.getAccuracy());
            return;
        } else {
            // The diagnostic line keeps both the numeric code and the reason; the toast below
            // shows only the reason.
            String diag = (new StringBuilder()).append("\u5b9a\u4f4d\u5931\u8d25: ").append(error).append(" ").append(reason).toString();
            activity.appendDiag(diag);
            Toast.makeText(activity, (new StringBuilder()).append("\u5b9a\u4f4d\u5931\u8d25: ").append(reason).toString(), 0).show();
            return;
        }
    }

    /**
     * Status updates are ignored.
     */
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
