/*
 * A LinearLayout page lists new stock subscription items, or bond items when isOneKeyDebt is set,
 * and lets the user pick some and submit them in one action. The
 * StockApplyDataProcessOneKeyShenGou built in each constructor does the requests: onForeground
 * clears it and asks for data, and createApplyStockView, updateEDuView and the dialog methods are
 * the public entry points that fill the page. mOneKeyApplyItemViewList is the shared state: the
 * select-all icon, the apply button's text and the submitted models are all derived from which of
 * its items are selected. mHexinDialog lets at most one alert or confirm dialog be open at a time,
 * and onBackground dismisses it.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.apply.OneKeyApplyReceiveDialogView;
import com.evtanix.android.weituo.apply.WeituoStockApply;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ApplyStockInfo2;
import unnamed.ApplyStockStore;
import unnamed.DimenUtils;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;

/**
 * 新股申购列表
 */
public class NewStockShenGou extends LinearLayout implements Component,
		View.OnClickListener, OneKeyApplyItemView.OneKeyApplyItemListener {

	/**
	 * Both constructors hand this view to the data process, so mStockApplyDataProcess exists
	 * before onFinishInflate and every lifecycle callback.
	 */
	public NewStockShenGou(Context context){
		super(context);
		mStockApplyDataProcess = new StockApplyDataProcessOneKeyShenGou(this, context);
	}

	public NewStockShenGou(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStockApplyDataProcess = new StockApplyDataProcessOneKeyShenGou(this, context);
	}

	/**
	 * Minimum gap in milliseconds between accepted apply-button clicks in stock mode, checked in
	 * onClick.
	 */
	public static final long TIME_JIANGE = 1500;

	public ScrollView mApplyScrollView;
	public LinearLayout mStockApplyLayout;
	public RelativeLayout eduLayout,helpCOntainer;
	public TextView mEDuTextView;
	public TextView mNoApplyDataView;
	public TextView mWebStockListView;

	public View mOneMinKnowNewStock;

	public View mAllSelectView;
	public TextView mApplyButton;

	public View mOneKeyApplyButtonLayout;

	public StockApplyDataProcessOneKeyShenGou mStockApplyDataProcess;

	/**
	 * Holds only the items whose setApplyStockModel returned true, in the order of the list given
	 * to createApplyStockView.
	 */
	public ArrayList<OneKeyApplyItemView> mOneKeyApplyItemViewList = new ArrayList<OneKeyApplyItemView>();

	/**
	 * Tracks the select-all icon; changeAllSelectViewWithItemStatus recomputes it from the items
	 * after each item change.
	 */
	public boolean isAllSelect = false;
	public ImageView mAllSelectImageView, mEduRatioImg;

	public static boolean IS_CHANGE_APPLY_DATE = false;

	public HexinCommonSoftKeyboard mLastSoftKeyBoard;
	public boolean isBackground = true;
	/**
	 * Shared by showAlertDialog and showOneKeyApplyConfirmDialog, and each opens a new dialog only
	 * when this one is null or not showing; onBackground dismisses it.
	 */
	public Dialog mHexinDialog;
	/**
	 * Selects bond mode: the risk dialog before applying, the request text format, hidden help
	 * views and the item model setup.
	 */
	public boolean isOneKeyDebt = false;
	public boolean isRzrq = false;

	public View mNoDataLayout;

	/**
	 * This field and the next two are stored by createApplyStockView and passed to
	 * showProcessDialog when the user confirms.
	 */
	public String extraPHDay;

	public String extraZQDay;

	public String extraSGResult;

	/**
	 * Updated on every stock-mode apply click, accepted or not.
	 */
	public long lastClickTime = 0;

	/**
	 * Colors the characters from start to end; SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the
	 * end take the same color.
	 */
	private SpannableStringBuilder getSpannbleString(String str,int start ,int end,int colorId){
		SpannableStringBuilder s = new SpannableStringBuilder(str);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorId));
		s.setSpan(colorSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return s;
	}
	
	/**
	 * Unregisters this page from each item and calls its onRemove before emptying the list; the
	 * item views themselves stay in mStockApplyLayout unless the caller removes them.
	 */
	private void clearOneKeyApplyItemAllData() {
		for (OneKeyApplyItemView item : mOneKeyApplyItemViewList) {
			item.removeOneKeyApplyItemEventListener();
			item.onRemove();
		}
		mOneKeyApplyItemViewList.clear();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		
		eduLayout = (RelativeLayout) findViewById(R.id.edu_layout);
		mEDuTextView = (TextView) findViewById(R.id.edu_textview);
		mStockApplyLayout = (LinearLayout) findViewById(R.id.stock_apply_item_ly);
		mNoApplyDataView = (TextView) findViewById(R.id.no_apply_data_view);
		mWebStockListView = (TextView) findViewById(R.id.check_web_stock_list);
		mOneMinKnowNewStock = findViewById(R.id.one_min_know_new_stock);
		mAllSelectView = findViewById(R.id.all_select_layout);
		mApplyButton = (TextView) findViewById(R.id.apply_button);
		mOneKeyApplyButtonLayout = findViewById(R.id.stock_apply_button_layout);
		mApplyScrollView = (ScrollView) findViewById(R.id.apply_scrool_view);
		mAllSelectImageView = (ImageView) findViewById(R.id.all_select_imageview);
		mEduRatioImg = (ImageView) findViewById(R.id.edu_help_imgview);
		mNoDataLayout = findViewById(R.id.no_data_layout);
		helpCOntainer = (RelativeLayout) findViewById(R.id.help_surrond);
		// The quota layout and the help container open the same tip dialog.
		eduLayout.setOnClickListener(this);
		helpCOntainer.setOnClickListener(this);
		mApplyButton.setOnClickListener(this);
		mAllSelectView.setOnClickListener(this);
		mWebStockListView.setOnClickListener(this);
		mOneMinKnowNewStock.setOnClickListener(this);

		// 调整宽度
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mApplyButton.getLayoutParams();
		int width = DimenUtils.INSTANCE.getPixelSize(getContext(),
				R.dimen.apply_one_key_button_width);
		params.width = width;
	}

	@Override
	public void onClick(View v) {
		if (v == mApplyButton) {
			// In bond mode, the risk dialog's OK button calls handleOneKeyApplyEvent directly, so
			// the 1500 ms check below applies only in stock mode.
			if (isOneKeyDebt) {
				// 债券一键申购风险声明弹窗
				showAlertRiskDialog(getResources().getString(
						R.string.apply_one_key_risk_text));
			} else {
				// A click counts only if more than 1500 ms have passed since the previous click,
				// and lastClickTime moves forward even on a rejected click. For example, taps
				// spaced 1000 ms apart after an accepted one are all rejected, because each gap is
				// measured from the tap before it.
				long d = System.currentTimeMillis();
				if (d - lastClickTime > TIME_JIANGE) {
					handleOneKeyApplyEvent();
				}
				lastClickTime = d;
			}
		} else if (v == mAllSelectView) {
			handleAllSelectEvent();
			// This sets the flag held by WeituoStockApply, which createApplyStockView resets to
			// false.
			WeituoStockApply.IS_CHANGE_APPLY_DATE = true;
		} else if (v == mWebStockListView) {
			gotoSoonApplyFrame();
		} else if (v == mOneMinKnowNewStock) {
			gotoHelpFrame(getResources().getString(R.string.apply_stock_help));
		}else if(v == helpCOntainer || v == eduLayout){
			//说明页面，介绍如何能够获得额度
			TextView tv = new TextView(getContext());
			// The padding is a multiple of the 15 margin on each side: 1.3 on the left, 1.5 on top
			// and bottom, 1.2 on the right.
			int padd = (int)getResources().getDimension(R.dimen.apply_margin_15);
			tv.setPadding((int)(padd*1.3), (int)(padd*1.5), (int)(padd*1.2), (int)(padd*1.5));
			tv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.apply_stock_tip_dialog_bg));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.weituo_font_size_medium));
			tv.setTextColor(ThemeManager.getColor(getContext(), R.color.question_dialog_titlebg));
			// Adds 1.5 px to each line and multiplies the line height by 1.3.
			tv.setLineSpacing(1.5f, 1.3f);
			String text = getResources().getString(R.string.edu_help_introduce);
			// Colors the text after the first full-width colon. If there is none, indexOf gives
			// -1, index becomes 0, and the whole text is colored.
			int index = text.indexOf("：")+1;
			tv.setText(getSpannbleString(text,index,text.length(),R.color.query_text_black));
			HexinDialog dialog = DialogFactory.createStyledViewDialog(getContext(), tv);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	/**
	 * Flips isAllSelect, swaps the icon, pushes the new state to every item and then refreshes the
	 * button from the resulting selected count.
	 */
	private void handleAllSelectEvent() {
		if (isAllSelect) {
			isAllSelect = false;
			mAllSelectImageView.setImageResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.one_key_apply_unselect));
			changeAllApplyItemSelectStatus();
			changeOneKeyApplyButtonView();
		} else {
			isAllSelect = true;
			mAllSelectImageView.setImageResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.one_key_apply_select));
			changeAllApplyItemSelectStatus();
			changeOneKeyApplyButtonView();
		}
	}

	private void changeAllApplyItemSelectStatus() {
		for (OneKeyApplyItemView item : mOneKeyApplyItemViewList) {
			if (isAllSelect) {
				item.setSelectApplyStock();
			} else {
				item.setUnSelectApplyStock();
			}
		}
	}

	/**
	 * Sends only the selected items' models, in list order; from the bond risk dialog this list
	 * can be empty.
	 */
	private void handleOneKeyApplyEvent() {
		if (mStockApplyDataProcess != null) {
			ArrayList<ApplyStockInfo2> list = getOneKeyApplyModel();
			mStockApplyDataProcess.requestOneKeyApply(list);
		}
	}

	private ArrayList<ApplyStockInfo2> getOneKeyApplyModel() {
		ArrayList<ApplyStockInfo2> list = new ArrayList<ApplyStockInfo2>();
		for (OneKeyApplyItemView item : mOneKeyApplyItemViewList) {
			if (item.isSelectApply()) {
				ApplyStockInfo2 applyInfo = item.getApplyStockModel();
				list.add(applyInfo);
			}
		}
		return list;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam parma) {
		// Only value types 8 and 5 are read. The is_rzrq extra is cast to Boolean, so it must hold
		// a Boolean. When the extra is absent, the previous isRzrq is still forwarded to the data
		// process.
		if (parma.getValueType() == 8 || parma.getValueType() == 5) {
			if (parma.getExtraValue("is_rzrq") != null) {
				isRzrq = (Boolean) parma.getExtraValue("is_rzrq");
			}
			if (mStockApplyDataProcess != null) {
				mStockApplyDataProcess.setIsRzrq(isRzrq);
			}
		}
	}

	@Override
	public int OnNotifyProcess(String notifyText) {
		return 0;
	}

	@Override
	public void changeKeyBoard(HexinCommonSoftKeyboard keyboard) {
		// Hides the previous keyboard only when a different one takes over; passing the same
		// keyboard again leaves it visible.
		if (mLastSoftKeyBoard != null && keyboard != mLastSoftKeyBoard) {
			mLastSoftKeyBoard.hideKeyboard();
		}
		mLastSoftKeyBoard = keyboard;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {
		// The bond risk dialog is held in a local variable, not in mHexinDialog, so only the alert
		// or confirm dialog is dismissed here.
		isBackground = true;
		if (mLastSoftKeyBoard != null) {
			mLastSoftKeyBoard.hideKeyboard();
		}
		if (mHexinDialog != null && mHexinDialog.isShowing()) {
			mHexinDialog.dismiss();
		}
	}

	/**
	 * 取消弹框
	 */
	public void showAlertDialog(String title, String message, int resultId) {
		// Does nothing while another shared dialog is showing; an empty or null title falls back
		// to the notice string.
		if (mHexinDialog == null || !mHexinDialog.isShowing()) {
			if (TextUtils.isEmpty(title)) {
				title = getResources().getString(R.string.notice);
			}
			String btnText = getResources().getString(R.string.button_ok);
			OneKeyApplyReceiveDialogView customView = (OneKeyApplyReceiveDialogView) LayoutInflater
					.from(getContext()).inflate(
							R.layout.apply_one_key_receive_dialog_view, null,
							false);
			customView.setContent(message);
			mHexinDialog = DialogFactory.createViewDialogWithCancel(
					getContext(), title, customView, btnText);
			// The cancel button only dismisses the dialog and triggers no other action.
			mHexinDialog.findViewById(R.id.cancel_btn).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							mHexinDialog.dismiss();

						}
					});
			mHexinDialog.show();
		}
	}

	/**
	 * 申购前风险提示弹窗
	 */
	private void showAlertRiskDialog(final String message) {
		// This dialog is local and is not tracked by mHexinDialog; its OK button dismisses it and
		// then sends the apply request for the selected items.
		String title = "提示";
		String btnText = getResources().getString(R.string.button_ok);
		final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(),
				title, message == null ? "" : message.toString(), btnText);
		((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
							handleOneKeyApplyEvent();
						}

					}
				});

		dialog.show();

	}

	/**
	 * 确认申购弹窗
	 */
	public void showOneKeyApplyConfirmDialog(String[] dialogMessage,
			final ArrayList<ApplyStockInfo2> stockApplyList, String extraSG) {
		// Returns without showing anything when either input is null or their sizes differ, for
		// example 3 messages for 2 stocks. A non-empty extraSG replaces the default title.
		if (mHexinDialog == null || !mHexinDialog.isShowing()) {
			if (dialogMessage == null
					|| stockApplyList == null
					|| dialogMessage.length != stockApplyList.size()) {
				return;
			}

			String title = getResources().getString(
					R.string.apply_one_key_confirm_title);
			if (!TextUtils.isEmpty(extraSG)) {
				title = extraSG;
			}
			String okbtnText = getResources().getString(R.string.button_ok);
			String cancelBtnText = getResources().getString(
					R.string.button_cancel);
			View customView = buildOneKeyConfirmDialogView(dialogMessage);
			mHexinDialog = DialogFactory.createViewDialog(getContext(), title,
					customView, cancelBtnText, okbtnText);
			((TextView) mHexinDialog.findViewById(R.id.tv_dialog_base_ok))
					.setTextColor(getContext().getResources().getColor(
							R.color.red_happy));
			mHexinDialog.findViewById(R.id.tv_dialog_base_ok)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String summary = extraPHDay + "\n" + extraZQDay
									+ "\n" + extraSGResult;
							// Uses the three fields saved by createApplyStockView, not the extraSG
							// argument.
							showProcessDialog(stockApplyList, extraSGResult,
									extraPHDay, extraZQDay);
							mHexinDialog.dismiss();

						}
					});
			mHexinDialog.findViewById(R.id.tv_dialog_base_cancel)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mHexinDialog.dismiss();
						}
					});

			mHexinDialog.show();
		}
	}

	/**
	 * 构造确认申购dialog view
	 */
	private View buildOneKeyConfirmDialogView(String[] dialogMessage) {
		OneKeyApplyConfirmDialogView customView = (OneKeyApplyConfirmDialogView) LayoutInflater
				.from(getContext()).inflate(
						R.layout.apply_one_key_confirm_dialog_view_sw, null);
		customView.buildOneKeyApplyConfirmDialogView(dialogMessage);
		return customView;
	}

	/**
	 * 显示
	 */
	public void showProcessDialog(final ArrayList<ApplyStockInfo2> stockApplyList,String extra,String extraPHDay,String extraZQDay) {
		// The store receives the debt flag and today's list before submitApply runs, and item
		// selections are cleared afterwards.
		ApplyStockStore.getInstance().setOneKeyDebt(isOneKeyDebt);
		ApplyStockStore.getInstance().addTodayList(
				mStockApplyDataProcess.getTodayStockApplyList(),
				stockApplyList);

		// The two submitApply calls differ only in the numeric id, which isRzrq selects.
		String requestText = getConfirmRequestText(stockApplyList);
		if (isRzrq) {
			ApplyStockStore.getInstance().submitApply(
					stockApplyList,
					getContext(),
					mStockApplyDataProcess.mHuLimit,
					mStockApplyDataProcess.mShenLimit,
					mStockApplyDataProcess.mKcbLimit,
					22534,
					requestText,extra,extraPHDay,extraZQDay);
		} else {
			ApplyStockStore.getInstance().submitApply(
					stockApplyList,
					getContext(),
					mStockApplyDataProcess.mHuLimit,
					mStockApplyDataProcess.mShenLimit,
					mStockApplyDataProcess.mKcbLimit,
					22515,
					requestText,extra,extraPHDay,extraZQDay);
		}

		// Clears only the items; the select-all icon and the apply button keep their current look
		// here.
		for (OneKeyApplyItemView item : mOneKeyApplyItemViewList) {
			item.setUnSelectApplyStock();
		}
	}

	private String getConfirmRequestText(
			ArrayList<ApplyStockInfo2> stockApplyList) {
		// Joins the codes with "||" and drops the trailing separator. Codes 600001 and 000002 give
		// "600001||000002". An empty list gives "". A single empty code gives "||", which is kept
		// because its length is not above 2.
		StringBuffer ctrlValue = new StringBuffer();
		for (ApplyStockInfo2 stock : stockApplyList) {
			String code = stock.stockCode;
			ctrlValue.append(code);
			ctrlValue.append("||");
		}
		String value;
		if (ctrlValue.length() > 2) {
			value = ctrlValue.substring(0, ctrlValue.length() - 2);
		} else {
			value = ctrlValue.toString();
		}
		if (isOneKeyDebt) {
			// In bond mode the request text is built by RequestParamFactory with reqtype 262144
			// and the same control id, 2091, as the stock format.
			return RequestParamFactory.createParam(ParamEnum.Reqtype,
					"262144", new int[] { 2091 }, new String[] { value })
					.parseString();
		} else {
			// In stock mode this gives, for example,
			// "ctrlcount=1\nctrlid_0=2091\nctrlvalue_0=600001||000002".
			return String.format("ctrlcount=1\nctrlid_0=2091\nctrlvalue_0=%s",
					value);
		}
	}

	@Override
	public void onForeground() {
		// Each return to the foreground reapplies the theme, discards the previous data, requests
		// it again and enables AutoApplyStockManager.
		isBackground = false;
		initTheme();
		mStockApplyDataProcess.clearData();
		mStockApplyDataProcess.request();
		AutoApplyStockManager.getInstance().setEnabled(true);
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {

	}

	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.apply_global_bg_color));
		mEDuTextView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.apply_title_text_color));
		mNoApplyDataView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.apply_title_text_color));
		mWebStockListView.setTextColor(ThemeManager.getColor(getContext(),
				R.color.new_while));
		this.findViewById(R.id.line).setBackgroundColor(
				ThemeManager.getColor(getContext(), R.color.list_divide_color));
		this.findViewById(R.id.line_apply_button).setBackgroundColor(
				ThemeManager.getColor(getContext(), R.color.list_divide_color));
		mOneKeyApplyButtonLayout.setBackgroundColor(ThemeManager.getColor(
				getContext(), R.color.apply_content_bg_color));
		((TextView) findViewById(R.id.all_select_textview))
				.setTextColor(ThemeManager.getColor(getContext(),
						R.color.apply_text_dark_color));

		mEduRatioImg.setBackgroundResource(ThemeManager.getDrawableRes(
				getContext(),
				R.drawable.question_xmlbg));
		// Reads isOneKeyDebt, so setPageType must run before onForeground for the bond layout to
		// appear.
		if (isOneKeyDebt) {
			//债券页面修改表现
			eduLayout.setVisibility(View.GONE);
			mNoApplyDataView.setText(R.string.no_new_debt);
			mWebStockListView.setVisibility(View.GONE);
			mOneMinKnowNewStock.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRemove() {
		// Detaches every item, empties the list and then releases the data process.
		clearOneKeyApplyItemAllData();
		if (mOneKeyApplyItemViewList != null) {
			mOneKeyApplyItemViewList.clear();
		}
		if (mStockApplyDataProcess != null) {
			mStockApplyDataProcess.onRemove();
		}
	}

	@Override
	public void unlock() {

	}

	/**
	 * Called by items when their selection changes; it updates the select-all icon and the button
	 * to match.
	 */
	@Override
	public void itemSelectEvent() {
		changeAllSelectViewWithItemStatus();
		changeOneKeyApplyButtonView();
	}

	private void changeAllSelectViewWithItemStatus() {
		int selectSize = getSelectApplyStockSize();
		int size = mOneKeyApplyItemViewList != null ? mOneKeyApplyItemViewList
				.size() : 0;
		// Select-all is on only when there is at least one item and every item is selected; an
		// empty list shows it unselected.
		if (size > 0 && size == selectSize) {
			isAllSelect = true;
			mAllSelectImageView.setImageResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.one_key_apply_select));
		} else {
			isAllSelect = false;
			mAllSelectImageView.setImageResource(ThemeManager.getDrawableRes(
					getContext(), R.drawable.one_key_apply_unselect));
		}
	}

	private int getSelectApplyStockSize() {
		int size = 0;
		for (OneKeyApplyItemView item : mOneKeyApplyItemViewList) {
			if (item.isSelectApply()) {
				size++;
			}
		}
		return size;
	}

	/**
	 * With none selected, the button is unclickable and shows the default text and flat colors.
	 * Otherwise it is clickable and the count fills the format, for example 3 selected gives "3".
	 */
	private void changeOneKeyApplyButtonView() {
		int size = getSelectApplyStockSize();
		if (size == 0) {
			mApplyButton.setClickable(false);
			mApplyButton.setText(R.string.apply_one_key_str);
			mApplyButton.setTextColor(ThemeManager.getColor(
					getContext(),
					R.color.flash_order_cancel_text_color));
			mApplyButton.setBackgroundColor(ThemeManager.getColor(
					getContext(),
					R.color.fenshi_tab_color_select));
		} else {
			mApplyButton.setTextColor(ThemeManager.getColor(
					getContext(),
					R.color.lingzhanggu_select_textcolor));
			mApplyButton.setBackgroundResource(ThemeManager.getDrawableRes(
					getContext(),
					R.drawable.jiaoyi_btn_buy_bg));
			mApplyButton.setClickable(true);
			mApplyButton.setText(String.format(
					getResources().getString(R.string.apply_one_key_stock), ""
							+ size));
		}
	}

	@Override
	public void scrollView(int i) {
		if (mStockApplyLayout != null) {
			// Scrolls the item container by i pixels vertically.
			mStockApplyLayout.scrollBy(mStockApplyLayout.getLeft(), i);
		}
	}

	/**
	 * @param isOneKeyDebt
	 *            the isOneKeyDebt to set
	 */
	public void setPageType(boolean isOneKeyDebt) {
		// Keeps the bond flag the same in the page, the shared store and the data process.
		this.isOneKeyDebt = isOneKeyDebt;
		ApplyStockStore.getInstance().setOneKeyDebt(isOneKeyDebt);
		if (mStockApplyDataProcess != null) {
			mStockApplyDataProcess.setOneKeyDebt(isOneKeyDebt);
		}
	}

	private void gotoHelpFrame(String title) {
		// 跳转到帮助页面
		String url = getResources().getString(R.string.wt_stock_apply_help_url);
		// Opens frame 2804 with a browser entity built from the help URL and the given title.
		EQAction action = new EQGotoFrameAction(1, 2804);
		action.setParam(new RuntimeParam(
				19,
				CommonBrowserLayout.createCommonBrowserEnity(title, url, "no")));
		MiddlewareProxy.executorAction(action);
	}

	private void gotoSoonApplyFrame() {
		String url = getResources().getString(R.string.wt_stock_apply_soon);
		String title = isOneKeyDebt ? getResources().getString(
				R.string.weituo_firstpage_xgsg_text) : getResources()
				.getString(R.string.weituo_firstpage_xgsg_text);
		EQAction action = new EQGotoFrameAction(1, 2804);
		action.setParam(new RuntimeParam(
				19,
				CommonBrowserLayout.createCommonBrowserEnity(title, url)));
		MiddlewareProxy.executorAction(action);
	}

	/**
	 * For each pair of a today entry and an item that isSameStock matches, it copies
	 * hasApplyNumber into the item's model and refreshes the item, but only when the entry's
	 * status is 2. The select-all icon is then recomputed.
	 */
	public void updateApplyStockView(ArrayList<ApplyStockInfo2> todayList) {
		for (ApplyStockInfo2 today : todayList) {
			for (OneKeyApplyItemView item : mOneKeyApplyItemViewList) {
				ApplyStockInfo2 model = item.getApplyStockModel();
				if (today.isSameStock(model)) {
					if (2 == today.status) {
						model.hasApplyNumber = today.hasApplyNumber;
						item.updateApplyStockModel(model);
					}
				}
			}
		}
		changeAllSelectViewWithItemStatus();
	}

	/**
	 * Applies the store's today list when one exists, then forces the button into its disabled
	 * look whatever the current selection is.
	 */
	public void notifyOneKeyApplyDataChange() {
		ArrayList<ApplyStockInfo2> todayList = ApplyStockStore.getInstance().getTodayList();
		if (todayList != null) {
			updateApplyStockView(todayList);
		}
		mApplyButton.setClickable(false);
		mApplyButton.setText(R.string.apply_one_key_str);
		mApplyButton.setTextColor(ThemeManager.getColor(
				getContext(),
				R.color.flash_order_cancel_text_color));
		mApplyButton.setBackgroundColor(ThemeManager.getColor(
				getContext(),
				R.color.fenshi_tab_color_select));
	}

	/**
	 *创建履约页面，和可执行放入到一起即可
	 */
	public void createApplyStockView(ArrayList<ApplyStockInfo2> newStockList,
			String notice,String extraPHDay,String extraZQDay,String extraSGResult) {
		// Saves the extras for the confirm dialog, then clears the previous views and items before
		// building the new ones.
		this.extraPHDay = extraPHDay;
		this.extraZQDay = extraZQDay;
		this.extraSGResult = extraSGResult;
		mStockApplyLayout.removeAllViews();
		clearOneKeyApplyItemAllData();
		WeituoStockApply.IS_CHANGE_APPLY_DATE = false;
		// A null or empty list hides the scroll view and button bar and shows the no-data layout.
		if (newStockList == null || newStockList.isEmpty()) {
			mOneKeyApplyButtonLayout.setVisibility(View.GONE);
			mApplyScrollView.setVisibility(View.GONE);
			mNoDataLayout.setVisibility(View.VISIBLE);
		} else {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			int size = newStockList.size();
			for (int i = 0; i < size; i++) {
				ApplyStockInfo2 info = newStockList.get(i);
				OneKeyApplyItemView applyItem = (OneKeyApplyItemView) inflater
						.inflate(R.layout.view_stock_apply_item_sw, this, false);
				// An item rejected by setApplyStockModel is inflated but is never listed or added,
				// so it gets no listener.
				boolean isAdd;
				if (isOneKeyDebt) {
					isAdd = applyItem.setApplyStockModel(info, isOneKeyDebt,
							isRzrq);
				} else {
					isAdd = applyItem.setApplyStockModel(info);
				}
				// The position is the index in newStockList, so positions skip over rejected
				// items.
				applyItem.setPostion(i);
				if (isAdd) {
					applyItem.addOneKeyApplyItemEventListener(this);
					mOneKeyApplyItemViewList.add(applyItem);
					mStockApplyLayout.addView(applyItem);
				}
			}
			// A non-empty notice adds a footer after the items, turning each literal backslash-n
			// into a line break; bond mode hides its rule title and link.
			if (!TextUtils.isEmpty(notice)) {
				View extraView = inflater.inflate(
						R.layout.view_stock_apply_item_extra, this, false);
				TextView mTextView = (TextView) extraView
						.findViewById(R.id.tv_extra);
				TextView mRuleTitle = (TextView) extraView
						.findViewById(R.id.tv_new_stock_rule_title);
				TextView mRule = (TextView) extraView
						.findViewById(R.id.tv_new_stock_rule);
				mTextView.setText(notice.replace("\\n", "\n"));
				if (isOneKeyDebt) {
					mRuleTitle.setVisibility(View.GONE);
					mRule.setVisibility(View.GONE);
				}
				mRule.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						String title = getResources().getString(
								R.string.apply_one_key_new_stock_new_rule);
						gotoHelpFrame(title);
					}
				});
				mStockApplyLayout.addView(extraView);
			}
			mApplyScrollView.setVisibility(View.VISIBLE);
			mNoDataLayout.setVisibility(View.GONE);
			changeOneKeyApplyButtonView();
			mOneKeyApplyButtonLayout.setVisibility(View.VISIBLE);
		}
		// Runs in both branches, so an empty list leaves select-all unchecked.
		changeAllSelectViewWithItemStatus();
	}

	/**
	 * If any of the three values is -1, no color is added. Otherwise the digits are located by
	 * fixed offsets in preStr: the kc digits start at char 11, the shen digits 5 chars after them
	 * and the hu digits 4 chars after those. For example, kc 500, shen 10000 and hu 2000 color
	 * ranges 11–14, 19–24 and 28–32.
	 */
	public void updateEDuView(String preStr, long h_hu, long h_shen, long h_kc){
		// 更新edu文本
		try {
			SpannableStringBuilder builder = new SpannableStringBuilder(preStr);
			// A range past the end of preStr makes setSpan throw; the catch then skips the text,
			// padding and image updates, so the view keeps its previous state.
			if (h_hu != -1 && h_kc != -1 && h_shen != -1) {
				int startIndex = 11 + String.valueOf(h_kc).length();
				int shenIndex = startIndex + 5 + String.valueOf(h_shen).length();
				int huIndex = shenIndex + 4 + String.valueOf(h_hu).length();
				builder.setSpan(new ForegroundColorSpan(Color.RED), 11,
						startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(new ForegroundColorSpan(Color.RED),
						startIndex + 5, shenIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.setSpan(new ForegroundColorSpan(Color.RED),
						shenIndex + 4, huIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mEDuTextView.setText(builder);
			mEDuTextView.setPadding(getResources().getDimensionPixelSize(R.dimen.apply_margin_15), 0, 0, 0);
			mEduRatioImg.setVisibility(View.VISIBLE);
		}catch (Exception e){
			// 文本与额度位置不符时忽略
		}
	}
}
