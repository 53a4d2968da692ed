/*
 * Wires a navigation bar and a table found among its children to a popup title list. setupViews
 * runs once inflation finishes, so the stockNaviBar and myStocktable ids must already exist; it
 * builds the popup, passes the list this container and the navigation bar as its listener, and
 * attaches a dismiss listener. showPopupView refills the list from a string array and shows the
 * popup at the container's top while the bar shows its up image; dismissing the popup switches it
 * back down.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.evtanix.android.view.PopupView;
import com.evtanix.android.view.TitleByOnClickList;
import com.evtanix.plat.android.JianghaiSecurity.R;

import android.widget.PopupWindow;
import unnamed.AppConstants;
import unnamed.StockCodeValidator;

public class StockTableContainer extends LinearLayout {
	private PopupView popupView;
	private TitleByOnClickList titleList;
	private StockIndexNavigationBar navigationBar;
	private StockIndexTable stockTable;

	public StockTableContainer(Context context) {
		super(context);
	}


	public StockTableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Static accessor that PopupDismissListener uses to reach the private bar.
	 */
	public static StockIndexNavigationBar getNavigationBar(StockTableContainer container){
		return container.navigationBar;
	}
	
	private void setupViews() {
		requestFocus();
		setFocusableInTouchMode(true);
		
		navigationBar = (StockIndexNavigationBar) findViewById(R.id.stockNaviBar);
		navigationBar.setmContainer(this);
		stockTable = (StockIndexTable) findViewById(R.id.myStocktable);
		// Margins start from (screen width - 152) / 2, top 45 and bottom 180, then are replaced:
		// e.g. a 1080 by 1920 screen ends with 270 left and right, 60 top and 640 bottom.
		int left = (StockCodeValidator.getScreenWidth() - 152) / 2;
		
		final int tag = 45;
		int right = left;
		int bottom = 180;


		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(left, tag, right, bottom);
		lp.leftMargin = StockCodeValidator.getScreenWidth() / 4;
		lp.rightMargin = lp.leftMargin;
		lp.topMargin = 60;
		lp.bottomMargin = StockCodeValidator.getScreenHeight() / 3;
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout li = (LinearLayout) inflater.inflate(R.layout.view_tittle_list, null);
		// Width and height are 70 and 150 scaled by AppConstants.density, e.g. 140 and 300 at
		// density 2.
		popupView = new PopupView(getContext(), (int) (70 * AppConstants.density), (int) (150 * AppConstants.density), 1, 0.5, true, li);
		
		popupView.setTextColor(getContext().getResources().getColor(R.color.text_default_color));
		popupView.setContentViewColor(getContext().getResources().getColor(R.color.popup_view_bg_color));
		titleList = (TitleByOnClickList) li.findViewById(R.id.list);
		titleList.setlViewGroup(this);
		titleList.setTcListeners(navigationBar);
		
		popupView.setContentView(li);
		popupView.setOutsideTouchable(true);
		// Keeps drawing caches for animation and scrolling instead of discarding them after use.
		setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE | PERSISTENT_SCROLLING_CACHE);
		PopupDismissListener listener = new PopupDismissListener(this);
		popupView.setOnDismissListener(listener);
	}

	public PopupView getPopupView() {
		return popupView;
	}
	public void hidePopupView() {
		if (popupView != null) {
			popupView.dismiss();
		}
	}
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		setupViews();
	}
	public void setPopupView(PopupView popupView) {
		this.popupView = popupView;
	}
	public void showPopupView() {
		Resources res = getContext().getResources();
		// The list is refilled and redrawn on every call, even when the popup is already showing.
		String[] title = res.getStringArray(R.array.click__stock_tittle);
		TitleByOnClickList.MyAdapter adapter = titleList.getAdapter();
		adapter.setNameList(title);
		adapter.notifyDataSetChanged();

		// Shown only when not already showing, at x 0 and the container's top in window
		// coordinates.
		if (popupView != null && !popupView.isShowing()) {
			int[] loc = new int[2];
			getLocationInWindow(loc);
			int x = 0;
			int y = loc[1];
			popupView.showPopupView(x, y, Gravity.TOP);
			navigationBar.setImageUp();
		}
	}

	/**
	 * 弹出框关闭时，导航栏恢复向下箭头
	 */
	static class PopupDismissListener implements PopupWindow.OnDismissListener {
		private final StockTableContainer container;

		PopupDismissListener(StockTableContainer container) {
			this.container = container;
		}

		@Override
		public void onDismiss() {
			// Restores the down image whichever way the popup was closed.
			getNavigationBar(container).setImageDown();
		}
	}
}
