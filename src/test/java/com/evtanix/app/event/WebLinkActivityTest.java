package com.evtanix.app.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evtanix.android.component.webjs.RouteActionInterface;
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

    /** A page's routeAction call whose title holds a plain "%" (as in a rise of 5%) still opens the frame it names. */
    @Test
    public void routeWithPercentInTitleOpensItsFrame() {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        WebView web = new WebView(hexin);
        hexin.addContentView(web, new ViewGroup.LayoutParams(1, 1));
        new RouteActionInterface().onEventAction(web, null, "{\"webid\":\"2282\",\"title\":\"涨幅5%\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2282, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
    }
}
