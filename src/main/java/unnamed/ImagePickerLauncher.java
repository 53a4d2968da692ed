/*
 * Resolves an Activity, registers the result listener, then opens the picker; the listener is set
 * first so it is in place before any result can arrive.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * 打开系统相册选一张图；选中的图交给 QrCodeManager 识别二维码
 */
public class ImagePickerLauncher {

    public static void open(Context context) {
        // A context that is not an Activity falls back to
        // IntentAppInstallChecker.getCurrentActivity(); if that is also null, the call does
        // nothing.
        Activity activity = context instanceof Activity ? (Activity) context
                : IntentAppInstallChecker.getCurrentActivity();
        if (activity == null) {
            return;
        }
        // 选图结果经 Hexin.onActivityResult 交给 LoginResultHandler
        LoginResultHandler.getInstance().setListener(new LoginResultHandler.ImageListener() {
            @Override
            public void onNotifyImageReceivedFail() {
                // 未选图，不做处理
            }

            @Override
            public void onNotifyImageReceivedSuccess(String result) {
                QrCodeManager.getInstance().analyzeImage(result);
            }
        });
        LoginResultHandler.getInstance().openImagePicker(activity);
    }
}
