package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evtanix.plat.android.Hexin;

import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.ShiPingHandler;
import unnamed.VideoListHandler;

@RunWith(RobolectricTestRunner.class)
public class LianXunVideoPagesTest {

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The LianXun first page (2821) lists its two items, 视频 (2822) and 产品 (2825); the live-video categories list the loaded categories; a tap opens that category's videos (2823), and a video plays by its id (2824). */
    @Test
    public void categoryListOpensTheCategorysVideos() {
        Robolectric.buildActivity(Hexin.class).setup();
        RequestSender.send(new RequestPacket(1, 2821));
        idle();
        ListView items = (ListView) MiddlewareProxy.getUiManager().getCurFocusPage().mView.findViewById(R.id.lianxunFirstPageList);
        assertEquals(2, items.getAdapter().getCount());
        assertEquals("视频", items.getAdapter().getItem(0));
        assertEquals("产品", items.getAdapter().getItem(1));
        items.performItemClick(null, 1, 1);
        idle();
        assertEquals(2825, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        // the products page's title-bar button goes back to 2821
        MiddlewareProxy.getUiManager().getCurFocusPage().mView.findViewById(R.id.btn_LXTitleBarButton).performClick();
        idle();
        assertEquals(2821, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        items.performItemClick(null, 0, 0);
        idle();
        assertEquals(2822, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        LianXunShiPing categories = (LianXunShiPing) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        // the category list as the load thread hands it on
        LianXunShiPing.getHandler(categories).obtainMessage(ShiPingHandler.WHAT_LOADED,
                "[{\"id\":\"7\",\"name\":\"早盘直播\"},{\"id\":\"8\",\"name\":\"收盘点评\"}]").sendToTarget();
        idle();
        ListView list = (ListView) categories.findViewById(R.id.categoryList);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        idle();
        LianXunVideoList videos = (LianXunVideoList) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals(2823, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        assertEquals("收盘点评", ((TextView) videos.findViewById(R.id.video_list_title)).getText().toString());
        assertEquals("8", LianXunVideoList.getVideoId(videos));
        // a page of videos as the load thread hands it on; a tap plays the video by its id (2824)
        LianXunVideoList.setFetchedContent(videos, "[{\"id\":\"301\",\"title\":\"收盘点评0219\",\"image\":\"\"}]");
        LianXunVideoList.getHandler(videos).sendEmptyMessage(VideoListHandler.WHAT_LOADED);
        idle();
        ListView videoList = (ListView) videos.findViewById(R.id.video_list_lv);
        assertEquals(1, videoList.getAdapter().getCount());
        videoList.performItemClick(null, 0, 0);
        idle();
        assertEquals(2824, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        WebView web = (WebView) MiddlewareProxy.getUiManager().getCurFocusPage().mView.findViewById(R.id.myWebView);
        assertEquals("http://www.broker.example/iPhone/video/view/301.html", shadowOf(web).getLastLoadedUrl());
    }
}
