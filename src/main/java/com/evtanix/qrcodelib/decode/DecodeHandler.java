/*
 * Runs on the decode thread's Looper. Each MSG_DECODE message holds one preview frame with its
 * width and height, and is turned into a single ZXing decode attempt whose outcome is reported
 * back to the scan view either way. MSG_QUIT stops that Looper.
 */
package com.evtanix.qrcodelib.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.qrcodelib.view.QRCodeScanView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * 在解码线程上解一帧预览数据，结果交回扫码预览
 */
public final class DecodeHandler extends Handler {

    public static final int MSG_DECODE = 1;
    public static final int MSG_QUIT = 2;

    private final QRCodeScanView scanView;
    private final MultiFormatReader multiFormatReader;

    public DecodeHandler(QRCodeScanView scanView, Map<DecodeHintType, Object> hints) {
        this.scanView = scanView;
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == MSG_DECODE) {
            // arg1 and arg2 carry the preview width and height that QRCodeScanView.onPreviewFrame
            // put into the message.
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == MSG_QUIT) {
            // Quits the Looper of the thread running this handler, which ends the decode thread's
            // loop.
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        try {
            // Uses the whole frame as the crop area (left 0, top 0, full width and height),
            // without a horizontal flip.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height,
                    false);
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // 这一帧没有可识别的码
        } finally {
            // Resets the reader after each attempt, success or not, so state from this frame does
            // not carry into the next.
            multiFormatReader.reset();
        }
        if (rawResult != null) {
            scanView.onDecodeSucceeded(rawResult);
        } else {
            // Each frame yields exactly one callback, which is what keeps QRCodeScanView asking
            // for the next frame.
            scanView.onDecodeFailed();
        }
    }
}
