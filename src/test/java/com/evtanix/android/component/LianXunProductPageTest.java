package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.RequestPacket;
import unnamed.RequestSender;

@RunWith(RobolectricTestRunner.class)
public class LianXunProductPageTest {

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The products page (2825, the LianXun first page's second item) lists the categories; a category's products open in a list, and a product shows its page with the attachment button when it has one. */
    @Test
    public void categoryOpensItsProductsAndAProductItsPage() {
        Robolectric.buildActivity(Hexin.class).setup();
        RequestSender.send(new RequestPacket(1, 2825));
        idle();
        LianXunProduct page = (LianXunProduct) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        // the category list as the load thread hands it on
        page.handler.obtainMessage(R.id.lvLianXun, "[{\"id\":\"3\",\"name\":\"理财产品\"}]").sendToTarget();
        idle();
        ListView categories = (ListView) page.findViewById(R.id.lvLianXun);
        assertEquals(1, categories.getAdapter().getCount());
        categories.performItemClick(null, 0, 0);
        idle();
        assertEquals("3", LianXunProduct.getDataKey(page));
        // the category's first page of products as the worker thread hands it on
        page.handler.obtainMessage(R.id.lvLianXunZiXun,
                "[{\"id\":\"55\",\"title\":\"稳健一号\",\"attach\":\"1\",\"attachurl\":\"http://www.broker.example/a/55.pdf\"}]").sendToTarget();
        idle();
        ListView products = (ListView) page.findViewById(R.id.lvLianXunZiXun);
        assertEquals(View.VISIBLE, products.getVisibility());
        assertEquals(1, products.getAdapter().getCount());
        products.performItemClick(null, 0, 0);
        idle();
        WebView web = (WebView) page.findViewById(R.id.wbZXContentpage);
        assertEquals("https://www.broker.example/iPhone/product/view/55.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_ZXContentAttachment).getVisibility());
    }
}
