/*
 * Shows a Fresco image that can be pinched to zoom and dragged. Touch events feed a scale detector
 * and a gesture detector, which update one shared scale and translation through zoomAt,
 * limitTranslate and resetTransform. onDraw applies that state as a matrix before the normal
 * drawing. setController also hooks the image load so that getImageState and the callback follow
 * the load result.
 */
package com.evtanix.android.zx.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

import unnamed.ImageViewCallback;

/**
 * 可双指缩放、拖动的大图控件；单击回调退出，双击在原始大小与放大之间切换
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    /** 图片尚未加载成功（加载中或失败） */
    public static final int IMAGE_STATE_NONE = 0;
    /** 最终图片已显示 */
    public static final int IMAGE_STATE_LOADED = 1;

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;
    private static final float DOUBLE_TAP_SCALE = 2.0f;

    private int mImageState = IMAGE_STATE_NONE;

    private ImageViewCallback mClickToExitCallback;

    private final Matrix mTransform = new Matrix();

    private float mScale = MIN_SCALE;

    /**
     * Translation in view pixels, applied after scaling. limitTranslate keeps it between the view
     * size minus the scaled size and 0.
     */
    private float mTranslateX;

    private float mTranslateY;

    private GestureDetector mGestureDetector;

    private ScaleGestureDetector mScaleDetector;

    public ZoomableDraweeView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Returning true from onDown lets the detector go on to report scrolls and taps for
            // the rest of the gesture.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            // Called only after the double-tap timeout has passed, so a double tap never also
            // fires the exit callback.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mClickToExitCallback != null) {
                    mClickToExitCallback.onClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom returns to no zoom. At no zoom the factor is 2 divided by 1, so the
                // image doubles around the tapped point.
                if (mScale > MIN_SCALE) {
                    resetTransform();
                } else {
                    zoomAt(DOUBLE_TAP_SCALE / mScale, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At no zoom the scroll is not consumed, so a parent such as a pager can take the
                // swipe.
                if (mScale <= MIN_SCALE) {
                    return false;
                }
                // The distances are the old position minus the new one, so they are subtracted to
                // move the image with the finger.
                mTranslateX -= distanceX;
                mTranslateY -= distanceY;
                limitTranslate();
                invalidate();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAt(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /**
     * 以 (focusX, focusY) 为中心缩放 factor 倍，缩放倍数限制在 MIN_SCALE..MAX_SCALE
     */
    private void zoomAt(float factor, float focusX, float focusY) {
        // Example: scale 1, factor 2 and focus (100, 50) give scale 2 and translation (-100, -50),
        // so the focus point stays under the fingers. From scale 2.5, a factor of 2 is cut to
        // scale 3, an applied factor of 1.2.
        float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * factor));
        float applied = newScale / mScale;
        mTranslateX = focusX - (focusX - mTranslateX) * applied;
        mTranslateY = focusY - (focusY - mTranslateY) * applied;
        mScale = newScale;
        if (mScale <= MIN_SCALE) {
            mTranslateX = 0;
            mTranslateY = 0;
        }
        limitTranslate();
        invalidate();
    }

    /**
     * 放大后的图片不能拖出控件边界
     */
    private void limitTranslate() {
        // With width 1000 and scale 2, minX is -1000, so the translation ranges from -1000 to 0
        // and the scaled image keeps covering the view. At scale 1 both limits are 0.
        float minX = getWidth() - getWidth() * mScale;
        float minY = getHeight() - getHeight() * mScale;
        mTranslateX = Math.min(0, Math.max(minX, mTranslateX));
        mTranslateY = Math.min(0, Math.max(minY, mTranslateY));
    }

    private void resetTransform() {
        mScale = MIN_SCALE;
        mTranslateX = 0;
        mTranslateY = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        mTransform.reset();
        // Scale first, then translate, so a point p is drawn at p times mScale plus the
        // translation, matching the maths in zoomAt.
        mTransform.postScale(mScale, mScale);
        mTransform.postTranslate(mTranslateX, mTranslateY);
        canvas.concat(mTransform);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first. While it is in progress, the event counts as
        // consumed even when the gesture detector returns false.
        mScaleDetector.onTouchEvent(event);
        boolean handled = mGestureDetector.onTouchEvent(event);
        // 放大时不让 ViewPager 截走拖动事件
        if (getParent() != null) {
            // A second finger also blocks interception, so a pinch that starts at no zoom is not
            // taken over.
            getParent().requestDisallowInterceptTouchEvent(mScale > MIN_SCALE || event.getPointerCount() > 1);
        }
        return handled || mScaleDetector.isInProgress();
    }

    /**
     * 设置 controller，同时监听图片加载结果以更新图片状态并回调
     */
    @Override
    public void setController(DraweeController draweeController) {
        // The state is reset before the new controller is set, so it never reports the old image
        // as loaded. Controllers that are not AbstractDraweeController get no listener, so their
        // state stays IMAGE_STATE_NONE and no callbacks fire.
        mImageState = IMAGE_STATE_NONE;
        if (draweeController instanceof AbstractDraweeController) {
            ((AbstractDraweeController) draweeController).addControllerListener(new BaseControllerListener<Object>() {
                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    mImageState = IMAGE_STATE_LOADED;
                    if (mClickToExitCallback != null) {
                        mClickToExitCallback.onFinalImageSet();
                    }
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    mImageState = IMAGE_STATE_NONE;
                    if (mClickToExitCallback != null) {
                        mClickToExitCallback.onFailure();
                    }
                }

                @Override
                public void onRelease(String id) {
                    if (mClickToExitCallback != null) {
                        mClickToExitCallback.onRelease();
                    }
                }
            });
        }
        super.setController(draweeController);
    }

    /**
     * 图片状态：IMAGE_STATE_LOADED 为已显示，IMAGE_STATE_NONE 为加载中或失败
     */
    public int getImageState() {
        return mImageState;
    }

    /**
     * 设置单击图片退出显示大图界面的回调
     */
    public void setClickToExitCallback(ImageViewCallback callback) {
        this.mClickToExitCallback = callback;
    }
}
