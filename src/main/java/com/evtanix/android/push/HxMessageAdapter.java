/*
 * Adapts one raw push payload, held as a JSON string, to the PushMessage2 interface. Top-level
 * fields are read through a per-instance cache backed by a lazily parsed root object. The "cn"
 * field is itself a JSON string; it is parsed lazily into contentJson for the nested fields.
 * toMessage copies every mapped value into a PushMessageBody. Only rawMessage and result survive
 * serialization; parsed state is rebuilt from the raw text.
 */
package com.evtanix.android.push;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.evtanix.push.optimize.PushMessageBody;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PushMessage2;

public class HxMessageAdapter implements PushMessage2, Serializable {

    public final String rawMessage;
    /**
     * Parsed on the first top-level read and reused afterwards; transient, so it is rebuilt from
     * rawMessage rather than serialized.
     */
    public transient JSONObject rootJson;
    public transient JSONObject contentJson;
    /**
     * Maps top-level field names to values; an empty value is stored but still treated as a miss.
     */
    public final transient ArrayMap<String, String> cache = new ArrayMap<>();
    public int result;

    public HxMessageAdapter(String rawMessage) {
        this.rawMessage = rawMessage;
    }

    /**
     * Deserialization leaves transient fields null, including the final cache, so a fresh instance
     * is rebuilt from rawMessage with result copied over.
     */
    private Object readResolve() {
        HxMessageAdapter copy = new HxMessageAdapter(rawMessage);
        copy.result = result;
        return copy;
    }

    // 从原始推送 JSON 中读取字段，解析失败时返回默认值
    private String getRawField(String field, String defaultValue) {
        if (TextUtils.isEmpty(rawMessage)) {
            return defaultValue;
        }
        try {
            if (rootJson == null) {
                rootJson = new JSONObject(rawMessage);
            }
            // optString yields "" for an absent field, so defaultValue only applies when the
            // payload is empty or not valid JSON.
            return rootJson.optString(field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    // 空值不缓存，下次会重新读取
    private String getCachedField(String field) {
        String cache = this.cache.get(field);
        // For example, if "id" is absent, "" is cached and each later call re-reads it from the
        // already parsed rootJson.
        if (TextUtils.isEmpty(cache)) {
            cache = getRawField(field, "");
            this.cache.put(field, cache);
        }
        return cache;
    }

    // 从 "cn" 字段内嵌的 JSON 中读取字段
    private String getContentField(String field) {
        // The "cn" value is parsed as its own JSON object; if it is empty, every nested field
        // reads as "".
        String content = getContent();
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            if (contentJson == null) {
                contentJson = new JSONObject(getContent());
            }
            return contentJson.optString(field);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getMessageId() {
        return null;
    }

    @Override
    public String getMsgId() {
        return getCachedField("id");
    }

    @Override
    public String getColumn() {
        return getContentField("fm");
    }

    @Override
    public String getColumnName() {
        return getContentField("fn");
    }

    @Override
    public String getContent() {
        return getCachedField("cn");
    }

    @Override
    public String getDescription() {
        return getContentField("it");
    }

    @Override
    public String getExtension() {
        return getCachedField("ext");
    }

    @Override
    public String getTitle() {
        String title = getCachedField("hd");
        // Prefers the top-level "hd" field; for example, {"hd":"","cn":"{\"tl\":\"A\"}"} yields
        // "A" from the nested "tl".
        if (TextUtils.isEmpty(title)) {
            title = getContentField("tl");
        }
        return title;
    }

    @Override
    public boolean isPassThrough() {
        return true;
    }

    @Override
    public int getNotifyId() {
        return 0;
    }

    @Override
    public String getCreatTime() {
        return getCachedField("ct");
    }

    @Override
    public String getContentView() {
        return getContentField("cv");
    }

    @Override
    public String getStockCode() {
        return getCachedField("sc");
    }

    @Override
    public String getMessageTypeStr() {
        return getCachedField("mt");
    }

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public PushMessageBody toMessage() {

        PushMessageBody msg = new PushMessageBody();

        // Every message built here carries the same fixed source tag, whatever the payload
        // contains.
        msg.source = "rom_hexin";
        msg.msgId =  getMsgId();
        msg.content =  getContent();
        msg.description = getDescription();
        msg.title = getTitle();
        msg.passThrough = isPassThrough();

        msg.column = getColumn();
        msg.columnName = getColumnName();
        msg.extension = getExtension();
        msg.createTime = getCreatTime();
        msg.contentView = getContentView();
        msg.result = getResult();
        msg.stockCode = getStockCode();

        return msg;
    }


    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public String getTopic() {
        return null;
    }

    @Override
    public String getAlias() {
        return null;
    }

    @Override
    public String getUserAccount() {
        return null;
    }

    @Override
    public boolean isArrivedMessage() {
        return false;
    }

    @Override
    public boolean isNotified() {
        return false;
    }

    @Override
    public int getNotifyType() {
        return 0;
    }

    @Override
    public int getMessageType() {
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Returns the raw payload text, or an empty string when rawMessage is null.
        if (rawMessage != null) {
            sb.append(rawMessage);
        }
        return sb.toString();
    }
}
