/*
 * A pull-to-refresh wrapper whose content is a news list inflated from a layout, with pull-up
 * footer refresh switched off after inflation. Lifecycle calls and runtime parameters are passed
 * on to that list, and pulling down asks it to request fresh data. A runtime parameter holding a
 * map supplies the title text from its CONSTDESC entry before the list receives the same
 * parameter.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Map;

import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class SjgzPullToRefreshComponent extends PullToRefreshExpandableListView implements PullToRefreshExpandableListView.OnRefreshListener,ComponentContainer,Component {
	/**
	 * Created only in createRefreshableView when mCurrenttype is 15; the lifecycle forwarding
	 * methods call it without null checks.
	 */
	public NewsSjqdgz newsSjqdgz;

	/**
	 * Formats refresh times as month-day hour:minute.
	 */
	public SimpleDateFormat mDateFormat1 = new SimpleDateFormat("MM-dd HH:mm");
	public String title;//标题
	public long mRequestTimeBefore = 0;
	public static final int BMSGTYPE_SJQD = 15;
	

	public SjgzPullToRefreshComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SjgzPullToRefreshComponent(Context context) {
		super(context);
	}

	/**
	 * Called by the base class to build the list; the content type comes from the inherited
	 * mCurrenttype. The list gets a back reference through setPullToRefresh.
	 */
	@Override
	public ListView createRefreshableView(Context context, AttributeSet attrs) {
		
		if(mCurrenttype == BMSGTYPE_SJQD){
			newsSjqdgz = (NewsSjqdgz) LinearLayout.inflate(getContext(), R.layout.page_news_sjqdgz, null);
		}

		if(newsSjqdgz instanceof NewsBase){
			((NewsBase)newsSjqdgz).setPullToRefresh(this);
		}
		return newsSjqdgz;
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		setOnRefreshListener(this);
		// Set after super.onFinishInflate so the base class inflation cannot turn footer refresh
		// back on.
		isCanPullToFooterRefresh = false;//关闭上拉刷新
	}

	/**
	 * refreshFlag is ignored; every pull calls requestWhenPullToFresh on the list.
	 */
	@Override
	public void onRefresh(int refreshFlag) {
		if(newsSjqdgz instanceof NewsBase){
			((NewsShenGangListView)newsSjqdgz).requestWhenPullToFresh();
		}
	}

	/**
	 * Formats the current clock time rather than a stored request time, so the label always shows
	 * the moment it is asked for.
	 */
	@Override
	public String getLastRequstTime() {
		return "更新于："+mDateFormat1.format(System.currentTimeMillis());
	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}
	
	/**
	 * Title width is the screen width minus four title-bar left widths; title is null until a map
	 * parameter has arrived.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		// 中间标题
		TextView tvTitle = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), title);
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int leftViewWidth = getResources().getDimensionPixelSize(R.dimen.titlebar_left_width) * 4;
		layoutParam.width = screenWidth - leftViewWidth;
		tvTitle.setLayoutParams(layoutParam);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		tvTitle.setSingleLine(true);
		titleStruct.setMiddleView(tvTitle);
		return titleStruct;
	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onBackground() {
		newsSjqdgz.onBackground();
	}

	@Override
	public void onForeground() {
		newsSjqdgz.onForeground();
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
	}

	@Override
	public void onRemove() {
		newsSjqdgz.onRemove();
	}

	@Override
	public void lock() {
		newsSjqdgz.lock();
	}

	@Override
	public void unlock() {
		newsSjqdgz.unlock();
	}

	@Override
	public void onActivity() {
		newsSjqdgz.onActivity();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// A missing or non-map value is ignored entirely, so the list does not receive it either.
		if (param == null || param.getValue() == null) {
			return;
		}
		if (!(param.getValue() instanceof Map)) {
			return;
		}
		Map<String, String> dataMap = (Map<String, String>) param.getValue();
		// A map without CONSTDESC sets the title to null before the list receives the parameter.
		String value = dataMap.get("CONSTDESC");// 标题
		title = value;
		newsSjqdgz.parseRuntimeParam(param);
	}
    
}
