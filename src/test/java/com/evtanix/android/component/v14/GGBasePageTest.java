package com.evtanix.android.component.v14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.middleware.session.SimplePackageDeliverer;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GGBasePageTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private String find(String prefix) {
        for (String s : sent) if (s.startsWith(prefix)) return s;
        return null;
    }

    /** A quote row's tap opens 平安银行's detail page: its headline asks for the stock and its chart asks for its curve; 加自选 adds it once the server confirms;
     * 下单's buy, with no trade account logged in, opens the trade page (login) with the stock kept for the buy. */
    @Test
    public void rowTapOpensTheDetailPageAndItsBottomBarAddsAndBuysTheStock() throws InterruptedException {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }

            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }

            @Override
            public void justAddRequestToTempBufferForRealdata(int frameid, int pageid, int instanceId, String text) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }
        };
        CommunicationService.communicationService = service;

        EQGotoUnknownFrameAction tap = new EQGotoUnknownFrameAction(1, 2205, (byte) 1, "33");
        EQGotoParam param = new EQGotoParam(1, new EQBasicStockInfo("平安银行", "000001", "33"));
        param.setUsedForAll();
        tap.setParam(param);
        MiddlewareProxy.executorAction(tap);
        idle();

        GGBasePage page = (GGBasePage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        String head = find("2205/1269/");
        assertTrue(sent.toString(), head != null && head.contains("stockcode=000001"));
        assertEquals("000001", page.mFenShiSurfaceView.getStockInfo().mStockCode);   // the chart holds the stock
        assertTrue(page.mFenShiSurfaceView.mPageKey != null);                          // and is attached to the curve controller
        for (int i = 0; i < 40 && find("2205/7002/") == null; i++) { Thread.sleep(50); idle(); }
        String curve = find("2205/7002/");                                              // which asks for the stock's curve
        assertTrue(sent.toString(), curve != null && curve.contains("stockcode=000001"));

        assertFalse(MiddlewareProxy.isSelfStock("000001", "33"));
        page.findViewById(R.id.ll_add_remove_zixuan).performClick();
        idle();
        String add = sent.get(sent.size() - 1);
        assertTrue(add, add.startsWith("2205/-1/") && add.endsWith("reqctrl=1401\nstockcode=000001\nmarketcode=33"));
        StuffTextStruct ok = new StuffTextStruct(0);
        ok.setId(1000);
        new SimplePackageDeliverer(null).dispatch(ok);
        idle();
        assertTrue(MiddlewareProxy.isSelfStock("000001", "33"));

        page.findViewById(R.id.xiadan).performClick();                                  // 下单, then 买入 in its dialog
        ShadowDialog.getLatestDialog().findViewById(R.id.flash_buy_imageview).performClick();
        idle();
        assertEquals(2602, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        assertEquals("000001", MiddlewareProxy.getmRuntimeDataManager().getTransStock().mStockCode);
        assertEquals(0, MiddlewareProxy.getmRuntimeDataManager().getNaviState());     // to buy
    }
}
