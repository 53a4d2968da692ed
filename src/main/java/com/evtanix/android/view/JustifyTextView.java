/*
 * Justifies text by drawing every character of each laid-out line on its own and sharing the spare
 * width evenly between characters. onDraw walks the lines of the TextView's Layout and keeps a
 * running character count to decide which lines to stretch. drawScaledText draws each line and
 * stores the last stretched gap in lastLineSp, so lines that are not stretched never get wider
 * gaps. A line longer than 3 characters that starts with two spaces has those spaces drawn first
 * as an indent.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public int mViewWidth;
	 
	public int mLineY;
	
	public int textLength;

	public float lastLineSp;

	@Override
	public void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		mViewWidth = getMeasuredWidth();
		// Converted to a String so that plain and styled text are both handled.
		String text = getText().toString();
		textLength = text.length();
		mLineY = 0;
		// The first baseline is one text size down, and each later line moves down by one line
		// height; padding is not applied.
		mLineY += getTextSize();
		Layout layout = getLayout();
		int textLenghCount = 0;
		for (int i = 0; i < layout.getLineCount(); i++) {
			int lineStart = layout.getLineStart(i);
			int lineEnd = layout.getLineEnd(i);
			String line = text.substring(lineStart, lineEnd);
			float width = StaticLayout.getDesiredWidth(text, lineStart, lineEnd,getPaint());
			// The running count equals textLength only on the final line, which marks it as the
			// last.
			textLenghCount += line.length(); 
			if (needScale(line,textLenghCount)) {
				drawScaledText(canvas, lineStart, line,width,false);
			} else {
				// Lines that are not stretched are still spaced, but with their gap capped at the
				// last stretched line's gap.
				drawScaledText(canvas, lineStart, line,width,true);
			}
			mLineY += getLineHeight();

		}

	}

	private void drawScaledText(Canvas canvas, int lineStart, String line, float width,boolean isLastLine) {
		float x = 0;
		if (isFirstLineOfParagraph(lineStart, line)) {
			String blanks = "  ";
			canvas.drawText(blanks, x, mLineY, getPaint());
			float bw = StaticLayout.getDesiredWidth(blanks, getPaint());
			x += bw;
			// Drops the two indent spaces that were already drawn above.
			line = line.substring(2); 
		}

		// The gap comes from spare width over gaps, e.g. a 300 px view, a 280 px line and 11
		// characters give 2 px per gap.
		float d = (mViewWidth - width) / (line.length() - 1);
		if(!isLastLine){
			lastLineSp = d;
		}else {
			// lastLineSp starts at 0, so a positive gap before any stretched line becomes 0.
			if(d > lastLineSp ){
				d = lastLineSp;
			}
		}
		for (int i = 0; i < line.length(); i++) {
			String c = String.valueOf(line.charAt(i));
			float cw = StaticLayout.getDesiredWidth(c, getPaint());
			canvas.drawText(c, x, mLineY, getPaint());
			x += cw;

			// No gap follows the last character, so a stretched line ends at the right edge.
			if (i != line.length() - 1) {
				x += d;
			}

		}

	}

	// 段落第一行将消息缩进两个空格
	// 判断条件为，长度大于3且前两个字符都为空格
	private boolean isFirstLineOfParagraph(int lineStart, String line) {
		if ((line.length() > 3) && (line.charAt(0) == ' ') && (line.charAt(1) == ' ')) {
			return true;
		} else {
			return false;
		}
	}

	// 空行、全文最后一行或以换行符结尾的行不需要对齐

	private boolean needScale(String line, int textLenghCount) {
		if (line.length() == 0 || textLenghCount == textLength) {
			return false;
		} else {
			// A line that ends in a newline closes its paragraph, so it is left unstretched.
			return line.charAt(line.length() - 1) != '\n';
		}
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

	}
}
