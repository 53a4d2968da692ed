/*
 * Builds a form for moving money to a bank account, then validates, confirms and submits it
 * through the middleware. The user picks a transfer way from a popup list of banks. The chosen
 * index in mCurrentPostion decides which fields show, the minimum amount and the bank type sent.
 * Text watchers and the custom soft keyboard re-run checkAllContent, which enables the transfer
 * button only when the needed fields are valid. The button opens a confirmation dialog whose OK
 * sends a ctrlid/ctrlvalue request. receive() then takes either table data (maximum amount and
 * account holder name) or a text result; after a text result the form is cleared and request()
 * fetches fresh data.
 */
package com.evtanix.android.weituo.hkustrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.KeyboardUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.text.NumberFormat;

import unnamed.ComponentPage;
import unnamed.ChineseCharChecker;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.BrokerAccountHelper;
import unnamed.WeituoAccount2;
import unnamed.StringUtils4;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;

/**
 * Acts as a page component, a middleware data receiver, a click listener and a spinner callback at
 * once. onFinishInflate must run before onForeground, because onForeground and the listeners use
 * the views found in initView.
 */
public class TransferToBank extends LinearLayout implements ComponentContainer, Component, DataReceiver, View.OnClickListener, HexinSpinnerExpandView.SpinnerItemListener, HexinSpinnerExpandView.SpinnerDismissListener, ComponentPage {
    /**
     * Labels returned by getBankType and sent as the value of ctrlid_3 in the transfer request.
     */
    public static final String BOC_LABEL = "BOC";
    public static final String CCB_LABEL = "CCB";
    public static final String CMB_LABEL = "CMB";
    public static final String CUP_LABEL = "CUP";
    public static final String ICBC_LABEL = "ICBC";
    /**
     * Column ids read from the table data in receive(): this one holds the holder name and
     * TAKEOUT_VALUE_ID holds the maximum amount.
     */
    public static final int NAME_RECEIVE_KEY = 2107;
    public static final int PAGE_ID = 22001;
    public static final int TAKEOUT_VALUE_ID = 3009;

    /**
     * Indexes into mBankArray and mTakeOutCbas, so they must match the order of entries in the
     * bank_list_with_cbas array resource. Position 0 is the only one isUnion treats as the union
     * way.
     */
    public final int ZHAOSHANG_POSITION = 1;
    public final int UNIONPAY_POSITION = 0;
    public final int ICBC_POSITION = 4;
    public final int CCB_POSITION = 3;
    public final int BOC_POSITION = 2;
    /**
     * Minimum amounts checked in checkZhuanRuJinEr: UNION_MIN for position 0, OTHER_MIN for every
     * other position.
     */
    public final int UNION_MIN = 10;
    public final int OTHER_MIN = 100;

    public TextView mBank;
    /**
     * Display names parsed from the bank list resource, one per position, and shown in the
     * selection popup.
     */
    public String[] mBankArray;
    public ImageView mBankLogo;
    public EditText mBank_name;
    public TextView mBranch_bank_info;
    public LinearLayout mBranch_bank_info_container;
    public EditText mBranch_bank_name;
    /**
     * Tracking tags parallel to mBankArray; the OK button logs the tag at the current position.
     */
    public String[] mTakeOutCbas;

    /**
     * Currently selected transfer way, and the index used by getBankType, isUnion and the logging
     * tag; it starts at the union way to match the bank shown by initView.
     */
    public int mCurrentPostion = UNIONPAY_POSITION;
    public View mDivideLine1;
    public View mDivideLine2;
    public View mDivideLine3;
    public Dialog mDoubleCheckDialog;
    /**
     * Frame id used by request() to ask for the maximum amount and the name.
     */
    public int mDefaultFrameId = 3301;
    /**
     * Created with the view; receive() posts text results through it so the dialog and field
     * resets run on this handler's thread.
     */
    public Handler mHandler = new Handler();
    public TextView mHuiru_bank;
    public LinearLayout mHuiru_bank_container;
    public LinearLayout mHuiru_bank_info;
    public LinearLayout mInputcontainer;
    /**
     * Stays -1 until initInstanceId registers this view; it is passed with every middleware
     * request.
     */
    public int instanceId = -1;
    public TextView mKefuTextView;
    /**
     * -1 means no maximum is known yet, and checkZhuanRuJinEr then skips the upper-bound check.
     * clearAllMessageState sets it back to -1.
     */
    public double mMaxTakeAmount = -1;
    /**
     * Attached to the bank name and branch name fields, so those fields keep only characters
     * accepted by ChineseCharChecker.
     */
    public TextWatcher mChineseOnly = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Deletes rejected characters from the Editable in place; each deletion changes the
            // text again, which re-enters this watcher.
            for (int j = 0; j < s.length(); j++) {
                if (!ChineseCharChecker.isCjkChar(s.charAt(j))) {
                    s.delete(j, j + 1);
                }
            }
            // Re-evaluates the transfer button after the filtering, so the button state matches
            // the text that remains.
            changeTransferClick();
        }
    };
    /**
     * Attached to the account and amount fields; it only refreshes the transfer button state.
     */
    public TextWatcher mNormalCheck = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            changeTransferClick();
        }
    };
    public TextView mName;
    public PopupWindow popupWindow;
    public Button mTransfer_btton;
    public ScrollView mScroll;
    public TextView mShoukuanren_name;
    public TextView mTelphone_number;
    public LinearLayout mZhuanchu_container;
    public TextView mZhuanchu_fangshi;
    public TextView mZhuanru_account;
    public EditText mZhuanru_account_tip;
    public TextView mZhuanzhan_jiner;
    public LinearLayout mZhuanzhan_jiner_container;
    public EditText mZhuanzhan_jiner_tip;
    public HexinSpinnerExpandView hexinSpinnerExpandView;
    public TextView mZhuanzhan_jiner_tips;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public TextView mTakeOutWayTip;
    /**
     * Scrolls the form so the amount field and its tips stay above the custom keyboard, and undoes
     * the scroll when the keyboard closes.
     */
    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
        // moveDistance adds up the offsets applied while the keyboard is shown; tempBottom keeps
        // the content bottom from before it was extended, so dismiss can restore it.
        public int moveDistance = 0;
        public int tempBottom = 0;

        @Override
        public void onKeyBoardShow(int keyBoardHeight, View view) {
            if (null == mInputcontainer) {
                return;
            }
            // onForeground can make the amount field non-focusable while the confirmation dialog
            // is open; no scrolling is done then.
            if (mZhuanzhan_jiner_tip.isFocusable()) {
                int moveY = getContainerMoveY();
                // Acts only for the amount field and only when the keyboard would cover the tips,
                // that is when getContainerMoveY returns a positive value.
                if (view.equals(mZhuanzhan_jiner_tip) && moveY > 0) {
                    // Lengthens the content so the scroll view can scroll by moveY. For example, a
                    // bottom of 1200 and moveY of 150 gives a new bottom of 1350, and tempBottom
                    // becomes 1200.
                    tempBottom = changeLayoutHeight(moveY, true);
                    mScroll.scrollTo(getLeft(), moveY);
                    moveDistance += moveY;
                }
            }

        }

        @Override
        public void onKeyBoardDismiss(int keyBoardHeight, View view) {
            if (null == mInputcontainer) {
                return;
            }
            // Undoes the offset only if one was applied for the amount field; otherwise the layout
            // is left unchanged.
            if (view.equals(mZhuanzhan_jiner_tip)) {
                if (moveDistance > 0) {
                    changeLayoutHeight(tempBottom, false);
                    // The negative target is clamped by ScrollView, so the form returns to its
                    // top, and the counter resets for the next show.
                    mScroll.scrollTo(getLeft(), -moveDistance);
                    moveDistance = 0;
                }
            }
        }
    };
    public String mAccountId;

    public TransferToBank(Context context) {
        super(context);
    }

    public TransferToBank(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TransferToBank(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Notice for the second part of the confirmation dialog: one string for the union way and a
     * different one for all other positions.
     */
    private String buildContentBottomText() {

        StringBuilder textBuilder = new StringBuilder();
        if (isUnion(mCurrentPostion)) {
            textBuilder.append(getResources().getString(R.string.weituo_hkustrade_churujin_CUP_appendtip));
        } else {
            textBuilder.append(getResources().getString(R.string.weituo_hkustrade_churujin_CMBHK_appendtip));
        }
        return textBuilder.toString();
    }

    /**
     * Builds the first part of the confirmation dialog: name, amount, bank and masked account,
     * each on its own line. The amount text is parsed as a double and formatted with the default
     * locale's grouping, for example 1234.5 becomes 1,234.5 in an English locale.
     */
    private String buildContentTopText() {
        double formatGetMoneyNumber = Double.parseDouble(mZhuanzhan_jiner_tip.getText().toString());
        StringBuilder textBuilder = new StringBuilder();
        textBuilder.append(mName.getText().toString()).append("\n").append("$").append(NumberFormat.getInstance().format(formatGetMoneyNumber))
                   .append(getContext().getResources().getString(R.string.weituo_hkustrade_churujin_meiyuan)).append("\n")
                   .append(getResources().getString(R.string.weituo_hkustrade_churujin_getmoneybank)).append("：").append(mBank.getText().toString()).append("\n")
                   .append(getResources().getString(R.string.weituo_hkustrade_churujin_getmoneyaccount)).append("：")
                   .append(translateBankAccount(mZhuanru_account_tip.getText().toString()));

        return textBuilder.toString();
    }

    /**
     * With isadd true, the content bottom is raised by the given amount and the old bottom is
     * returned for a later restore. With isadd false, the bottom is set to the given absolute
     * value and 0 is returned. Negative or zero input makes no change. Below API 14, layout() is
     * used because setBottom is not available there.
     */
    private int changeLayoutHeight(int bottom, boolean isadd) {

        int result = 0;
        ScrollView scrollView = mScroll;
        View contentView = scrollView.getChildAt(0);
        if (contentView != null) {
            if (!isadd) {
                if (bottom <= 0) {
                    return result;
                }
                if (Build.VERSION.SDK_INT < 14) {
                    contentView.layout(contentView.getLeft(), contentView.getTop(), contentView.getRight(), bottom);
                } else {
                    contentView.setBottom(bottom);
                }
                return result;
            }
            result = contentView.getBottom();
            if (bottom < 0) {
                return result;
            }
            if (Build.VERSION.SDK_INT < 14) {
                contentView.layout(contentView.getLeft(), contentView.getTop(), contentView.getRight(), bottom + result);
            } else {
                contentView.setBottom(bottom + result);
            }
        }
        return result;
    }

    /**
     * Enables the transfer button and switches it to the active background and white text, or
     * disables it with the inactive background and black text. Every text watcher and bank change
     * calls it.
     */
    private void changeTransferClick() {
        if (checkAllContent()) {
            mTransfer_btton.setEnabled(true);
            mTransfer_btton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg));
            mTransfer_btton.setTextColor(getResources().getColor(R.color.white));
        } else {
            mTransfer_btton.setEnabled(false);
            mTransfer_btton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_unable_btn));
            mTransfer_btton.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * The union way also requires the bank name and branch name, because resetLayout shows those
     * fields only for that position. The other ways need only the amount and account.
     */
    private boolean checkAllContent() {
        if (isUnion(mCurrentPostion)) {
            if (checkZhuanRuJinEr() && checkBankName() && checkBranchBankName() && checkZhuanRuAccount()) {
                return true;
            }
        } else {
            if (checkZhuanRuJinEr() && checkZhuanRuAccount()) {
                return true;
            }
        }
        return false;
    }

    private boolean checkBankName() {
        if (TextUtils.isEmpty(mBank_name.getText().toString())) {
            return false;
        } else {
            return true;
        }
    }

    private boolean checkBranchBankName() {
        if (TextUtils.isEmpty(mBranch_bank_name.getText())) {
            return false;
        } else {
            return true;
        }
    }

    private boolean checkZhuanRuAccount() {
        if (TextUtils.isEmpty(mZhuanru_account_tip.getText())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Validates the amount and writes the matching hint into the tips view as a side effect. For a
     * numeric value it first checks the server maximum, then the minimum for the current way. For
     * example, with a maximum of 500, an input of 600 fails. An input of 50 passes on the union
     * way (minimum 10) but fails elsewhere (minimum 100).
     */
    private boolean checkZhuanRuJinEr() {
        boolean jinerEmptyFlag = TextUtils.isEmpty(mZhuanzhan_jiner_tip.getText().toString());
        if (StringUtils4.isNumber(mZhuanzhan_jiner_tip.getText().toString())) {
            BigDecimal currMoneyNumber = new BigDecimal(mZhuanzhan_jiner_tip.getText().toString());
            // BigDecimal built from the string form, so the comparison uses the same decimal
            // digits that setMaxTakeOutMoney truncated.
            BigDecimal maxMoneyNumber = new BigDecimal(String.valueOf(mMaxTakeAmount));
            // The -1 test keeps the sentinel from rejecting every amount before the maximum has
            // arrived.
            if (currMoneyNumber.compareTo(maxMoneyNumber) > 0 && mMaxTakeAmount != -1) {
                mZhuanzhan_jiner_tips.setText(R.string.hkustrade_bank_transfer_more_than_max);
                return false;
            }
            BigDecimal jinerunionMinValue = new BigDecimal(UNION_MIN);
            BigDecimal jineoherMinValue = new BigDecimal(OTHER_MIN);
            boolean jinerMin = false;
            if (isUnion(mCurrentPostion)) {
                jinerMin = currMoneyNumber.compareTo(jinerunionMinValue) < 0;
                if (jinerMin) {
                    mZhuanzhan_jiner_tips.setText(R.string.hkustrade_bank_transfer_less_than_ten);
                } else {
                    mZhuanzhan_jiner_tips.setText(R.string.weituo_hkustrade_churujin_zhuanzhan_jiner_tips1);
                }
            } else {
                jinerMin = currMoneyNumber.compareTo(jineoherMinValue) < 0;
                if (jinerMin) {
                    mZhuanzhan_jiner_tips.setText(R.string.hkustrade_bank_transfer_less_than_hundred);
                } else {
                    mZhuanzhan_jiner_tips.setText(R.string.weituo_hkustrade_churujin_zhuanzhan_jiner_tips1);
                }

            }
            // return true if no errors, otherwise return false
            return !jinerMin;
        } else {
            // An empty field shows the neutral hint and not the error, so a cleared form does not
            // show an error text.
            if (jinerEmptyFlag) {
                mZhuanzhan_jiner_tips.setText(R.string.weituo_hkustrade_churujin_zhuanzhan_jiner_tips1);
            } else {
                // only non-numeric input should run this code;
                mZhuanzhan_jiner_tips.setText(R.string.hkustrade_bank_transfer_not_a_number);
            }
        }

        return false;
    }

    /**
     * Called after a transfer result; clearing the fields triggers the watchers, which disable the
     * transfer button again. The amount hint goes back to the default until a new maximum arrives.
     */
    private void clearAllMessageState() {
        mMaxTakeAmount = -1;
        mBank_name.setText("");
        mBranch_bank_name.setText("");
        mZhuanru_account_tip.setText("");
        mZhuanzhan_jiner_tip.setText("");
        mZhuanzhan_jiner_tip.setHint(getResources().getString(R.string.weituo_hkustrade_churujin_zhuanzhan_jiner_tip));

    }

    /**
     * Routes clicks by view identity: the bank selector opens the popup, the transfer button opens
     * the confirmation, and the phone text opens the call-service dialog and logs an event.
     */
    private void clickEvent(View v) {
        if (v == mZhuanchu_container) {
            showWindow2SelectBank();
        } else if (v == mTransfer_btton) {
            showDialog();

        } else if (v == mTelphone_number) {
            showConfirmDialog();
            CbasTracker.logCurrentPageEvent("kefudianhua.rt");
        }
    }

    /**
     * Truncates to two decimals toward negative infinity. For example, 1234.567 gives 1234.56. A
     * max amount is never rounded up above what the server sent.
     */
    private double formatTwoDecimalsInDownMode(double input) {
        // Going through String.valueOf keeps the short decimal form of the double, so binary float
        // digits do not affect the floor.
        BigDecimal result = new BigDecimal(String.valueOf(input));
        result = result.setScale(2, BigDecimal.ROUND_FLOOR);

        return result.doubleValue();
    }

    /**
     * Adds ctrlid_4 and ctrlid_5 to the request. The leading CRLF ends the ctrlvalue_3 line that
     * requestTransferToBank leaves open. Only the union way sends the bank and branch names; other
     * ways send both values empty.
     */
    private String getBankNameAndBranchInfo() {
        StringBuilder contetBuilder = new StringBuilder();
        if (isUnion(mCurrentPostion)) {
            contetBuilder.append("\r\n")

            .append("ctrlid_4=36636\r\n").append("ctrlvalue_4=").append(mBank_name.getText().toString()).append("\r\n")

            .append("ctrlid_5=36637\r\n").append("ctrlvalue_5=").append(mBranch_bank_name.getText().toString()).append("\r\n");

        } else if (!isUnion(mCurrentPostion)) {
            contetBuilder.append("\r\n")

            .append("ctrlid_4=36636\r\n").append("ctrlvalue_4=").append("").append("\r\n")

            .append("ctrlid_5=36637\r\n").append("ctrlvalue_5=").append("").append("\r\n");
        } else {
            contetBuilder.append("");
        }

        return contetBuilder.toString();
    }

    /**
     * Maps the current position to the bank label sent in the request; a position outside 0 to 4
     * gives an empty string.
     */
    private String getBankType() {
        if (mCurrentPostion == UNIONPAY_POSITION) {
            return CUP_LABEL;
        } else if (mCurrentPostion == ZHAOSHANG_POSITION) {
            return CMB_LABEL;
        } else if (mCurrentPostion == ICBC_POSITION) {
            return ICBC_LABEL;
        } else if (mCurrentPostion == BOC_POSITION) {
            return BOC_LABEL;
        } else if (mCurrentPostion == CCB_POSITION) {
            return CCB_LABEL;
        } else {
            return "";
        }
    }

    /**
     * Subtracts the space below the tips from the height of four key rows and adds 10 px of
     * margin. For example, a key height of 100, a screen height of 1920 and a tips bottom at 1700
     * give 400 − 220 + 10 = 190, so the form is moved up by 190. A value of zero or less means the
     * tips are already clear.
     */
    private int getContainerMoveY() {
        Rect rect = new Rect();
        mZhuanzhan_jiner_tips.getGlobalVisibleRect(rect);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int keyboardHeight = screenHeight - rect.bottom;
        // four key rows plus a small margin
        int moveY = (getResources().getDimensionPixelSize(R.dimen.key_height) * 4) - keyboardHeight + 10;
        return moveY;
    }

    /**
     * Returns the account of the last logged-in account, or null when there is none. onForeground
     * stores it in mAccountId for the request and the name fallback.
     */
    private String getLoginAccount() {
        WeituoAccount2 activeWeituoAccount = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
        if (activeWeituoAccount == null) {
            return null;
        }
        return activeWeituoAccount != null ? activeWeituoAccount.getAccount() : null;
    }

    /**
     * When the amount or account field gains focus, the system keyboard is hidden so only the
     * custom one shows. The amount is checked again on both gain and loss of focus, which
     * refreshes its tips.
     */
    private void handleOnFocusChangeEvent(View v, boolean hasfocus) {
        if (v == mZhuanzhan_jiner_tip || v == mZhuanru_account_tip) {
            if (hasfocus) {
                KeyboardUtils.hideSystemKeyboard();
            }
            checkZhuanRuJinEr();
        }
    }

    /**
     * The action key on the account field moves focus to the amount. On the amount field it
     * submits, but only if all checks have already enabled the button.
     */
    private void handleOnImeActionEvent(int imeActionId, View view) {
        if (view == mZhuanru_account_tip) {
            mZhuanzhan_jiner_tip.requestFocus();
        } else if (view == mZhuanzhan_jiner_tip && mTransfer_btton.isEnabled()) {
            clickEvent(mTransfer_btton);
        }
    }

    /**
     * Registers this view to get the instance id used by middleware requests; if the registry is
     * full, the error is only printed and instanceId keeps its old value.
     */
    private void initInstanceId() {
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Skips rebuilding when a keyboard already exists with all its listeners, so calls from
     * repeated onForeground do not pile up duplicates.
     */
    private void initSoftKeyBoard() {
        if (this.mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(this.getContext());
        // Both the amount and account fields are bound to the custom keyboard; the bank name
        // fields are not and keep the system keyboard.
        final HexinCommonSoftKeyboard.EditState amountCheck = new HexinCommonSoftKeyboard.EditState(mZhuanzhan_jiner_tip, 8);
        mZhuanzhan_jiner_tip.setImeActionLabel(getResources().getString(R.string.button_ok), EditorInfo.IME_ACTION_DONE);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinImeAction(int imeActionId, View view) {
                handleOnImeActionEvent(imeActionId, view);
            }

            @Override
            public void onHexinFocusChange(View v, boolean hasfocus) {
                handleOnFocusChangeEvent(v, hasfocus);

            }
        };

        mSoftKeyboard.registerEditState(amountCheck);

        final HexinCommonSoftKeyboard.EditState accountCheck = new HexinCommonSoftKeyboard.EditState(mZhuanru_account_tip, 8);
        mSoftKeyboard.registerEditState(accountCheck);

        mSoftKeyboard.setHexinListener(listener);
        this.mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
        // Hands the keyboard to the current page so that page can manage it.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(this.mSoftKeyboard);
    }

    /**
     * Applies theme colors and backgrounds. The transfer button starts with the inactive look
     * until the first changeTransferClick.
     */
    private void initTheme() {

        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        mInputcontainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mZhuanchu_container.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        mHuiru_bank_info.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        mZhuanzhan_jiner_container.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        mDivideLine1.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mDivideLine2.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mDivideLine3.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mTelphone_number.setTextColor(ThemeManager.getColor(getContext(), R.color.mgkh_text_blue));
        mZhuanchu_fangshi.setTextColor(textDarkColor);
        mShoukuanren_name.setTextColor(textDarkColor);
        mZhuanru_account.setTextColor(textDarkColor);
        mHuiru_bank.setTextColor(textDarkColor);
        mBranch_bank_info.setTextColor(textDarkColor);
        mZhuanzhan_jiner.setTextColor(textDarkColor);
        mTransfer_btton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_unable_btn));
        mTransfer_btton.setTextColor(getResources().getColor(R.color.black));
        mZhuanzhan_jiner_tip.setHintTextColor(textLightColor);
        mZhuanzhan_jiner_tip.setTextColor(textDarkColor);
        mBank_name.setHintTextColor(textLightColor);
        mBank_name.setTextColor(textDarkColor);
        mBranch_bank_name.setHintTextColor(textLightColor);
        mBranch_bank_name.setTextColor(textDarkColor);
        mZhuanru_account_tip.setHintTextColor(textLightColor);
        mZhuanru_account_tip.setTextColor(textDarkColor);
        mName.setTextColor(textDarkColor);
        mBank.setTextColor(textDarkColor);
        mKefuTextView.setTextColor(textLightColor);
        mTakeOutWayTip.setTextColor(textLightColor);

        // The bank name fields use the system keyboard, so focusing them hides the custom keyboard
        // to keep the two from overlapping.
        mBank_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mSoftKeyboard != null) {
                    mSoftKeyboard.hideKeyboard();
                }

            }
        });

        mBranch_bank_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mSoftKeyboard != null) {
                    mSoftKeyboard.hideKeyboard();
                }

            }
        });

    }

    /**
     * Finds all views and attaches the text watchers. The bank list must be parsed before mBank is
     * set, because the default text comes from mBankArray at the union position.
     */
    private void initView() {
        mScroll = (ScrollView) findViewById(R.id.scrollcontainer);
        mInputcontainer = (LinearLayout) findViewById(R.id.inputcontainer);
        mZhuanchu_container = (LinearLayout) findViewById(R.id.zhuanchu_container);
        mZhuanchu_fangshi = (TextView) findViewById(R.id.zhuanchu_fangshi);

        mBankLogo = (ImageView) findViewById(R.id.bank_logo);
        // Each entry holds a display name and a tracking tag separated by '#'.
        String[] bankList = getContext().getResources().getStringArray(R.array.bank_list_with_cbas);
        parseBankNameAndCbas(bankList);
        mBank = (TextView) findViewById(R.id.bank);
        mBank.setText(this.mBankArray[UNIONPAY_POSITION]);
        mBankLogo.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.cup));

        mHuiru_bank_info = (LinearLayout) findViewById(R.id.huiru_bank_info);
        mShoukuanren_name = (TextView) findViewById(R.id.shoukuanren_name);
        mName = (TextView) findViewById(R.id.name);
        mHuiru_bank_container = (LinearLayout) findViewById(R.id.huiru_bank_container);
        mHuiru_bank = (TextView) findViewById(R.id.huiru_bank);
        mBank_name = (EditText) findViewById(R.id.bank_name);
        mBranch_bank_info_container = (LinearLayout) findViewById(R.id.branch_bank_info_container);

        mBranch_bank_info = (TextView) findViewById(R.id.branch_bank_info);
        mBranch_bank_name = (EditText) findViewById(R.id.branch_bank_name);
        mZhuanru_account = (TextView) findViewById(R.id.zhuanru_account);
        mZhuanru_account_tip = (EditText) findViewById(R.id.zhuanru_account_tip);

        // Both the account and amount fields use the plain watcher; the two bank name fields get
        // the CJK filter further down.
        mZhuanru_account_tip.addTextChangedListener(mNormalCheck);
        mZhuanzhan_jiner_container = (LinearLayout) findViewById(R.id.zhuanzhan_jiner_container);
        mZhuanzhan_jiner = (TextView) findViewById(R.id.zhuanzhan_jiner);
        mZhuanzhan_jiner_tip = (EditText) findViewById(R.id.zhuanzhan_jiner_tip);
        mZhuanzhan_jiner_tips = (TextView) findViewById(R.id.rt_zhuanchu_jiner_tips);

        mZhuanzhan_jiner_tip.addTextChangedListener(mNormalCheck);

        mKefuTextView = (TextView) findViewById(R.id.weituo_churujin_kefu);
        mTelphone_number = (TextView) findViewById(R.id.weituo_churujin_kefu_phone);
        mTelphone_number.setOnClickListener(this);
        mBank_name.addTextChangedListener(mChineseOnly);
        mBranch_bank_name.addTextChangedListener(mChineseOnly);
        mDivideLine1 = findViewById(R.id.divide_line1);
        mDivideLine2 = findViewById(R.id.divide_line2);
        mDivideLine3 = findViewById(R.id.divide_line3);
        mTransfer_btton = (Button) findViewById(R.id.weituo_churujin_transfer_btton);
        mTakeOutWayTip = (TextView) findViewById(R.id.take_out_way_tip);

    }

    /**
     * Same test as isUnion on the current position; updateTips uses it to choose between the two
     * way hints.
     */
    private boolean isMainlandWay() {
        return mCurrentPostion == UNIONPAY_POSITION;
    }

    private boolean isUnion(int position) {
        return position == UNIONPAY_POSITION;
    }

    /**
     * Splits each "name#tag" entry into the two parallel arrays at the same index. An entry
     * without a '#' leaves null at its index in both arrays.
     */
    private void parseBankNameAndCbas(String[] combinedArray) {
        int length = combinedArray.length;
        if (null != combinedArray && length > 0) {
            this.mBankArray = new String[length];
            this.mTakeOutCbas = new String[length];
            for (int i = 0; i < length; i++) {
                String str = combinedArray[i];
                if (str != null) {
                    String[] strSet = str.split("#");
                    if (strSet != null && strSet.length > 1) {
                        mBankArray[i] = strSet[0];
                        mTakeOutCbas[i] = strSet[1];
                    }
                }
            }
        }

    }

    /**
     * Builds the six-field transfer request: account id, destination account, amount, bank type,
     * then the bank name and branch from getBankNameAndBranchInfo. ctrlvalue_3 has no line ending
     * of its own, because the next part starts with CRLF.
     */
    private void requestTransferToBank() {
        StringBuilder contextBuilder = new StringBuilder();
        contextBuilder.append("ctrlcount=6\r\n")

        .append("ctrlid_0=36632\r\n").append("ctrlvalue_0=").append(mAccountId).append("\r\n")

        .append("ctrlid_1=36633\r\n").append("ctrlvalue_1=").append(mZhuanru_account_tip.getText().toString()).append("\r\n")

        .append("ctrlid_2=36634\r\n").append("ctrlvalue_2=").append(mZhuanzhan_jiner_tip.getText().toString()).append("\r\n")

        .append("ctrlid_3=36635\r\n").append("ctrlvalue_3=").append(getBankType())

        .append(getBankNameAndBranchInfo())

        .append("reqctrl=4554");
        // Sends the request with this view's instance id; the reply reaches receive().
        MiddlewareProxy.request(2927, 22030, instanceId, contextBuilder.toString());

    }

    /**
     * Hides the bank name and branch rows and their dividers for the non-union ways, and moves
     * focus to the first field still visible. This must stay in step with checkAllContent, which
     * skips those fields for the same positions.
     */
    private void resetLayout(int postion) {

        // position:0 CUP position:1 招行
        if (!isUnion(postion)) {
            mHuiru_bank_container.setVisibility(View.GONE);
            mBranch_bank_info_container.setVisibility(View.GONE);
            mDivideLine2.setVisibility(View.GONE);
            mDivideLine3.setVisibility(View.GONE);
            mZhuanru_account_tip.requestFocus();
        } else {
            mHuiru_bank_container.setVisibility(View.VISIBLE);
            mBranch_bank_info_container.setVisibility(View.VISIBLE);
            mDivideLine2.setVisibility(View.VISIBLE);
            mDivideLine3.setVisibility(View.VISIBLE);
            mBank_name.requestFocus();
        }
        updateTips();

    }

    /**
     * Shows the name at the position and the matching logo; positions outside 0 to 4 change only
     * the text.
     */
    private void setBankNameAndLogo(int position) {
        mBank.setText(this.mBankArray[position]);
        if (position == UNIONPAY_POSITION) {
            mBankLogo.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.cup));
        } else if (position == ZHAOSHANG_POSITION) {
            mBankLogo.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.cmb));
        } else if (position == ICBC_POSITION) {
            mBankLogo.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.icbc));
        } else if (position == CCB_POSITION) {
            mBankLogo.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.ccb));
        } else if (position == BOC_POSITION) {
            mBankLogo.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.boc));
        }
    }

    /**
     * when the confirm dialog closes, reset the input fields to focusable state
     */
    private void setBothFocus() {

        if (null != mZhuanru_account_tip && null != mZhuanzhan_jiner_tip) {
            mZhuanru_account_tip.setFocusable(true);
            mZhuanru_account_tip.setFocusableInTouchMode(true);
            mZhuanzhan_jiner_tip.setFocusable(true);
            mZhuanzhan_jiner_tip.setFocusableInTouchMode(true);
        }
    }

    /**
     * The first column holds the maximum amount. It is parsed as a double, then truncated to two
     * decimals. Non-numeric or missing data leaves the previous maximum in place.
     */
    private void setMaxTakeOutMoney(String[] data) {
        if (null != data && data.length != 0) {
            if (data[0] != null && StringUtils4.isNumber(data[0])) {
                mMaxTakeAmount = Double.parseDouble(data[0]);
                mMaxTakeAmount = formatTwoDecimalsInDownMode(mMaxTakeAmount);
                String tipsText = getResources().getString(R.string.hkustrade_bank_transfer_max_jine, NumberFormat.getInstance().format(mMaxTakeAmount));
                mZhuanzhan_jiner_tip.setHint(tipsText);

            }
        }

    }

    /**
     * Falls back to the account id when the server sends an empty name, so the name line in the
     * confirmation dialog is not blank.
     */
    private void setUserName(String name) {
        if (!TextUtils.isEmpty(name)) {
            mName.setText(name);
        } else {
            mName.setText(mAccountId);
        }

    }

    /**
     * Opens the call-service dialog for the broker id of the last login; with no login it does
     * nothing.
     */
    private void showConfirmDialog() {
        WeituoAccount2 activeAccountInfo = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
        if (null == activeAccountInfo) {
            return;
        }
        String qsId = activeAccountInfo.getQsId();

        HKUSTradeUtils.showCallServiceDialog(qsId, getContext());
    }

    /**
     * Hides the custom keyboard first, so it does not stay over the modal dialog. A new dialog is
     * built on each call and stored in mDoubleCheckDialog, which onForeground checks.
     */
    private void showDialog() {
        if (null != mSoftKeyboard) {
            mSoftKeyboard.hideKeyboard();
        }
        mDoubleCheckDialog = new Dialog(getContext(), R.style.JiaoYiDialog);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View dialog_view = inflater.inflate(R.layout.component_weituo_churujin_shenqingzhuanzhang, null);
        dialog_view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView dialog_title = (TextView) dialog_view.findViewById(R.id.dialog_title);

        dialog_title.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        View top_line = dialog_view.findViewById(R.id.top_line);
        top_line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

        View content_line = dialog_view.findViewById(R.id.content_line);
        content_line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

        View bottom_line = dialog_view.findViewById(R.id.bottom_line);
        bottom_line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_blue));

        TextView prompt_content_top = (TextView) dialog_view.findViewById(R.id.prompt_content_top);
        prompt_content_top.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        TextView prompt_content_bottom = (TextView) dialog_view.findViewById(R.id.prompt_content_bottom);
        prompt_content_bottom.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        Button ok_btn = (Button) dialog_view.findViewById(R.id.ok_btn);
        ok_btn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg));
        ok_btn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));

        // OK logs the tag for the current position joined with the broker id, sends the request,
        // makes the fields focusable again and closes the dialog. With no login account it returns
        // without sending, and the dialog stays open.
        ok_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                WeituoAccount2 activeAccountInfo = WeituoAccountManager.getInstance().getLastLoginGMGAccount();
                if (null == activeAccountInfo) {
                    return;
                }
                String qsId = activeAccountInfo.getQsId();
                CbasTracker.logCurrentPageEvent(HKUSTradeUtils.joinWithDot(mTakeOutCbas[mCurrentPostion], qsId));
                requestTransferToBank();
                setBothFocus();
                mDoubleCheckDialog.dismiss();
            }
        });

        Button cancel_btn = (Button) dialog_view.findViewById(R.id.cancel_btn);
        cancel_btn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg));
        cancel_btn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        // Cancel only restores the focusable state that onForeground may have cleared, then closes
        // the dialog.
        cancel_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setBothFocus();
                mDoubleCheckDialog.dismiss();
            }
        });

        View vline = dialog_view.findViewById(R.id.vline1);
        vline.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        dialog_title.setText(getContext().getResources().getString(R.string.weituo_churujin_shenqing));
        // payee, amount, bank and masked account
        prompt_content_top.setText(buildContentTopText());
        // notice for the selected transfer way
        prompt_content_bottom.setText(buildContentBottomText());

        ok_btn.setText(getContext().getString(R.string.button_ok));
        cancel_btn.setText(getContext().getResources().getString(R.string.button_cancel));
        mDoubleCheckDialog.setContentView(dialog_view);
        mDoubleCheckDialog.show();
    }

    /**
     * Does nothing until the bank list has been parsed. Both keyboards are hidden so the popup is
     * not covered.
     */
    private void showWindow2SelectBank() {
        if (mBankArray != null && mBankArray.length > 0) {
            KeyboardUtils.hideSystemKeyboard();
            if (mSoftKeyboard != null) {
                this.mSoftKeyboard.hideKeyboard();
            }
            hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_login_yyb_list, null);
            // Type 1 given here comes back in onItemClick, which ignores events of any other type.
            hexinSpinnerExpandView.setAdapter(getContext(), mBankArray, 1, this, 1);
            popupWindow = new PopupWindow(mZhuanchu_container);

            float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            // The popup is widened by one left margin on each side and shifted left by one margin,
            // so it overhangs the selector equally on both sides. It is also shifted up by the top
            // margin.
            popupWindow.setWidth(mZhuanchu_container.getWidth() + (int) (2 * marginLeft));
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);
            popupWindow.showAsDropDown(mZhuanchu_container, -(int) marginLeft, -(int) marginTop);

        }

    }

    /**
     * Masks accounts of seven or more characters, keeping the first two and the last four:
     * "1234567890" becomes "12*****7890". Shorter input is shown unmasked.
     */
    private String translateBankAccount(String origin) {
        int min = 7;
        if (origin.length() >= min) {
            return origin.substring(0, 2) + "*****" + origin.substring(origin.length() - 4);
        }
        return origin;
    }

    /**
     * Sets the way hint under the form; resetLayout calls this after each bank change.
     */
    private void updateTips() {
        if (isMainlandWay()) {
            mTakeOutWayTip.setText(R.string.take_out_to_mainland_tip);
        } else {
            mTakeOutWayTip.setText(R.string.take_out_to_hk_tip);
        }
    }

    /**
     * Dismisses the bank popup only if it is showing.
     */
    @Override
    public void closePopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {

        TitleStruct titleRes = new TitleStruct();
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.view_mgkh_crj_menu, null);
        Button inCRJbtn = (Button) titleView.findViewById(R.id.in_crj_btn);
        Button outCRJbtn = (Button) titleView.findViewById(R.id.out_crj_btn);

        int selectedColor = ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_color);
        int unselectedcolor = ThemeManager.getColor(getContext(), R.color.stock_price_prewarning_unselected_color);
        int unselectedId = R.drawable.stock_warning_menu_left_normal;
        int selectedId = R.drawable.stock_warning_menu_right_selected;
        // 按钮默认是第二个被选中
        outCRJbtn.setTextColor(selectedColor);
        outCRJbtn.setBackgroundResource(selectedId);
        inCRJbtn.setTextColor(unselectedcolor);
        inCRJbtn.setBackgroundResource(unselectedId);

        inCRJbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                final String url = BrokerAccountHelper.buildHtmlUrl(getResources().getString(R.string.meigu_huikuan_url));
                // 跳转
                EQAction eqAction = new EQGotoFrameAction(1, 2928);
                eqAction.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(url, R.layout.view_mgkh_crj_menu,
                        1)));
                MiddlewareProxy.executorAction(eqAction);
            }
        });
        titleRes.setTitleView(titleView);
        return titleRes;
    }

    /**
     * Returns false after hiding, so the caller does not treat the event as handled.
     */
    @Override
    public boolean hideSoftKeyboard() {
        if (null != mSoftKeyboard) {
            mSoftKeyboard.hideKeyboard();
        }
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public int OnNotifyProcess(String text) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    /**
     * Closes the popup and keyboard when the page goes to the background.
     */
    @Override
    public void onBackground() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (null != mSoftKeyboard) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        clickEvent(v);
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    /**
     * Views exist only after inflation finishes, so the lookup and theming must run here and not
     * in the constructors.
     */
    @Override
    public void onFinishInflate() {

        super.onFinishInflate();
        initView();
        initTheme();

    }

    /**
     * Refreshes the account id and registers click listeners, the instance id and the keyboard
     * each time the page comes to the foreground.
     */
    @Override
    public void onForeground() {
        this.mAccountId = getLoginAccount();
        mZhuanchu_container.setOnClickListener(this);
        mTransfer_btton.setOnClickListener(this);
        initInstanceId();
        initSoftKeyBoard();
        // If the confirmation dialog is still open on a non-union way, the two input fields are
        // made non-focusable so they cannot take input behind it. setBothFocus restores them when
        // the dialog closes.
        if (null != mDoubleCheckDialog && mDoubleCheckDialog.isShowing()) {
            if (!isUnion(mCurrentPostion) && null != mZhuanru_account_tip && null != mZhuanzhan_jiner_tip) {
                mZhuanru_account_tip.setFocusable(false);
                mZhuanzhan_jiner_tip.setFocusable(false);
            }

        }
    }

    /**
     * Dismisses the popup first, then applies the chosen bank only if the position lies within
     * mBankArray.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int type) {
        popupWindow.dismiss();
        if (type == 1) {
            if (mBankArray != null && mBankArray.length > position) {
                setBankNameAndLogo(position);
                // The position must be stored before resetLayout, because updateTips reads
                // mCurrentPostion, not the argument.
                this.mCurrentPostion = position;

                resetLayout(position);
                if (null != mSoftKeyboard) {
                    this.mSoftKeyboard.hideKeyboard();
                }
            }
            // The minimum and the required fields depend on the position, so the button state is
            // computed again.
            changeTransferClick();
        }

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    /**
     * Handles two kinds of server data. A text result shows its caption and content in an alert,
     * with a default caption and, for the two known ids, a default content. A table result carries
     * the maximum amount and the holder name.
     */
    @Override
    public void receive(StuffBaseStruct structBase) {

        if (structBase instanceof StuffTextStruct) {
            StuffTextStruct structText = (StuffTextStruct) structBase;
            String caption = structText.getCaption();
            if (caption == null) {
                caption = getResources().getString(R.string.system_info);
            }
            final String finalCaption = caption;
            String content = structText.getContent();
            // For the two known ids a missing content is replaced with a resource text; any other
            // id keeps whatever content came with the result.
            if (structText.getId() == 3096) {
                if (content == null) {
                    content = getResources().getString(R.string.weituo_firstpage_crj_text_submitsucess);
                }
            } else if (structText.getId() == 3009) {
                if (content == null) {

                    content = getResources().getString(R.string.weituo_firstpage_crj_text_submitfailed);
                }
            }
            final String finalContent = content;

            // The alert, the reset and the new request all run through the handler, so the fields
            // are touched on its thread. The reset is done before request() so that the old
            // maximum is gone by the time new data arrives.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    showAlertDialog(finalCaption, finalContent);
                    clearAllMessageState();
                    request();
                }
            });
        } else if (structBase instanceof StuffTableStruct) {
            // Reads the two columns now; the posted task applies them on the view's thread.
            StuffTableStruct structTable = (StuffTableStruct) structBase;
            final String[] mData = structTable.getData(TAKEOUT_VALUE_ID);
            final String[] userNames = structTable.getData(NAME_RECEIVE_KEY);
            post(new Runnable() {

                @Override
                public void run() {
                    setMaxTakeOutMoney(mData);
                    // A missing or empty name column falls back to the account id, as setUserName
                    // does for an empty name.
                    if (null != userNames && userNames.length > 0) {
                        setUserName(userNames[0]);
                    } else {
                        mName.setText(mAccountId);
                    }

                }
            });
        }

    }

    /**
     * Asks for the data that fills the form, with a single control value; the reply comes back to
     * receive() as table data.
     */
    @Override
    public void request() {
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append("ctrlcount=1\r\n")

        .append("ctrlid_0=36800\r\n").append("ctrlvalue_0=").append("US").append("\r\n");
        MiddlewareProxy.request(mDefaultFrameId, PAGE_ID, instanceId, contentBuilder.toString());

    }

    @Override
    public void unlock() {

    }

    /**
     * Shows a one-button dialog; the OK handler is set after show() because the button is looked
     * up in the dialog's view and only dismisses it.
     */
    public void showAlertDialog(String title, String mesage) {
        final HexinDialog mResultDialog = DialogFactory.createSingleButtonDialog(this.getContext(), title, mesage, this.getResources().getString(R.string.button_ok));

        mResultDialog.show();
        View ok = mResultDialog.findViewById(R.id.ok_btn);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mResultDialog.dismiss();
            }
        });
    }

    @Override
    public void deleteSpinnerItem() {

    }

}
