package c.t.m.busdata;

import android.os.Looper;

import com.tencent.map.geolocation.routematch.api.PosMatchResultListener;

/**
 * Message for a listener registration on the route matcher.
 */
public class AddMatchResultListener {
    public PosMatchResultListener mListener;
    public Looper mMsgLooper;
}
