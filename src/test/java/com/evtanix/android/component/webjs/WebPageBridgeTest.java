package com.evtanix.android.component.webjs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.evtanix.android.component.SimpleBrowserList;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.Hexin;
import com.evtanix.util.HexinUtils;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.RuntimeParam;
import unnamed.WeituoAccount2;
import unnamed.WeituoYYBInfo;

@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {

    @After
    public void release() {
        CommunicationService.communicationService = null;
        WeituoAccountManager.getInstance().destroyInstance();
        DynamicGroupJsInterface.isDynamicJsWorking = false;
    }

    /** What a page's WebViewJavascriptBridge.callHandler sends to the "android" object; returns the reply's data. */
    private static JSONObject callHandler(WebView webView, String handlerName, String callbackId) throws Exception {
        return callHandler(webView, handlerName, callbackId, "{}").getJSONObject("responseData");
    }

    /** Sends one message with the given data; returns the whole reply message. */
    private static JSONObject callHandler(WebView webView, String handlerName, String callbackId, String data) throws Exception {
        send(webView, handlerName, callbackId, data);
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String quoted = js.substring(js.indexOf("('") + 2, js.lastIndexOf("')"));
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < quoted.length(); i++) {       // undo the reply's escaping for the single-quoted JS string
            char c = quoted.charAt(i);
            json.append(c == '\\' ? quoted.charAt(++i) : c);
        }
        JSONObject message = new JSONObject(json.toString());
        assertEquals(callbackId, message.getString("responseId"));
        return message;
    }

    /** Hands one message with the given data to the page's "android" object, as its bridge does. */
    private static void send(WebView webView, String handlerName, String callbackId, String data) throws Exception {
        Object android = shadowOf(webView).getJavascriptInterface("android");
        Method onActionEvent = android.getClass().getMethod("onActionEvent", String.class);
        onActionEvent.setAccessible(true);
        JSONObject message = new JSONObject().put("handlerName", handlerName).put("callbackId", callbackId).put("data", data);
        onActionEvent.invoke(android, new JSONArray().put(message).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the app's web page (2727) as a goto does, with requests going nowhere; returns its WebView. */
    private static WebView openWebPage() {
        Robolectric.buildActivity(Hexin.class).setup();
        CommunicationService service = Robolectric.buildService(CommunicationService.class).get();
        service.communicationManager = new CommunicationManager() {
            @Override
            public void request(int frameid, int pageid, int instanceId, int reqType, String text,
                                boolean needcontrol, boolean isAotuRequest, boolean isNeedReconnect, boolean isLogin) {
            }
        };
        CommunicationService.communicationService = service;
        EQAction action = new EQGotoFrameAction(1, 2727);
        action.setParam(new RuntimeParam(19, "file:///android_asset/gznhg_profit_table.html"));
        MiddlewareProxy.executorAction(action);
        shadowOf(Looper.getMainLooper()).idle();
        return ((SimpleBrowserList) MiddlewareProxy.getUiManager().getCurFocusPage().mView).browser;
    }

    /** A page in the app's web page (2727) asks for the device and the trade account and gets the app's own. */
    @Test
    public void pageGetsDeviceAndAccountInfo() throws Exception {
        WebView browser = openWebPage();

        JSONObject device = callHandler(browser, "getDeviceInfo", "js_cb_1");
        assertEquals(HexinUtils.getDeviceId(HexinApplication.getHxApplication()), device.getString("deviceid"));
        assertEquals(Build.MODEL, device.getString("model"));

        assertEquals("0", callHandler(browser, "getAccountInfo", "js_cb_2").getString("code"));
        WeituoAccount2 account = WeituoAccount2.generateAccountByAccountNatureType(1);
        account.setAccount("300012345");
        account.setWeituoYYBInfo(new WeituoYYBInfo("88", "1", "券商", "0"));
        account.loginSuccessTime = System.currentTimeMillis();
        WeituoAccountManager.getInstance().addAccount(account);
        MiddlewareProxy.getmRuntimeDataManager().setLoginState(true);
        JSONObject info = callHandler(browser, "getAccountInfo", "js_cb_3");
        assertEquals("1", info.getString("code"));
        assertEquals("300012345", info.getString("account"));
        assertEquals("88", info.getString("qsid"));
    }

    /** A message without an action is dropped, and the next dynamic-group check is still answered. */
    @Test
    public void dynamicGroupCheckAnsweredAfterMessageWithoutAction() throws Exception {
        WebView browser = openWebPage();
        send(browser, "dynamicGroupActions", "js_cb_4", "{}");
        JSONObject reply = callHandler(browser, "dynamicGroupActions", "js_cb_5", "{\"action\":\"checkDynamicGroup\",\"query\":\"q1\"}");
        JSONObject result = new JSONObject(reply.getString("responseData"));
        assertEquals("checkDynamicGroup", result.getString("action"));
        assertEquals("resultCheckFalse", result.getString("status"));
    }

    /** A page that sends a message that is not JSON for the trade info gets an error reply. */
    @Test
    public void wtInfoWithNonJsonMessageGetsErrorReply() throws Exception {
        WebView browser = openWebPage();
        JSONObject reply = callHandler(browser, "getWTInfo", "js_cb_6", "call_type=normal");
        assertEquals("0", reply.getJSONObject("responseData").getString("code"));
    }
}
