package com.wbtech.ums.component;

public class ComponentHelper {
    public static void closeFloatButton() {
    }
    public static void initFloatCover(android.app.Activity p0) {
    }
    public static boolean isShowFloatBall() {
        return false;
    }
    public static void showAuthDialog(com.wbtech.ums.activity.PointListActivity p0, com.wbtech.ums.component.ComponentHelper.OnAuthDialogClickListener p1) {
    }
    public static void showEditPointDialog(android.view.View p0, String p1) {
    }
    public static boolean showFloatButton(android.app.Activity p0) {
        return false;
    }
    public static void showTips(android.view.View p0, String p1) {
    }

    public static class OnAuthDialogClickListener {
    }
}
