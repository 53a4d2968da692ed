/*
 * Screen for redeeming a fund. The user types a six-character fund code or picks a row from the
 * holdings list, enters an amount, and taps the button to send the request. The text watcher asks
 * the presenter for fund details once the code has six characters, and the presenter writes the
 * name and available amount back through the setters. mLastCcClickIndex carries a holdings-row
 * click through to the later transaction request.
 */
package com.evtanix.android.weituo.cnjj.redemption;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.mvp.impl.MBaseMVPComponent;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.JJDuplicateManager;
import com.evtanix.android.weituo.base.WeiTuoQueryBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.plat.android.R;

import unnamed.MvpView;
import unnamed.ToastUtil;
import unnamed.UserItemClickListener;

public class CNFundRedemption extends MBaseMVPComponent<CNFundRedemption, CNFundRedemptionPresenter>
        implements MvpView<CNFundRedemptionPresenter>, OnClickListener, UserItemClickListener {
	/**
	 * Sentinel meaning no holdings row is selected; onClick compares against it to decide whether
	 * the row index is sent with the transaction.
	 */
	public static final int DEFAULT_CLICK_INDEX = -1;
	/*我的持仓里点击查询到列表行之后，存储的行号*/
	public int mLastCcClickIndex = DEFAULT_CLICK_INDEX;

	public TextView fundCodeTitle;
	public TextView fundName;
	public EditText fundCode;
	/**
	 * Kept in a field so a row click can detach and reattach this same watcher.
	 */
	public TextWatcher mFundCodeTextWatcher;

	public TextView redemptionTitle;
	public EditText redemptionPrice;

	public TextView availableTitle;
	public TextView availableMount;

	public Button redemptionBtn;

	public HexinCommonSoftKeyboard mSoftKeyboard;

	public WeiTuoQueryBase weiTuoQueryBase;

	public CNFundRedemption(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		// The views must be looked up before initTheme colors them, otherwise every setTextColor
		// call would hit a null field.
		initView();
		initTheme();
		super.onFinishInflate();
	}

	private void initView() {
		fundCodeTitle = findViewById(R.id.tv_stock_code_title);
		fundName = findViewById(R.id.tv_stock_name);

		fundCode = findViewById(R.id.et_stock_code);
		mFundCodeTextWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String jjdm = fundCode.getText().toString();
				// Any length other than six, including empty, resets the name, amount and row
				// index but leaves the code text alone, so typing "12345" clears the fund details
				// while "123456" starts a lookup.
				if (TextUtils.isEmpty(jjdm) || jjdm.length() != 6) {
					clearData(false);
					return;
				}

				// The reply lands in the presenter's fundInfoConsumer, which fills in the name and
				// the available amount.
				mPresenter.requestFundInformation(jjdm);
			}
		};
		fundCode.addTextChangedListener(mFundCodeTextWatcher);

		redemptionTitle = findViewById(R.id.tv_trade_price_title);
		redemptionPrice = findViewById(R.id.et_trade_price);

		availableTitle = findViewById(R.id.tv_cn_fund_available_title);
		availableMount = findViewById(R.id.tv_cn_fund_available_mount);

		redemptionBtn = findViewById(R.id.btn_cn_fund_redemption);
		redemptionBtn.setOnClickListener(this);

		weiTuoQueryBase = findViewById(R.id.column_dragable_view);
		weiTuoQueryBase.setOnItemClickUserDefinedListener(this);
	}

	/**
	 * Resets the form; with clearCodeInput true, emptying the code field also fires the watcher,
	 * which runs clearData(false) once more and repeats the same resets.
	 */
	public void clearData(boolean clearCodeInput) {
		if (clearCodeInput) {
			fundCode.setText("");
		}
		availableMount.setText("");
		fundName.setText(getResources().getString(R.string.cnjj_fund_name));
		redemptionPrice.setText("");
		mLastCcClickIndex = DEFAULT_CLICK_INDEX;
	}

	public void setFundName(String name) {
		fundName.setText(name);
	}

	public void setFundCode(String code) {
		fundCode.setText(code);
	}

	public void setAvailableMount(String mount) {
		availableMount.setText(mount);
	}

	/**
	 * Shown when the transaction reply asks for confirmation; only OK sends the confirm request,
	 * and cancel just closes the dialog so nothing more is sent.
	 */
	public void showConfirmDialog(String title, String msg) {
		final String okText = getResources().getString(R.string.label_ok_key);
		final String cancelText = getResources().getString(R.string.button_cancel);
		final Dialog dialog = DialogFactory.createConfirmDialog(getContext(), title, (CharSequence) msg, cancelText, okText);
		((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPresenter.requestTransactionConfirm();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void showTipDialog(String title, String msg) {
		final String okText = getResources().getString(R.string.button_ok);
		final Dialog dialog = DialogFactory.createTipDialog(getContext(), title, msg, okText);
		((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Checks run in order (empty code, code shorter than six, empty amount), each showing a
		// toast with duration 2000 and returning early, so the keyboard stays open when a check
		// fails.
		if (v == redemptionBtn) {
			String fundCode = this.fundCode.getText().toString();
			if (TextUtils.isEmpty(fundCode)) {
				ToastUtil
						.makeText(getContext(), getResources().getString(R.string.cnjj_text_input_code),
								2000).show();
				return;
			}

			if (fundCode.length() < 6) {
				ToastUtil.makeText(getContext(),
						getResources().getString(R.string.cnjj_text_input_complete_code),
						2000).show();
				return;
			}

			String redeemMoney = redemptionPrice.getText().toString();
			if (TextUtils.isEmpty(redeemMoney)) {
				ToastUtil.makeText(getContext(), getResources().getString(R.string.cnjj_text_shuhu_money),
						2000).show();
				return;
			}

			// A row index is sent only when a holdings row was picked; after a click on row 3 the
			// call passes true and 3, while a typed code passes false and -1.
			mPresenter.requestTransaction(fundCode, redeemMoney, mLastCcClickIndex != DEFAULT_CLICK_INDEX, mLastCcClickIndex);
		}

		mSoftKeyboard.hideKeyboard();

	}

	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int hintTextColor = ThemeManager.getColor(getContext(), R.color.text_input_light_color);

		int availabelTextColor = ThemeManager.getColor(getContext(), R.color.gray_A3A3A3);

		fundCodeTitle.setTextColor(textColor);
		fundName.setTextColor(textColor);

		fundCode.setTextColor(textColor);
		fundCode.setHintTextColor(hintTextColor);

		redemptionTitle.setTextColor(textColor);
		redemptionPrice.setTextColor(textColor);
		redemptionPrice.setHintTextColor(hintTextColor);

		availableTitle.setTextColor(availabelTextColor);
		availableMount.setTextColor(availabelTextColor);

		redemptionBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.cn_fund_red_btn_bg));
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Keyboard setup waits for attach, and detaching releases it, so a later reattach builds a
		// new one.
		initSoftKeyBoard();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mSoftKeyboard != null) {
			mSoftKeyboard.release();
			mSoftKeyboard = null;
		}
	}

	@Override
	public void onBackground() {
		// Going to the background also wipes the code, so on return the form is empty.
		clearData(true);
		super.onBackground();
	}

	private void initSoftKeyBoard() {
		if (mSoftKeyboard != null) {
			return;
		}
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());

		HexinCommonSoftKeyboard.EditState jjdm = new HexinCommonSoftKeyboard.EditState(fundCode,
				0);//基金代码
		mSoftKeyboard.registerEditState(jjdm);

		redemptionPrice.setInputType(InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
		redemptionPrice.setFilters(new InputFilter[]{
				new DecimalInputFilter().setDigits(3)
		});
		HexinCommonSoftKeyboard.EditState price = new HexinCommonSoftKeyboard.EditState(redemptionPrice,
				2);
		mSoftKeyboard.registerEditState(price);
	}

	@Override
	@NonNull
	public CNFundRedemptionPresenter initPresenter() {
		// The presenter gets weiTuoQueryBase as its holdings requester; if that field is still
		// null at this point, requestChicang skips the holdings query.
		CNFundRedemptionPresenter presenter = new CNFundRedemptionPresenter();
		presenter.setRequestPresenter(weiTuoQueryBase);
		return presenter;
	}

	@Override
	public void setPresenter(CNFundRedemptionPresenter presenter) {
		this.mPresenter = presenter;
	}

	@NonNull
	@Override
	public CNFundRedemption initView(ViewGroup mvpRoot) {
		return this;
	}

	@Override
	public void removePresenter() {
		if (mPresenter != null) {
			mPresenter.onRemove();
		}
		mPresenter = null;
	}

	@Override
	public void performOnItemClickUserDefined(AdapterView<?> parent, View view, int position, long id,
			EQBasicStockInfo eqBasicStockInfo) {
		if (weiTuoQueryBase == null || weiTuoQueryBase.model == null) {
			return;
		}
		String fundCode = weiTuoQueryBase.model.getValueById(position,
				2102);
		// With the config open, the row's name and amount come straight from the list. The watcher
		// is detached first so setText does not start a server lookup that would overwrite them.
		if (JJDuplicateManager.isJJDupConfigOpen()) {
			this.fundCode.removeTextChangedListener(mFundCodeTextWatcher);
			// clearData resets mLastCcClickIndex, so it must run before the row position is
			// stored, not after.
			clearData(false);
			mLastCcClickIndex = position;
			this.fundCode.setText(fundCode);
			this.fundCode.setSelection(this.fundCode.getText().length());

			fundName.setText(weiTuoQueryBase.model.getValueById(position, 2103));
			availableMount.setText(weiTuoQueryBase.model.getValueById(position, 2121));

			this.fundCode.addTextChangedListener(mFundCodeTextWatcher);
		} else {
			// Without the config, setting the code fires the watcher, which looks the fund up on
			// the server, and the row index stays at the sentinel so no index is sent.
			clearData(false);
			this.fundCode.setText(fundCode);
			this.fundCode.setSelection(this.fundCode.getText().length());
		}
	}
}
