/*
 * Opens the news image viewer activity for one article image, passing the page's content string
 * unchanged as the image_info extra; empty or null content does nothing.
 */
package com.evtanix.android.component.webjs;

import android.content.Intent;
import android.webkit.WebView;

import com.evtanix.android.webviewjsinterface.BaseJavaScriptInterface;
import com.evtanix.android.zx.ShowNewsContentPageImageActivity;
import com.evtanix.plat.android.HexinApplication;

/**
 * 图文资讯：显示文章中的某张图片
 *
 */
public class DisplayImageThumbnail extends BaseJavaScriptInterface {

    public static final String NEWS_IMAGE_URL_KEY = "NEWS_IMAGE_URL_KEY";

    @Override
    public void onEventAction(WebView webview, String action, String content) {
        super.onEventAction(webview, action, content);
        if (null == content || content.equals("")) {
            return;
        }
        Intent intent = new Intent(HexinApplication.getHxApplication(),
                ShowNewsContentPageImageActivity.class);
        // The activity is started from the application context, not an Activity, which Android
        // allows only with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("image_info", content);
        HexinApplication.getHxApplication().startActivity(intent);
    }
}
