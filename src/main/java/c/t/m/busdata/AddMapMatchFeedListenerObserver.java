package c.t.m.busdata;

import android.os.Looper;

import com.tencent.map.geolocation.routematch.api.MapMatchFeedbackObserver;

/**
 * Message for a listener registration on the route matcher.
 */
public class AddMapMatchFeedListenerObserver {
    public MapMatchFeedbackObserver mObserver;
    public Looper mMsgLooper;
}
