/*
 * Lays out the market screen's header, navigation bar and MarketTable, and owns a popup holding a
 * title list. initViews runs after inflation, finds the children and wires them: the table reports
 * title changes to the header, and the title list notifies both the navigation bar and the table.
 * refreshTitles fills the list from resources and opens the popup at the container's top, turning
 * the bar's arrow up; PopupDismissListener turns it down again. gotoFrame copies the saved market
 * choice into other preference keys, mapping the id, before sending a request packet.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evtanix.android.view.PopupView;
import com.evtanix.android.view.TitleByOnClickList;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.RequestPacket;
import unnamed.AppConstants;
import unnamed.StockCodeValidator;
import unnamed.PrefUtil;
import unnamed.RequestSender;

public class MarketTableContainer extends LinearLayout {
	
	private TableHeader header;
	private MarketOrderNaviBar naviBar;
	private TitleByOnClickList titleList;
	private PopupView popupView;
	public PopupView getPopupView() {
		return popupView;
	}

	public void setPopupView(PopupView popupView) {
		this.popupView = popupView;
	}

	/**
	 * Static accessor so PopupDismissListener can reach the bar.
	 */
	public static MarketOrderNaviBar getNaviBar(MarketTableContainer container) {
		return container.naviBar;
	}

	public MarketTableContainer(Context context) {
		super(context);
	}
	
	public MarketTableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * The layout must contain table_head, title_navi_bar and myMarketTable, since the bar and the
	 * table are used as soon as they are found.
	 */
	private void initViews() {
		// 查找表头布局
		header = (TableHeader) findViewById(R.id.table_head);
		naviBar = (MarketOrderNaviBar) findViewById(R.id.title_navi_bar);
		naviBar.setmContainer(this);
		
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		param.leftMargin = StockCodeValidator.getScreenWidth() / 4;
		param.rightMargin = param.leftMargin;
		param.topMargin = 60;
		param.bottomMargin = StockCodeValidator.getScreenHeight() / 3;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout listLayout = (LinearLayout) inflater.inflate(R.layout.view_tittle_list, null);
		titleList = (TitleByOnClickList) listLayout.findViewById(R.id.list);
		titleList.setlViewGroup(this);
		titleList.setTcListeners(naviBar);
		
		// Sizes are in density-independent units: with density 2.0 the popup is 140 by 300 pixels.
		int popWidth = (int) (70.0F * AppConstants.density);
		int popHeight = (int) (150.0F * AppConstants.density);
		popupView = new PopupView(getContext(), popWidth, popHeight, 1, 0.5, true, listLayout);
		popupView.setTextColor(getContext().getResources().getColor(R.color.text_default_color));
		popupView.setContentViewColor(getContext().getResources().getColor(R.color.popup_view_bg_color));
		popupView.setContentView(listLayout);
		
		MarketTable table = (MarketTable) findViewById(R.id.myMarketTable);
		table.setTitleChangeListener(header);
		titleList.setZjlxListener(table);
		setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE | ViewGroup.PERSISTENT_SCROLLING_CACHE);
		popupView.setOnDismissListener(new PopupDismissListener(this));
	}
	
	private void showPopupAtTop() {
		// Shown only when not already open, at the container's top edge in screen coordinates.
		if(popupView != null && !popupView.isShowing()) {
			int[] location = new int[2];
			getLocationInWindow(location);
			getLocationOnScreen(location);
			popupView.showPopupView(0, location[1], Gravity.TOP);
			naviBar.setImageUp();
		}
	}
	
	/**
	 * Each mapping row is a [from, to] pair; rows that are null or not of length 2 are skipped,
	 * and the first match wins. Example: rows {3, 7} and {3, 9} with stored id 3 save 7; an id
	 * with no match is saved unchanged.
	 */
	private void saveMarketSettings() {
		String marketName = PrefUtil.getString(getContext(), "_sp_hexin_table", "market_name");
		int id = PrefUtil.getInt(getContext(), "_sp_hexin_table", "gg_market_id", 0);
		// 按映射表转换市场ID
		int[][] ids = AppConstants.marketIdMapping;
		if(ids != null && ids.length > 0) {
			for(int i = 0, size = ids.length; i < size; i++) {
				if(ids[i] != null && ids[i].length == 2) {
					if(id == ids[i][0]) {
						id = ids[i][1];
						break;
					}
				}
			}
		}
		PrefUtil.putString(getContext(), "_sp_hexin_table",
				"zjlx_gg_market_name", marketName);
		PrefUtil.putInt(getContext(), "_sp_hexin_table", 
				"zjlx_gg_market_id", id);
	}
	
	/**
	 * Names are reloaded on every call; the popup opens only if it is closed.
	 */
	protected void refreshTitles() {
		String[] titles = getContext().getResources().getStringArray(R.array.click_market_hq_tittle);
		TitleByOnClickList.MyAdapter adapter2 = titleList.getAdapter();
		adapter2.setNameList(titles);
		adapter2.notifyDataSetChanged();
		showPopupAtTop();
	}
	
	public void gotoFrame() {
		// The settings are written before the packet is sent.
		saveMarketSettings();
		RequestPacket requestPacket = new RequestPacket(1, 2246, false);
		requestPacket.setTabIndex(1);
		RequestSender.send(requestPacket);
	}
	
	public void hidePopupView() {
		if(popupView != null) {
			popupView.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 市场列表弹出框关闭后，导航栏箭头恢复向下
	 */
	public static class PopupDismissListener implements PopupWindow.OnDismissListener {
		private final MarketTableContainer container;

		public PopupDismissListener(MarketTableContainer container) {
			this.container = container;
		}

		@Override
		public void onDismiss() {
			MarketOrderNaviBar naviBar = getNaviBar(container);
			if (naviBar != null) {
				naviBar.setImageDown();
			}
		}
	}
}
