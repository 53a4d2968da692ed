/*
 * Drives a keypad view for entering a protection password that guards account bindings. Once the
 * GridPasswordView reports a full-length entry, onMaxLength checks it through the
 * YKBindingAccountsManager singleton for the current user, which also keeps a per-user failure
 * count. A correct entry goes to the BindPwdInputListener; a wrong one shows a prompt. The
 * forget-password link opens a confirm dialog that can clear the user's bindings, and the close
 * control reports a close. The host must inflate the view, register the listener and call
 * onShowThisView before input is checked, and onHideThisView detaches the listener again.
 */
package com.evtanix.android.component.pwdseting;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.passwordview.GridPasswordView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BindPwdInputListener;
import unnamed.CbasTracker;

/**
 * 绑定保护密码键盘输入页面
 */
public class BandingProtectPasswordKeyDialogView extends LinearLayout implements View.OnClickListener,
		GridPasswordView.OnPasswordChangedListener {

	public GridPasswordView mGridPasswordView;
	public ImageView mCloseView;
	public View mCloseContainerView;
	public TextView mForgetPWDTextView;
	public TextView mTitleTextView;
	/**
	 * Failures allowed before bindings are cleared; with 3 failures so far the tip reports 10 - 3
	 * = 7 tries left.
	 */
	public static final int MAX_FAIL_COUNT = 10;
	public BindPwdInputListener mBindListener;
	public String mCbasPrefix;
	/**
	 * Chooses what the showAlertDialog dismiss handler does: the error type only closes the
	 * prompt, while the clear type also removes the binding key and closes the keypad.
	 */
	public int DIALOG_TYPE_ERROR_PWD = 1;
	public int DIALOG_TYPE_CLEAR_PWD = 2;

	public BandingProtectPasswordKeyDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BandingProtectPasswordKeyDialogView(Context context) {
		super(context);
	}

	/**
	 * Must run after initView has looked up the child views, since every one of them is
	 * dereferenced here.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		mForgetPWDTextView.setTextColor(ThemeManager.getColorStateList(getContext(), R.color.new_blue));
		mTitleTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color));
		mCloseView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.select_heyue_close));
		mCloseContainerView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
		mGridPasswordView.initTheme();
	}

	/**
	 * @see View#onFinishInflate()
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// Child views can only be found once inflation has finished, so the lookup happens here
		// rather than in the constructors.
		initView();
	}

	private void initView() {
		mGridPasswordView = (GridPasswordView)findViewById(R.id.password_view);
		mCloseView = (ImageView)findViewById(R.id.close);
		mCloseContainerView = findViewById(R.id.close_container);
		mCloseContainerView.setOnClickListener(this);
		mTitleTextView = (TextView) findViewById(com.evtanix.R.id.title);
		mForgetPWDTextView = (TextView) findViewById(R.id.forget_password);
		mForgetPWDTextView.setOnClickListener(this);
		initTheme();
	}

	/**
	 * 设置外部传递过来字段
	 */
	public void setExtraString(String str) {
		if (!TextUtils.isEmpty(str)) {
		}
	}

	public void setCbasPrefix(String cbasPrefix) {
		mCbasPrefix = cbasPrefix;
	}

	/**
	 * @see GridPasswordView.OnPasswordChangedListener#onChanged(String)
	 */
	@Override
	public void onChanged(String psw) {
	}

	/**
	 * 密码框长度满足
	 * 
	 * @see GridPasswordView.OnPasswordChangedListener#onMaxLength(String)
	 */
	@Override
	public void onMaxLength(String psw) {
		// Reached only after onShowThisView has registered this view as the password listener; the
		// user id read here keys both the check and the failure count.
		String userId = MiddlewareProxy.getUserId();
		YKBindingAccountsManager manager = YKBindingAccountsManager.getInstance();
		boolean valid = manager.judgeBindingKeyRight(userId, psw);
		if (valid) {
			manager.resetProtectPwdFailCount(userId);
			// 校验成功之后保存当前的保护密码
			YKBindingAccountsManager.getInstance().setProtectPwd(psw);
			if (mBindListener != null) {
				mBindListener.onInputRightPwd(psw);
			}
			// dismissDialog() follows every path that ends the input: success, close, forced removal and
			// confirmed unbinding.
			manager.dismissDialog();
		} else {
			// Empties the grid so the user can type again once the prompt closes.
			mGridPasswordView.clearPassword();
			int failCount = manager.increaseProtectPwdFailCount(userId);
			// The count returned after the increase picks the branch: at 9 the tip shows 1 try
			// left, and at 10 or more the bindings are cleared and input is disabled.
			if (failCount < MAX_FAIL_COUNT) {
				String format = getContext().getResources().getString(R.string.protect_pwd_fail_tip);
				showAlertDialog(String.format(format, MAX_FAIL_COUNT - failCount), DIALOG_TYPE_ERROR_PWD);
			} else {
				if(!isOpenFingerprintPage()){//不在指纹支付页面时才清除
					YKBindingAccountsManager.getInstance().clearUserBindings(MiddlewareProxy.getUserId());
					YKBindingAccountsManager.getInstance().resetProtectPwdFailCount(MiddlewareProxy.getUserId());
				}
				// Shown even when clearing was skipped; it is the dismissal of this prompt, not
				// this call, that notifies the listener and closes the keypad.
				showAlertDialog(getResources().getString(R.string.protect_pwd_disabled_tip), DIALOG_TYPE_CLEAR_PWD);
			}

		}
	}

	// 弹框
	public void showAlertDialog(String content, final int dialogType) {
		final String title = getResources().getString(R.string.notice);
		final HexinDialog hexinDialog = DialogFactory.createPromptDialog(getContext(), title, content,
				getResources().getString(R.string.button_ok));
		View okButton = hexinDialog.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dialogType == DIALOG_TYPE_CLEAR_PWD) {
					if (!TextUtils.isEmpty(mCbasPrefix)) {
					}
				}
				hexinDialog.dismiss();
			}
		});
		hexinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

				if (dialogType == DIALOG_TYPE_CLEAR_PWD) {
					if (mBindListener != null) {
						mBindListener.onRemoveBindPwdKey();
					}
					YKBindingAccountsManager.getInstance().dismissDialog();
				}
			}
		});
		// Non-cancelable, so the back key cannot bypass the OK handler; the OK button is what
		// dismisses it.
		hexinDialog.setCancelable(false);
		hexinDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == mForgetPWDTextView) {
			if (!TextUtils.isEmpty(mCbasPrefix)) {
			}
			final String content = getResources().getString(R.string.protect_pwd_forget_tip);
			// A null cancel label makes showTipDialog fall back to the default cancel text, and OK
			// here means unbinding.
			showTipDialog(content, null, getResources().getString(R.string.jiechu_banding), mForgetPWDTextView);
			CbasTracker.logEventObjects( "jiaoyi.duozhanghu.baohumima.wangjimima");
		} else if (v == mCloseContainerView) {
			if (!TextUtils.isEmpty(mCbasPrefix)) {
			}
			if (mBindListener != null) {
				// The true argument marks a close from the keypad itself; the forget dialog
				// reports false instead.
				mBindListener.onCloseDialog(true);
			}
			YKBindingAccountsManager.getInstance().dismissDialog();
		}

	}

	// 弹框
	private void showTipDialog(String content, String cancelStr, String okStr, View view) {
		final String title = getResources().getString(R.string.notice);
		// Null or empty falls back to the standard cancel label.
		if (cancelStr == null || cancelStr.equals("")) {
			cancelStr = getResources().getString(R.string.button_cancel);
		}
		final HexinDialog hexinDialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content, cancelStr, okStr);
		View cancelBtn = hexinDialog.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mCbasPrefix)) {
				}
				hexinDialog.dismiss();
			}
		});

		View okBtn = hexinDialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mCbasPrefix)) {
				}
				hexinDialog.dismiss();
				//指纹支付页面不在此处删除
				if(!isOpenFingerprintPage()){
					// Clears with the flag set to true, whereas the forced clearing after too many
					// failures uses clearUserBindings; the failure count is reset as well.
					YKBindingAccountsManager.getInstance().clearBindingsForUser(MiddlewareProxy.getUserId(), true);
					YKBindingAccountsManager.getInstance().resetProtectPwdFailCount(MiddlewareProxy.getUserId());
				}
				if (mBindListener != null) {
					mBindListener.onRemoveBindPwdKey();
				}
				YKBindingAccountsManager.getInstance().dismissDialog();
			}
		});
		// Runs for either button, so onCloseDialog(false) is reported whether the user cancels or
		// confirms.
		hexinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mBindListener != null) {
					mBindListener.onCloseDialog(false);
				}
			}
		});
		hexinDialog.setCancelable(false);
		hexinDialog.show();
	}
	
	/**
	 * True only when the current page id equals one of the two ids below; callers then skip
	 * clearing bindings.
	 */
	private boolean isOpenFingerprintPage(){
		boolean ret = false;
		int currentPageId = MiddlewareProxy.getCurrentPageId();
		if(currentPageId == 12674 || currentPageId == 12678){
			ret = true;
		}
		return ret;
	}

	public void onHideThisView() {
		mGridPasswordView.onRemove();
		// Because the listener is dropped here, setOnBindingProtectPasswordKeyStatusChangeListener
		// must be called again before the next show for callbacks to arrive.
		mBindListener = null;
	}

	public void onShowThisView() {
		mGridPasswordView.onForeground();
		// Registering here rather than at inflation means full-length entries are checked only
		// once the view has been shown.
		mGridPasswordView.setOnPasswordChangedListener(this);
		CbasTracker.logEventObjects( "page_jiaoyi.duozhanghu.baohumima");
	}

	public void setOnBindingProtectPasswordKeyStatusChangeListener(BindPwdInputListener listener) {
		mBindListener = listener;
	}
}
