/*
 * Hosts the fund table, its header and an order navigation bar, and builds a popup list of titles
 * that drives the table. Once its children are inflated it wires them together: the popup's title
 * list reports choices to the table, which reloads from saved preferences, and the table reports
 * direction toggles to the header. Opening the popup turns the navigation bar's arrow up, and
 * dismissing it turns the arrow down again. gotoFrame copies the chosen market into separate
 * preference keys before opening another page.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

/**
 * Expects children with ids table_head, title_navi_bar and myMarketTable; initialize looks each
 * one up by id and casts it to these types.
 */
public class FundMarketTableContainer extends LinearLayout {

	private TableHeader tableHeader;
	private FundMarketOrderNaviBar naviBar;
	private TitleByOnClickList titleList;

	private PopupView popupView;

	public FundMarketTableContainer(Context context) {
		super(context);
	}

	public FundMarketTableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initialize() {
		tableHeader = (TableHeader) findViewById(R.id.table_head);
		naviBar = (FundMarketOrderNaviBar) findViewById(R.id.title_navi_bar);
		naviBar.setmContainer(this);
		LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		l.gravity = Gravity.CENTER_HORIZONTAL;
		l.leftMargin = StockCodeValidator.getScreenWidth() / 4;
		l.rightMargin = l.leftMargin;
		l.topMargin = 60;
		l.bottomMargin = StockCodeValidator.getScreenHeight() / 3;
		LinearLayout tittleView = (LinearLayout) LayoutInflater.from(
				getContext()).inflate(R.layout.view_tittle_list, null);
		// The list lives in a separately inflated layout that becomes the popup's content.
		titleList = (TitleByOnClickList) tittleView.findViewById(R.id.list);
		titleList.setlViewGroup(this);
		// The navigation bar listens for title changes in the list, and the table, wired below,
		// listens for selections.
		titleList.setTcListeners(naviBar);
		popupView = new PopupView(getContext(), (int) (70 * AppConstants.density),
				(int) (95 * AppConstants.density),
				1, 0.5,
				true, tittleView);
		popupView.setTextColor((getContext()).getResources().getColor(
				R.color.text_default_color));
		popupView.setContentViewColor(getContext().getResources().getColor(
				R.color.popup_view_bg_color));
		popupView.setContentView(tittleView);

		// Found by id among the inflated children; the header becomes its title listener.
		FundMarketTable table = (FundMarketTable) findViewById(R.id.myMarketTable);
		table.setTitleChangeListener(tableHeader);
		titleList.setZjlxListener(table);

		setPersistentDrawingCache(PERSISTENT_ALL_CACHES);
		// However the popup is closed, PopupDismissListener2 resets the arrow.
		popupView.setOnDismissListener(new PopupDismissListener2(this));
	}

	private void showPopup() {
		// Does nothing if the popup is absent or already open.
		if (popupView == null || popupView.isShowing())
			return;
		int[] location = new int[2];
		getLocationInWindow(location);
		// The on-screen position overwrites the in-window one, so the popup's y is the container's
		// top on screen.
		getLocationOnScreen(location);
		popupView.showPopupView(0, location[1],
				Gravity.TOP);
		naviBar.setImageUp();
	}

	/**
	 * Copies the fund market name and id to the zjlx_gg keys, translating the id through
	 * marketIdMapping rows of the form {from, to} and using the first match. With a row {61, 17},
	 * a stored 61 is saved as 17; rows that are null or not two long are skipped, and an unmatched
	 * id is saved as it is (0 when none was stored).
	 */
	private void saveMarketSettings() {
		String marketName = PrefUtil.getString(getContext(),
				"_sp_hexin_table", "fund_market_name");
		int marketId = PrefUtil.getInt(getContext(),
				"_sp_hexin_table", "fund_market_id", 0);
		int[][] plateMarketId12fuTempId = AppConstants.marketIdMapping;
		if (plateMarketId12fuTempId != null
				&& plateMarketId12fuTempId.length > 0) {
			for (int i = 0, len = plateMarketId12fuTempId.length; i < len; i++) {
				if (plateMarketId12fuTempId[i] == null
						|| plateMarketId12fuTempId[i].length != 2) {
					continue;
				}
				if (marketId == plateMarketId12fuTempId[i][0]) {
					marketId = plateMarketId12fuTempId[i][1];
					break;
				}
			}
		}

		PrefUtil.putString(getContext(),
				"_sp_hexin_table",
				"zjlx_gg_market_name", marketName);
		PrefUtil.putInt(getContext(),
				"_sp_hexin_table", "zjlx_gg_market_id",
				marketId);
	}

	/**
	 * 更新标题列表并显示弹出框
	 */
	protected void updateTitles() {
		String[] defaultMsg = getContext().getResources().getStringArray(
				R.array.click_fund_market_title);
		TitleByOnClickList.MyAdapter adapter = titleList.getAdapter();
		// Names are reloaded from resources each time, before the popup opens.
		adapter.setNameList(defaultMsg);
		adapter.notifyDataSetChanged();
		showPopup();
	}

	public PopupView getPopupView() {
		return popupView;
	}

	public void gotoFrame() {
		// Settings are stored before the request so the target page reads the translated market;
		// the request opens frame 2246 on tab index 1.
		saveMarketSettings();
		RequestPacket request = new RequestPacket(1,
				2246, false);
		request.setTabIndex(1);
		RequestSender.execute(request);
	}

	public void hidePopupView() {
		if (popupView != null) {
			popupView.dismiss();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only after inflation, so all wiring happens here.
		initialize();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public static FundMarketOrderNaviBar getNaviBar(FundMarketTableContainer container){
		return container.naviBar;
	}

	public void setPopupView(PopupView popupView) {
		this.popupView = popupView;
	}

	/**
	 * 市场列表弹出框关闭时，导航栏箭头恢复向下
	 */
	private static class PopupDismissListener2 implements PopupWindow.OnDismissListener {
		private final FundMarketTableContainer container;

		PopupDismissListener2(FundMarketTableContainer container) {
			this.container = container;
		}

		@Override
		public void onDismiss() {
			// Turns the navigation bar's arrow back down.
			getNaviBar(container).setImageDown();
		}
	}
}
