package c.t.m.busdata;

import android.content.Context;

import com.tencent.map.geolocation.routematch.bean.init.LocationConfig;

/**
 * Message for the route matcher's init.
 */
public class InitParams {
    public Context context;
    public LocationConfig config;
}
