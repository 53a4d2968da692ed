package com.wbtech.ums.common.dialog;

public class HexinListDialog {
    public String title;
    public HexinListDialog(com.wbtech.ums.activity.PointDetailActivity p0) {
    }
    public HexinListDialog(android.content.Context p0) {
    }
    public void setTitle(String p0) {
        this.title = p0;
    }
}
