package com.wbtech.ums.common.dialog;

public class HexinTextDialog {
    public String title;
    public HexinTextDialog(com.wbtech.ums.activity.PointDetailActivity p0) {
    }
    public HexinTextDialog(com.wbtech.ums.activity.PointListActivity p0) {
    }
    public HexinTextDialog(android.app.Activity p0) {
    }
    public HexinTextDialog(android.content.Context p0) {
    }
    public void setTitle(String p0) {
        this.title = p0;
    }

    public static class DialogCancleEvent {
    }

    public static class DialogConfirmEvent {
    }
}
