/*
 * Interceptor that acts only on the inner activity router URI. It adds an activity flag and a
 * slide-up transition pair to the bundle, and a request code when the eq_param RuntimeParam has
 * value type 97. Every request then continues down the chain.
 */
package com.evtanix.android.framework.router.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.framework.ui.R;
import com.evtanix.router.core.UriCallBack;

import unnamed.FieldBundle;
import unnamed.HXLog;
import unnamed.RuntimeParam;
import unnamed.UriInterceptor;

public class HXActivityInterceptor implements UriInterceptor {

    public static final String TAG = "UriInterceptor";
    public static final int DEFAULT_REQUEST_CODE_HQLOGIN_BHA = 6;

    @Override
    public void intercept(@NonNull FieldBundle fieldBundle, @NonNull UriCallBack uriCallBack) {
        HXLog.logTagged(TAG, "page router intercept by HXActivityInterceptor");
        if (TextUtils.equals("client://inner.activity.router", fieldBundle.schemeHost())) {
            // 添加activity flag
            int flag = 262144;
            fieldBundle.putField("com.evtanix.router.activity.flags", flag);

            // 默认设置 request code
            RuntimeParam runtimeParam = fieldBundle.getField(RuntimeParam.class, "com.evtanix.router.frame.eq_param");
            // A non-Integer value falls back to request code 6, so a value-type-97 param always
            // leaves a request code field.
            if (runtimeParam != null && runtimeParam.getValueType() == 97) {
                // 如果传入的不是 Integer 形式的 request Code，那么使用默认值
                int requestCode = runtimeParam.getValue() instanceof Integer ? (int) runtimeParam.getValue() : DEFAULT_REQUEST_CODE_HQLOGIN_BHA;   // 默认的 requestCode
                fieldBundle.putField("com.evtanix.router.activity.request_code", requestCode);
            }

            // 默认设置转场动画
            fieldBundle.putField("com.evtanix.router.activity.animation", new int[]{R.anim.slide_in_up,  R.anim.slide_in_stay});
        }
        // Called for matching and non-matching URIs alike, so this interceptor never stops a
        // request.
        uriCallBack.onNext();
    }
}
