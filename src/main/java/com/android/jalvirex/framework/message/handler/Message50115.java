/*
 * Opens a URL supplied by an H5 page in a web activity, by default JalvirexWebActivity or the
 * class passed to the constructor. handlerMessage reads url, title, background colour and the
 * load-bar flag. It can insert extra query text before the URL fragment and URL-encode the result,
 * then posts the activity start to the framework handler. url and openLoadBar live in instance
 * fields that the posted runnable reads when it runs, so they are state shared between the call
 * and the later launch.
 */
package com.android.jalvirex.framework.message.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.activity.JalvirexWebActivity;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * @Description: 去标签化活动打开WebView
 */
public class Message50115 implements IMessageHandler {
    /**
     * Null means getTagActivity falls back to JalvirexWebActivity.
     */
    public Class<JalvirexWebActivity> tagActivityClass;
    /**
     * Written by handlerMessage and read by the posted runnable; a second call before that
     * runnable runs replaces the value both launches see.
     */
    public String url;
    public String openLoadBar;

    public Message50115() {
    }

    public Message50115(Class<JalvirexWebActivity> tagActivityClass) {
        this.tagActivityClass = tagActivityClass;
    }

    private Class<?> getTagActivity() {
        if (tagActivityClass == null) {
            return JalvirexWebActivity.class;
        }
        return tagActivityClass;
    }

    @Override
    public String handlerMessage(final Context context, AppMessage appMessage) {
        JSONObject content = appMessage.getContent(); //请求参数
        String moduleName = content.optString("moduleName"); // 对应H5模块名
        url = content.optString("url", "");
        final String title = content.optString("title");
        final String bgColor = content.optString("bgColor");
        String isEncodeURL = content.optString("isEncodeURL", "0");// 是否需要对URL进行http url编码
        String exParamFlagChars = content.optString("exParamFlagChars");
        openLoadBar=content.optString("openLoadBar","0");

        // isAddParam is true when exParamFlagChars is empty, so extra text is inserted only when
        // some is given.
        boolean isAddParam = new Boolean(TextUtils.isEmpty(exParamFlagChars));

        // Insertion needs a # after position 0; e.g. a/b#/p with chars x=1 becomes a/b?x=1#/p, and
        // no ? is added when the part before # already has one.
        if (!isAddParam && url.indexOf("#") > 0) {
            StringBuilder sb = new StringBuilder();
            String subUrl1 = url.substring(0, url.indexOf("#"));
            String subUrl2 = url.substring(url.indexOf("#"), url.length());
            sb.append(subUrl1);
            if (!subUrl1.contains("?")) {
                sb.append("?");
            }
            sb.append(exParamFlagChars).append(subUrl2);
            url = sb.toString();
        }
        if ("1".equals(isEncodeURL)) {
            try {
                url = URLEncoder.encode(url, "utf-8");
            } catch (Exception ex) {
            }
        }

        // Checked after the rewrite and encoding steps; an empty moduleName or url returns
        // -5011501 and no activity starts.
        if (moduleName.isEmpty() || url.isEmpty()) {
            return MessageManager.getInstance(context).buildMessageReturn(-5011501, "链接地址不能为空", null);
        }

        JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, getTagActivity());
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("bgColor", bgColor);
                intent.putExtra("openLoadBar",openLoadBar);
                // startActivity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, and the context here may be of any kind.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        // Status 1 is returned before the posted launch runs, so it does not confirm the activity
        // opened.
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
