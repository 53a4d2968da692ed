/*
 * Robolectric tests of NewsDataXWV2Processor.stuffNews on UTF-8 JSON. Each object in
 * data.pageItems becomes a row of named columns and non-object entries are dropped. total and the
 * codeMap entries go to ext data, and a reply without data or without items gives null.
 */
package com.evtanix.middleware.data.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsDataXWV2ProcessorTest {

    private StuffLevelOneNewsStruct parse(String json) {
        NewsDataXWV2Processor processor = new NewsDataXWV2Processor(RuntimeEnvironment.getApplication(), 0);
        return (StuffLevelOneNewsStruct) processor.stuffNews(
                new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)), null, null);
    }

    @Test
    public void pageItemsBecomeAlignedColumnsAndCodeMapGoesToExtData() {
        // Entry 5 is not an object and is dropped, leaving two rows. There are seven columns
        // although no item has more than three keys, and a key an item lacks reads as an empty
        // string, as url shows.
        StuffLevelOneNewsStruct news = parse("{\"data\":{\"total\":\"41\",\"pageItems\":["
                + "{\"seq\":\"7\",\"title\":\"新闻\",\"url\":\"u7\"},5,"
                + "{\"seq\":\"8\",\"title\":\"B\",\"source\":\"s\"}],"
                + "\"codeMap\":{\"600000\":\"浦发\"}}}");
        assertEquals(2, news.getRow());
        assertEquals(7, news.getCol());
        assertArrayEquals(new String[]{"新闻", "B"}, news.getData("title"));
        assertArrayEquals(new String[]{"u7", ""}, news.getData("url"));
        assertEquals("41", news.getExtData(NewsDataXWV2Processor.COUNT));
        assertEquals("浦发", news.getExtData("600000"));
    }

    @Test
    public void missingDataOrItemsGivesNoStruct() {
        assertNull(parse("{\"result\":{}}"));
        assertNull(parse("{\"data\":{\"total\":\"0\"}}"));
    }
}
