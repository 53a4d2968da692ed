package com.torvora.app.sjkh.ui;

public class VideoActivity {
    public static String TAG_STATUS;
}
