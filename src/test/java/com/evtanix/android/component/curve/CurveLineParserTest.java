/*
 * Unit tests for CurveLineParser, where parsed data ids and type flags accumulate on one shared
 * description object that later parse calls keep updating.
 */
package com.evtanix.android.component.curve;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CurveLineParserTest {

    @Test
    public void readsDataIdsAndHexTypeFlags() {
        CurveLineParser parser = new CurveLineParser();
        parser.parseDataIds("10,11", ",");
        // The test name calls this value hex type flags. With "25" the description reports a time
        // type and no external data colour.
        parser.parseParamType("25", ",");
        CurveLineParser.EQCurveLineDesc desc = parser.getDesc();
        assertArrayEquals(new int[]{10, 11}, desc.getDataIds());
        // An index past the two parsed ids gives 0, not an exception.
        assertEquals(0, desc.getDataId(2));
        assertTrue(desc.isTimeType());
        assertFalse(desc.useExtDataColor());
    }

    @Test
    public void extColorNeedsBothBitsAndEmptyTagsKeepValues() {
        CurveLineParser parser = new CurveLineParser();
        // "80" alone leaves the external colour off and "90" turns it on, which the test name
        // reads as two bits both being needed.
        parser.parseParamType("80", ",");
        assertFalse(parser.getDesc().useExtDataColor());
        parser.parseParamType("90", ",");
        // An empty type string, like the later ids call, leaves earlier values in place, so the
        // flag set by "90" survives.
        parser.parseParamType("", ",");
        parser.parseDataIds("7", ",");
        assertTrue(parser.getDesc().useExtDataColor());
        assertArrayEquals(new int[]{7}, parser.getDesc().getDataIds());
    }
}
