package com.fenlaza.mapnotes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void runs() {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        assertEquals("com.fenlaza.mapnotes", c.getPackageName());
    }
}
