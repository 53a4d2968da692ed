/*
 * Draws a row by col grid inside the view's padding, in a full-line or dashed style chosen by
 * gridType. init fills the settings from layout attributes, or from defaults when there are none,
 * and onDraw passes to paintGrid, which picks one of the two painters. Both painters use the same
 * padded bounds and line positions, skip the line whose index matches a hidden index, and can add
 * a thicker reference line at mid-height. Only setRow triggers a redraw; the other setters take
 * effect at the next draw.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

public class CurveGrid extends View{
	
	public static final int GRID_SOLID = 0;//实线
	public static final int GRID_DOTTED = 1;//点线
	public static final int GRID_SOLID_DOTTED_H = 2;//横轴实线，纵轴点线
	public static final int GRID_SOLID_DOTTED_V = 3;//横轴点线，纵轴实线
	
	public Paint paint;
	
	public int row;
	public int col;
	
	public int gridType;// 网格线显示类型
	
	public int dottedLineWidth, solidLineWidth;// 点状线两段之间的间距，每段的长度
	
	public float offset; // 线的偏移量
	
	public boolean reference;
	
	public float referenceWidth;
	public int lineColor;
	
	/**
	 * 隐藏的竖线
	 */
	public int hiddenVerticalIndex;
	
	/**
	 * 隐藏的横线
	 */
	public int hiddenHorizontalIndex;
	
	public CurveGrid(Context context) {
		this(context, null);
	}

	public CurveGrid(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CurveGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * One Paint is shared by every line: stroked, anti-aliased and 0.8 wide, and only the
	 * reference line briefly swaps in referenceWidth. Attributes are read by index from the
	 * AndroidCurveGrid styleable, each with a default for when the layout omits it.
	 */
	private void init(Context context, AttributeSet attrs){
		paint=new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0.8f);
		
		// Without attributes, row and col stay 0, so both painters return before drawing anything.
		if(context != null && attrs !=null){
			TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.AndroidCurveGrid);
			this.row=a.getInteger(9, 0); //横着的为行
			this.col=a.getInteger(0, 0); //竖着的为列
			this.gridType=a.getInt(3, GRID_SOLID);
			this.dottedLineWidth=a.getInteger(1, 2);
			this.solidLineWidth=a.getInteger(10, 2);
			this.offset=a.getDimension(6, 0.5f);
			this.reference=a.getBoolean(7, false);
			this.referenceWidth=a.getFloat(8, 1);
			this.lineColor = a.getColor(2, this.getResources().getColor(com.weldera.R.color.red));
			
			/**
			 * 隐藏的垂直线
			 */
			this.hiddenVerticalIndex = a.getInteger(5, -1);
			
			/**
			 * 隐藏的水平线
			 */
			this.hiddenHorizontalIndex = a.getInteger(4, -1);
			
			// recycle hands the TypedArray back to the framework, so it must follow the last read.
			a.recycle();
		}else{
			this.offset=0.5f;
			this.gridType=GRID_SOLID;
			this.hiddenVerticalIndex = -1;
			this.hiddenHorizontalIndex = -1;
		}
	}
	
	public String getReqStr(){
		return "";
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paintGrid(canvas);
	}
	
	/**
	 * The colour is applied on every draw, so a changed lineColor appears on the next redraw.
	 */
	private void paintGrid(Canvas canvas){
		paint.setColor(lineColor);
		switch (gridType) {
		case GRID_DOTTED:// 点线
		case GRID_SOLID_DOTTED_H:
		case GRID_SOLID_DOTTED_V:
			paintDottedGrid(canvas);
			break;
		case GRID_SOLID:// 实线
			paintSolidGrid(canvas);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Example with top 0, height 100 and row 3: rowW is 33.33, so the lines land at 0.5,
	 * (int)33.33 + 0.5 = 33.5, 66.5 and 100 - 0.5 = 99.5. Interior lines are truncated to whole
	 * pixels before offset is added, and the first and last are pulled inward by offset.
	 */
	private void paintSolidGrid(Canvas canvas){
		if (row<=0 || col<=0) {
			return;
		}
		float left = this.getPaddingLeft();
		float top = this.getPaddingTop();
		
		float right = getMeasuredWidth()-this.getPaddingRight();
		float bottom = getMeasuredHeight()-this.getPaddingBottom();
		
		float height = bottom - top; //控件整体高度
		float width = right - left; //控件整体宽度
		float rowW = height / row;//横竖占用的宽和高
		float colW = width / col;
	
		float x, y;
		//横着的为行
		for (int i = 0; i <= row; i++) {
			
			// The hidden indices default to -1, which no loop index reaches, so all row + 1 lines
			// are drawn.
			if (i !=hiddenHorizontalIndex) {
				//int相当于取整，意味着会有误差
				y = i * rowW + top;
				if (i == 0) {
					y += this.offset;
				} else if (i == row) {
					y = bottom - this.offset;
				} else {
					y = (int) y + this.offset;
				}
				
				canvas.drawLine(left, y, right, y, paint);
			}
		}
		//竖着的为列
		for (int i = 0; i <= col; i++) {
			if (i !=hiddenVerticalIndex) {
				x = i * colW + left;
				if (i == 0) {
					x += this.offset;
				} else if (i == col) {
					x = right - this.offset;
					// bottom changes only on the loop's last pass, so only the rightmost vertical
					// line is drawn offset longer.
					bottom += this.offset;
				} else {
					x = (int)x + this.offset;
				}
				canvas.drawLine(x, top, x, bottom, paint);
			}
		}
		//需要则绘制参考线
		if(reference){
			// The stroke width is restored afterwards, so lines drawn later with this paint keep
			// their own width.
			float strokeWidth = paint.getStrokeWidth();
			paint.setStrokeWidth(referenceWidth);
			// For example, top 10 and height 100 give y = 60, whatever the hidden indices are.
			y = top + height / 2;
			canvas.drawLine(left, y, right, y, paint);
			paint.setStrokeWidth(strokeWidth);
		}
	}
	
	private void paintDottedGrid(Canvas canvas){
		if (row<=0 || col<=0) {
			return;
		}
		float left = this.getPaddingLeft();
		float top = this.getPaddingTop();
		
		float right = getMeasuredWidth()-this.getPaddingRight();
		float bottom = getMeasuredHeight()-this.getPaddingBottom();
		
		float width = right - left;
		float height = bottom - top;
		float rowW = height / row;
		float colW = width / col;
		
		float x, y;
		// Despite its name, isSolidLine marks an interior line to be dashed. With GRID_DOTTED it
		// is true and never flips, so every interior line is dashed. With GRID_SOLID_DOTTED_H it
		// starts false and flips after each drawn row past index 0: row 1 is full, row 2 dashed,
		// row 3 full. Hidden rows do not flip it.
		boolean isSolidLine = this.gridType == GRID_DOTTED;
		// Counts whole dash-plus-gap periods; width 101 with dash 2 and gap 2 gives 25 dashes,
		// ending at left + 100.
		int iDotted = (int)width / (this.solidLineWidth + this.dottedLineWidth);
		for (int i = 0; i <= row; i++) {
			if (i !=hiddenHorizontalIndex) {
				y = i * rowW + top;
				if (i == 0) {
					y += this.offset;
				} else if (i == row) {
					y = bottom - this.offset;
				} else {
					y = (int) y + this.offset;
				}
				
	
				if(i!=0 && i!=row && isSolidLine){
					x = left;
					for(int j=0; j<iDotted; j++){
						canvas.drawLine(x, y, x + this.solidLineWidth, y, paint);
						x = x + this.solidLineWidth + this.dottedLineWidth;
					}
					// Leftover room gets one last dash clipped at right, 1 pixel long in that
					// example; an exact fit leaves x equal to right, so nothing is added.
					if(x < right){
						canvas.drawLine(x, y, Math.min(x + this.solidLineWidth, right), y, paint);
					}
				}else{
					canvas.drawLine(left, y, right, y, paint);
				}
				
				if(this.gridType == GRID_SOLID_DOTTED_H && i != 0){
					isSolidLine = !isSolidLine;
				}
			}
		}
		// Resets for the vertical pass, where only GRID_SOLID_DOTTED_V alternates, starting with a
		// full line at index 1.
		isSolidLine = this.gridType == GRID_DOTTED;
		iDotted = (int)height / (this.solidLineWidth + this.dottedLineWidth);
		for (int i = 0; i <= col; i++) 
		{
			if (i !=hiddenVerticalIndex) {
				x = i * colW + left;
				if (i == 0) {
					x += this.offset;
				} else if (i == col) 
				{
					x = right - this.offset;
					bottom += this.offset;
				} 
				else 
				{
					x = (int)x + this.offset;
				}

				if(i!=0 && i!=col && isSolidLine)
				{
					y = top;
					for(int j=0; j<iDotted; j++)
					{
						canvas.drawLine(x, y, x, y + this.solidLineWidth, paint);
						y = y + this.solidLineWidth + this.dottedLineWidth;
					}

					if(y < bottom){
						canvas.drawLine(x, y, x, Math.min(y + this.solidLineWidth, bottom), paint);
					}
				}
				else
				{
					canvas.drawLine(x, top, x, bottom, paint);
				}

				if(this.gridType == GRID_SOLID_DOTTED_V && i != 0){
					isSolidLine = !isSolidLine;
				}
			}
		}
		
		//需要则绘制参考线
		if(reference)
		{
			float strokeWidth = paint.getStrokeWidth();
			paint.setStrokeWidth(referenceWidth);
			y = top + height / 2;
			canvas.drawLine(left, y, right, y, paint);
			paint.setStrokeWidth(strokeWidth);
		}
	}
	
	/**
	 * 设置网格类型
	 */
	public void setGridType(int type)
	{
		this.gridType = type;
	}
	
	/**
	 * 显示参考线
	 * @param b
	 */
	public void setReferenceLine(boolean b) {
		this.reference=b;
		
		
	}
	
	/**
	 * 设置网格的行数
	 * @param row
	 */
	public void setRow(int row) {
		this.row=row;
		// A value of 0 or below makes both painters draw nothing.
		invalidate();
	}
}
