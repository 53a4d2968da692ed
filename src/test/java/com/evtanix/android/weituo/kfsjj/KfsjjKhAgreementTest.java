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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import unnamed.AppContext;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;

@RunWith(RobolectricTestRunner.class)
public class KfsjjKhAgreementTest {

    private String last;
    private int lastInstance;
    private String qsId;

    @After
    public void release() {
        CommunicationService.communicationService = null;
        if (qsId != null) {
            QsInfoManager.getInstance().qsId = qsId;
        }
    }

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** The fund account agreement (3067, as KFSJJkh opens it): the next agreement, sent back as plain text without an html tag, is shown whole for broker 331. */
    @Test
    public void plainTextAgreementIsShownWhole() throws Exception {
        Robolectric.buildActivity(Hexin.class).setup();
        AppContext.getInstance().getRuntimeDataManager().setLoginState(true);
        qsId = QsInfoManager.getInstance().qsId;
        QsInfoManager.getInstance().qsId = "331";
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
        KFSJJkh.ResponseData data = new KFSJJkh.ResponseData();
        data.html = "<html><body>开户协议</body></html>";
        data.request = "ctrlcount=1\nctrlid_0=36721\nctrlvalue_0=";
        data.nextFlag = "1";
        EQGotoFrameAction action = new EQGotoFrameAction(0, 3067);
        action.setParam(new EQGotoParam(5, data));
        MiddlewareProxy.executorAction(action);
        idle();
        KfsjjKhAgreement page = (KfsjjKhAgreement) MiddlewareProxy.getUiManager().getCurFocusPage().mView;
        page.confirm.performClick();
        assertTrue(last, last.startsWith("3067/2045\nctrlcount=1\nctrlid_0=36721\nctrlvalue_0=1"));

        String text = "本人已阅读并同意基金开户协议。";
        InstanceRegistry.getClients(lastInstance).get(0).receive(new StuffResourceStruct(1, ("{\"extend_return\":{\"retmsg\":\""
                + Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP) + "\",\"next_flag\":\"0\"}}").getBytes("GBK")));
        idle();
        WebView web = (WebView) page.findViewById(R.id.view_browser);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("text/plain", loaded.mimeType);
        assertEquals(text, loaded.data);
    }
}
