/*
 * Opens a URL supplied by a web page in whatever app handles it, through an ACTION_VIEW intent.
 * onEventAction passes the JSON param to parseDataModel, which reads "url" and calls doJump.
 * doJump first requires the SD card to be available and shows a one-button notice dialog instead
 * when it is not.
 */
package com.evtanix.android.component.webjs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SdcardUtils;

public class HFOpenBrowser extends BaseJavaScriptInterface {

    public static final String JUMP_URL = "url";

    private void doJump(String url, Context context) {
        // Without an SD card no intent is sent, whatever the URL.
        if (!SdcardUtils.isSdcardAvailable()) {
            showNeedSdcardDialog(context);
        } else {
            Intent it = new Intent();
            it.setAction(Intent.ACTION_VIEW);
            // optString yields "" when the url key is missing, so an empty Uri is sent.
            Uri uri = Uri.parse(url);
            it.setData(uri);
            try {
                context.startActivity(it);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析数据
     *
     */
    private void parseDataModel(String dataModel, Context context) {
        try {
            JSONObject jsObj = new JSONObject(dataModel);
            String url = jsObj.optString(JUMP_URL);
            doJump(url, context);
        } catch (JSONException e) {
            // Unparsable param is only logged; nothing is opened and no dialog is shown.
            e.printStackTrace();
        }
    }

    private void showNeedSdcardDialog(Context cText) {
        if (cText == null) {
            return;
        }
        // Title, message and button label all come from string resources.
        final HexinDialog dialog = DialogFactory.createOneButtonDialog(cText, //
                cText.getResources().getString(R.string.notice), //
                cText.getResources().getString(R.string.needSdcard), cText //
                        .getResources().getString(R.string.label_ok_key));
        if (dialog != null) {
            // The OK button only dismisses the dialog; it does not retry the jump.
            Button button = (Button) dialog.findViewById(R.id.ok_btn);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onEventAction(WebView topWebview, String action, String param) {
        super.onEventAction(topWebview, action, param);
        // Any null argument makes the call a silent no-op.
        if (topWebview == null || action == null || param == null) {
            return;
        }
        parseDataModel(param, topWebview.getContext());
    }
}
