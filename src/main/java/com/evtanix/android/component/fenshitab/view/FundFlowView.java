/*
 * Paints a two-half fund flow panel on each draw: onDraw reads theme colors, draws the frame lines
 * and the centre divider, then passes the canvas to drawFlowText for the three main-force rows and
 * to drawFlowPic for the four order bars. Bar geometry comes from getParam, which asks
 * getRectHeight for a length scaled against mFlowData's maximum value. getColor picks red for
 * positive values and green otherwise. Every drawing step shares the single mPaint and sets its
 * color, text size and alignment before use, so the order of those setter calls matters.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.FundFlowData;

/**
 * Draws the fund flow panel: main inflow, outflow and net inflow on the left half, and four
 * order-size bars on the right half around a shared baseline. Sizes and mFlowData are set in
 * onFinishInflate, so a view built in code without inflation draws nothing until setFlowData is
 * called, and its sizes and mPaint are set on the first draw after that.
 */
public class FundFlowView extends View{

    /**
     * Pixel gap used as the margin from edges and between text and lines, and in placing the bar
     * baseline; it is used as a raw pixel count, not converted from dp.
     */
    public static final float OFFSET = 10;
	/**
	 * Text size for the number printed next to each order bar, separate from mFontSize, which is
	 * used for labels and main-force values.
	 */
	public float mOrderFontSize;
    public Paint mPaint;
    public float mFontSize;
    /**
     * Pixel width of each order bar; drawFlowPic also subtracts four of these when it computes the
     * gap between bars.
     */
    public int mRectWidth;
	public int mDividerColor;
	public int mTextColor;
    public FundFlowData mFlowData;
	
	public FundFlowView(Context context) {
		super(context);
	}

	public FundFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FundFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 
	 * 初始化方法 设置默认的Paint fontSize 
	 * */
	private void initPaint(){
		mPaint = new Paint();
        mPaint.setTextSize(mFontSize);
        mPaint.setAntiAlias(true);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initSizes();
		// An empty data object lets onDraw draw instead of returning early before any setFlowData
		// call.
		mFlowData = new FundFlowData();
	}

	private void initSizes(){
		mFontSize = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_content_fontsize);
		mOrderFontSize = getResources().getDimensionPixelSize(R.dimen.pankou_hangqing_content_order_fontsize);
		// initPaint reads mFontSize, so it must run after that size is loaded.
		initPaint();
		mRectWidth = getResources().getDimensionPixelSize(R.dimen.pankou_fundflow_rect_width);
	}

	/**
	 * Empties the current data in place and does not call invalidate, so the old numbers stay on
	 * screen until something else triggers a redraw.
	 */
	public void clearData(){
		if(mFlowData != null){
			mFlowData.clear();
		}
	}

	/**
	 * 获取当前视图的{@link FundFlowData}
	 */
	public FundFlowData getFlowData(){
		return mFlowData;
	}
	
	/**
	 * 给当前视图设置数据 会刷新页面 
	 * @param newFlowData
	 */
	public void setFlowData(FundFlowData newFlowData){
		mFlowData = newFlowData;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mFlowData == null){
			return ;
		}
		if(mPaint == null){
			initSizes();
		}
		final int width = getWidth();
        final int height = getHeight();
        // Measured with mFontSize, regardless of the text size left on the paint by the previous
        // draw.
        mPaint.setTextSize(mFontSize);
        final float fontHeight = getFontHeight();
        // Colors are read from the theme on every draw, so a theme switch shows at the next
        // redraw; drawFlowText and drawFlowPic read the two fields set here.
        mDividerColor = ThemeManager.getColor(getContext(), R.color.lgt_list_divider);
        mTextColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
        mPaint.setColor(mDividerColor);
        // Reset to LEFT because drawFlowPic leaves the paint RIGHT-aligned after the small-order
        // bar, which would shift the left-half text on the next draw.
        mPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawLine(0, 0, width, 0, mPaint);
        canvas.drawLine(0, height, width, height, mPaint);
        // Vertical divider at the horizontal centre, inset from top and bottom by padding plus
        // OFFSET; it separates the text half from the bar half.
        canvas.drawLine(width / 2, getPaddingTop() + OFFSET, width/2, height - getPaddingBottom() - OFFSET, mPaint);
        mPaint.setTextSize(mFontSize);
        drawFlowText(width, height, fontHeight, canvas);
        drawFlowPic(width, height, fontHeight, canvas);
    }

	/**
	 * 绘制主力流入流出文本
	 * @param fontHeight 缺省高度
	 * @param canvas 画布
	 */
	private void drawFlowText(int width, int height, float fontHeight, Canvas canvas) {
		// Right edge of the left half, used to right-align the values; for width 400 and left
		// padding 10 it is (400 - 10 - 10) / 2 = 190.
		final int width1 = (width - getPaddingLeft() - getPaddingLeft()) / 2;
		mPaint.setColor(mTextColor);
        mPaint.setTextSize(mFontSize);
        float textHeight = getPaddingTop() + fontHeight + OFFSET;
        // Middle row baseline: half the content height plus half the font height below paddingTop,
        // which roughly centres the text vertically.
        float textHeight1 = getPaddingTop() + (height - getPaddingBottom() - getPaddingTop() + fontHeight) / 2;
        float textHeight2 = height - OFFSET - getPaddingBottom();
        canvas.drawText("主力流入", OFFSET, textHeight, mPaint);
        canvas.drawText("主力流出", OFFSET, textHeight1, mPaint);
        canvas.drawText("主力净流入", OFFSET, textHeight2, mPaint);
        // Inflow always uses the positive color and outflow below always the negative one; only
        // net inflow takes its color from its sign, and a zero net gets green.
        mPaint.setColor(getColor(1));
        String s = mFlowData.getMainInflow() + "";
        // Right-aligns by hand so the value ends OFFSET before width1; with width1 190 and a text
        // 40 wide, the text starts at 140.
        float startX = width1  - getMeasureLength(s) - OFFSET;
        canvas.drawText(mFlowData.getMainInflow() + "", startX, textHeight, mPaint);
        mPaint.setColor(getColor(-1));
        String s1 = mFlowData.getMainOutflow() + "";
        startX = width1 - getMeasureLength(s1) - OFFSET;
        canvas.drawText(mFlowData.getMainOutflow() + "", startX, textHeight1, mPaint);
        mPaint.setColor(getColor(mFlowData.getMainNetInflow()));
        String s2 = mFlowData.getMainNetInflow() + "";
        startX = width1 - getMeasureLength(s2) - OFFSET;
        canvas.drawText(mFlowData.getMainNetInflow() + "", startX, textHeight2, mPaint);
	}

	/**
	 * 获取文字的缺省高度
	 */
	private float getFontHeight() {
		// Line height at the paint's current text size; inside drawFlowPic, getParam and
		// getRectHeight call it right after the paint is set back to mFontSize, so bar layout is
		// measured at the label size.
		return mPaint.descent() - mPaint.ascent();
	}

	/**
	 * 绘制流动图片
	 * @param fontHeight 缺省高度
	 * @param canvas 画布
	 */
	private void drawFlowPic(int width, int height, float fontHeight, Canvas canvas) {
		final int width1 = width / 2;
		int darkColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
		mPaint.setColor(mTextColor);
        // Baseline y shared by all bars, centred in the height left after two OFFSET margins and
        // one label line; height 200 and fontHeight 30 give (200 - 20 - 30) / 2 = 75.
        float baseOffsetY = (height - OFFSET * 2 - fontHeight) / 2;
        float startX = width1 + OFFSET + getPaddingLeft();
        mPaint.setColor(mDividerColor);
        canvas.drawLine(startX, baseOffsetY, width - OFFSET, baseOffsetY, mPaint);
        //左右间距
        float space = (width1 - OFFSET*2 - mRectWidth * 4) / 3;
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mFontSize);
        // Left-aligned label that starts OFFSET to the left of the first bar.
        canvas.drawText("超大单", startX - OFFSET, height - getPaddingBottom() - OFFSET, mPaint);
        double value = mFlowData.getSuperLargeOrder();
        float[] params = getParam(value, baseOffsetY);
        mPaint.setColor(getColor(value));
        canvas.drawRect(startX, params[0], startX + mRectWidth, params[1], mPaint);
        //格式化内容显示
        String dze = formatOrderValue(value);
        mPaint.setColor(darkColor);
        mPaint.setTextSize(mOrderFontSize);
        canvas.drawText(dze, startX, params[2], mPaint);
        //绘制大单
        startX = startX + mRectWidth + space;
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mFontSize);
        canvas.drawText("大单", startX, height - getPaddingBottom() - OFFSET, mPaint);
        value = mFlowData.getLargeOrder();
        params = getParam(value, baseOffsetY);
        mPaint.setColor(getColor(value));
        canvas.drawRect(startX, params[0], startX + mRectWidth, params[1], mPaint);
        //格式化内容显示
        dze = formatOrderValue(value);
        mPaint.setColor(darkColor);
        mPaint.setTextSize(mOrderFontSize);
        canvas.drawText(dze, startX, params[2], mPaint);
        startX = startX + mRectWidth + space;
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mFontSize);
        // The medium-order label and value are centred on their bar, while the small-order ones
        // below are right-aligned to the edge, so the labels spread across the whole half.
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("中单", startX + mRectWidth / 2, height - getPaddingBottom() - OFFSET, mPaint);
        value = mFlowData.getMediumOrder();
        params = getParam(value, baseOffsetY);
        mPaint.setColor(getColor(value));
        canvas.drawRect(startX, params[0], startX + mRectWidth, params[1], mPaint);
        mPaint.setTextAlign(Paint.Align.CENTER);
        //格式化内容显示
        dze = formatOrderValue(value);
        mPaint.setColor(darkColor);
        mPaint.setTextSize(mOrderFontSize);
        canvas.drawText(dze, startX + mRectWidth / 2, params[2], mPaint);
        //绘制小单
        startX = width - mRectWidth - OFFSET;
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mFontSize);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("小单", width - OFFSET, height - getPaddingBottom() - OFFSET, mPaint);
        value = mFlowData.getSmallOrder();
        params = getParam(value, baseOffsetY);
        mPaint.setColor(getColor(value));
        canvas.drawRect(startX, params[0], startX + mRectWidth, params[1], mPaint);
        mPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setColor(darkColor);
        mPaint.setTextSize(mOrderFontSize);
        //格式化内容显示
        dze = formatOrderValue(value);
        canvas.drawText(dze, width - OFFSET - getPaddingLeft(), params[2], mPaint);
	}

	/**
	 * 返回每个小节
	 * 0:矩形绘制的开始点 1：矩形绘制的结束点 2:文字绘制的开始点
	 * @param value 当前值
	 * @param baseOffsetY 基线
	 */
	private float[] getParam(double value, float baseOffsetY) {
		// Worked case with baseline 75 and bar height 40: a positive value gives top 34 and bottom
		// 74, with the text at 75 plus the font height below the line; a negative value gives 76
		// to 116, with the text at 65 above the line. Zero takes the negative branch with a
		// zero-height bar.
		float[] result = new float[3];
		float height = getRectHeight(value);
		
		if(value > 0){
			//正数值往上画
			result[0] = baseOffsetY -  height - 1;
			result[1] = baseOffsetY - 1;
			result[2] = baseOffsetY + getFontHeight();
		}else{
			//负数值 往下画
			result[0] = baseOffsetY + 1;
			result[1] = baseOffsetY + height + 1;
			result[2] = baseOffsetY - 10;
		}
		return result;
	}

	/**
	 * 格式化资金流显示
	 * @param dze {@link FundFlowData#getLargeOrder()}等其中之一
	 * @return 格式化过的数字 如，dze为0的时候，返回为"0"，和系统的达到的字符形式不一样
	 */
	private String formatOrderValue(double dze) {
		// Whole doubles print with a trailing .0, so 12.0 becomes "12" while 12.5 stays as it is;
		// values printed in exponent form such as 1.0E7 keep their text.
		String dze2 = String.valueOf(dze).trim();
		if(dze2 != null && dze2.endsWith(".0")){
			dze2 = dze2.substring(0, dze2.length() - 2);
		}
		return dze2;
	}

	/**
	 * 获取矩形的高度
	 * <p>根据当前视图的高度进行配比</p>
	 * @param value 当前具体的大单 中单等数据
	 */
	private float getRectHeight(double value) {
		if(mFlowData != null){
			double max = mFlowData.getMaxValue();
			if(max != 0){
				// The longest bar is half of the content height minus margins and one text line,
				// and it belongs to the largest absolute value; height 200, no padding and
				// fontHeight 30 give 150 / 2 = 75, so value -50 with max 100 is 37.5 tall.
				float fullHeight = getHeight() - OFFSET * 2 - getFontHeight() - getPaddingBottom() - getPaddingTop();
				return (float) (fullHeight/2 * (Math.abs(value) / max));
			}
		}
		// With no data or a zero maximum every bar has zero height, and no division is done.
		return 0;
	}

	/**
	 * 获取矩形及相关数字的颜色
	 * @param value 涨跌数据
	 */
	private int getColor(double value) {
		// Zero and negative values share the green color.
		return value > 0 ? ThemeManager.getColor(getContext(), R.color.fundflow_red_color) :  ThemeManager.getColor(getContext(), R.color.fundflow_green_color);
	}

	/**
	 * 获取文本的长度
	 * <p>缺省值处理</p>
	 * @param string
	 */
	private float getMeasureLength(String string) {
		if(string != null){
			return mPaint.measureText(string);
		}
		return 0;
	}
}
