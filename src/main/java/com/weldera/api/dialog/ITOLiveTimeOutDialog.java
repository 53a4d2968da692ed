package com.weldera.api.dialog;

public class ITOLiveTimeOutDialog {
    public boolean cancelable;
    public com.weldera.api.dialog.ITOOnDialogClickListener onDialogClickListener;
    public void dismiss() {
    }
    public void setCancelable(boolean p0) {
        this.cancelable = p0;
    }
    public void setOnDialogClickListener(com.weldera.api.dialog.ITOOnDialogClickListener p0) {
        this.onDialogClickListener = p0;
    }
    public void show(int p0) {
    }
}
