package com.evtanix.app.event;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evtanix.android.router.handler.SdkGotoTest;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebLinkActivityTest {

    /** A web link goto (activity id 1, as the new-stock rule links send it) opens the web view activity with the link as its "param". */
    @Test
    public void webLinkOpensTheWebViewActivityWithTheLink() {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        MiddlewareProxy.executorAction(new EQGotoActivityAction(1, EQGotoActivityAction.ACTIVITY_WEBVIEW_ID, false, "https://news.example/rule.html"));
        Intent web = SdkGotoTest.started(hexin, WebViewActivity.class);
        assertEquals("https://news.example/rule.html", web.getStringExtra("param"));
    }
}
