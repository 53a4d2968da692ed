/*
 * Draws one string centred horizontally in the view, using mTextColor and mLargeTextSize converted
 * from sp. The setters only store values, and the text is drawn with them on the next onDraw.
 */
package com.android.jalvirex.framework.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.ScreenUtil;

/**
 * 按键输入预览view
 */
public final class IOSKeyInputPreviewView extends View {

	public String mText;
	public int mLargeTextSize;
	public int mSmallTextSize;
	public int mTextColor;

	public IOSKeyInputPreviewView(Context context) {
		this(context, null, 0);
	}

	public IOSKeyInputPreviewView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * These defaults apply to every constructor, since the other two delegate here; the text
	 * starts empty so onDraw can measure it.
	 */
	public IOSKeyInputPreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTextColor = 0xff000000;
		mText = "";
		mLargeTextSize = 40;
		mSmallTextSize = 20;
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect textBounds = new Rect();
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(mTextColor);
		textPaint.setTextSize(ScreenUtil.spToPx(getContext(), mLargeTextSize));
		textPaint.getTextBounds(mText, 0, mText.length(), textBounds);
		// x centres the measured text. y is half the height plus a quarter of the text height,
		// then halved and shifted by 30 px. For width 100, height 120 and bounds 40 by 28: x = 30,
		// y = 60 + 7 = 67, then 33 + 30 = 63, using integer division throughout.
		int x = (getWidth() - textBounds.width()) / 2;
		int y = getHeight() / 2 + textBounds.height() / 4;

		y = y/2+30;
		Log.d("getWidth()=" + getWidth() + ",getHeight()=" + getHeight() + "----textBounds.width()=" + textBounds.width() +
				",textBounds.height()=" + textBounds.height() + "----x=" + x + ",y=" + y);
		canvas.drawText(mText, x, y, textPaint);
		
	}
	
	public void setLargeTextSize(int largeTextSize) {
		mLargeTextSize = largeTextSize;
	}

	public void setSmallTextSize(int smallTextSize) {
		mSmallTextSize = smallTextSize;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setTextColor(int textColor) {
		mTextColor = textColor;
	}
}
