/*
 * An abstract transfer-out form. It has three inputs (amount, bank password and capital password),
 * a bank chooser popup, a help entry and a "transfer all" button, and it sends every user action
 * to a presenter that a subclass supplies through getTransferOutPresenter. Clicks, IME actions and
 * text edits reach the presenter as integer operation codes plus optional key/value maps. The
 * presenter drives the screen back through setViewVisibility, setViewData,
 * setTransferButtonClickable, setAlertDialogData and setBanksPopwindowData, which are also keyed
 * by integers. Page lifecycle calls are forwarded to the presenter. onFinishInflate must bind the
 * views before initSoftKeyboard or initTheme touch them. The custom keyboard's show and dismiss
 * callbacks scroll the frame up and then back by the same amount.
 */
package com.evtanix.android.weituo.transfer.out;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.android.weituo.transfer.TransferConfirmDialog;
import com.evtanix.android.weituo.view.ClearableEditText;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import unnamed.DataReceiver;
import unnamed.DimenUtils;
import unnamed.RuntimeParam;
import unnamed.StatusBarUtils;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.TransferOutPresenter;
import unnamed.TransferOutView;

/**
 * Implements the view side of the transfer-out screen; all business decisions are delegated to
 * mTransferPresenter, and this class only renders and relays.
 */
public abstract class CommonTransferOutView extends WeiTuoActionbarFrame implements TransferOutView, DataReceiver, View.OnClickListener {

    /**
     * Bank row: its visibility is set by key 1 in setViewVisibility, it anchors the bank popup,
     * and initTheme paints it with the row color.
     */
    public RelativeLayout mBankSpinner;

    /**
     * Arrow next to the bank name; it shows the upward icon while mPopupWindow is showing and the
     * downward icon otherwise.
     */
    public ImageView mArrowImage;

    /**
     * Amount field: ZhuanZhangJinETextWatch sanitises its edits, handleFocusChangeEvent reformats
     * it to two decimals when it loses focus, and setViewData key 8 fills it.
     */
    public ClearableEditText mTransferMoneyEditText;

    /**
     * Capital password field; its edits are reported to the presenter with id 12, and it is
     * cleared when the single-button prompt dialog is confirmed.
     */
    public ClearableEditText mCapitalPwdEditText;

    /**
     * Bank password field; its edits are reported with id 11, and it becomes the last field (Done
     * action) when the capital password row is hidden.
     */
    public ClearableEditText mBankPwdEditText;

    /**
     * Shows only a currency sign derived from the selected bank name by updateMoneySign.
     */
    public TextView mBalanceTipTextView;

    public TextView mBankNameTextView;

    /**
     * 可转金额行
     **/
    public View mCanTransferMoneyRow;

    /**
     * 银行密码行
     **/
    public View mBankPwdRow;

    /** 资金密码行 **/
    public View mCapitalPwdRow;

    /**
     * 帮助
     **/
    public View mTransferHelpImage;

    /**
     * 帮助
     **/
    public View mTransferHelpLayout;

    /**
     * 转出
     **/
    public TextView mTransferBtn;

    /**
     * 全部转出
     **/
    public TextView mTransferAllMoneyBtn;

    /**
     * Created in the constructor by the subclass; every lifecycle call and user action is
     * forwarded to it.
     */
    public TransferOutPresenter mTransferPresenter;

    /**
     * Built on the first setBanksPopwindowData call and reused afterwards, together with the
     * adapter it was built with.
     */
    public PopupWindow mPopupWindow;

    /**
     * Created by initSoftKeyboard and set to null in onRemove, so the next initSoftKeyboard builds
     * a fresh keyboard.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public CommonTransferOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs inside the superclass chain before the subclass's own field initialisers, so
        // an override of getTransferOutPresenter must not depend on subclass fields.
        mTransferPresenter = getTransferOutPresenter();
    }

    /**
     * 获取业务presenter
     *
     * @return TransferOutPresenter
     */
    public abstract TransferOutPresenter getTransferOutPresenter();

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void receive(StuffBaseStruct info) {
    }

    @Override
    public void request() {
        mTransferPresenter.request();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        mTransferPresenter.parseRuntimeParam(param);
    }

    @Override
    public TitleStruct getTitleStruct() {
        return super.getTitleStruct();
    }

    /**
     * 改变scrollView高度
     */
    private void changeScrollHeightWhenKeyboardHide(int scrollY) {
        // Reverses the scroll applied when the keyboard was shown, using the value the visibility
        // listener stored.
        this.scrollBy(this.getLeft(), -scrollY);
    }

    /**
     * 改变scrollView高度
     */
    private int changeScrollViewHeightWhenKeyboardShow(View view) {
        // Stays 0 when the focused view is none of the three inputs, so a later dismiss scrolls
        // back by nothing.
        int scrollValue = 0;
        // The keyboard reports the inner EditText, so it is mapped back to its ClearableEditText
        // wrapper, whose id is used to locate the row on screen.
        ClearableEditText field = view == mBankPwdEditText.getEditText() ? mBankPwdEditText
                : view == mTransferMoneyEditText.getEditText() ? mTransferMoneyEditText
                : view == mCapitalPwdEditText.getEditText() ? mCapitalPwdEditText : null;
        if (field != null) {
            scrollValue = getTransferEditLayoutTopPixel(field.getId());
            this.scrollBy(this.getLeft(), scrollValue);
        }
        return scrollValue;
    }

    /**
     * Computes how far the frame must scroll up so the focused input sits under the title bar,
     * capped so that the transfer button just clears a four-row keyboard.
     */
    private int getTransferEditLayoutTopPixel(int viewId) {
        View view = this.findViewById(viewId);
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);

        // The row is already above the top of the screen, so no scroll is applied.
        if (rect.top < 0) {
            return 0;
        }

        // Height of the title bar plus a 5 px margin, subtracted so the field ends just below the
        // bar.
        int razeEditLayoutHeight = getContext().getResources().getDimensionPixelSize(com.weldera.R.dimen.titlebar_height)
                + 5;
        int frameNavibarHeight = getContext().getResources().getDimensionPixelSize(R.dimen.frame_navibar_height);
        Rect outRect = new Rect();
        Activity activity = MiddlewareProxy.getActivity();
        if (activity != null && !activity.isFinishing()) {
            // Without a live activity outRect stays empty, so its bottom is 0 in the button
            // calculation below.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        }
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(HexinApplication.getHxApplication(),
                MiddlewareProxy.getCurrentActivity());
        // Distance from the field's current top to the spot just below the title, status and
        // navigation bars.
        int scrollValue = rect.top - razeEditLayoutHeight - statusBarHeight - frameNavibarHeight;
        //可见区域底部到转账按钮底部距离
        Rect buttonVisiableRect = new Rect();
        mTransferBtn.getGlobalVisibleRect(buttonVisiableRect);
        // Space left between the bottom of the visible window and the bottom of the transfer
        // button.
        int topToButton = outRect.bottom - buttonVisiableRect.bottom;
        //软键盘上余下需要滑动界面距离
        int smartScrollDistance = getResources().getDimensionPixelSize(R.dimen.key_height) * 4 + 10 - topToButton;
        //如果软键盘上需要整体滑动距离小于输入框滑动距离 则直接移动整体其距离
        if (smartScrollDistance < scrollValue) {
            if (smartScrollDistance > 0) {
                scrollValue = smartScrollDistance;
            } else {
                scrollValue = 0;
            }
        }
        return scrollValue;
    }


    /**
     * Called once for each input on every focus change; only the call whose editText owns the
     * focused view does anything.
     */
    private void handleFocusChangeEvent(View view, boolean hasFocus, ClearableEditText editText) {
        if (view == editText.getEditText()) {
            // The clear icon is shown only while the field is focused and has text; otherwise it
            // is hidden.
            if (hasFocus && !TextUtils.isEmpty(editText.getText())) {
                editText.setDeleteViewVisible(View.VISIBLE);
            } else {
                editText.setDeleteViewVisible(View.GONE);
                // When the amount field loses focus, its text is normalised to two decimals.
                if (editText == mTransferMoneyEditText) {
                    String numberString = mTransferMoneyEditText.getText();
                    // A lone "." becomes "0.00" directly.
                    if(TextUtils.equals(".", numberString)) {
                        mTransferMoneyEditText.setText("0.00");
                        return;
                    } else if(numberString.endsWith(".")) {
                        // A trailing dot is dropped first, so "12." becomes "12" and then "12.00".
                        numberString = numberString.substring(0, numberString.length()-1);
                    }
                    // Text that is not a number, such as an empty field, is left as it is.
                    if (StringUtils4.isNumber(numberString)) {
                        // "#0.00" always keeps one integer digit and two decimals: 5 becomes
                        // "5.00" and 0.5 becomes "0.50".
                        DecimalFormat df = new com.evtanix.lib.text.DecimalFormat("#0.00");
                        mTransferMoneyEditText.setText(df.format(Double.valueOf(numberString)));
                    }
                }
            }
        }
    }

    /**
     * Handles the keyboard's action key for the three inputs, guarded by the same double-click
     * check as onClick.
     */
    private void handleOnImeActionEvent(int actionId, View view) {
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        // Only action id -101 is handled; any other id is ignored.
        if (actionId == -101) {
            // From the bank password field, focus moves to the capital password field when that
            // row is visible. From every other field, including the amount field, the action
            // submits like the transfer button, but only when that button is clickable.
            if (view == mBankPwdEditText.getEditText() && mCapitalPwdRow.getVisibility() == View.VISIBLE) {
                mCapitalPwdEditText.requestFocus();
            } else {
                if (mTransferBtn.isClickable()) {
                    clickEvent(mTransferBtn);
                }
            }
        }
    }

    /**
     * Called at the start of clickEvent so that no input keeps focus when an action is dispatched.
     */
    private void clearEditFouce() {
        mBankPwdEditText.getEditText().clearFocus();
        mCapitalPwdEditText.getEditText().clearFocus();
        mTransferMoneyEditText.getEditText().clearFocus();
    }

    @Override
    public void hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    @Override
    public void initSoftKeyboard() {
        // An existing keyboard that still has all its listeners is kept, so repeated calls do not
        // register the fields twice.
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // Each input is registered with the custom keyboard together with the keyboard mode it
        // uses; the amount field uses a different mode from the two password fields.
        HexinCommonSoftKeyboard.EditState moneyEditState = new HexinCommonSoftKeyboard.EditState(
                mTransferMoneyEditText.getEditText(), 2);
        mSoftKeyboard.registerEditState(moneyEditState);
        HexinCommonSoftKeyboard.EditState bankPswState = new HexinCommonSoftKeyboard.EditState(
                mBankPwdEditText.getEditText(), 7);
        mSoftKeyboard.registerEditState(bankPswState);
        HexinCommonSoftKeyboard.EditState fundPswState = new HexinCommonSoftKeyboard.EditState(
                mCapitalPwdEditText.getEditText(), 7);
        mSoftKeyboard.registerEditState(fundPswState);

        // The listener remembers the scroll applied on show in scrollY, so the dismiss callback
        // undoes exactly that amount.
        SoftKeyboard.KeyboardVisibilityListener listener = new SoftKeyboard.KeyboardVisibilityListener() {
            public int scrollY = 0;

            @Override
            public void onKeyBoardShow(int keyboardHeight, View focusView) {
                scrollY = changeScrollViewHeightWhenKeyboardShow(focusView);
            }

            @Override
            public void onKeyBoardDismiss(int keyboardHeight, View focusView) {
                changeScrollHeightWhenKeyboardHide(scrollY);
            }
        };
        mSoftKeyboard.setKeyBoardStateListener(listener);
        // Every focus change is offered to all three handlers; each filters by view, so exactly
        // the matching field reacts.
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinFocusChange(View v, boolean hasFocus) {
                super.onHexinFocusChange(v, hasFocus);
                handleFocusChangeEvent(v, hasFocus, mTransferMoneyEditText);
                handleFocusChangeEvent(v, hasFocus, mBankPwdEditText);
                handleFocusChangeEvent(v, hasFocus, mCapitalPwdEditText);
            }

            @Override
            public void onHexinImeAction(int actionId, View v) {
                handleOnImeActionEvent(actionId, v);
            }
        };
        mSoftKeyboard.setHexinListener(hexinListener);
        // Attaches the keyboard to the current page.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        mTransferPresenter.onBackground();
    }

    /**
     * Maps a clicked view to a presenter operation code: 1 for the bank dropdown, 2 for transfer,
     * 13 for help and 16 for transfer-all. Any other view is ignored after focus is cleared.
     */
    private void clickEvent(View view) {
        clearEditFouce();
        //点击银行转下拉框
        if (view.getId() == R.id.layout_bank) {
            mTransferPresenter.onClick(view, 1, null);

        } else if (view == mTransferBtn) {
            //点击转出按钮
            Map<Integer, Object> map = new HashMap<Integer, Object>();
            // Key 1 carries the amount. Keys 2 and 3 carry the passwords and are added only when
            // their rows are visible, so hidden fields are left out of the map.
            map.put(1, mTransferMoneyEditText.getText().toString());
            if (mBankPwdRow.getVisibility() == View.VISIBLE) {
                map.put(2, mBankPwdEditText.getText().toString());
            }
            if (mCapitalPwdRow.getVisibility() == View.VISIBLE) {
                map.put(3, mCapitalPwdEditText.getText().toString());
            }
            mTransferPresenter.onClick(view, 2, map);

        } else if (view == mTransferHelpLayout) {
            mTransferPresenter.onClick(view, 13, null);
        } else if (view == mTransferAllMoneyBtn) {
            mTransferPresenter.onClick(view, 16, null);
        }

    }

    @Override
    public void showKeFuHelpDialog() {

    }

    @Override
    public void onClick(View view) {
        // Taps that come too quickly after a previous tap are dropped before any action runs.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        clickEvent(view);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views must be bound before the IME options below are set on them.
        initView();
        mTransferMoneyEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mBankPwdEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The capital password field is normally the last field, so its Done key is labelled with
        // the transfer string; the other two fields use Next.
        mCapitalPwdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mCapitalPwdEditText.setImeActionLabel(getResources().getString(R.string.stock2bank_transfer),
                EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        mTransferPresenter.onForeground();
        // The theme is reapplied on every foreground, so the colours follow a theme change made
        // while the page was hidden.
        initTheme();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        mTransferPresenter.onRemove();
        // Dropping the keyboard forces initSoftKeyboard to rebuild it the next time it is called.
        mSoftKeyboard = null;
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // A surrounding ScrollView gets the same background so that overscroll areas match the
        // page.
        if (getParent() instanceof ScrollView) {
            ((ScrollView) getParent()).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        }

        int wordsColor = ThemeManager.getColor(getContext(), R.color.jeton_tabbar_textColor);
        int statusColor = ThemeManager.getColor(getContext(), R.color.systemsetting_status_text);
        int rowColor = ThemeManager.getColor(getContext(), R.color.wt_yzzh_row_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.fenshi_pop_zijin_wanyuan_text);
        mBankSpinner.setBackgroundColor(rowColor);

        // The arrow is restored to match whether the bank popup is currently open.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mArrowImage.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_upward_transfer)));
        } else {
            mArrowImage.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_downward_transfer)));
        }

        mBankPwdEditText.setHintTextColor(hintColor);
        mBankPwdEditText.setTextColor(wordsColor);
        mCapitalPwdEditText.setHintTextColor(hintColor);
        mCapitalPwdEditText.setTextColor(wordsColor);
        mTransferMoneyEditText.setHintTextColor(hintColor);
        mTransferMoneyEditText.setTextColor(wordsColor);
        mTransferBtn.setTextColor(getResources().getColor(R.color.new_while));
        mBalanceTipTextView.setTextColor(wordsColor);
        // The button's colours depend on its clickable state, so that state decides its theme here
        // too.
        setTransferButtonTheme();

        TextView bankNameTip = findViewById(R.id.bank_name_tip);
        bankNameTip.setTextColor(wordsColor);
        TextView bankPasswordTip = findViewById(R.id.bank_password_tip);
        bankPasswordTip.setTextColor(wordsColor);
        TextView dealPasswordTip = findViewById(R.id.deal_password_tip);
        dealPasswordTip.setTextColor(wordsColor);
        TextView timeTip = findViewById(R.id.time_tip);
        timeTip.setTextColor(statusColor);
        // Re-sets the time tip with the bank2stock_time text highlighted in orange inside it.
        SpannableString highLightTime = HexinUtils.getSpannbleString(getContext(), timeTip.getText().toString(), getContext().getString(R.string.bank2stock_time), R.color.orange_FF801A);
        timeTip.setText(highLightTime);
        TextView transferTip = findViewById(R.id.transfer_tip);
        transferTip.setTextColor(ThemeManager.getColor(getContext(), R.color.orange_FF801A));

        int dividerColor = ThemeManager.getColor(getContext(), R.color.dzd_divider_color);
        findViewById(R.id.line_kezhuan).setBackgroundColor(dividerColor);
        findViewById(R.id.line_bank_password).setBackgroundColor(dividerColor);
        findViewById(R.id.bank_line).setBackgroundColor(dividerColor);

        mBankPwdRow.setBackgroundColor(rowColor);
        mCanTransferMoneyRow.setBackgroundColor(rowColor);
        mCapitalPwdRow.setBackgroundColor(rowColor);

        mBankNameTextView.setTextColor(wordsColor);
        mTransferAllMoneyBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_yzzz_chaxun_dialog_blue_color));
        mTransferHelpImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_help_icon));
        findViewById(R.id.space_view).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * Binds every view by id, attaches the text watchers and click listeners, and sets the initial
     * text. onFinishInflate must call this before any other method reads the fields.
     */
    private void initView() {
        mBankSpinner = findViewById(R.id.bank_row);
        mArrowImage = findViewById(R.id.icon_arrow);
        mBankPwdEditText = findViewById(R.id.bank_password);
        // The ids 11, 12 and 10 passed to the watchers are the business ids the presenter receives
        // in afterTextChanged for the bank password, capital password and amount.
        mBankPwdEditText.getEditText().addTextChangedListener(new MyTextWatcher(11));
        mCapitalPwdEditText = findViewById(R.id.deal_password);
        mCapitalPwdEditText.getEditText().addTextChangedListener(new MyTextWatcher(12));
        mTransferMoneyEditText = findViewById(R.id.transfer_money);
        mTransferMoneyEditText.getEditText().addTextChangedListener(
                new ZhuanZhangJinETextWatch(10));
        mCanTransferMoneyRow = findViewById(R.id.kezhuan_row);
        mBankPwdRow = findViewById(R.id.bank_password_row);
        mCapitalPwdRow = findViewById(R.id.deal_password_row);
        mBankNameTextView = findViewById(R.id.bank_name);
        mBalanceTipTextView = findViewById(R.id.balance_tip);
        DimenUtils.DimensionHelper.setTextSizeFromDimen(getContext(), mBalanceTipTextView, com.evtanix.lib.hxui.R.dimen.hxui_dp_24);

        findViewById(R.id.layout_bank).setOnClickListener(this);
        mTransferAllMoneyBtn = findViewById(R.id.tv_all_money);
        mTransferAllMoneyBtn.setOnClickListener(this);
        mTransferAllMoneyBtn.setText(R.string.stock2bank_all_transfer);
        mTransferHelpImage = findViewById(R.id.img_help);
        mTransferHelpLayout = findViewById(R.id.btn_help);
        mTransferHelpLayout.setOnClickListener(this);
        mTransferBtn = findViewById(R.id.button_transfer);
        mTransferBtn.setOnClickListener(this);
        // The transfer button starts disabled; the presenter enables it through
        // setTransferButtonClickable.
        mTransferBtn.setClickable(false);

        String timeStr = getContext().getString(R.string.bank2stock_time_str);
        String bank2StrTime = getContext().getString(R.string.bank2stock_time);
        ((TextView) findViewById(R.id.time_tip)).setText(String.format(timeStr, bank2StrTime));

        // A touch on the frame itself, not on a child, hides the keyboard. Returning false lets
        // the touch continue to normal handling.
        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (CommonTransferOutView.this == v) {
                    hideSoftKeyboard();
                }
                return false;
            }
        });
    }

    /**
     * 设置转出按钮颜色
     */
    private void setTransferButtonTheme() {
        // A clickable button gets the normal red style; a non-clickable one gets the disabled
        // style.
        if (mTransferBtn.isClickable()) {
            mTransferBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_wt_redbutton_normal_color));
            mTransferBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.global_wt_redbutton_textcolor_normal));
        } else {
            mTransferBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_wt_redbutton_disable_color));
            mTransferBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.global_wt_redbutton_textcolor_disabled));
        }
    }

    /**
     * Forwards every finished edit of a password field to the presenter under its business id,
     * without changing the text.
     */
    public class MyTextWatcher implements TextWatcher {

        public int mBusinessId;

        private MyTextWatcher(int businessId) {
            mBusinessId = businessId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The presenter receives the live Editable, not a copy of the text.
            mTransferPresenter.afterTextChanged(mBusinessId, s);
        }
    }

    /**
     * 转账金额监听TextWatcher
     *
     */
    public class ZhuanZhangJinETextWatch implements TextWatcher {
        /**
         * Text before the current edit, captured in beforeTextChanged and restored when an edit is
         * rejected.
         */
        public String beforeString = null;
        public int mBusinessId;

        private ZhuanZhangJinETextWatch(int businessId) {
            mBusinessId = businessId;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String result = s.toString();
            // A limit of -1 keeps trailing empty parts, so the part count is the number of dots
            // plus one: "1.2." gives 3 parts and is rejected, while "12." gives 2 and is allowed.
            int len = result.split("\\.", -1).length;
            if (len > 2) {
                mTransferMoneyEditText.setText(beforeString);
                Selection.setSelection(mTransferMoneyEditText.getEditText().getText(), beforeString.length());
                return;
            } else if (result.startsWith(".") && result.length() > 1) {
                mTransferMoneyEditText.setText("0" + result);
                Selection.setSelection(mTransferMoneyEditText.getEditText().getText(), mTransferMoneyEditText.getEditText().getText().length());
                return;
            } else if (!result.startsWith("0.") && result.startsWith("0") && result.length() > 1) {
                mTransferMoneyEditText.setText(result.substring(1, result.length()));
                Selection.setSelection(mTransferMoneyEditText.getEditText().getText(), mTransferMoneyEditText.getEditText().getText().length());
                return;
            } else if (result.length() > 1 && Double.parseDouble(result) > 999999999999999.0) {
                mTransferMoneyEditText.setText(beforeString);
                Selection.setSelection(mTransferMoneyEditText.getEditText().getText(), mTransferMoneyEditText.getEditText().getText().length());
                return;
            }
            // Only text that passed every check reaches the presenter, with business id 10.
            mTransferPresenter.afterTextChanged(mBusinessId, s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            beforeString = s.toString();
        }
    }

    /***
     * 更新弹框文字
     *
     */
    @Override
    public void setAlertDialogData(String title, String message, String okBtn, final String cancelBtn, final int businessId) {
        // An empty cancel label gives a single-button prompt; otherwise a two-button confirm
        // dialog is built with the message split into lines at each newline.
        if (TextUtils.isEmpty(cancelBtn)) {
            final HexinDialog tipDialog = TransferConfirmDialog.createPromptDialog(getContext(), title, message, okBtn);
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Every way of closing this dialog, including its own OK button, reports
                    // operation 17 to the presenter.
                    mTransferPresenter.onClick(null, 17, null);
                }
            });

            tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HexinUtils.isDoubleClick()) {
                        return;
                    }
                    tipDialog.dismiss();
                    //转账确认，清除密码
                    mCapitalPwdEditText.setText("");
                    mBankPwdEditText.setText("");
                    // The caller's businessId is sent with the OK view, so the presenter decides
                    // what the confirmation means.
                    mTransferPresenter.onClick(v, businessId, null);
                }
            });
            tipDialog.show();
        } else {
            final HexinDialog tipDialog = TransferConfirmDialog.createConfirmDialog(getContext(), title, message.split("\n"), cancelBtn, okBtn);
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mTransferPresenter.onClick(null, 17, null);
                }
            });

            tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (HexinUtils.isDoubleClick()) {
                        return;
                    }
                    tipDialog.dismiss();
                    // In the confirm dialog the passwords are left in place; only the prompt
                    // variant clears them.
                    mTransferPresenter.onClick(v, businessId, null);
                }
            });
            tipDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only dismisses, so the presenter sees operation 17 and no businessId.
                    tipDialog.dismiss();
                }
            });
            tipDialog.show();
        }
    }

    @Override
    public void setTransferButtonClickable(boolean clickable) {
        mTransferBtn.setClickable(clickable);
        setTransferButtonTheme();
    }

    @Override
    public void setViewVisibility(Map<Integer, Boolean> map) {
        if (map == null) {
            return;
        }
        for (Integer key : map.keySet()) {
            // Each key's Boolean chooses between VISIBLE and GONE. Keys 1, 6, 2, 3 and 9 toggle
            // rows, key 12 toggles the transfer tip, and key 13 chooses the tip's text instead.
            // Other keys are ignored.
            int visiable = map.get(key) ? View.VISIBLE : View.GONE;
            switch (key) {
                case 1:
                    mBankSpinner.setVisibility(visiable);
                    break;
                case 6:
                    mCanTransferMoneyRow.setVisibility(visiable);
                    break;
                case 2:
                    mBankPwdRow.setVisibility(visiable);
                    break;
                case 3:
                    mCapitalPwdRow.setVisibility(visiable);
                    // With the capital row hidden, the bank password becomes the last input, so
                    // its action key is switched to Done with the transfer label.
                    if (visiable != View.VISIBLE) {
                        mBankPwdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        mBankPwdEditText.setImeActionLabel(getResources().getString(R.string.stock2bank_transfer),
                                EditorInfo.IME_ACTION_DONE);
                    }
                    break;
                case 9:
                    mTransferHelpLayout.setVisibility(visiable);
                    break;
                case 13:
                    TextView transferTip = findViewById(R.id.transfer_tip);
                    // Key 13 does not change visibility; true selects the "already all available
                    // amount" message and false the "exceeds available amount" message.
                    transferTip.setText(map.get(key) ? "已是全部可转金额" : "超过可转金额上限");
                    break;
                case 12:
                    findViewById(R.id.transfer_tip).setVisibility(visiable);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setViewData(Map<Integer, String> map) {
        if (map == null) {
            return;
        }
        for (Integer key : map.keySet()) {
            // Key 1 sets the bank name and the currency sign, keys 2 and 3 fill the passwords, key
            // 8 fills the amount, and key 6 resets the amount to show the available balance.
            String value = map.get(key);
            switch (key) {
                case 1:
                    mBankNameTextView.setText(value);
                    mBalanceTipTextView.setText(updateMoneySign(value));
                    break;
                case 2:
                    mBankPwdEditText.setText(value);
                    break;
                case 3:
                    mCapitalPwdEditText.setText(value);
                    break;
                case 8:
                    ClearableEditText editText = mTransferMoneyEditText;
                    // The field's animator flag is turned on only around this programmatic fill
                    // and turned off right after it.
                    editText.setRunAnimator(true);
                    try {
                        DecimalFormat df = new com.evtanix.lib.text.DecimalFormat("#0.00");
                        // A numeric value is shown with two decimals, so "1234.5" becomes
                        // "1234.50"; a non-numeric value is shown as received.
                        editText.setText(df.format(Double.valueOf(value)));
                    } catch (NumberFormatException e) {
                        // value 不是数字
                        editText.setText(value);
                    }
                    editText.setRunAnimator(false);
                    // The cursor is moved to the end only when the field has a selection; -1 means
                    // it has none.
                    if (editText.getEditText().getSelectionStart() != -1) {
                        Selection.setSelection(editText.getEditText().getText(), editText.getEditText().getText().length());
                    }
                    break;
                case 6:
                    // The amount is cleared so the hint showing the available balance is visible,
                    // and the transfer-all button is shown together with it.
                    mTransferMoneyEditText.getEditText().setText(null);
                    mTransferMoneyEditText.getEditText().setHint(String.format(getResources().getString(R.string.kezhuanchu_format), value));
                    mTransferAllMoneyBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    //返回货币符号
    private String updateMoneySign(String value) {
        // A name containing 美元 yields "$", one containing 港币 yields "HK$", and any other name
        // yields "￥"; 美元 is checked first.
        String sign = "";
        if (value.contains("美元")) {
            sign = "$";
        } else if (value.contains("港币")) {
            sign = "HK$";
        } else {
            sign = "￥";
        }
        return sign;
    }


    @Override
    public void setBanksPopwindowData(String[] banknames) {
        // The popup, its list and its listeners are built only once; later calls just show it
        // again.
        if (mPopupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_popwindow_bank_list, null);

            final ListView listView = view.findViewById(com.weldera.R.id.list_view);
            final BankListAdapter adapter = new BankListAdapter(banknames);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((BankListAdapter) listView.getAdapter()).mDefaultSelectPosition = position;
                    ListView listView = (ListView) parent;
                    String itemName = String.valueOf(listView.getAdapter().getItem(position));
                    // The chosen bank name updates both the label and the currency sign, just as
                    // setViewData key 1 does.
                    mBalanceTipTextView.setText(updateMoneySign(itemName));
                    mBankNameTextView.setText(itemName);
                    mPopupWindow.dismiss();
                    Map<Integer, Object> map = new HashMap<Integer, Object>();
                    map.put(4, position);
                    // Operation 8 passes the chosen index under key 4, so the presenter must map
                    // the index back to the bank list it supplied.
                    mTransferPresenter.onClick(view, 8, map);

                }
            });

            // A tap on the popup's root view outside the list closes the popup without changing
            // the selection.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPopupWindow.dismiss();
                }
            });


            mPopupWindow = new PopupWindow(view) {
                @Override
                public void showAsDropDown(View anchor, int xoff, int yoff) {
                    // On API 24 and above, the height is set to the space between the bottom of
                    // the anchor's visible rect and the window bottom. This assumes the anchor's
                    // context is an Activity.
                    if (Build.VERSION.SDK_INT >= 24) {
                        Rect visibleFrame = new Rect();
                        anchor.getGlobalVisibleRect(visibleFrame);

                        Rect windowFrame = new Rect();
                        ((Activity) anchor.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrame);

                        // The popup's height becomes the space from the anchor's visible bottom
                        // down to the bottom of the visible window.
                        this.setHeight(windowFrame.bottom - visibleFrame.bottom);
                    }
                    super.showAsDropDown(anchor, xoff, yoff);
                }
            };

            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // WRAP_CONTENT is the height used below API 24; from API 24 showAsDropDown replaces it
            // on each show.
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.headline_news_state_tag_back_color));
            // Outside-touchable together with focusable lets a tap outside or the back key close
            // the popup.
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The arrow turns back to the downward icon however the popup is closed.
                    mArrowImage.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_downward_transfer)));
                }
            });
        }
        // The popup is shown on every call and the arrow is switched to the upward icon.
        mPopupWindow.showAsDropDown(mBankSpinner, 0, 0);
        mArrowImage.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_upward_transfer)));
    }

    /**
     * Lists the bank names supplied on the popup's first creation and marks the selected one with
     * a check mark and a highlight colour.
     */
    public class BankListAdapter extends BaseAdapter {
        public String[] mBankNames;

        /**
         * Starts at 0, so the first bank is shown as selected until the user picks another.
         */
        public int mDefaultSelectPosition = 0;

        private BankListAdapter(String[] banknames) {
            mBankNames = banknames;
        }

        @Override
        public int getCount() {
            // A null array gives an empty list instead of failing.
            return mBankNames == null ? 0 : mBankNames.length;
        }

        @Override
        public String getItem(int position) {
            return mBankNames[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so selection is tracked only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Background and divider colours are applied only when a row is first inflated;
            // recycled rows keep the theme they were created with.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_transfer_bank, parent, false);
                convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_item_list_transfer_bank));
                convertView.findViewById(R.id.line_top).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
                convertView.findViewById(R.id.line_bottom).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));

            }
            TextView textView = convertView.findViewById(R.id.tv_bank_name);
            textView.setText(getItem(position));
            ImageView imageView = convertView.findViewById(R.id.bank_select_img);
            imageView.setImageResource(R.drawable.checked_mark);
            // Only the row at mDefaultSelectPosition shows the check mark; the other rows keep its
            // space but hide it with INVISIBLE.
            if (position == mDefaultSelectPosition) {
                imageView.setVisibility(View.VISIBLE);
                textView.setTextColor(ThemeManager.getColor(getContext(), R.color.jiao_collection_item_value_text_color));
            } else {
                imageView.setVisibility(View.INVISIBLE);
                textView.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_yzzz_chaxun_drls_text_color));
            }
            return convertView;
        }
    }
}
