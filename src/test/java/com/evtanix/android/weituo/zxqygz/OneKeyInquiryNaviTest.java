package com.evtanix.android.weituo.zxqygz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.weituo.zxqygz.view.ZxqygzOneKeyInquiryPriceView;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.GlobalActionUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.HtmlJumpHandler;

@RunWith(RobolectricTestRunner.class)
public class OneKeyInquiryNaviTest {

    /** A one-key subscription link (3362) opens the inquiry navigation (3360) on its subscription tab, whose view reads its page type from the layout. */
    @Test
    public void oneKeySubscriptionOpensInTheInquiryNavigation() {
        Hexin activity = Robolectric.buildActivity(Hexin.class).setup().get();
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        GlobalActionUtil.getInstance().dispatchFrameAction(3362, activity);
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        HXPage page = MiddlewareProxy.getUiManager().getCurFocusPage();
        assertEquals(3362, page.getId());
        assertEquals(3362, ((ZxqygzOneKeyInquiryPriceView) page.mView).pageType);
    }

    /** A new-stock calendar link (webid 8000) opened from a first-page item, which passes no activity, is handled instead of crashing. */
    @Test
    public void newStockCalendarLinkWithoutAnActivityIsHandled() {
        Robolectric.buildActivity(Hexin.class).setup();
        assertTrue(HtmlJumpHandler.openWebPageWithParams("client.html?webid=8000^pagenaviid=8001", "", 2804, "no", false));
    }
}
