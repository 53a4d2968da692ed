package com.evtanix.android.weituo.zqhg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class ZqhgRzAndRqHgTest {

    private final List<String> sent = new ArrayList<>();

    /** The main activity, requests recorded as "frame/page/instance" and their text, and a logged-in trade account. */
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

    /** The financing repo page (3861): an order answered with a plain server message leaves the OK button usable. */
    @Test
    public void aPlainReplyToAnOrderReenablesOk() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3861));
        idle();
        ZqhgRzAndRqHg page = (ZqhgRzAndRqHg) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        page.stockCodeEt.setText("204001");
        page.stockPrice.setText("2.5");
        page.stockVolume.setText("100");
        idle();
        page.okButton.performClick();
        idle();
        String order = null;
        for (String s : sent) if (s.contains("reqctrl=2027")) order = s;
        assertTrue(String.valueOf(sent), order != null);
        StuffTextStruct reply = new StuffTextStruct(StuffTextStruct.TEXT_DIALOG);
        reply.id = 3008; reply.caption = "提示"; reply.content = "可用资金不足";
        InstanceRegistry.getClients(Integer.parseInt(order.substring(0, order.indexOf('\n')).split("/")[2])).get(0).receive(reply);
        idle();
        assertTrue(page.okButton.isClickable());
    }
}
