package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evtanix.android.component.v14.GGBasePage;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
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
public class GGButtonTest {

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static HXPage page() {
        return MiddlewareProxy.getUiManager().getCurFocusPage();
    }

    /** 平安银行's detail page (2205), opened as a quote row's tap opens it. */
    private static GGButton openDetailBar() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
            }

            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {
            }
        };
        CommunicationService.communicationService = service;
        EQGotoUnknownFrameAction tap = new EQGotoUnknownFrameAction(1, 2205, (byte) 1, "33");
        EQGotoParam param = new EQGotoParam(1, new EQBasicStockInfo("平安银行", "000001", "33"));
        param.setUsedForAll();
        tap.setParam(param);
        MiddlewareProxy.executorAction(tap);
        idle();
        return (GGButton) ((GGBasePage) page().mView).findViewById(R.id.bottom);
    }

    private static void assertWarningPageOnTheStock() {
        assertEquals(2104, page().getId());
        assertEquals("000001", ((PrewraningAddCondition) page().mView).mStockHQInfo.getStockCode());
    }

    /** The bar's 预警 is shown and opens the price-warning add page on the stock. */
    @Test
    public void prewarningOpensTheWarningPageOnTheStock() {
        View prewarning = openDetailBar().findViewById(R.id.stock_prewarning);
        assertEquals(View.VISIBLE, prewarning.getVisibility());
        prewarning.performClick();
        idle();
        assertWarningPageOnTheStock();
    }

    /** 更多 opens the function panel: its 设置 opens the chart parameter settings (1724), its 预警 the warning page on the stock. */
    @Test
    public void moreOpensThePanelWhoseItemsOpenTheirPages() {
        GGButton bar = openDetailBar();
        bar.findViewById(R.id.ll_more).performClick();
        idle();
        assertTrue(bar.mMoreDialog.isShowing());
        View panel = bar.mMoreDialog.mDialogPlus.contentContainer;
        for (int id : new int[]{R.id.function_cmfb, R.id.function_group, R.id.function_share}) {
            assertTrue(panel.findViewById(id) != null);
        }
        panel.findViewById(R.id.function_setting).performClick();
        idle();
        assertEquals(1724, page().getId());
        assertTrue(page().mView instanceof ParamSetting);

        MiddlewareProxy.executorAction(new EQBackAction(1));
        idle();
        bar.findViewById(R.id.ll_more).performClick();
        idle();
        bar.mMoreDialog.mDialogPlus.contentContainer.findViewById(R.id.function_yujing).performClick();
        idle();
        assertWarningPageOnTheStock();
    }
}
