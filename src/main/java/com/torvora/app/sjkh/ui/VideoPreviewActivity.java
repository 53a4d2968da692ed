package com.torvora.app.sjkh.ui;

public class VideoPreviewActivity {
}
