package com.evtanix.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.view.CurveScale;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCurveStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.EqModel;
import unnamed.InstanceRegistry;
import unnamed.PriceRange;
import unnamed.UnitModel;

@RunWith(RobolectricTestRunner.class)
public class StockCurvePageTest {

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

    /** A stock goto as a quote list row's tap makes it (ColumnDragableTable.performOnItemClickGG), then the page in front. */
    private CurveCtrl open(int frameId) {
        EQBasicStockInfo info = new EQBasicStockInfo("浦发银行", "600000");
        EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(1, frameId, (byte) 1, "17");
        EQGotoParam param = new EQGotoParam(1, info);
        param.setUsedForAll();
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
        idle();
        CurveLayout page = (CurveLayout) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        return (CurveCtrl) page.findViewById(R.id.ctrl_0);
    }

    /** The last request sent (frame/page/instance, then its text). */
    private String lastRequest() throws InterruptedException {
        for (int i = 0; i < 40 && sent.isEmpty(); i++) { Thread.sleep(50); idle(); }
        assertTrue("a request was sent", !sent.isEmpty());
        return sent.get(sent.size() - 1);
    }

    /** The reply as the session layer hands it on, then waits (up to 10 s) for the chart's background pass and its UI update to draw the unit. */
    private void reply(String request, StuffCurveStruct struct, CurveUnit unit) throws InterruptedException {
        int id = Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
        InstanceRegistry.getClients(id).get(0).receive(struct);
        for (int i = 0; i < 200 && unit.getCurveGraph().getEqModel().getEndIndex() != struct.totalPoint; i++) { Thread.sleep(50); idle(); }
        idle();
    }

    private static StuffCurveStruct curve(int period) {
        StuffCurveStruct s = new StuffCurveStruct();
        s.replaceOrAppendExtData(4, "600000");
        s.replaceOrAppendExtData(55, "浦发银行");
        s.replaceOrAppendExtData(33282, "浦发银行");
        s.replaceOrAppendExtData(32769, period);
        return s;
    }

    private static String[] scaleTexts(CurveScale scale) {
        EqModel m = scale.getEqModel();
        String[] texts = new String[m.getScaleCount()];
        for (int i = 0; i < texts.length; i++) texts[i] = m.getScaleText(i);
        return texts;
    }

    @Test
    public void timeShareAndKlineRepliesAreDrawnAndTheLowerChartSwitchesIndicator() throws InterruptedException {
        CurveCtrl fenshi = open(2215);
        String request = lastRequest();
        assertTrue(request, request.startsWith("2215/7002/") && request.contains("stockcode=600000"));
        StuffCurveStruct fs = curve(14);              // four minutes of the day 9:30-11:30, 13:00-15:00
        fs.replaceOrAppendExtData(7, 10.00);          // previous close
        fs.replaceOrAppendExtData(32770, new int[]{570, 690, 780, 900});
        fs.dataTable.put(1, new double[]{930, 931, 932, 933});
        fs.dataTable.put(10, new double[]{10.00, 10.20, 10.40, 9.90});
        fs.dataTable.put(13, new double[]{100, 200, 300, 400});
        fs.totalPoint = 4;
        CurveUnit price = (CurveUnit) fenshi.findViewById(R.id.unit_0);
        reply(request, fs, price);

        UnitModel model = price.getEqModel();
        assertEquals(241, model.getAxisLayout().getXPositions(model.getZoom()).length);      // one slot a minute, 240 minutes
        assertEquals(0, price.getCurveGraph().getEqModel().getStartIndex());
        assertEquals(4, price.getCurveGraph().getEqModel().getEndIndex());
        PriceRange range = model.getAxisLayout().getMainRange();                                    // symmetric about the close
        assertEquals(10.40, range.getMax(), 1e-9);
        assertEquals(9.60, range.getMin(), 1e-9);
        assertEquals("[10.40, 10.20, 10.00, 9.80, 9.60]",
                java.util.Arrays.toString(scaleTexts(CurveUnit.scaleOf(price))));
        assertEquals("[15:00, 11:30, 09:30]",
                java.util.Arrays.toString(scaleTexts((CurveScale) fenshi.findViewById(R.id.fenshi_scale_time))));
        assertEquals("9.90", CurveUnit.targetOf(price).getEqModel().get(0).getSubText());   // the last price

        sent.clear();
        CurveCtrl kline = open(2217);
        request = lastRequest();
        assertTrue(request, request.startsWith("2217/7101/") && request.contains("klinecount=-150"));
        StuffCurveStruct k = curve(5);
        int n = 30;
        double[] time = new double[n], open = new double[n], high = new double[n], low = new double[n], close = new double[n], vol = new double[n];
        for (int i = 0; i < n; i++) {
            time[i] = 20240101 + i;
            close[i] = 10 + i * 0.1;
            open[i] = close[i] - 0.05;
            high[i] = close[i] + 0.1;
            low[i] = open[i] - 0.1;
            vol[i] = 1000 + i;
        }
        k.dataTable.put(1, time); k.dataTable.put(7, open); k.dataTable.put(8, high);
        k.dataTable.put(9, low); k.dataTable.put(11, close); k.dataTable.put(13, vol);
        k.totalPoint = n;
        CurveUnit candles = (CurveUnit) kline.findViewById(R.id.unit_0);
        reply(request, k, candles);

        PriceRange kr = candles.getEqModel().getAxisLayout().getMainRange();
        int start = candles.getCurveGraph().getEqModel().getStartIndex();
        assertEquals(n, candles.getCurveGraph().getEqModel().getEndIndex());
        assertEquals(high[n - 1], kr.getMax(), 1e-9);
        assertEquals(low[start], kr.getMin(), 1e-9);
        assertEquals("[20240130, 20240101]".replace("20240101", String.valueOf((long) time[start])),
                java.util.Arrays.toString(scaleTexts((CurveScale) kline.findViewById(R.id.kline_scale_time))));

        CurveUnit lower = (CurveUnit) kline.findViewById(R.id.unit_1);
        assertEquals(7102, lower.getEqModel().getTechType());
        assertEquals("1029", CurveUnit.targetOf(lower).getEqModel().get(0).getSubText());   // the last volume
        lower.getCurveGraph().performClick();                                               // a tap switches to the next indicator
        idle();
        assertEquals(7103, lower.getEqModel().getTechType());
        assertEquals(3, CurveUnit.targetOf(lower).getEqModel().size());                     // DIF, DEA, MACD
        assertEquals("DIF", CurveUnit.targetOf(lower).getEqModel().get(0).getTitle());
    }
}
