/*
 * Wraps a Huawei push message, given as a raw content string, a bundle or both, and exposes it
 * through the message-info interface. Each string getter asks get() for a short key. get() parses
 * the content on first request and caches the result per key. isPassThrough, read from the
 * bundle's receiveType, decides which parse style is tried first. toMessage gathers the parsed
 * fields, the pass-through flag and the result set through setResult into a PushMessage tagged
 * "rom_emui".
 */
package com.evtanix.service.push.hw;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.evtanix.service.push.entity.PushMessage;

import java.io.Serializable;

import unnamed.MessageParser;
import unnamed.MessageResult;
import unnamed.PushMessageInfo;

/**
 * 华为推送消息的适配, 字段按需从消息内容中解析并缓存
 */
public class HwMessageAdapter implements PushMessageInfo, MessageResult, Serializable {

    public static final long serialVersionUID = 1143400182535158794L;
    public final Bundle bundle;
    /**
     * Per-key cache filled by get(). Empty results are stored too, but get() re-parses whenever
     * the cached value is empty, so only non-empty values save work.
     */
    public final ArrayMap<String, String> valueCache = new ArrayMap<>();
    public final String content;
    public int result;

    public HwMessageAdapter(String content) {
        this.bundle = null;
        this.content = content;
    }

    public HwMessageAdapter(Bundle bundle) {
        this.bundle = bundle;
        this.content = "";
    }
    public HwMessageAdapter(Bundle bundle, String content) {
        this.bundle = bundle;
        this.content = content;
    }

    /**
     * Returns a cached non-empty value if present. Otherwise it tries the parse style matching the
     * message kind first (object lookup for pass-through, array lookup otherwise), then object,
     * then array, each defaulting to "". The fallbacks repeat one of the first two attempts, so
     * either way both lookups are tried. Example: a notification whose "title" is found only by
     * the object lookup gets "" from the array attempt, then the title from the object fallback.
     */
    private String get(String key) {
        String val = valueCache.get(key);
        if (TextUtils.isEmpty(val)) {
            if (isPassThrough()) {
                val = MessageParser.getFromObject(content, key, "");
            } else {
                val = MessageParser.getFromArray(content, key, "");
            }
            if (TextUtils.isEmpty(val)) {
                val= MessageParser.getFromObject(content, key, "");
            }
            if (TextUtils.isEmpty(val)) {
                val = MessageParser.getFromArray(content, key, "");
            }
            // Cached even when empty; an empty entry is parsed again on the next call because of
            // the isEmpty check above.
            valueCache.put(key, val);
        }
        return val;
    }

    public Bundle bundle() {
        return bundle;
    }

    @Override
    public String getColumn() {
        return get("fm");
    }

    @Override
    public String getContent() {
        return get("content");
    }

    @Override
    public String getContentView() {
        return get("cv");
    }

    @Override
    public String getCreatTime() {
        return get("ct");
    }

    @Override
    public String getAlias() {
        // Alias, category, message id, topic and user account are not carried by this adapter and
        // are always null; the int and boolean counterparts below are fixed at 0 or false.
        return null;
    }

    @Override
    public String getCategory() {
        return null;
    }

    @Override
    public String getDescription() {
        return get("it");
    }

    @Override
    public String getDisplayMode() {
        return get("ex");
    }

    @Override
    public String getExtension() {
        return get("ext");
    }

    @Override
    public String getFundLogin() {
        return get("fl");
    }

    @Override
    public String getMessageId() {
        return null;
    }

    @Override
    public int getMessageType() {
        return 0;
    }

    @Override
    public String getMsgId() {
        return get("id");
    }

    @Override
    public int getNotifyId() {
        return 0;
    }

    @Override
    public int getNotifyType() {
        return 0;
    }

    @Override
    public int getResult() {
        return result;
    }

    @Override
    public String getStockCode() {
        return get("sc");
    }

    @Override
    public String getTitle() {
        return get("title");
    }

    @Override
    public String getTopic() {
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
    public boolean isPassThrough() {
        // Pass-through holds only for a bundle whose int "receiveType" equals 2. Adapters built
        // from content alone are never pass-through, so get() tries the array lookup first for
        // them.
        return bundle != null && bundle.getInt("receiveType") == 2;
    }

    @Override
    public boolean isNotified() {
        return false;
    }

    @Override
    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Bundle text comes first, then the raw content with no separator; whichever is null is
        // skipped.
        StringBuffer stringBuffer = new StringBuffer();
        if (null != bundle) {
            stringBuffer.append(bundle.toString());
        }
        if (null != content) {
            stringBuffer.append(content);
        }
        return stringBuffer.toString();
    }

    @Override
    public PushMessage toMessage() {
        // Fields are read through the caching getters, so keys already parsed by earlier getter
        // calls are reused; result is whatever setResult last stored, 0 if never set.
        PushMessage pushMessage = new PushMessage();
        pushMessage.TYPE = "rom_emui";
        pushMessage.content = getContent();
        pushMessage.description = getDescription();
        pushMessage.title = getTitle();
        pushMessage.isPassThrough = isPassThrough();
        pushMessage.column = getColumn();
        pushMessage.extension = getExtension();
        pushMessage.creattime = getCreatTime();
        pushMessage.contentview = getContentView();
        pushMessage.result = getResult();
        pushMessage.msgid = getMsgId();
        pushMessage.stockCode = getStockCode();
        pushMessage.displayMode = getDisplayMode();
        pushMessage.fundLogin = getFundLogin();
        return pushMessage;
    }

}
