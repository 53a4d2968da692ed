package com.evtanix.android.weituo.jhlc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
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
import org.robolectric.shadows.ShadowDialog;

import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class JhlcCashProductModificationTest {

    private final List<String> sent = new ArrayList<>();

    /** The main activity, requests (sent or buffered) recorded as "frame/page/instance" and their text, and a logged-in trade account. */
    @Before
    public void login() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }

            @Override
            public void addRequestToBuffer(int frameid, int pageid, int instanceId, String text) {   // sent at the next flush
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }
        };
        CommunicationService.communicationService = service;
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
    }

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The last request with this "frame/page/" head. */
    private String last(String head) {
        String found = null;
        for (String s : sent) if (s.startsWith(head)) found = s;
        assertTrue(head + " in " + sent, found != null);
        return found;
    }

    private static int instance(String request) {
        return Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
    }

    /** Cash product redemption (3026): OK on the server's second confirmation (3016) sends the confirm to the redemption page 20232. */
    @Test
    public void redemptionSecondConfirmationGoesToTheRedemptionPage() {
        EQGotoFrameAction action = new EQGotoFrameAction(1, 3026);
        action.setParam(new EQGotoParam(5, new MenuListViewWeituo.MenuItemData("", 3026, -1)));
        MiddlewareProxy.executorAction(action);
        idle();
        StuffTextStruct reply = new StuffTextStruct(StuffTextStruct.TEXT_DIALOG);
        reply.id = 3016; reply.caption = "提示"; reply.content = "确认赎回？";
        InstanceRegistry.getClients(instance(last("3026/20231/"))).get(0).receive(reply);
        idle();
        sent.clear();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        idle();
        last("3026/20232/");
    }
}
