package com.evtanix.android.weituo.hkstock;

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
public class ComBehaviourDeclareTest {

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

    /** The last declaration sent (2604/21621); returns it and forgets the recorded requests. */
    private String submitted() {
        String text = null;
        for (String s : sent) if (s.startsWith("2604/21621/")) text = s;
        assertTrue(sent.toString(), text != null);
        sent.clear();
        return text;
    }

    /** A declaration refused by the server can be sent again, with the same business type as the first time. */
    @Test
    public void declarationRefusedCanBeSentAgainWithTheSameType() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3198));
        idle();
        ComBehaviourDeclare page = (ComBehaviourDeclare) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        page.stockCodeEt.setText("00700");              // the fifth digit typed looks the behaviour codes up
        idle();
        page.mBehavodeTV.setText("A01");
        page.sbslEt.setText("100");
        sent.clear();
        page.confirmBtn.performClick();
        idle();
        String first = submitted();
        assertTrue(first, first.contains("ctrlid_1=34826\nctrlvalue_1=1\n"));

        StuffTextStruct t = new StuffTextStruct(StuffTextStruct.TEXT_DIALOG);
        t.id = 3004; t.caption = "提示"; t.content = "申报失败";
        InstanceRegistry.getClients(Integer.parseInt(first.split("[/\n]")[2])).get(0).receive(t);
        idle();
        assertTrue(page.confirmBtn.isClickable());

        page.confirmBtn.performClick();
        idle();
        String second = submitted();
        assertTrue(second, second.contains("ctrlid_1=34826\nctrlvalue_1=1\n"));
    }
}
