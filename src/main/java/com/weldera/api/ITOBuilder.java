/*
 * Hands settings to the liveness and OCR screens through static fields: each start call stores its
 * config before launching, and the launched screen reads it back through the getters. The face
 * images and the face result are also static, shared by the whole process and overwritten by each
 * run.
 */
package com.weldera.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weldera.api.config.ITOCwLiveConfig;
import com.weldera.api.config.ITOCwOcrConfig;

/**
 * 活体检测与证件识别的入口：保存本次配置并打开对应界面，界面通过 getCwLiveConfig/getCwOcrConfig 取配置
 */
public class ITOBuilder {
    /** 本次活体检测的最佳人脸图片 */
    public static byte[] bestFace;
    /** 本次活体检测裁剪后的最佳人脸图片 */
    public static byte[] clipedBestFace;

    /**
     * The last config stays here until the next start call replaces it; nothing clears it.
     */
    private static ITOCwLiveConfig sLiveConfig;
    private static ITOCwOcrConfig sOcrConfig;
    private static int sFaceResult;

    public static ITOCwLiveConfig getCwLiveConfig() {
        return sLiveConfig;
    }

    public static ITOCwOcrConfig getCwOcrConfig() {
        return sOcrConfig;
    }

    /**
     * 打开活体检测界面
     *
     * @param activityClazz 检测界面，为 null 时用 ITOLiveActivity
     */
    public static void startLiveActivty(Context context, ITOCwLiveConfig config, Class activityClazz) {
        sLiveConfig = config;
        // A null class falls back to ITOLiveActivity.
        Intent intent = new Intent(context, activityClazz == null ? ITOLiveActivity.class : activityClazz);
        // Starting an activity from a non-Activity context needs NEW_TASK, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 打开证件拍摄识别界面
     */
    public static void startOcrActivity(Context context, ITOCwOcrConfig config) {
        sOcrConfig = config;
        Intent intent = new Intent(context, ITOMacaoOcrCameraActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 记录本次人脸比对结果(服务端返回的结果码)
     */
    public static void setFaceResult(Context context, int result) {
        // Overwrites the previous result; it is 0 until the first call.
        sFaceResult = result;
    }

    public static int getFaceResult() {
        return sFaceResult;
    }
}
