/*
 * Runs each camera preview frame through the beauty SDK for smoothing and whitening, then draws
 * the processed image on the GL surface that the parent view sets up. cwInit must succeed before
 * anything is drawn. It creates the beauty handle, applies the current level, then lets the parent
 * create the GL display, and onPreviewCallback returns early until the handle, surface and display
 * all exist. cwRelease lets the parent drop the display first and then destroys the handle.
 * setBeautyLevel works before or after init: before init the value is only stored, and cwInit
 * applies it later.
 */
package com.weldera.api.camera.preview;

import android.content.Context;
import android.util.AttributeSet;

import cn.cloudwalk.sdk.entity.beauty.BeautyInputImage;
import cn.cloudwalk.sdk.entity.beauty.BeautyOutputImage;
import cn.cloudwalk.sdk.sdk.beauty.BeautySdk;

import androidx.annotation.Keep;

/**
 * 云从 美颜 预览的 view
 */
@Keep
public class ITOCwBeautyCameraView extends ITOCwGLCameraView {

    public BeautySdk beautySDK;
    /**
     * Native beauty instance; 0 means it was never created, creation failed, or it was destroyed,
     * and every method checks it before using beautySDK.
     */
    public long handle;
    /**
     * Passed as the operation argument to doFaceBeautyFrame on every frame, so a change through
     * setBeautyOps affects the next frame.
     */
    public int ops = 6;
    /**
     * Used for both smooth_intensity and whiten_intensity.
     */
    public int level = 2;

    public ITOCwBeautyCameraView(Context context) {
        super(context);
    }

    public ITOCwBeautyCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ITOCwBeautyCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean cwInit(String licence) {
        beautySDK = new BeautySdk();
        handle = beautySDK.createFaceBeauty(licence, null, null, null);
        // A 0 handle means creation failed: the SDK is dropped and the parent's cwInit is skipped,
        // so no display exists and onPreviewCallback draws nothing.
        if (handle == 0) {
            beautySDK = null;
            return false;
        }
        beautySDK.setFaceBeautyParam(handle, "smooth_intensity", level);
        beautySDK.setFaceBeautyParam(handle, "whiten_intensity", level);
        return super.cwInit(licence);
    }

    @Override
    public void cwRelease() {
        // The parent unhooks the capture callback and releases the display first, so no render
        // uses the handle after it is destroyed.
        super.cwRelease();
        if (handle != 0 && beautySDK != null) {
            beautySDK.destroyFaceBeauty(handle);
            // Resetting to 0 makes a second cwRelease call, and any later preview frame, a no-op
            // for the beauty part.
            handle = 0;
        }
    }

    @Override
    public void onPreviewCallback(byte[] data, int width, int height, int format, int rotation, int mode) {
        // This override never calls super.onPreviewCallback, so while beauty is not ready the
        // frame is not drawn by the parent path either.
        if (handle == 0 || beautySDK == null) {
            return;
        }
        if (glFrameSurface == null) {
            return;
        }
        if (cwglDisplay == null) {
            return;
        }
        BeautyInputImage beautyInputImage = new BeautyInputImage();
        beautyInputImage.setData(data);
        beautyInputImage.setWidth(width);
        beautyInputImage.setHeight(height);
        beautyInputImage.setDataLen(data.length);
        beautyInputImage.setFormat(format);
        beautyInputImage.setOutputFormat(1);
        // The timestamp wraps every 1,000,000 ms; e.g. 1700000123456 becomes 123456.
        beautyInputImage.setTimestamp(System.currentTimeMillis() % 1000000);
        beautyInputImage.setDataMirror(mode);
        beautyInputImage.setDataAngle(rotation);
        BeautyOutputImage beautyOutputImage = beautySDK.doFaceBeautyFrame(handle, beautyInputImage, ops);
        // A null or empty output drops the frame without drawing.
        if (beautyOutputImage == null || beautyOutputImage.getData() == null || beautyOutputImage.getData().length == 0) {
            return;
        }
        int outputRotation = 0;
        // Rotation codes 1, 2 and 3 become 90, 180 and 270 degrees; any other value, such as 0 or
        // an already-degree value like 90, is passed through unchanged.
        switch (rotation) {
            case 1:
                outputRotation = 90;
                break;
            case 2:
                outputRotation = 180;
                break;
            case 3:
                outputRotation = 270;
                break;
            default:
                outputRotation = rotation;
                break;

        }
        // Mirror mode 1 sets the Y flag, mode 2 sets the X flag, and any other mode draws without
        // mirroring.
        boolean outputMirroYuz = (mode == 1);
        boolean outputMirrorXuz = (mode == 2);
        cwglDisplay.render(glFrameSurface, outputRotation, outputMirroYuz, outputMirrorXuz,
                beautyOutputImage.getData(), beautyOutputImage.getWidth(), beautyOutputImage.getHeight(), 1);
    }


    /**
     * 美颜强度设置
     */
    public void setBeautyLevel(int beautyLevel) {
        // Skips the SDK calls when the level is unchanged.
        if (level == beautyLevel) return;
        level = beautyLevel;
        // 美颜未初始化时只保存强度，初始化时再生效
        if (beautySDK == null || handle == 0) return;
        beautySDK.setFaceBeautyParam(handle, "smooth_intensity", (float) beautyLevel);
        beautySDK.setFaceBeautyParam(handle, "whiten_intensity", (float) beautyLevel);
    }

    /**
     * 美颜操作设置
     */
    public void setBeautyOps(int beautyOps) {
        this.ops = beautyOps;
    }
}
