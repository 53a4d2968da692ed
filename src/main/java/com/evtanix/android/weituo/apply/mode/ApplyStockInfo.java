/*
 * Holds one stock-apply notification: id, time, push text, title, content and two button labels.
 * It is filled from a server show model plus an id, a time and content, or copied field by field
 * from another instance. It round-trips through JSON, where time is stored under dateTime and the
 * push text under PushMessage.
 */
package com.evtanix.android.weituo.apply.mode;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApplyStockShowModel;
import unnamed.Logger2;

/**
 * 申购模式的 model 类，定义了申购通知存储的一些属性
 */
public class ApplyStockInfo implements Serializable {
    /**
     * Fixed serial version; changing it stops previously serialized instances from deserializing.
     */
    public static final long serialVersionUID = 1L;
    //id
    public int id;
    // 通知时间
    public long time;
    // 推送信息
    public String notificationStr;
    // 标题
    public String title;
    // 内容
    public String content;
    // 左边按钮内容
    public String leftBtn;
    // 右边按钮内容
    public String rightBtn;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * @param time                通知时间
     * @param applyStockShowModel 服务器推送的消息
     */
    public ApplyStockInfo(int id, long time, ApplyStockShowModel applyStockShowModel,
                          String content) {
        // With a null model nothing is assigned, not even id, time or content, so the object keeps
        // its 0 and null defaults.
        if (applyStockShowModel != null) {
            this.id = id;
            this.time = time;
            this.notificationStr = applyStockShowModel.pushMessage;
            this.title = applyStockShowModel.title;
            this.leftBtn = applyStockShowModel.leftBtn;
            this.rightBtn = applyStockShowModel.rightBtn;
            this.content = content;
        }

    }

    public ApplyStockInfo() {

    }

    /**
     * 将变量数据处理成JSONObject 对象
     */
    public JSONObject buildJsonObject() {
        // org.json drops a key whose value is null. A null title is therefore absent from the
        // result and comes back as an empty string from parseApplyStockInfo.
        JSONObject result = new JSONObject();
        try {
            result.put("id", id);
            result.put("dateTime", time);
            result.put("PushMessage", notificationStr);
            result.put("title", title);
            result.put("leftBtn", leftBtn);
            result.put("rightBtn", rightBtn);
            result.put("content", content);
        } catch (JSONException e) {
            // On a JSON error the partly filled object is still returned.
            Logger2.logException(e);
        }
        return result;
    }

    /**
     * 给对象赋值
     */
    public void copy(ApplyStockInfo applyStockInfo) {
        // A null source leaves every field unchanged.
        if (applyStockInfo != null) {
            this.id = applyStockInfo.id;
            this.time = applyStockInfo.time;
            this.notificationStr = applyStockInfo.notificationStr;
            this.title = applyStockInfo.title;
            this.leftBtn = applyStockInfo.leftBtn;
            this.rightBtn = applyStockInfo.rightBtn;
            this.content = applyStockInfo.content;
        }
    }

    public void parseApplyStockInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Missing keys fall back to the opt defaults: 0 for id and dateTime, and an empty
            // string for each text field.
            this.id = jsonObject.optInt("id");
            this.time = jsonObject.optLong("dateTime");
            this.notificationStr = jsonObject.optString("PushMessage");
            this.title = jsonObject.optString("title");
            this.leftBtn = jsonObject.optString("leftBtn");
            this.rightBtn = jsonObject.optString("rightBtn");
            this.content = jsonObject.optString("content");
        }

    }
}
