/*
 * Reads the whole body into memory and decodes it with BitmapFactory. When a limit is set, it
 * first decodes only the image bounds to choose a power-of-two sample size, then decodes again at
 * that size.
 */
package com.evtanix.lib.http.convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 应答体解码为图片；给出最大宽高时按比例缩小采样，0 表示不限制
 */
public class BitmapConvert implements Converter<Bitmap> {

    public final int mMaxWidth;
    public final int mMaxHeight;

    public BitmapConvert() {
        this(0, 0);
    }

    public BitmapConvert(int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    @Override
    public Bitmap convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        byte[] data = body.bytes();
        // When both limits are zero or below, no scaling is done; a limit of zero or below on only
        // one side just ignores that side.
        if (mMaxWidth <= 0 && mMaxHeight <= 0) {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // The sample size doubles while one more halving would still leave a limited side at or
        // above its limit. For example, with width 1000 and max width 300: 1000/2=500 is at least
        // 300, giving 2; 1000/4=250 is below 300, which stops the loop, so the decoded width is
        // about 500.
        while ((mMaxWidth > 0 && options.outWidth / (sampleSize * 2) >= mMaxWidth)
                || (mMaxHeight > 0 && options.outHeight / (sampleSize * 2) >= mMaxHeight)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
