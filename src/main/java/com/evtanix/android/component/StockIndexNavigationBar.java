/*
 * Runs a title bar with a search button, a title text and up and down arrows tied to a popup held
 * by a StockTableContainer. A click on an arrow or the title posts the arrow swaps and shows the
 * popup. The search button sends a request packet. Selecting a popup item retitles the bar and may
 * hide the popup. Visibility and title changes are posted as Runnables, so they run later on the
 * view's message queue. onBackground dismisses a showing popup and records that, and onForeground
 * shows it again.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.TitleBar;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestSender;

public class StockIndexNavigationBar extends RelativeLayout implements View.OnClickListener, TitleBar,PageLifecycle,
		com.evtanix.android.view.TitleByOnClickList.OnTcSelectedListener {
	private Button searchButton;
	private ImageView downArrow ;
	private StockTableContainer container ;
	private ImageView upArrow ;
	private TextView titleView ;
	/**
	 * True only after onBackground dismissed a showing popup; cleared when onForeground shows it
	 * again.
	 */
	private boolean popupDismissed = false;
	public StockIndexNavigationBar(Context context) {
		super(context);
	}

	public StockIndexNavigationBar(Context context, AttributeSet as) {
		super(context, as);
	}

	public StockIndexNavigationBar(Context context, AttributeSet as, int i) {
		super(context, as, i);
	}
	
	public int OnNotifyProcess(String param){
		return 0;		
	}

	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}
	
	/**
	 * Static accessors used by the posted tasks to reach the private views.
	 */
	public static ImageView getUpArrow(StockIndexNavigationBar bar) {
		return bar.upArrow;
	}
	
	public static ImageView getDownArrow(StockIndexNavigationBar bar) {
		return bar.downArrow;
	}
	
	public static TextView getTitleView(StockIndexNavigationBar bar) {
		return bar.titleView;
	}
	
	/**
	 * All four ids must exist in the inflated layout; a missing one leaves a null field and its
	 * setOnClickListener call throws.
	 */
	private void bindViews(){
		searchButton = (Button)findViewById(R.id.btn_search);
		searchButton.setOnClickListener(this);
		downArrow = (ImageView) findViewById(R.id.down);
		titleView = (TextView) findViewById(R.id.stock_navi_title);
		titleView.setOnClickListener(this);
		downArrow.setOnClickListener(this);
		upArrow  = (ImageView) findViewById(R.id.up);
		upArrow.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The container must be set through setmContainer before any arrow or title click. Both
		// arrow tasks are posted and run in order, down then up.
		if(downArrow == view || upArrow == view || titleView == view){
			setImageDown();	
			setImageUp();
			container.showPopupView();
		}
		// The search button is matched by id, separately from the identity checks above.
		switch(id){
		case R.id.btn_search:
			RequestSender.sendPacket(new RequestPacket(1,
					2299));
			break;
		default:
			break;
		}
	}
	
	public void setImageDown(){
		post(new ShowDownArrowTask(this));
	}
	
	public void setImageUp(){
		post(new ShowUpArrowTask(this));
	}

	@Override
	public void changeTitle(int id, String data, boolean update) {
		// Only data is used; id and update are ignored, and the text changes when the posted task
		// runs.
		post(new ChangeTitleTask(this,data));
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		
	}

	@Override
	public void onForeground() {
		// If no popup was dismissed on the way to the background, only the down arrow is restored.
		// Otherwise the popup is shown again only if the container has one that is not showing.
		// container is used without a null check, so setmContainer must come first.
		if(!popupDismissed){
			setImageDown();
		}else{
			if(container.getPopupView() != null && !container.getPopupView().isShowing()){
				container.showPopupView();
				popupDismissed = false;
			}
		}
	}

	@Override
	public void onBackground() {
		// Records the dismissal only when a popup was actually showing, so onForeground reopens
		// just that case.
		if(container.getPopupView() != null && container.getPopupView().isShowing()){
			container.getPopupView().dismiss();
			popupDismissed = true;
		}
	}

	@Override
	public void onRemove() {
		
	}
	

	/**
	 * 弹出列表选中一项：标题改为所选项，需自动关闭时收起弹出框
	 */
	@Override
	public void onTcSelected(int position, String title, boolean filterBoolen) {
		changeTitle(position, title, false);
		if (filterBoolen && container != null) {
			container.hidePopupView();
		}
	}

	public void setmContainer(StockTableContainer mContainer) {
		this.container = mContainer;
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onActivity() {
		
	}

	/**
	 * 显示向下箭头（弹出框收起状态），隐藏向上箭头
	 */
	private static class ShowDownArrowTask implements Runnable {
		private final StockIndexNavigationBar bar;

		ShowDownArrowTask(StockIndexNavigationBar bar) {
			this.bar = bar;
		}

		@Override
		public void run() {
			getDownArrow(bar).setVisibility(View.VISIBLE);
			getUpArrow(bar).setVisibility(View.GONE);
		}
	}

	/**
	 * 显示向上箭头（弹出框展开状态），隐藏向下箭头
	 */
	private static class ShowUpArrowTask implements Runnable {
		private final StockIndexNavigationBar bar;

		ShowUpArrowTask(StockIndexNavigationBar bar) {
			this.bar = bar;
		}

		@Override
		public void run() {
			getUpArrow(bar).setVisibility(View.VISIBLE);
			getDownArrow(bar).setVisibility(View.GONE);
		}
	}

	/**
	 * 更新标题文字
	 */
	private static class ChangeTitleTask implements Runnable {
		private final StockIndexNavigationBar bar;
		private final String title;

		ChangeTitleTask(StockIndexNavigationBar bar, String title) {
			this.bar = bar;
			this.title = title;
		}

		@Override
		public void run() {
			getTitleView(bar).setText(title);
		}
	}

}
