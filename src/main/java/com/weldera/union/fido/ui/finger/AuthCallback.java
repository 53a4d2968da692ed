/*
 * Fingerprint authentication callback that turns each outcome into a numeric message on the
 * activity's callbackHandler and then finishes the activity. The cancelled flag is shared with the
 * cancel and change-login listeners, so once one of them has fired, later errors are not reported.
 * Success builds an identifier string from enrolled finger ids plus ANDROID_ID and hands it, with
 * the crypto object, to the registration or signing step chosen by fidoType.
 */
package com.weldera.union.fido.ui.finger;

import android.animation.ObjectAnimator;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.weldera.union.fido.bean.authenticator.command.RegisterResponse;
import com.weldera.union.fido.bean.authenticator.command.SignResponse;
import com.weldera.union.fido.bean.uafclient.OperationType;
import com.weldera.union.fido.util.FidoUtils;

import java.lang.reflect.Method;
import java.util.List;

public final class AuthCallback extends FingerprintManager.AuthenticationCallback {

    public FingerActivity activity;

    public AuthCallback(FingerActivity acitivty_){
        this.activity = acitivty_;
    }

    @Override
    public final void onAuthenticationError(int errMsgId, CharSequence errString) {
        FidoUtils.vibrate2(activity);
        // Hardware unavailable and cancelled map to 18, lockout to 19, and every other error id to
        // 17.
        int errorCode;
        switch (errMsgId){
        case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
        case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
            errorCode = 18;
            break;
        case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
            errorCode = 19;
            // Lockout also clears errorPending on the activity.
            activity.errorPending = false;
            break;
        default:
            errorCode = 17;
        }

        // Vibration has already happened, but an error arriving after cancellation sends nothing
        // and doesn't finish the activity again.
        if (activity.cancelled) {
            return;
        }

        activity.cancelled = true;
        activity.callbackHandler.sendEmptyMessage(errorCode);
        activity.finish();
    }

    @Override
    public final void onAuthenticationFailed() {
        FidoUtils.vibrate2(activity);
        activity.userScanTextView.setText("再试一次");
        activity.authTitleView.setVisibility(View.VISIBLE);
        activity.userScanTextView.setVisibility(View.VISIBLE);
        activity.titleTopView.setVisibility(View.INVISIBLE);
        ++activity.retryCount;
        // The third failed attempt cancels, stops listening and reports 24; the shake animation
        // and the rest of this method still run afterwards.
        if(activity.retryCount == 3){
        	activity.cancelled = true;
            activity.stopListening();
            activity.callbackHandler.sendEmptyMessage(24);
            activity.finish();
        }
        // 提示语抖动动画效果
        float translationX = activity.userScanTextView.getTranslationX();
        // Keyframes in pixels, starting from the current offset and played evenly over 500 ms,
        // make the prompt shake.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(activity.userScanTextView, "translationX",
                translationX, 50, -100, 80, -60, -40, 10, 8, -3, 3);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        objectAnimator.setInterpolator(linearInterpolator);
        objectAnimator.setDuration(500);
        objectAnimator.start();

        // 交易认证失败时显示切换登录方式布局
        if (activity.fidoType.equals(OperationType.Auth.name())) {
            // Needs at least two extensions on signCommand; when the second one's data is
            // "transaction", the switch-login controls are shown.
            if ("transaction".equals(activity.signCommand.extensions.get(1).data)) {
                activity.changeLoginModeView.setVisibility(View.VISIBLE);
                activity.verticalLine.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Help prompts are ignored, so scanning continues with no UI change.
     */
    @Override
    public final void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
    }

    // 指纹认证成功
    @Override
    public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        Log.d("finger_log", "~~~~~~~~~~~~~~~~~~~~~~~~~onAuthenticationSucceeded");
        StringBuffer buffer = new StringBuffer();

        try {
            // Reflection reads each enrolled fingerprint's id, so ids 1 and 2 with ANDROID_ID
            // "abc" give "12abc". If reflection fails, the string holds only ANDROID_ID.
            Method getFmMethod = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints");
            Object fmItem = getFmMethod.invoke(activity.fingerprintManager);
            if(fmItem != null){
                Method getIdMethod = Class.forName("android.hardware.fingerprint.Fingerprint").getDeclaredMethod("getFingerId");
                int i = 0;
                while (i < ((List) fmItem).size()) {
                    buffer.append(getIdMethod.invoke(((List)fmItem).get(i)));
                    i++;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        buffer.append(androidId);

        FidoUtils.vibrate2(activity);
        Message message = Message.obtain();
        // 16 means success, with arg1 1 for registration or 2 for signing and the response in the
        // bundle; a null response turns it into 22. A fidoType that is neither still sends 16,
        // with arg1 0 and no data.
        message.what = 16;
        // 生成注册命令或认证命令
        if (activity.fidoType.equals(OperationType.Reg.name())) {
            RegisterResponse response = activity.doRegProcess(result.getCryptoObject(),
                    buffer.toString());
            if (response != null) {
                message.arg1 = 1;
                Bundle bundle = new Bundle();
                bundle.putSerializable("registerResponse", response);
                message.setData(bundle);
            }else{
                message.what = 22;
            }
        }
        if (activity.fidoType.equals(OperationType.Auth.name())) {
            SignResponse response = activity.doSignProcess(result.getCryptoObject(),
                    buffer.toString());
            if (response != null) {
                message.arg1 = 2;
                Bundle bundle = new Bundle();
                bundle.putSerializable("signResponse", response);
                message.setData(bundle);
            }else{
                message.what = 22;
            }
        }

        activity.callbackHandler.sendMessage(message);
        activity.finish();
    }
}
