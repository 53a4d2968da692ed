/*
 * Draws one list row as two horizontal bars, a buy bar on top and a sell bar below, each labelled
 * with a name, a rounded percentage and a gray amount. getEQCjtjList turns a server table into
 * EqModel rows, with a first summary row followed by one row per buy/sell pair, all scaled against
 * the same total. A row model is handed to the view through updateModel or setEqModel, and onDraw
 * reads it on every draw to size the bars against the view width. The inLength, outLength and
 * imageHeight fields are recomputed in onDraw, so they hold the values from the latest draw.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

import unnamed.StringList;

/**
 * 资金统计详细对比的列表项
 */
public class CJTJListItem extends View {
	public float inLength = 0;// 买入长度
	public float outLength = 0;// 卖出长度
	public float imageHeight = 0;// 每个图像的高
	public EqModel model;// 数据模型
	public Paint imagePaint;// 图形画笔
	public Paint textPaint;// 字体画笔
	/**
	 * Gap in pixels between the buy bar and the sell bar; onDraw subtracts it once from the height
	 * before splitting the rest between the two bars.
	 */
	public int paddingBetweenTwo = 5;// 上下两部分的内间距
	public int textPaddingLeft = 2;// 文字左侧的内间距
	public int textPaddingRight = 2;// 文字右侧的内间距
	/**
	 * Used only to seed textPaint in initPaint; change it through setTextSize so the paint
	 * follows.
	 */
	public float textSize = 14;// 字体大小

	public CJTJListItem(Context context) {
		super(context);
		initPaint();
	}

	public CJTJListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public CJTJListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();

	}

	/**
	 * 初始化画笔
	 */
	private void initPaint() {
		// Every constructor calls this, so both paints exist before the first draw or setTextSize
		// call.
		imagePaint = new Paint();
		imagePaint.setAntiAlias(true);
		imagePaint.setStyle(Style.FILL);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(textSize);
	}

	/**
	 * 将形如"12.5%"的百分比字符串转换为浮点数，无法转换时返回0
	 * 
	 * @param floatPercent
	 *            百分比字符串
	 */
	public static float convertStringToFloat(String floatPercent) {
		// Only text with a number before a "%" yields a value: "12.5%" gives 12.5, while "%5",
		// "12.5" and "abc%" all give 0.
		float result = 0;
		if (floatPercent == null || "".equals(floatPercent))
			return result;
		int index = floatPercent.indexOf("%");
		// index > 0 already implies length > 1; it rejects a "%" in the first position, which
		// would leave nothing to parse.
		if (index > 0 && floatPercent.length() > 1) {
			String convert = floatPercent.substring(0, index);
			try {
				result = Float.parseFloat(convert);
			} catch (NumberFormatException e) {
				result = 0;
			}
		}
		return result;
	}

	/**
	 * 根据二维数组的信息得到买入卖出的对比信息
	 * 
	 * @param dataArr
	 *            服务器返回的数据信息
	 * @param result
	 *            用于存放结果的列表
	 * @return 返回买入卖出信息的列表
	 */
	public StringList getEQCjtjList(String[][] dataArr, StringList result) {

		// Rows below half are buys and rows from half upward are sells; with 6 rows, rows 0-2 are
		// buys and rows 3-5 are sells. Column 0 holds the color, column 1 the name, column 2 the
		// amount and column 3 a percent string.
		int half = dataArr.length / 2;

		long inTotal = 0;
		for (int i = 0; i < half; i++) {
			long amount = 0;
			try {
				// An amount that does not parse counts as 0, so one bad row doesn't break the sum.
				amount = Long.parseLong(dataArr[i][2]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				amount = 0;
			}
			inTotal += amount;
		}

		long outTotal = 0;
		for (int i = dataArr.length - 1; i >= half; i--) {
			long amount = 0;
			try {
				amount = Long.parseLong(dataArr[i][2]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				amount = 0;
			}
			outTotal += amount;
		}

		// Example: buys summing to 300 and sells summing to 100 give a total of 400, so inPercent
		// is 75 and outPercent is 25.
		long total = inTotal + outTotal;

		float inPercent = 0;
		float outPercent = 0;
		// With all amounts zero both percentages stay 0 rather than dividing by zero.
		if (total != 0) {
			inPercent = inTotal * 100.0F / (float) total;
			outPercent = outTotal * 100.0F / (float) total;
		}

		EqModel totalModel = new EqModel();
		String inLabel = getResources().getString(R.string.total_buy_in);
		String outLabel = getResources().getString(R.string.total_sale_out);
		totalModel.setInLabel(inLabel);
		totalModel.setInAmount(inTotal);
		totalModel.setInPercent(inPercent);
		totalModel.setOutLabel(outLabel);
		totalModel.setOutAmount(outTotal);
		totalModel.setOutPercent(outPercent);
		// The larger side, not the sum, is stored as total, so in onDraw the larger bar fills the
		// whole width: with 300 against 100, the buy bar is full width and the sell bar one third
		// of it.
		totalModel.setTotal(inTotal > outTotal ? inTotal : outTotal);
		totalModel.setInColor(Color.RED);
		totalModel.setOutColor(Color.GREEN);
		// The summary row is always the first entry added to result, ahead of the per-pair rows.
		result.add(totalModel);

		for (int i = 0; i < half; i++) {
			EqModel model = new EqModel();
			model.setInLabel(dataArr[i][1] + "买");
			// The per-row percent comes from the server string in column 3, not from the totals
			// computed above.
			model.setInPercent(convertStringToFloat(dataArr[i][3]));

			model.setOutLabel(dataArr[i + half][1] + "卖");
			// If the buy amount fails to parse, the sell amount is skipped as well and both stay
			// at their default of 0.
			try {
				model
						.setInAmount(Long.parseLong(dataArr[i][2]));
				model
						.setOutAmount(Long
								.parseLong(dataArr[i + half][2]));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			model
					.setOutPercent(convertStringToFloat(dataArr[i + half][3]));
			// Every pair row shares the summary's total, so bar lengths can be compared across
			// rows.
			model.setTotal(inTotal > outTotal ? inTotal : outTotal);

			/*
			 * 使用按位或运算加上FF的透明度得到不透明的颜色值
			 */
			model.setInColor(0xFF000000 | Integer.parseInt(dataArr[i][0]));
			// A color string that does not parse as an int throws NumberFormatException out of
			// this method, since it is not caught here.
			model.setOutColor(0xFF000000 | Integer
					.parseInt(dataArr[i + half][0]));
			result.add(model);
		}
		return result;
	}

	/**
	 * 得到买入的长度
	 * 
	 * @return
	 */
	public float getInLength() {
		return inLength;
	}

	/**
	 * 得到卖出的长度
	 * 
	 * @return
	 */
	public float getOutLength() {
		return outLength;
	}

	/**
	 * 得到上下两部分的间距
	 * 
	 * @return
	 */
	public int getPaddingBetweenTwo() {
		return paddingBetweenTwo;
	}

	/**
	 * 得到字体的大小
	 * 
	 * @return
	 */
	public float getTextSize() {
		return textSize;
	}

	/**
	 * 绘制买入卖出的条形图及文字
	 */
	@Override
	public void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			// Drawable area inside the padding; both bars and all text are placed relative to it.
			float realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			float realHeight = getHeight() - getPaddingTop()
					- getPaddingBottom();
			// 得到每个图像的高度
			imageHeight = (realHeight - paddingBetweenTwo) / 2;

			// 每个图像的长度占总长度的比例
			if (model.getTotal() > 0) {
				// The amount is cast to float before dividing; long division would round every bar
				// that is shorter than the total down to 0.
				inLength = realWidth * (model.getInAmount() / (float) model.getTotal());
				outLength = realWidth * (model.getOutAmount() / (float) model.getTotal());
			} else {
				inLength = 0;
				outLength = 0;
			}

			// 买入图形的绘制
			imagePaint.setColor(model.getInColor());
			if (inLength != 0) {
				canvas.drawRect(getPaddingLeft(), getPaddingTop(), inLength
						+ getPaddingLeft(), getPaddingTop() + imageHeight,
						imagePaint);
			} else {
				// A zero-length buy bar is drawn as a vertical line at the left edge, so a colored
				// mark still shows.
				canvas.drawLine(getPaddingLeft(), getPaddingTop(), inLength
						+ getPaddingLeft(), getPaddingTop() + imageHeight,
						imagePaint);
			}

			// 买入文字的绘制，判断条形图中的文字放置位置
			float mBuyLWidth = textPaint.measureText(model.getInLabel());
			boolean isBuyInImage = false;
			// Despite its name, isBuyInImage is true when the label does not fit inside the bar,
			// and the label then goes to the right of the bar.
			if (textPaddingLeft + mBuyLWidth > inLength)
				isBuyInImage = true;
			FontMetrics fontMetrics = textPaint.getFontMetrics();
			float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
			textPaint.setColor(Color.WHITE);
			float baseHeight = -textPaint.ascent();
			float buyLDrawX = 0;
			if (isBuyInImage)
				// 买文字放在条形图右侧
				buyLDrawX = inLength + getPaddingLeft() + textPaddingLeft;
			else
				// 买文字放在条形图中
				buyLDrawX = getPaddingLeft() + textPaddingLeft;
			// This centres the text vertically in the top bar: the offset (imageHeight -
			// fontTotalHeight) / 2 is added to the ascent to reach the baseline.
			float buyLDrawY = getPaddingTop()
					+ (imageHeight - fontTotalHeight) / 2 + baseHeight;

			canvas.drawText(model.getInLabel(), buyLDrawX, buyLDrawY, textPaint);

			// 买入标签的输出
			buyLDrawX += mBuyLWidth;
			String buyPercent = Integer.toString(Math.round(model
					.getInPercent()))
					+ "%(" + Long.toString(model.getInAmount()) + ")";
			if (isBuyInImage) {
				// 买文字放在条形图右侧，百分比紧随其后
			} else {
				// 买文字放在条形图中，百分比放在条形图右侧
				buyLDrawX = inLength + getPaddingLeft();
			}
			float buyPDrawWidth = textPaint.measureText(buyPercent);
			// If the percent text would run past the right edge, it is pulled back left by its own
			// width plus the right padding, so it ends inside the view.
			if (realWidth < inLength + buyPDrawWidth)
				buyLDrawX = buyLDrawX - textPaddingRight - buyPDrawWidth;
			else
				buyLDrawX += textPaddingLeft;

			String buyPercentStr = Integer
					.toString(Math.round(model.getInPercent()))
					+ "%";
			String buyPercentValue = "("
					+ Long.toString(model.getInAmount()) + ")";
			float buyPercentTextW = textPaint.measureText(buyPercentStr);

			// 买入标签百分比的输出
			canvas.drawText(buyPercentStr, buyLDrawX, buyLDrawY, textPaint);
			// 买入标签的数值输出
			textPaint.setColor(Color.GRAY);
			// The amount in parentheses is drawn in gray just after the percent, then the paint is
			// reset to white for the next text.
			canvas.drawText(buyPercentValue, buyLDrawX + buyPercentTextW,
					buyLDrawY, textPaint);
			textPaint.setColor(Color.WHITE);

			// 卖出图形的绘制
			imagePaint.setColor(model.getOutColor());
			// Unlike the buy bar, which tests for != 0, the sell bar tests for > 0, so a negative
			// length also gets the line fallback.
			if (outLength > 0) {
				canvas.drawRect(getPaddingLeft(), getPaddingTop()
						+ realHeight - imageHeight, outLength
						+ getPaddingLeft(), getPaddingTop() + realHeight,
						imagePaint);
			} else {
				canvas.drawLine(getPaddingLeft(), getPaddingTop() + realHeight
						- imageHeight, outLength + getPaddingLeft(),
						getPaddingTop() + realHeight, imagePaint);
			}

			// 卖出判断条形图中的文字放置位置
			float mSellLWidth = textPaint.measureText(model.getOutLabel());
			boolean isSellInImage = false;
			if (textPaddingLeft + mSellLWidth > outLength)
				isSellInImage = true;
			textPaint.setColor(Color.WHITE);
			float sellLDrawX = 0;
			if (isSellInImage)
				// 卖文字放在条形图右侧
				sellLDrawX = outLength + getPaddingLeft() + textPaddingLeft;
			else
				// 卖文字放在条形图中
				sellLDrawX = getPaddingLeft() + textPaddingLeft;
			// The sell baseline is the buy baseline moved down by one bar plus the gap, so both
			// labels sit at the same spot in their own bars.
			float buyLY = buyLDrawY + paddingBetweenTwo + imageHeight;

			// 卖出标签的输出
			canvas.drawText(model.getOutLabel(), sellLDrawX, buyLY, textPaint);

			sellLDrawX += mSellLWidth;
			String sellPercent = Integer.toString(Math.round(model
					.getOutPercent()))
					+ "%(" + Long.toString(model.getOutAmount()) + ")";
			if (isSellInImage) {
				// 卖文字放在条形图右侧，百分比紧随其后
			} else {
				// 卖文字放在条形图中，百分比放在条形图右侧
				sellLDrawX = getPaddingLeft() + outLength;
			}
			float sellPdrawWidth = textPaint.measureText(sellPercent);
			// The same right-edge rule as for the buy percent, measured against outLength.
			if (realWidth < outLength + sellPdrawWidth)
				sellLDrawX = sellLDrawX - textPaddingRight - sellPdrawWidth;
			else
				sellLDrawX += textPaddingLeft;
			// 卖出标签百分比的数值输出

			String sellPercentStr = Integer.toString(Math.round(model
					.getOutPercent()))
					+ "%";
			String sellPercentValue = "("
					+ Long.toString(model.getOutAmount()) + ")";

			// 卖出数值的输出
			float sellPercentTextW = textPaint.measureText(sellPercentStr);
			canvas.drawText(sellPercentStr, sellLDrawX, buyLY, textPaint);
			textPaint.setColor(Color.GRAY);
			canvas.drawText(sellPercentValue, sellLDrawX + sellPercentTextW,
					buyLY, textPaint);
			textPaint.setColor(Color.WHITE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any object that is not an EqModel is ignored and the current model is kept. No redraw is
	 * requested here.
	 */
	public void setEqModel(Object obj) {
	    if (obj instanceof EqModel) {
	    	model = (EqModel) obj;
		}
	}

	/**
	 * 设置买入的长度
	 */
	public void setInLength(float inLength) {
		// onDraw overwrites this from the model on each draw, so a value set here lasts only until
		// the next draw.
		this.inLength = inLength;
	}

	/**
	 * 设置卖出的长度
	 */
	public void setOutLength(float outLength) {
		this.outLength = outLength;
	}

	/**
	 * 设置买入卖出两部分之间的填充距离
	 * 
	 * @param paddingBetweenTwo
	 */
	public void setPaddingBetweenTwo(int paddingBetweenTwo) {
		this.paddingBetweenTwo = paddingBetweenTwo;
	}

	/**
	 * 设置字体的大小
	 * 
	 * @param textSize
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
		// The paint must be updated as well, because onDraw measures and draws text with textPaint
		// and not with the field.
		textPaint.setTextSize(textSize);
	}

	/**
	 * 更新数据模型的内容
	 * 
	 * @param model
	 */
	public void updateModel(EqModel model) {
		// A null model is ignored, so the view keeps showing its previous data.
		if (model != null) {
			setEqModel(model);
		}
	}

	/**
	 * 资金统计的EqModel数据模型
	 */
	public class EqModel {
		public String inLabel;// 买入标签
		public String outLabel;// 卖出标签
		public float inPercent = 0;// 买入占总体百分比
		public float outPercent = 0;// 卖出占总体百分比
		public long inAmount = 0;// 买入数量
		public long outAmount = 0;// 卖出数量
		/**
		 * Reference length for both bars; onDraw draws nothing but the zero-length fallback lines
		 * when it is 0 or below.
		 */
		public long total = 0;// 总量
		/**
		 * These defaults are kept unless set; getEQCjtjList sets both colors on every row it
		 * builds.
		 */
		public int inColor = Color.RED;// 买入的颜色
		public int outColor = Color.GREEN;// 卖出的颜色

		public int getInColor() {
			return inColor;
		}

		public void setOutColor(int outColor) {
			this.outColor = outColor;
		}

		/**
		 * 得到买入标签
		 * 
		 * @return
		 */
		public String getInLabel() {
			return inLabel;
		}

		/**
		 * 得到买入占得百分比
		 * 
		 * @return
		 */
		public float getInPercent() {
			return inPercent;
		}

		/**
		 * 获得拖拉条的总长
		 * 
		 * @return
		 */
		public long getTotal() {
			return total;
		}

		/**
		 * 得到卖出颜色
		 * 
		 * @return
		 */
		public int getOutColor() {
			return outColor;
		}

		/**
		 * 得到卖出的值
		 * 
		 * @return
		 */
		public long getOutAmount() {
			return outAmount;
		}

		/**
		 * 得到卖出标签
		 * 
		 * @return
		 */
		public String getOutLabel() {
			return outLabel;
		}

		/**
		 * 得到卖出占的百分比
		 * 
		 * @return
		 */
		public float getOutPercent() {
			return outPercent;
		}

		/**
		 * 设置买入的颜色
		 * 
		 * @param inColor
		 */
		public void setInColor(int inColor) {
			this.inColor = inColor;
		}

		/**
		 * 设置总量
		 * 
		 * @param total
		 */
		public void setTotal(long total) {
			this.total = total;
		}

		/**
		 * 设置卖出量
		 * 
		 * @param outAmount
		 */
		public void setOutAmount(long outAmount) {
			this.outAmount = outAmount;
		}

		/**
		 * 设置买入标签
		 * 
		 * @param buy
		 */
		public void setInLabel(String buy) {
			this.inLabel = buy;
		}

		/**
		 * 设置卖出的标签名
		 * 
		 * @param sellLabel
		 */
		public void setOutLabel(String sellLabel) {
			this.outLabel = sellLabel;
		}

		/**
		 * 设置买入百分比
		 * 
		 * @param buyPercent
		 */
		public void setInPercent(float buyPercent) {
			this.inPercent = buyPercent;
		}

		/**
		 * 设置卖出百分比
		 * 
		 * @param sellPercent
		 */
		public void setOutPercent(float sellPercent) {
			this.outPercent = sellPercent;
		}

		/**
		 * 设置买入的数量
		 * 
		 * @param buyValue
		 */
		public void setInAmount(long buyValue) {
			this.inAmount = buyValue;
		}

		public long getInAmount() {
			return inAmount;
		}
	}

	/**
	 * Returns null; this view builds no request string.
	 */
	public String getReqStr() {
		return null;
	}

	public void setDescription(String mDescription) {
	}

	public String getDescription() {
		return null;
	}
	
	/**
	 * Always returns 0.
	 */
	public int getClassType() {
		return 0;
	}
}
