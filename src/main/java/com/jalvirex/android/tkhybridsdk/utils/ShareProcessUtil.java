/*
 * Forwards share parameters as an AppMessage through the MessageManager singleton, picking the
 * message code from handleType.
 */
package com.jalvirex.android.tkhybridsdk.utils;

import android.text.TextUtils;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.util.Log;

import org.json.JSONObject;

/**
 * 处理分享信息工具类
 */
public class ShareProcessUtil {
    /**
     * 分享
     * @param handleType 类型（1.社区分享；2.图片分享）
     * @param shareParamsJson 分享参数
     */
    public static void shareProcess(String handleType, JSONObject shareParamsJson){
        // A null parameter object sends nothing and logs nothing.
        if(shareParamsJson == null){
            return;
        }

        AppMessage appMessage ;
        // Only "2" selects 50230. Because TextUtils.equals accepts null, "1", null or any other
        // value falls through to 60353.
        if(TextUtils.equals("2", handleType)){
            appMessage = new AppMessage(50230, shareParamsJson);
        }else{
            appMessage = new AppMessage(60353, shareParamsJson);
        }

        MessageManager messagemanager = MessageManager.getInstance();
        messagemanager.sendMessage(appMessage);

        Log.d("--ShareProcessUtil--shareProcess()--handleType："+ handleType +",shareParamsJson："+ shareParamsJson.toString());
    }
}
