package com.evtanix.lib.http.callback;

import android.graphics.Bitmap;

import com.evtanix.lib.http.convert.BitmapConvert;

import okhttp3.Response;

/**
 * 应答为图片的回调，按最大宽高缩小采样
 */
public abstract class BitmapCallback extends AbsCallback<Bitmap> {

    public final BitmapConvert mConvert;

    public BitmapCallback(int maxWidth, int maxHeight) {
        mConvert = new BitmapConvert(maxWidth, maxHeight);
    }

    @Override
    public Bitmap convertResponse(Response response) throws Throwable {
        return mConvert.convertResponse(response);
    }
}
