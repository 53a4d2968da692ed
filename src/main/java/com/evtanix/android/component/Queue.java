/*
 * Draws a list of entries as a four-column text grid. Each entry is a string array: index 0 is the
 * text and index 1 is a count. An entry whose count parses to a positive integer gets a filled,
 * outlined cell behind its text. A styled boolean attribute picks the fill color. onMeasure sizes
 * the view to the rows the entries need, and setValues swaps the data and schedules a redraw.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.Vector;

/**
 * Draws queue entries in a four-column grid, highlighting entries whose count is positive.
 */
public class Queue extends View{
	public Queue(Context context) {
		// Both shorter constructors chain to the three-argument one, so each path runs initView
		// and reads the styled attributes.
		this(context, null);
	}

	public Queue(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Queue(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Queue);
		// Index 2 of the Queue styleable is read as a boolean: true selects the sell-queue color
		// and false or absent selects the buy-queue color. Only the resource id is stored, and it
		// is resolved through the theme at draw time.
		boolean type = a.getBoolean(2, false);
		if(type){
			rectColorResId = R.color.mmdl_sell_queue_color;
		}else{
			rectColorResId = R.color.mmdl_buy_queue_color;
		}
		a.recycle();
	}
	
   	/**
   	 * 初始化相关
   	 */
   	private void initView(){
   		Resources res = getResources();
   		// fontPaint already exists here because field initializers run before the constructor
   		// body; rectPaint is created below.
   		fontPaint.setTextSize(res.getDimension(R.dimen.font_smaller));
   		fontPaint.setTextAlign(Align.LEFT);
    	fontPaint.setAntiAlias(true);
    	rectPaint = new Paint();
    	rectPaint.setAntiAlias(true);
    	rectPaint.setStyle(Style.FILL);
   	}
   	
   	private int getFontHeight(Paint paint){
    	FontMetrics fm = paint.getFontMetrics();
    	// Height runs from the font's top to its descent, rounded up. For example, top -14.2 and
    	// descent 3.6 give 17.8, so 18.
    	return (int) Math.ceil(fm.descent - fm.top) ;
    }
	
	private int getColor(int id) {
		return ThemeManager.getColor(getContext(), id);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		// Content width excludes horizontal padding, and colWidth splits it into four equal
		// integer columns; for example, 402 px gives 100 px columns.
		int contentWidth = getWidth() - getPaddingLeft() -getPaddingRight();
		int contentX = paddingLeft;
		int contentY = paddingTop;
		int rowHeight = getFontHeight(fontPaint) + ROWPADDING;
		int colWidth = contentWidth /STATIC_COLS;
		// With no entries nothing is drawn beyond the default background.
		if (values == null || values.size() < 1) {
			return;
		}
		// The text color is re-read from the theme on each draw, so a theme change shows on the
		// next invalidate.
		fontColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		fontPaint.setColor(fontColor);
		int num = values.size();
		for(int i = 0; i < num; i++){
			// col runs from 1 to 4: entry 0 is column 1, entry 5 is column 2 of the second row.
			int col = i % STATIC_COLS + 1;
			String[] item = values.get(i);
			int a = 0;
			// A non-numeric count or a missing second element throws. The exception is swallowed,
			// so the count stays 0 and the cell is not highlighted.
			try {
				a = Integer.parseInt(item[1]);
			} catch (Exception e) {
			}
			if(a > 0){
				rectPaint.setStyle(Style.FILL);
				rectPaint.setColor(getColor(rectColorResId));
				float left = contentX + (col-1) * colWidth;
				float top = contentY;
				float right = contentX + col * colWidth;
				float bottom = contentY + rowHeight;
				canvas.drawRect(left, top, right, bottom, rectPaint);
				
				// The outline reuses rectPaint in stroke mode with the text color, inset half a
				// pixel at top-left and one pixel at bottom-right.
				rectPaint.setStyle(Style.STROKE);
				rectPaint.setColor(fontColor);
				canvas.drawRect(left+0.5f, top+0.5f, right-1f,
						bottom-1f, rectPaint);
			}
			String s = item[0];
			// The text starts 2 px inside the column. The baseline sits 4 px above the bottom of
			// the current row.
			float x = contentX + (col-1)* contentWidth/STATIC_COLS + 2;
			float y = contentY + rowHeight + ROWPADDING - 4;
			canvas.drawText(s, x, y, fontPaint);
			// The row advances only after the fourth column is drawn.
			if (col == STATIC_COLS) {
				contentY += rowHeight;
			}
        }
	}
	
	
	/**
	 * Each element is an array with the text at index 0 and the count at index 1; onDraw needs
	 * index 0 to be present.
	 */
	public Vector<String[]> values = new Vector<String[]>();
	public Paint fontPaint = new Paint();
    public Paint rectPaint;
    public int fontColor;
    public int rectColorResId;
    public static final int ROWPADDING = 0;
    /**
     * Column count shared by onMeasure and onDraw, so both agree on the number of rows.
     */
    public static final int STATIC_COLS = 4;
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		int rows = 0 ;
		if (values != null) {
			// Rows are the entry count divided by 4, rounded up: 9 entries give 3 rows and 8 give
			// 2. Zero entries give 0 rows, so the height is only the padding.
			rows = values.size()%STATIC_COLS == 0 ? values.size()/STATIC_COLS :  values.size()/STATIC_COLS + 1 ;
			// Rows use the bare font height plus ROWPADDING, matching rowHeight in onDraw.
			height = rows * (getFontHeight(fontPaint) + ROWPADDING) 
			+ ROWPADDING + getPaddingTop() + getPaddingBottom(); // 一行padding + top + bottom
			setMeasuredDimension(width, height);
		}
	}
	
	public void setValues(Vector<String[]> values) {
		this.values = values;
		// postInvalidate only schedules a redraw, which lets callers run off the UI thread. It
		// does not request a new layout, so the measured height follows the new data only on a
		// later measure pass.
		postInvalidate();
	}
}
