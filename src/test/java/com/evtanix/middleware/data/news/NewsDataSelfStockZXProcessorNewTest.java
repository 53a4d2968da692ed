package com.evtanix.middleware.data.news;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsDataSelfStockZXProcessorNewTest {

    @Test
    public void codeAndNameLineUpWithItemsLackingAStock() {
        String json = "{\"data\":{\"pageItems\":["
                + "{\"seq\":\"1\"},"
                + "{\"seq\":\"2\",\"current\":{}},"
                + "{\"seq\":\"3\",\"current\":{\"stockItem\":{\"code\":\"600000\",\"name\":\"A\"}}}]}}";
        StuffLevelOneNewsStruct news = (StuffLevelOneNewsStruct) new NewsDataSelfStockZXProcessorNew()
                .stuffNews(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
        assertArrayEquals(new String[]{"", "", "600000"}, news.getData("code"));
        assertArrayEquals(new String[]{"", "", "A"}, news.getData("name"));
    }
}
