/*
 * Answers a script query about which apps are on the device. The message is a JSON array of
 * objects. Each object carrying packageName or scheme gets an isInstall field set to "1" or "0".
 * The same array, changed in place, is sent back through onActionCallBack.
 */
package com.evtanix.android.component.webjs;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppInstallUtil;
import unnamed.IntentAppInstallChecker;

public class CheckAppsIsInstalled extends BaseJavaScriptInterface {

    /**
     * JSON keys and isInstall values. INSTALLED and UNINSTALLED are strings, not numbers, in the
     * reply.
     */
    public static final String PACKAGENAME = "packageName";
    public static final String SCHEME = "scheme";
    public static final String ISINSTALLED = "isInstall";
    public static final String INSTALLED = "1";
    public static final String UNINSTALLED = "0";

    /**
     * 判断是否安装
     */
    private JSONArray checkIsInstall(String str, Context ctx) {
        // packageName wins when both keys exist. Entries with neither key are returned unchanged.
        // Any JSON error or unparsable scheme aborts the whole array and returns null, so the page
        // gets no reply. For example, [{"packageName":"a"},{}] becomes
        // [{"packageName":"a","isInstall":"1" or "0"},{}].
        try {
            JSONArray ja = new JSONArray(str);
            int length = ja.length();

            for (int i = 0; i < length; i++) {
                JSONObject json = ja.getJSONObject(i);
                if (!json.isNull(PACKAGENAME)) {
                    if (AppInstallUtil.isAppInstalled(ctx,
                            json.getString(PACKAGENAME))) {
                        json.put(ISINSTALLED, INSTALLED);
                    } else {
                        json.put(ISINSTALLED, UNINSTALLED);
                    }
                } else if (!json.isNull(SCHEME)) {
                    // The scheme value has "://" appended and is parsed as an intent URI. The
                    // entry counts as installed when IntentAppInstallChecker reports that the
                    // intent can be resolved.
                    if (IntentAppInstallChecker
                            .canResolve(Intent.parseUri(json.getString(SCHEME) + "://", Intent.URI_INTENT_SCHEME), ctx)) {
                        json.put(ISINSTALLED, INSTALLED);
                    } else {
                        json.put(ISINSTALLED, UNINSTALLED);
                    }
                }
            }
            return ja;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onEventAction(WebView view, String name, String message) {
        super.onEventAction(view, name, message);
        if (view == null || message == null || "".equals(message.trim()))
            return;
        // The view's context is used for the package and intent lookups.
        JSONArray checkIsInstall = checkIsInstall(message, view.getContext());
        if (checkIsInstall != null) {
            onActionCallBack(checkIsInstall);
        }
    }


}
