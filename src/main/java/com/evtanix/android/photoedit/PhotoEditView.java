/*
 * Shows an editing surface: a source bitmap scaled to the view's height and centered horizontally,
 * with the shared manager's drawing layers painted over it. Layout computes that image rectangle
 * and lays out every layer to it. Touch events go to layer 100 when the pointer count is not one;
 * otherwise they go to the layer hit by the last single-finger down, or else the current layer.
 * Layer switches and element selection changes refresh the delete and undo buttons through
 * DelAndUndoCallback. getShareBitmap rebuilds the composite at the source bitmap's own resolution.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evtanix.android.PhotoEditActivity;

import unnamed.PaintElement;
import unnamed.PhotoEditManager;
import unnamed.PhotoEditListener;
import unnamed.DrawingLayer;
import unnamed.VisibilityController;

/**
 * Filename PhotoEditView
 * 
 * 图片编辑View：绘制背景图（原图）以及当前编辑过的图
 */
public class PhotoEditView extends View implements PhotoEditListener, PhotoEditTools.ColorChangeListener,
        PhotoTextEdit.DismissCallback, PhotoEditTools.EditLayerChangeListener {
    public static final String TAG = "PhotoView";

    /** 单指触摸 */
    public static final int TOUCH_TYPE_SINGLE_POINTER = 1;

    /**
     * Obtained from PhotoEditManager.getInstance with the view's context; it lays out, draws and
     * hit-tests the layers.
     */
    public PhotoEditManager mLayerManager;
    public Bitmap mSrcBitmap;
    public Paint mPaint;

    /**
     * Built on the first getScaleMatrix call and reused afterwards, so it holds the scale for the
     * view height at that moment.
     */
    public Matrix mMatrix;

    /** 当前选中的操作元素 */
    public PaintElement mSelectedElement;

    /**
     * Layer hit by the latest single-finger ACTION_DOWN, or set together with mCurLayer by
     * setCurLayer; when null, touch, delete, undo and the button refresh fall back to mCurLayer.
     */
    public DrawingLayer mSelectedLayer;

    /**
     * Layer chosen by setSelectedLayer through the ids 100, 1 and 10.
     */
    public DrawingLayer mCurLayer;

    public DelAndUndoCallback mDelAndUndoCallback;

    /** 文字编辑的弹框 */
    public PhotoTextPopWindow mTextPopWindow;

    /** 绘制区域 */
    public Rect mLayerRect;
    /**
     * Stays true until the first ACTION_MOVE of a gesture has been reported to the visibility
     * controller; reset on ACTION_UP and ACTION_CANCEL.
     */
    public boolean isFirstMoveEvent = true;
    public VisibilityController mVisiableChangeListener;
    public boolean isNotifyChangeVisible = false;

    /**
     * Each call gets View.VISIBLE or View.GONE for whether a button is shown, plus a separate flag
     * for whether it can be pressed.
     */
    public interface DelAndUndoCallback {
        void changeDelStatus(int visibility, boolean enable);

        void changeUndoStatus(int visibility, boolean enable);
    }

    public PhotoEditView(Context context) {
        this(context, null);
    }

    public PhotoEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mLayerManager = PhotoEditManager.getInstance(getContext());
    }

    public PhotoEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayerManager = PhotoEditManager.getInstance(getContext());
    }

    private double getBitmapScale() {
        // Fit-to-height factor: a 1200 px tall view showing a 4000 px tall bitmap gives 0.3.
        return getHeight() * 1.0 / mSrcBitmap.getHeight();
    }

    public Matrix getScaleMatrix() {
        if (mMatrix == null) {
            float scaleRatio = (float) getBitmapScale();
            // 创建缩放的比例的，因为最终缩放的宽高都是变化的，所以没有参数。
            mMatrix = new Matrix();
            // Scale only; horizontal centering comes from onDraw translating the canvas to
            // mLayerRect.left.
            mMatrix.postScale(scaleRatio, scaleRatio);
        }
        return mMatrix;

    }

    public void setDelAndUndoCallback(DelAndUndoCallback callback) {
        mDelAndUndoCallback = callback;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

    }

    /**
     * 设置原图bitmap
     */
    public void setScrBitmap(Bitmap bitMap) {
        // Must be called before the first layout, because dispatchLayout, onDraw and
        // getShareBitmap read mSrcBitmap without a null check.
        mSrcBitmap = bitMap;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        dispatchLayout();
    }

    /**
     * 布局，更新绘图区域
     */
    private void dispatchLayout() {
        float scalatio = (float) getBitmapScale();
        int bitmapWidth = (int) (mSrcBitmap.getWidth() * scalatio);
        // Example: view 1080 x 1200 and bitmap 3000 x 4000 give scale 0.3, scaled width 900, left
        // 90 and right 990.
        int left = (getRight() - getLeft() - bitmapWidth) / 2;
        if (mLayerRect == null) {
            mLayerRect = new Rect();
        }
        int right = getRight() - getLeft() - left;
        // The rectangle spans the full view height, so its top is 0; getShareBitmap's vertical
        // translation relies on that.
        mLayerRect.set(left, 0, right, getBottom() - getTop());
        mLayerManager.layoutAll(mLayerRect.left, mLayerRect.top, mLayerRect.right, mLayerRect.bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Shifts the scaled bitmap to the centered left edge; the layers are drawn after restore
        // in untranslated view coordinates.
        canvas.translate(mLayerRect.left, 0);
        canvas.drawBitmap(mSrcBitmap, getScaleMatrix(), mPaint);
        canvas.restore();
        // 绘制图层
        mLayerManager.drawAll(canvas);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int type = TOUCH_TYPE_SINGLE_POINTER;
        DrawingLayer layer = null;
        // Any event with other than one pointer goes to layer 100, and isFilter is set so later
        // single-pointer events of the gesture are not dispatched until the next ACTION_DOWN.
        if (event.getPointerCount() != type) {
            layer = mLayerManager.getLayer(100);
            isFilter = true;
            if (layer == null) {
                return true;
            }
            layer.dispatchTouchEvent(event);
        }
        else {
            // Only a single-finger down picks a new target by hit test; later events reuse it.
            if (event.getAction() == (MotionEvent.ACTION_DOWN)) {
                mSelectedLayer = null;
                isFilter = false;
                int x = (int) event.getX();
                int y = (int) event.getY();
                mSelectedLayer = mLayerManager.findSelectedLayer(x, y);
                if (mVisiableChangeListener != null) {
                    // Whether visibility notices are sent is captured once per gesture and cleared
                    // again on ACTION_UP or ACTION_CANCEL in notifyVisible.
                    isNotifyChangeVisible = mVisiableChangeListener.isVisible();
                }
            }
            layer = mSelectedLayer;
            if (layer == null) {
                layer = mCurLayer;
            }
            if (!isFilter) {
                if (layer == null) {
                    return true;
                }
                layer.dispatchTouchEvent(event);
            }
        }
        // Buttons are refreshed once at the end of a gesture, not on every move.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            notifyChangeDelAndUndoStatus();
        }
        if (isNotifyChangeVisible) {
            notifyVisible(event, layer);
        }
        invalidate();
        // super is never called, so onTouchEvent and touch listeners are skipped, and every event
        // is consumed, keeping the whole gesture here.
        return true;
    }

    /**
     * Shared by both branches of dispatchTouchEvent: set during multi-touch and cleared only by
     * the next single-finger ACTION_DOWN.
     */
    public boolean isFilter = false;

    /**
     * 通知显示状态变化
     */
    private void notifyVisible(MotionEvent event, DrawingLayer layer) {
        if (mVisiableChangeListener == null) {
            return;
        }

        // Controls for the layer's zoom index are hidden once, on the first move of the gesture.
        if (event.getAction() == MotionEvent.ACTION_MOVE && isFirstMoveEvent) {
            mVisiableChangeListener.notifyVisible(layer.getZoomIndex(), View.GONE);
            isFirstMoveEvent = false;
        }

        else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (layer == null) {
                // No layer handled this gesture, so there is nothing to show or hide.
            }
            else if (isFirstMoveEvent || layer.checkClick((int) event.getX(), (int) event.getY())) {
                mVisiableChangeListener.notifyVisible(layer.getZoomIndex(), View.GONE);
            }
            else {
                mVisiableChangeListener.notifyVisible(layer.getZoomIndex(), View.VISIBLE);
            }
            isFirstMoveEvent = true;
            isNotifyChangeVisible = false;
        }
        else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            isFirstMoveEvent = true;
            isNotifyChangeVisible = false;
        }
    }

    /**
     * 切换选中的图层
     */
    @Override
    public void setSelectedLayer(int layerIndex) {
        // Only ids 100, 1 and 10 switch layers; any other id keeps the current layer but still
        // redraws.
        switch (layerIndex) {
            case 100:
                setCurLayer(100);
                // 弹出文字编辑框
                showTextPopWindow();
                break;
            case 1:
                setCurLayer(1);
                break;
            case 10:
                setCurLayer(10);
                break;
            default:
                break;
        }
        invalidate();
    }

    /**
     * 成功进入编辑界面后，按钮的点击统计
     */
    private void sendCbas(int index) {
        if (mCurLayer == null || mCurLayer.getZoomIndex() != index) {
            if (getContext() instanceof PhotoEditActivity) {
            }
        }
    }

    /**
     * 切换当前图层
     */
    private void setCurLayer(int layerIndex) {
        sendCbas(layerIndex);
        // Focus is cleared on all layers before switching, and the selection is set to the new
        // layer so the buttons describe it.
        mLayerManager.dismissAllFocus();
        mCurLayer = mLayerManager.getLayer(layerIndex);
        mSelectedLayer = mCurLayer;
        notifyChangeDelAndUndoStatus();
    }

    /**
     * 显示文字编辑弹框 1.当前是点选文字元素进入，显示当前选中TextElement中的文字、颜色 2.当前不是点选文字元素，默认颜色，不显示内容
     */
    private void showTextPopWindow() {
        if (mTextPopWindow == null) {
            mTextPopWindow = new PhotoTextPopWindow(getContext());
            mTextPopWindow.setDismissCallback(this);
        }
        // Shown before the content is set; with no selected TextElement the popup keeps its own
        // defaults.
        mTextPopWindow.show(this);
        if (mSelectedElement instanceof TextElement) {
            String content = ((TextElement) mSelectedElement).getText();
            int color = ((TextElement) mSelectedElement).getTextColor();
            mTextPopWindow.setContent(content, color);
        }
    }

    @Override
    public void setSelectedColor(int color) {
        // Requires mCurLayer, so setSelectedLayer must have run first.
        mCurLayer.setSelectedColor(color);
    }

    /**
     * 文字输入结束的回调
     * 
     * @param callback true为确认，false为取消
     */
    @Override
    public void dismiss(boolean callback) {
        // Cancel only clears the selection; confirm adds new text when nothing was picked through
        // selectedAgain, otherwise edits the picked element.
        if (callback) {
            if (mSelectedElement == null) {
                addTextElement();
            }
            else {
                changeTextElement();
            }
        }
        mSelectedElement = null;
    }

    /**
     * 插入TextElement到TextLayer中
     */
    private void addTextElement() {
        String content = mTextPopWindow.getContent();
        int color = mTextPopWindow.getTextColor();
        // Whitespace-only input is rejected: "   " trims to length 0.
        if (!TextUtils.isEmpty(content) && content.trim().length() != 0) {
            // Text is added only when the current layer is a TextLayer, but the buttons and redraw
            // still run.
            if (mCurLayer instanceof TextLayer) {
                ((TextLayer) mCurLayer).addTextElement(content, color);
            }
            if (getContext() instanceof PhotoEditActivity) {
            }
            notifyChangeDelAndUndoStatus();
            invalidate();
        }
    }

    /**
     * 改变TextElement到TextLayer中
     */

    private void changeTextElement() {
        String content = mTextPopWindow.getContent();
        int color = mTextPopWindow.getTextColor();
        // Emptying an existing text deletes it through delete, which acts on mSelectedLayer or
        // mCurLayer rather than on mSelectedElement directly.
        if (TextUtils.isEmpty(content) || content.trim().length() == 0) {
            delete();
            mSelectedElement = null;
        }
        else {
            // The new color is applied before the new text.
            if (mSelectedElement instanceof TextElement) {
                ((TextElement) mSelectedElement).setTextColor(color);
                ((TextElement) mSelectedElement).setTextWithLayout(content);
                mSelectedElement = null;
            }
        }
    }

    /**
     * 通知界面，是否要展示或删除，撤销按钮
     */
    private void notifyChangeDelAndUndoStatus() {
        int visibility = View.GONE;
        boolean clickable = false;

        // Same fallback as touch handling: the selected layer wins, then the current one.
        DrawingLayer layer = mSelectedLayer;
        if (layer == null) {
            layer = mCurLayer;
        }

        if (mDelAndUndoCallback != null && layer != null) {

            if (layer.isSupportDel()) {
                visibility = View.VISIBLE;
            }
            // Enabled state is read apart from support, so a button can be shown yet disabled.
            clickable = layer.isCanDel();
            mDelAndUndoCallback.changeDelStatus(visibility, clickable);

            // Reset before the undo check so no value carries over from the delete button.
            visibility = View.GONE;
            clickable = false;
            if (layer.isSupportUndo()) {
                visibility = View.VISIBLE;
            }
            clickable = layer.isCanUndo();
            mDelAndUndoCallback.changeUndoStatus(visibility, clickable);
        }
    }

    /**
     * 点选被选中
     */
    @Override
    public void selected(PaintElement element) {
        notifyChangeDelAndUndoStatus();
    }

    /**
     * 文字元素，点选选中后再次点击
     */
    @Override
    public void selectedAgain(PaintElement element) {
        mSelectedElement = element;
        showTextPopWindow();
    }

    /**
     * 点选被反选中
     */
    @Override
    public void unSelected(PaintElement element) {
        notifyChangeDelAndUndoStatus();
    }

    /**
     * 删除当前被选中元素
     */
    public void delete() {
        DrawingLayer layer = mSelectedLayer;
        if (layer == null) {
            layer = mCurLayer;
        }
        // Needs a non-null layer; only the delete button is refreshed afterwards, the undo button
        // is left as it was.
        if (layer.isSupportDel()) {
            layer.delete();
            if (mDelAndUndoCallback != null) {
                int visibility = View.GONE;
                boolean clickable = false;
                if (layer.isSupportDel()) {
                    visibility = View.VISIBLE;
                }
                clickable = layer.isCanDel();
                mDelAndUndoCallback.changeDelStatus(visibility, clickable);
            }
            if (getContext() instanceof PhotoEditActivity) {
            }
            invalidate();
        }
    }

    /**
     * 撤销当前操作
     */
    public void undo() {
        DrawingLayer layer = mSelectedLayer;
        if (layer == null) {
            layer = mCurLayer;
        }
        // Mirrors delete: needs a non-null layer and refreshes only the undo button.
        if (layer.isSupportUndo()) {
            layer.undo();
            if (mDelAndUndoCallback != null) {
                int visibility = View.GONE;
                boolean clickable = false;
                if (layer.isSupportUndo()) {
                    visibility = View.VISIBLE;
                }
                clickable = layer.isCanUndo();
                mDelAndUndoCallback.changeUndoStatus(visibility, clickable);
            }
            invalidate();
        }
    }

    /**
     * 获取分享图片
     */
    public Bitmap getShareBitmap() {
        // Layers are first drawn at view size in view coordinates.
        Bitmap layerBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(layerBitmap);
        mLayerManager.drawAll(canvas);

        // The result is a mutable ARGB_8888 copy at the source's full resolution, returned to the
        // caller.
        Bitmap newBitmap = mSrcBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // SRC_ATOP draws layer pixels only where the source copy is non-transparent and keeps the
        // source's alpha.
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        paint.setXfermode(porterDuffXfermode);
        canvas.setBitmap(newBitmap);
        canvas.drawBitmap(mSrcBitmap, 0, 0, null);
        // Inverse of getBitmapScale: 4000 / 1200 is about 3.33.
        double factor = mSrcBitmap.getHeight() * 1.0 / getHeight();
        float inverseScaleFactor = (float) (factor);
        Matrix matrix = new Matrix();
        matrix.setScale(inverseScaleFactor, inverseScaleFactor);
        canvas.save();
        // Undoes the centering: a layer pixel at x = 90 scales to 300, then shifts by -300 to x =
        // 0 of the source; top is 0, so nothing moves vertically.
        canvas.translate(-mLayerRect.left * inverseScaleFactor, mLayerRect.top);
        canvas.drawBitmap(layerBitmap, matrix, paint);
        canvas.restore();

        // Only the temporary layer bitmap is recycled; mSrcBitmap stays usable.
        layerBitmap.recycle();

        return newBitmap;
    }

    public void setVisiableChangeListener(VisibilityController listener) {
        mVisiableChangeListener = listener;
    }

}
