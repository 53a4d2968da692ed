/*
 * Shows a page of balance and income figures with an income line chart, filling its text views
 * from middleware control replies and its chart from an HTTP JSON reply. onForeground sends a
 * middleware request after a short delay, and handleCtrlDataReply reads each field as the second
 * "\n"-separated item of its content. Receiving a product code selects the yield tab and the first
 * time segment, and changeButtonAttr then calls requestYieldJson, whose callback feeds
 * updateChartViewByDateType and so the LineChartView. selectTabType and productCodeA are shared
 * between the tab, segment and income clicks, and status decides where goBack leads. The back
 * listeners are registered in onComponentContainerForeground and cleared in
 * onComponentContainerBackground.
 */
package com.evtanix.android.weituo.cash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.weituo.cash.view.LineChartView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.http.callback.StringCallback;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FloatPair;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.KeyBackHandler;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.SharedPrefUtils;
import unnamed.StringUtils4;
import unnamed.TitleStruct;
import unnamed.TitleStructFactory;

/**
 * 现金宝默认页面
 */
public class CashFirstPage extends MLinearLayout implements View.OnClickListener, TitleBar.BackActionListener,
		KeyBackHandler.OnKeyBackListener {

	/**
	 * Span constants passed to requestYieldJson as workDays; updateChartViewByDateType only
	 * compares workDays against them to pick a JSON group, so each must stay distinct from the
	 * others.
	 */
	public static final int DAY_7 = 7;// 7日
	public static final int DAY_30 = 30;
	/**
	 * This value selects the threeMonthCashfunds group in updateChartViewByDateType; nothing in
	 * this class uses it as a count.
	 */
	public static final int DAY_90 = 60;
	public static final int DAY_365 = 365;

	/**
	 * Summary views bound in initView and written by handleCtrlDataReply; a view keeps its
	 * previous text whenever a reply lacks its field or has fewer than two items.
	 */
	public TextView zc;
	public TextView zrsy;
	public TextView ljsy;
	public TextView syl;
	public TextView wfsy;
	public ImageView yesterdayIncomeTip;
	public Button leftBtn;
	public Button middleOneBtn;// 30日
	public Button middleTwoBtn;// 90日
	public Button rightBtn;// 365日
	public LineChartView mLineChart;// 收益折线图

	public LinearLayout ljsyLayout;
	public LinearLayout sylLayout;
	public LinearLayout wfsyLayout;

	/**
	 * Built lazily on the first openPopupWindow call and reused after that; popupView is its
	 * content and the target of the slide-in animation.
	 */
	public PopupWindow popupWindow;
	public View popupView;
	/**
	 * Set to true only when the control reply's state item equals "0"; goBack then opens frame
	 * 2602 instead of going back. This class never sets it back to false.
	 */
	public boolean status = false;

	public TranslateAnimation animation;

	public CashFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Second item of control field 2103; once non-empty, getTitleStruct builds the two-part title
	 * with the right-hand buttons.
	 */
	public String smallTitleName;
	/**
	 * Second item of control field 2102; it is appended to the chart URL and also sent as
	 * parameter 36676 by the income button.
	 */
	public String productCodeA;
	/**
	 * Incremented once per chart request and read by that request's callback, so a callback whose
	 * captured seq differs from it is ignored.
	 */
	private int mYieldRequestSeq;

	/**
	 * Holds TAB_TYPE_YIELD or TAB_TYPE_INCOME once a tab is chosen or a product code arrives;
	 * before that it is 0. The segment buttons pass it on unchanged to changeButtonAttr.
	 */
	public int selectTabType;
	public static final int TAB_TYPE_YIELD = 10;// 收益率
	public static final int TAB_TYPE_INCOME = 20;// 万份收益
	public TextView tvTabTypeYield;
	public TextView tvTabTypeIncome;
	public TextView tvTabTypeTag;

	/**
	 * Highlights one of the four segment buttons and requests the matching span: 0 is leftBtn with
	 * DAY_7, 1 is middleOneBtn with DAY_30, 2 is middleTwoBtn with DAY_90, 3 is rightBtn with
	 * DAY_365. Any other typeSegment changes nothing and sends no request. Each branch sets all
	 * four buttons, so exactly one shows the checked style afterwards.
	 */
	private void changeButtonAttr(int typeTab, int typeSegment, String productCodeA) {
		if (typeSegment == 0) {
			leftBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_selected_text_color));
			leftBtn.setBackgroundResource(R.drawable.cash_product_time_left_button_bar_checked);
			rightBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_deselect_text_color));
			rightBtn.setBackgroundResource(R.drawable.cash_product_time_right_button_bar_unchecked);
			middleOneBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_deselect_text_color));
			middleOneBtn.setBackgroundResource(R.drawable.cash_product_time_middle_button_bar_unchecked);
			middleTwoBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_deselect_text_color));
			middleTwoBtn.setBackgroundResource(R.drawable.cash_product_time_middle_button_bar_unchecked);
			requestYieldJson(DAY_7, productCodeA, typeTab);
		} else if (typeSegment == 1) {
			leftBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_deselect_text_color));
			leftBtn.setBackgroundResource(R.drawable.cash_product_time_left_button_bar_unchecked);
			rightBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_deselect_text_color));
			rightBtn.setBackgroundResource(R.drawable.cash_product_time_right_button_bar_unchecked);
			middleOneBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_selected_text_color));
			middleOneBtn.setBackgroundResource(R.drawable.cash_product_time_middle_button_bar_checked);
			middleTwoBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_deselect_text_color));
			middleTwoBtn.setBackgroundResource(R.drawable.cash_product_time_middle_button_bar_unchecked);
			requestYieldJson(DAY_30, productCodeA, typeTab);
		} else if (typeSegment == 2) {
			leftBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_deselect_text_color));
			leftBtn.setBackgroundResource(R.drawable.cash_product_time_left_button_bar_unchecked);
			rightBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_deselect_text_color));
			rightBtn.setBackgroundResource(R.drawable.cash_product_time_right_button_bar_unchecked);
			middleOneBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_deselect_text_color));
			middleOneBtn.setBackgroundResource(R.drawable.cash_product_time_middle_button_bar_unchecked);
			middleTwoBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_selected_text_color));
			middleTwoBtn.setBackgroundResource(R.drawable.cash_product_time_middle_button_bar_checked);
			requestYieldJson(DAY_90, productCodeA, typeTab);
		} else if (typeSegment == 3) {
			leftBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_deselect_text_color));
			leftBtn.setBackgroundResource(R.drawable.cash_product_time_left_button_bar_unchecked);
			rightBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_selected_text_color));
			rightBtn.setBackgroundResource(R.drawable.cash_product_time_right_button_bar_checked);
			middleOneBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_deselect_text_color));
			middleOneBtn.setBackgroundResource(R.drawable.cash_product_time_middle_button_bar_unchecked);
			middleTwoBtn.setTextColor(getResources().getColor(R.color.cash_first_segment_deselect_text_color));
			middleTwoBtn.setBackgroundResource(R.drawable.cash_product_time_middle_button_bar_unchecked);
			requestYieldJson(DAY_365, productCodeA, typeTab);
		}
	}

	/**
	 * Builds a themed dialog that wraps v in the content area; each of cancelStr, okStr and
	 * refreshStr sets its button's label, or hides the button when null. Click listeners are not
	 * attached here, so callers must find the buttons and attach their own.
	 */
	public static HexinDialog getTipDialog(Context context, String title, View v, String cancelStr, String okStr,
			String refreshStr) {
		HexinDialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.cash_first_custom_dialog_scroll, null);
		layout.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
		TextView tvTitle = (TextView) layout.findViewById(com.mylibrary.R.id.dialog_title);
		tvTitle.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));

		layout.findViewById(R.id.top_line).setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
		layout.findViewById(R.id.bottom_line).setBackgroundColor(ThemeManager.getColor(context, R.color.new_blue));

		LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.content_layout);
		contentLayout.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
		// The view is added as the content area's child, so the same v cannot be passed to two
		// dialogs without first being detached.
		contentLayout.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button okBtn = (Button) layout.findViewById(R.id.ok_btn);
		okBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
		okBtn.setTextColor(ThemeManager.getColor(context, R.color.new_blue));
		Button refreshBtn = (Button) layout.findViewById(R.id.middle_btn);
		refreshBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
		refreshBtn.setTextColor(ThemeManager.getColor(context, R.color.new_blue));

		Button cancleBtn = (Button) layout.findViewById(R.id.cancel_btn);
		cancleBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
		cancleBtn.setTextColor(ThemeManager.getColor(context, R.color.cash_first_segment_deselect_text_color));

		View vline1 = layout.findViewById(R.id.vline1);
		vline1.setBackgroundColor(ThemeManager.getColor(context, R.color.new_blue));
		View vline2 = layout.findViewById(R.id.vline2);
		vline2.setBackgroundColor(ThemeManager.getColor(context, R.color.new_blue));

		// set title
		tvTitle.setText(title);
		// Example: onClick passes the ok string as cancelStr and null for the others, so only
		// cancel_btn shows, labelled with that string, and both separators end up hidden.
		if (cancelStr != null) {
			cancleBtn.setText(cancelStr);
		} else {
			cancleBtn.setVisibility(View.GONE);
			vline1.setVisibility(View.GONE);
		}
		if (refreshStr != null) {
			refreshBtn.setVisibility(View.VISIBLE);
			vline2.setVisibility(View.VISIBLE);
			refreshBtn.setText(refreshStr);
		} else {
			refreshBtn.setVisibility(View.GONE);
			vline2.setVisibility(View.GONE);
		}
		// A null okStr also hides vline1, the same separator a null cancelStr hides, so vline1
		// shows only when both the cancel and ok buttons are present.
		if (okStr != null) {
			okBtn.setText(okStr);
		} else {
			okBtn.setVisibility(View.GONE);
			vline1.setVisibility(View.GONE);
		}
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * Shared by the title bar back action and the hardware back key; once status is true, back
	 * goes to frame 2602 instead of the previous frame.
	 */
	private void goBack() {
		if (status) {
			MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2602));
		} else {
			MiddlewareProxy.executorAction(new EQBackAction(1));
		}
	}

	/**
	 * Called from onFinishInflate, so the children it looks up already exist. Every id looked up
	 * here must be in the inflated layout, because each result is used right away without a null
	 * check.
	 */
	private void initView() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));

		zc = (TextView) findViewById(R.id.tv_cash_first_zc);
		zrsy = (TextView) findViewById(R.id.tv_cash_first_zrsy);
		ljsy = (TextView) findViewById(R.id.tv_cash_first_ljsy);
		syl = (TextView) findViewById(R.id.tv_cash_first_syl);
		wfsy = (TextView) findViewById(R.id.tv_cash_first_wfsy);

		ljsyLayout = (LinearLayout) findViewById(R.id.ll_cash_first_ljsy);
		sylLayout = (LinearLayout) findViewById(R.id.ll_cash_first_syl);
		wfsyLayout = (LinearLayout) findViewById(R.id.ll_cash_first_wfsy);

		ljsyLayout.setOnClickListener(this);
		sylLayout.setOnClickListener(this);
		wfsyLayout.setOnClickListener(this);

		yesterdayIncomeTip = (ImageView) findViewById(R.id.iv_yesterday_income_tip);
		yesterdayIncomeTip.setOnClickListener(this);

		tvTabTypeYield = (TextView) findViewById(R.id.tv_tab_type_yield);
		tvTabTypeIncome = (TextView) findViewById(R.id.tv_tab_type_income);

		tvTabTypeYield.setOnClickListener(this);
		tvTabTypeIncome.setOnClickListener(this);

		tvTabTypeTag = (TextView) findViewById(R.id.tv_tab_type_tag);

		leftBtn = (Button) findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
		middleOneBtn = (Button) findViewById(R.id.middle_one_btn);// 30日
		middleOneBtn.setOnClickListener(this);
		middleTwoBtn = (Button) findViewById(R.id.middle_two_btn);
		middleTwoBtn.setOnClickListener(this);
		rightBtn = (Button) findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);

		((Button) findViewById(R.id.outcome)).setOnClickListener(this);
		((Button) findViewById(R.id.income)).setOnClickListener(this);

		mLineChart = (LineChartView) findViewById(R.id.view_line_chart_slide);

	}

	/**
	 * Shows a prompt with a single confirm button; the listener is attached after creation so that
	 * the button closes the dialog.
	 */
	private void noticeDialog(String content) {
		HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), "系统提示", content, "确认");
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Inflates a new right-hand title view on each call; its help and query buttons, when present,
	 * open frames 3734 and 3739.
	 */
	public View getTitleBarRightView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View cashFirstTitleBarRightView = inflater.inflate(R.layout.cash_first_titile_bar_right_view, null);
		View helpBtn = cashFirstTitleBarRightView.findViewById(R.id.help_btn);
		View queryBtn = cashFirstTitleBarRightView.findViewById(R.id.query_btn);
		if (helpBtn != null) {
			helpBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3734));
				}
			});
		}

		if (queryBtn != null) {
			queryBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3739));
				}
			});
		}

		return cashFirstTitleBarRightView;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct ts = new TitleStruct();
		// With no small title only the main title is set, and the title bar is not updated here.
		if (TextUtils.isEmpty(smallTitleName)) {
			ts.setTitle("华金宝");
		} else {
			// When a small title exists, the title bar is also pushed directly, so calling this
			// from handleCtrlDataReply refreshes the visible bar and not just the returned struct.
			ts = TitleStructFactory.createTitleBar(getContext(), "华金宝", smallTitleName, getTitleBarRightView());
			TitleBar titleBar = MiddlewareProxy.getTitleBar();
			if (titleBar != null) {
				titleBar.updateTitleBar(ts, null);
			}
		}
		return ts;

	}

	@Override
	public void handleCtrlDataReply(StuffCtrlStruct data) {
		// Each field is read as getCtrlContent(id).split("\n")[1]; a field that is empty or has
		// fewer than two items leaves its view untouched.
		if (data == null) {
			return;
		}

		String masterStr = data.getCtrlContent(36656);
		if (!TextUtils.isEmpty(masterStr)) {
			String[] items = masterStr.split("\n");
			if (items.length > 1) {
				String state = items[1];
				// A state other than "0" returns from the whole method, so the title, product code
				// and amount fields of the same reply are not applied.
				if (!"0".equals(state)) {
					return;
				}
				status = true;

				// The popup is shown only while the stored flag is empty or "0"; saving "1"
				// afterwards means it is not shown again through this path.
				String prefsName = "sp_weituo_cash_popup_state";
				String keyName = "sp_key_cash_popup_state";
				String SDKVertionPrefs = SharedPrefUtils.getString(getContext(), prefsName, keyName);

				if (status && (TextUtils.isEmpty(SDKVertionPrefs) || ("0".equals(SDKVertionPrefs)))) {
					// 打开popupWindow
					openPopupWindow();
					// Dims the activity window after showing the popup; the popup's dismiss
					// listener restores the brightness.
					turnOffLight();
					SharedPrefUtils.saveString(getContext(), prefsName, keyName, "1");
				}
			}
		}

		String smallTitleContent = data.getCtrlContent(2103);
		if (!TextUtils.isEmpty(smallTitleContent)) {
			String[] items = smallTitleContent.split("\n");
			if (items.length > 1) {
				this.smallTitleName = items[1];
				// Called for its side effect of refreshing the title bar; the returned struct is
				// discarded.
				getTitleStruct();
			}
		}

		String productCodeContent = data.getCtrlContent(2102);
		if (!TextUtils.isEmpty(productCodeContent)) {
			String[] items = productCodeContent.split("\n");
			if (items.length > 1) {
				productCodeA = items[1];
				// A non-empty product code resets the tab to yield and the segment to 0, which
				// starts a DAY_7 chart request.
				if(!TextUtils.isEmpty(productCodeA)){
					tvTabTypeYield.setTextColor(getResources().getColor(R.color.cash_first_type_tab_selected_text_color));
					tvTabTypeYield.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.cash_first_type_tab_shape));
					tvTabTypeIncome.setTextColor(getResources().getColor(R.color.cash_first_type_tab_deselect_text_color));
					tvTabTypeIncome.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.cash_first_type_tab_deselect_shape));
					selectTabType = TAB_TYPE_YIELD;
					changeButtonAttr(TAB_TYPE_YIELD, 0, productCodeA);
				}
				
			}
		}

		String zcContent = data.getCtrlContent(36651);
		if (!TextUtils.isEmpty(zcContent)) {
			String[] items = zcContent.split("\n");
			if (items.length > 1) {
				// Only a numeric total is formatted and shown; a non-numeric value leaves the
				// previous text.
				if (StringUtils4.isNumber(items[1])) {
					zc.setText(HexinUtils.formatMoneyString(items[1]));
				}
			}
		}

		String zrsyContent = data.getCtrlContent(36652);
		if (!TextUtils.isEmpty(zrsyContent)) {
			String[] items = zrsyContent.split("\n");
			if (items.length > 1) {
				// Example: a second item "12.30" is shown as the tv_cash_first_zrsy text followed
				// by "12.30" and "元"; the value is shown as received, without a numeric check.
				String todayIncome = getResources().getString(R.string.tv_cash_first_zrsy) + items[1] + "元";
				zrsy.setText(todayIncome);
			}
		}

		String ljsyContent = data.getCtrlContent(36653);
		if (!TextUtils.isEmpty(ljsyContent)) {
			String[] items = ljsyContent.split("\n");
			if (items.length > 1) {
				ljsy.setText(items[1]);
			}
		}

		String sylContent = data.getCtrlContent(36654);
		if (!TextUtils.isEmpty(sylContent)) {
			String[] items = sylContent.split("\n");
			if (items.length > 1) {
				syl.setText(items[1]);
			}
		}

		String wfsyContent = data.getCtrlContent(36655);
		if (!TextUtils.isEmpty(wfsyContent)) {
			String[] items = wfsyContent.split("\n");
			if (items.length > 1) {
				wfsy.setText(items[1]);
			}
		}

	}

	@Override
	public boolean handleTextDataReply(StuffTextStruct textNotice) {
		// Notice id 3500 opens frame 3731 and reports the notice as handled; every other notice
		// returns false.
		if (textNotice.getId() == 3500) {
			MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3731));
			return true;
		}
		return false;
	}

	@Override
	public void initRequest() {

	}

	@Override
	public boolean onBackAction() {
		goBack();
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v == ljsyLayout) {
			MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3733));
			return;

		} else if (v == yesterdayIncomeTip || v == sylLayout || v == wfsyLayout) {
			ImageView iamge = new ImageView(getContext());
			iamge.setBackgroundResource(R.drawable.cash_first_rule_image);
			HexinDialog dialog = getTipDialog(getContext(), getResources().getString(R.string.tv_cash_first_tip_dialog_title), iamge,
					getResources().getString(R.string.ok_str), null, null);
			if (dialog != null) {
				final Dialog dialogRef = dialog;
				dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						dialogRef.dismiss();
					}
				});
				dialog.show();
			}
			return;
		}

		// Segment buttons keep the current tab; for example, middleTwoBtn passes segment 2, which
		// requests DAY_90 for selectTabType.
		if (v == leftBtn) {

			changeButtonAttr(selectTabType, 0, productCodeA);
			return;
		} else if (v == middleOneBtn) {// 30日
			changeButtonAttr(selectTabType, 1, productCodeA);
			return;
		} else if (v == middleTwoBtn) {
			changeButtonAttr(selectTabType, 2, productCodeA);
			return;
		} else if (v == rightBtn) {
			changeButtonAttr(selectTabType, 3, productCodeA);
			return;
		}

		if (v.getId() == R.id.outcome) {
			MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3732));
			return;
		} else if (v.getId() == R.id.income) {
			// Sends product code under key 36676 and "2" under key 2109 as a middleware request; a
			// null productCodeA is passed through as it is.
			RequestParams param = RequestParamFactory.create();
			param.put(36676, productCodeA);
			param.put(2109, "2");
			MiddlewareProxy.request(3727, 21272, getInstanceId(), param.parseString());
			return;
		}

		// Switching tabs always resets the segment to 0, so the chart reloads with DAY_7, while
		// the segment buttons still show the previous segment until changeButtonAttr restyles
		// them.
		if (v == tvTabTypeYield) {
			tvTabTypeTag.setText(getResources().getString(R.string.tv_cash_first_tips_one));
			tvTabTypeYield.setTextColor(getResources().getColor(R.color.cash_first_type_tab_selected_text_color));
			tvTabTypeYield.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.cash_first_type_tab_shape));
			tvTabTypeIncome.setTextColor(getResources().getColor(R.color.cash_first_type_tab_deselect_text_color));
			tvTabTypeIncome.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.cash_first_type_tab_deselect_shape));
			selectTabType = TAB_TYPE_YIELD;
			changeButtonAttr(TAB_TYPE_YIELD, 0, productCodeA);
		} else if (v == tvTabTypeIncome) {
			tvTabTypeTag.setText(getResources().getString(R.string.tv_cash_first_tips_two));
			tvTabTypeIncome.setTextColor(getResources().getColor(R.color.cash_first_type_tab_selected_text_color));
			tvTabTypeIncome.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.cash_first_type_tab_shape));
			tvTabTypeYield.setTextColor(getResources().getColor(R.color.cash_first_type_tab_deselect_text_color));
			tvTabTypeYield.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.cash_first_type_tab_deselect_shape));
			selectTabType = TAB_TYPE_INCOME;
			changeButtonAttr(TAB_TYPE_INCOME, 0, productCodeA);
		}

	}

	@Override
	public void onComponentContainerBackground() {

		TitleBar titleBar = MiddlewareProxy.getTitleBar();
		if (titleBar != null) {
			titleBar.clearBackListener();
		}

		KeyBackHandler.getInstance().reset();
	}

	@Override
	public void onComponentContainerForeground() {
		TitleBar titleBar = MiddlewareProxy.getTitleBar();
		if (titleBar != null) {
			titleBar.setBackListener(this);
		}

		KeyBackHandler.getInstance().setKeyListener(this);

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();

	}

	@Override
	public void onForeground() {
		super.onForeground();
		mLineChart.updateView(null);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				MiddlewareProxy.request(3727, 21263, getInstanceId(), "");
			}
		}, 200);

	}

	@Override
	public boolean onKeyDownBack(int keyCode, KeyEvent event) {
		goBack();
		return true;
	}

	@Override
	public void onRemove() {
		super.onRemove();
	}

	/**
	 * Fetches the chart JSON for one product and redraws the line chart for the given span and
	 * tab. workDays and selectTab are captured by the callback, and only the reply to the latest
	 * request redraws the chart. The product code is appended straight onto the configured base
	 * URL.
	 */
	public void requestYieldJson(final int workDays, String productCode, final int selectTab) {
		Resources res = this.getResources();
		// Pre-incremented before sending, so the first request gets 1 and every later request
		// supersedes all earlier ones.
		final int seq = ++mYieldRequestSeq;

		HttpRequestFactory.get(res.getString(R.string.cash_first_line_charts_url) + productCode)
				.execute(new StringCallback() {

					@Override
					public void onSuccess(HttpResponse<String> response) {
						if (seq != mYieldRequestSeq) {
							return;
						}
						JSONObject data;
						try {
							data = new JSONObject(response.getData());

							// A reply without a "true" flag is dropped and leaves the chart
							// unchanged.
							if (("true").equals(data.optString("flag"))) {
								updateChartViewByDateType(workDays, data, selectTab);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 切换不同的时间段刷新折线图
	 */
	private void updateChartViewByDateType(int workDays, JSONObject input, int typeTab) {

		// Picks the series key and tooltip prefix for the tab; a typeTab that is neither constant
		// keeps both as empty strings.
		String keyValue = "";
		String strTextPrefix = "";
		if (typeTab == TAB_TYPE_YIELD) {// 收益率
			keyValue = "qrnhs";
			strTextPrefix = "七日年化收益率：";
		} else if (typeTab == TAB_TYPE_INCOME) {// 万份收益
			keyValue = "wfsys";
			strTextPrefix = "万份收益：";
		}

		// The four branches differ only in the group name: sevenDayCashfunds, oneMonthCashfunds,
		// threeMonthCashfunds or oneYearCashfunds. Any other workDays draws nothing. Only
		// JSONException is caught here.
		try {
			if (workDays == DAY_7) {
				if (input.optJSONObject("data") != null) {
					// statdates gives the x labels and keyValue gives the y values; both arrays
					// are read by the same index i, so y must have at least as many entries as x.
					JSONArray x = input.optJSONObject("data").optJSONObject("sevenDayCashfunds").optJSONArray("statdates");
					JSONArray y = input.optJSONObject("data").optJSONObject("sevenDayCashfunds").optJSONArray(keyValue);

					ArrayList list = new ArrayList();
					for (int i = 0; i < x.length(); i++) {
						// Each point takes i as its x position and the parsed float as its y. The
						// label drops the first five characters of the date, so a "yyyy-MM-dd"
						// string becomes "MM-dd", while the tooltip text shows the full date and
						// the raw y string.
						list.add(new FloatPair(i, Float.valueOf(y.getString(i)).floatValue(), x.getString(i).substring(5), null, "日期：" + x.getString(i)
								+ "\n" + strTextPrefix + y.getString(i)));
					}
					mLineChart.updateView(list);
				}

			} else if (workDays == DAY_30) {
				if (input.optJSONObject("data") != null) {
					JSONArray x = input.optJSONObject("data").optJSONObject("oneMonthCashfunds").optJSONArray("statdates");
					JSONArray y = input.optJSONObject("data").optJSONObject("oneMonthCashfunds").optJSONArray(keyValue);

					ArrayList list = new ArrayList();
					for (int i = 0; i < x.length(); i++) {
						list.add(new FloatPair(i, Float.valueOf(y.getString(i)).floatValue(), x.getString(i).substring(5), null, "日期：" + x.getString(i)
								+ "\n" + strTextPrefix + y.getString(i)));
					}
					mLineChart.updateView(list);
				}

			} else if (workDays == DAY_90) {// 90日线
				if (input.optJSONObject("data") != null) {
					JSONArray x = input.optJSONObject("data").optJSONObject("threeMonthCashfunds").optJSONArray("statdates");
					JSONArray y = input.optJSONObject("data").optJSONObject("threeMonthCashfunds").optJSONArray(keyValue);

					ArrayList list = new ArrayList();
					for (int i = 0; i < x.length(); i++) {
						list.add(new FloatPair(i, Float.valueOf(y.getString(i)).floatValue(), x.getString(i).substring(5), null, "日期：" + x.getString(i)
								+ "\n" + strTextPrefix + y.getString(i)));
					}
					mLineChart.updateView(list);
				}

			} else if (workDays == DAY_365) {
				if (input.optJSONObject("data") != null) {
					JSONArray x = input.optJSONObject("data").optJSONObject("oneYearCashfunds").optJSONArray("statdates");
					JSONArray y = input.optJSONObject("data").optJSONObject("oneYearCashfunds").optJSONArray(keyValue);

					ArrayList list = new ArrayList();
					for (int i = 0; i < x.length(); i++) {
						list.add(new FloatPair(i, Float.valueOf(y.getString(i)).floatValue(), x.getString(i).substring(5), null, "日期：" + x.getString(i)
								+ "\n" + strTextPrefix + y.getString(i)));
					}
					mLineChart.updateView(list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * popupwindow的显示
	 */
	private void openPopupWindow() {
		if (popupWindow == null) {
			popupView = View.inflate(getContext(), R.layout.cash_first_popup_window_view, null);
			popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Setting a background drawable together with focusable and outside-touchable allows
			// outside taps and the back key to dismiss the popup, which then triggers turnOnLight.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					turnOnLight();
				}
			});

			// Slides the content from one parent height below its final place up to zero offset
			// over 200 ms, accelerating as it goes.
			animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
					TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);

			animation.setInterpolator(new AccelerateInterpolator());
			animation.setDuration(200);

			popupView.findViewById(R.id.popup_window_outcome).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissing the popup also fires the dismiss listener, so the brightness is
					// restored before the frame switch; the explicit turnOnLight repeats that
					// step.
					popupWindow.dismiss();
					turnOnLight();
					MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3732));
				}
			});

			popupView.findViewById(R.id.popup_window_income).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					turnOnLight();
					MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3731));
				}
			});

			popupView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}

		// A popup that is already showing is dismissed first, so calling this twice shows it once
		// and replays the animation.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			turnOnLight();
		}
		// Anchored at the bottom centre of this view's window; the animation starts on the content
		// after it is shown.
		popupWindow.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupView.startAnimation(animation);
	}

	/**
	 * 调暗窗口背景
	 */
	private void turnOffLight() {
		// Window alpha is changed only when the current activity is a Hexin; any other activity,
		// or null, is left as it is.
		Activity currentActivity = MiddlewareProxy.getCurrentActivity();
		if (currentActivity instanceof Hexin) {
			WindowManager.LayoutParams lp = currentActivity.getWindow().getAttributes();
			lp.alpha = 0.3f;
			currentActivity.getWindow().setAttributes(lp);
		}
	}

	/**
	 * 恢复窗口背景亮度
	 */
	private void turnOnLight() {
		// Restores full alpha under the same Hexin check as turnOffLight, so a dim applied to one
		// activity is not undone if another activity is current.
		Activity currentActivity = MiddlewareProxy.getCurrentActivity();
		if (currentActivity instanceof Hexin) {
			WindowManager.LayoutParams lp = currentActivity.getWindow().getAttributes();
			lp.alpha = 1.0f;
			currentActivity.getWindow().setAttributes(lp);
		}
	}
}
