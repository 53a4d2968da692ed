/*
 * A custom View that draws a small price table of text cells, each with its own color. It holds
 * five rows by three columns until setTableContent parses a text block into new values and colors.
 * That block holds a hex row count, a hex column count, then one value line per cell ending in
 * "\n", each followed by a hex palette code ending in "\t". A shared Model holds the cells. Layout
 * stores the drawable size in paintWidth and paintHeight. Each onDraw then recomputes column
 * widths, shrinking the text size until the columns fit, and paints the background and cells in
 * that order. clear restores the placeholder rows and the default text size.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.Clearable;
import unnamed.RuntimeParam;
import unnamed.TextSizeAdjuster;

/**
 * 
 * 报价
 * 
 */
public class FiveGearsTable extends View implements Component, Clearable {

	/**
	 * Alignment codes read by setAlign. drawValues uses ALIGN_LEFT for column 0 and ALIGN_RIGHT
	 * for every other column.
	 */
	public static final int ALIGN_LEFT = 0x00000000;

	public static final int ALIGN_CENTER = 0x00000001;

	public static final int ALIGN_RIGHT = 0x00000002;

	/**
	 * Placeholder rows used when showLeftAngle is set. The Model takes this array by reference, so
	 * its counts become five rows by three columns.
	 */
	public static final String[][] leftValues = { { "卖①", "--", "--" },
			{ "卖②", "--", "--" }, { "卖③", "--", "--" }, { "卖④", "--", "--" },
			{ "卖⑤", "--", "--" } };

	/**
	 * Placeholder rows used when showRightAngle is set and showLeftAngle is not.
	 */
	public static final String[][] rightValues = { { "买①", "--", "--" },
			{ "买②", "--", "--" }, { "买③", "--", "--" }, { "买④", "--", "--" },
			{ "买⑤", "--", "--" } };

	/**
	 * Placeholder rows used when neither angle flag is set, including every instance built by the
	 * one-argument and three-argument constructors.
	 */
	public static final String[][] defaultValues = { { "--", "--", "--" },
			{ "--", "--", "--" }, { "--", "--", "--" }, { "--", "--", "--" },
			{ "--", "--", "--" } };

	public static final int[][] defaultColors = {
			{ Color.BLACK, Color.BLACK, Color.BLACK },
			{ Color.BLACK, Color.BLACK, Color.BLACK },
			{ Color.BLACK, Color.BLACK, Color.BLACK },
			{ Color.BLACK, Color.BLACK, Color.BLACK },
			{ Color.BLACK, Color.BLACK, Color.BLACK } };


	/** 表格内数据内容 */
	public Model fiveGearsTableModel;

	/** 画笔 */
	public Paint bgStylePaint = null;
	/**
	 * Text paint for the cells. recomputeModelValues shrinks its text size, setTableContent and
	 * clear reset it, drawValues changes its color for each cell and setAlign changes its
	 * alignment.
	 */
	public Paint valuesStylePaint = null;
	public Paint borderStylePaint = null;

	/** 是否显示左边框 */
	public boolean showLeftBorder = false;

	/** 是否显示左侧样式 */
	public boolean showLeftAngle = false;

	/** 是否显示右侧样式 */
	public boolean showRightAngle = false;

	/** 圆角矩形的半径 */
	public static int RECT_ROUND = 12;

	/** 绘画的宽度 */
	public int paintWidth = 0;

	/**
	 * Drawable height after vertical padding. It stays 0 until onLayout runs.
	 */
	public int paintHeight = 0;

	/** 每一个单元格的高度 */
	public int defaultCellHeight = 0;

	/** 默认情况的单元格宽度 */
	public int defaultCellWidth = 0;

	/** 列宽度 */
	public int[] colWidths;

	/** 列之间的间隙 */
	public int colPadding = 2;

	/** 列之间间隙的两倍 */
	public int doubleColPadding = colPadding * 2;

	/** 行之间的间隙 */
	public int rowPadding = 10;

	/** 行与行之间间隙的两倍 */
	public int doubleRowPadding = rowPadding * 2;

	/** 边框 */
	public int borderLineWidth = 1;

	/** 表格总的宽度 */
	public int totalColWidth = 0;

	/** 表格背景颜色 */
	public int bgColor = -1;

	/**
	 * Leaves the angle flags false, so the model starts with defaultValues.
	 */
	public FiveGearsTable(Context context) {
		super(context);
		init();
	}

	public FiveGearsTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The attributes are read before init() because init builds the Model, and the Model picks
		// its placeholder rows from showLeftAngle and showRightAngle.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FiveGearsTable);
		showLeftBorder = a.getBoolean(
				R.styleable.FiveGearsTable_showLeftBorder, false);
		bgColor = a.getColor(R.styleable.FiveGearsTable_bgColor, Color.BLACK);
		showLeftAngle = a.getBoolean(
				R.styleable.FiveGearsTable_showLeftAngle, false);
		showRightAngle = a.getBoolean(
				R.styleable.FiveGearsTable_showRightAngle, false);
		a.recycle();
		init();
	}

	public FiveGearsTable(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * 数据模型
	 * 
	 */
	public class Model {

		/** 表格每一行一列的数据值 */
		public String[][] values;

		/** 表格每一行一列的数据值颜色 */
		public int[][] colors;

		/** 表格行数 */
		public int rowCount;

		/** 表格列数 */
		public int colCount;

		public Model() {
			initValues();
		}

		/**
		 * Chooses the placeholder rows from the view's angle flags, with left taking priority over
		 * right. It also resets the row and column counts from that array, which clear relies on.
		 */
		private void initValues() {

			if (showLeftAngle) {
				values = leftValues;
			} else if (showRightAngle) {
				values = rightValues;
			} else {
				values = defaultValues;
			}
			colors = defaultColors;

			rowCount = values.length;
			colCount = values[0].length;
		}

		public String[][] getValues() {
			return values;
		}

		public int[][] getColors() {
			return colors;
		}

		public String getValue(int col, int row) {
			String value = null;
			// Out-of-range indexes return null rather than throwing. Callers skip null values.
			if (row >= 0 && row < rowCount && col >= 0 && col < colCount) {
				value = values[row][col];
			}
			return value;
		}

		public int getColor(int col, int row) {
			int color = Color.WHITE;
			// Out-of-range indexes fall back to white.
			if (row >= 0 && row < rowCount && col >= 0 && col < colCount) {
				color = colors[row][col];
			}
			return color;
		}

		public int getRowCount() {
			return rowCount;
		}

		public void setRowCount(int rowCount) {
			this.rowCount = rowCount;
		}

		public int getColCount() {
			return colCount;
		}

		public void setColCount(int colCount) {
			this.colCount = colCount;
		}

		public void setValues(String values[][]) {
			this.values = values;
		}

		public void setColors(int[][] colors) {
			this.colors = colors;
		}
	}

	private void init() {

		fiveGearsTableModel = new Model();

		valuesStylePaint = new Paint();
		valuesStylePaint.setAntiAlias(true);
		valuesStylePaint.setTextSize(getResources().getDimension(
				R.dimen.font_small));
		valuesStylePaint.setColor(Color.WHITE);

		bgStylePaint = new Paint();
		bgStylePaint.setAntiAlias(true);
		bgStylePaint.setTextSize(16f);
		// bgColor is read here, so the two-argument constructor must set it before init(). The
		// other constructors use the field's initial value.
		bgStylePaint.setColor(bgColor);

		borderStylePaint = new Paint();
		borderStylePaint.setStyle(Paint.Style.STROKE);
		borderStylePaint.setStrokeWidth(borderLineWidth);
		borderStylePaint.setAntiAlias(true);
		borderStylePaint.setColor(0xff333333);

		setHorizontalFadingEdgeEnabled(true);
		setVerticalFadingEdgeEnabled(true);
		setFadingEdgeLength(5);
		// Runs after the text size is set, because the cell size is measured with
		// valuesStylePaint.
		updateDefaultCellSize();
	}

	private void getTableInterpret(String tables) {
		String[][] data = new String[][] { { "", "", "", "" } };
		int[][] colors = new int[][] { { -1, -1, -1, -1 } };

		// Input of two characters or fewer is ignored and leaves the model unchanged.
		if (tables != null && tables.length() > 2) {
			int dataLength = 0;
			int columnLength = 0;
			// 当前解析到的位置
			int index = 0;

			int temp1 = 0;
			int temp2 = 0;
			String mFallTableStr = "";
			temp1 = tables.indexOf("\n", index);
			if (temp1 > 0) {
				mFallTableStr = tables.substring(index, temp1).trim();
				try {
					// The counts are hexadecimal, so a first line of "a" means 10 rows. An
					// unparsable line leaves the count at 0, which skips the cell loop below.
					dataLength = Integer.parseInt(mFallTableStr, 16);
				} catch (Exception e) {
				}
				index = temp1 + 1;
			}
			temp2 = tables.indexOf("\n", index);
			if (temp2 > 0) {
				mFallTableStr = tables.substring(index, temp2).trim();
				try {
					columnLength = Integer.parseInt(mFallTableStr, 16);
				} catch (Exception e) {
				}
				index = temp2 + 1;
			}
			// Both counts must lie between 1 and 50. Otherwise the model keeps its previous
			// content.
			if (dataLength > 0 && columnLength > 0 && dataLength <= 50
					&& columnLength <= 50) {
				int settingSum = columnLength * dataLength;
				data = new String[dataLength][columnLength];
				colors = new int[dataLength][columnLength];
				int tempnum = 0;
				// Cell number tempnum maps to row tempnum / columnLength and column tempnum %
				// columnLength. For example, with 3 columns, cell 7 goes to row 2, column 1.
				for (int j = 0; j < settingSum; j++) {
					temp2 = tables.indexOf("\n", index);
					if (temp2 > 0) {
						mFallTableStr = tables.substring(index, temp2)
								.trim();
						// A cell whose line break is missing keeps a null value, which drawValues
						// leaves blank. The cell index still advances, so later cells keep their
						// row/column position.
						if (mFallTableStr != null) {
							// The literal text "null" becomes a single space, so the cell draws
							// blank but still takes up a measured width.
							if ("null".equals(mFallTableStr)) {
								mFallTableStr = " ";
							}
							data[tempnum / columnLength][tempnum % columnLength] = mFallTableStr;
							index = temp2 + 1;
						}
					}
					temp2 = tables.indexOf("\t", index);
					if (temp2 > 0) {
						mFallTableStr = tables.substring(index, temp2)
								.trim();
						try {
							// A cell's color is its hex code mapped through
							// MiddlewareProxy.getPaletteColor. If the code fails to parse, the
							// cell keeps 0, a fully transparent color.
							colors[tempnum / columnLength][tempnum
									% columnLength] = MiddlewareProxy
									.getPaletteColor(Integer.parseInt(
											mFallTableStr, 16));
						} catch (Exception e) {
						}
						index = temp2 + 1;
					}
					tempnum++;
				}

				// 给模型对象赋值
				fiveGearsTableModel.setValues(data);
				fiveGearsTableModel.setColors(colors);
				fiveGearsTableModel.setColCount(data[0].length);
				fiveGearsTableModel.setRowCount(data.length);

				if (data != null && data.length > 0 && data[0] != null) {
					fiveGearsTableModel.setRowCount(data.length);
					fiveGearsTableModel.setColCount(data[0].length);
				}
			}
		}
	}

	/**
	 * 计算模型宽高
	 */
	private void computeModelValues() {
		// Each column's width is its widest text plus doubleColPadding. doubleColPadding was
		// computed once from colPadding when the field was set, so later changes to colPadding do
		// not affect it.
		int colCount = fiveGearsTableModel.getColCount();
		int rowCount = fiveGearsTableModel.getRowCount();

		colWidths = new int[colCount];
		// 取出列最宽字符的宽度
		for (int i = 0; i < colCount; i++) {

			for (int j = 0; j < rowCount; j++) {
				String value = fiveGearsTableModel.getValue(i, j);
				if (value != null) {
					int fontWidth = mesureFontWidth(valuesStylePaint,
							value.toString()) + doubleColPadding;
					if (fontWidth > colWidths[i]) {
						// 取字符宽度最宽的值
						colWidths[i] = fontWidth;
					}
				}
			}
		}
		// 根据显示面板调整行宽度
		totalColWidth = 0;
		// Each column adds one borderLineWidth to the running total.
		for (int i = 0; i < colWidths.length; i++) {
			totalColWidth += colWidths[i] + borderLineWidth;
		}

		if (totalColWidth < paintWidth) {
			// Leftover width is split evenly with integer division. For example, widths 41, 61 and
			// 51 sum to 153 with borders; for paintWidth 301, each column gains (301 - 153) / 3 =
			// 49 and the remaining pixel is dropped, yet totalColWidth is still set to 301.
			int addWidth = (paintWidth - totalColWidth) / colCount;
			for (int i = 0; i < colWidths.length; i++) {
				colWidths[i] += addWidth;
			}
			totalColWidth = paintWidth;
		}

	}

	/**
	 * 更新一个单元格的宽度
	 */
	public void updateDefaultCellSize() {
		// The cell width comes from the width of "X".
		defaultCellWidth = mesureFontWidth(valuesStylePaint, "X")
				+ doubleColPadding;
		// The max keeps defaultCellHeight from ever shrinking, even when recomputeModelValues
		// lowers the text size.
		defaultCellHeight = Math.max(
				TextSizeAdjuster.getTextHeight(valuesStylePaint)
						+ doubleRowPadding, defaultCellHeight);
	}

	/**
	 * 画背景
	 * 
	 * @param canvas
	 */
	private void drawBackGround(Canvas canvas) {

		// The gradient is painted only when the paint color is not black and one angle flag is
		// set. The two-argument constructor's default bgColor of black turns it off.
		if (bgStylePaint.getColor() != Color.BLACK) {

			int rect_round = RECT_ROUND;
			if (showLeftAngle || showRightAngle) {
				Shader shader = null;
				if (showLeftAngle) {
					int startX = 0;
					int startY = 0;
					int endX = paintWidth;
					int endY = paintHeight;

					int startColor = 0xff8e8e8e;
					int endColor = 0xffc1c1c1;

					// A diagonal gradient from the top-left to the bottom-right of the drawable
					// area. The shader replaces the paint's plain color.
					shader = new LinearGradient(startX, startY, endX, endY,
							startColor, endColor, Shader.TileMode.CLAMP);
				} else if (showRightAngle) {
					int startX = 0;
					int startY = paintHeight;
					int endX = paintWidth;
					int endY = 0;

					int startColor = 0xffc1c1c1;
					int endColor = 0xff8e8e8e;

					shader = new LinearGradient(startX, startY, endX, endY,
							startColor, endColor, Shader.TileMode.CLAMP);
				}
				bgStylePaint.setShader(shader);

				RectF rectF = new RectF(0, 0, paintWidth, paintHeight);
				canvas.drawRoundRect(rectF, rect_round, rect_round, bgStylePaint);
				// A square rectangle is drawn over one side to cover that side's rounded corners.
				// With showLeftAngle only the left corners stay rounded; with showRightAngle only
				// the right corners do.
				if (showLeftAngle) {
					canvas.drawRect(paintWidth - rect_round, 0, paintWidth,
							paintHeight, bgStylePaint);
				} else if (showRightAngle) {
					canvas.drawRect(0, 0, rect_round, paintHeight,
							bgStylePaint);
				}

			}
		}

		if (showLeftBorder) {
			canvas.drawLine(getPaddingLeft(), 0, getPaddingLeft(), paintHeight,
					borderStylePaint);
		}
	}

	/**
	 * 绘制表格内容
	 * 
	 * @param canvas
	 */
	public void drawValues(Canvas canvas) {

		// ascent() is negative, so this is the distance from a cell's top edge to the text
		// baseline.
		int fontHeightOffBase = -(int) valuesStylePaint.ascent();
		int cellTextY;

		int rowStartY = 1;
		int startX;
		// 补足整个表格的空间
		if ((defaultCellHeight + borderLineWidth)
				* fiveGearsTableModel.getRowCount() < paintHeight) {
			// Stretches rows to fill the height. For example, with paintHeight 200, 5 rows and
			// cell height 30, 31 * 5 = 155 < 200, so the height becomes 200 / 5 - 1 = 39. The
			// stretched value stays in the field.
			defaultCellHeight = (paintHeight / fiveGearsTableModel.getRowCount())
					- borderLineWidth;
		}

		for (int rowIndex = 0; rowIndex < fiveGearsTableModel.getRowCount(); rowIndex++) {
			startX = borderLineWidth + colPadding;
			cellTextY = borderLineWidth + rowStartY + rowPadding;
			// 当前显示面板绘画行
			for (int colIndex = 0; colIndex < fiveGearsTableModel.getColCount(); colIndex++) {

				int color = fiveGearsTableModel.getColor(colIndex, rowIndex);
				String value = fiveGearsTableModel.getValue(colIndex,
						rowIndex);
				// 第一列的文字左对齐
				int curAlign = (colIndex == 0) ? ALIGN_LEFT : ALIGN_RIGHT;
				int textX = setAlign(startX, colIndex, valuesStylePaint, curAlign);

				valuesStylePaint.setColor(color);
				// A cell the table string left without a value line stays null and is left blank.
				if (value != null) {
					canvas.drawText(value, textX, cellTextY + fontHeightOffBase,
							valuesStylePaint);
				}
				// Requires colWidths to be computed for the current column count, which onDraw
				// ensures by calling recomputeModelValues first.
				startX += (colWidths[colIndex] + borderLineWidth);

				// 超出表格宽度，打印不下列宽度，退出
				if (startX >= paintWidth) {
					break;
				}
			}
			// 换行
			rowStartY += defaultCellHeight + borderLineWidth;
			// Stops once the next row would start below the drawable height. A row that starts
			// inside the area but runs past it is still drawn.
			if (rowStartY > paintHeight) {
				// 打印不下行宽度，退出
				break;
			}
		}

	}

	/**
	 * Sets the paint's text alignment and returns the x to pass to drawText. For right alignment
	 * with startX 3, column width 89, border 1 and padding 2, it returns 3 + 89 - 3 = 89. Left
	 * alignment returns startX unchanged.
	 */
	public int setAlign(int startX, int colIndex, Paint paint, int alignRight) {
		switch (alignRight) {
		case ALIGN_RIGHT:
			paint.setTextAlign(Paint.Align.RIGHT);
			int rightAlignClipX = startX + colWidths[colIndex]
					- (borderLineWidth + colPadding);
			startX = rightAlignClipX;
			break;
		case ALIGN_CENTER:
			paint.setTextAlign(Paint.Align.CENTER);
			int centerAlignClipX = startX
					+ (colWidths[colIndex] + borderLineWidth) / 2
					- (borderLineWidth + colPadding);
			startX = centerAlignClipX;

			break;
		case ALIGN_LEFT:
			paint.setTextAlign(Paint.Align.LEFT);
			break;
		default:
			break;
		}
		return startX;
	}

	/**
	 * 表格数据解析
	 */
	public void setTableContent(String tables) {

		if (tables == null) {
			return;
		}
		// Parsing, resetting the text size and recomputing happen in this order. Otherwise the new
		// columns would be measured with the previously shrunken font.
		getTableInterpret(tables);

		valuesStylePaint.setTextSize(getResources().getDimension(
				R.dimen.font_small));

		recomputeModelValues();

		invalidateTable();

	}

	/**
	 * 测算当前绘画区域是否能画下全部列，如果不行则缩小列字体大小
	 */
	public void recomputeModelValues() {

		computeModelValues();
		// 只有在最小的界限的时候终止
		while (totalColWidth > paintWidth && paintWidth > 0) {
			valuesStylePaint
					.setTextSize(valuesStylePaint.getTextSize() - 1f);
			updateDefaultCellSize();
			computeModelValues();
		}

	}

	/**
	 * 在父view中使用wrap_content时在使用<br>
	 * 所以确定一个宽度，并不设置实际的值.
	 */
	public int measureWidth(int suggestWidth) {
		// colWidths is null until the first computeModelValues call, so a measure pass before that
		// reports 0. suggestWidth is not used.
		if (colWidths == null) {
			return 0;
		}
		// n columns need n + 1 border lines, plus the horizontal padding.
		int total = (colWidths.length) * borderLineWidth + borderLineWidth
				+ getPaddingLeft() + getPaddingRight();

		for (int i = 0; i < colWidths.length; i++) {
			total += colWidths[i];
		}
		return total;
	}

	/**
	 * 用于在xml中使用wrap_content时重写实际高度
	 */
	public int measureHeight(int suggestHeight) {
		return getMinContentHeight();
	}

	/**
	 * 取得最小根据文字大小来定的Content高度要求
	 * <p>
	 * 
	 */
	public int getMinContentHeight() {
		// For example, 5 rows with cell height 30 and border 1 give 5 * 31 + 1 = 156.
		return (fiveGearsTableModel.getRowCount())
				* (defaultCellHeight + borderLineWidth) + borderLineWidth;
	}

	/**
	 * 刷新界面
	 */
	public void invalidateTable() {
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (fiveGearsTableModel.getValues() == null
				|| fiveGearsTableModel.getColors() == null) {
			return;
		}

		// Runs on every draw, so the columns follow the current paintWidth after each layout.
		recomputeModelValues();
		/* 画背景,需要给出宽高 */
		drawBackGround(canvas);
		/* 画数据 */
		drawValues(canvas);
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The sizing and drawing code reads these fields, and they are not set before the first
		// layout.
		paintWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		paintHeight = getHeight() - getPaddingTop() - getPaddingBottom();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthSize = widthSpecSize;
		if (widthMode != MeasureSpec.EXACTLY) {
			// not exactly
			widthSize = measureWidth(widthSize);
		}

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightSize = heightSpecSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			// not exactly
			heightSize = measureHeight(heightSize);
		}
		// When the computed height equals the spec size, the original specs go to the superclass.
		// Otherwise both computed sizes are set directly.
		if (heightSize == heightSpecSize) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(widthSize, heightSize);
		}
	}

	public static final int mesureFontWidth(Paint p, String text) {
		// Truncates the measured float width toward zero.
		return (int) p.measureText(text);
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public int OnNotifyProcess(String ctrlId) {
		return 0;
	}

	/**
	 * Activation resets the table to its placeholder rows through clear.
	 */
	@Override
	public void onActivity() {
		clear();
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {	
	}

	@Override
	public void clear() {
		// Resets the values, colors and counts from the angle flags before resizing, so the
		// five-by-three placeholder grid is measured.
		fiveGearsTableModel.initValues();
		valuesStylePaint.setTextSize(getResources().getDimension(
				R.dimen.font_small));
		recomputeModelValues();
		invalidateTable();
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
	}

}
