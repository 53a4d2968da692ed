/*
 * Hosts a web page in a full-screen activity whose setup comes from intent extras, and registers
 * it under a module name so other code can close it by message. onCreate reads the extras, sets
 * the load bar, registers the module, builds an optional title bar, then loads the URL or finishes
 * at once if there is none. finish removes the registration, and onDestroy asks for the main
 * navigation bar to be shown before it tears down the WebView. Back presses can be handed to the
 * page, and messages 70008 and 50114 close the activity on the UI thread.
 */
package com.android.jalvirex.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.jalvirex.framework.R;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.module.IModule;
import com.android.jalvirex.framework.module.ModuleManager;
import com.android.jalvirex.framework.module.ModuleMessage;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.view.MyWebView;
import com.tencent.smtt.sdk.WebView;
import com.jalvirex.framework.support.message.TkPluginMsgHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen web page opened by intent extras url, title, openLoadBar and bgColor, and registered
 * as a module under the name "JalvirexWebActivityDispatcher".
 */
public class JalvirexWebActivity extends BaseWebActivity implements IModule {


    public String url;
    public String title;
    public String openLoadBar;


    /**
     * 显示平台主导航
     */
    private void showMainNavigationBar() {
        // The payload carries funcNo "50108" and flag "1". A JSONException is only printed, and
        // the call with id 50108 to an empty target module is still made.
        JSONObject object = new JSONObject();
        try {
            object.put("funcNo", "50108");
            object.put("flag", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TkPluginMsgHelper.getInstance().initTargetModule("").call(50108, object);
    }


    /**
     * 显示title
     */
    private void showTitle() {
        // With an empty or missing title no title bar is built. The back icon goes through
        // onBackPressed so page history is honoured, while the quit icon finishes directly.
        if (!TextUtils.isEmpty(title)) {
            View view = LayoutInflater.from(JalvirexWebActivity.this).inflate(R.layout.tk_framework_common_web_layout, null);
            setTitleBar(view);
            TextView tv_web_title = (TextView) view.findViewById(R.id.tv_title_common_web);
            ImageView iv_back = (ImageView) view.findViewById(R.id.but_back_common_web);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            ImageView btnQuit = (ImageView) view.findViewById(R.id.but_finsh_web);
            btnQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            tv_web_title.setText(title);
        }
    }


    @Override
    public void finish() {
        // Every finish path drops the registration made in onCreate: the quit icon, message 70008
        // or 50114, and a missing url.
        ModuleManager.getInstance().unRegisterModule("JalvirexWebActivityDispatcher");
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs when there is no MyWebView, when the page has no history, or
        // when it is still loading. Only a loaded page with history gets message 50107 with an
        // empty JSON body, and no native navigation takes place in that case.
        if (getWebView() != null && getWebView() instanceof MyWebView) {
            MyWebView myWebView = getWebView();
            if (!myWebView.canGoBack()) {
                super.onBackPressed();
            } else {
                if (myWebView.isLoadComplete()) {
                    JSONObject object = new JSONObject();
                    sendMessageToH5(new AppMessage(50107, object));
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cache flag and the intent extras are all applied before super.onCreate runs.
        super.setDisableWebViewCache(true);
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            openLoadBar = intent.getStringExtra("openLoadBar");
            setRootBgColor(intent.getStringExtra("bgColor"));
        }
        // For example, openLoadBar null, "" or "0" enables the load progress bar, while "1" or any
        // other value disables it.
        this.setLoadProgressBarEnable(TextUtils.isEmpty(openLoadBar) ? true : "0".equals(openLoadBar) ? true : false);
        super.onCreate(savedInstanceState);
        // This name must match the one unregistered in finish.
        ModuleManager.getInstance().registerModule(this, "JalvirexWebActivityDispatcher");

        //标题
        showTitle();


        // A missing url finishes right after registration, and finish then undoes that
        // registration.
        if (!TextUtils.isEmpty(url)) {
            this.loadUrl(url);
        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {

        // The navigation request is sent before the base teardown. After it, a non-null WebView
        // has its cache, history and child views cleared and is then destroyed.
        showMainNavigationBar();

        super.onDestroy();
        WebView webView = getWebView();
        if (webView != null) {
            webView.clearCache(true);
            webView.clearHistory();
            webView.removeAllViews();
            webView.removeAllViews();
            webView.destroy();
        }
    }


    @Override
    public String onMessageReceive(final AppMessage appMessage) {
        // Messages may arrive off the UI thread, so finish is posted with runOnUiThread. Every
        // message returns null.
        final int msgId = appMessage.getMsgId();
        Log.d("home module message = " + appMessage.getContent());
        switch (msgId) {
            case 70008:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
                break;
            // only close when the message targets this activity's WebView
            case 50114:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A message that carries no WebView is ignored.
                        if (appMessage.getWebView() != null) {
                            if (appMessage.getWebView() == JalvirexWebActivity.this.getWebView()) {
                                 finish();
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void onModuleMessage(ModuleMessage msg) {
    }

    @Override
    public String returnWebViewName() {
        return "JalvirexWebActivity";
    }

}
