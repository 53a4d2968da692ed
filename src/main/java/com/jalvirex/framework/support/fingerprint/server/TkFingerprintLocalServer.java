/*
 * Adds per-business opening of fingerprint authentication on top of the auth server, keeping ids
 * under a business tag instead of the shared key. openFingerprint follows the parent's flow but
 * checks hardware support first, skips the change check, marks the listener LOCAL_OPEN and hands
 * it the tag. On success the listener writes the ids under that tag. closeFingerprint cancels any
 * running authentication and then writes an empty value under the tag, and isHasOpenFingerprint
 * reads that value back.
 */
package com.jalvirex.framework.support.fingerprint.server;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.android.jalvirex.framework.util.Log;
import com.jalvirex.framework.support.message.TkPluginMsgHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指纹本地开通及安全调用
 */
public class TkFingerprintLocalServer extends TkFingerprintAuthServer implements IFingerprintOpenServer{

    //业务标识，用以区分使用业务方
    public String mBusinessTag;

    /**
     * The super constructor runs first, so the manager and the default processor exist before the
     * tag is set.
     */
    public TkFingerprintLocalServer(String businessTag, FragmentActivity fragmentActi) {
        super(fragmentActi);
        resetBusinessTag(businessTag);
    }

    public void resetBusinessTag(String businessTag) {
         // A null or empty tag becomes "SysFingerprintServe", so a tag set through this method is
         // never empty.
         mBusinessTag = TextUtils.isEmpty(businessTag) ? "SysFingerprintServe" : businessTag;
    }

    public String getBusinessTag() {
        return mBusinessTag;
    }

    @Override
    public boolean isHasOpenFingerprint() {
        // Opened means a non-empty value is stored under this server's tag.
        return !TextUtils.isEmpty(getOpenFingerprintIds());
    }

    /**
     * Same read as getLocalFingerprintIds but keyed by the business tag; it returns null on a
     * missing value, an empty value or any failure.
     */
    private String getOpenFingerprintIds() {
        try {
            JSONObject json = new JSONObject();
            json.put("key", mBusinessTag);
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
    public void closeFingerprint() {
        // Authentication is cancelled before the stored value is cleared.
        cancelAuthFingerprint();
        try {
            JSONObject json = new JSONObject();
            json.put("key", mBusinessTag);
            json.put("value", "");
            json.put("isEncrypt", "0");
            TkPluginMsgHelper.getInstance().call(50042, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openFingerprint(FingerprintOpenResultListener fingerprintListener) {
        openFingerprint(fingerprintListener,null);
    }

    @Override
    public void openFingerprint(FingerprintOpenResultListener openResultListener,
                                IFingerEventIntercept fingerEventIntercept) {
        //1、判断是否提供事件自处理实现
        if (fingerEventIntercept == null) fingerEventIntercept = new DefFingerEventIntercept();
        //2、设置指纹事件拦截器到结果回调监听中
        openResultListener.setFingerEventIntercept(fingerEventIntercept);
        //3、设置默认事件处理器到结果回调监听中
        openResultListener.setDefFingerEventProcessor(mDefEventProcessor);

        // Unsupported hardware is only logged; unlike missing enrollment, neither the interceptor
        // nor the default processor is notified.
        if (!isHardwareSupported()) {
            Log.d("[指纹识别]-设备不支持指纹识别！");
            return;
        }

        //4、判断手机是否已录入指纹
        if (!isHasEnrolledFingerprints()) {
            //手机设置中未录入指纹时的提示处理事件，使用者未拦截时由默认处理器处理
            if (!fingerEventIntercept.onInterceptAddFingerEvent()) {
                mDefEventProcessor.onAddFingerEvent();
            }
            return;
        }
        //5、执行指纹开通认证
        openResultListener.init(this);
        openResultListener.setBusinessType(BusinessType.LOCAL_OPEN);
        // The tag is set on the listener before it is installed, so its success path writes under
        // the same key that getOpenFingerprintIds reads.
        openResultListener.setBusinessTag(mBusinessTag);
        mTkFingerprintManager.setFingerprintResultListener(openResultListener);
        // If authentication is already running, only the listener is swapped and the ready prompt
        // is shown again.
        if (!mTkFingerprintManager.isAuthenticating()) {//判断指纹认证是否已经启动
            mTkFingerprintManager.startAuthenticate();
        } else {
            if (!fingerEventIntercept.onInterceptReadyFingerAuthEvent()) {
                mDefEventProcessor.onReadyFingerAuthEvent();
            }
        }
    }
}
