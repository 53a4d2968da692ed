/*
 * Draws a two-button toolbar inside a parent CurveViewGroup and forwards the buttons' clicks to
 * its own listener, but only while it is marked as showing. The layout is recomputed on every
 * measure pass and every draw pass by initToolbarParams. That method reads mParent, so mParent
 * must be non-null before either pass runs. Each draw also picks each button's background from its
 * enabled state, and notifyButtonStatusChanged sets that state from action ids. While the toolbar
 * is showing, any touch inside its strip is reported as handled, even when no button takes it.
 */
package com.evtanix.android.component.curve.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.CurveConfig;
import unnamed.CurveNode;
import unnamed.Logger2;

public class CursorToolbar extends CurveViewGroup implements CurveNode.OnCurveViewClickListener {
    /**
     * Horizontal offset of the right button from the toolbar's left edge, measured in button
     * sizes. With a 40 px button, the right button starts 100 px to the right of the left one.
     */
    public static final double RIGHT_BUTTON_LEFT_RATE = 2.5d;
    public static final String TAG = "CursorToolbar";
    /**
     * Toolbar width in button sizes, used by both initToolbarParams and contain. A 40 px button
     * gives a 140 px strip, so the right button, which spans 100 to 140, ends exactly at the
     * strip's right edge.
     */
    public static final double TOOL_BAR_WIDTH_RATE = 3.5d;
    public int mBtnSize;
    public Context mContext;
    public CurveButton mLeftBtn;
    public CurveButton mRightBtn;
    /**
     * Gates drawing, click forwarding and event swallowing. It starts false, so nothing is drawn
     * until setShowing(true) is called.
     */
    public boolean mIsShowing = false;

    public CursorToolbar(@Nullable Context context) {
        this.mContext = context;
        // This one square size is used for both buttons and for the toolbar height.
        this.mBtnSize = CurveConfig.dimensionSizes[11];
        initView();
    }

    /**
     * Places the toolbar one button size below and right of the parent's canvas origin, plus any
     * left margin. The left button goes at the frame's left edge, and the right button
     * RIGHT_BUTTON_LEFT_RATE sizes further right. Example: parent origin 0,0, size 40 and no
     * params give top 40, left 40, width 140, height 40, and the right button at left 140.
     */
    private void initToolbarParams() {
        int topOfCanvas = this.mParent.getTopOfCanvas() + this.mBtnSize;
        this.mTop = topOfCanvas;
        int left = this.mParent.getLeftOfCanvas() + this.mBtnSize;
        CurveViewGroup.CurveLayoutParams curveLayoutParams = this.mParams;
        // mParams may be null here; in that case no margin is added.
        this.mLeft = left + (curveLayoutParams == null ? 0 : curveLayoutParams.leftMargin);
        int btnSize = this.mBtnSize;
        this.mWidth = (int) (btnSize * TOOL_BAR_WIDTH_RATE);
        this.mHeight = btnSize;
        CurveNode curveNode = this.mRightBtn;
        if (curveNode != null) {
            curveNode.mTop = topOfCanvas;
            curveNode.mLeft = this.mLeft + ((int) (btnSize * RIGHT_BUTTON_LEFT_RATE));
        }
        CurveNode curveNode2 = this.mLeftBtn;
        if (curveNode2 != null) {
            curveNode2.mTop = topOfCanvas;
            curveNode2.mLeft = this.mLeft;
        }
    }

    /**
     * Builds two square buttons that share one layout-params object sized to the button. They are
     * added left first, then right, and dispatchDraw lays the children out from left to right in
     * that order.
     */
    private void initView() {
        setVisibleablity(0);
        CurveViewGroup.CurveLayoutParams curveLayoutParams = new CurveViewGroup.CurveLayoutParams();
        int paramsSize = this.mBtnSize;
        curveLayoutParams.height = paramsSize;
        curveLayoutParams.width = paramsSize;
        this.mLeftBtn = new CurveButton();
        CurveButton curveButton = this.mLeftBtn;
        int leftBtnSize = this.mBtnSize;
        curveButton.mHeight = leftBtnSize;
        curveButton.mWidth = leftBtnSize;
        curveButton.setBtBackground(ThemeManager.getDrawableRes(this.mContext, R.drawable.land_jeton_left));
        this.mLeftBtn.setHandleDownAction(true);
        // Both buttons share this params object, so changing its size or margins affects both of
        // them.
        this.mLeftBtn.setParams(curveLayoutParams);
        this.mLeftBtn.actionId = 23;
        // Clicks from both buttons come back to onCurveViewClicked, which drops them while the
        // toolbar is hidden.
        this.mLeftBtn.setOnCurveViewClickListener(this);
        addChild(this.mLeftBtn);
        this.mRightBtn = new CurveButton();
        CurveButton curveButton2 = this.mRightBtn;
        int rightBtnSize = this.mBtnSize;
        curveButton2.mHeight = rightBtnSize;
        curveButton2.mWidth = rightBtnSize;
        curveButton2.setBtBackground(ThemeManager.getDrawableRes(this.mContext, R.drawable.land_jeton_right));
        this.mRightBtn.setHandleDownAction(true);
        this.mRightBtn.setParams(curveLayoutParams);
        this.mRightBtn.actionId = 24;
        this.mRightBtn.setOnCurveViewClickListener(this);
        addChild(this.mRightBtn);
    }

    /**
     * Chooses each button's background from its current enabled state. It runs on every draw, so a
     * change made through notifyButtonStatusChanged appears on the next frame.
     */
    private void updateButtonRes() {
        if (this.mLeftBtn.isEnabled()) {
            this.mLeftBtn.setBtBackground(ThemeManager.getDrawableRes(this.mContext, R.drawable.land_jeton_left));
        } else {
            this.mLeftBtn.setBtBackground(ThemeManager.getDrawableRes(this.mContext, R.drawable.land_jeton_left_disable));
        }
        if (this.mRightBtn.isEnabled()) {
            this.mRightBtn.setBtBackground(ThemeManager.getDrawableRes(this.mContext, R.drawable.land_jeton_right));
        } else {
            this.mRightBtn.setBtBackground(ThemeManager.getDrawableRes(this.mContext, R.drawable.land_jeton_right_disable));
        }
    }

    @Override
    public boolean contain(float x, float y) {
        // The hit area covers the full toolbar width from mLeft, including the gap between the
        // buttons, and runs from mTop down to getBottomOfCanvas.
        int left = this.mLeft;
        return x >= ((float) left) && x <= ((float) (left + ((int) (((double) this.mBtnSize) * TOOL_BAR_WIDTH_RATE)))) && y >= ((float) this.mTop) && y <= ((float) getBottomOfCanvas());
    }

    @Override
    public void dispatchDraw(int topOfCanvas, int leftOfCanvas, Canvas canvas) {
        Logger2.debug("curveview", "CursorToolbar dispatchDraw() called with: topOfCanvas = [" + topOfCanvas + "], leftOfCanvas = [" + leftOfCanvas + "], canvas = [" + canvas + "]");
        // Layout and backgrounds are refreshed on every frame, even when the toolbar is hidden, so
        // the button positions stay current.
        initToolbarParams();
        updateButtonRes();
        if (this.mIsShowing) {
            int top = this.mTop;
            int left = this.mLeft;
            // Walks the children in insertion order. The first child is drawn at mLeft and each
            // later one RIGHT_BUTTON_LEFT_RATE sizes further right, matching initToolbarParams.
            // The cast requires every child to be a CurveButton.
            for (CurveNode curveNode : getChilds()) {
                if (curveNode != null) {
                    CurveButton curveButton = (CurveButton) curveNode;
                    curveButton.mLeft = left;
                    curveButton.mTop = top;
                    int btnSize = this.mBtnSize;
                    // Draws each button at exactly btnSize by btnSize with gravity value 51.
                    // drawDerect then resets mLeft and mTop from these offsets plus the params'
                    // margins.
                    curveButton.drawDerect(top, left, canvas, btnSize, btnSize, 51);
                    left = (int) (left + this.mBtnSize * RIGHT_BUTTON_LEFT_RATE);
                }
            }
        }
    }

    @Override
    public boolean dispatchEvent(MotionEvent motionEvent) {
        // Children see the event first. While the toolbar is showing, any event inside the strip
        // is then reported as handled, including one in the gap between the buttons.
        boolean handled = super.dispatchEvent(motionEvent);
        return (this.mIsShowing && contain(motionEvent.getX(), motionEvent.getY())) ? true : handled;
    }

    @Override
    public synchronized void dispatchMeasure(int topOfCanvas, int leftOfCanvas) {
        Logger2.debug("curveview", "CursorToolbar dispatchMeasure() called with: topOfCanvas = [" + topOfCanvas + "], leftOfCanvas = [" + leftOfCanvas + "]");
        // The passed offsets are only logged. The superclass receives this toolbar's current top
        // and left instead, and initToolbarParams then recomputes both from mParent.
        super.dispatchMeasure(this.mTop, this.mLeft);
        initToolbarParams();
    }

    public boolean isShowing() {
        return this.mIsShowing;
    }

    /**
     * Action ids 9 and 23 set the left button, 10 and 24 set the right button, 25 sets both, and
     * any other id is ignored. The new state is painted only on the next dispatchDraw.
     */
    public void notifyButtonStatusChanged(int actionId, boolean enabled) {
        if (actionId != 9) {
            if (actionId == 10) {
                this.mRightBtn.setEnabled(enabled);
                return;
            }
            if (actionId != 23) {
                if (actionId == 24) {
                    this.mRightBtn.setEnabled(enabled);
                    return;
                }
                if (actionId == 25) {
                    this.mLeftBtn.setEnabled(enabled);
                    this.mRightBtn.setEnabled(enabled);
                }
                return;
            }
        }
        this.mLeftBtn.setEnabled(enabled);
    }

    @Override
    public void onCurveViewClicked(CurveNode curveNode, int actionId, MotionEvent motionEvent) {
        Logger2.debug("curveview", "CursorToolbar onCurveViewClicked() called with: view = [" + curveNode + "], actionId = [" + actionId + "], event = [" + motionEvent + "]");
        CurveNode.OnCurveViewClickListener onCurveViewClickListener;
        // Clicks that arrive while the toolbar is hidden, or when no listener is set, are dropped.
        if (!this.mIsShowing || (onCurveViewClickListener = this.onCurveViewClickListener) == null) {
            return;
        }
        onCurveViewClickListener.onCurveViewClicked(curveNode, actionId, motionEvent);
    }

    public void setShowing(boolean showing) {
        this.mIsShowing = showing;
    }
}
