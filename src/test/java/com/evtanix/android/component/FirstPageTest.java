package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.PrivacyPolicyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstPageTest {

    /** A first start (privacy policy agreed) shows the home page, page 2790, with its menu; a tap on an item opens that item's page. */
    @Test
    public void startShowsHomePageAndItemOpensItsPage() {
        PrivacyPolicyUtil.getInstance().setAgreed(true);
        Robolectric.buildActivity(Hexin.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        HXPage home = MiddlewareProxy.getUiManager().getCurFocusPage();
        assertEquals(2790, home.getId());
        assertTrue(home.mView instanceof FirstPageQueue);
        GridView grid = (GridView) home.mView.findViewById(R.id.firstpagegrid);
        assertEquals(FirstPage.SELECT_NAME[2], grid.getAdapter().getItem(2));

        int messageCentre = 13;   // 消息中心
        grid.performItemClick(null, messageCentre, messageCentre);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FirstPage.FRAME_IDS[messageCentre], MiddlewareProxy.getUiManager().getCurFocusPage().getId());
    }

    /** With a trade login, a tap on 我的自选 still opens the watchlist (2201), not the trade pages. */
    @Test
    public void watchlistTapWhileLoggedInOpensTheWatchlist() {
        PrivacyPolicyUtil.getInstance().setAgreed(true);
        Robolectric.buildActivity(Hexin.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) MiddlewareProxy.getUiManager().getCurFocusPage().mView.findViewById(R.id.firstpagegrid);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        try {
            int watchlist = 1;   // 我的自选
            grid.performItemClick(null, watchlist, watchlist);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(FirstPage.FRAME_IDS[watchlist], MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        } finally {
            MiddlewareProxy.getmRuntimeDataManager().setLoginState(false);
        }
    }
}
