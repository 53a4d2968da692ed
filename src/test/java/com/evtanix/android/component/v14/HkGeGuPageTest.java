package com.evtanix.android.component.v14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.component.curve.view.HKFenshiVerticalPage;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HkGeGuPageTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** An HK connect row's tap (HangQingHGTTable's goto to 2338) opens the HK stock's detail page: its headline asks 2338 for the stock, its HK chart holds it. */
    @Test
    public void hkRowTapOpensTheHkDetailPage() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }
        };
        CommunicationService.communicationService = service;

        EQGotoUnknownFrameAction tap = new EQGotoUnknownFrameAction(1, 2338, (byte) 1, "177");
        EQGotoParam param = new EQGotoParam(1, new EQBasicStockInfo("腾讯控股", "00700", "177"));
        param.setUsedForAll();
        tap.setParam(param);
        MiddlewareProxy.executorAction(tap);
        idle();

        HkGeGuPage page = (HkGeGuPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        String head = null;
        for (String s : sent) if (s.startsWith("2338/1269/")) head = s;
        assertTrue(sent.toString(), head != null && head.contains("stockcode=00700") && head.contains("marketcode=177"));
        assertTrue(page.mFenShiSurfaceView instanceof HKFenshiVerticalPage);
        assertEquals("00700", page.mFenShiSurfaceView.getStockInfo().mStockCode);
    }
}
