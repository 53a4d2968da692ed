package com.android.thinkive.framework.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.jalvirex.android.tkhybridsdk.TKPluginCenter;
import com.jalvirex.android.tkhybridsdk.tksdk.TKModuleSDK;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TkWebChromeClientTest {

    private Activity page;
    private TkWebChromeClient client;

    @Before
    public void openPage() throws Exception {
        // The framework keeps its start-up state in a process singleton; start it afresh on this test's application.
        Field instance = JalvirexInitializer.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        TKModuleSDK.getInstance().init(RuntimeEnvironment.getApplication(), true);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // As WebViewActivity does for its page: the plugin center registers under the page's module name.
        TKPluginCenter.getInstance().register(event -> { }, "webview");
        client = new TkWebChromeClient(page, null);
    }

    /** The page's prompt("callMessage", json) answer, as the JavaScript side receives it. */
    private JSONObject prompt(String json) throws Exception {
        final String[] answer = new String[1];
        client.onJsPrompt(null, "file:///android_asset/cmd/cmd.html", "callMessage", json, new JsPromptResult() {
            @Override public void confirm(String result) { answer[0] = result; }
            @Override public void confirm() { }
            @Override public void cancel() { }
        });
        return new JSONObject(answer[0]);
    }

    @Test
    public void copyPluginStoresTextAndAnswersSuccess() throws Exception {
        JSONObject answer = prompt("{\"funcNo\":\"60394\",\"copyText\":\"600000\",\"flowNo\":\"1\",\"isJsCallBack\":\"1\"}");
        assertEquals("0", answer.getString("error_no"));
        assertEquals(0, answer.getJSONArray("results").length());
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("600000", String.valueOf(clipboard.getText()));
    }

    @Test
    public void dispatchErrors() throws Exception {
        // No plugin for the number, and a message that is not JSON: the framework's unknown error.
        assertEquals("-1", prompt("{\"funcNo\":\"99999\",\"flowNo\":\"2\"}").getString("error_no"));
        assertEquals("-1", prompt("{\"funcNo\":\"60394\",").getString("error_no"));
        // A missing parameter: the plugin's own error reaches a page that names the module ...
        JSONObject missing = prompt("{\"funcNo\":\"60394\",\"targetModule\":\"webview\",\"flowNo\":\"3\"}");
        assertEquals("-6039401", missing.getString("error_no"));
        assertEquals("复制的文本内容为空", missing.getString("error_info"));
        // ... while a broadcast keeps only replies numbered 0 or 1.
        assertEquals("-1", prompt("{\"funcNo\":\"60394\",\"flowNo\":\"4\"}").getString("error_no"));
    }
}
