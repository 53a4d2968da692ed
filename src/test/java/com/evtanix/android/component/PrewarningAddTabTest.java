package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evtanix.app.event.action.EQGotoChargeFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrewarningAddTabTest {

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    private static HXPage page() {
        return MiddlewareProxy.getUiManager().getCurFocusPage();
    }

    /**
     * The add page's "warnings" tab opens the list (2105) with its add tab; that tab's stockless goto to 2104
     * returns to the add page below it in the stack, with its stock.
     */
    @Test
    public void listAddTabReturnsToTheAddPageWithItsStock() {
        Activity activity = Robolectric.buildActivity(Hexin.class).setup().get();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
            }
        };
        CommunicationService.communicationService = service;
        EQGotoChargeFrameAction action = new EQGotoChargeFrameAction(1, 2104, (byte) 1, 0);   // as GGButton.gotoStockPrewaring
        action.setParam(new EQGotoParam(21, new EQBasicStockInfo("浦发银行", "600000", "17")));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idle();
        PrewraningAddCondition addPage = (PrewraningAddCondition) page().mView;

        activity.findViewById(R.id.rl_right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2105, page().getId());
        activity.findViewById(R.id.rl_left_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(addPage, page().mView);
        assertEquals("600000", addPage.mStockHQInfo.getStockCode());
    }
}
