package com.evtanix.android.weituo.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evtanix.android.framework.ui.BaseUiManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.middleware.session.HangqingAuthManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.PrivacyPolicyUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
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
import org.robolectric.shadows.ShadowLooper;

import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginManager;

@RunWith(RobolectricTestRunner.class)
public class WeituoLoginPageTest {

    private final List<String> sent = new ArrayList<>();
    private final List<byte[]> bodies = new ArrayList<>();

    private static HXPage page() {
        shadowOf(Looper.getMainLooper()).idle();
        return MiddlewareProxy.getUiManager().getCurFocusPage();
    }

    /** Runs the main looper's tasks, delayed ones too, moving the clock (at most 300: a shown dialog relayouts without end in Robolectric). */
    private static void run() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 300 && !(looper.isIdle() && looper.getNextScheduledTaskTime().isZero()); i++) looper.runOneTask();
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoLoginManager.destroy();
        WeituoAccountManager.getInstance().destroyInstance();
    }

    /** The reply as the session layer hands it on: to the receiver registered under the request's instance id. */
    private static void reply(int instanceId, StuffBaseStruct struct) {
        InstanceRegistry.getClients(instanceId).get(0).receive(struct);
        run();
    }

    /** The last text request, as "frame/page/instance text". */
    private String last() {
        return sent.get(sent.size() - 1);
    }

    private static int instance(String request) {
        return Integer.parseInt(request.substring(0, request.indexOf(' ')).split("/")[2]);
    }

    /** A binary request's fields: a count and a marker byte, then tag, length (low byte first) and bytes for each. */
    private static String field(byte[] body, int tag) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        in.skipBytes(2);
        while (in.available() > 0) {
            int t = in.readUnsignedByte();
            byte[] value = new byte[in.readUnsignedByte() | in.readUnsignedByte() << 8];
            in.readFully(value);
            if (t == tag) return new String(value);
        }
        return null;
    }

    /** A new user (no saved account, a signed-in quote user): the login page asks for the user's bound mobile, its reply for the branches, and the
     * branch the server selects is the one the typed account logs in on. */
    @Test
    public void newUserGetsTheServersBranchAndLogsIn() throws IOException {
        PrivacyPolicyUtil.getInstance().setAgreed(true);
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + " " + text);
            }
            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + " " + text);
            }
            @Override
            public void request(int frameid, int pageid, int instanceId, byte[] data, int off, int len,
                                boolean needControl, boolean isAotuRequest, boolean isNeedReconnect) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + " ");
                bodies.add(Arrays.copyOfRange(data, off, off + len));
            }
        };
        service.hangqingAuthManager = new HangqingAuthManager(service);
        CommunicationService.communicationService = service;
        ((BaseUiManager) MiddlewareProxy.getUiManager()).getHxViewHandler().getHxPageView().getTabWidget().getChildAt(1).performClick();
        MiddlewareProxy.getUserInfo().setUserName("13800000000");
        ((View) page().mView).findViewById(R.id.button_dynamic_login).performClick();
        run();
        WeituoLogin login = (WeituoLogin) page().mView;
        assertTrue(last(), last().startsWith("2016/1002/") && last().contains("reqtype=query_bind_phonenum&thsaccount=13800000000"));
        String bound = "<query_bind_phonenum><ret code=\"0\" msg=\"\"/><item mobile=\"13912345678\"/></query_bind_phonenum>";
        reply(instance(last()), new StuffResourceStruct(4, bound.getBytes(Charset.forName("GBK"))));
        assertTrue(last(), last().startsWith("2616/1803/") && last().contains("reqctrl=1803\r\nmobile=13912345678"));
        StuffCtrlStruct branches = new StuffCtrlStruct();
        branches.setCtrlCount(1);
        branches.contentTable = new Hashtable<>();
        branches.contentTable.put(36609, "华东营业部\n华南营业部");
        reply(instance(last()), branches);
        assertEquals("华东营业部", login.mTextYYB.getText().toString());

        login.mEditAccount.setText("310088888");
        login.mEditTradePassword.setText("246810");
        login.mBtnLogin.performClick();
        run();
        assertTrue(sent.toString(), last().startsWith("2602/1803/70024 "));
        byte[] body = bodies.get(bodies.size() - 1);
        assertEquals("310088888", field(body, 2));
        assertEquals("246810", field(body, 3));
        byte[] ok = new byte[16];
        Arrays.fill(ok, (byte) 1);
        reply(Integer.parseInt(field(body, 7)), new StuffResourceStruct(1, ok));
        assertEquals("310088888", MiddlewareProxy.getCommonLoginWeiTuoAccount());
        WeituoAccount2 account = WeituoAccountManager.getInstance().getAccounts().get(0);
        assertEquals("310088888", account.getAccount());
        assertEquals("华东营业部", account.getWeituoYYBInfo().yybname);
        assertTrue(account.getLoginStatus());
    }

    /** The trade tab's first page (4036), with no trade account logged in: its login button opens the trade login page (4037). */
    @Test
    public void tradeFirstPageLoginButtonOpensTheTradeLogin() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
            }
        };
        service.hangqingAuthManager = new HangqingAuthManager(service);    // holds the user that the service's start signs in
        CommunicationService.communicationService = service;
        ((BaseUiManager) MiddlewareProxy.getUiManager()).getHxViewHandler().getHxPageView().getTabWidget().getChildAt(1).performClick();
        assertEquals(4036, page().getId());
        MiddlewareProxy.getUserInfo().setUserName("13800000000");    // a signed-in quote user, as the sign-in records it
        ((View) page().mView).findViewById(R.id.button_dynamic_login).performClick();
        HXPage login = page();
        assertEquals(4037, login.getId());
        assertTrue(login.mView instanceof WeituoLogin);
    }
}
