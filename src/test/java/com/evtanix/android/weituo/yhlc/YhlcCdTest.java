package com.evtanix.android.weituo.yhlc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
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

@RunWith(RobolectricTestRunner.class)
public class YhlcCdTest {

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

    /** The bank-product cancel page (3082): a text reply that is not the standard notice, once confirmed, sends no cancel. */
    @Test
    public void aReplyNoticeSendsNoCancel() {
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3082));
        idle();
        StuffTextStruct reply = new StuffTextStruct(StuffTextStruct.TEXT_DIALOG);
        reply.id = 3004; reply.caption = "撤单结果"; reply.content = "撤单已提交";
        InstanceRegistry.getClients(instance(last("3082/20365/"))).get(0).receive(reply);
        idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        View ok = notice.findViewById(R.id.ok_btn);     // the cancel's confirm dialog has one; a plain notice has the positive button
        (ok != null ? ok : ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        idle();
        for (String s : sent) assertFalse(s, s.startsWith("3082/20359/"));
    }
}
