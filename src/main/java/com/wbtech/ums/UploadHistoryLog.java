package com.wbtech.ums;

public class UploadHistoryLog {
    public UploadHistoryLog(android.content.Context p0) {
    }
}
