/*
 * Asks the system media scanner to index one file under a given MIME type so that it enters the
 * media store; no completion callback is registered.
 */
package com.garrador.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * 通知媒体库扫描新保存的图片
 */
public class MediaScanner {

    private final Context mContext;

    public MediaScanner(Context context) {
        mContext = context;
    }

    public void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{mimeType}, null);
    }
}
