/*
 * Runs a camera card-OCR screen: it wires the camera view, mask view and back button, and keeps
 * the recognition rectangle converted from view coordinates into preview-image coordinates. The
 * mask view reports its rectangle through onChange and the camera reports the preview size through
 * adjustPreviewView; both recompute previewRecogRect, which getRecogRect hands to the base class.
 * Lifecycle and recognition callbacks switch the orientation listener, the mask's blink and
 * spinner animations and the camera preview on and off. Orientation sensing swaps the mask
 * template between flags 3 and 2, and each template change resets the capture conditions.
 */
package com.weldera.api.ocr.cw;

import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldera.R;
import com.weldera.api.ITOBuilder;
import com.weldera.api.callback.ITONoDoubleClickListener;
import com.weldera.api.camera.ITOCwCameraView;
import com.weldera.api.camera.ITOSize;
import com.weldera.api.ocr.ITOCwBaseOcrFragment;
import com.weldera.api.view.ITOOcrMaskView;

import unnamed.Keep2;

/**
 * SDK内置拟合OCR实现
 */
@Keep2
public class ITOCwOcrFragment extends ITOCwBaseOcrFragment implements ITOOcrMaskView.OnChangeRecogRectListener {

    public ITOOcrMaskView cwOcrMaskView;
    public LinearLayout ocrBackView;
    // 预览图像宽高
    public int previewWidth;
    public int previewHeight;
    // 识别区域
    public final Rect previewRecogRect = new Rect();
    /**
     * View-space rectangle from the mask view; replaced on each onChange.
     */
    public Rect recogRect = new Rect();
    // 横竖屏切换监听
    public OrientationEventListener mOrientationListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call runs for its side effects only; its returned view is discarded in favour
        // of this layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.ito_fragment_cw_ocr, container, false);

        // initView creates mOrientationListener, which onResume, onPause and the recognition
        // callbacks use without null checks.
        initView(view);

        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The capture callback is optional, so cancel is only reported when one is configured.
        if (null != ITOBuilder.getCwOcrConfig().getCardCaptureCallback()) {
            ITOBuilder.getCwOcrConfig().getCardCaptureCallback().onCaptureCancel();
        }
    }

    @Override
    public boolean isNeedRotate90() {
        // Frames need a 90° turn only when the mask uses its non-landscape template and the device
        // is in portrait.
        return !cwOcrMaskView.isLand() && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void disMissRecogProgress() {
        super.disMissRecogProgress();

        cwOcrMaskView.stopCircleProgress();
        cwOcrMaskView.stopProgress();
    }

    @Override
    public void adjustPreviewView(ITOSize previewSize, Point windowSize, int rotation) {
        super.adjustPreviewView(previewSize, windowSize, rotation);

        // The size is stored before the rectangle is recomputed, because a zero width or height
        // makes resetPreviewRecogRect clear the rectangle.
        this.previewWidth = previewSize.getWidth();
        this.previewHeight = previewSize.getHeight();
        // 根据预览图像调整识别区域
        resetPreviewRecogRect();
    }

    @Override
    public Rect getRecogRect() {
        return previewRecogRect;
    }

    @Override
    public void onChange(Rect newRect) {
        this.recogRect = newRect;
        // 根据预览图像调整识别区域
        resetPreviewRecogRect();
    }


    @Override
    public void onResume() {
        super.onResume();

        // 横竖屏监听注册
        if (isAutoRotate && mOrientationListener.canDetectOrientation()) {
            // Enabled only when auto-rotate is on and the sensor can report orientation; otherwise
            // it is disabled explicitly so an earlier enable does not linger.
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }

        cwOcrMaskView.startProgress();
    }

    @Override
    public void onPause() {
        super.onPause();

        // 横竖屏注销
        mOrientationListener.disable();
        // Both animations stop so nothing keeps animating while the fragment is paused.
        cwOcrMaskView.stopCircleProgress();
        cwOcrMaskView.stopProgress();
    }

    @Override
    public void showRecogProgrss() {
        super.showRecogProgrss();

        // 控制正在识别时横竖屏不可被切换
        mOrientationListener.disable();

        // 识别中样式调整 - 闪烁停止 + 转圈圈开始
        cwOcrMaskView.setRecogRectBorderContinue(true);
        // The blinking progress gives way to the spinner, and the border stays solid while the
        // result is pending.
        cwOcrMaskView.stopProgress();
        cwOcrMaskView.startCircleProgress();

        // 停止相机预览
        cwCameraView.stop();
    }

    @Override
    public void onRecogFail() {
        super.onRecogFail();

        // 识别失败
        cwOcrMaskView.stopCircleProgress();
        // Reverses showRecogProgrss: the spinner stops, blinking restarts, the border style is
        // reset, capture conditions restart for the current flag, rotation sensing returns if
        // allowed and the preview restarts.
        cwOcrMaskView.startProgress();
        // 识别框边框样式调整
        cwOcrMaskView.setRecogRectBorderContinue(false);
        // 重置检测条件
        resetCardCapture(cwOcrMaskView.getFlag());
        // 恢复横竖屏监听
        if (isAutoRotate && mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
        // 重新执行预览
        cwCameraView.start();
    }

    private void initView(View view) {
        cwCameraView = view.findViewById(R.id.cw_ocr_preview);
        cwOcrMaskView = view.findViewById(R.id.cw_ocr_maskview);
        ocrBackView = view.findViewById(R.id.cw_ocr_back);
        ImageView changeCardTypeView = view.findViewById(R.id.cw_ocr_change_card_type);
        // OCR类型如果是识别身份证正反面或者横竖屏感应开启的情况下,标题正反面图片不显示
        if (isIdCardOcr || isAutoRotate) {
            // The front/back toggle is hidden when ID-card mode or auto-rotate controls the
            // template.
            changeCardTypeView.setVisibility(View.INVISIBLE);
        }
        // 识别区域初始化
        if (isAutoRotate) {
            /* 如果是感应横竖屏的话，默认使用竖屏模板 */
            cwOcrMaskView.setFlag(3, false);
        } else {
            // Without auto-rotate, the template comes from the configured card type.
            cwOcrMaskView.setFlag(mConfig.getCardType(), isIdCardOcr);
        }
        cwOcrMaskView.setChangeRecogRectListener(this);

        // 正反面切换
        changeCardTypeView.setOnClickListener(new ITONoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Toggles between flags 2 and 3; any other current flag becomes 2.
                int flag = (cwOcrMaskView.getFlag() == 2)
                        ? 3
                        : 2;
                cwOcrMaskView.setFlag(flag, false);
                // 重置检测条件
                resetCardCapture(cwOcrMaskView.getFlag());
            }
        });
        // 返回
        ocrBackView.setOnClickListener(new ITONoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onBackPressed();
            }
        });
        // 相机点击聚焦
        cwCameraView.setOnClickListener(new ITONoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                cwCameraView.focus();
            }
        });
        // 横竖屏感应
        mOrientationListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int i) {
                // Flat or unknown readings are skipped. Only angles above 350 or below 10 count as
                // upright, and only angles strictly between 260 and 280 count as landscape;
                // anything else, including exactly 10 or 270's band edges, leaves the template
                // alone. Each branch fires only when the template actually changes, so a steady
                // orientation does not keep resetting capture.
                if (i == ORIENTATION_UNKNOWN) {
                    return;
                }

                /* 横屏->竖屏 */
                if (i > 350 || i < 10) {
                    /* 同步识别模板：横->竖 */
                    if (cwOcrMaskView.isLand()) {
                        cwOcrMaskView.setFlag(3, false);
                        resetCardCapture(cwOcrMaskView.getFlag());
                    }
                } else if ((i > 260 && i < 280) && !cwOcrMaskView.isLand()) {
                    /* 竖屏->横屏 */
                    cwOcrMaskView.setFlag(2, true);
                    /* 重置identify */
                    resetCardCapture(cwOcrMaskView.getFlag());
                }
            }
        };
    }

    /**
     * 根据预览图像调整识别区域
     */
    private void resetPreviewRecogRect() {
        // With no view rectangle or no preview size there is nothing to scale.
        if (recogRect.isEmpty() || previewWidth == 0 || previewHeight == 0) {
            previewRecogRect.setEmpty();
            return;
        }

        // Works on a copy so recogRect is never changed here.
        Rect tempRect = new Rect(recogRect);

        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape, view and preview axes match, so each edge is divided by its axis
            // scale. Example: a 1920-wide view over a 1280-wide preview gives 1.5, so a left edge
            // of 300 maps to 200. The int casts truncate.
            float portraitRatioW = cwCameraView.getWidth() * 1.0f / previewWidth;
            float portraitRatioH = cwCameraView.getHeight() * 1.0f / previewHeight;

            int recogRectLeft = (int) (tempRect.left / portraitRatioW);
            int recogRectTop = (int) (tempRect.top / portraitRatioH);
            int recogRectRight = (int) (tempRect.right / portraitRatioW);
            int recogRectBottom = (int) (tempRect.bottom / portraitRatioH);
            previewRecogRect.set(recogRectLeft, recogRectTop, recogRectRight, recogRectBottom);
        } else {
            if (cwOcrMaskView.isLand()) {
                // In portrait, the preview's width runs along the view's height, so the view width
                // is scaled against previewHeight and the view height against previewWidth.
                float landRatioW = cwCameraView.getWidth() * 1.0f / previewHeight;
                float landRatioH = cwCameraView.getHeight() * 1.0f / previewWidth;

                int recogRectLeft = (int) (tempRect.left / landRatioW);
                int recogRectTop = (int) (tempRect.top / landRatioH);
                int recogRectRight = (int) (tempRect.right / landRatioW);
                int recogRectBottom = (int) (tempRect.bottom / landRatioH);
                // For the landscape template the rectangle is also rotated: preview x comes from
                // view top, and preview y is previewHeight minus the scaled view right. With
                // previewHeight 720 and a scaled right of 600, the top becomes 120.
                previewRecogRect.set(recogRectTop, previewHeight - recogRectRight,
                        recogRectBottom, previewHeight - recogRectLeft);
            } else {
                // The same swapped scales apply, but this template keeps the edges unrotated.
                float portraitRatioW = cwCameraView.getWidth() * 1.0f / previewHeight;
                float portraitRatioH = cwCameraView.getHeight() * 1.0f / previewWidth;

                int recogRectLeft = (int) (tempRect.left / portraitRatioW);
                int recogRectTop = (int) (tempRect.top / portraitRatioH);
                int recogRectRight = (int) (tempRect.right / portraitRatioW);
                int recogRectBottom = (int) (tempRect.bottom / portraitRatioH);
                previewRecogRect.set(recogRectLeft, recogRectTop, recogRectRight, recogRectBottom);
            }
        }
    }
}
