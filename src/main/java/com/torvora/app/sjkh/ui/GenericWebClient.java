/*
 * Decides for each navigation whether the WebView loads the URL itself or hands it to another app
 * through an ACTION_VIEW intent.
 */
package com.torvora.app.sjkh.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvora.app.sjkh.util.LogUtil;

/**
 * 开户页面的 WebViewClient：http(s) 在页面内打开，其它协议（电话、短信、应用）交给系统
 */
public class GenericWebClient extends WebViewClient {
    public final Context mContext;

    public GenericWebClient(Context context) {
        mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")
                || url.startsWith("javascript:")) {
            // Returning false lets the WebView load these schemes itself; a null URL is treated
            // the same way.
            return false;
        }
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtil.e("no activity for " + url);
        }
        // Returns true even when no app handles the scheme, so such links are dropped with only a
        // log line.
        return true;
    }
}
