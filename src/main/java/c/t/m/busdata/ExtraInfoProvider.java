package c.t.m.busdata;

import android.os.Bundle;

public class ExtraInfoProvider {
    /**
     * The extras of a fix that no live source filled: an empty bundle.
     */
    public static Bundle getExtraInfo() {
        return new Bundle();
    }
}
