package com.wbtech.ums.common.view;

public class BoundDrawable {
    public BoundDrawable(android.view.View p0, int p1) {
    }
    public void setBackground(android.view.View p0, com.wbtech.ums.common.view.BoundDrawable p1) {
    }
}
