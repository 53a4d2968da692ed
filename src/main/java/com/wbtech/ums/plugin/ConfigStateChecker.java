/*
 * Holds a process-wide flag, false by default, that chooses which of two callbacks check runs;
 * BuildTypeChecker sets it to the inverse of the release flag.
 */
package com.wbtech.ums.plugin;

public class ConfigStateChecker {

    public static boolean mIsPointState = false;

    public static void check(IConfigStateChecker checker) {
        if (mIsPointState) {
            checker.onPointState();
        } else {
            checker.onNormalState();
        }
    }

    public static boolean isPointState() {
        return mIsPointState;
    }

    public static void setIsPointState(boolean isPointState) {
        ConfigStateChecker.mIsPointState = isPointState;
    }
}
