/*
 * Tests, under Robolectric with a plain host application, the reading rules the parsers and
 * database code rely on: NodeUtils walks Jackson trees by dotted key paths and turns missing or
 * null nodes into defaults, StringUtils formats names and play times, and the cursor delegates map
 * MatrixCursor rows to model objects. Each test builds its own input inline and shares only the
 * ObjectMapper, so the tests can run in any order.
 */
package com.calrorix.android.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calrorix.android.PlainHostApplication;
import android.app.Application;
import android.database.MatrixCursor;

import com.calrorix.android.database.delegate.TagCursorDelegate;
import com.calrorix.android.database.delegate.TalkCursorDelegate;
import com.calrorix.android.model.Tag;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/** The rules the parsers and database readers rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlainHostApplication.class)
public class ParsingRulesTest {
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void keyPathsReachNestedValuesAndArrayElements() throws Exception {
        // The tree holds both an array ("audio") and a lone object ("single"), so the same numeric
        // path segment can be checked against each shape.
        JsonNode root = mapper.readTree("{\"talk\":{\"id\":12,\"media\":{\"podcast-high\":{\"uri\":\"u\"}}},"
                + "\"audio\":[{\"duration\":{\"$text\":\"61\"}}],\"single\":{\"duration\":{\"$text\":\"5\"}}}");
        assertEquals(12L, NodeUtils.nodeToLong(NodeUtils.nodeForKeyPath(root, "talk.id")));
        assertEquals("u", NodeUtils.nodeToString(root, "talk.media.podcast-high.uri"));
        // The segment "0" indexes into the array, and the value under "$text" is the string "61",
        // which nodeToInt still reads as the number 61.
        assertEquals(61, NodeUtils.nodeToInt(NodeUtils.nodeForKeyPath(root, "audio.0.duration.$text")));
        // a lone object stands for a one-element list (feeds turned from XML)
        assertEquals(5, NodeUtils.nodeToInt(NodeUtils.nodeForKeyPath(root, "single.0.duration.$text")));
        assertNull(NodeUtils.nodeForKeyPath(root, "talk.missing.uri"));
        // The array has one element, so index 3 is out of range and yields null rather than
        // throwing.
        assertNull(NodeUtils.nodeForKeyPath(root, "audio.3"));
    }

    @Test
    public void missingOrNullValuesReadAsDefaults() throws Exception {
        // Booleans arrive as strings here: "1" must read true and "false" must read false.
        JsonNode root = mapper.readTree("{\"n\":null,\"flag\":\"1\",\"no\":\"false\",\"f\":1.5}");
        assertNull(NodeUtils.nodeToString(root.get("n")));
        assertNull(NodeUtils.nodeToString(root.get("absent")));
        // A JSON null reads as 0, the same as an absent node in the next assertion.
        assertEquals(0L, NodeUtils.nodeToLong(root.get("n")));
        assertEquals(0, NodeUtils.nodeToInt(null));
        assertTrue(NodeUtils.nodeToBoolean(root.get("flag")));
        assertFalse(NodeUtils.nodeToBoolean(root.get("no")));
        assertFalse(NodeUtils.nodeToBoolean(null));
        // A delta of 0 asks for an exact match, which works because 1.5 is exactly representable
        // as a float.
        assertEquals(1.5f, NodeUtils.nodeToFloat(root.get("f")), 0f);
    }

    @Test
    public void listsComeFromArraysSingleNodesOrNothing() throws Exception {
        JsonNode root = mapper.readTree("{\"many\":[1,2,3],\"one\":{\"a\":1}}");
        assertEquals(3, NodeUtils.nodeToList(root.get("many")).size());
        List<JsonNode> one = NodeUtils.nodeToList(root.get("one"));
        assertEquals(1, one.size());
        assertEquals(1, one.get(0).get("a").asInt());
        // An absent key gives an empty list rather than null, so callers can loop without a null
        // check.
        assertTrue(NodeUtils.nodeToList(root.get("none")).isEmpty());
    }

    @Test
    public void textHelpers() {
        assertEquals("Global Issues", StringUtils.stringToInitialCaps("global ISSUES"));
        assertEquals("Samsung", StringUtils.capitalize("samsung"));
        assertTrue(StringUtils.isEmpty(""));
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder, Locale.US);
        // 65,000 ms is 65 s, which is 1 minute and 5 seconds, so the seconds are padded to two
        // digits as "1:05".
        assertEquals("1:05", StringUtils.stringForTime(65_000, builder, formatter));
        // 3,661,000 ms is 3,661 s, which is 1 h 1 min 1 s, so an hour field appears; reusing the
        // builder and formatter checks that nothing from the first result is left over.
        assertEquals("1:01:01", StringUtils.stringForTime(3_661_000, builder, formatter));
    }

    @Test
    public void cursorRowsMapWithNullsAsDefaults() {
        MatrixCursor tags = new MatrixCursor(new String[]{"tag_id", "tag_name", "tag_count"});
        tags.addRow(new Object[]{3L, "science", 40});
        // The second row checks that a null name stays null while a null count becomes 0.
        tags.addRow(new Object[]{4L, null, null});
        TagCursorDelegate delegate = new TagCursorDelegate(tags);
        List<Tag> list = delegate.getObjectList();
        delegate.close();
        assertEquals(2, list.size());
        assertEquals("science", list.get(0).name);
        assertNull(list.get(1).name);
        assertEquals(0, list.get(1).count);
        // Closing the delegate must also close the cursor it wraps.
        assertTrue(tags.isClosed());

        MatrixCursor empty = new MatrixCursor(new String[]{"tag_id"});
        // With no rows at all, getSingle returns null.
        assertNull(new TagCursorDelegate(empty).getSingle());
    }

    @Test
    public void talkOutsideARankingHasNoPosition() {
        MatrixCursor talks = new MatrixCursor(new String[]{"talk_id", "title", "trending_index", "most_viewed_index", "popular_index"});
        // Only trending_index maps null to -1; a null popular_index reads 0, and a stored 0 stays
        // 0.
        talks.addRow(new Object[]{1L, "A", null, 0, null});
        com.calrorix.android.model.Talk talk = new TalkCursorDelegate(talks, null).getSingle();
        assertEquals(-1, talk.trendingIndex);
        assertEquals(0, talk.mostViewedIndex);
        assertEquals(0, talk.popularIndex);
    }
}
