package com.evtanix.android.weituo.ykfx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.middleware.session.HangqingAuthManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class YKLoadDataPageTest {

    private final List<String> sent = new ArrayList<>();

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
    }

    private static void idle() {   // at most 200 tasks: a shown HexinDialog relayouts without end in Robolectric's full-screen window
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The last request, as "frame/page/instance" and its text, checked against its frame/page. */
    private String lastRequest(String head) {
        String text = sent.get(sent.size() - 1);
        assertTrue(text, text.startsWith(head));
        sent.clear();
        return text;
    }

    /** The reply as the session layer hands it on: to the receiver registered under the request's instance id. */
    private void reply(String request, StuffBaseStruct struct) {
        int id = Integer.parseInt(request.substring(0, request.indexOf('\n')).split("/")[2]);
        InstanceRegistry.getClients(id).get(0).receive(struct);
        idle();
    }

    /**
     * The profit-analysis load page (2150), opened by the goto YKManager makes with the page to go on to as
     * parameter 53, for the synced record of the logged-in account: its load request failing shows the error
     * view; the refresh button loads again, and once loaded the page polls the analysis job and, when the job
     * is done, goes on to the page it was given.
     */
    @Test
    public void loadPageLoadsTheAccountDataAndGoesOnWhenTheJobIsDone() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "/" + instanceId + "\n" + text);
            }
        };
        service.hangqingAuthManager = new HangqingAuthManager(service);
        CommunicationService.communicationService = service;
        MiddlewareProxy.getUserInfo().setUserId("80001");           // a signed-in quote user
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300067890");
        account.setWeituoYYBInfo(new WeituoYYBInfo(QsInfoManager.getInstance().qsId, "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);   // the logged-in trade account
        YKManager.getInstance().syncYKAccountInfo(MiddlewareProxy.getUserId(), QsInfoManager.getInstance().qsId,
                MiddlewareProxy.getCurrentAccount(), "");            // its analysis record, as executorGoToNextPageAction syncs it
        lastRequest("2150/1101/");

        EQGotoFrameAction next = new EQGotoFrameAction(1, 2932);
        next.setParam(new EQGotoParam(19, "http://localhost/zhfx"));
        EQGotoFrameAction load = new EQGotoFrameAction(1, 2150);
        load.setParam(new EQGotoParam(53, next));
        MiddlewareProxy.executorAction(load);
        idle();
        assertEquals(2150, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
        YKLoadDataPage page = (YKLoadDataPage) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        String loadData = lastRequest("2671/20490/");
        StuffTextStruct fail = new StuffTextStruct(StuffTextStruct.TEXT_DIALOG);
        fail.id = 3004; fail.caption = "提示"; fail.content = "数据加载失败";
        reply(loadData, fail);
        assertEquals(View.VISIBLE, page.mErrorLayout.getVisibility());
        assertEquals(View.GONE, page.mLoadDataLayout.getVisibility());

        page.mRefreshBtn.performClick();
        StuffCtrlStruct loaded = new StuffCtrlStruct();
        loaded.contentTable = new Hashtable<>();
        loaded.contentTable.put(36625, "资金账号\n300067890");
        reply(lastRequest("2671/20490/"), loaded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(YKLoadDataPage.WAITING_TIME));
        String job = lastRequest("2155/1101/");
        assertTrue(job, job.contains("zjzh=300067890"));
        reply(job, new StuffResourceStruct(StuffResourceStruct.JSON_CONTENT,
                "{\"error_code\":\"0\",\"ex_data\":{\"status\":\"0\",\"step_name\":\"done\"}}".getBytes()));
        assertEquals(2932, MiddlewareProxy.getUiManager().getCurFocusPage().getId());
    }
}
