/*
 * Lays out the body of an order dialog showing an operation, stock name, code, quantity and price,
 * with three option rows below. After inflation, onFinishInflate finds the child views, wires the
 * option rows to this view's onClick and colors everything from ThemeManager. setData fills the
 * labeled rows and shows or hides the middle option. onClick passes each tap to the listener set
 * by addClickListener. setData and onClick depend on onFinishInflate having run, so the view has
 * to come from a layout that holds these ids.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class CheDanDialogView extends LinearLayout implements View.OnClickListener{
	
	public TextView mOptionCheDanTextView;

	public TextView mOptionCheDanAanBuyTextView;

	public TextView mOptionCancelTextView;

	public TextView mOptionTextView;

	public TextView mStockNameTextView;

	public TextView mStockCodeTextView;

	public TextView mOrderNumberTextView;

	public TextView mOrderPriceTextView;

	public TextView mTipsTextView;
	
	public OnCheDanDialogClickListener mCheDanDialogClickListener;
	
	public TextView mTitleTextView;
	
	/**
	 * Field initializers run after the LinearLayout constructor, so getContext is set here. The
	 * colors are read once per instance, so a later theme change does not reach them.
	 */
	public int defaultColor =  ThemeManager.getColor(getContext(), R.color.weituo_chedan_dialog_default_color);
	public int darkColor =  ThemeManager.getColor(getContext(), R.color.lgt_content_color);
	public int yellowColor =  ThemeManager.getColor(getContext(), R.color.weituo_chedan_dialog_yellow_color);

	public CheDanDialogView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public CheDanDialogView(Context context) {
		super(context);
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		// Each of these ids must be in the inflated layout, because they are used below without
		// null checks.
		mOptionCheDanTextView = (TextView) findViewById(R.id.option_chedan);
		mOptionCheDanAanBuyTextView = (TextView) findViewById(R.id.option_chedan_and_buy);
		mOptionCancelTextView = (TextView) findViewById(R.id.option_cancel);
		
		mOptionTextView = (TextView) findViewById(R.id.option_textview);
		mStockNameTextView = (TextView) findViewById(R.id.stockname_textview);
		mStockCodeTextView = (TextView) findViewById(R.id.stockcode_textview);
		mOrderNumberTextView = (TextView) findViewById(R.id.ordernumber_textview);
		mOrderPriceTextView = (TextView) findViewById(R.id.orderprice_textview);
		mTipsTextView = (TextView) findViewById(R.id.tips_textview);
		
		mTitleTextView = (TextView) findViewById(R.id.title_view);
		
		// All three rows share this listener; onClick tells them apart by reference.
		mOptionCheDanTextView.setOnClickListener(this);
		mOptionCheDanAanBuyTextView.setOnClickListener(this);
		mOptionCancelTextView.setOnClickListener(this);
		
		initView();
	}
	
	private void initView(){
		this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wt_chedan_background_color));

		mTitleTextView.setTextColor(darkColor);

		/******************************************讯息颜色**************************************/
		mOptionTextView.setTextColor(defaultColor);
		mStockNameTextView.setTextColor(defaultColor);
		mStockCodeTextView.setTextColor(defaultColor);
		mOrderNumberTextView.setTextColor(defaultColor);
		mOrderPriceTextView.setTextColor(defaultColor);

		mTipsTextView.setTextColor(defaultColor);
		// The two action rows are yellow; the cancel row uses the default color.
		mOptionCheDanTextView.setTextColor(yellowColor);
		mOptionCheDanAanBuyTextView.setTextColor(yellowColor);
		mOptionCancelTextView.setTextColor(defaultColor);

		mOptionCheDanTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chedan_dialog_item_color));
		mOptionCheDanAanBuyTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chedan_dialog_item_color));
		mOptionCancelTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chedan_dialog_item_color));

		// line1 and line3 come from com.evtanix.R and line2 and line4 from the app's R; all four
		// must be in the layout.
		findViewById(com.evtanix.R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(com.evtanix.R.id.line3).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line4).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
	}
	
	/**
	 * @param control 操作
	 * @param isShowCheDan 是否显示撤单并买入/卖出
	 * @param direction 买卖 true 为买
	 */
	public void setData(String control,String stockName, String stockCode, String orderNumer, String orderPrice, String tips,boolean isShowCheDan,boolean direction){
		// This runs before the texts are set. When isShowCheDan is false, the cancel-and-trade row
		// and its divider are hidden; otherwise they are shown.
		initCheAndBuyLayout(isShowCheDan,direction);
		// The span starts after the two label characters, so it colors the two spaces and the
		// value. E.g. control "买入" gives "操作  买入", length 6, and the span covers 2..6.
		control = "操作  " + control ;
		mOptionTextView.setText(getSpannbleString(control, 2, control.length(), R.color.lgt_content_color));
		
		stockName = "名称  " + stockName;
		mStockNameTextView.setText(getSpannbleString(stockName, 2, stockName.length(), R.color.lgt_content_color));
		
		stockCode = "代码  " + stockCode;
		mStockCodeTextView.setText(getSpannbleString(stockCode, 2, stockCode.length(), R.color.lgt_content_color));
		
		orderNumer = "数量  " + orderNumer;
		// Quantity and price values are yellow; operation, name and code use the content color.
		mOrderNumberTextView.setText(getSpannbleString(orderNumer, 2, orderNumer.length(), R.color.weituo_chedan_dialog_yellow_color));
		
		orderPrice = "价格  " + orderPrice;
		mOrderPriceTextView.setText(getSpannbleString(orderPrice, 2, orderPrice.length(), R.color.weituo_chedan_dialog_yellow_color));
		
		// Tips get no span and keep the default color set in initView.
		mTipsTextView.setText(tips);
	}

	private SpannableStringBuilder getSpannbleString(String text,
			final int startPos, final int endPos, final int colorId) {
		SpannableStringBuilder spannbleString = new SpannableStringBuilder(
				text);
		ForegroundColorSpan fcs = new ForegroundColorSpan(
				ThemeManager.getColor(getContext(), colorId));
		// With SPAN_EXCLUSIVE_INCLUSIVE, text added at the end takes the color but text added at
		// the start does not.
		spannbleString.setSpan(fcs, startPos, endPos,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return spannbleString;
	}
	
	@Override
	public void onClick(View v) {
		// Taps made before addClickListener is called are ignored.
		if(mCheDanDialogClickListener == null){
			return;
		}
		
		if(v == mOptionCheDanTextView){
			mCheDanDialogClickListener.handleCheDanEvent();
			return;
		}
		
		if(v == mOptionCheDanAanBuyTextView){
			mCheDanDialogClickListener.handleChaDanAndBuySellEvent();
			return;
		}
		
		if(v == mOptionCancelTextView){
			mCheDanDialogClickListener.handleCancelEvent();
			return;
		}
		
	}
	/**
	 * 点击事件的实现
	 * @param onDialogClickListener
	 */
	public void addClickListener(OnCheDanDialogClickListener onDialogClickListener){
		// Holds a single listener; each call replaces the one before.
		mCheDanDialogClickListener = onDialogClickListener;
	}
	
	/**
	 * Each method matches one option row: first row, middle row, cancel row.
	 */
	public interface OnCheDanDialogClickListener{
		
		void handleCheDanEvent();
		
		void handleChaDanAndBuySellEvent();
		
		void handleCancelEvent();
	}
	private void initCheAndBuyLayout(boolean isShowCheDan,boolean direction){
		if(isShowCheDan == false){
			mOptionCheDanAanBuyTextView.setVisibility(View.GONE);
			findViewById(R.id.line4).setVisibility(View.GONE);
			return;
			
		}else{
			mOptionCheDanAanBuyTextView.setVisibility(View.VISIBLE);
			findViewById(R.id.line4).setVisibility(View.VISIBLE);
			// direction true picks the buy label and false picks the sell label.
			if(direction){
				mOptionCheDanAanBuyTextView.setText(R.string.wt_chedan_buy);
			}else{
				mOptionCheDanAanBuyTextView.setText(R.string.wt_chedan_sell);
			}
			
		}
	
		
	
	}
}
