/*
 * Builds a dialog body that asks for a bank password, a capital password, or both, typed through
 * an in-app soft keyboard. After inflation, initView binds the views and a shared text watcher,
 * and initTheme then colours them and starts with OK disabled. The host calls showView to hide
 * unwanted rows, then onForeground to build the keyboard and open it on the first visible field,
 * and finally dialogDismiss to hide the keyboard and drop its references. Confirm presses on the
 * keyboard go through handleOnImeActionEvent, which either moves focus on or notifies the host
 * callback.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.lib.utils.KeyboardUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.UiThreadHelper;

public class TransferInBankBalanceDialog extends LinearLayout{

    public EditText mBankPasswordEditText;
    public EditText mCapitalPasswordEditText;
    public Button mOKButton;
    public LinearLayout mBankPasswordRow;
    public LinearLayout mDealPasswordRow;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Host hook that submits on the keyboard's confirm action; dialogDismiss sets it to null, so
     * later confirm presses reach nobody.
     */
    public ImeActionEventCallBack mDialogOnImeActionEventCallBack;
    /**
     * Optional outside listener that receives the keyboard's show and dismiss events; while it is
     * null those events are dropped.
     */
    public SoftKeyboard.KeyboardVisibilityListener mOnKeyboardListener;

    public TransferInBankBalanceDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransferInBankBalanceDialog(Context context) {
        super(context);
    }

    /**
     * initView must run before initTheme, because the theming code reads mOKButton and both edit
     * fields, which initView looks up.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initTheme();
    }

    /**
     * Creates a new keyboard, registers both fields with it, routes its IME actions to
     * handleOnImeActionEvent, forwards visibility changes and registers it with the current page.
     * onForeground calls this, so each call replaces the instance held in mSoftKeyboard.
     */
    private void initSoftKeyboard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState bankEditState = new HexinCommonSoftKeyboard.EditState(mBankPasswordEditText, 7);
        mSoftKeyboard.registerEditState(bankEditState);
        HexinCommonSoftKeyboard.EditState dealEditState = new HexinCommonSoftKeyboard.EditState(mCapitalPasswordEditText, 7);
        mSoftKeyboard.registerEditState(dealEditState);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinKeyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int action, View view) {
                handleOnImeActionEvent(action, view);
            }
        };
        mSoftKeyboard.setHexinListener(hexinKeyboardListener);
        // The null checks let the host set or clear mOnKeyboardListener at any time, even after
        // the keyboard is built.
        mSoftKeyboard.setKeyBoardStateListener(new SoftKeyboard.KeyboardVisibilityListener() {

            @Override
            public void onKeyBoardShow(int keyboardheight, View attachView) {
                if(mOnKeyboardListener != null ){
                    mOnKeyboardListener.onKeyBoardShow(keyboardheight,attachView);
                }
            }

            @Override
            public void onKeyBoardDismiss(int keyboardheight, View attachView) {
                if(mOnKeyboardListener != null ){
                    mOnKeyboardListener.onKeyBoardDismiss(keyboardheight,attachView);
                }
            }
        });
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * From the capital field, the callback fires if the bank row is gone; otherwise focus moves to
     * the bank field. With both rows shown, confirm in the capital field focuses the bank field,
     * and confirm there then submits. From the bank field the callback fires only when the field
     * holds at least one character, so the keyboard never submits an empty bank password.
     */
    private void handleOnImeActionEvent(int action, View view) {
        // -101 is the soft keyboard's confirm action
        if(action == -101){
            if(view == mCapitalPasswordEditText){
                if(mBankPasswordRow.getVisibility() == View.GONE && mDialogOnImeActionEventCallBack != null){
                    mDialogOnImeActionEventCallBack.handleOnImeActionEvent();
                }else{
                    mBankPasswordEditText.requestFocus();
                }
            }else if(view == mBankPasswordEditText){
                if(mDialogOnImeActionEventCallBack != null && mBankPasswordEditText.getText().toString().length() > 0){
                    mDialogOnImeActionEventCallBack.handleOnImeActionEvent();
                }

            }
        }
    }

    /**
     * The cast assumes dialog_background inflates to a GradientDrawable; any other drawable type
     * throws ClassCastException here.
     */
    private void initTheme() {
        setBackgroundResource(R.drawable.dialog_background);
        GradientDrawable dialog_standrad_bg_color = (GradientDrawable) this.getBackground();
        dialog_standrad_bg_color.setColor(ThemeManager.getColor(getContext(), R.color.dialog_standrad_bg_color));

        TextView bankText = (TextView) findViewById(R.id.tv_bank_title);
        bankText.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_yzzz_chaxun_drls_text_color));

        TextView capitalText = (TextView) findViewById(R.id.tv_capital_title);
        capitalText.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_yzzz_chaxun_drls_text_color));

        View bottomLie = findViewById(R.id.bottom_line);
        bottomLie.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        View vLie = findViewById(R.id.vline1);
        vLie.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
        cancelBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_standard_dialog_btn_bg));
        cancelBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        mOKButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_standard_dialog_btn_bg));
        mOKButton.setTextColor(ThemeManager.getColor(getContext(), R.color.dialog_standrad_text_color));
        // OK stays disabled, in the non-enabled text colour, until PasswordTextWatcher sees input.
        mOKButton.setEnabled(false);

        int mTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int mInputTextColor = ThemeManager.getColor(getContext(), R.color.text_input_light_color);
        mBankPasswordEditText.setHintTextColor(mInputTextColor);
        mBankPasswordEditText.setTextColor(mTextColor);
        findViewById(R.id.contianer_bank_password).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_edit_weituo_transfer_dialog));
        mCapitalPasswordEditText.setHintTextColor(mInputTextColor);
        mCapitalPasswordEditText.setTextColor(mTextColor);
        findViewById(R.id.contianer_deal_password).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_edit_weituo_transfer_dialog));
    }

    private void initView() {
        mBankPasswordEditText = (EditText) findViewById(R.id.bank_password_query);
        mCapitalPasswordEditText = (EditText) findViewById(R.id.deal_password_query);
        mBankPasswordRow = (LinearLayout) findViewById(R.id.bank_password_row);
        mDealPasswordRow = (LinearLayout) findViewById(R.id.deal_password_row);
        mOKButton = (Button) findViewById(R.id.ok_btn);
        KeyboardUtils.setupEditText(mBankPasswordEditText);
        KeyboardUtils.setupEditText(mCapitalPasswordEditText);
        // One watcher instance serves both fields, so typing in either field re-checks OK against
        // the text of both.
        PasswordTextWatcher passwordTextWatcher = new PasswordTextWatcher();
        mBankPasswordEditText.addTextChangedListener(passwordTextWatcher);
        mCapitalPasswordEditText.addTextChangedListener(passwordTextWatcher);
        // Only the bank field gets a Done action with a confirm label; the capital field keeps its
        // default IME options.
        mBankPasswordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mBankPasswordEditText.setImeActionLabel("确定",EditorInfo.IME_ACTION_DONE);
    }

    /**
     * OK is disabled only while both fields are empty. Once either field holds text, OK is enabled
     * and gets the enabled text colour, and clearing both fields disables it again. For example,
     * an empty bank field and a capital field holding "1" enable OK, even when the bank row is
     * visible.
     */
    public class PasswordTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() == 0 && TextUtils.isEmpty(mBankPasswordEditText.getText().toString())
                    && TextUtils.isEmpty(mCapitalPasswordEditText.getText().toString())) {
                mOKButton.setTextColor(ThemeManager.getColor(getContext(), R.color.dialog_standrad_text_color));
                mOKButton.setEnabled(false);
            } else{
                mOKButton.setTextColor(ThemeManager.getColor(getContext(), R.color.dialog_standrad_able_text_color));
                mOKButton.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    public interface ImeActionEventCallBack{
        void handleOnImeActionEvent();
    }

    public void setDialogOnImeActionEventCallBack(ImeActionEventCallBack callback){
        mDialogOnImeActionEventCallBack = callback;
    }

    /**
     * This method can only hide rows: passing true leaves a row as it is, so a row hidden by an
     * earlier call stays hidden. Call it before onForeground, which picks the field to focus from
     * the rows' visibility.
     */
    public void showView(boolean showBank, boolean showDeal) {
        if (!showBank) {
            mBankPasswordRow.setVisibility(View.GONE);
        }
        if (!showDeal) {
            mDealPasswordRow.setVisibility(View.GONE);
        }
    }
    public String getDealPassword(){
        return  mCapitalPasswordEditText.getText().toString();
    }

    public String getBankPassword(){
        return  mBankPasswordEditText.getText().toString();
    }

    /**
     * Rebuilds the keyboard, then opens it on the bank field if that row is visible, else on the
     * capital field if that row is visible; if both rows are hidden, no keyboard opens. The focus
     * request runs on the UI thread 200 ms later, not at once.
     */
    public void onForeground() {
        initSoftKeyboard();
        if (mSoftKeyboard != null) {
            if (mBankPasswordRow.getVisibility() == View.VISIBLE) {
                mSoftKeyboard.showKeyboardFor(mBankPasswordEditText);
                UiThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBankPasswordEditText.requestFocus();
                    }
                }, 200);
            } else if (mDealPasswordRow.getVisibility() == View.VISIBLE) {
                mSoftKeyboard.showKeyboardFor(mCapitalPasswordEditText);
                UiThreadHelper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCapitalPasswordEditText.requestFocus();
                    }
                }, 200);
            }
        }
    }

    /**
     * Once this runs, confirm presses no longer reach the host, and onForeground must run again
     * before the keyboard works.
     */
    public void dialogDismiss(){
        if(mSoftKeyboard!=null){
            mSoftKeyboard.hideKeyboard();
        }
        mDialogOnImeActionEventCallBack=null;
        mSoftKeyboard=null;
    }

    public void setOnKeyboardListener(SoftKeyboard.KeyboardVisibilityListener Listener){
        mOnKeyboardListener=Listener;
    }

}
