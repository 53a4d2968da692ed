/*
 * Lets a web page switch the app theme: the message's themeMode value is saved as the new mode,
 * or, when absent or -1, the current theme is toggled, after which the theme manager switches and
 * a NetWorkHallBrowser view refreshes its user agent. The page gets an empty JSON reply right
 * after the switch is posted, not after it runs.
 */
package com.evtanix.android.component.webjs;

import android.webkit.WebView;

import com.evtanix.android.component.onlinehall.NetWorkHallBrowser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.theme.ThemeManagerProxy;
import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SharedPrefUtils;
import unnamed.UiThreadHelper;

public class SetThemeMode extends BaseJavaScriptInterface {
    public static final int THEME_MODE_INVALID = -1;
    public static final String THEME_MODE_KEY = "themeMode";

    public WebView mWebView;

    @Override
    public void onEventAction(WebView view, String invoke, String message) {
        super.onEventAction(view, invoke, message);
        mWebView = view;
        try {
            JSONObject json = new JSONObject(message);
            // A missing key or a value of -1 means toggle.
            int mode = json.optInt(THEME_MODE_KEY, THEME_MODE_INVALID);
            switchTheme(mode);
            JSONObject jsonObj = new JSONObject();
            onActionCallBack(jsonObj);
        } catch (JSONException e) {
            // A message that is not valid JSON gets no reply and no theme change.
            e.printStackTrace();
        }
    }

    private void switchTheme(int mode) {
        UiThreadHelper.post(() -> {
            // 设置新的mode
            int newMode = mode;
            if (newMode == THEME_MODE_INVALID) {
                int current = ThemeManager.getCurrentTheme();
                // Toggle: theme 0 becomes 1, any other value becomes 0.
                newMode = (current == 0 ? 1 : 0);
            }
            SharedPrefUtils.saveInt(mWebView.getContext(), "_sp_system_theme", "system_theme", newMode);

            // 主题切换
            ThemeManagerProxy.getInstance().changeMode();

            // 更新UserAgent
            if (mWebView instanceof NetWorkHallBrowser) {
                ((NetWorkHallBrowser) mWebView).updateUserAgent();
            }
        });
    }
}
