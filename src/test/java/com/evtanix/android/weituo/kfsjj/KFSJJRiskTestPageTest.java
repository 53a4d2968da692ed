package com.evtanix.android.weituo.kfsjj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppContext;
import unnamed.InstanceRegistry;

@RunWith(RobolectricTestRunner.class)
public class KFSJJRiskTestPageTest {

    private String last;
    private int lastInstance;

    @After
    public void release() {
        CommunicationService.communicationService = null;
    }

    /** The fund risk questionnaire (2642) whose fetched page lacks a closing html tag is saved and shown whole. */
    @Test
    public void questionnaireWithoutClosingTagIsShownWhole() throws Exception {
        Hexin hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        AppContext.getInstance().getRuntimeDataManager().setLoginState(true);
        CommunicationService service = new CommunicationService();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                last = frameid + "/" + pageid + "\n" + text;
                lastInstance = instanceId;
            }
        };
        CommunicationService.communicationService = service;
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2642);   // as OTCProductBuy opens it
        action.setParam(new EQGotoParam(5, 2642));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(last, last.startsWith("2642/2050\nwt_url=param*html/fxpc/mobile_ask_new.html"));

        String html = "<html><body>基金风险测评问卷</body>";
        InstanceRegistry.getClients(lastInstance).get(0).receive(new StuffResourceStruct(1, ("{\"extend_return\":{\"data\":\""
                + Base64.encodeToString(html.getBytes("UTF-8"), Base64.NO_WRAP) + "\"}}").getBytes("GBK")));
        WebView web = (WebView) MiddlewareProxy.getUiManager().getCurFocusPage().mView.findViewById(R.id.webview);
        for (int i = 0; i < 250 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File saved = new File(hexin.getFilesDir(), KFSJJRiskTest.SAVEDRISKASKPAGENAME);
        assertEquals("file://" + saved, shadowOf(web).getLastLoadedUrl());
        assertEquals(html, new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    /** The fund risk questionnaire (2642): an answer reply that carries no result code still reports the result to the page. */
    @Test
    public void answerWithoutResultCodeIsReportedToThePage() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        AppContext.getInstance().getRuntimeDataManager().setLoginState(true);
        CommunicationService service = new CommunicationService();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                last = frameid + "/" + pageid + "\n" + text;
                lastInstance = instanceId;
            }

            @Override
            public void requestInBackGround(int frameid, int pageid, int instanceId, int priority, String text, boolean isNeedReconnect) {
                last = frameid + "/" + pageid + "\n" + text;
                lastInstance = instanceId;
            }
        };
        CommunicationService.communicationService = service;
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2642);   // as OTCProductBuy opens it
        action.setParam(new EQGotoParam(5, 2642));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) MiddlewareProxy.getUiManager().getCurFocusPage().mView.findViewById(R.id.webview);

        shadowOf(web).getWebViewClient().onLoadResource(web, "file:///fxpc.html?action=req_risk_info^submit_answers_dynamic");
        assertEquals("2642/2050\nwt_url=submit_answers_dynamic", last);
        InstanceRegistry.getClients(lastInstance).get(0).receive(new StuffResourceStruct(1,
                "{\"extend_return\":{\"retmsg\":\"提交成功\"}}".getBytes("GBK")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("afterTest(\"\");", shadowOf(web).getLastEvaluatedJavascript());
    }
}
