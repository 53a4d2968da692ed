package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PageArgs;
import unnamed.RuntimeParam;

@RunWith(RobolectricTestRunner.class)
public class F10WebViewTest {

    /** An F10 list entry's goto (2058, param 24): the F10 web page shows the stock's name and loads the link, '^' read as '&'. */
    @Test
    public void f10LinkOpensInTheF10WebPage() {
        Robolectric.buildActivity(Hexin.class).setup();
        PageArgs args = new PageArgs();
        List<String> urls = new ArrayList<>();
        urls.add("http://f10.example/f10/gsgk.php?code=600000^type=1");
        args.setIndex(0);
        args.setUrlList(urls);
        args.setTitle("浦发银行");
        EQAction action = new EQGotoFrameAction(1, 2058);
        action.setParam(new RuntimeParam(24, args));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idle();
        View page = (View) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals("浦发银行", ((TextView) page.findViewById(R.id.browserlist_title)).getText().toString());
        assertEquals("http://f10.example/f10/gsgk.php?code=600000&type=1",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.browser)).getLastLoadedUrl());
    }
}
