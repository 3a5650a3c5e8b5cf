package c.t.m.busdata;

import android.os.Looper;

import com.tencent.map.fusionlocation.HighFreqLocInfoListener;

/**
 * Message for a listener registration on the route matcher.
 */
public class AddHighFreqListener {
    public HighFreqLocInfoListener mListener;
    public Looper mMsgLooper;
}
