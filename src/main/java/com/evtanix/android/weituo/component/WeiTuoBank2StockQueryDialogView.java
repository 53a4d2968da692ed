/*
 * Collects a bank password, a deal password or both inside a dialog, typed through the app's own
 * soft keyboard with the system keyboard disabled on both fields. The dialog owner first calls
 * showView to hide the rows it does not need and get the prompt text, then onForeground.
 * onForeground builds the keyboard and opens it on the deal field if that row is visible, else on
 * the bank field. The keyboard's action key (id -101) moves from the deal field to the bank field
 * or triggers the owner's callback. dialogDismiss hides the keyboard and drops the callback and
 * keyboard references.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.lib.utils.KeyboardUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class WeiTuoBank2StockQueryDialogView extends LinearLayout {

    public interface ImeActionEventCallBack {
        void handleOnImeActionEvent();
    }

    public SoftKeyboard.KeyboardVisibilityListener mOnKeyboardListener;
    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * showView only changes row visibility, so the getters read both fields whichever rows are
     * shown.
     */
    public EditText bankPassword;
    public EditText dealPassword;
    public RelativeLayout mBankPasswordRow;
    public RelativeLayout mDealPasswordRow;
    public View mSplit;
    public ImeActionEventCallBack mDialogOnImeActionEventCallBack;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView must run before initTheme, which colors the fields and split line that initView
        // looks up.
        initView();
        initTheme();
    }

    public WeiTuoBank2StockQueryDialogView(Context context) {
        super(context);
    }

    public WeiTuoBank2StockQueryDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        bankPassword = (EditText) findViewById(R.id.bank_password_query);
        dealPassword = (EditText) findViewById(R.id.deal_password_query);
        mBankPasswordRow = (RelativeLayout) findViewById(R.id.bank_password_row);
        mDealPasswordRow = (RelativeLayout) findViewById(R.id.deal_password_row);
        mSplit = findViewById(R.id.split1);
        KeyboardUtils.disableSystemKeyboard(bankPassword);
        KeyboardUtils.disableSystemKeyboard(dealPassword);
    }

    /**
     * Nulls the callback and keyboard so that a later onForeground starts fresh. A second call
     * does nothing more, because of the null check.
     */
    public void dialogDismiss() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        mDialogOnImeActionEventCallBack = null;
        mSoftKeyboard = null;
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_input_light_color);
        bankPassword.setHintTextColor(hintColor);
        bankPassword.setTextColor(textColor);
        dealPassword.setHintTextColor(hintColor);
        dealPassword.setTextColor(textColor);
        ((TextView)findViewById(R.id.deal_password_tip)).setTextColor(textColor);
        ((TextView)findViewById(R.id.bank_password_tip)).setTextColor(textColor);
        mSplit.setBackgroundColor(lineColor);

    }

    /**
     * Bank only hides the deal row and split and uses the bank prompt. Deal only hides the bank
     * row and split but keeps the generic prompt. Both true or both false leaves both rows and
     * returns the generic prompt. Rows are never set back to visible, so a reused view keeps any
     * row hidden by an earlier call.
     */
    public String showView(boolean isBankPassword, boolean isDealPassword) {
        String desc = getResources().getString(R.string.please_enter_pwd);
        if (isBankPassword && !isDealPassword) {
            desc = getResources().getString(R.string.bank2stock_bankpwd_tip);
            mSplit.setVisibility(View.GONE);
            mDealPasswordRow.setVisibility(View.GONE);
        } else if (isDealPassword && !isBankPassword) {
            mSplit.setVisibility(View.GONE);
            mBankPasswordRow.setVisibility(View.GONE);
        }
        return desc;
    }

    public void setDialogOnImeActionEventCallBack(ImeActionEventCallBack callBack) {
        mDialogOnImeActionEventCallBack = callBack;
    }

    public String getBankPassword() {
        return bankPassword.getText().toString();
    }

    public String getDealPassword() {
        return dealPassword.getText().toString();
    }


    /**
     * Ignores every action id except -101. From the deal field, the callback fires when the bank
     * row is gone and a callback is set; otherwise focus moves to the bank field. From the bank
     * field, the callback fires if one is set.
     */
    private void handleOnImeActionEvent(int hexinActionId, View currentEditView) {
        if (hexinActionId != -101)
            return;

        if (currentEditView == dealPassword) {
            if (mBankPasswordRow.getVisibility() == View.GONE && mDialogOnImeActionEventCallBack != null) {
                mDialogOnImeActionEventCallBack.handleOnImeActionEvent();
            } else {
                bankPassword.requestFocus();
            }
            return;
        }

        if (currentEditView == bankPassword && mDialogOnImeActionEventCallBack != null) {
            mDialogOnImeActionEventCallBack.handleOnImeActionEvent();
        }
    }


    public void setOnKeyboardListener(SoftKeyboard.KeyboardVisibilityListener listener){
        mOnKeyboardListener = listener;
    }

    /**
     * Relies on showView having set row visibility first, because that decides which field gets
     * the keyboard.
     */
    public void onForeground(){
        initSoftKeyboard();
        if(mSoftKeyboard != null){

            // 默认打开后一个输入框，资金密码如果没有就直接出银行密码
            if (mDealPasswordRow.getVisibility() == View.VISIBLE) {
                mSoftKeyboard.showKeyboardFor(dealPassword);
            } else if (mBankPasswordRow.getVisibility() == View.VISIBLE) {
                mSoftKeyboard.showKeyboardFor(bankPassword);
            }
        }
    }

    /**
     * Creates a new keyboard on each call, so each onForeground replaces the previous one. Both
     * fields are registered with the same value, 7. Show and dismiss events are forwarded only
     * when mOnKeyboardListener is set, and the keyboard is registered with the current page.
     */
    private void initSoftKeyboard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(bankPassword, 7);
        mSoftKeyboard.registerEditState(editState);

        HexinCommonSoftKeyboard.EditState editState2 = new HexinCommonSoftKeyboard.EditState(dealPassword, 7);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinEditAndSoftKeyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener(){
            @Override
            public void onHexinImeAction(int hexinActionId, View currentEditView) {
                handleOnImeActionEvent(hexinActionId,currentEditView);
            }
        };
        mSoftKeyboard.setHexinListener(hexinEditAndSoftKeyboardListener);

        mSoftKeyboard.registerEditState(editState2);

        mSoftKeyboard.setKeyBoardStateListener(new SoftKeyboard.KeyboardVisibilityListener() {
            @Override
            public void onKeyBoardShow(int keyCode, View currentEditView) {
                if(mOnKeyboardListener != null){
                    mOnKeyboardListener.onKeyBoardShow(keyCode,currentEditView);
                }
            }

            @Override
            public void onKeyBoardDismiss(int keyCode, View currentEditView) {
                if(mOnKeyboardListener != null){
                    mOnKeyboardListener.onKeyBoardDismiss(keyCode,currentEditView);
                }
            }
        });
        // 注册软键盘
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }



}
