package com.evtanix.android.weituo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.gem.GemPermissionMenu;
import com.evtanix.android.weituo.gem.GemPermissionOpen;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.android.weituo.zxqygz.ZxgzHomePage;
import com.evtanix.android.weituo.zxqygz.zxgzYXDCX;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

/** The GEM permission menu (3280) and the special-market home page (3300): their shipped items open their pages. */
@RunWith(RobolectricTestRunner.class)
public class TradeMenuPagesTest {

    @After
    public void release() {
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static View open(int frameId) {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, frameId));
        idle();
        HXPage page = MiddlewareProxy.getUiManager().getCurFocusPage();
        assertEquals(frameId, page.getId());
        return page.mView;
    }

    @Test
    public void menuItemsOpenTheirPages() {
        Robolectric.buildActivity(Hexin.class).setup();
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);

        GemPermissionMenu menu = (GemPermissionMenu) open(3280);
        menu.getChildAt(0).performClick();   // the open-permission row
        idle();
        assertTrue(MiddlewareProxy.getUiManager().getCurFocusPage().mView instanceof GemPermissionOpen);

        ZxgzHomePage home = (ZxgzHomePage) open(3300);
        RecyclerView grid = home.findViewById(R.id.rc_weituo_zxqygz_home_page);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        assertEquals(7, grid.getAdapter().getItemCount());
        grid.getChildAt(3).performClick();   // the intention-order query
        idle();
        assertTrue(MiddlewareProxy.getUiManager().getCurFocusPage().mView instanceof zxgzYXDCX);
    }
}
