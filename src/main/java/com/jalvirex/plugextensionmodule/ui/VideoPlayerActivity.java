package com.jalvirex.plugextensionmodule.ui;

public class VideoPlayerActivity {
}
