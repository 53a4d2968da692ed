/*
 * Service layer over the singleton fingerprint manager. It checks hardware support and enrollment,
 * detects whether the ids saved under "localFingerprintIds" differ from the current system ids,
 * and starts authentication with a wired result listener. The saved ids are read through plugin
 * message 50043 and cleared through 50042, and they are written by the listener's success path.
 * authFingerprint keeps a fixed order: it wires the listener, runs the change check, then the
 * enrollment check, and only then starts authentication or re-shows the prompt. One default
 * processor, bound to the constructor's activity, is shared with every listener this server wires.
 */
package com.jalvirex.framework.support.fingerprint.server;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.jalvirex.framework.support.fingerprint.core.TkFingerprintManager;
import com.jalvirex.framework.support.message.TkPluginMsgHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统指纹认证服务
 * 此类为服务层
 */
public class TkFingerprintAuthServer implements IFingerprintServer {

    /**
     * Singleton instance; each start replaces its result listener.
     */
    public TkFingerprintManager mTkFingerprintManager;//指纹核心
    /**
     * One per server. It is handed to each listener, so all of them drive the same tip dialog.
     */
    public DefFingerEventProcessor mDefEventProcessor;

    public TkFingerprintAuthServer(FragmentActivity fragmentActi) {
        init(fragmentActi);
    }

    private void init(FragmentActivity fragmentActi) {
        mTkFingerprintManager = TkFingerprintManager.getInstance();
        mDefEventProcessor = new DefFingerEventProcessor(this, fragmentActi);
    }

    @Override
    public boolean isHardwareSupported() {
        return mTkFingerprintManager.isSupport();
    }

    @Override
    public boolean isHasEnrolledFingerprints() {
        return mTkFingerprintManager.isHasEnrolledFingerprints();
    }

    /**
     * Unlike isHasEnrolledFingerprints, this also runs the default missing-fingerprint handling
     * when nothing is enrolled.
     */
    @Override
    public boolean isHasEnrolledFingerprintsWithTip() {
        if (!isHasEnrolledFingerprints()) {
            mDefEventProcessor.onAddFingerEvent();
            return false;
        } else {
            return true;
        }
    }
    @Override
    public String getSysFingerprintIds() {
        return mTkFingerprintManager.getSysFingerprintIds();
    }

    /**
     * Returns null when the reply has no results array or an empty value, or when any step throws,
     * for example on an empty array or an unparsable reply. A reply of {"results":[{"value":"x"}]}
     * gives "x".
     */
    private String getLocalFingerprintIds() {
        try {
            JSONObject json = new JSONObject();
            json.put("key", "localFingerprintIds");
            json.put("isEncrypt", "1");
            String result = TkPluginMsgHelper.getInstance().call(50043, json);
            JSONObject response = new JSONObject(result);
            JSONArray resultsArray = response.optJSONArray("results");
            if (resultsArray != null) {
                JSONObject resultJson = resultsArray.getJSONObject(0);
                String fingerprintIds = resultJson.optString("value");
                if (!TextUtils.isEmpty(fingerprintIds)) return fingerprintIds;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isFingerprintChanged() {
        if (mTkFingerprintManager == null) return false;
        String fingerprintIds = getLocalFingerprintIds();
        // With nothing stored, no fingerprint was ever opened, so this does not count as a change.
        if (fingerprintIds == null) return false;//本地无开通指纹
        // For example, stored "x" and system "y" give true, and stored "x" and system "x" give
        // false.
        return !TextUtils.isEmpty(fingerprintIds) && !fingerprintIds.equals(mTkFingerprintManager.getSysFingerprintIds());
    }

    @Override
    public boolean isOpenFingerprintAuth() {
        String ids = getLocalFingerprintIds();
        // Opened here means any non-empty value under the shared key.
        return !TextUtils.isEmpty(ids);
    }

    @Override
    public void authFingerprint(FingerprintResultListener fingerprintListener) {
        authFingerprint(fingerprintListener,null);
    }

    @Override
    public void authFingerprint(FingerprintResultListener fingerprintListener,
                                IFingerEventIntercept fingerEventIntercept) {
        //1、判断是否提供事件自处理实现
        if (fingerEventIntercept == null) fingerEventIntercept = new DefFingerEventIntercept();
        //2、设置指纹事件拦截器到结果回调监听中
        fingerprintListener.setFingerEventIntercept(fingerEventIntercept);
        //3、设置默认事件处理器到结果回调监听中
        fingerprintListener.setDefFingerEventProcessor(mDefEventProcessor);

        //4、判断指纹是否发生变化
        if (isFingerprintChanged()) {//指纹有变化事件
            //指纹发生变化时，交给使用者实现事件处理
            if (!fingerEventIntercept.onInterceptFingerIdChangedEvent()) {
                mDefEventProcessor.onFingerIdChangedEvent();
            }
            return;
        }

        //5、判断手机是否已录入指纹
        if (!isHasEnrolledFingerprints()) {
            //手机设置中未录入指纹时的提示处理事件，使用者未拦截时由默认处理器处理
            if (!fingerEventIntercept.onInterceptAddFingerEvent()) {
                mDefEventProcessor.onAddFingerEvent();
            }
            return;
        }
        //6、 执行指纹的认证
        fingerprintListener.init(this);
        fingerprintListener.setBusinessType(BusinessType.AUTH);
        // The listener is installed before starting so that callbacks from this run reach it.
        mTkFingerprintManager.setFingerprintResultListener(fingerprintListener);
        // A running authentication is not restarted; the new listener has already replaced the old
        // one, and only the ready prompt is shown again.
        if (!mTkFingerprintManager.isAuthenticating()) {
            mTkFingerprintManager.startAuthenticate();
        } else {
            if (!fingerEventIntercept.onInterceptReadyFingerAuthEvent()) {
                mDefEventProcessor.onReadyFingerAuthEvent();
            }
        }
    }

    @Override
    public void cancelAuthFingerprint() {
        if (mTkFingerprintManager != null) {
            mTkFingerprintManager.notifyAuthenticationCancelled();
        }
    }

    /**
     * Writing an empty value makes getLocalFingerprintIds return null, so isOpenFingerprintAuth
     * and isFingerprintChanged both become false.
     */
    @Override
    public void clearLocalAuthFingerprintIds() {
        try {
            //清空本地存储的指纹ids
            JSONObject json = new JSONObject();
            json.put("key", "localFingerprintIds");
            json.put("value", "");
            json.put("isEncrypt", "0");
            TkPluginMsgHelper.getInstance().call(50042, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
