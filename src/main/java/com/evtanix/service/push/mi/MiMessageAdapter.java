/*
 * Adapts a Mi push message to the library's message interfaces. Standard fields are read from the
 * wrapped MiPushMessage, and the app's own fields are looked up in its extra map by short keys. A
 * receiver can attach a result code and a status string, and toMessage copies all of these getter
 * values into a PushMessage tagged with the MIUI ROM. The class is Serializable, and
 * MiMessageReceiver stores instances in PendingMessages when no stack exists, using status to
 * record which callback produced each one.
 */
package com.evtanix.service.push.mi;

import com.evtanix.service.push.entity.PushMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.io.Serializable;
import java.util.Map;

import unnamed.ResultHolder;
import unnamed.PushMessageInfo;

public class MiMessageAdapter implements PushMessageInfo, ResultHolder, Serializable {
    public static final long serialVersionUID = 3866361595484867229L;
    public MiPushMessage message;
    /**
     * Stays 0 until setResult is called; toMessage copies it into PushMessage.result.
     */
    public int result;
    /**
     * Null on a freshly built adapter; MiMessageReceiver sets it to its throughMessage,
     * messageArrived or messageClicked value before caching, and reloadLastMessage routes a
     * replayed message by it.
     */
    public String status;

    public final Map<String, String> extra;

    public MiMessageAdapter(MiPushMessage message) {
        this.message = message;
        // Read once at construction and possibly null; extraValue copes with a null map.
        this.extra = message.getExtra();
    }

    /**
     * Returns the extra entry for key, or the empty string when the map is null or holds no
     * non-null value for it, so callers never get null; e.g. extraValue("sc") with no "sc" entry
     * yields "".
     */
    private String extraValue(String key) {
        String value = "";
        if (extra != null && extra.get(key) != null) {
            value = extra.get(key);
        }
        return value;
    }

    @Override
    public String getAlias() {
        return message.getAlias();
    }

    @Override
    public String getCategory() {
        return message.getCategory();
    }

    @Override
    public String getColumn() {
        return extraValue("fm");
    }

    @Override
    public String getContent() {
        return message.getContent();
    }

    @Override
    public String getContentView() {
        return extraValue("cv");
    }

    @Override
    public String getCreatTime() {
        return extraValue("ct");
    }

    @Override
    public String getDescription() {
        return message.getDescription();
    }

    @Override
    public String getDisplayMode() {
        return extraValue("ex");
    }

    @Override
    public String getExtension() {
        return extraValue("ext");
    }

    @Override
    public String getFundLogin() {
        return extraValue("fl");
    }

    @Override
    public String getMessageId() {
        return message.getMessageId();
    }

    @Override
    public int getMessageType() {
        return message.getMessageType();
    }

    @Override
    public String getMsgId() {
        return extraValue("id");
    }

    @Override
    public int getNotifyId() {
        return message.getNotifyId();
    }

    @Override
    public int getNotifyType() {
        return message.getNotifyType();
    }

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public String getStockCode() {
        return extraValue("sc");
    }

    @Override
    public String getTitle() {
        return message.getTitle();
    }

    @Override
    public String getTopic() {
        return message.getTopic();
    }

    @Override
    public String getUserAccount() {
        return message.getUserAccount();
    }

    @Override
    public boolean isArrivedMessage() {
        return message.isArrivedMessage();
    }

    @Override
    public boolean isNotified() {
        return message.isNotified();
    }

    @Override
    public boolean isPassThrough() {
        // Mi gives pass-through as an int flag; only the value 1 counts, so 0 or any other value
        // gives false.
        return message.getPassThrough() == 1;
    }

    @Override
    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Builds a new PushMessage on each call, so fields backed by extras arrive as empty strings
     * rather than null when absent, and result carries whatever setResult last stored.
     */
    @Override
    public PushMessage toMessage() {
        PushMessage pushMessage = new PushMessage();
        // Same ROM tag that MiStack sets as its rom value.
        pushMessage.TYPE = "rom_miui";
        pushMessage.messageid = getMessageId();
        pushMessage.isArrivedMessage = isArrivedMessage();
        pushMessage.messageType = getMessageType();
        pushMessage.content = getContent();
        pushMessage.alias = getAlias();
        pushMessage.useraccount = getUserAccount();
        pushMessage.topic = getTopic();
        pushMessage.notifyType = getNotifyType();
        pushMessage.notifyId = getNotifyId();
        pushMessage.isNotified = isNotified();
        pushMessage.description = getDescription();
        pushMessage.title = getTitle();
        pushMessage.category = getCategory();
        pushMessage.isPassThrough = isPassThrough();
        pushMessage.column =
                getColumn();
        pushMessage.extension = getExtension();
        pushMessage.msgid = getMsgId();
        pushMessage.creattime =
                getCreatTime();
        pushMessage.contentview =
                getContentView();
        pushMessage.result = getResult();
        pushMessage.stockCode =
                getStockCode();
        pushMessage.displayMode =
                getDisplayMode();
        pushMessage.fundLogin =
                getFundLogin();
        return pushMessage;
    }

    @Override
    public String toString() {
        // Delegates to the wrapped message, so logs show the Mi SDK's own text form.
        return message.toString();
    }
}
