package com.evtanix.android.component.v14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;

import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.middleware.session.HangqingAuthManager;
import com.evtanix.middleware.session.SimplePackageDeliverer;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.WeituoLoginManager;

@RunWith(RobolectricTestRunner.class)
public class GGBasePageTest {

    private final List<String> sent = new ArrayList<>();
    private byte[] login;

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoLoginManager.destroy();
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The reply as the session layer hands it on, to the receiver registered under the request's instance id; then the looper runs, delayed tasks too. */
    private static void reply(int instanceId, StuffBaseStruct struct) {
        InstanceRegistry.getClients(instanceId).get(0).receive(struct);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 300 && !(looper.isIdle() && looper.getNextScheduledTaskTime().isZero()); i++) looper.runOneTask();
    }

    private int instance(String prefix) {
        String s = find(prefix);
        return Integer.parseInt(s.substring(0, s.indexOf('\n')).split("/")[2]);
    }

    private String find(String prefix) {
        for (String s : sent) if (s.startsWith(prefix)) return s;
        return null;
    }

    /** A quote row's tap opens 平安银行's detail page: its headline asks for the stock and its chart asks for its curve; 加自选 adds it once the server confirms;
     * 下单's buy, with no trade account logged in, opens the trade page (login) with the stock kept for the buy, and the trade login's success opens
     * the buy page on the stock. */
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

            @Override
            public void request(int frameid, int pageid, int instanceId, byte[] data, int off, int len,
                                boolean needControl, boolean isAotuRequest, boolean isNeedReconnect) {
                login = Arrays.copyOfRange(data, off, off + len);
            }
        };
        service.hangqingAuthManager = new HangqingAuthManager(service);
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

        MiddlewareProxy.getUserInfo().setUserName("13800000000");                    // a signed-in quote user logs in to trade, as WeituoLoginPageTest
        ((View) MiddlewareProxy.getUiManager().getCurFocusPage().mView).findViewById(R.id.button_dynamic_login).performClick();
        reply(instance("2016/1002/"), new StuffResourceStruct(4, ("<query_bind_phonenum><ret code=\"0\" msg=\"\"/><item mobile=\"13912345678\"/>"
                + "</query_bind_phonenum>").getBytes(Charset.forName("GBK"))));
        StuffCtrlStruct branches = new StuffCtrlStruct();
        branches.setCtrlCount(1);
        branches.contentTable = new Hashtable<>();
        branches.contentTable.put(36609, "华东营业部");
        reply(instance("2616/1803/"), branches);
        WeituoLogin form = (WeituoLogin) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        form.mEditAccount.setText("310088888");
        form.mEditTradePassword.setText("246810");
        form.mBtnLogin.performClick();
        idle();
        byte[] success = new byte[16];
        Arrays.fill(success, (byte) 1);
        int id = 0;                                                                     // the login's instance id: field 7 of its body
        for (int i = 2; i < login.length; i += 3 + (login[i + 1] & 0xff | (login[i + 2] & 0xff) << 8)) {
            if (login[i] == 7) id = Integer.parseInt(new String(login, i + 3, login[i + 1] & 0xff | (login[i + 2] & 0xff) << 8));
        }
        reply(id, new StuffResourceStruct(1, success));
        for (int i = 0; i < 40 && MiddlewareProxy.getUiManager().getCurFocusPage().getId() != 2682; i++) { Thread.sleep(50); idle(); }   // the goto runs off the UI thread
        assertEquals(2682, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        Transaction buy = (Transaction) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        assertEquals("000001", buy.mAutoStockCodeEditView.getText().toString());
    }
}
