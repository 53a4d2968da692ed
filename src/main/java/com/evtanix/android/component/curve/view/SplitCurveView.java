/*
 * Paints a filled block over its own area in the theme's global background colour, after the base
 * node draw. The canvas is shifted to mLeft, mTop so the rectangle spans 0..mWidth by 0..mHeight,
 * and save/restore keeps that shift out of later drawing.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CurveNode;

public class SplitCurveView extends CurveNode {
    @Override
    public void draw(int paramInt1, int paramInt2, Canvas paramCanvas) {
        super.draw(paramInt1, paramInt2, paramCanvas);
        paramCanvas.save();
        paramCanvas.translate(this.mLeft, this.mTop);
        this.mPaint.setColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.global_bg));
        paramCanvas.drawRect(0.0F, 0.0F, this.mWidth, this.mHeight, this.mPaint);
        paramCanvas.restore();
    }
}
