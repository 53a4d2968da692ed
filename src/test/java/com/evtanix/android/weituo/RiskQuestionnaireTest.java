package com.evtanix.android.weituo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppContext;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

@RunWith(RobolectricTestRunner.class)
public class RiskQuestionnaireTest {

    private final List<String> sent = new ArrayList<>();
    private int lastInstance;
    private Hexin hexin;

    /** The main activity is up, the trade account logged in; requests handed to the session layer are recorded. */
    @Before
    public void setUp() {
        hexin = Robolectric.buildActivity(Hexin.class).setup().get();
        AppContext.getInstance().getRuntimeDataManager().setLoginState(true);
        CommunicationService service = new CommunicationService();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
                sent.add(frameid + "/" + pageid + "\n" + text);
                lastInstance = instanceId;
            }
        };
        CommunicationService.communicationService = service;
    }

    @After
    public void release() { CommunicationService.communicationService = null; }

    /** The reply as the session layer delivers it: to the receiver registered under the last request's id. */
    private void reply(StuffBaseStruct struct) {
        InstanceRegistry.getClients(lastInstance).get(0).receive(struct);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void reply(String json) throws Exception { reply(new StuffResourceStruct(1, json.getBytes("GBK"))); }

    private static int focusId() {
        HXPage page = MiddlewareProxy.getUiManager().getCurFocusPage();
        return page == null ? -1 : page.getId();
    }

    private String last() { return sent.get(sent.size() - 1); }

    /** The questionnaire page: its HTML fetched and shown, then onload, questions and answers through the page's links. */
    @Test
    public void questionnaireIsFetchedAnsweredAndItsResultShown() throws Exception {
        RiskTest page = new RiskTest(hexin);
        WebView web = new WebView(hexin);
        web.setId(R.id.webview);
        page.addView(web);
        hexin.setContentView(page);
        page.onPageFinishInflate(null);
        page.parseRuntimeParam(new RuntimeParam(0, 3813));
        page.request();
        assertEquals("3091/2050\nwt_url=param*html/fxpc/" + hexin.getString(R.string.risk_test_query_html_name)
                + "|cmd*ajax_html|&cmd=cmd_generic_dt&", last());
        String html = "<html><body>问卷</body></html>";
        reply("{\"extend_return\":{\"data\":\""
                + Base64.encodeToString((html + "\n\0").getBytes("UTF-8"), Base64.NO_WRAP) + "\"}}");
        for (int i = 0; i < 250 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("file://" + hexin.getFilesDir() + "/" + page.defHtmlPageName, shadowOf(web).getLastLoadedUrl());
        assertEquals(html, new String(Files.readAllBytes(new File(hexin.getFilesDir(), page.defHtmlPageName).toPath()), "UTF-8"));

        WebViewClient links = shadowOf(web).getWebViewClient();
        links.shouldOverrideUrlLoading(web, "file:///risk?action=req_risk_onload^khxx");
        assertEquals("3091/20350\nctrlcount=1\r\nctrlid_0=32663\r\nctrlvalue_0=khxx", last());
        reply("{\"extend_return\":{\"retcode\":\"1\",\"retmsg\":\"\",\"khxm\":\"张三\"}}");
        assertEquals("initInfo({\"retcode\":\"1\",\"retmsg\":\"\",\"khxm\":\"张三\"});", shadowOf(web).getLastEvaluatedJavascript());

        links.shouldOverrideUrlLoading(web, "file:///risk?action=risk_ask_question^wj");
        assertEquals("3091/20350\nctrlcount=1\r\nctrlid_0=32663\r\nctrlvalue_0=wj", last());
        reply("{\"extend_return\":{\"retcode\":\"1\",\"retmsg\":\"\",\"risk_questions_data\":[{\"id\":1,\"options\":[\"A\",\"B\"]}]}}");
        assertEquals("render_question([{\"id\":1,\"options\":[\"A\",\"B\"]}]);", shadowOf(web).getLastEvaluatedJavascript());

        links.shouldOverrideUrlLoading(web, "file:///risk?action=risk_ask_submit^1%3AA^2%3AB");
        assertEquals("3091/20350\nctrlcount=1\r\nctrlid_0=32663\r\nctrlvalue_0=1:A^2:B", last());
        reply("{\"extend_return\":{\"retcode\":\"1\",\"retmsg\":\"\",\"fxjb\":\"稳健型\"}}");
        assertEquals("displayAnswer({\"retcode\":\"1\",\"retmsg\":\"\",\"fxjb\":\"稳健型\"});", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** After a login resets the checks (HexinUtils.reqRisk), a jump to a checked page waits for the check and is made once it passes. */
    @Test
    public void jumpHeldForTheCheckIsMadeWhenItPassesAfterLoginReset() {
        RiskManager risk = RiskManager.getInstance();
        risk.pageTypes.put(2299, RiskFirstPage.RISK_TEST);   // a page the configuration has checked
        risk.requestCheck(RiskFirstPage.RISK_TEST);   // a check made before the login
        HexinUtils.reqRisk();
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2299));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2601/20476\nctrlcount=1\nctrlid_0=2219\nctrlvalue_0=" + RiskFirstPage.RISK_TEST, last());
        assertTrue(focusId() != 2299);
        StuffTextStruct passed = new StuffTextStruct(0);
        passed.setId(RiskManager.RiskManagerNetWork.SUCCESS);
        reply(passed);
        assertTrue(risk.isRiskPassed(RiskFirstPage.RISK_TEST));
        assertEquals(2299, focusId());
    }
}
