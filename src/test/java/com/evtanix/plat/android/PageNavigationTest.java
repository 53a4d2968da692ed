package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.component.hangqing.HangQingMarketTable;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageNavigationTest {

    private IHXUiManager ui;

    @Before
    public void startMainActivity() {
        Robolectric.buildActivity(Hexin.class).setup();
        ui = MiddlewareProxy.getUiManager();
    }

    private HXPage gotoFrame(int frameId) {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, frameId));
        shadowOf(Looper.getMainLooper()).idle();
        return ui.getCurFocusPage();
    }

    /** A goto action for a declared frame builds that page's layout in the main activity and shows it. */
    @Test
    public void gotoFrameShowsThatPage() {
        HXPage page = gotoFrame(2203);
        assertEquals(2203, page.getId());
        assertEquals(2203, ui.getLastPageNode().getId());
        assertTrue(page.mView instanceof HangQingMarketTable);
    }

    /** An unknown frame id leaves the current page; back returns to the page that opened the next one. */
    @Test
    public void unknownFrameKeepsPageAndBackReturns() {
        HXPage first = gotoFrame(2203);
        assertEquals(first, gotoFrame(987654));
        assertEquals(2201, gotoFrame(2201).getId());
        assertEquals(2, ui.getCurStackUiControllerCount());
        MiddlewareProxy.executorAction(new EQBackAction(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(first, ui.getCurFocusPage());
        assertEquals(1, ui.getCurStackUiControllerCount());
    }
}
