/*
 * Overlays two buttons in a strip placed one button size below and right of the parent's canvas
 * origin: the left button has actionId 23 and the right one 24. The constructor reads the button
 * size and builds both buttons. Every dispatchMeasure and dispatchDraw recomputes the strip's
 * bounds from the parent, and each draw also swaps the button drawables to match their enabled
 * state. mIsShowing gates drawing, event consumption and the forwarding of button clicks to this
 * toolbar's own listener. notifyButtonStatusChanged enables or disables the buttons by action id.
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
     * Both rates multiply mBtnSize. With mBtnSize 40 the strip is 140 wide and the right button
     * starts 100 from its left edge, so it ends exactly at the strip's right edge.
     */
    public static final double RIGHT_BUTTON_LEFT_RATE = 2.5d;
    public static final String TAG = "CursorToolbar";
    public static final double TOOL_BAR_WIDTH_RATE = 3.5d;
    public int mBtnSize;
    public Context mContext;
    public CurveButton mLeftBtn;
    public CurveButton mRightBtn;
    public boolean mIsShowing = false;

    public CursorToolbar(@Nullable Context context) {
        this.mContext = context;
        // mContext and mBtnSize must be set before initView, which reads both.
        this.mBtnSize = CurveConfig.dimensionSizes[11];
        initView();
    }

    private void initToolbarParams() {
        // Needs mParent to be set. The strip's top and left are the parent's canvas origin plus
        // one button size, and the left also adds this group's leftMargin when params exist.
        int topOfCanvas = this.mParent.getTopOfCanvas() + this.mBtnSize;
        this.mTop = topOfCanvas;
        int i = this.mParent.getLeftOfCanvas() + this.mBtnSize;
        CurveViewGroup.CurveLayoutParams curveLayoutParams = this.mParams;
        this.mLeft = i + (curveLayoutParams == null ? 0 : curveLayoutParams.leftMargin);
        int i2 = this.mBtnSize;
        this.mWidth = (int) (i2 * TOOL_BAR_WIDTH_RATE);
        this.mHeight = i2;
        CurveNode curveNode = this.mRightBtn;
        if (curveNode != null) {
            curveNode.mTop = topOfCanvas;
            curveNode.mLeft = this.mLeft + ((int) (i2 * RIGHT_BUTTON_LEFT_RATE));
        }
        CurveNode curveNode2 = this.mLeftBtn;
        if (curveNode2 != null) {
            curveNode2.mTop = topOfCanvas;
            curveNode2.mLeft = this.mLeft;
        }
    }

    private void initView() {
        setVisibleablity(0);
        // This one params object is shared by both buttons, so changing it changes both.
        CurveViewGroup.CurveLayoutParams curveLayoutParams = new CurveViewGroup.CurveLayoutParams();
        int i = this.mBtnSize;
        curveLayoutParams.height = i;
        curveLayoutParams.width = i;
        this.mLeftBtn = new CurveButton();
        CurveButton curveButton = this.mLeftBtn;
        int i3 = this.mBtnSize;
        curveButton.mHeight = i3;
        curveButton.mWidth = i3;
        curveButton.setBtBackground(ThemeManager.getDrawableRes(this.mContext, R.drawable.land_jeton_left));
        this.mLeftBtn.setHandleDownAction(true);
        this.mLeftBtn.setParams(curveLayoutParams);
        this.mLeftBtn.actionId = 23;
        this.mLeftBtn.setOnCurveViewClickListener(this);
        addChild(this.mLeftBtn);
        this.mRightBtn = new CurveButton();
        CurveButton curveButton2 = this.mRightBtn;
        int i4 = this.mBtnSize;
        curveButton2.mHeight = i4;
        curveButton2.mWidth = i4;
        curveButton2.setBtBackground(ThemeManager.getDrawableRes(this.mContext, R.drawable.land_jeton_right));
        this.mRightBtn.setHandleDownAction(true);
        this.mRightBtn.setParams(curveLayoutParams);
        this.mRightBtn.actionId = 24;
        this.mRightBtn.setOnCurveViewClickListener(this);
        addChild(this.mRightBtn);
    }

    private void updateButtonRes() {
        // Runs on every draw, so an enable change made through notifyButtonStatusChanged shows on
        // the next draw.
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
    public boolean contain(float f, float f2) {
        int i = this.mLeft;
        // The hit area spans the full 3.5-button width from mLeft and runs from mTop down to
        // getBottomOfCanvas. Touches in the gap between the two buttons therefore count as inside.
        return f >= ((float) i) && f <= ((float) (i + ((int) (((double) this.mBtnSize) * TOOL_BAR_WIDTH_RATE)))) && f2 >= ((float) this.mTop) && f2 <= ((float) getBottomOfCanvas());
    }

    @Override
    public void dispatchDraw(int i, int i2, Canvas canvas) {
        Logger2.debug("curveview", "CursorToolbar dispatchDraw() called with: topOfCanvas = [" + i + "], leftOfCanvas = [" + i2 + "], canvas = [" + canvas + "]");
        initToolbarParams();
        updateButtonRes();
        if (this.mIsShowing) {
            int i3 = this.mTop;
            int i4 = this.mLeft;
            // Every child is cast to CurveButton, so only CurveButton children may be added. x
            // advances 2.5 button sizes per button: with mBtnSize 40 the buttons start at mLeft
            // and mLeft + 100.
            for (CurveNode curveNode : getChilds()) {
                if (curveNode != null) {
                    CurveButton curveButton = (CurveButton) curveNode;
                    curveButton.mLeft = i4;
                    curveButton.mTop = i3;
                    int i5 = this.mBtnSize;
                    curveButton.drawDerect(i3, i4, canvas, i5, i5, 51);
                    i4 = (int) (i4 + this.mBtnSize * RIGHT_BUTTON_LEFT_RATE);
                }
            }
        }
    }

    @Override
    public boolean dispatchEvent(MotionEvent motionEvent) {
        // The parent dispatch runs first so the buttons still receive the event. While the toolbar
        // is showing, any event inside the strip is then reported as handled, even if no button
        // took it.
        boolean dispatchEvent = super.dispatchEvent(motionEvent);
        return (this.mIsShowing && contain(motionEvent.getX(), motionEvent.getY())) ? true : dispatchEvent;
    }

    @Override
    public synchronized void dispatchMeasure(int i, int i2) {
        Logger2.debug("curveview", "CursorToolbar dispatchMeasure() called with: topOfCanvas = [" + i + "], leftOfCanvas = [" + i2 + "]");
        // The passed origin is ignored. Children are measured against this toolbar's own last mTop
        // and mLeft, and then the bounds are recomputed from the parent.
        super.dispatchMeasure(this.mTop, this.mLeft);
        initToolbarParams();
    }

    public boolean isShowing() {
        return this.mIsShowing;
    }

    public void notifyButtonStatusChanged(int i, boolean z) {
        // Ids 9 and 23 set the left button, 10 and 24 the right button, and 25 sets both. Any
        // other id changes nothing.
        if (i != 9) {
            if (i == 10) {
                this.mRightBtn.setEnabled(z);
                return;
            }
            if (i != 23) {
                if (i == 24) {
                    this.mRightBtn.setEnabled(z);
                    return;
                }
                if (i == 25) {
                    this.mLeftBtn.setEnabled(z);
                    this.mRightBtn.setEnabled(z);
                }
                return;
            }
        }
        this.mLeftBtn.setEnabled(z);
    }

    @Override
    public void onCurveViewClicked(CurveNode curveNode, int i, MotionEvent motionEvent) {
        Logger2.debug("curveview", "CursorToolbar onCurveViewClicked() called with: view = [" + curveNode + "], actionId = [" + i + "], event = [" + motionEvent + "]");
        CurveNode.OnCurveViewClickListener onCurveViewClickListener;
        // Button clicks are dropped while the toolbar is hidden or when no listener is set on it.
        if (!this.mIsShowing || (onCurveViewClickListener = this.onCurveViewClickListener) == null) {
            return;
        }
        onCurveViewClickListener.onCurveViewClicked(curveNode, i, motionEvent);
    }

    public void setShowing(boolean z) {
        this.mIsShowing = z;
    }
}
