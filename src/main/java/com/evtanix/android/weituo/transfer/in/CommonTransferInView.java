/*
 * Drives the form for moving money from a bank into a securities account. The view binds the bank
 * row, the amount field and two password fields, and sends text changes, clicks and lifecycle
 * events to a TransferPresenter that the subclass supplies. The presenter answers through
 * callbacks that set field values, row visibility, transfer-button state, prompt dialogs, the bank
 * list popup and the balance query dialog. A custom soft keyboard serves all three edit fields:
 * the view scrolls up by a computed offset when the keyboard shows and back by the same offset
 * when it hides. Amount input is normalized on every keystroke and reformatted to two decimals
 * when the field loses focus.
 */
package com.evtanix.android.weituo.transfer.in;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.TransferInBankBalanceDialog;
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
import java.util.Set;

import unnamed.TransferPresenter;
import unnamed.DataReceiver;
import unnamed.TransferView;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.StatusBarUtils;

/**
 * 银证转账转入
 */
public abstract class CommonTransferInView extends WeiTuoActionbarFrame implements TransferView, DataReceiver, View.OnClickListener {
    /**
     * 银行列表
     */
    public RelativeLayout mBankSpinner;

    /**
     * popwindow
     */
    public PopupWindow mPopupWindow;

    /**
     * popwindow幕后下拉图标
     */
    public ImageView mArrowImage;

    /**
     * 银行Pwd实际编辑框
     */
    public ClearableEditText mBankPwdEditText;

    /**
     * capital Pwd实际编辑框
     */
    public ClearableEditText mCapitalPwdEditText;

    /**
     * 转入资金实际编辑框
     */
    public ClearableEditText mTransferMoneyEditText;

    /**
     * 转入按钮
     */
    public TextView mTransferBtn;

    /**
     * 可转资金查询
     */
    public TextView mQueryCanTransferMoneyView;

    /**
     * 全部金额
     */
    public TextView mTransferAllMoneyBtn;

    /**
     * 软键盘
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * 金额所在行
     */
    public View mTransferMoneyRow;
    /**
     * 可转行
     */
    public View mCanTransferMoneyRow;
    /**
     * 银行密码所在行
     */
    public View mBankPwdRow;
    /**
     * 资金密码所在行
     */
    public View mCapitalPwdRow;
    /**
     * 银行内余额view
     */
    public TextView mBankMoneyView;

    /**
     * 银行名称textview
     */
    public TextView mBankNameTextView;

    /**
     * 查询弹框
     */
    public TransferInBankBalanceDialog banlanceDialog;

    /**
     * Created once in the constructor. Every user action, text change and lifecycle event in this
     * view is routed to it, always with an integer business id that the presenter interprets.
     */
    public TransferPresenter mTransferPresenter;

    public CommonTransferInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs inside the constructor, before onFinishInflate binds any views and before the
        // subclass's own field initializers run. A subclass implementation therefore must not
        // touch view fields or its own instance fields.
        mTransferPresenter = getTransferInPresenter();
    }

    /**
     * Subclass hook that supplies the presenter. It is called exactly once, from the constructor.
     */
    public abstract TransferPresenter getTransferInPresenter();

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = super.getTitleStruct();

        return titleStruct;
    }

    @Override
    public void initSoftKeyboard() {
        // An existing keyboard is reused only when all of its listeners are already attached.
        // onRemove nulls the field, so the next call here builds and registers a fresh keyboard.
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // Registers all three edit fields with the same keyboard. The amount field gets a
        // different EditState argument from the two password fields.
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mTransferMoneyEditText.getEditText(), 2);
        mSoftKeyboard.registerEditState(editState);

        editState = new HexinCommonSoftKeyboard.EditState(mBankPwdEditText.getEditText(), 7);
        mSoftKeyboard.registerEditState(editState);

        editState = new HexinCommonSoftKeyboard.EditState(mCapitalPwdEditText.getEditText(), 7);
        mSoftKeyboard.registerEditState(editState);

        SoftKeyboard.KeyboardVisibilityListener visibilityListener = new SoftKeyboard.KeyboardVisibilityListener() {
            // Holds the offset applied on show, so that dismiss scrolls back by exactly that
            // amount. A second show before a dismiss overwrites it.
            private int scrollY = 0;

            @Override
            public void onKeyBoardShow(int editId, View view) {
                scrollY = changeScrollViewHeightWhenKeyboardShow(view);
            }

            @Override
            public void onKeyBoardDismiss(int editId, View view) {
                changeScrollHeightWhenKeyboardHide(scrollY);
            }
        };

        mSoftKeyboard.setKeyBoardStateListener(visibilityListener);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinKeyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinFocusChange(View v, boolean hasFocus) {
                // The super call runs first. Each handleFocusChangeEvent call compares v with its
                // own field, so only the field that changed focus reacts.
                super.onHexinFocusChange(v, hasFocus);
                handleFocusChangeEvent(v, hasFocus, mTransferMoneyEditText);
                handleFocusChangeEvent(v, hasFocus, mBankPwdEditText);
                handleFocusChangeEvent(v, hasFocus, mCapitalPwdEditText);
            }

            @Override
            public void onHexinImeAction(int actionId, View view) {
                handleOnImeActionEvent(actionId, view);
            }
        };
        mSoftKeyboard.setHexinListener(hexinKeyboardListener);
        // Attaches the keyboard to the current page through the middleware. This is done only
        // after both listeners are set.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * Debounced with the shared double-click guard, and only action id -101 is handled. From the
     * bank password, that action moves focus to the capital password when that row is visible. In
     * every other case it submits, but only if the transfer button is currently clickable, so the
     * keyboard cannot bypass a disabled button.
     */
    private void handleOnImeActionEvent(int actionId, View view) {
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        if (actionId == -101) {
            if (view == mBankPwdEditText.getEditText() && (mCapitalPwdRow.getVisibility() == View.VISIBLE)) {
                mCapitalPwdEditText.requestFocus();
            } else {
                if (mTransferBtn.isClickable()) {
                    clickEvent(mTransferBtn);
                }
            }
        }
    }

    /**
     * Shows the clear icon only while the field is focused and has text; otherwise hides it. For
     * the amount field, the hide path also normalizes the value: "." becomes "0.00", and a
     * trailing dot is dropped before formatting. For example, "12." becomes "12" and then "12.00",
     * and "3.5" becomes "3.50". Non-numeric text is left unchanged.
     */
    private void handleFocusChangeEvent(View v, boolean hasFocus, ClearableEditText clearableEditText) {
        if (v == clearableEditText.getEditText()) {
            if (!hasFocus || TextUtils.isEmpty(clearableEditText.getText())) {
                clearableEditText.setDeleteViewVisible(View.GONE);
                //监听焦点变化
                if (clearableEditText == mTransferMoneyEditText) {
                    String moneyInput = mTransferMoneyEditText.getText();
                    if (TextUtils.equals(".", moneyInput)) {
                        mTransferMoneyEditText.setText("0.00");
                        return;
                    }
                    if (moneyInput.endsWith(".")) {
                        moneyInput = moneyInput.substring(0, moneyInput.length() - 1);
                    }
                    if (StringUtils4.isNumber(moneyInput)) {
                        // The pattern keeps at least one integer digit and exactly two decimals.
                        // For example, 0.5 is shown as "0.50" and 100 as "100.00".
                        DecimalFormat decimalFormat = new com.evtanix.lib.text.DecimalFormat("#0.00");
                        mTransferMoneyEditText.setText(decimalFormat.format(Double.valueOf(moneyInput)));
                    }
                }
            } else {
                clearableEditText.setDeleteViewVisible(View.VISIBLE);
            }
        }
    }

    /**
     * Scrolls only when the focused view is one of the three registered fields; for anything else
     * it returns 0, so the later dismiss scroll is a no-op. The returned dy is what the keyboard
     * listener stores and reverses.
     */
    private int changeScrollViewHeightWhenKeyboardShow(View view) {
        int dy = 0;
        boolean isBankPwd = view == mBankPwdEditText.getEditText();
        boolean isTransferMoney = view == mTransferMoneyEditText.getEditText();
        boolean isCapitalPwd = view == mCapitalPwdEditText.getEditText();
        if (isBankPwd || isTransferMoney || isCapitalPwd) {
            dy = getTransferEditLayoutTopPixel(view.getId());
            scrollBy(getLeft(), dy);
        }
        return dy;
    }

    private void changeScrollHeightWhenKeyboardHide(int dy) {
        scrollBy(getLeft(), -dy);
    }

    /**
     * Computes how far to scroll. The upper bound is the field's top minus the title bar (plus 5
     * px), the status bar and the navigation bar. The needed amount is four key heights plus 10,
     * minus the space left between the transfer button's bottom and the visible frame's bottom.
     * The smaller of the two is used, and the needed amount is clamped at 0.
     */
    private int getTransferEditLayoutTopPixel(int editViewId) {
        int totalDistance = 0;
        View editView = findViewById(editViewId);
        Rect r = new Rect();
        editView.getGlobalVisibleRect(r);
        // A field that is scrolled above the screen top gives no offset at all.
        if (r.top < 0) {// 当前控件在屏幕上不支持显示，不支持挤占
            return 0;
        }
        int titleBarHeight = getContext().getResources().getDimensionPixelSize(
                com.weldera.R.dimen.titlebar_height) + 5;
        int navBarHeight = getContext().getResources()
                .getDimensionPixelSize(R.dimen.frame_navibar_height);
        Rect visibleFrame = new Rect();
        if (MiddlewareProxy.getUiManager() != null) {
            Activity activity = MiddlewareProxy.getUiManager().getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            }
        }
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(HexinApplication.getHxApplication(), MiddlewareProxy.getCurrentActivity());
        // Example: with r.top 900, title bar 100+5, status bar 60 and navigation bar 120,
        // totalDistance is 615.
        totalDistance = r.top - titleBarHeight - statusBarHeight - navBarHeight;
        Rect bR = new Rect();
        mTransferBtn.getGlobalVisibleRect(bR);
        // Continuing the example: a button bottom of 1500 and a frame bottom of 1700 leave 200 px.
        // With a key height of 100, keyboardDistance is 400+10-200 = 210, which is below 615, so
        // 210 is returned. If 500 px were left, the result would be -90, which clamps to 0.
        final int residueDistance = visibleFrame.bottom - bR.bottom;
        final int maxKeyboardHeight = getResources().getDimensionPixelSize(R.dimen.key_height) * 4;
        int keyboardDistance = maxKeyboardHeight + 10 - residueDistance;
        if (keyboardDistance < totalDistance) {
            totalDistance = (keyboardDistance <= 0 ? 0 : keyboardDistance);
        }
        return totalDistance;
    }

    /**
     * A y of 0 centers the dialog. Any other y anchors it to the bottom, and because gravity is
     * BOTTOM, y lifts it that many pixels above the bottom edge.
     */
    private void adjustQueryBankBalanceDialogPosition(Window window, int y) {
        if (y == 0) {
            window.setGravity(Gravity.CENTER);
        } else {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.y = y;
        window.setAttributes(layoutParams);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView must run first, because the IME options below act on the fields it binds.
        initView();

        mTransferMoneyEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mBankPwdEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The capital password is the last field, so it gets DONE with the transfer label.
        // setViewVisibility moves that role to the bank password when the capital row is hidden.
        mCapitalPwdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mCapitalPwdEditText.setImeActionLabel(getResources().getString(R.string
                .stock2bank_transfer), EditorInfo.IME_ACTION_DONE);


    }

    @Override
    public void onForeground() {
        super.onForeground();
        // The presenter is told first, then colors and icons are reapplied so they follow the
        // current theme.
        mTransferPresenter.onForeground();
        initTheme();
    }

    /**
     * Clears focus from all three fields so that focus-loss handling, including amount formatting,
     * has a chance to run. clickEvent calls this before reading any field.
     */
    private void clearEditFouce() {
        mBankPwdEditText.getEditText().clearFocus();
        mCapitalPwdEditText.getEditText().clearFocus();
        mTransferMoneyEditText.getEditText().clearFocus();
    }

    /**
     * 页面切换界面不可见的时候处理数据
     */
    @Override
    public void onBackground() {
        super.onBackground();
        // Forwards the background transition to the presenter.
        mTransferPresenter.onBackground();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // The presenter is told first, then the keyboard reference is dropped so initSoftKeyboard
        // rebuilds it next time.
        mTransferPresenter.onRemove();
        mSoftKeyboard = null;
    }

    /**
     * Binds child views and attaches watchers and click listeners. The watcher ids are 11 for the
     * bank password, 12 for the capital password and 10 for the amount; each is handed to the
     * presenter with every text change.
     */
    private void initView() {
        mBankSpinner = (RelativeLayout) findViewById(R.id.bank_row);
        mArrowImage = (ImageView) findViewById(R.id.icon_arrow);
        mBankPwdEditText = (ClearableEditText) findViewById(R.id.bank_password);

        mBankPwdEditText.getEditText().addTextChangedListener(new MyTextWatcher(11));
        mCapitalPwdEditText = (ClearableEditText) findViewById(R.id.deal_password);
        mCapitalPwdEditText.getEditText().addTextChangedListener(new MyTextWatcher(12));
        mTransferMoneyEditText = (ClearableEditText) findViewById(R.id.transfer_money);
        mTransferMoneyEditText.getEditText().addTextChangedListener(new ZhuanZhangJinETextWatch(10));
        mTransferMoneyRow = findViewById(R.id.jine_row);
        mCanTransferMoneyRow = findViewById(R.id.kezhuan_row);
        mBankPwdRow = findViewById(R.id.bank_password_row);
        mCapitalPwdRow = findViewById(R.id.deal_password_row);
        mQueryCanTransferMoneyView = (TextView) findViewById(R.id.textview_temp_tip);
        mQueryCanTransferMoneyView.setOnClickListener(this);

        mBankMoneyView = (TextView) findViewById(R.id.bank_money_view);
        mBankNameTextView = (TextView) findViewById(R.id.bank_name);

        findViewById(R.id.layout_bank).setOnClickListener(this);

        //全部金额
        mTransferAllMoneyBtn = (TextView) findViewById(R.id.tv_all_money);
        // The "all money" button starts hidden; setViewVisibility key 10 can reveal it.
        mTransferAllMoneyBtn.setVisibility(GONE);
        mTransferAllMoneyBtn.setOnClickListener(this);
        mTransferAllMoneyBtn.setText(R.string.bank2stock_all_money);
        mTransferBtn = (TextView) findViewById(R.id.button_transfer);
        mTransferBtn.setText(R.string.bank2stock_zhuanru_str);

        mTransferBtn.setOnClickListener(this);
        // The transfer button starts disabled, and only setTransferButtonClickable enables it.
        // handleOnImeActionEvent checks the same flag before submitting.
        mTransferBtn.setClickable(false);

        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard only when the touch lands on this view itself, not on a
                // child. Returning false lets the touch continue normally.
                if (CommonTransferInView.this == v) {
                    hideSoftKeyboard();
                }
                return false;
            }
        });

        TextView kezhuanTV = (TextView) findViewById(R.id.balance_tip);
        kezhuanTV.setText(R.string.bank2stock_kezhuan_name);

        String time = getContext().getString(R.string.bank2stock_time_str);
        String showTime = getContext().getString(R.string.bank2stock_time);
        TextView timeTV = (TextView) findViewById(R.id.time_tip);
        // Inserts the showTime string into the format string. initTheme later re-styles this same
        // label.
        timeTV.setText(String.format(time, showTime));
    }

    /**
     * 输入金额的监听
     */
    public class ZhuanZhangJinETextWatch implements TextWatcher {
        /**
         * Business id forwarded to the presenter with accepted input; for the amount field it is
         * 10.
         */
        public int mBusinessId;
        /**
         * Text as it was before each edit, used to revert edits that this watcher rejects.
         */
        public String beforeString = null;

        private ZhuanZhangJinETextWatch(int businessId) {
            mBusinessId = businessId;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            beforeString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        /**
         * Checks run in order, and only text that passes all of them reaches the presenter. A
         * second dot is reverted: "1.2." becomes "1.2.." and splits into three parts, so the text
         * goes back to "1.2.". A leading dot gets a zero prefix, so ".5" becomes "0.5". A leading
         * zero that is not followed by a dot is dropped, so "07" becomes "7". A value above
         * 999999999999999 is reverted. Each rewrite puts the cursor at the end.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String afterString = s.toString();
            // 小数点多于一个时恢复原输入
            String[] s1 = afterString.split("\\.", -1);
            if (s1.length > 2) {
                mTransferMoneyEditText.setText(beforeString);
                Selection.setSelection(mTransferMoneyEditText.getEditText().getText(), beforeString.length());
            } else if (afterString.startsWith(".") && afterString.length() > 1) {
                mTransferMoneyEditText.setText("0" + afterString);
                Selection.setSelection(mTransferMoneyEditText.getEditText().getText(), mTransferMoneyEditText.getEditText().getText().length());

            } else if (!afterString.startsWith("0.") && afterString.startsWith("0") && afterString.length() > 1) {
                mTransferMoneyEditText.setText(afterString.substring(1, afterString.length()));
                Selection.setSelection(mTransferMoneyEditText.getEditText().getText(), mTransferMoneyEditText.getEditText().getText().length());
            } else if (afterString.length() > 1 && Double.parseDouble(afterString) > 999999999999999.0) {
                mTransferMoneyEditText.setText(beforeString);
                Selection.setSelection(mTransferMoneyEditText.getEditText().getText(), mTransferMoneyEditText.getEditText().getText().length());
            } else {
                mTransferPresenter.afterTextChanged(mBusinessId, s);
            }
        }

    }

    /**
     * 处理编辑框内容的监听
     */
    public class MyTextWatcher implements TextWatcher {
        /**
         * Business id passed with every change: 11 for the bank password, 12 for the capital
         * password.
         */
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
            // Sends each change, unfiltered, to the presenter, which may then enable or disable
            // the transfer button.
            mTransferPresenter.afterTextChanged(mBusinessId, s);
        }
    }

    @Override
    public void request() {
        // Delegates the data request to the presenter.
        mTransferPresenter.request();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg1) {
        // Hands the page's runtime parameter to the presenter unchanged.
        mTransferPresenter.parseRuntimeParam(arg1);
    }

    @Override
    public void receive(StuffBaseStruct arg0) {

    }

    /**
     * 点击事件
     *
     * @param view
     */
    private void clickEvent(View view) {
        // Focus is cleared first so that field handling finishes before the values are read.
        // Clicks dispatch to presenter ids 1 (bank row), 2 (transfer), 6 (balance query) and 16
        // (all money).
        clearEditFouce();
        if (view.getId() == R.id.layout_bank) {//银行列表
            mTransferPresenter.onClick(view, 1, null);
        } else if (view == mTransferBtn) {
            // Only visible rows contribute values, under key 1 for the amount, 2 for the bank
            // password and 3 for the capital password. A hidden row's key is absent from the map,
            // not mapped to an empty string.
            Map<Integer, Object> params = new HashMap<Integer, Object>();

            if (mTransferMoneyRow.getVisibility() == View.VISIBLE) {
                params.put(1, mTransferMoneyEditText.getText().toString());
            }

            if (mBankPwdRow.getVisibility() == View.VISIBLE) {
                params.put(2, mBankPwdEditText.getText().toString());
            }
            if (mCapitalPwdRow.getVisibility() == View.VISIBLE) {
                params.put(3, mCapitalPwdEditText.getText().toString());
            }
            mTransferPresenter.onClick(view, 2, params);
        } else if (view == mQueryCanTransferMoneyView) {
            mTransferPresenter.onClick(view, 6, null);
        } else if (view == mTransferAllMoneyBtn) {
            mTransferPresenter.onClick(view, 16, null);

        }
    }

    @Override
    public void onClick(View view) {
        // Every click in this view passes through the shared double-click guard before it is
        // dispatched.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        clickEvent(view);
    }

    @Override
    public void setBanksPopwindowData(String[] bankNames) {
        // The popup and its adapter are built only on the first call. Later calls just show it
        // again, and the list keeps the names passed the first time.
        if (mPopupWindow == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_popwindow_bank_list, null);

            final ListView listView = (ListView) contentView.findViewById(com.weldera.R.id.list_view);
            listView.setAdapter(new BankListAdapter(bankNames));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (HexinUtils.isDoubleClick()) {
                        return;
                    }
                    ((BankListAdapter) listView.getAdapter()).mDefaultSelectPosition = position;
                    mBankNameTextView.setText(((ListView) parent).getAdapter().getItem(position) + "");
                    mPopupWindow.dismiss();
                    Map<Integer, Object> params = new HashMap<Integer, Object>();
                    // The chosen index goes to the presenter under key 4 with business id 8, after
                    // the name label is updated and the popup is closed.
                    params.put(4, position);
                    mTransferPresenter.onClick(view, 8, params);
                }
            });
            // Taps on the popup's content outside the list rows close it.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mPopupWindow.dismiss();
                }
            });

            mPopupWindow = new PopupWindow(contentView) {
                @Override
                public void showAsDropDown(View anchor, int xoff, int yoff) {
                    // On API 24 and above, the height is set to the space between the bottom of
                    // the anchor's visible rect and the window bottom before showing, in place of
                    // the WRAP_CONTENT set below.
                    if (Build.VERSION.SDK_INT >= 24) {
                        Rect visibleFrame = new Rect();
                        anchor.getGlobalVisibleRect(visibleFrame);
                        Rect decorViewFrame = new Rect();
                        // Casting the context to Activity requires the anchor to live in an
                        // activity context. For example, an anchor bottom of 400 and a frame
                        // bottom of 1800 give a height of 1400.
                        Window window = ((Activity) anchor.getContext()).getWindow();
                        window.getDecorView().getWindowVisibleDisplayFrame(decorViewFrame);
                        int height = decorViewFrame.bottom - visibleFrame.bottom;
                        setHeight(height);
                    }
                    super.showAsDropDown(anchor, xoff, yoff);
                }
            };
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            // A background plus outside-touchable and focusable settings let taps outside the
            // popup, or the back key, dismiss it.
            mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.headline_news_state_tag_back_color));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Puts the arrow back to pointing down whenever the popup closes, by any
                    // route.
                    mArrowImage.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(),
                            R.drawable.icon_downward_transfer)));
                }
            });
        }
        mPopupWindow.showAsDropDown(mBankSpinner, 0, 0);
        // The arrow points up while the list is open; initTheme reads isShowing to pick the same
        // icon.
        mArrowImage.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(),
                R.drawable.icon_upward_transfer)));
    }

    /**
     * 银行名列表适配器
     */
    public class BankListAdapter extends BaseAdapter {
        /**
         * Names shown in the list. A null array makes the list empty.
         */
        public String[] mBankNames;
        /**
         * Index of the checked row. It starts at 0, so the first bank is checked until the user
         * picks another.
         */
        public int mDefaultSelectPosition = 0;

        private BankListAdapter(String[] bankNames) {
            mBankNames = bankNames;
        }

        @Override
        public int getCount() {
            return mBankNames == null ? 0 : mBankNames.length;
        }

        @Override
        public String getItem(int position) {
            return mBankNames[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycled rows keep the background and divider colors set when they were inflated; only
         * the name, check mark and text color are refreshed on each call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_transfer_bank, parent, false);
                convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_item_list_transfer_bank));
                convertView.findViewById(R.id.line_top).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
                convertView.findViewById(R.id.line_bottom).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_bank_name);
            textView.setText(getItem(position));

            ImageView imageView = (ImageView) convertView.findViewById(R.id.bank_select_img);
            imageView.setImageResource(R.drawable.checked_mark);
            if (position == mDefaultSelectPosition) {
                imageView.setVisibility(View.VISIBLE);
                textView.setTextColor(ThemeManager.getColor(getContext(), R.color.jiao_collection_item_value_text_color));
            } else {
                // INVISIBLE rather than GONE keeps the check-mark space, so the names stay
                // aligned.
                imageView.setVisibility(View.INVISIBLE);
                textView.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_yzzz_chaxun_drls_text_color));
            }
            return convertView;
        }

    }


    @Override
    public void setTransferButtonClickable(boolean clickable) {
        // The button is always restyled immediately to match its new clickable state.
        mTransferBtn.setClickable(clickable);
        setTransferButtonTheme();
    }

    @Override
    public void setViewData(Map<Integer, String> data) {
        if (data == null) {
            return;
        }
        Set<Integer> keys = data.keySet();

        for (Integer key : keys) {
            String value = data.get(key);
            switch (key) {
                case 1:
                    mBankNameTextView.setText(value);
                    break;
                case 2:
                    mBankPwdEditText.setText(value);
                    break;
                case 3:
                    mCapitalPwdEditText.setText(value);
                    break;
                case 6:
                    // Showing a balance hides the query link, because the two are shown
                    // alternately.
                    setQueryBalanceVisible(false);
                    mBankMoneyView.setText(value);
                    break;
                case 8:
                    mTransferMoneyEditText.setText(value);
                break;
            }
        }
    }

    @Override
    public void setViewVisibility(Map<Integer, Boolean> data) {
        if (data == null) {
            return;
        }
        Set<Integer> keys = data.keySet();

        for (Integer key : keys) {

            int visiable = (data.get(key).booleanValue() ? View.VISIBLE : View.GONE);
            switch (key) {
                case 1://银行
                    mBankSpinner.setVisibility(visiable);
                    break;
                case 2://银行密码行
                    mBankPwdRow.setVisibility(visiable);
                    break;
                case 3://资金密码行
                    mCapitalPwdRow.setVisibility(visiable);
                    // With the capital row hidden, the bank password becomes the last field, so it
                    // takes the DONE action and the transfer label.
                    if (visiable != View.VISIBLE) {
                        mBankPwdEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        mBankPwdEditText.setImeActionLabel(getResources().getString(R.string
                                .stock2bank_transfer), EditorInfo.IME_ACTION_DONE);
                    }
                    break;
                case 6://可转金额行
                    mCanTransferMoneyRow.setVisibility(visiable);
                    break;

                case 10://全部金额
                    mTransferAllMoneyBtn.setVisibility(visiable);
                    break;
                case 11:
                    setQueryBalanceVisible(data.get(key).booleanValue());
                    break;
            }
        }
    }

    /**
     * Keeps exactly one of the query link and the balance text visible.
     */
    private void setQueryBalanceVisible(boolean isVisible) {
        if (isVisible) {
            mQueryCanTransferMoneyView.setVisibility(View.VISIBLE);
            mBankMoneyView.setVisibility(View.GONE);
        } else {
            mQueryCanTransferMoneyView.setVisibility(View.GONE);
            mBankMoneyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAlertDialogData(String title, final String dialogMsg, String okMsg, String cancelmsg, final int posBusinessId, final int negaBusinessId) {
        if (TextUtils.isEmpty(cancelmsg)) {
            final Dialog tipDialog = TransferConfirmDialog.createPromptDialog(getContext(), title, dialogMsg, okMsg);
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mTransferPresenter.onClick(null, 17, null);
                }
            });
            tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (HexinUtils.isDoubleClick()) {
                        return;
                    }
                    mTransferPresenter.onClick(view, posBusinessId, null);
                    tipDialog.dismiss();
                }
            });
            tipDialog.show();
        } else {
            String[] msgs = dialogMsg.split("\n");
            final Dialog tipDialog = TransferConfirmDialog.createConfirmDialog(getContext(), title, msgs, cancelmsg, okMsg);
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mTransferPresenter.onClick(null, 17, null);
                }
            });
            tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (HexinUtils.isDoubleClick()) {
                        return;
                    }
                    mTransferPresenter.onClick(view, posBusinessId, null);
                    tipDialog.dismiss();
                }
            });
            tipDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only closes the dialog, so the presenter receives just the id 17 from
                    // the dismiss listener.
                    tipDialog.dismiss();
                }
            });
            tipDialog.show();
        }

    }

    /**
     * 作用 设置transfer的状态
     */
    private void setTransferButtonTheme() {
        // The style follows isClickable, so it must run after every change to that flag.
        if (mTransferBtn.isClickable()) {
            mTransferBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_wt_redbutton_normal_color));
            mTransferBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.global_wt_redbutton_textcolor_normal));
        } else {//需要设置可用背景和文字
            mTransferBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_wt_redbutton_disable_color));
            mTransferBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.global_wt_redbutton_textcolor_disabled));
        }
    }

    @Override
    public void showKeFuHelpDialog(String errmsg) {

    }

    @Override
    public void setQueryBankBalanceDialogData(boolean isShowDealPassword, boolean isShowBankPassword) {
        TransferInBankBalanceDialog dialogView = (TransferInBankBalanceDialog) LayoutInflater.from(getContext()).inflate(R.layout.bank2stock_queryzj_view2, null);
        dialogView.showView(isShowDealPassword, isShowBankPassword);
        final HexinDialog dialog = DialogFactory.createStyledViewDialog(getContext(), dialogView);
        if (dialog == null) {
            return;
        }
        dialogView.setDialogOnImeActionEventCallBack(new TransferInBankBalanceDialog.ImeActionEventCallBack() {
            @Override
            public void handleOnImeActionEvent() {
                if (HexinUtils.isDoubleClick()) {
                    return;
                }
                dialog.dismiss();
                Map<Integer, Object> params = new HashMap<>();
                params.put(2, dialogView.getBankPassword());
                params.put(3, dialogView.getDealPassword());
                mTransferPresenter.onClick(null, 7, params);
            }
        });
        dialogView.setOnKeyboardListener(new SoftKeyboard.KeyboardVisibilityListener() {
            @Override
            public void onKeyBoardShow(int editId, View view) {
                int height = getResources().getDimensionPixelSize(R.dimen.key_height);
                // While the keyboard is up, the dialog is lifted by four key heights times 1.2;
                // with a key height of 100, that is 480 px above the bottom.
                adjustQueryBankBalanceDialogPosition(dialog.getWindow(), (int) (height * 4 * 1.2));
            }

            @Override
            public void onKeyBoardDismiss(int editId, View view) {
                // When the keyboard closes, the dialog is centered again.
                adjustQueryBankBalanceDialogPosition(dialog.getWindow(), 0);
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (HexinUtils.isDoubleClick()) {
                    return;
                }
                // The dialog is dismissed before the check, so both buttons close it, but only OK
                // reports to the presenter.
                dialog.dismiss();
                if (v.getId() == R.id.ok_btn) {
                    Map<Integer, Object> params = new HashMap<>();
                    params.put(2, dialogView.getBankPassword());
                    params.put(3, dialogView.getDealPassword());
                    mTransferPresenter.onClick(v, 7, params);
                }

            }
        };
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(onClickListener);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Lets the dialog view run its own cleanup on every dismissal.
                dialogView.dialogDismiss();
            }
        });
        int height = getResources().getDimensionPixelSize(R.dimen.key_height);
        // The dialog starts raised, the same as when the keyboard is showing. The dialog view's
        // onForeground runs only after show.
        adjustQueryBankBalanceDialogPosition(dialog.getWindow(), (int) (height * 4 * 1.2));
        dialog.show();
        dialogView.onForeground();
    }


    /**
     * 初始化主题
     */
    private void initTheme() {
        // The parent ScrollView, if present, gets the same background so the area around the form
        // matches.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        if (getParent() instanceof ScrollView) {
            ((ScrollView) getParent()).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        }
        int textColor = ThemeManager.getColor(getContext(), R.color.jeton_tabbar_textColor);
        int timeTextColor = ThemeManager.getColor(getContext(), R.color.systemsetting_status_text);
        int rowBgColor = ThemeManager.getColor(getContext(), R.color.wt_yzzh_row_color);
        int textHintColor = ThemeManager.getColor(getContext(), R.color.fenshi_pop_zijin_wanyuan_text);
        mBankSpinner.setBackgroundColor(rowBgColor);
        // The arrow icon follows the popup's current state, so a theme change made while the list
        // is open keeps it pointing up.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mArrowImage.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_upward_transfer)));
        } else {
            mArrowImage.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.icon_downward_transfer)));
        }
        mBankMoneyView.setTextColor(textColor);

        mBankPwdEditText.setHintTextColor(textHintColor);
        mBankPwdEditText.setTextColor(textColor);
        mCapitalPwdEditText.setHintTextColor(textHintColor);
        mCapitalPwdEditText.setTextColor(textColor);

        mTransferMoneyEditText.setHintTextColor(textHintColor);
        mTransferMoneyEditText.setTextColor(textColor);
        setTransferButtonTheme();

        mQueryCanTransferMoneyView.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_yzzz_chaxun_dialog_blue_color));

        ((TextView) findViewById(R.id.bank_name_tip)).setTextColor(textColor);

        ((TextView) findViewById(R.id.transfer_money_tip)).setTextColor(textColor);
        ((TextView) findViewById(R.id.balance_tip)).setTextColor(textColor);
        ((TextView) findViewById(R.id.bank_password_tip)).setTextColor(textColor);
        ((TextView) findViewById(R.id.deal_password_tip)).setTextColor(textColor);

        TextView timeTextView = (TextView) findViewById(R.id.time_tip);
        timeTextView.setTextColor(timeTextColor);
        // Rebuilds the time label from its current text and the time string through
        // HexinUtils.getSpannbleString, using the orange color resource.
        String label = timeTextView.getText().toString();
        String time = getContext().getString(R.string.bank2stock_time);
        timeTextView.setText(HexinUtils.getSpannbleString(getContext(), label, time, R.color.orange_FF801A));
        int lineColor = ThemeManager.getColor(getContext(), R.color.dzd_divider_color);
        findViewById(R.id.line_kezhuan).setBackgroundColor(lineColor);
        findViewById(R.id.line_jine).setBackgroundColor(lineColor);
        findViewById(R.id.line_bank_password).setBackgroundColor(lineColor);
        findViewById(R.id.bank_line).setBackgroundColor(lineColor);
        mBankPwdRow.setBackgroundColor(rowBgColor);
        mCanTransferMoneyRow.setBackgroundColor(rowBgColor);
        mTransferMoneyRow.setBackgroundColor(rowBgColor);
        mCapitalPwdRow.setBackgroundColor(rowBgColor);
        mBankNameTextView.setTextColor(textColor);
        mTransferAllMoneyBtn.setTextColor(ThemeManager.getColor(getContext(),
                R.color.weituo_yzzz_chaxun_dialog_blue_color));
    }

    /**
     * 隐藏软件盘
     */
    @Override
    public void hideSoftKeyboard() {
        // Null-safe, because onRemove clears the keyboard and the touch listener may call this
        // before initSoftKeyboard has run.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }
}
