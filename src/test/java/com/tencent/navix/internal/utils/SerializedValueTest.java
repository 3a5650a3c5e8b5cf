/*
 * Walks SerializedValue through a set and take cycle. isChanged stays true when the same object is
 * set again before takeValue, turns false once takeValue returns that very object, and stays false
 * when the same object is set again afterwards. setValue with true as its second argument stores a
 * copy, so a later edit to the source list does not reach the taken value.
 */
package com.tencent.navix.internal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SerializedValueTest {
    @Test
    public void reportsAChangeOnceAndDeepCopiesOnRequest() {
        SerializedValue<ArrayList<String>> v = new SerializedValue<>();
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a"));
        v.setValue(list);
        // the same value again before takeValue keeps the change
        v.setValue(list);
        assertTrue(v.isChanged());
        assertSame(list, v.takeValue());
        assertFalse(v.isChanged());
        v.setValue(list);
        assertFalse(v.isChanged());

        ArrayList<String> other = new ArrayList<>(Arrays.asList("b"));
        v.setValue(other, true);
        assertTrue(v.isChanged());
        // This edit comes after the copying set, to show that the stored value is detached from
        // other.
        other.add("c");
        ArrayList<String> copy = v.takeValue();
        assertNotSame(other, copy);
        assertEquals(Arrays.asList("b"), copy);
    }
}
