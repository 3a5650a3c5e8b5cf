/*
 * Checks, under Robolectric, how DrawBubbleHelper and DrawBubbleTask turn bubble descriptors into
 * 4-byte-per-pixel textures or into bitmap lists, and which bubble types and directions each of
 * them draws or refuses with null. Every test builds its input through descriptor, which picks the
 * descriptor subclass from the type number and fills the shared text, font and density fields.
 * setUp hands both drawers the application context before each test; the last test re-inits the
 * task with a wrapping context. The assertions cover sizes, single pixel colours and null results,
 * and use reflection to read the asset manager's reference count and the helper's cached views.
 */
package com.tencent.pangu.mapbiz.internal.drawable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.navix.publish.R;
import com.tencent.pangu.mapbiz.api.resource.BubbleDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.CompanionBubbleDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.DestNameEtaDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.HDLongSolidBubbleDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.LightCountdownTimerDrawDescriptor;
import com.tencent.pangu.mapbiz.api.resource.MapResourceContentDescriptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DrawBubbleTest {

    /**
     * Runs before every test, so each test starts with both drawers given the plain application,
     * even after the last test swaps in a wrapping context for the task.
     */
    @Before
    public void setUp() {
        DrawBubbleHelper.init(RuntimeEnvironment.getApplication());
        DrawBubbleTask.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Type 2 gets a companion descriptor, 6 a destination name with ETA, 11 a light countdown, 12
     * an HD long solid one, and any other type the base class. Type and direction are narrowed to
     * short.
     */
    static BubbleDrawDescriptor descriptor(int type, int direction) {
        BubbleDrawDescriptor d;
        if (type == 2) {
            CompanionBubbleDrawDescriptor c = new CompanionBubbleDrawDescriptor();
            c.time_diff = "5 min faster";
            c.distance_diff = "1 km shorter";
            c.light_diff = "2";
            c.is_recommended = true;
            d = c;
        } else if (type == 6) {
            DestNameEtaDrawDescriptor e = new DestNameEtaDrawDescriptor();
            e.arriveTime = "10:05";
            e.destNameStrokeWidth = 2;
            d = e;
        } else if (type == 11) {
            LightCountdownTimerDrawDescriptor l = new LightCountdownTimerDrawDescriptor();
            l.lightType = 0;
            l.remainTime = 57;
            d = l;
        } else {
            d = type == 12 ? new HDLongSolidBubbleDrawDescriptor() : new BubbleDrawDescriptor();
        }
        d.bubbleType = (short) type;
        d.bubbleDirection = (short) direction;
        // Density 2 is the scale that assertTexture expects, and it doubles every dp and font
        // size, e.g. 14 becomes 28 px.
        d.mapScreenDensity = 2f;
        d.textContent = "Chang'an Avenue";
        d.fontSizeForMainTitle = 14;
        d.fontSizeForSubTitle = 12;
        d.fontColor = 0xFF333333;
        return d;
    }

    /**
     * A texture must be non-empty and hold 4 bytes per pixel, e.g. 128 x 40 needs 20480 bytes,
     * with a scale equal to the descriptor's density.
     */
    private static void assertTexture(MapResourceContentDescriptor content) {
        assertNotNull(content);
        assertTrue(content.getWidth() > 0 && content.getHeight() > 0);
        assertEquals(content.getWidth() * content.getHeight() * 4, content.getBuffer().length);
        assertEquals(2f, content.getScale(), 0f);
    }

    @Test
    public void helperDrawsEachTypeItHandles() {
        // These are the types the helper draws; type 10 is drawn only by the task.
        for (int type : new int[]{0, 2, 6, 7, 11, 12}) {
            assertTexture(DrawBubbleHelper.drawBubble(descriptor(type, 0)));
        }
        // An unhandled type gives null from the helper rather than an exception, both for 10 and
        // for the unknown 99.
        assertNull(DrawBubbleHelper.drawBubble(descriptor(10, 0)));
        assertNull(DrawBubbleHelper.drawBubble(descriptor(99, 0)));
    }

    @Test
    public void taskDrawsEachTypeItHandles() {
        for (int type : new int[]{0, 2, 6, 7, 10}) {
            assertTexture(DrawBubbleTask.drawBubble(descriptor(type, 1)));
        }
        // The light countdown, type 11, is drawn only by the helper, so the task returns null for
        // it.
        assertNull(DrawBubbleTask.drawBubble(descriptor(11, 0)));
        // Name bubbles have no background for directions past 3.
        assertNull(DrawBubbleTask.drawBubble(descriptor(0, 4)));
    }

    @Test
    public void listHelpersGiveBitmapAndItsSize() {
        // Each list-returning drawer answers [bitmap, width, height]; the directions passed range
        // from 0 to 5.
        ArrayList<?>[] lists = {
                DrawBubbleHelper.drawRouteNameBubble(descriptor(0, 0)),
                DrawBubbleHelper.drawRouteLabelBubble(descriptor(7, 1)),
                DrawBubbleHelper.drawRouteCompanionBubble((CompanionBubbleDrawDescriptor) descriptor(2, 2)),
                DrawBubbleHelper.drawLightCountdownTimerBubble((LightCountdownTimerDrawDescriptor) descriptor(11, 3)),
                DrawBubbleHelper.drawHDLongSolidBubble(descriptor(12, 0)),
                DrawBubbleTask.drawRouteNameBubble(descriptor(0, 3)),
                DrawBubbleTask.drawRouteLabelBubble(descriptor(7, 2)),
                DrawBubbleTask.drawTurnArrowBubble(descriptor(10, 0)),
                DrawBubbleTask.drawRouteCompanionBubble((CompanionBubbleDrawDescriptor) descriptor(2, 1)),
                DrawBubbleTask.drawDestNameEtaBubble((DestNameEtaDrawDescriptor) descriptor(6, 5)),
        };
        for (ArrayList<?> list : lists) {
            Bitmap bitmap = (Bitmap) list.get(0);
            // The int width is boxed and compared with equals, so the list must hold Integer
            // values, not Long or Float.
            assertEquals(bitmap.getWidth(), list.get(1));
            assertEquals(bitmap.getHeight(), list.get(2));
        }
    }

    @Test
    public void turnArrowBackgroundFollowsDirectionAndBufferIsAbgr() {
        // Each asset stream opened holds a reference on the AssetManager until it is closed.
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // The count is read before drawing so that the last assertion can prove that every asset
        // stream opened by the three draws, including the one returning null, was closed again.
        int refs = ReflectionHelpers.getField(assets, "mNumRefs");
        // The right-top background is #ECEFF1: red, green, blue and alpha bytes in that order.
        MapResourceContentDescriptor right = DrawBubbleTask.drawBubble(descriptor(10, 1));
        assertArrayEquals(new byte[]{(byte) 0xEC, (byte) 0xEF, (byte) 0xF1, (byte) 0xFF}, first4(right));
        MapResourceContentDescriptor left = DrawBubbleTask.drawBubble(descriptor(10, 0));
        // The left-side background starts with an opaque white pixel: all four bytes are 0xFF.
        assertArrayEquals(new byte[]{-1, -1, -1, -1}, first4(left));
        // 64 dp at density 2
        assertEquals(128, left.getWidth());
        // Direction 2 has no turn-arrow background, so the task draws nothing.
        assertNull(DrawBubbleTask.drawBubble(descriptor(10, 2)));
        assertEquals(refs, (int) ReflectionHelpers.getField(assets, "mNumRefs"));
    }

    /**
     * Returns the buffer's first four bytes, which at 4 bytes per pixel are exactly one pixel.
     */
    private static byte[] first4(MapResourceContentDescriptor content) {
        byte[] b = content.getBuffer();
        return new byte[]{b[0], b[1], b[2], b[3]};
    }

    @Test
    public void recommendIconFollowsLanguage() {
        // The empty default and the unlisted "fr" expect the same green, while "en" and "zh-tw"
        // each expect a colour of their own.
        String[] languages = {"", "en", "zh-tw", "fr"};
        int[] colours = {0xFF43A047, 0xFF1B5E20, 0xFF81C784, 0xFF43A047};
        for (int i = 0; i < languages.length; i++) {
            CompanionBubbleDrawDescriptor d = (CompanionBubbleDrawDescriptor) descriptor(2, 0);
            d.language = languages[i];
            // Every case gets the same empty light_diff, so the language is the only input that
            // changes between them.
            d.light_diff = "";
            Bitmap bitmap = (Bitmap) DrawBubbleHelper.drawRouteCompanionBubble(d).get(0);
            // The language doubles as the failure message; the pixel sampled is 8 px in from the
            // left, halfway down the bitmap.
            assertEquals(languages[i], colours[i], bitmap.getPixel(8, bitmap.getHeight() / 2));
        }
    }

    @Test
    public void countdownDigitsKeepTheTensSlotUnderOneHundred() {
        // 7 and 17 give equal widths because a single digit still reserves the tens slot; 107
        // needs a third digit and is wider.
        assertEquals(countdownWidth(7), countdownWidth(17));
        assertTrue(countdownWidth(107) > countdownWidth(17));
        LightCountdownTimerDrawDescriptor none = (LightCountdownTimerDrawDescriptor) descriptor(11, 0);
        // With light type 3 the helper has nothing to draw and returns null.
        none.lightType = 3;
        assertNull(DrawBubbleHelper.drawBubble(none));
    }

    /**
     * Draws a countdown bubble with only remainTime changed and returns its texture width; a null
     * texture would throw here.
     */
    private static int countdownWidth(int seconds) {
        LightCountdownTimerDrawDescriptor d = (LightCountdownTimerDrawDescriptor) descriptor(11, 0);
        d.remainTime = seconds;
        return DrawBubbleHelper.drawBubble(d).getWidth();
    }

    @Test
    public void longDestinationNamesTakeTwoLines() {
        DestNameEtaDrawDescriptor shortName = (DestNameEtaDrawDescriptor) descriptor(6, 7);
        shortName.textContent = "Home";
        DestNameEtaDrawDescriptor longName = (DestNameEtaDrawDescriptor) descriptor(6, 7);
        longName.textContent = "Beijing West Railway Station";
        // The long name wraps onto a second line in both drawers, so its texture is taller than
        // the one for "Home" at the same direction, 7.
        assertTrue(DrawBubbleTask.drawBubble(longName).getHeight() > DrawBubbleTask.drawBubble(shortName).getHeight());
        assertTrue(DrawBubbleHelper.drawBubble(longName).getHeight() > DrawBubbleHelper.drawBubble(shortName).getHeight());
    }

    @Test
    public void bothDrawersSetTheDestinationTextInPixelsForTheMapDensity() {
        // The default (legacy) graphics measure no text, so the textures can't show the size: the
        // test reads the text sizes each drawer sets, the task's through its inflater, the
        // helper's on its cached view.
        List<TextView> taskViews = new ArrayList<>();
        // The wrapper hooks createConfigurationContext so that whatever the task inflates in that
        // context goes through a recording inflater.
        DrawBubbleTask.init(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context createConfigurationContext(Configuration config) {
                Context base = super.createConfigurationContext(config);
                LayoutInflater inflater = LayoutInflater.from(base).cloneInContext(base);
                // Only TextView and names ending in StrokeTextView are built and recorded;
                // returning null for any other name leaves its creation to the inflater.
                inflater.setFactory((name, context, attrs) -> {
                    TextView v = name.equals("TextView") ? new TextView(context, attrs)
                            : name.endsWith("StrokeTextView") ? new StrokeTextView(context, attrs) : null;
                    if (v != null) taskViews.add(v);
                    return v;
                });
                return new ContextWrapper(base) {
                    @Override
                    public Object getSystemService(String service) {
                        // Handing out the recording inflater here makes LayoutInflater.from on
                        // this context return it instead of the default one.
                        return LAYOUT_INFLATER_SERVICE.equals(service) ? inflater : super.getSystemService(service);
                    }
                };
            }
        });
        DestNameEtaDrawDescriptor d = (DestNameEtaDrawDescriptor) descriptor(6, 7);
        DrawBubbleTask.drawBubble(d);
        DrawBubbleHelper.drawBubble(d);
        // The helper caches its destination views in a static map keyed by direction, so key 7
        // matches the direction drawn above.
        Map<Integer, View> cache = ReflectionHelpers.getStaticField(DrawBubbleHelper.DestNameEtaBubbleDrawable.class, "destNameBubbleViews");
        List<Float> helperSizes = new ArrayList<>();
        for (int id : new int[]{R.id.tv_dest_name, R.id.tv_dest_name2, R.id.tv_dest_eta}) {
            helperSizes.add(((TextView) cache.get(7).findViewById(id)).getTextSize());
        }
        assertEquals(Arrays.asList(28f, 28f, 24f), helperSizes); // 14 and 12 at map density 2
        List<Float> taskSizes = new ArrayList<>();
        for (TextView v : taskViews) {
            taskSizes.add(v.getTextSize());
        }
        // The task must therefore inflate exactly three text views, in the order name, second
        // name, ETA, with the same sizes as the helper.
        assertEquals(helperSizes, taskSizes);
    }
}
