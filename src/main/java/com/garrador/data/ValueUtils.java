package com.garrador.data;

public class ValueUtils {
    public static Object getActions() {
        return null;
    }
    public static int getActiveMovementScale() {
        return 0;
    }
    public static int getCurProcessMaxNum() {
        return 0;
    }
    public static int getFrameScale() {
        return 0;
    }
    public static int getMaxEyeDis() {
        return 0;
    }
    public static Object getMaxImgNum() {
        return null;
    }
    public static Object getMultiFaceNum() {
        return null;
    }
    public static Object getNoFaceNum() {
        return null;
    }
    public static int getProcessMaxFrames() {
        return 0;
    }
    public static Object getSelectActionsNum() {
        return null;
    }
    public static Object getSingleActionDectTime() {
        return null;
    }
    public static Object getThresholdFacesNum() {
        return null;
    }
    public static int getUnActiveMovementScale() {
        return 0;
    }
    public static Object getWaterPositions() {
        return null;
    }
    public static Object getWaterTitle() {
        return null;
    }
    public static boolean isAddRectable() {
        return false;
    }
    public static boolean isDistingguishReason() {
        return false;
    }
    public static boolean isMultiFaceInterrupted() {
        return false;
    }
    public static boolean isNeedCheck() {
        return false;
    }
    public static boolean isNeedGuide() {
        return false;
    }
    public static boolean isNoFaceInterrupted() {
        return false;
    }
    public static boolean isPgpSaveSdcard() {
        return false;
    }
    public static boolean isRandomable() {
        return false;
    }
    public static boolean isWaterable() {
        return false;
    }
}
