/*
 * Holds the liveness-detection settings in one static Bundle, with typed getters that each return
 * a fixed default when their key is absent. setSettings replaces the whole Bundle, so a key left
 * out of a later call goes back to its default and does not keep the earlier value. Settings have
 * to be installed before the getters are read, or only the defaults are seen.
 */
package com.garrador.data;

import android.os.Bundle;

/**
 * 活体检测参数：调用方通过 comprehensive_set 传入，未传的项取默认值
 */
public class ValueUtils {

    /**
     * Starts empty, so every getter returns its default until setSettings is called; it is never
     * null.
     */
    private static Bundle sSettings = new Bundle();

    public static void setSettings(Bundle settings) {
        // A null argument resets the settings to an empty Bundle instead of storing null, which
        // keeps every getter from failing.
        sSettings = settings != null ? settings : new Bundle();
    }

    //动作序列，逗号分隔：0 注视，1 摇头，2 点头，3 左转，4 右转，7 张嘴，9 眨眼
    public static String getActions() {
        // Returned as raw text; StringUtils.stringToInts can parse it, and it turns the default
        // into {1, 2, 9, 7}.
        return sSettings.getString("actions", "1,2,9,7");
    }

    //选取的动作个数，-1 为全部
    public static String getSelectActionsNum() {
        // Read with getString, so a value stored under this key with putInt is not seen and the
        // default "-1" comes back.
        return sSettings.getString("selectActionsNum", "-1");
    }

    /**
     * As with every getter here, a value stored under the wrong type (for example the String
     * "false" for this key) is ignored and the default is returned.
     */
    public static boolean isRandomable() {
        return sSettings.getBoolean("isRandomable", true);
    }

    //单个动作进度条每一步的时长(ms)，共 1000 步
    public static int getSingleActionDectTime() {
        // With 1000 steps at the default of 10 ms, the progress bar of one action spans 10
        // seconds.
        return sSettings.getInt("singleActionDectTime", 10);
    }

    //缓存的人脸图片数
    public static int getMaxImgNum() {
        return sSettings.getInt("maxImgNum", 3);
    }

    public static int getNoFaceNum() {
        return sSettings.getInt("noFaceNum", 30);
    }

    public static int getMultiFaceNum() {
        return sSettings.getInt("multiFaceNum", 30);
    }

    public static boolean isNoFaceInterrupted() {
        return sSettings.getBoolean("isNoFaceInterrupted", true);
    }

    public static boolean isMultiFaceInterrupted() {
        return sSettings.getBoolean("isMultiFaceInterrupted", true);
    }

    //连续多少帧合格人脸后开始动作检测
    public static int getThresholdFacesNum() {
        return sSettings.getInt("thresholdFacesNum", 3);
    }

    public static int getProcessMaxFrames() {
        return sSettings.getInt("processMaxFrames", 100);
    }

    public static int getMaxEyeDis() {
        return sSettings.getInt("maxEyeDis", 80);
    }

    public static int getCurProcessMaxNum() {
        return sSettings.getInt("curProcessMaxNum", 100);
    }

    public static int getFrameScale() {
        return sSettings.getInt("frameScale", 1);
    }

    public static int getActiveMovementScale() {
        return sSettings.getInt("activeMovementScale", 1);
    }

    public static int getUnActiveMovementScale() {
        return sSettings.getInt("unActiveMovementScale", 1);
    }

    //失败原因是否细分(3D、颜色、连续性)
    public static boolean isDistingguishReason() {
        return sSettings.getBoolean("isDistingguishReason", false);
    }

    //通过后是否还需调用方复核
    public static boolean isNeedCheck() {
        return sSettings.getBoolean("isNeedCheck", false);
    }

    public static boolean isNeedGuide() {
        return sSettings.getBoolean("isNeedGuide", true);
    }

    public static boolean isAddRectable() {
        return sSettings.getBoolean("isAddRectable", false);
    }

    public static boolean isPgpSaveSdcard() {
        return sSettings.getBoolean("isPgpSaveSdcard", false);
    }

    public static boolean isWaterable() {
        return sSettings.getBoolean("isWaterable", false);
    }

    public static String getWaterTitle() {
        // Defaults to the empty string, never null.
        return sSettings.getString("waterTitle", "");
    }

    //水印位置 "x,y"
    public static String getWaterPositions() {
        // Empty by default; StringUtils.stringToInts can turn the "x,y" text into the int array
        // that FileUtils.addWatermark takes as its position.
        return sSettings.getString("waterPositions", "");
    }
}
