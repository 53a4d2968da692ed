/*
 * Shared entry point that forwards an AppMessage to MessageService and builds the standard result
 * object that handlers return. getInstance(Context) also records the context that getContext
 * returns. Before any caller passes a context, getContext returns null.
 */
package com.android.jalvirex.framework.message;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息发送入口，并统一生成返回结果 {"error_no":..,"error_info":..,"results":[..]}
 */
public class MessageManager {
    private static MessageManager sInstance;
    private Context mContext;

    public static synchronized MessageManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessageManager();
        }
        return sInstance;
    }

    /**
     * Keeps the application context rather than the given one, so the singleton does not retain an
     * Activity. A null context leaves the stored one unchanged.
     */
    public static MessageManager getInstance(Context context) {
        MessageManager manager = getInstance();
        if (context != null) {
            manager.mContext = context.getApplicationContext();
        }
        return manager;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 发送消息，由 MessageService 分发到目标模块
     */
    public String sendMessage(AppMessage appMessage) {
        return MessageService.getInstance().handlerMessage(appMessage);
    }

    public JSONObject buildMessageReturnJsonObj(int errorNo, String errorInfo, JSONArray results) {
        JSONObject object = new JSONObject();
        try {
            // error_no is stored as a string, so -5010901 becomes "-5010901". Null info and null
            // results become "" and [] so both keys are present.
            object.put("error_no", String.valueOf(errorNo));
            object.put("error_info", errorInfo == null ? "" : errorInfo);
            object.put("results", results == null ? new JSONArray() : results);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String buildMessageReturn(int errorNo, String errorInfo, JSONArray results) {
        return buildMessageReturnJsonObj(errorNo, errorInfo, results).toString();
    }
}
