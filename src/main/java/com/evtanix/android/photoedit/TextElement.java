package com.evtanix.android.photoedit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import unnamed.PaintElement;

/**
 * 文字元素：可多行的文字，选中时绘制边框，可拖动和缩放字号
 */
public class TextElement extends PaintElement {

	public String mText;

	public int mTextColor;

	public TextPaint mTextPaint;

	public StaticLayout mLayout;

	public Paint mBorderPaint;

	public TextElement(String text, int color, int textSize, int centerX, int centerY) {
		super(new Paint());
		mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(textSize);
		mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mTextColor = color;
		mText = text;
		buildLayout();
		// 以(centerX, centerY)为中心放置
		mRect.offsetTo(centerX - mRect.width() / 2, centerY - mRect.height() / 2);
	}

	public String getText() {
		return mText;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	/**
	 * 设置文字并按新文字重新计算所占区域，左上角不变
	 */
	public void setTextWithLayout(String text) {
		mText = text;
		buildLayout();
	}

	public float getTextSize() {
		return mTextPaint.getTextSize();
	}

	/**
	 * 改变字号，保持中心位置不变
	 */
	public void setTextSize(float textSize) {
		int centerX = mRect.centerX();
		int centerY = mRect.centerY();
		mTextPaint.setTextSize(textSize);
		buildLayout();
		mRect.offsetTo(centerX - mRect.width() / 2, centerY - mRect.height() / 2);
	}

	private void buildLayout() {
		String text = mText == null ? "" : mText;
		float maxWidth = 0;
		for (String line : text.split("\n")) {
			maxWidth = Math.max(maxWidth, mTextPaint.measureText(line));
		}
		int width = Math.max(1, (int) Math.ceil(maxWidth));
		mLayout = new StaticLayout(text, mTextPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
		int padding = TextLayer.DEFAULT_PADDING;
		mRect.set(mRect.left, mRect.top, mRect.left + width + 2 * padding, mRect.top + mLayout.getHeight() + 2 * padding);
	}

	@Override
	public void drawContent(Canvas canvas) {
		mTextPaint.setColor(mTextColor);
		canvas.save();
		canvas.translate(mRect.left + TextLayer.DEFAULT_PADDING, mRect.top + TextLayer.DEFAULT_PADDING);
		mLayout.draw(canvas);
		canvas.restore();
	}

	@Override
	public void drawBorder(Canvas canvas) {
		mBorderPaint.setColor(mTextColor);
		mBorderPaint.setStrokeWidth(TextLayer.DEFAULT_BORDER_WIDTH);
		canvas.drawRect(mRect, mBorderPaint);
	}

	@Override
	public void moveBy(int dx, int dy) {
		mRect.offset(dx, dy);
	}
}
