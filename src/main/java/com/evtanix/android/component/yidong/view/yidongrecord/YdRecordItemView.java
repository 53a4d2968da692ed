/*
 * Shows one record row made of a time tag, a YdRecordItemTitleView and a YdStockListView, all
 * filled from a YidongRecordItem by setmModel. Clicking the time tag reports the record's time to
 * the StateChangeListener. Clicking the title opens the record's news URL through a frame action
 * run by MiddlewareProxy. The time tag style is kept in mTimeTagStatus so that initTheme can
 * reapply it with current theme colors.
 */
package com.evtanix.android.component.yidong.view.yidongrecord;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.yidong.YidongDataManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.CalendarUtils;
import unnamed.NewsJumpInfo;
import unnamed.RuntimeParam;
import unnamed.StateChangeListener;
import unnamed.QuoteItem.YidongRecordItem;

public class YdRecordItemView extends LinearLayout implements View.OnClickListener {
	
	public static final String CBAS_OBJ_XINWEN = ".xinwen";

	public static final String CBAS_OBJ_TIME = ".timelist";

	public static final String CBAS_SOURCEID_PREFIX = "seq_";

	public static final String FONT = "fonts/din_medium.ttf";
	
	public TextView mTvTime;

	public YdRecordItemTitleView mTitleView;

	public YdStockListView mStockListView;
	
	public StateChangeListener mIStateChangeListener;
	
	public TextView mTvVerticalLine1;
	
	public TextView mTvVerticalLine2;
	
	/**
	 * Starts at 1, the directly shown red style; see setTimeTagStatus.
	 */
	public int mTimeTagStatus = 1;

	public YdRecordItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inits();
	}

	public YdRecordItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inits();
	}

	public YdRecordItemView(Context context) {
		super(context);
		inits();
	}

	/**
	 * The views are found before initTheme runs, because initTheme uses them without null checks.
	 */
	private void inits() {
		LayoutInflater.from(getContext()).inflate(R.layout.yidong_recorder_item_layout, this);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvTime.setOnClickListener(this);
		Typeface typeFace = HexinUtils.getDigitalTypeface();
		mTvTime.setTypeface(typeFace);

		mTvVerticalLine1 = (TextView) findViewById(R.id.tv_vertical_line1);
		mTvVerticalLine2 = (TextView) findViewById(R.id.tv_vertical_line2);
		mTitleView = (YdRecordItemTitleView) findViewById(R.id.yd_title);
		mTitleView.setOnClickListener(this);
		mStockListView = (YdStockListView) findViewById(R.id.yd_stocklist);
		initTheme();
	}

	/**
	 * Hides the upper vertical line. Nothing here makes it visible again.
	 */
	public void initFirstItemDisplay() {
		if (mTvVerticalLine1 != null) {
			mTvVerticalLine1.setVisibility(View.INVISIBLE);
		}
	}

	// 设置listview最后一项的tv_vertical_line2的显示情况
	public void initEndItemDisplay() {
		if (mTvVerticalLine2 != null) {
			mTvVerticalLine2.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Reapplying the stored status refreshes the time tag's colors and background. The title view
	 * needs an explicit invalidate because it reads its colors only in onDraw.
	 */
	public void initTheme(){
		int color = ThemeManager.getColor(getContext(), R.color.yidong_divider_color);
		mTvVerticalLine1.setBackgroundColor(color);
		mTvVerticalLine2.setBackgroundColor(color);
		setTimeTagStatus(mTimeTagStatus);
		mTitleView.initTheme();
		mTitleView.invalidate();
		mStockListView.initTheme();
	}

	public void setmModel(YidongRecordItem model) {
		if( model == null || mTitleView == null || mStockListView == null){
			return;
		}
		mModel = model;
		String format = "HH:mm";
		// Formats the record time as hours and minutes.
		String time = CalendarUtils.format(model.getTime(), 0, format);
		mTvTime.setText(time);
		mTitleView.setmTitle(model.getTitle());
		// The 解读 label appears only when the news URL is usable, the same check that enables the
		// title click.
		mTitleView.setmIsShowJiedu(isNewsUrlValid(model.getUrl()));
		mStockListView.setmStockInfos(model.getStockInfos());
	}

	public YidongRecordItem mModel;

	/**
	 * When the listener is a YidongDataManager, the stock list is also registered with it for ZDF
	 * data changes. Other listener types only receive tag changes.
	 */
	public void setmIStateChangeListener(StateChangeListener mIStateChangeListener) {
		this.mIStateChangeListener = mIStateChangeListener;
		if( mIStateChangeListener != null && mIStateChangeListener instanceof YidongDataManager){
			if( mStockListView != null){
				((YidongDataManager)mIStateChangeListener).registeZDFDataChangeListener(mStockListView);
			}
		}
	}
	
	private boolean isNewsUrlValid(String url) {
		// Empty text and the literal strings "null" and "undefined" all count as no URL.
		return !TextUtils.isEmpty(url) && !url.equals("null") && !url.equals("undefined");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time:
			// Only records with status "1" respond to time tag clicks, and the time is passed as
			// its string form.
			if( mModel != null && TextUtils.equals(mModel.getStatus(), "1")){
				if( mIStateChangeListener != null){
					mIStateChangeListener.onTagChange(String.valueOf(mModel.getTime()));
				}
			}

			break;
		case R.id.yd_title:
			if( mModel == null || !isNewsUrlValid(mModel.getUrl())){
				return;
			}
			// Builds the jump to the news page using the localized zixun_title string and an empty
			// description.
			NewsJumpInfo jumpInfo = new NewsJumpInfo();
			jumpInfo.setUrl(mModel.getUrl());
			jumpInfo.setTitle(getContext().getResources().getString(R.string.zixun_title));
			jumpInfo.setDescription("");
			EQAction action = new EQGotoFrameAction(1, 2209);
			RuntimeParam eqgotoparam = new EQGotoParam(24, null);
			eqgotoparam.setValue(jumpInfo);
			action.setParam(eqgotoparam);
			MiddlewareProxy.executorAction(action);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置时间的样式0 不显示 1 直接显示 2未选中 3 选中
	 * @param status 时间标签的样式
	 */
	public void setTimeTagStatus(final int status) {
		// The status is stored first so initTheme can reapply it. Values outside 0 to 3 are stored
		// but change nothing on screen.
		mTimeTagStatus = status;
		switch (status) {
		case 0:
			mTvTime.setVisibility(View.GONE);
			break;
		case 1:
			mTvTime.setVisibility(View.VISIBLE);
			int npcolor = ThemeManager.getColor(getContext(), R.color.yidong_item_time_tag_textcolor_red);
			mTvTime.setTextColor(npcolor);
			mTvTime.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 2:
			mTvTime.setVisibility(View.VISIBLE);
			npcolor = ThemeManager.getColor(getContext(), R.color.yidong_item_time_tag_textcolor_red);
			mTvTime.setTextColor(npcolor);
		    int drawResId = ThemeManager.getDrawableRes(getContext(), R.drawable.yidong_time_tag_bg_unsel);
			mTvTime.setBackgroundResource(drawResId);
			break;
		case 3:
			mTvTime.setVisibility(View.VISIBLE);
			npcolor = ThemeManager.getColor(getContext(), R.color.yidong_item_time_tag_textcolor_white);
			mTvTime.setTextColor(npcolor);
		    drawResId = ThemeManager.getDrawableRes(getContext(), R.drawable.yidong_time_tag_bg_sel);
			mTvTime.setBackgroundResource(drawResId);
			break;
		}
	}
}
