package com.evtanix.android.weituo.microloan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;

import java.util.ArrayList;
import java.util.Base64;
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
public class MicroLoanRiskAndSignTest {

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
                synchronized (sent) {
                    sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
                }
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

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The protocol-sign page (3420, as the risk assessment's result opens it) gets its risk notice as a web address; the ticked box and the next button ask for the agreement. */
    @Test
    public void webRiskNoticeLetsTheTickedBoxGoOnToTheAgreement() throws Exception {
        MicroLoanPermissionOpen.PermissionItem item = new MicroLoanPermissionOpen.PermissionItem();
        item.setCode("SHGPZYQX");
        EQGotoFrameAction open = new EQGotoFrameAction(0, 3420);
        open.setParam(new EQGotoParam(5, item));
        MiddlewareProxy.executorAction(open);
        idle();
        MicroLoanRiskAndSign page = (MicroLoanRiskAndSign) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        String risk = null;
        synchronized (sent) {
            for (String s : sent) if (s.startsWith("2601/21521/")) risk = s;
            sent.clear();
        }
        assertTrue(String.valueOf(risk), risk != null && risk.endsWith("ctrlvalue_0=SHGPZYQX\r\nctrlid_1=36732\r\nctrlvalue_1=1"));

        StuffTextStruct t = new StuffTextStruct(StuffTextStruct.TEXT_DIALOG);
        t.id = 3004; t.caption = "提示";
        t.content = Base64.getEncoder().encodeToString("https://example.com/risk.html".getBytes("gb2312"));
        InstanceRegistry.getClients(Integer.parseInt(risk.substring(0, risk.indexOf('\n')).split("/")[2])).get(0).receive(t);
        idle();

        page.checkBox.setChecked(true);
        page.nextStepBtn.performClick();
        idle();
        synchronized (sent) {
            assertEquals(sent.toString(), 1, sent.size());
            assertTrue(sent.get(0), sent.get(0).startsWith("2601/21521/")
                    && sent.get(0).endsWith("ctrlvalue_0=SHGPZYQX\r\nctrlid_1=36732\r\nctrlvalue_1=2"));
        }
    }
}
