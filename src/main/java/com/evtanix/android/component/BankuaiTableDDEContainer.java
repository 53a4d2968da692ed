/*
 * Performs the same wiring as BankuaiTableContainer, but for a DDE navigation bar and a DDE table,
 * and does it inline in onFinishInflate. gotoFrame copies the zjlx sector keys back into the gg
 * keys before sending its own request, which reverses the copy done by the other container. The
 * popup list is filled from a different title array. The dismiss listener resets the bar's arrow.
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

/**
 * 大单净额_板块排名的Container
 */
public class BankuaiTableDDEContainer extends LinearLayout {

	public final static int POP_VIEW_WIDTH = AppConstants.getWidth();
	public final static int POP_VIEW_HEIGHT = AppConstants.getHeight();

	private BankuaiDdeNavigationBar navigationBar;
	private BankuaiDdeTable table;
	private PopupView popupView;
	private TitleByOnClickList titleList;

	public BankuaiTableDDEContainer(Context context) {
		super(context);
	}

	public BankuaiTableDDEContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Static accessor used by the static DdePopupDismissListener to reach the bar.
	 */
	public static BankuaiDdeNavigationBar getNavigationBar(
			BankuaiTableDDEContainer container) {
		return container.navigationBar;
	}

	/**
	 * 将全局变量中保存的板块名称和id的值替换为当前界面的值
	 */
	private void copyZjlxToBankuai() {
		// Reads the zjlx keys, with a default id of 7, and writes them under the gg keys that
		// BankuaiTableContainer.copyBankuaiToZjlx reads. This lets the two containers carry the
		// selected sector across in both directions.
		String name = PrefUtil.getString(getContext(),
				"_sp_hexin_table", "zjlx_gg_bankuai_name");
		int id = PrefUtil.getInt(getContext(), "_sp_hexin_table",
				"zjlx_gg_bankuai_id", 7);
		PrefUtil.putString(getContext(), "_sp_hexin_table",
				"gg_bankuai_name", name);
		PrefUtil.putInt(getContext(), "_sp_hexin_table",
				"gg_bankuai_id", id);
	}

	public PopupView getPopupView() {
		return popupView;
	}

	/**
	 * The preferences are written before the request, so the gg keys already hold the current
	 * sector when it is sent.
	 */
	public void gotoFrame() {
		copyZjlxToBankuai();
		RequestPacket packet = new RequestPacket(1, 2204, false);
		packet.setTabIndex(2);
		RequestSender.send(packet);
	}

	public void hidePopupView() {
		if (popupView != null) {
			popupView.dismiss();
		}
	}

	/**
	 * The wiring happens here because the children exist only once inflation has finished. The
	 * popup is 70 by 150 density-independent units, for example 105 by 225 pixels at density 1.5.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		requestFocus();
		setFocusableInTouchMode(true);
		navigationBar = (BankuaiDdeNavigationBar) findViewById(R.id.title);
		table = (BankuaiDdeTable) findViewById(R.id.myBankuaiDdeTable);
		navigationBar.setmContainer(this);

		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;

		params.leftMargin = AppConstants.getWidth() / 4;
		params.rightMargin = params.leftMargin;
		params.topMargin = 60;
		params.bottomMargin = AppConstants.getHeight() / 3;

		// Inflated without a parent, so it serves only as the popup content.
		LinearLayout v = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.view_tittle_list, null);

		popupView = new PopupView(getContext(),
				(int) (70 * AppConstants.density),
				(int) (150 * AppConstants.density), 1,
				0.5, true, v);
		popupView.setTextColor(getContext().getResources().getColor(
				R.color.text_default_color));
		popupView.setContentViewColor(getContext().getResources().getColor(
				R.color.popup_view_bg_color));
		titleList = (TitleByOnClickList) v.findViewById(R.id.list);
		titleList.setlViewGroup(this);
		titleList.setTcListeners(navigationBar);
		popupView.setContentView(v);
		popupView.setOutsideTouchable(true);
		titleList.setZjlxListener(table);

		setPersistentDrawingCache(PERSISTENT_ALL_CACHES);
		popupView.setOnDismissListener(new DdePopupDismissListener(this));
	}

	public void setPopupView(PopupView popupView) {
		this.popupView = popupView;
	}

	/**
	 * The arrow is turned up before any check, so it points up even when the popup is already
	 * showing. The list is refilled from the mf title array on every call, and the popup opens at
	 * x 0 and this view's window y only when it is not already showing.
	 */
	public void showPopupView() {
		navigationBar.setImageUp();
		String[] bankuaiNames = getContext().getResources().getStringArray(
				R.array.click_bankuai_mf_tittle);
		TitleByOnClickList.MyAdapter adapter = titleList.getAdapter();
		adapter.setNameList(bankuaiNames);
		adapter.notifyDataSetChanged();
		if (popupView != null && !popupView.isShowing()) {
			int[] location = new int[2];
			getLocationInWindow(location);
			popupView.showPopupView(0, location[1], Gravity.TOP);
		}
	}

	/**
	 * 板块列表弹出框关闭时，导航栏箭头恢复向下
	 */
	private static class DdePopupDismissListener implements PopupWindow.OnDismissListener {
		private final BankuaiTableDDEContainer container;

		DdePopupDismissListener(BankuaiTableDDEContainer container) {
			this.container = container;
		}

		@Override
		public void onDismiss() {
			getNavigationBar(container).setImageDown();
		}
	}
}
