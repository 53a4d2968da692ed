/*
 * Controls a login verification request with a shared in-progress flag and a stored timestamp.
 * isVerifyNeeded reads a function flag and returns true only when it equals 10000; isVerifyExpired
 * compares the saved success time with a five-hour interval. loginVerify sends the request from a
 * configured URL unless one is already running, records the time on success and clears the flag on
 * both success and error.
 */
package com.evtanix.android.component.dstx.verify;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.app.FunctionManager;
import com.evtanix.lib.http.callback.StringCallback;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.Logger2;
import unnamed.SharedPrefUtils;

/**
 * 分时大石头登录验证
 */
public class FenshiDstxVerify {
    public static final String TAG = "dstx";
    /**
     * 5 * 60 * 60 * 1000 = 18,000,000 ms, five hours; the product fits in int before widening to
     * long.
     */
    public static final long VERIFY_INTERVAL_MS = 5 * 60 * 60 * 1000;
    /**
     * Static, so one flag covers every caller in the process.
     */
    public static AtomicBoolean verifying = new AtomicBoolean(false);

    public static AtomicBoolean getVerifying() {
        return verifying;
    }

    public static boolean isVerifyNeeded() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // A missing FunctionManager counts as not needed.
        return functionManager != null && functionManager
                .getInt("is_fenshi_dstx_need_verify", 0) == 10000;
    }

    public static boolean isVerifyExpired() {
        long lastVerifyTime = SharedPrefUtils.getDefaultLong("_sp_hexin_hangqing",
                "sp_fenshi_dstx_verify_time");
        // Expired once at least VERIFY_INTERVAL_MS has passed since the last saved success.
        return System.currentTimeMillis() - lastVerifyTime >= VERIFY_INTERVAL_MS;
    }

    public static void loginVerify(@NonNull Context context) {
        // Returns at once while a request started earlier has not yet reported back.
        if (verifying.get()) {
            return;
        }
        verifying.set(true);
        // Trailing or leading whitespace in the configured URL is removed before sending.
        String url = context.getString(R.string.fenshi_dstx_verify).trim();
        Logger2.info(TAG, "loginVerify: send verify request.");
        HttpRequestFactory
                .newRequest(url)
                .execute(
                        new StringCallback() {
                            @Override
                            public void onError(HttpResponse<String> response) {
                                Logger2.error(TAG, "loginVerify: failed");
                                // No time is saved on failure, so isVerifyExpired stays true and a
                                // later call can try again.
                                verifying.set(false);
                            }

                            @Override
                            public void onSuccess(HttpResponse<String> response) {
                                Logger2.info(TAG, "loginVerify: succeed");
                                // Same preference file and key that isVerifyExpired reads.
                                SharedPrefUtils.saveDefaultLong("_sp_hexin_hangqing",
                                        "sp_fenshi_dstx_verify_time", System.currentTimeMillis());
                                verifying.set(false);
                            }
                        });
    }
}
