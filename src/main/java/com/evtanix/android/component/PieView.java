/*
 * Draws a capital-distribution chart: a colour legend with names and percentages on the left, and
 * a ring chart aligned to the right edge. Shares are given as angles in degrees out of 360, not as
 * fractions. The constructors call initData, which sorts the input and folds more than five
 * entries into five slots, and then init. init loads sizes from dimension resources and fills in
 * default colours. onMeasure records the width that onDraw uses to place the ring, and onDraw
 * paints the legend, ring, translucent inner band and centre caption.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.plat.android.R;

public class PieView extends View {

	/**
	 * Five default colours, one per slot, copied into colors by init when no palette is given.
	 */
	public int[] org_colors = {0xffff4d5b, 0xffffa72b, 0xff30dafe, 0xff8252db,
			0xff54d584};

	public int[] colors;
	/**
	 * Slice angles in degrees; getPercentValue turns each into a percentage for the legend.
	 */
	public double percent[];
	public String percentStockName[];

	public static final int STOCK_NUMBER_MAX = 5;// 最多显示的股票数量
	public int height;
	public int width;

	public int textColor = 0xff000000;

	/**
	 * These defaults are overwritten in init by dimension resources before any drawing.
	 */
	public float infoMarginLeft = 37;
	public float rectWidth = 13;
	public float rectMargin = 11;
	public float rectTop = 5;
	public float textSize = 14;
	public float middleMargin = 10;

	public int bingTextColor = 0xff969696;
	public float bingTextSize = 11;

	/**
	 * innerLength is the diameter of the ring's hole and bingWidth its outer diameter, so the ring
	 * is (bingWidth - innerLength) / 2 thick; marginRight is the gap between the ring and the
	 * view's right edge.
	 */
	public float innerLength = 64;
	public float bingWidth = 118;
	public float marginRight = 36;

	public PieView(Context context, double[] percent,
			String[] percentStockName2) {
		super(context);
		initData(percent, percentStockName2);
		init();
	}

	public PieView(Context context, int mColors[], int degreeStep[],
			double percent[], String percentStockName[]) {

		super(context);
		// Colours are set before init, so init's fallback to the default palette is skipped.
		this.colors = mColors;
		initData(percent, percentStockName);
		init();
	}

	private void init() {
		textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		final Resources res = getResources();
		infoMarginLeft = res
				.getDimension(R.dimen.mytrade_capital_pieview_infomargin_left);
		rectWidth = res.getDimension(R.dimen.mytrade_capital_pieview_rect_width);
		rectMargin = res
				.getDimension(R.dimen.mytrade_capital_pieview_rect_margin);
		rectTop = res.getDimension(R.dimen.mytrade_capital_pieview_rect_top);
		textSize = res.getDimension(R.dimen.mytrade_capital_pieview_text_size);
		middleMargin = res
				.getDimension(R.dimen.mytrade_capital_pieview_middle_margin);

		bingTextSize = res
				.getDimension(R.dimen.mytrade_capital_pieview_bing_textsize);

		innerLength = res
				.getDimension(R.dimen.mytrade_capital_pieview_innerlength);

		bingWidth = res.getDimension(R.dimen.mytrade_capital_pieview_bing_width);

		marginRight = res
				.getDimension(R.dimen.mytrade_capital_pieview_margin_right);

		// Uses the built-in palette when no colour array was passed to the constructor.
		if (colors == null) {
			// Sized to the name count after initData, which is at most five, so it never reads
			// past the five default colours.
			colors = new int[percentStockName.length];

			for (int i = 0; i < colors.length; i++) {
				colors[i] = org_colors[i];
			}
		}
	}

	private void initData(double[] percent, String[] percentStockName) {
		// Either array null leaves both empty, and then nothing is drawn in the legend or ring.
		if (percent == null || percentStockName == null) {
			this.percent = new double[0];
			this.percentStockName = new String[0];
			return;
		}
		int len = percentStockName.length;

		// Sorts entries by angle, largest first, in the caller's own arrays. Both loops stop
		// before the last index, so the final entry is not sorted and stays last.
		for (int i = 0; i < len - 1; i++) {
			for (int j = i + 1; j < len - 1; j++) {
				if (percent[i] < percent[j]) {
					double temp = percent[i];
					percent[i] = percent[j];
					percent[j] = temp;

					String tempName = percentStockName[i];
					percentStockName[i] = percentStockName[j];
					percentStockName[j] = tempName;
				}
			}
		}

		if (len <= PieView.STOCK_NUMBER_MAX) {
			this.percent = percent;
			this.percentStockName = percentStockName;
		} else {
			// With more than five entries the top three are kept and the last entry stays last.
			// Slot 3, labelled "其它", takes what remains of 360. Example: seven entries with top
			// three 100, 80 and 60 (sum 240) and last 20 give slot 3 = 360 - 240 - 20 = 100.
			this.percent = new double[PieView.STOCK_NUMBER_MAX];
			this.percentStockName = new String[PieView.STOCK_NUMBER_MAX];
			double sum = 0;
			for (int i = 0; i < PieView.STOCK_NUMBER_MAX - 2; i++) {
				this.percent[i] = percent[i];
				this.percentStockName[i] = percentStockName[i];
				sum += percent[i];
			}

			// 其它所占百分比
			this.percent[3] = (360 - sum - percent[len - 1]);
			this.percentStockName[3] = "其它";

			this.percent[4] = percent[len - 1];
			this.percentStockName[4] = percentStockName[len - 1];
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A new Paint is made on each draw and reused for the legend, ring and caption by changing
		// its style, width and colour between steps.
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(1);

		// 左边的矩形
		for (int i = 0; i < percentStockName.length; i++) {
			paint.setColor(colors[i]);
			// Each legend row moves down by one square plus one gap, and the row's text sits on
			// the baseline at the square's bottom edge.
			float bottom = rectTop + i * (rectMargin + rectWidth) + rectWidth;
			canvas.drawRect(infoMarginLeft, rectTop + i
					* (rectMargin + rectWidth), infoMarginLeft + rectWidth,
					bottom, paint);

			paint.setColor(textColor);
			paint.setTextSize(textSize);
			float name_x = infoMarginLeft + rectWidth + middleMargin;
			canvas.drawText(percentStockName[i], name_x, bottom, paint);

			float name_width = getTextWidth(paint, "示例名称");// 假设4个字

			// The percent column starts after the width of a fixed four-character sample, so it
			// lines up in every row whatever the real name length.
			float percent_x = name_x + name_width + middleMargin;
			canvas.drawText("" + getPercentValue(percent[i]), percent_x,
					bottom, paint);

		}

		// 右边的饼图

		float halfDegree = (bingWidth / 2) - (innerLength / 2);
		// The stroke width is the ring thickness (bingWidth - innerLength) / 2. The oval is inset
		// by half of it so the stroke stays inside the bingWidth square.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(halfDegree);

		RectF oval = new RectF(width - marginRight - bingWidth + halfDegree / 2,
				halfDegree / 2, width - marginRight - halfDegree / 2,
				bingWidth - halfDegree / 2);
		// The first arc is a full circle in the first colour, and later arcs are drawn on top of
		// it. Example: angles 180, 90, 90 draw 0-360, then 180-270, then 270-360, leaving the
		// first colour on 0-180 only.
		float startAngle = 0, sweepAngle = 360;

		for (int i = 0; i < percentStockName.length; i++) {

			paint.setColor(colors[i]);
			canvas.drawArc(oval, startAngle, sweepAngle, false, paint);

			startAngle += percent[i];
			// Each following sweep is the next slice's angle; after the last slice it becomes
			// whatever remains up to 360.
			if (i <= percentStockName.length - 2) {
				sweepAngle = (float) percent[i + 1];
			} else {
				sweepAngle = 360 - startAngle;
			}

		}

		// 中间 透明层
		RectF middleOval = new RectF(width - marginRight - bingWidth + halfDegree
				* 7 / 8, halfDegree * 7 / 8, width - marginRight - halfDegree
				* 7 / 8, bingWidth - halfDegree * 7 / 8);
		// A translucent stroke a quarter of the ring's thickness, centred 7/8 of the way in,
		// covers the innermost quarter of the ring.
		paint.setColor(0x88F5F5F5);
		paint.setStrokeWidth(halfDegree / 4);
		canvas.drawArc(middleOval, 0, 360, false, paint);

		// 绘制饼图中间文字
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setColor(bingTextColor);
		paint.setTextSize(bingTextSize);

		float pie_text_width = getTextWidth(paint, "资金分布图");

		// Centres the caption vertically: half the descent-to-top height below the ring's centre,
		// minus the descent, gives the baseline.
		float pie_text_bottom = bingWidth / 2 + getTextHeight(paint) / 2
				- paint.getFontMetrics().descent;
		canvas.drawText("资金分布图", width - marginRight - bingWidth / 2
				- pie_text_width / 2, pie_text_bottom, paint);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		height = MeasureSpec.getSize(heightMeasureSpec);
		// The measured width is stored for onDraw, which places the ring against the right edge
		// using it.
		width = MeasureSpec.getSize(widthMeasureSpec);
		// 设置画布的尺寸
		setMeasuredDimension(width, height);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Converts degrees to a two-decimal percentage; 90 degrees gives "25.00%".
	 */
	private String getPercentValue(double percent) {
		DecimalFormat decimalFormat = new DecimalFormat("#0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
		// 有00.00%形式的
		return decimalFormat.format((percent / 360) * 100) + "%";
	}

	private float getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Height from the font's top down to its descent, used only to centre the caption.
		return fm.descent - fm.top;
	}

	private float getTextWidth(Paint paint, String str) {
		return paint.measureText(str);
	}

	/**
	 * These setters only replace arrays. They do not sort, cap at five, match the colour count or
	 * trigger a redraw.
	 */
	public void setPercentStockName(String[] percentStockName) {
		this.percentStockName = percentStockName;
	}

	public void setThickness(int value) {
		invalidate();
	}

	public void setColors(int[] color) {
		colors = color;
	}

	public void setPercent(double[] percent) {
		this.percent = percent;
	}

}
