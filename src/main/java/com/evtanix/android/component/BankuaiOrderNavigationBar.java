/*
 * Header bar of the sector stock page, showing the sector name and the current sort name and
 * routing two buttons. onFinishInflate wires the views and may hide the market button depending on
 * two config values. onForeground calls setTitleBarName, which reads both names from preferences
 * and posts TitleUpdateTask so the texts are set on the view's thread. When the user is not logged
 * in, the market button hands off to the container set through setmContainer.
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
import unnamed.DelayedRequest;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.PrefUtil;
import unnamed.RequestSender;

/**
 * 
 * 行业板块的头部导航栏
 *
 */
public class BankuaiOrderNavigationBar extends RelativeLayout implements View.OnClickListener, PageLifecycle {

	private TextView titleView;
	private TextView subheadView;
	private Button marketButton;
	private Button rightButton;

	private BanKuaiGGContainer container;
	private String titleName;
	private String sortName;
	
	private String logTag = "BankuaiOrderNavigationBar";
	
	private Context context;
	
	public BankuaiOrderNavigationBar(Context context) {
		super(context);
	}
	
	public BankuaiOrderNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public BankuaiOrderNavigationBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public static String getSortName(BankuaiOrderNavigationBar bar) {
		return bar.sortName;
	}

	public static TextView getSubheadView(BankuaiOrderNavigationBar bar) {
		return bar.subheadView;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		marketButton = (Button) findViewById(R.id.btnBkGgHqMf);
		marketButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.bankuai_order_navi_title);
		subheadView = (TextView) findViewById(R.id.bankuai_order_navi_subhead);
		rightButton = (Button) findViewById(R.id.bankuai_order_navi_right_btn);
		rightButton.setOnClickListener(this);
		
		// 配置值为 10000 时隐藏该按钮
		if(RequestSender.getConfig().getIntValue("zengzhifuwu", 0) == 10000){
			marketButton.setVisibility(INVISIBLE);
		}
		// A second config key hides the same button when it has the same value.
		if(RequestSender.getConfig().getIntValue("jcmm_xgmm", 0) == 10000){
			marketButton.setVisibility(INVISIBLE);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		if (marketButton== v) {
			// When not logged in, the container handles the click; otherwise a delayed request is
			// dispatched.
			boolean isBuy = RequestSender.isLoggedIn();
			if(!isBuy){
				container.gotoFrame();
			} else{
				DelayedRequest request = new DelayedRequest(1,
						0, false);
				RequestSender.dispatchDelayedRequest(request);
			}
		} else if (rightButton == v) {
			RequestPacket packet = new RequestPacket(1,
					2291);
			RequestSender.dispatchPacket(packet);
		}
	}

	/**
	 * 设置标题
	 */
	public void setTitleBarName() {
		// Both names come from the "_sp_hexin_table" preferences, and an empty or missing value
		// falls back to a string resource. The sort name is the one BankuaiOrderSortLayout saves
		// under "bankuai_order_by".
		titleName = PrefUtil.getString(getContext(),
				"_sp_hexin_table",
				"gg_bankuai_name");
		if (titleName == null || titleName.length() <= 0) {
			titleName = getContext().getResources().getString(R.string.hangyebankuai);
		}
		sortName = PrefUtil.getString(getContext(),
				"_sp_hexin_table",
				"bankuai_order_by");
		if (sortName == null || sortName.length() <= 0) {
			sortName = getContext().getResources().getString(R.string.stock_zhangfu);
		}
		// The texts are applied later by the posted task, which reads the fields at the moment it
		// runs.
		post(new TitleUpdateTask(this));
	}
	public void setmContainer(BanKuaiGGContainer mContainer) {
		this.container = mContainer;
	}

	public BanKuaiGGContainer getmContainer() {
		return container;
	}

	public int OnNotifyProcess(String action) {
		
		return 0;
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onForeground() {
		// Each return to the foreground re-reads the names, so a sort chosen elsewhere shows up
		// here.
		setTitleBarName();
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onRemove() {
		
	}

	@Override
	public void onActivity() {
		
	}

	/**
	 * 界面线程中显示板块名称和排序名称
	 */
	private static class TitleUpdateTask implements Runnable {
		private final BankuaiOrderNavigationBar bar;

		TitleUpdateTask(BankuaiOrderNavigationBar bar) {
			this.bar = bar;
		}

		@Override
		public void run() {
			bar.titleView.setText(bar.titleName);
			bar.subheadView.setText(bar.sortName);
		}
	}

}
