/*
 * Opens a WebViewActivity from a page request's JSON content. The module name is checked before
 * the URL; either one empty fails with the same code, -5011501, and a matching message. Every
 * other field is copied as a string extra under its own key. Because optString returns "" for
 * missing keys, each extra is always present, possibly empty. The new page reads and acts on these
 * flags.
 */
package com.jalvirex.android.tkhybridsdk.message.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.jalvirex.android.tkhybridsdk.ui.activity.WebViewActivity;

import org.json.JSONObject;

/**
 * 通用消息50115打开一个webView页面
 */
public class Message50115 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONObject jsonObject = appMessage.getContent();
        String  url = jsonObject.optString("url");
        String  statusColor = jsonObject.optString("statusColor");
        String  title = jsonObject.optString("title");
        String  titleColor = jsonObject.optString("titleColor");
        String  btnColor = jsonObject.optString("btnColor");
        String  isShowBackBtn = jsonObject.optString("isShowBackBtn");
        String  isShowCloseBtn = jsonObject.optString("isShowCloseBtn");
        String  btnMode = jsonObject.optString("btnMode");
        String  isShowShareBtn = jsonObject.optString("isShowShareBtn");
        String  shareExtParam = jsonObject.optString("shareExtParam");
        String  isChangeTitle = jsonObject.optString("isChangeTitle");
        String  isTKH5 = jsonObject.optString("isTKH5");
        String  moduleName = jsonObject.optString("moduleName");
        String  shareHandleFlag = jsonObject.optString("shareHandleFlag");
        String  isSupportReInitH5 = jsonObject.optString("isSupportReInitH5");

        // A request with both moduleName and url missing reports only the module name error.
        if (TextUtils.isEmpty(moduleName)) {
            return MessageManager.getInstance().buildMessageReturn(-5011501,
                    "模块名不能为空", null);
        }
        if (TextUtils.isEmpty(url)) {
            return MessageManager.getInstance().buildMessageReturn(-5011501,
                    "链接地址不能为空", null);
        }
        // The activity reads these extras by these exact key names, so renaming a key here breaks
        // the page setup.
        Intent intent1 = new Intent(context, WebViewActivity.class);
        intent1.putExtra("url", url);
        intent1.putExtra("title", title);
        /**状态栏颜色*/
        intent1.putExtra("statusColor",statusColor);
        /**标题颜色*/
        intent1.putExtra("titleColor",titleColor);
        /**按钮颜色*/
        intent1.putExtra("btnColor",btnColor);
        /**是否显示返回按钮*/
        intent1.putExtra("isShowBackBtn",isShowBackBtn);
        /**是否显示关闭按钮*/
        intent1.putExtra("isShowCloseBtn",isShowCloseBtn);
        /**关闭按钮模式*/
        intent1.putExtra("btnMode",btnMode);
        /**是否显示分享按钮*/
        intent1.putExtra("isShowShareBtn",isShowShareBtn);
        /**分享携带得参数*/
        intent1.putExtra("shareExtParam",shareExtParam);
        /**是否动态改变标题*/
        intent1.putExtra("isChangeTitle",isChangeTitle);
        /**是否为TKh5*/
        intent1.putExtra("isTKH5",isTKH5);
        /**模块名称*/
        intent1.putExtra("moduleName",moduleName);
        /**是否拦截webView分享事件*/
        intent1.putExtra("shareHandleFlag",shareHandleFlag);
        /**是否支持重新初始化h5*/
        intent1.putExtra("isSupportReInitH5",isSupportReInitH5);

        // Starting from a non-activity context may need a new-task flag, and none is added here.
        context.startActivity(intent1);
        // Success means only that the activity was launched, not that the page loaded.
        return  MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

}
