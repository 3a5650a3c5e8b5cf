/*
 * Round-trip tests of JCE serialization: a struct writes itself to a JceOutputStream under
 * numbered tags and is read back from a JceInputStream into another instance. bytes() and
 * readBack() pair those two calls. The tests cover nested structs, null structs left out, defaults
 * kept for absent tags, integer width chosen by value, strings, lists and maps, skipping unread
 * fields, and the text from display and displaySimple. Waypoints are filled through
 * SearchPointConverter, and JceRegister maps a short struct name to its Java class.
 */
package com.qq.taf.jce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tencent.navix.api.model.NavSearchPoint;
import com.tencent.navix.core.common.SearchPointConverter;
import com.tencent.navix.core.common.jce.navcore.AppInfo;
import com.tencent.navix.core.common.jce.navcore.JCDestAndWaypointRerouteParam;
import com.tencent.navix.core.common.jce.navcore.JCLatLon;
import com.tencent.navix.core.common.jce.navcore.JCLocation;
import com.tencent.navix.core.common.jce.navcore.JCUrlConfig;
import com.tencent.navix.core.common.jce.navcore.LogConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class JceStreamTest {
    private static byte[] bytes(JceStruct s) {
        JceOutputStream os = new JceOutputStream();
        // writeTo writes each field under its tag; readFrom fills the instance it is given, so the
        // caller picks the type, and that instance's values stay in place for absent tags.
        s.writeTo(os);
        return os.toByteArray();
    }

    private static <T extends JceStruct> T readBack(byte[] b, T into) {
        into.readFrom(new JceInputStream(b));
        return into;
    }

    @Test
    public void locationRoundTripsWithNestedLatLonDisplaysAndRegisters() {
        JCLocation loc = new JCLocation(new JCLatLon(39.9, 116.4), 12.5f, 3f, 90f, -1f, 44f,
                1700000000000L, 1, 2, 3, 80, true, 4);
        JCLocation back = readBack(bytes(loc), new JCLocation());
        assertTrue(back.equals(loc));
        assertEquals(new JCLatLon(39.9, 116.4), back.latLng_);
        // The nested latLng_ is read into a new object, not into the static cache_latLng_
        // template, which keeps its default value.
        assertNotSame(JCLocation.cache_latLng_, back.latLng_);
        assertEquals(new JCLatLon(), JCLocation.cache_latLng_);

        StringBuilder sb = new StringBuilder();
        loc.display(sb, 0);
        // display writes one name: value per line, with nested structs in braces and a tab per
        // level, and true as T.
        assertTrue(sb.toString(), sb.toString().contains("latLng_: {\n\tlat_: 39.9\n\tlon_: 116.4\n}\nspeed_: 12.5\n"));
        assertTrue(sb.toString().contains("is_simulated_: T\nfusionType: 4\n"));
        sb.setLength(0);
        loc.displaySimple(sb, 0);
        // displaySimple joins the fields with | in tag order, prints floats with .0 and the nested
        // struct as {lat|lon}.
        assertEquals("{39.9|116.4}|12.5|3.0|90.0|-1.0|44.0|1700000000000|1|2|3|80|T|4", sb.toString());

        JceRegister.register(JCLocation.class);
        // Registering maps the short name navcore.JCLocation to the full Java class name.
        assertEquals(JCLocation.class.getName(), JceRegister.getFullClassName("navcore.JCLocation"));
    }

    @Test
    public void absentTagsKeepDefaultsAndANullStructIsLeftOut() {
        JCLocation loc = new JCLocation();
        loc.timestamp_ = 5;
        byte[] b = bytes(loc);
        // tag 1 (speed) comes first: the null latLng_ is not written at all
        assertEquals(0x14, b[0] & 0xFF);
        JCLocation back = readBack(b, new JCLocation());
        // The missing field leaves latLng_ null; no default JCLatLon is put in its place.
        assertNull(back.latLng_);
        assertEquals(5, back.timestamp_);

        // only tag 6 present: every other field keeps what the reader held
        JceOutputStream os = new JceOutputStream();
        // The writer picks the width from the value, so 7 takes the narrow form, and the reader
        // still fills the long field.
        os.write(7L, 6);
        JCLocation partial = new JCLocation();
        partial.speed_ = 9f;
        readBack(os.toByteArray(), partial);
        // timestamp_ comes from the stream, speed_ keeps the 9 set before reading, and course_
        // keeps its constructor default of -1.
        assertEquals(7, partial.timestamp_);
        assertEquals(9f, partial.speed_, 0f);
        assertEquals(-1f, partial.course_, 0f);
        // Reading tag 3 as required throws IllegalStateException because it isn't in the stream.
        assertThrows(IllegalStateException.class,
                () -> new JceInputStream(os.toByteArray()).read(0, 3, true));
    }

    @Test
    public void integersTakeTheSmallestWidthAndKeepTheirSign() {
        // Traced widths: 0 needs only the head; 1, 127 and -128 take one payload byte; ±200 take
        // two; 40000 and -70000 take four; 2^40 and MIN_VALUE take eight.
        long[] values = {0, 1, -1, 127, -128, 200, -200, 40000, -70000, 1L << 40, Long.MIN_VALUE};
        int[] sizes = {1, 2, 2, 2, 2, 3, 3, 5, 5, 9, 9};
        for (int i = 0; i < values.length; i++) {
            JceOutputStream os = new JceOutputStream();
            os.write(values[i], 20);
            byte[] b = os.toByteArray();
            assertEquals("size of " + values[i], sizes[i] + 1, b.length); // tag 20 takes a second head byte
            // The tag is present, so the default 99 is never used, and the sign survives every
            // width.
            assertEquals(values[i], new JceInputStream(b).read(99L, 20, true));
        }
        JceOutputStream os = new JceOutputStream();
        os.write(-5, 0);
        os.write(300, 1);
        JceInputStream is = new JceInputStream(os.toByteArray());
        assertEquals(-5, is.read(0, 0, true));
        // The width follows the value, not the Java type, so 300 written as an int reads back as a
        // long.
        assertEquals(300L, is.read(0L, 1, true));
    }

    @Test
    public void stringsListsMapsAndNestedStructsRoundTrip() {
        LogConfig log = new LogConfig();
        log.log_dir = "/data/log";
        // -1 and 100000 put list elements of different widths into the same list.
        log.trace_list = new ArrayList<>(Arrays.asList(3, -1, 100000));
        log.filters = new HashMap<>();
        log.filters.put(0, 1);
        log.filters.put(7, 2);
        LogConfig logBack = readBack(bytes(log), new LogConfig());
        assertEquals("/data/log", logBack.log_dir);
        assertEquals(log.trace_list, logBack.trace_list);
        assertEquals(log.filters, logBack.filters);

        AppInfo app = new AppInfo();
        // 300 characters is more than a one-byte length can hold, so this string takes the long
        // form.
        char[] longName = new char[300];
        Arrays.fill(longName, 'x');
        app.machine_model_ = new String(longName);
        app.developer_id_ = "开发者";
        app.is_agreed_privacy_ = true;
        // One of these URL strings is null, and it reads back as an empty string, as the check on
        // upload_location_url_ shows.
        app.url_config = new JCUrlConfig("r", "t", null, "w", "a", "f", "e", "s", "l", "g");
        app.debug_events_ = new ArrayList<>(Arrays.asList("ViewPanel", "EnlargedMap"));
        AppInfo appBack = readBack(bytes(app), new AppInfo());
        assertEquals(app.machine_model_, appBack.machine_model_);
        assertEquals("开发者", appBack.developer_id_);
        assertTrue(appBack.is_agreed_privacy_);
        assertEquals("g", appBack.url_config.guidance_url_);
        assertEquals("", appBack.url_config.upload_location_url_);
        assertEquals(app.debug_events_, appBack.debug_events_);

        JCDestAndWaypointRerouteParam reroute = new JCDestAndWaypointRerouteParam();
        reroute.waypoints_ = SearchPointConverter.toJcePoints(Arrays.asList(new NavSearchPoint(1, 2), new NavSearchPoint(3, -4)), null);
        JCDestAndWaypointRerouteParam rerouteBack = readBack(bytes(reroute), new JCDestAndWaypointRerouteParam());
        // reroute_reason_ keeps its default of 6 and dest_ stays null, since neither was set; the
        // second waypoint keeps its negative longitude.
        assertEquals(6, rerouteBack.reroute_reason_);
        assertNull(rerouteBack.dest_);
        assertEquals(new JCLatLon(3, -4), rerouteBack.waypoints_.get(1).pos_);
    }

    @Test
    public void skippedStringsAndSimpleListsLeaveTheReaderAtTheNextField() {
        char[] longText = new char[300];
        Arrays.fill(longText, 'x');
        for (String text : new String[] {"Bridge closed", new String(longText)}) { // STRING1, STRING4
            JceOutputStream os = new JceOutputStream();
            // Each string is followed by an int under tag 1, which a read of tag 1 can reach only
            // by skipping the string.
            os.write(text, 0);
            os.write(-300, 1);
            byte[] b = os.toByteArray();
            assertEquals(-300, new JceInputStream(b).read(0, 1, true));
            // Tag 9 is absent, so the reader skips every field to the end and reports the missing
            // tag.
            IllegalStateException e = assertThrows(IllegalStateException.class, () -> new JceInputStream(b).read(0, 9, true));
            assertEquals("require field not exist, tag: 9", e.getMessage());
        }
        // tag 0: a simple list of 3 bytes (head, element head, size 3 under tag 0, the bytes), then tag 1
        byte[] b = {0x0D, 0x00, 0x00, 0x03, 'a', 'b', 'c', 0x11, (byte) 0xFE, (byte) 0xD4};
        // To reach tag 1 the reader has to skip the simple list by its length, and then it reads
        // the asserted -300.
        assertEquals(-300, new JceInputStream(b).read(0, 1, true));
    }
}
