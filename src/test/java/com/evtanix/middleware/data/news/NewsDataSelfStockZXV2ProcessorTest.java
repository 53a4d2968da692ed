package com.evtanix.middleware.data.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsDataSelfStockZXV2ProcessorTest {

    @Test
    public void itemsWithoutStockKeepCodeAndNameAlignedWithSeq() {
        String json = "{\"data\":{\"total\":\"3\",\"pages\":\"1\",\"currentPage\":\"1\",\"pageItems\":["
                + "{\"seq\":\"1\",\"title\":\"A\"},"
                + "{\"seq\":\"2\",\"title\":\"B\",\"current\":{}},"
                + "{\"seq\":\"3\",\"title\":\"C\",\"current\":{\"stockItem\":{\"code\":\"600000\",\"name\":\"浦发\"}}}]}}";
        StuffLevelOneNewsStruct news = (StuffLevelOneNewsStruct) new NewsDataSelfStockZXV2Processor()
                .stuffNews(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        assertEquals(3, news.getRow());
        assertArrayEquals(new String[]{"", "", "600000"}, news.getData("code"));
        assertArrayEquals(new String[]{"", "", "浦发"}, news.getData("name"));
    }
}
