/*
 * Wraps the platform FingerprintManager in a lazily built shared instance that starts fingerprint
 * authentication, passes the system callbacks on to one registered IFingerprintResultListener, and
 * restarts the scan after a failed match. A start call prepares a reusable CancellationSignal and
 * AuthenticationCallback, sets the state to AUTHENTICATING and calls authenticate. Each system
 * callback sets the state back to NONE before it notifies the listener. Failed matches are counted
 * in mFailedTimes, and that count drives a cancel-and-restart posted on a main-thread handler.
 * cancelAuthenticate drops the signal so the next start builds a fresh one, and onDestroy releases
 * everything the instance holds.
 */
package com.jalvirex.framework.support.fingerprint.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.util.Log;

import java.lang.reflect.Method;
import java.util.List;

@TargetApi(23)
public class TkFingerprintManager {

    /**
     * Values held in mState; only AUTHENTICATING is tested by isAuthenticating, and
     * cancelAuthenticate tests for CANCEL.
     */
    public static final int NONE = 0;
    public static final int CANCEL = 1;
    public static final int AUTHENTICATING = 2;

    /**
     * Shared instance, built on the first getInstance call.
     */
    public static TkFingerprintManager tkFingerprintManager;

    public int mState = NONE;
    /**
     * Consecutive failed matches. The public startAuthenticate and a successful match reset it to
     * zero; the retry path does not.
     */
    public int mFailedTimes = 0;
    /**
     * Computed once in the constructor and not refreshed afterwards.
     */
    public boolean isSupport = false;

    public Handler mHandler;

    public FingerprintManager mFingerprintManager;
    public CryptoObjectCreator mCryptoObjectCreator;
    public CancellationSignal mCancellationSignal;
    public FingerprintManager.AuthenticationCallback mAuthCallback;
    public IFingerprintResultListener mFpResultListener;

    public TkFingerprintManager() {
        // Bound to the main looper, so the delayed retry runs on the main thread whatever thread
        // reported the failure.
        mHandler = new Handler(Looper.getMainLooper());

        mFingerprintManager = getFingerprintManager();
        // The null check comes first so the hardware query is never made on a missing manager.
        isSupport = mFingerprintManager != null && isHardwareDetected();
        Log.d("fingerprint isSupport: " + isSupport);

        // If building the creator throws, the error is only printed and mCryptoObjectCreator stays
        // null.
        initCryptoObject();
    }

    /**
     * Returns the cached manager if there is one. Otherwise it looks the service up through the
     * initializer's context, and any Throwable during the lookup yields null.
     */
    private FingerprintManager getFingerprintManager() {
        if (mFingerprintManager != null) {
            return mFingerprintManager;
        }

        FingerprintManager fpManager = null;

        try {
            Context context = JalvirexInitializer.getInstance().getContext();
            fpManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        } catch (Throwable e) {
            Log.d("have not class FingerprintManager");
        }

        return fpManager;
    }

    public static TkFingerprintManager getInstance() {
        if (tkFingerprintManager == null) {
            // The second null check inside the class lock stops two threads that both saw null
            // from each building an instance.
            synchronized (TkFingerprintManager.class) {
                if (tkFingerprintManager == null) {
                    tkFingerprintManager = new TkFingerprintManager();
                }
            }
        }

        return tkFingerprintManager;
    }

    private void initCryptoObject() {
        try {
            // The prepared-data callback is empty, so the crypto object is only obtained through
            // getCryptoObject when authentication starts.
            mCryptoObjectCreator = new CryptoObjectCreator(new CryptoObjectCreator.ICryptoObjectCreateListener() {
                @Override
                public void onDataPrepared(FingerprintManager.CryptoObject cryptoObject) {

                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void notifyAuthenticationError(int errId, CharSequence err) {
        Log.d("onAuthenticationError, errId:" + errId + ", err:" + err + ", retry after 30 seconds");
        if (mFpResultListener != null) {
            mFpResultListener.onAuthenticateError(errId, err);
        }
    }

    private void notifyAuthenticationFailed() {
        if (mFpResultListener != null) {
            mFpResultListener.onAuthenticateFailed(mFailedTimes);
        }
    }

    private void notifyAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Log.d("onAuthenticationError, helpMsgId:" + helpMsgId + ", helpString:" + helpString);
        if (mFpResultListener != null) {
            mFpResultListener.onAuthenticationHelp(helpMsgId, helpString);
        }
    }

    private void notifyAuthenticationSucceeded() {
        Log.d("onAuthenticationSucceeded");
        // The count is cleared before the listener runs, so a later failure counts again from 1.
        mFailedTimes = 0;
        if (mFpResultListener != null) {
            mFpResultListener.onAuthenticateSuccess();
        }
    }

    private void notifyStartAuthenticateResult(boolean success, String msg) {
        if (success) {
            Log.d("start authenticate...");
            if (mFpResultListener != null) {
                mFpResultListener.onStartAuthenticateResult(true);
            }
        } else {
            Log.d("startListening, Exception" + msg);
            if (mFpResultListener != null) {
                mFpResultListener.onStartAuthenticateResult(false);
            }
        }
    }

    /**
     * Failures one to five each cancel the running session and schedule a restart 300 ms later.
     * From the sixth consecutive failure on, the method returns early: nothing is cancelled and
     * nothing is scheduled.
     */
    private void onFailedRetry() {
        mFailedTimes++;
        Log.d("on failed retry time " + mFailedTimes);

        if (mFailedTimes > 5) {
            Log.d("on failed retry time more than 5 times");
            return;
        }

        // Cancelling first drops the old signal, so prepareData creates a fresh one for the
        // restart.
        cancelAuthenticate();
        // Removing any pending restart first means quick successive failures leave only one
        // restart queued.
        mHandler.removeCallbacks(mFailedRetryRunnable);
        mHandler.postDelayed(mFailedRetryRunnable, 300);
    }

    public Runnable mFailedRetryRunnable = new Runnable() {
        @Override
        public void run() {
            // Calls the private overload, which leaves mFailedTimes untouched so the count keeps
            // rising across automatic restarts.
            startAuthenticate(mCryptoObjectCreator.getCryptoObject());
        }
    };

    /**
     * Both objects are created only when absent and then reused. The signal is absent after each
     * cancel, so every session after a cancel gets a new one.
     */
    private void prepareData() {
        // 这个信号对象是用于可以从外面取消指纹的
        if (mCancellationSignal == null) {
            mCancellationSignal = new CancellationSignal();
        }

        if (mAuthCallback == null) {
            mAuthCallback = new FingerprintManager.AuthenticationCallback() {

                /**
                 * 错误回调
                 */
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    mState = NONE;
                    notifyAuthenticationError(errMsgId, errString);
                    Log.d("AuthCallback:onAuthenticationError:errMsgId:" + errMsgId + ",errString:" + errString);
                }

                /**
                 * 识别失败回调，失败后会延时重新开始识别
                 */
                @Override
                public void onAuthenticationFailed() {
                    mState = NONE;
                    // The retry runs before the listener is notified, so the listener sees the
                    // already incremented count, for example 1 on the first failure.
                    onFailedRetry();

                    notifyAuthenticationFailed();
                    Log.d("AuthCallback:onAuthenticationFailed!");
                }

                /**
                 * 识别帮助信息回调方法，即系统给出的提示
                 */
                @Override
                public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                    mState = NONE;

                    notifyAuthenticationHelp(helpMsgId, helpString);
                    Log.d("AuthCallback:onAuthenticationHelp:helpMsgId:" + helpMsgId + ",helpString:" + helpString);
                }

                /**
                 * 识别成功回调
                 */
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    mState = NONE;

                    notifyAuthenticationSucceeded();
                    Log.d("AuthCallback:onAuthenticationSucceeded!");
                }
            };
        }
    }

    /**
     * 取消指纹回调监听
     */
    public void cancelAuthenticate() {
        // Checking the state makes a second cancel in a row do nothing. The signal is set to null
        // because a cancelled CancellationSignal stays cancelled and cannot start another session.
        if (mCancellationSignal != null && mState != CANCEL) {
            Log.d("cancelAuthenticate...");
            mState = CANCEL;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /**
     * 获取系统当前注册过的指纹ID
     *
     * @return 多个ID用"|"来分割,返回结果示例如下：1|3|5|
     */
    public String getSysFingerprintIds() {
        // Stays empty when nothing is enrolled, when the list is null, or when any reflective step
        // throws, including invoking on a null manager.
        String ids = "";

        if (mFingerprintManager == null) {
            mFingerprintManager = getFingerprintManager();
        }

        try {
            // Reads the enrolled fingerprints through reflection and appends getFingerId of each
            // non-null entry followed by "|". Enrolled IDs 1, 3 and 5 give "1|3|5|", and null
            // entries are skipped.
            Method getEnrolledFingerprints = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints");
            Object result = getEnrolledFingerprints.invoke(mFingerprintManager);
            if (result != null) {
                Class<?> clazz = Class.forName("android.hardware.fingerprint.Fingerprint");
                Method getFingerId = clazz.getDeclaredMethod("getFingerId");

                StringBuilder builder = new StringBuilder();
                int size = ((List) result).size();
                for (int i = 0; i < size; i++) {
                    Object item = ((List) result).get(i);
                    if (item != null) {
                        builder.append(((Integer) getFingerId.invoke(item)).intValue());
                        builder.append("|");
                    }
                }
                ids = builder.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ids;
    }

    public boolean isAuthenticating() {
        return mState == AUTHENTICATING;
    }

    /**
     * Returns false rather than throwing when the manager is null or the query fails.
     */
    public boolean isHardwareDetected() {
        try {
            return mFingerprintManager.isHardwareDetected();
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Same fallback as isHardwareDetected: a null manager or a failing call gives false.
     */
    public boolean isHasEnrolledFingerprints() {
        try {
            return mFingerprintManager.hasEnrolledFingerprints();
        } catch (Throwable e) {
        }
        return false;
    }

    public boolean isSupport() {
        return isSupport;
    }

    /**
     * Unlike cancelAuthenticate, this also tells the listener that the cancellation happened.
     */
    public void notifyAuthenticationCancelled() {
        cancelAuthenticate();
        if (mFpResultListener != null) {
            mFpResultListener.onAuthenticateCancelled();
        }
    }

    /**
     * Cancels and removes any queued retry before the handler is released, so a pending restart
     * cannot fire after teardown.
     */
    public void onDestroy() {
        cancelAuthenticate();

        // 移除尚未执行的重试任务
        if (mHandler != null) {
            mHandler.removeCallbacks(mFailedRetryRunnable);
        }
        mHandler = null;
        mFailedTimes = 0;

        mFpResultListener = null;
        mAuthCallback = null;
        mCancellationSignal = null;
        mFingerprintManager = null;

        if (mCryptoObjectCreator != null) {
            mCryptoObjectCreator.onDestroy();
            mCryptoObjectCreator = null;
        }
    }

    public void setFingerprintResultListener(IFingerprintResultListener listener) {
        mFpResultListener = listener;
    }

    /**
     * 识别指纹
     */
    public void startAuthenticate() {
        // An externally started session begins its failure count from zero.
        mFailedTimes = 0;
        startAuthenticate(mCryptoObjectCreator.getCryptoObject());
    }

    /**
     * 识别指纹
     *
     * @param cryptoObject 表示要执行加密操作，若传入null，表示不加密
     */
    private void startAuthenticate(FingerprintManager.CryptoObject cryptoObject) {
        prepareData();
        // The state is set before authenticate is called, so isAuthenticating reports true from
        // this point on.
        mState = AUTHENTICATING;

        try {
            mFingerprintManager.authenticate(cryptoObject, mCancellationSignal, 0, mAuthCallback, null);
            notifyStartAuthenticateResult(true, "");
        } catch (SecurityException e) {
            // If authenticating with the crypto object throws SecurityException, the method tries
            // once more with no crypto object. Any failure of that second attempt reports false to
            // the listener.
            try {
                mFingerprintManager.authenticate(null, mCancellationSignal, 0, mAuthCallback, null);
                notifyStartAuthenticateResult(true, "");
            } catch (SecurityException e2) {
                e2.printStackTrace();
                notifyStartAuthenticateResult(false, "");
            } catch (Throwable e2) {
                notifyStartAuthenticateResult(false, "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            notifyStartAuthenticateResult(false, "");
        }
    }

    /**
     * Receives results from this manager. onAuthenticateFailed gets the running failure count,
     * which is reset by a success or by a new public start.
     */
    public interface IFingerprintResultListener {

        /**
         * 启动指纹识别结果回调
         * @param result true——启动成功  false——启动失败
         */
        void onStartAuthenticateResult(boolean result);

        /**
         * 指纹识别错误回调
         * @param errMsgId    错误ID
         * @param errorString 错误提示语
         */
        void onAuthenticateError(int errMsgId, CharSequence errorString);

        /**
         * 指纹识别失败回调(每次识别错误都回调此函数)
         * @param times 连续失败次数
         */
        void onAuthenticateFailed(int times);

        /**
         * 帮助信息回调
         */
        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        /**
         * 用户主动取消认证
         */
        void onAuthenticateCancelled();

        /**
         * 指纹识别成功回调
         */
        void onAuthenticateSuccess();

    }

}
