package com.torvora.app.sjkh.popupwindow;

public class PassGuardPopupWindow {
    public PassGuardPopupWindow(android.content.Context p0, String p1, String p2) {
    }
    public void showAtLocation(android.view.View p0, int p1, int p2, int p3) {
    }
}
