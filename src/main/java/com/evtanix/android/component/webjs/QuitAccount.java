/*
 * Shows a confirmation dialog with a message from the page before signing out, and reports back
 * whether the dialog was shown. onEventAction parses type and msg and shows the dialog only for a
 * non-blank msg. It then sends CODE_SUCC through onActionCallBack if the dialog was shown, and
 * CODE_ERR otherwise. Confirming records a behavior string and, for an empty type or
 * TYPE_THS_ACCOUNT, submits the WebViewActivity's auth task; cancelling only records and
 * dismisses.
 */
package com.evtanix.android.component.webjs;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.WebViewActivity;
import com.evtanix.qrcodelib.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出通行证帐号
 *
 */
public class QuitAccount extends BaseJavaScriptInterface {
    public static final String KEY_TYPE = "type";
    public static final String KEY_MSG = "msg";
    public static final String CODE_SUCC = "1";
    public static final String CODE_ERR = "0";
    public static final String TYPE_THS_ACCOUNT = "thsAccount";

    @Override
    public void onEventAction(WebView webView, String action, String subAction) {
        super.onEventAction(webView, action, subAction);
        // Starts as the error code and becomes CODE_SUCC only once the dialog is shown, so null
        // arguments, bad JSON or a blank msg all report failure.
        String resultCode = CODE_ERR;
        if (webView != null && action != null && subAction != null) {
            try {
                JSONObject object = new JSONObject(subAction);
                // getString throws when type or msg is missing, which lands in the catch and keeps
                // the error code.
                String stringExtra = object.getString(KEY_TYPE);
                String stringExtraMsg = object.getString(KEY_MSG);
                if (stringExtraMsg != null && !"".equals(stringExtraMsg.trim())) {
                    showQuitAccountDialog(webView.getContext(), stringExtraMsg, stringExtra);
                    resultCode = CODE_SUCC;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The result says only whether the dialog was shown, not whether the user confirmed.
        onActionCallBack(resultCode);
    }

    private void showQuitAccountDialog(final Context context, final String message,
                                       final String type) {
        final HexinDialog hexindlg = DialogFactory.createMessageDialog(context,
                context.getString(R.string.revise_notice), (CharSequence) message,
                context.getString(com.evtanix.plat.android.R.string.button_cancel),
                context.getString(com.evtanix.plat.android.R.string.label_ok_key));
        hexindlg.findViewById(com.evtanix.plat.android.R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The behavior key is built from the type; for example, type "x" records
                // "x_loginout.confirm".
                MiddlewareProxy.saveBehaviorStr(type + "_loginout.confirm");
                // The auth task is an inner class of WebViewActivity and needs that activity
                // instance; in any other context, confirming only records and closes the dialog.
                if ("".equals(type) || TYPE_THS_ACCOUNT.equals(type)) {
                    if (context instanceof WebViewActivity) {
                        MiddlewareProxy.submitAuthNetWorkClientTask(((WebViewActivity) context).new MyAuthNetWorkClientTask());
                    }
                }
                hexindlg.dismiss();
            }
        });
        hexindlg.findViewById(com.evtanix.plat.android.R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.saveBehaviorStr(type + "_loginout.cancel");
                hexindlg.dismiss();
            }
        });
        hexindlg.show();
    }
}
