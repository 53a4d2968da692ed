package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsZixuanTest {

    private static HXPage gotoFrame(int frameId) {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, frameId));
        shadowOf(Looper.getMainLooper()).idle();
        return MiddlewareProxy.getUiManager().getCurFocusPage();
    }

    /** The self-stock tab's news page (2106) lists the news of the listed stocks; a tapped row opens the article page (1569) on its URL. */
    @Test
    public void selfStockNewsRowOpensItsArticle() throws Exception {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        MiddlewareProxy.addSelfStock("600000", "浦发银行", "17");
        NewsZixuan list = (NewsZixuan) gotoFrame(2106).mView;
        // The news server's reply, read by the page's own processor as its HTTP client hands it on.
        byte[] reply = ("{\"count\":\"2\",\"nlist\":[{\"seq\":\"101\",\"ctime\":\"1700000000\",\"title\":\"浦发银行发布季报\","
                + "\"source\":\"s1\",\"stocks\":\"600000\"},{\"seq\":\"102\",\"ctime\":\"1700000000\",\"title\":\"他股新闻\","
                + "\"source\":\"s2\",\"stocks\":\"000002\"}],\"codemap\":{\"600000|17\":\"浦发银行\"}}").getBytes(StandardCharsets.UTF_8);
        list.handleResult(list.processor.stuffNews(new ByteArrayInputStream(reply)));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the news of a listed stock is shown.
        assertEquals(1, list.mAdapter.getCount());
        assertEquals("浦发银行发布季报", ((NewsZixuan.NewsGroupItemModel) list.mAdapter.getItem(0)).getTitle());

        list.mAdapter.getView(0, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HXPage article = MiddlewareProxy.getUiManager().getCurFocusPage();
        assertEquals(1569, article.getId());
        assertEquals(String.format(hexin.getString(R.string.self_stock_xw_detail), "101"), ((NewsZXContentPage) article.mView).mUrl);
    }
}
