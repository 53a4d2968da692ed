/*
 * Extends the base result listener so that a successful scan during opening also stores the
 * current system fingerprint ids under the business tag. The base listener stores them under the
 * shared key as well.
 */
package com.jalvirex.framework.support.fingerprint.server;

import android.text.TextUtils;

import com.jalvirex.framework.support.message.TkPluginMsgHelper;

import org.json.JSONObject;

/**
 * 指纹开通监听器 ：指纹开通逻辑已封装，只需设置{@link #setBusinessTag(String)}即可
 * 如果想要对指纹服务的事件进行自定义处理，通过{@link FingerprintResultListener}来实现
 */
public class FingerprintOpenResultListener extends FingerprintResultListener {

    /**
     * The open flow sets this before authentication starts; an empty tag skips the per-business
     * write.
     */
    public String mBusinessTag;

    @Override
    public void onAuthenticateSuccess() {
        // The parent runs first: it dismisses the dialog and writes the ids under the shared key,
        // and only then are they written under the tag.
        super.onAuthenticateSuccess();
        if (!TextUtils.isEmpty(mBusinessTag) && !TextUtils.isEmpty(sysFingerprintIds)) {//存储属于该业务的指纹id
            try {
                //存储当前设备的最新指纹ids
                JSONObject json = new JSONObject();
                json.put("key", mBusinessTag);
                json.put("value", sysFingerprintIds);
                json.put("isEncrypt", "1");
                TkPluginMsgHelper.getInstance().call(50042, json);
            } catch (Exception e) {
                // A failed write is only printed, so later reads by this tag find no value and the
                // business counts as not opened.
                e.printStackTrace();
            }
        }
    }

    public void setBusinessTag(String businessTag) {
        mBusinessTag = businessTag;
    }
}
