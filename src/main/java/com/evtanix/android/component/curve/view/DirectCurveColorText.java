/*
 * Draws one string centered in its unit in place of the inherited color-text drawing, coloring it
 * from colorRes through the theme.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.evtanix.android.component.curve.data.CurveColorTextModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;

public class DirectCurveColorText extends CurveColorText implements CurveColorTextModel.OnDataSetChangeListener, CurveUnit.CursorListener {
	
	public String mDirectText;
	public int colorRes ;
	@Override
	public void draw(int scaleIndex, int columnIndex, Canvas canvas) {
		canvas.save();
		drawDirectText(canvas);
		canvas.restore();
	};
	
	private void drawDirectText(Canvas canvas) {
		// Null or empty text draws nothing.
		if (TextUtils.isEmpty(mDirectText)) {
			return;
		}
		float fontWidth = this.mPaint.measureText(mDirectText);
		
		// For example, a unit width of 300 and a text width of 100 give x = 100. The left
		// alignment set below makes x the text's left edge.
		float x = (getUnit().getWidth() - fontWidth) / 2;
		float y = (getUnit().getHeight() - this.fontHeight) / 2;
		this.mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setColor(ThemeManager.getCurveColor("grey"));
		// A nonzero colorRes is resolved through ThemeManager; zero falls back to the theme's
		// "grey" curve color.
		if (colorRes!=0) {
			mPaint.setColor(ThemeManager.getColor(HexinApplication.getHxApplication(), colorRes));
		}else {
			mPaint.setColor(ThemeManager.getCurveColor("grey"));
		}
		// 绘制文字
		canvas.drawText(mDirectText, x, y, this.mPaint);
	}
	
	public void setText(String mDirectText) {
		this.mDirectText = mDirectText;
	}
	
}
