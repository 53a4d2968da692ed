/*
 * Draws text for chart nodes in three ways. draw paints the stored text in the theme's dark text
 * color with its baseline on the node's bottom edge. drawText draws a translucent themed box and a
 * single line cut to fit with "...", and drawManyLine joins lines for a wrapped StaticLayout over
 * a box sized to the widest line. onMeasure sizes the node to the text when the flags ask for it,
 * and getRectf reuses one RectF for every box.
 */
package com.evtanix.android.component.curve.view;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.CurveNode;

public class CurveText extends CurveNode {


	/**
	 * Placed between list entries in drawManyLine; none follows the last entry.
	 */
	public static final String HUAN_HANG = "\r\n";
	public static final String SUFFIX = "...";
	public String text = "";

	public CurveText() {
		super();
		mPaint.setAntiAlias(true);
	}


	/**
	 * Reused by every box drawn, so callers keeping a reference see it change on the next draw.
	 */
	public RectF mRectF;
	private RectF getRectf(float x, float y, float x1, float y1){
		if(mRectF == null){
			mRectF = new RectF();
		}

		mRectF.set(x, y, x1, y1);
		return mRectF;
	}

	@Override
	public void draw(int canvasX, int canvasY, Canvas canvas) {
		super.draw(canvasX, canvasY, canvas);
		// Null or empty text draws nothing beyond what the superclass draws.
		if(text == null || "".equals(text)){
			return;
		}

		canvas.save();
		canvas.translate(mLeft, mTop);
		int color = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.text_dark_color);
		mPaint.setColor(color);
		float y = mHeight;
		float x = 1;
		canvas.drawText(text, x, y, mPaint);
		canvas.restore();
	}

	/**
	 * 依据最大宽度，绘制多行
	 * @param canvas 
	 * @param listStr 文本信息
	 * @param maxWidth 宽
	 * 
	 */
	public void drawManyLine(Canvas canvas , List<String> listStr ,int maxWidth){
		// Empty input or a non-positive width draws nothing.
		if(canvas == null ||listStr== null || listStr.size() <= 0 || maxWidth <= 0){
			return;
		}

		float maxRealWidth = 0; // 显示的文字最宽的一行的宽度
		final float spread = 3; //扩展边框大小

		StringBuffer sb = new StringBuffer();

		for(int i= 0; i < listStr.size(); i++){

			maxRealWidth = Math.max(mPaint.measureText(listStr.get(i)), maxRealWidth);
			sb.append(listStr.get(i));
			if(i < listStr.size() - 1){
				sb.append(HUAN_HANG);
			}
		}

		// Box height assumes one node height per entry, so it covers listStr.size() rows.
		float recH = mHeight * listStr.size();
		//绘制外部背景线框
		int alpha = mPaint.getAlpha();
		// The background uses 60% of the paint's current alpha, for example 255 gives 153; the
		// alpha is restored once the box is drawn.
		int backGroundAlpha = (int)(alpha * 0.6d);
		int col1 = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.cfqxx_bg);
		mPaint.setColor(col1);
		mPaint.setAlpha(backGroundAlpha);

		canvas.drawRect(getRectf(-spread, spread, Math.min(maxRealWidth, maxWidth) + spread, recH+spread), mPaint);
		mPaint.setAlpha(alpha);

		TextPaint textPaint = new TextPaint();
		int col2 = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.cfqxx_text_color);
		textPaint.setColor(col2);

		textPaint.setTextSize(mPaint.getTextSize());
		textPaint.setAntiAlias(true);

		// Wraps at maxWidth and draws at the current canvas origin, since this method does no
		// translate of its own.
		StaticLayout sl = new StaticLayout(sb.toString(), textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0, true);
		sl.draw(canvas);
	}


	/**
	 * 
	 * @param canvas
	 * @param text
	 * @param maxWidth 文字最大显示范围
	 * void
	 */
	public void drawText(Canvas canvas, String text, int maxWidth){
		if(text == null || canvas == null || maxWidth <= 0){
			return;
		}

		// Like CurveScale.drawScale, this restores first and leaves the canvas saved and
		// translated, so calls must be paired with save and restore around them.
		canvas.restore();
		canvas.save();
		canvas.translate(mLeft, mTop);

		final int spread = 2;// 向外扩展的边距
		float y = mHeight;
		int alpha = mPaint.getAlpha();

		//绘制外部背景线框
		int backGroundAlpha = (int)(alpha * 0.6d);
		int col1 = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.cfqxx_bg);
		mPaint.setColor(col1);
		mPaint.setAlpha(backGroundAlpha);
		float realWidth = Math.min(mPaint.measureText(text), maxWidth);
		canvas.drawRect(getRectf(spread, spread, realWidth, y + spread), mPaint);

		mPaint.setAlpha(alpha);
		int col2 = ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.cfqxx_text_color);
		mPaint.setColor(col2);
		float x = 1;
		canvas.drawText(getSuitableText(text, maxWidth), x, y - spread, mPaint);

	}

	/**
	 * 超出最大宽度时截断文本并加上后缀
	 * @param text
	 * @return 适合显示的文本
	 */
	private String getSuitableText(String text, int maxWidth){
		// The running total starts at the width of "..." and cuts before the first character that
		// makes it reach maxWidth. For example, with maxWidth 50, a suffix 12 wide and characters
		// 10 wide, the text keeps 3 characters plus "...", 42 wide in all.
		String textNew = text;
		float textLength = mPaint.measureText(text);

		if(textLength > maxWidth){
			float[] widthRecord = new float[text.length()]; // 记录展示每个文字的宽度
			mPaint.getTextWidths(text, widthRecord);
			float totalLength = mPaint.measureText("..."); // 后缀的宽度

			for(int i = 0; i < widthRecord.length; i++){
				totalLength += widthRecord[i];
				if(totalLength >= maxWidth){
					textNew = text.substring(0, i);
					textNew = textNew.concat(SUFFIX);
					break;
				}
			}
		}

		return textNew;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width and height are recomputed only when the matching flag is set; height is one font
		// height plus the top and bottom padding.
		if(isNeedReCountWidth && text != null){
			mWidth = (int) mPaint.measureText(text);
		}
		if(isNeedReCountHeight){
			mHeight = (int) getFontHeight() + mParams.bottomPadding + mParams.topPadding;
		}
	}

}
