package com.android.jalvirex.framework.download;

public class DownloadListener {
}
