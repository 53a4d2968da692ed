package com.jalvirex.plugextensionmodule.message;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.jalvirex.plugextensionmodule.ui.VideoPlayerActivity;

import org.json.JSONObject;

/**
 * 播放视频
 */

public class Message50275 implements IMessageHandler {
    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONObject originMsgJsonObject = appMessage.getContent();
        String title = originMsgJsonObject.optString("title");
        String mediaUrl = originMsgJsonObject.optString("mediaUrl");

        // Both title and mediaUrl are required; optString gives "" for a missing key, which this
        // check catches.
        if(mediaUrl.isEmpty() || title.isEmpty()) {
            return MessageManager.getInstance().buildMessageReturn(-5027501,
              "视频文件地址不能为空", null);
        }

        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("mediaUrl", mediaUrl);
        // Starting the activity from a plain Context may need FLAG_ACTIVITY_NEW_TASK when the
        // context is not an Activity.
        context.startActivity(intent);
        Log.e("50275", "开始播放视频");
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }
}
