/*
 * Passes an H5 revisit answer to RevisitListenerManager: type "submit" sends the a_cols and a_cell
 * strings as a RevisitAnswer, and type "cancel" cancels the revisit. An empty argument, any other
 * type or malformed JSON (only logged) does nothing, and no reply goes back to the page.
 */
package com.evtanix.android.component.webjs;

import android.text.TextUtils;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.RevisitAnswer;
import unnamed.RevisitListenerManager;

public class ThsQsRevisitClick extends BaseJavaScriptInterface {
    public static final String TYPE_SUBMIT = "submit";
    public static final String TYPE_CANCEL = "cancel";
    public static final String KEY_TYPE = "type";
    public static final String KEY_A_COLS = "a_cols";
    public static final String KEY_A_CELL = "a_cell";

    @Override
    public void onEventAction(WebView webView, String callbackId, String arg1) {
        super.onEventAction(webView, callbackId, arg1);
        if (TextUtils.isEmpty(arg1)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(arg1);
            String type = json.optString(KEY_TYPE);
            if (TYPE_SUBMIT.equals(type)) {
                // Absent fields arrive as empty strings, since optString does not return null.
                String acols = json.optString(KEY_A_COLS);
                String acell = json.optString(KEY_A_CELL);
                RevisitAnswer answerData = new RevisitAnswer(acols, acell);
                RevisitListenerManager.getInstance().submitRevisit(answerData);
            } else if (TYPE_CANCEL.equals(type)) {
                RevisitListenerManager.getInstance().cancelRevisit();
            }
        } catch (JSONException e) {
            Logger2.error(e);
        }
    }
}
