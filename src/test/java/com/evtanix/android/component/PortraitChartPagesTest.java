package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.DPFenshiHorizontalPage;
import com.evtanix.android.component.curve.view.DPFenshiVerticalPage;
import com.evtanix.android.component.curve.view.DpKlineHorizontalPage;
import com.evtanix.android.component.curve.view.DpKlinePage;
import com.evtanix.android.component.curve.view.MetalFenshiHorizontalPage;
import com.evtanix.android.component.curve.view.MetalFenshiVerticalPage;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LookedStockInfo;

/** The portrait K-line and index charts (2216, 2225, 2344, 2348, 2351) and the landscape ones (2341, 2345, 2354), each opened by the goto that the program makes for it. */
@RunWith(RobolectricTestRunner.class)
public class PortraitChartPagesTest {

    private final List<String> sent = new ArrayList<>();

    @Before
    public void start() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }

            @Override
            public void justAddRequestToTempBufferForRealdata(int frameid, int pageid, int instanceId, String text) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }
        };
        CommunicationService.communicationService = service;
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static View go(EQGotoUnknownFrameAction action, int type, EQBasicStockInfo stock) {
        EQGotoParam param = new EQGotoParam(type, stock);
        param.setUsedForAll();
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
        idle();
        return MiddlewareProxy.getUiManager().getCurFocusPage().mView;
    }

    private String request(String prefix) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            for (String s : sent) if (s.startsWith(prefix)) return s;
            Thread.sleep(50);
            idle();
        }
        throw new AssertionError(prefix + " not in " + sent);
    }

    /** A row of the MACD stock-picking list opens the stock's portrait K-line on MACD; the index overlay of a K-line opens the index's. */
    @Test
    public void stockAndIndexKlinesAskForTheirCurves() throws InterruptedException {
        LookedStockInfo row = new LookedStockInfo("600000", "浦发银行", "17", 1);   // ColumnDragableTable.performOnItemClickKLine
        View page = go(new EQGotoUnknownFrameAction(1, 2216, (byte) 1, "17"), 21, HexinUtils.createTechStockInfo(row, 7103));
        assertTrue(page instanceof CurveLayout);
        String k = request("2216/7101/");
        assertTrue(k, k.contains("stockcode=600000") && k.contains("klinecount=-150"));

        EQGotoUnknownFrameAction overlay = new EQGotoUnknownFrameAction(1, 2225, (byte) 1, "16");   // CurveCtrlNew.notifyDPOverLayClicked
        overlay.setAddToStackDirect(true);
        page = go(overlay, 1, new EQBasicStockInfo("上证指数", "1A0001", "16"));
        assertEquals(1, ((CurveLayout) page).getCurveType());
        k = request("2225/7101/");
        assertTrue(k, k.contains("stockcode=1A0001") && k.contains("klinecount=-150"));
    }

    /** The router turns the index K-line and time-share of a Beijing-linked HSZS into 2344 and 2348; a precious-metal row opens 2351.
     * Each chart asks for its stock's curve under its own frame, page 7101 (K-line) or 7002 (time-share). */
    @Test
    public void linkedIndexAndMetalChartsHoldTheirStock() throws InterruptedException {
        EQBasicStockInfo hszs = new EQBasicStockInfo("HSZS", "HSZS", "151");
        assertChart(go(new EQGotoUnknownFrameAction(1, 2225, (byte) 1, "151"), 1, hszs), DpKlinePage.class, 2344, 7101, "HSZS");
        hszs = new EQBasicStockInfo("HSZS", "HSZS", "151");
        assertChart(go(new EQGotoUnknownFrameAction(1, 2223, (byte) 1, "151"), 1, hszs), DPFenshiVerticalPage.class, 2348, 7002, "HSZS");

        EQGotoUnknownFrameAction tap = new EQGotoUnknownFrameAction(1, 2351, (byte) 1, null);   // ColumnDragableTable.performOnItemClickGJS
        tap.setmMarketId("41");
        assertChart(go(tap, 1, new EQBasicStockInfo("黄金9999", "AU9999", "41")), MetalFenshiVerticalPage.class, 2351, 7002, "AU9999");
    }

    /** Their landscape forms: the router turns the HSZS landscape time-share and K-line into 2341 and 2345; a landscape precious-metal row opens 2354. */
    @Test
    public void landscapeChartsHoldTheirStock() throws InterruptedException {
        EQBasicStockInfo hszs = new EQBasicStockInfo("HSZS", "HSZS", "151");
        assertChart(go(new EQGotoUnknownFrameAction(1, 2224, (byte) 1, "151"), 1, hszs), DPFenshiHorizontalPage.class, 2341, 7002, "HSZS");
        hszs = new EQBasicStockInfo("HSZS", "HSZS", "151");
        assertChart(go(new EQGotoUnknownFrameAction(1, 2226, (byte) 1, "151"), 1, hszs), DpKlineHorizontalPage.class, 2345, 7101, "HSZS");

        EQGotoUnknownFrameAction tap = new EQGotoUnknownFrameAction(1, 2354, (byte) 1, null);   // ColumnDragableTable.performOnItemClickGJS
        tap.setmMarketId("41");
        assertChart(go(tap, 1, new EQBasicStockInfo("黄金9999", "AU9999", "41")), MetalFenshiHorizontalPage.class, 2354, 7002, "AU9999");
    }

    private void assertChart(View page, Class<?> kind, int frameId, int pageId, String code) throws InterruptedException {
        assertEquals(frameId, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        View chart0 = ((ViewGroup) page).getChildAt(0);
        assertTrue(String.valueOf(chart0), kind.isInstance(chart0));
        CurveSurfaceView chart = (CurveSurfaceView) chart0;
        assertEquals(frameId, chart.getmRid());
        assertEquals(code, chart.getStockInfo().mStockCode);
        assertTrue(chart.mPageKey != null);   // attached to the curve controller
        String curve = request(frameId + "/" + pageId + "/");
        assertTrue(curve, curve.contains("stockcode=" + code));
    }
}
