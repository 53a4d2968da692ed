/*
 * Builds a two-tab header in which two clickable labels switch which of two column-header rows is
 * visible, with theme colors applied to the labels, dividers and header texts. After inflation it
 * finds its children, colors both header rows and sizes their four columns through a shared width
 * helper. Callers attach listeners with the two setters. onChicangTxClick and onChedanTxClick only
 * restyle the labels and toggle the headers, and the view does not call them from its own click
 * handling.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.ColumnTextUtils;

/**
 * 股票期权持仓查询里上边的仓单切换view
 */
public class StockOptionCCTopView extends LinearLayout {
	
	public View mChicangChedanLayout;//切换按钮的容器
	public TextView mChiCangTx;
	public TextView mChedanTx;
	
	/**
	 * Both dividers get the same theme divider color in onFinishInflate.
	 */
	public View divider0, divider1;
	
	/**
	 * After either click method runs, one of these is VISIBLE and the other INVISIBLE rather than
	 * GONE, so the hidden header still takes its space in the layout.
	 */
	public View mChicangHeadView, mChedanHeadView;
	
	public StockOptionCCTopView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public StockOptionCCTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockOptionCCTopView(Context context) {
		super(context);
	}	
	
	@Override
	public void onFinishInflate() {
		// Every lookup below assumes the inflated layout has these IDs; a missing one throws a
		// NullPointerException on first use.
		super.onFinishInflate();
		mChicangChedanLayout = findViewById(R.id.chicangchedan_switch);
		mChiCangTx = (TextView) mChicangChedanLayout.findViewById(R.id.view_chicang_click);
		mChedanTx = (TextView) mChicangChedanLayout.findViewById(R.id.view_chedan_click);
		
		divider0 = findViewById(R.id.divider0);
		divider1 = findViewById(R.id.divider1);
		
		mChicangHeadView = findViewById(R.id.chicanghead);
		mChedanHeadView = findViewById(R.id.chedanhead);
		
		// Both headers are styled here but neither is hidden, so their visibility stays as the
		// layout declares until a click method runs.
		initChedanHead();
		initChicangHead();
		
		int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		divider0.setBackgroundColor(dividerColor);
		divider1.setBackgroundColor(dividerColor);
		
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
	}
	
	/**
	 * 设置"仓"的点击监听
	 * @param cl
	 */
	public void setClickListenerForChicang(OnClickListener cl) {
		// A null listener is ignored, so this setter cannot clear a listener set earlier.
		if (cl != null) {
			mChiCangTx.setOnClickListener(cl);
		}
	}

	/**
	 * 设置"单"的点击监听
	 * @param cl
	 */
	public void setClickListenerForChedan(OnClickListener cl) {
		if (cl != null) {
			mChedanTx.setOnClickListener(cl);
		}
	}
	
	/**
	 * "仓"的点击事件响应
	 */
	public void onChicangTxClick() {
		// The selected label gets the light text color and the pressed background; the other label
		// is reset to dark text on the page background.
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int textColorLight = ThemeManager.getColor(getContext(), R.color.text_light_color);
		mChiCangTx.setTextColor(textColorLight);
		mChiCangTx.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
		mChedanTx.setTextColor(textColor);
		mChedanTx.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		showChicangHead();
	}

	/**
	 * "单"的点击事件响应
	 */
	public void onChedanTxClick() {
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int textColor_light = ThemeManager.getColor(getContext(), R.color.text_light_color);
		mChedanTx.setTextColor(textColor_light);
		mChedanTx.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
		
		mChiCangTx.setTextColor(textColor);
		mChiCangTx.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));		
		showChedanHead();		
	}
	
	/**
	 * Colors the four header texts and three lines of mChedanHeadView, then passes the texts to
	 * the width helper in this order.
	 */
	private void initChedanHead() {		
		int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		
		TextView quanxingTX = (TextView) mChedanHeadView.findViewById(R.id.qiquan);
		quanxingTX.setTextColor(textDarkColor);
		TextView ykTX = (TextView) mChedanHeadView.findViewById(R.id.yingkui);
		ykTX.setTextColor(textDarkColor);
		TextView ccAndcheduiTx = (TextView) mChedanHeadView.findViewById(R.id.chicangandcanuse);
		ccAndcheduiTx.setTextColor(textDarkColor);
		
		TextView cbAncsjTx = (TextView) mChedanHeadView.findViewById(R.id.chengbenandnewprice);
		cbAncsjTx.setTextColor(textDarkColor);
		mChedanHeadView.findViewById(com.evtanix.R.id.line1).setBackgroundColor(lineColor);
		mChedanHeadView.findViewById(R.id.line2).setBackgroundColor(lineColor);
		mChedanHeadView.findViewById(R.id.middle_line).setBackgroundColor(lineColor);
		
		ColumnTextUtils.applyHeadWidths4(getContext(), quanxingTX, ykTX, ccAndcheduiTx, cbAncsjTx);
	}
	
	/**
	 * Styled the same way as initChedanHead, but the four texts are looked up under different IDs
	 * in mChicangHeadView and passed in a different order.
	 */
	private void initChicangHead() {
		int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		
		TextView shizhiTX = (TextView) mChicangHeadView.findViewById(R.id.shizhi);
		shizhiTX.setTextColor(textDarkColor);
		TextView chengbenAndxianjiaTx = (TextView) mChicangHeadView.findViewById(R.id.chengbenandnewprice);
		chengbenAndxianjiaTx.setTextColor(textDarkColor);
		TextView chicangandcanuseTx = (TextView) mChicangHeadView.findViewById(R.id.chicangandcanuse);
		chicangandcanuseTx.setTextColor(textDarkColor);		
		TextView ykTx = (TextView) mChicangHeadView.findViewById(R.id.yingkui);
		ykTx.setTextColor(textDarkColor);
		
		mChicangHeadView.findViewById(com.evtanix.R.id.line1).setBackgroundColor(lineColor);
		mChicangHeadView.findViewById(R.id.line2).setBackgroundColor(lineColor);
		mChicangHeadView.findViewById(R.id.middle_line).setBackgroundColor(lineColor);
		
		ColumnTextUtils.applyHeadWidths4(getContext(), shizhiTX, chengbenAndxianjiaTx, chicangandcanuseTx, ykTx);
	}
	
	private void showChicangHead() {
		if (mChicangHeadView.getVisibility() != View.VISIBLE) {
			mChicangHeadView.setVisibility(View.VISIBLE);
		}
		if (mChedanHeadView.getVisibility() != View.INVISIBLE) {
			mChedanHeadView.setVisibility(View.INVISIBLE);
		}	
	}
	
	private void showChedanHead() {
		if (mChedanHeadView.getVisibility() != View.VISIBLE) {
			mChedanHeadView.setVisibility(View.VISIBLE);
		}
		if (mChicangHeadView.getVisibility() != View.INVISIBLE) {
			mChicangHeadView.setVisibility(View.INVISIBLE);
		}		
	}
}
