/*
 * Shows and edits the reserved amount for cash auto-income. Control replies carry the current
 * amount, which is stored in moneyValue and rendered as an underlined link. Tapping the link opens
 * an input dialog on the app's soft keyboard. If the entry passes validation there, it replaces
 * moneyValue and the link text locally. Only the confirm button sends moneyValue to the server,
 * and any text reply is shown in a dialog whose OK re-queries the page.
 */
package com.evtanix.android.weituo.cash;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.StringUtils4;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 高级设置页面
 */
public class CashAutoIncomeSettingPage extends MLinearLayout {

	// 可变色控件
	public TextView tvProductDetail;
	// 修改保留值弹框输入框
	public EditText etQuota;
	// 键盘控件
	public HexinCommonSoftKeyboard mSoftKeyboard;
	// 保留金额
	public String moneyValue = "--";

	public CashAutoIncomeSettingPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initRequest() {
		// PAGE_ID 21271 matches the home screen's limit query, and replies are read from control
		// 2322 as they are there.
		FRAME_ID = 3735;
		PAGE_ID = 21271;
	}

	// 控件初始化
	private void initView() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
		Button inButton = (Button) findViewById(R.id.btn_cash_income_setting_go_in);
		// moneyValue starts as "--", so a tap before a numeric amount arrives or is entered sends
		// nothing. Otherwise page 21265 receives the amount under field 36654.
		inButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 保留金额有效时提交请求
				if (StringUtils4.isNumber(moneyValue)) {
					RequestParams params = RequestParamFactory.create();
					params.put(36654, moneyValue);
					request0(21265, params.parseString());
				}
			}
		});
		tvProductDetail = (TextView) findViewById(R.id.tv_product_detail);
		// One keyboard instance is kept for the page and reused by every input dialog.
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	/**
	 * 自定义处理文本数据
	 */
	@Override
	public boolean handleTextDataReply(StuffTextStruct textStruct) {
		// Every text reply is reported as handled by returning true, including an empty one, which
		// shows no dialog.
		if (!TextUtils.isEmpty(textStruct.getContent())) {
			clearDialog(textStruct.getContent());
		}
		return true;
	}
	// 弹框提示信息
	private void clearDialog(String content) {
		final HexinDialog dialog = DialogFactory.createSingleButtonDialog(getContext(),
				getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content, "确定");
		((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
			// The refresh request is sent only when OK is tapped, before the dialog is dismissed.
			@Override
			public void onClick(View v) {
				//更新界面保留金额数据
				request0("");
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 解析数据显示
	@Override
	public void handleCtrlDataReply(StuffCtrlStruct ctrlStruct) {
		// A null reply, or one whose 2322 value has fewer than two lines, leaves moneyValue and
		// the text unchanged.
		if (ctrlStruct == null) {
			return;
		}
		String message = ctrlStruct.getCtrlContent(2322);
		if (!TextUtils.isEmpty(message)) {
			String[] messages = message.split("\n");
			if (messages.length > 1) {
				moneyValue = messages[1];
				setColorfulTextView(messages[1]);
			}
		}
	}

	//更新变色控件
	private void setColorfulTextView(String value) {
		String stringFront = getResources().getString(
				R.string.tv_cash_auto_income_quota_part_three);
		// Unlike the home page there is no suffix; the value only gets a space on each side, e.g.
		// "500" gives prefix + " 500 ".
		String allString = stringFront + " " + value + " ";
		// The span runs from character 8 to the end, so it covers the amount only when prefix plus
		// space is 8 characters long. It is underlined, and tapping it opens the input dialog.
		SpannableString spannableString = new SpannableString(allString);
		//配置高亮点击响应
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.circle_line));
				ds.setUnderlineText(true);
			}

			@Override
			public void onClick(View widget) {
				//弹出输入框
				showEditViewDialog();
			}
		}, 8, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvProductDetail.setHighlightColor(0x00000000);
		tvProductDetail.setText(spannableString);
		tvProductDetail.setMovementMethod(LinkMovementMethod.getInstance());//使点击生效
	}

	// 初始化弹框界面颜色
	private void initDialogTheme(View view) {
		// This must be called after etQuota is assigned, because it colours that field.
		view.setBackgroundColor(ThemeManager.getColor(
				getContext(), R.color.global_bg));
		TextView textView = (TextView) view.findViewById(R.id.quota_tv);
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int hintColor = ThemeManager.getColor(getContext(), R.color.text_input_light_color);
		textView.setTextColor(textColor);
		etQuota.setHintTextColor(hintColor);
		etQuota.setTextColor(textColor);
	}

	// 输入键盘DIALOG弹框
	private void showEditViewDialog() {
		//加载修改金额输入框
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.cash_auto_income_quota_modify_dialog, null);
		// Each dialog inflates a fresh layout, and etQuota is overwritten, so the OK handler reads
		// the field of the dialog opened last.
		etQuota = (EditText) view.findViewById(R.id.quota_et);
		// 限制输入框的金额格式
		DecimalInputTextWatcher decimalInputTextWatcher = new DecimalInputTextWatcher(etQuota,14,2);
		etQuota.addTextChangedListener(decimalInputTextWatcher);
		//注册编辑状态
		HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(etQuota,2);
		// The field is registered with the page keyboard; the listener hides the keyboard on its
		// action key.
		mSoftKeyboard.registerEditState(editState);
		HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener =
				new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
			@Override
			public void onHexinImeAction(int actionId, View mEditText) {
				//隐藏键盘
				mSoftKeyboard.hideKeyboard();
			}
		};
		mSoftKeyboard.setHexinListener(listener);
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
		initDialogTheme(view);
		Dialog dialog = DialogFactory.createViewDialogWithListener(getContext(), "输入保留额度", view,
				getResources().getString(R.string.button_ok),
				new DialogFactory.DialogClickListener() {
					@Override
					public void onClick(View v, Dialog dialog) {
						// The dialog closes before validation, so after any error only the notice
						// remains and the link must be tapped again to retry.
						dialog.dismiss();
						String message = etQuota.getText().toString();
						// Checks run in order and stop at the first match: empty, not a number,
						// integer starting with 0 (e.g. "0100"), integer longer than 16
						// characters, then whole or decimal amounts. An accepted value only
						// updates moneyValue and the label; nothing is sent here.
						if(TextUtils.isEmpty(message)) {
							dialog.dismiss();
							noticeDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_higher_than_onr_hundred_tip));
						} else if(!StringUtils4.isNumber(message)){
							//录入金额有误
							noticeDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_wrong_amount_tip));
						} else if(StringUtils4.isInteger(message) && message.startsWith("0")) {
							//0开头的数字无效
							noticeDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_wrong_amount_tip));
						} else if(StringUtils4.isInteger(message) && message.length() > 16) {
							//整数位数过多
							noticeDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_wrong_integer_amount_tip));
						} else if(!StringUtils4.isDecimal(message)) {
							// Whole amounts below 100 are refused; exactly 100 passes.
							if(Float.parseFloat(message) < 100) {
								noticeDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_higher_than_onr_hundred_tip));
							} else {
								setColorfulTextView(message);
								moneyValue = etQuota.getText().toString();
							}
						} else {
							//存在小数点符号，判断小数位数
							int index = message.trim().indexOf(".");
							// Counts digits after the point. For example, "150.505" has length 7
							// and the point at 3, giving 7−1−3 = 3, which fails. "150.5" gives 1
							// and goes on to the 100 check.
							int decimalCount = (message.trim().length() - 1) - index;
							if(decimalCount != 1 && decimalCount != 2) {
								//小数位数不是一位或两位
								if(message.endsWith("0")) {
									noticeDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_decimal_amount_end_equals_zero_tip));
								} else {
									noticeDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_wrong_decimal_amount_tip));
								}
							} else if (Float.parseFloat(message) < 100) {
								//小于百元
								noticeDialog("系统提示", getResources().getString(R.string.tv_cash_auto_income_setting_dialog_higher_than_onr_hundred_tip));
							} else {
								setColorfulTextView(message);
								moneyValue = etQuota.getText().toString();
							}
						}
					}
				});
		// The keyboard is hidden on every dismiss, including the one at the start of the OK
		// handler; the dialog is shown only when the factory returned one.
		if (dialog != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					mSoftKeyboard.hideKeyboard();
				}
			});
			HexinUtils.adjustHXKeyBoard(dialog);
			dialog.show();
		}
	}

	private void noticeDialog(String title, String content) {
		// A plain acknowledgement whose OK only dismisses, unlike the server-message dialog, which
		// also re-queries.
		final HexinDialog dialog = DialogFactory.createSingleButtonDialog(getContext(), title, content, "确认");
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
