/*
 * Hosts a navigation bar, a table and a popup list of titles, and wires them together once the
 * layout has been inflated. The popup's title list gets this container as its view group, and the
 * bar and the table are registered as its listeners. showPopupView refills the list from a string
 * array and opens it at the container's top, turning the bar's arrow up. The dismiss listener
 * turns the arrow back down. gotoFrame copies the saved gg sector name and id into the zjlx keys
 * and then sends a frame request.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evtanix.android.view.PopupView;
import com.evtanix.android.view.TitleByOnClickList;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.RequestPacket;
import unnamed.AppConstants;
import unnamed.PrefUtil;
import unnamed.RequestSender;

public class BankuaiTableContainer extends LinearLayout {

	private PopupView popupView;
	private TitleByOnClickList titleList;
	private BanKuaiNavigationBar navigationBar;
	private BankuaiTable table;

	/**
	 * Captured once from AppConstants when the class is initialized.
	 */
	public final static int POP_VIEW_WIDTH = AppConstants.getWidth();
	public final static int POP_VIEW_HEIGHT = AppConstants.getHeight();

	public BankuaiTableContainer(Context context) {
		super(context);
	}

	public BankuaiTableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Static accessor that lets the static PopupDismissListener reach the bar through the
	 * container it holds.
	 */
	public static BanKuaiNavigationBar getNavigationBar(
			BankuaiTableContainer container) {
		return container.navigationBar;
	}

	/**
	 * Called from onFinishInflate, because findViewById can only find the bar and the table once
	 * the children exist. The popup size is given in density-independent units, so at density 2
	 * the 70 and 150 become 140 and 300 pixels.
	 */
	private void initViews() {
		requestFocus();
		setFocusableInTouchMode(true);
		navigationBar = (BanKuaiNavigationBar) findViewById(R.id.bkNaviBar);
		navigationBar.setmContainer(this);
		table = (BankuaiTable) findViewById(R.id.myBankuaitable);
		int left = (AppConstants.getWidth() - 152) / 2;
		int top = 45;
		int bottom = 180;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.setMargins(left, top, left, bottom);
		params.leftMargin = AppConstants.getWidth() / 4;
		params.rightMargin = params.leftMargin;
		params.topMargin = 60;
		params.bottomMargin = AppConstants.getHeight() / 3;

		// Inflated without a parent, so the list becomes the popup's content instead of a child of
		// this layout.
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(
				getContext()).inflate(R.layout.view_tittle_list, null);
		popupView = new PopupView(getContext(),
				(int) (70 * AppConstants.density),
				(int) (150 * AppConstants.density), 1,
				0.5, true, contentView);

		popupView.setTextColor(getContext().getResources().getColor(
				R.color.text_default_color));
		popupView.setContentViewColor(getContext().getResources().getColor(
				R.color.popup_view_bg_color));

		titleList = (TitleByOnClickList) contentView.findViewById(R.id.list);
		titleList.setlViewGroup(this);
		titleList.setTcListeners(navigationBar);
		popupView.setContentView(contentView);
		popupView.setOutsideTouchable(true);
		titleList.setZjlxListener(table);
		setPersistentDrawingCache(PERSISTENT_ALL_CACHES);
		popupView.setOnDismissListener(new PopupDismissListener(this));
	}

	/**
	 * 将全局变量中保存的板块名称和id的值替换为当前界面的值
	 */
	private void copyBankuaiToZjlx() {
		// The name is read with no default, while the id falls back to 7 when its key has never
		// been written.
		String name = PrefUtil.getString(getContext(),
				"_sp_hexin_table", "gg_bankuai_name");
		int id = PrefUtil.getInt(getContext(), "_sp_hexin_table",
				"gg_bankuai_id", 7);
		PrefUtil.putString(getContext(), "_sp_hexin_table",
				"zjlx_gg_bankuai_name", name);
		PrefUtil.putInt(getContext(), "_sp_hexin_table",
				"zjlx_gg_bankuai_id", id);
	}

	public PopupView getPopupView() {
		return this.popupView;
	}

	/**
	 * The copy runs before the send, so the zjlx keys already hold the current sector when the
	 * request goes out.
	 */
	public void gotoFrame() {
		copyBankuaiToZjlx();
		RequestPacket packet = new RequestPacket(1, 2247, false);
		packet.setTabIndex(1);
		RequestSender.send(packet);
	}

	public void hidePopupView() {
		if (popupView != null) {
			popupView.dismiss();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	public void setPopupView(PopupView popupView) {
		this.popupView = popupView;
	}

	/**
	 * The adapter is refilled on every call, even when the popup is already open. The popup is
	 * shown, and the arrow turned up, only when it is not already showing. It opens at x 0 and at
	 * this container's y position in the window.
	 */
	public void showPopupView() {
		String[] bankuaiNames = getContext().getResources().getStringArray(
				R.array.click_bankuai_tittle);
		TitleByOnClickList.MyAdapter adapter = titleList.getAdapter();
		adapter.setNameList(bankuaiNames);
		adapter.notifyDataSetChanged();
		if (popupView != null && !popupView.isShowing()) {
			int[] location = new int[2];
			getLocationInWindow(location);
			popupView.showPopupView(0, location[1], Gravity.TOP);
			navigationBar.setImageUp();
		}
	}

	/**
	 * 板块列表弹出框关闭时，导航栏箭头恢复向下
	 */
	private static class PopupDismissListener implements PopupWindow.OnDismissListener {
		private final BankuaiTableContainer container;

		PopupDismissListener(BankuaiTableContainer container) {
			this.container = container;
		}

		@Override
		public void onDismiss() {
			getNavigationBar(container).setImageDown();
		}
	}
}
