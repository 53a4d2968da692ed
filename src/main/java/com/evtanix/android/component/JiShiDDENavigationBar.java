/*
 * Shows a navigation bar whose title is a sort key followed by a suffix. The sort key comes from
 * the preference "zjlx_liquidity_order_by" in "_sp_hexin_table", falling back to config value
 * "327", and the suffix is config value "338". The two- and three-argument constructors load
 * these, while the one-argument constructor leaves them null. The title is set on inflate and
 * re-read on each onForeground. The right button dispatches RequestPacket(1, 2296).
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.PrefUtil;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

/**
 * 即时DDE导航栏自定义控件
 * 
 */
public class JiShiDDENavigationBar extends RelativeLayout implements View.OnClickListener, PageLifecycle {

	private String tag = "AndroidJiShiDDENavigationBar";

	/**
	 * 导航栏标题控件
	 */
	private TextView titleView;

	/**
	 * 标签栏右侧选择按钮
	 */
	private Button rightButton;
	
	/**
	 * 主力流动资金排序关键字
	 */
	private String sortKey;
	
	/**
	 * Fallback used whenever the stored sort key is null, both at construction and in
	 * onForeground.
	 */
	private String defaultSortKey;
	
	private String titleSuffix;

	public JiShiDDENavigationBar(Context context) {
		super(context);
	}

	public JiShiDDENavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		sortKey = PrefUtil.getString(context, "_sp_hexin_table", "zjlx_liquidity_order_by");
		defaultSortKey = RequestSender.getConfigValue("327");
		titleSuffix = RequestSender.getConfigValue("338");
		if(sortKey == null){
			sortKey = defaultSortKey;
		}
	}

	/**
	 * This constructor loads sortKey, defaultSortKey and titleSuffix the same way as the two-argument one.
	 */
	public JiShiDDENavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		sortKey = PrefUtil.getString(context, "_sp_hexin_table", "zjlx_liquidity_order_by");
		defaultSortKey = RequestSender.getConfigValue("327");
		titleSuffix = RequestSender.getConfigValue("338");
		if(sortKey == null){
			sortKey = defaultSortKey;
		}
	}

	/**
	 * 完成控件的初始化
	 */
	private void initViews() {
		titleView = (TextView) findViewById(R.id.order_navi_title);
		titleView.setText(sortKey+titleSuffix);
		rightButton = (Button) findViewById(R.id.order_navi_right_btn);
		rightButton.setOnClickListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views exist only after inflation, so the title can be set only here.
		initViews();
	}

	@Override
	public void onClick(View view) {
		// Every click this listener receives sends the same packet, whatever view was clicked.
		RequestPacket packet = new RequestPacket(1, 2296);
		RequestSender.dispatchPacket(packet);
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {

	}

	/**
	 * 服务串通知处理
	 * 
	 * @param msg
	 * @return
	 */
	public int OnNotifyProcess(String msg) {
		// Always returns 0.
		return 0;
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}


	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onForeground() {
		// Re-reads the preference each time, so a sort key changed elsewhere appears when the bar
		// returns to the foreground.
		sortKey = PrefUtil.getString(getContext(), "_sp_hexin_table", "zjlx_liquidity_order_by");
		if(sortKey == null){
			sortKey = defaultSortKey;
		}
		titleView.setText(sortKey+titleSuffix);
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {
	}
}
