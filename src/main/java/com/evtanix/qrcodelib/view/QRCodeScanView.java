/*
 * Shows the camera preview on this surface and feeds frames to a decode thread one at a time. A
 * one-shot preview callback delivers a frame, and DecodeHandler decodes it on its own thread. A
 * failure posts back to the main thread to request the next frame, while a success hands the text
 * and format to QrCodeManager and stops asking. Surface creation opens the camera and starts the
 * thread; surface destruction quits the thread and releases the camera. A tap toggles the torch.
 */
package com.evtanix.qrcodelib.view;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evtanix.qrcodelib.decode.DecodeHandler;
import com.google.zxing.Result;

import java.io.IOException;

import unnamed.DebugLog3;
import unnamed.QRDecodeThread;
import unnamed.QrCodeManager;

/**
 * 扫码预览：打开摄像头预览，逐帧交给解码线程，识别到后把结果交给 QrCodeManager；轻点切换手电筒
 */
public class QRCodeScanView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String TAG = "QRCodeScanView";

    /**
     * 手电筒开关变化的监听
     */
    public interface TorchStatusChangeListener {
        void onTorchStatusChanged(boolean isOn);
    }

    private TorchStatusChangeListener torchStatusChangeListener;
    /**
     * Decode callbacks arrive on the decode thread; this handler moves their work onto the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private QRDecodeThread decodeThread;
    private boolean torchOn;

    public QRCodeScanView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public QRCodeScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setTorchStatusChangeListener(TorchStatusChangeListener listener) {
        this.torchStatusChangeListener = listener;
    }

    public void removeTorchStatusChangeListener() {
        this.torchStatusChangeListener = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera.open throws a RuntimeException when the camera is busy or not permitted, and
        // returns null when there is no back-facing camera; both cases end up as null here.
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            // 没有可用的摄像头
            DebugLog3.error(TAG, "camera not available");
            return;
        }
        // If setting the display fails, the error is only logged and the preview still starts.
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            DebugLog3.error(TAG, e.getMessage());
        }
        // Rotates only the displayed preview by 90 degrees; the frame data passed to the decoder
        // is not rotated by this call.
        camera.setDisplayOrientation(90);
        camera.startPreview();
        decodeThread = new QRDecodeThread(this, null);
        decodeThread.start();
        // Starts the frame loop; after this, each new frame is requested only when the previous
        // decode failed.
        requestFrame();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (decodeThread != null) {
            // The decode thread is told to quit before the camera is released. decodeThread is set
            // to null, so a late onPreviewFrame drops its frame.
            Message.obtain(decodeThread.getHandler(), DecodeHandler.MSG_QUIT).sendToTarget();
            decodeThread = null;
        }
        if (camera != null) {
            // Clears any pending one-shot callback before the preview stops.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Resets the flag so the next camera starts from the off state.
        torchOn = false;
    }

    /** 取下一帧预览数据 */
    private void requestFrame() {
        if (camera != null && decodeThread != null) {
            // A one-shot callback delivers only the next frame and then unregisters itself, so
            // frames do not pile up while one is being decoded.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (decodeThread == null || data == null) {
            return;
        }
        // Reads the current preview size for each frame so the decoder gets the width and height
        // that match this data.
        Camera.Size size = cam.getParameters().getPreviewSize();
        Message.obtain(decodeThread.getHandler(), DecodeHandler.MSG_DECODE, size.width, size.height, data)
                .sendToTarget();
    }

    /** 解码线程识别到二维码 */
    public void onDecodeSucceeded(final Result result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread and does not call requestFrame, so scanning stops after
                // the first success; the format is passed as its enum ordinal.
                QrCodeManager.getInstance().onAnalyzeSuccess(result.getText(), result.getBarcodeFormat().ordinal());
            }
        });
    }

    /** 这一帧没有识别到，继续取下一帧 */
    public void onDecodeFailed() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                requestFrame();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap is handled only while a camera is open; it is then consumed and does not reach the
        // superclass.
        if (event.getAction() == MotionEvent.ACTION_UP && camera != null) {
            setTorch(!torchOn);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void setTorch(boolean on) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            // FLASH_MODE_TORCH keeps the flash lit continuously; setParameters throws a
            // RuntimeException if the camera rejects the mode, and that is caught below.
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            DebugLog3.error(TAG, e.getMessage());
            return;
        }
        // The state and the listener change only after the camera has accepted the new parameters.
        torchOn = on;
        if (torchStatusChangeListener != null) {
            torchStatusChangeListener.onTorchStatusChanged(on);
        }
    }
}
