/*
 * Shows credit-line totals from the middleware and submits a new financing and lending split. A
 * string resource sets unitType. When unitType is 1, raw amounts are divided by 10000 for display,
 * and entered amounts are multiplied by 10000 before sending. Inflation binds the views, picks the
 * formatter and registers both edit fields with a custom soft keyboard. Coming to the foreground
 * reapplies the theme, going to the background hides the keyboard, and removal releases it. Apply
 * validates the input, shows a dialog listing the amounts, and on confirm sends three control
 * values through request0 and clears both fields.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.StringUtils4;

/**
 * 
 * 融资融券额度调整
 *  
 */
public class RzrqEdtzForW extends MLinearLayout implements View.OnClickListener {

	// Field Id
	public static final int LINEOFCREDIT = 6211; // 当前融资融券信用额度
	/**
	 * Control id whose reply text fills tvApplyEdLimit in handleCtrlDataReply.
	 */
	public static final int MAXLINEOFCREDIT = 6212; // 融资融券最大信用额度
	public static final int LINEOFCREDITKEY = 6213; // 融资融券信用额度

	// TextView
	public TextView tvTotalEd; // 额度总额
	public TextView tvRzedNow; // 当前融资额度
	public TextView tvRqedNow; // 当前融券额度
	public TextView tvApplyEdLimit; // 可申请额度上限

	// EditText
	public EditText etRzApplyed; // 申请融资额度
	public EditText etRqApplyed; // 申请融券额度

	// 申请按钮
	public Button btnApply;

	/**
	 * df formats displayed amounts, with up to six decimals when unitType is 1 and two otherwise.
	 * df2 always formats with up to two decimals and is used only for the values sent in the
	 * request.
	 */
	public DecimalFormat df;
	public DecimalFormat df2;

	/**
	 * Read once in init; only the value 1 triggers the 10000 scaling in both display and
	 * submission.
	 */
	public int unitType;
	/**
	 * Created in init, hidden in onBackground, and released and set to null in onRemove, which is
	 * why the lifecycle methods check it for null.
	 */
	public HexinCommonSoftKeyboard mSoftKeyboard;

	/**
	 * Code-created instances pass null attributes. They still need onFinishInflate to run before
	 * the fields are bound.
	 */
	public RzrqEdtzForW(Context context) {
		super(context, null);
	}

	public RzrqEdtzForW(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	/**
	 * 一些初始化操作
	 */
	private void init() {
		tvTotalEd = (TextView) findViewById(R.id.tv_total_ed);
		tvRzedNow = (TextView) findViewById(R.id.tv_rzed_now);
		tvRqedNow = (TextView) findViewById(R.id.tv_rqed_now);
		tvApplyEdLimit = (TextView) findViewById(R.id.tv_apply_limit);
		etRzApplyed = (EditText) findViewById(R.id.et_rzed_apply);
		etRqApplyed = (EditText) findViewById(R.id.et_rqed_apply);
		btnApply = (Button) findViewById(R.id.btn_ok);

		btnApply.setOnClickListener(this);
		// The resource must hold an integer string, otherwise parseInt throws while the view is
		// inflating.
		unitType = Integer.parseInt(getResources().getString(R.string.rzrq_edtz_apply_unit_type));
		if (unitType == 1) {
			df = new DecimalFormat("#.######");// 格式化到小数后面6位
		} else {
			df = new DecimalFormat("#.##");// 格式化到小数后面2位
		}

		df2 = new DecimalFormat("#.##");// 格式化到小数后面2位

		initSoftKeyBoard();
	}

	/**
	 * 初始化软键盘
	 */
	private void initSoftKeyBoard() {
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(etRzApplyed, 2);
		mSoftKeyboard.registerEditState(editState);
		editState = new HexinCommonSoftKeyboard.EditState(etRqApplyed, 2);
		mSoftKeyboard.registerEditState(editState);
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
	}

	@Override
	public void onForeground() {
		// The theme is applied on each return to the foreground rather than once in init.
		super.onForeground();
		initTheme();
	}

	@Override
	public void onBackground() {
		super.onBackground();
		if (mSoftKeyboard != null) {
			mSoftKeyboard.hideKeyboard();
		}
	}

	@Override
	public void onRemove() {
		super.onRemove();
		if (mSoftKeyboard != null) {
			mSoftKeyboard.release();
			mSoftKeyboard = null;
		}
	}

	/**
	 * 切换背景色块。
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);

		findViewById(R.id.iv1).setBackgroundColor(lineColor);
		findViewById(R.id.iv2).setBackgroundColor(lineColor);
		findViewById(R.id.iv3).setBackgroundColor(lineColor);
		findViewById(R.id.iv4).setBackgroundColor(lineColor);
		findViewById(R.id.iv5).setBackgroundColor(lineColor);
		findViewById(R.id.iv6).setBackgroundColor(lineColor);

		TextView tvTotalEdLabel = (TextView) findViewById(R.id.tv_total_ed_label);
		tvTotalEdLabel.setTextColor(color);
		tvTotalEd.setTextColor(color);

		TextView tvRzedNowLabel = (TextView) findViewById(R.id.tv_rzed_now_label);
		tvRzedNowLabel.setTextColor(color);
		tvRzedNow.setTextColor(color);

		TextView tvRqedNowLabel = (TextView) findViewById(R.id.tv_rqed_now_label);
		tvRqedNowLabel.setTextColor(color);
		tvRqedNow.setTextColor(color);

		// This local variable shadows the field; the next line uses this. to colour the value view
		// rather than its label.
		TextView tvApplyEdLimit = (TextView) findViewById(R.id.tv_apply_limit_label);
		tvApplyEdLimit.setTextColor(color);
		this.tvApplyEdLimit.setTextColor(color);

		TextView tvRzApplyed = (TextView) findViewById(R.id.tv_rzed_apply_label);
		tvRzApplyed.setTextColor(color);
		etRzApplyed.setTextColor(color);
		etRzApplyed.setHintTextColor(hintColor);

		TextView tvRqApplyed = (TextView) findViewById(R.id.tv_rqed_apply_label);
		tvRqApplyed.setTextColor(color);
		etRqApplyed.setTextColor(color);
		etRqApplyed.setHintTextColor(hintColor);

		TextView tvTotalEdUnit = (TextView) findViewById(R.id.tv_total_ed_unit);
		tvTotalEdUnit.setTextColor(color);

		TextView tvRzedNowUnit = (TextView) findViewById(R.id.tv_rzed_now_unit);
		tvRzedNowUnit.setTextColor(color);

		TextView tvRqedNowUnit = (TextView) findViewById(R.id.tv_rqed_now_unit);
		tvRqedNowUnit.setTextColor(color);

		TextView tvApplyUnit = (TextView) findViewById(R.id.tv_apply_limit_unit);
		tvApplyUnit.setTextColor(color);

		TextView tvRzApplyedUnit = (TextView) findViewById(R.id.tv_rzed_apply_unit);
		tvRzApplyedUnit.setTextColor(color);

		TextView tvRqApplyedUnit = (TextView) findViewById(R.id.tv_rqed_apply_unit);
		tvRqApplyedUnit.setTextColor(color);

		btnApply.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
	}

	/**
	 * 处理从中间件返回的控件数据，并赋值给相应的控件
	 */
	@Override
	public void handleCtrlDataReply(StuffCtrlStruct struct) {
		String tempText = null;
		String[] temp = null;
		// When unitType is 1, the second line must parse as a number or parseDouble throws. For
		// example, "2500000" is divided down to 250 before df formats it. Otherwise the text is
		// shown unchanged.
		tempText = struct.getCtrlContent(6221);
		if (tempText != null) {
			temp = tempText.split("\n");
			if (temp.length > 1) { // 总授信额度

				if (unitType == 1) {
					double value = Double.parseDouble(temp[1]);
					tvTotalEd.setText(df.format(value / 10000));
				} else {
					tvTotalEd.setText(temp[1]);
				}
			}
		}
		tempText = struct.getCtrlContent(MAXLINEOFCREDIT);
		if (tempText != null) {
			temp = tempText.split("\n");
			if (temp.length > 1) {
				// 最大授信额度
				String lineOfCredit = temp[1];
				if (unitType == 1) {
					double value = Double.parseDouble(lineOfCredit);
					tvApplyEdLimit.setText(df.format(value / 10000));
				} else {
					tvApplyEdLimit.setText(lineOfCredit);
				}
			}
		}
		tempText = struct.getCtrlContent(6215);
		if (tempText != null) {
			temp = tempText.split("\n");
			if (temp.length > 1) { // 当前融券额度
				if (unitType == 1) {
					double value = Double.parseDouble(temp[1]);
					tvRqedNow.setText(df.format(value / 10000));
				} else {
					tvRqedNow.setText(temp[1]);
				}

			}
		}

		tempText = struct.getCtrlContent(6220);
		if (tempText != null) {
			temp = tempText.split("\n");
			if (temp.length > 1) {
				if (unitType == 1) {
					double value = Double.parseDouble(temp[1]);
					tvRzedNow.setText(df.format(value / 10000));
				} else {
					tvRzedNow.setText(temp[1]);
				}

			}
		}
	}

	/**
	 * 初始化request
	 * 
	 */
	@Override
	public void initRequest() {
		// Same page and default request as the other credit-line view, but a different frame id.
		FRAME_ID = 3640;
		PAGE_ID = 20034;
		Default_Request = "reqtype=262144\n";
	}

	/**
	 * 收到文本回复后重新请求
	 */
	@Override
	public boolean handleTextDataReply(StuffTextStruct struct) {
		request0();
		return false;
	}

	/**
	 * 申请按钮的事件处理
	 */
	@Override
	public void onClick(View v) {
		// Validation follows the same order as the other view: empty financing, empty lending,
		// non-numeric, then negative. Only a fully valid pair reaches showConfirmDialog.
		if (v.getId() == R.id.btn_ok) {
			String hintMesage = null;
			String rzApplyed = etRzApplyed.getText().toString();
			String rqApplyed = etRqApplyed.getText().toString();
			if (rzApplyed.equals("")) { // 申请融资余额额度为空
				hintMesage = getResources().getString(R.string.rzrq_edtz_rz_apply_tip);
			} else if (rqApplyed.equals("")) { // 申请融券余额额度为空
				hintMesage = getResources().getString(R.string.rzrq_edtz_rq_apply_tip);
			} else {
				if (!(StringUtils4.isNumerical(rzApplyed) && StringUtils4.isNumerical(rqApplyed))) {
					hintMesage = getResources().getString(R.string.rzrq_edtz_error2);
				} else {
					double rzValue = Double.parseDouble(rzApplyed);
					double rqValue = Double.parseDouble(rqApplyed);
					if (rzValue < 0 || rqValue < 0) {
						hintMesage = getResources().getString(R.string.rzrq_edtz_error2);
					}
				}
			}
			if (hintMesage != null) {
				DialogHelper.showMessage(getContext(), hintMesage);
				return;
			} else {
				showConfirmDialog();
			}
		}
	}

	private void showConfirmDialog() {
		// The dialog lists the values exactly as typed, followed by the unit string from
		// resources, before any scaling.
		String rzValue = etRzApplyed.getText().toString();
		String rqValue = etRqApplyed.getText().toString();
		String unit = getResources().getString(R.string.rzrq_edtz_apply_unit);
		String listTip = "申请融资额度为：" + rzValue + unit + "\r\n";
		listTip += "申请融券额度为：" + rqValue + unit + "\r\n";

		HexinDialog confirmDialog = DialogFactory.createConfirmDialog(getContext(), "提示", (CharSequence) listTip, "取消", "确定");
		final Dialog dialog = confirmDialog;
		confirmDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					// The fields are read again on confirm; they were validated as numeric before
					// the dialog opened.
					String rzApplyView = etRzApplyed.getText().toString();
					String rqApplyView = etRqApplyed.getText().toString();
					double rzApply = Double.parseDouble(rzApplyView);
					double rqApply = Double.parseDouble(rqApplyView);
					// Converts back to raw amounts. For example, 50 and 20 become 500000 and
					// 200000.
					if (unitType == 1) {
						rzApply = rzApply * 10000;
						rqApply = rqApply * 10000;
					}
					
					// The total sent for control 6221 is the sum of both amounts; for example,
					// 500000 + 200000 = 700000.
					double lineOfCreditValue = rzApply + rqApply;
					// 提交申请额度
					StringBuffer sb = new StringBuffer();
					// The request lists three id/value pairs as lines, with no newline after the
					// last value.
					sb.append("ctrlcount=3\n");
					sb.append("ctrlid_0=6221").append("\n");
					sb.append("ctrlvalue_0=").append(df2.format(lineOfCreditValue)).append("\n");
					sb.append("ctrlid_1=6214").append("\n");
					sb.append("ctrlvalue_1=").append(df2.format(rqApply)).append("\n");
					sb.append("ctrlid_2=6220").append("\n");
					sb.append("ctrlvalue_2=").append(df2.format(rzApply));
					String reqeustText = sb.toString();
					// Unlike the other view, this sends through the inherited request0(String)
					// rather than MiddlewareProxy.request.
					request0(reqeustText);
					
					// Both fields are cleared before the dialog closes, so a second confirm would
					// need new input.
					etRzApplyed.setText("");
					etRqApplyed.setText("");
					dialog.dismiss();
				}
			}
		});
		confirmDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		confirmDialog.show();

	}

}
