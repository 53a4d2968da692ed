package com.obrito.module.video;

public class RecordResultCallback {
    public void onCancel() {
    }
    public void onResult(String p0) {
    }
}
