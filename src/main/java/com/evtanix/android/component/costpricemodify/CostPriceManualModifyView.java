/*
 * A layout that shows a stock's current cost price and lets the user type a new one or step it
 * with minus and plus buttons, then hands the entered text and caller-supplied extra data to a
 * confirm listener. Once inflated, onFinishInflate looks up the child views, colors them through
 * ThemeManager and attaches a custom soft keyboard to the price field. setData must then supply
 * the stock texts, the starting price and the step. Confirmation comes from an Enter key-up on the
 * field or from the keyboard's IME action, and both paths pass through canModify, which shows a
 * prompt dialog on bad input. Keyboard show and dismiss callbacks scroll the whole view up and
 * back by the keyboard height.
 */
package com.evtanix.android.component.costpricemodify;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.ConstraintLayoutComponent;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.plat.android.R;

import unnamed.DecimalFormatFactory;
import unnamed.StringUtils4;
import unnamed.UiThreadHelper;

/**
 * T is the type of extraData, which is stored untouched and passed back as is to the confirm
 * listener.
 */
public class CostPriceManualModifyView<T> extends ConstraintLayoutComponent implements View.OnClickListener {
    public TextView tvTitle;
    public ImageView btnClose;
    public TextView tvStockname;
    public TextView tvStockcode;
    public TextView tvCurCostPriceValue;
    public TextView tvCurCostPriceTitle;
    public TextView tvCostPriceModifyToTitle;

    public TextView btnSub;
    public TextView btnAdd;
    public EditText etCostPrice;
    public View vLineLeft;
    public View vLineRight;
    public View clSubaddContainer;

    /**
     * Amount each minus or plus press subtracts or adds. Its string form also builds the output
     * format in changeCostPriceByStep. It stays 0 until setData is called.
     */
    public double costPriceChangeStep;

    public CostPriceManualModifyConfirmClickListener<T> onCostPriceManualModifyConfirmClickListener;

    /**
     * 额外数据，确认修改时回传给监听
     */
    public T extraData;


    /**
     * 当前成本价
     */
    public String curCostPrice;

    /**
     * Keyboard type that initSoftKeyBoard registers for etCostPrice. The visibility callbacks
     * scroll only for events carrying this type.
     */
    public static final int softKeyboardType = 19;
    /**
     * Cached keyboard height in pixels. 0 means it has not been measured yet, so the first show
     * measures it before scrolling.
     */
    public int softKeyboardHeight = 0;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public View dialogContainer;

    /**
     * Show scrolls the content up by softKeyboardHeight and dismiss scrolls it down by the same
     * amount, so the view returns to its starting offset only when both use the same cached
     * height.
     */
    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
        @Override
        public void onKeyBoardDismiss(int keyBoardType, View id) {
            if (mSoftKeyboard == null) {
                return;
            }
            if (keyBoardType == softKeyboardType) {
                scrollBy(0, -softKeyboardHeight);
            }
        }

        @Override
        public void onKeyBoardShow(int keyBoardType, View id) {
            final HexinCommonSoftKeyboard keyboard = mSoftKeyboard;
            if (keyboard == null) {
                return;
            }
            if (keyBoardType == softKeyboardType) {
                // Height already known from an earlier show, so scroll at once.
                if (softKeyboardHeight != 0) {
                    scrollBy(0, softKeyboardHeight);
                } else {
                    // On the first show the height is read after a 200 ms delay and cached, so
                    // later shows and dismisses reuse it without waiting.
                    UiThreadHelper.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            softKeyboardHeight = keyboard.getKeyboardHeight();
                            scrollBy(0, softKeyboardHeight);
                        }
                    }, 200);
                }
            }
        }
    };


    public CostPriceManualModifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CostPriceManualModifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CostPriceManualModifyView(Context context) {
        super(context);
    }

    /**
     * Runs from onFinishInflate, after the children exist. Every field set here is used without
     * null checks by initTheme, initSoftKeyBoard and setData.
     */
    private void initView() {
        tvTitle = findViewById(com.evtanix.zzyq.R.id.tv_title);
        btnClose = findViewById(R.id.btn_close);
        tvStockname = findViewById(R.id.tv_stockname);
        tvStockcode = findViewById(R.id.tv_stockcode);
        tvCurCostPriceValue = findViewById(R.id.tv_cur_cost_price_value);
        tvCurCostPriceTitle = findViewById(R.id.tv_cur_cost_price_title);
        tvCostPriceModifyToTitle = findViewById(R.id.tv_cost_price_modify_to_title);
        btnSub = findViewById(R.id.btn_sub);
        btnAdd = findViewById(R.id.btn_add);
        etCostPrice = findViewById(R.id.et_cost_price);
        vLineLeft = findViewById(R.id.v_line_left);
        vLineRight = findViewById(R.id.v_line_right);
        clSubaddContainer = findViewById(R.id.cl_subadd_container);
        dialogContainer = findViewById(R.id.dialogContainer);

        btnSub.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        // onClick has no branch for btnClose, so the close button only acts once
        // setCloseBtnClicklistener replaces this listener.
        btnClose.setOnClickListener(this);

        etCostPrice.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on key-up of Enter, so one press confirms at most once.
                // canModify(true) shows the error dialog when the text is invalid. Returning false
                // in every case leaves the event to other handlers.
                if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_ENTER || !canModify(true)) {
                    return false;
                }
                if (onCostPriceManualModifyConfirmClickListener != null) {
                    onCostPriceManualModifyConfirmClickListener.onCostPriceManualModifyConfirmClick(CostPriceManualModifyView.this, etCostPrice.getText().toString(), extraData);
                }
                return false;
            }
        });

        etCostPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //实时通知软键盘，自己根据输入内容的变化做调整
                if (mSoftKeyboard != null)
                    mSoftKeyboard.notifySoftKey(800);
            }
        });


    }

    /**
     * Colors are resolved once, at inflate time. A later theme change does not recolor this view
     * unless this method runs again.
     */
    private void initTheme() {
        int titleTextColor = ThemeManager.getColor(getContext(), R.color.gray_323232);
        int subTitleTextColor = ThemeManager.getColor(getContext(), R.color.gray_999999);
        int viewColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);

        dialogContainer.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
        tvTitle.setTextColor(titleTextColor);
        tvStockname.setTextColor(titleTextColor);
        tvStockcode.setTextColor(titleTextColor);
        tvCurCostPriceValue.setTextColor(ThemeManager.getColor(getContext(), R.color.cost_price_setting_cost_price_text));
        tvCurCostPriceTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_666666));
        tvCostPriceModifyToTitle.setTextColor(subTitleTextColor);
        etCostPrice.setTextColor(titleTextColor);
        vLineLeft.setBackgroundColor(viewColor);
        vLineRight.setBackgroundColor(viewColor);
        btnSub.setTextColor(titleTextColor);
        btnSub.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_bg));
        btnAdd.setTextColor(titleTextColor);
        btnAdd.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_bg));
        btnClose.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.cost_price_setting_close));


        clSubaddContainer.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.shape_cost_price_modify_editext_outline));

    }

    /**
     * Frees the keyboard created in initSoftKeyBoard when the component is removed.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
        }
    }

    /**
     * Order matters here: initView must fill the view fields before initTheme and initSoftKeyBoard
     * read them.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initTheme();
        initSoftKeyBoard();
    }

    /**
     * 设置关闭按钮点击监听
     */
    public void setCloseBtnClicklistener(OnClickListener listener) {
        if (btnClose != null) {
            btnClose.setOnClickListener(listener);
        }
    }

    /**
     * Must be called after inflation. Replacing the field text fires afterTextChanged, which
     * notifies the keyboard. The cursor is then placed after the last character, so that for
     * "12.50" it sits at index 5.
     */
    public void setData(String stockName, String stockCode, String curCostPrice, double costPriceChangeStep) {
        this.curCostPrice = curCostPrice;
        this.costPriceChangeStep = costPriceChangeStep;
        tvStockname.setText(stockName);
        tvStockcode.setText(stockCode);
        tvCurCostPriceValue.setText(curCostPrice);
        etCostPrice.setText(curCostPrice);
        etCostPrice.setSelection(etCostPrice.getText().toString().length());
    }

    /**
     * Only the minus and plus buttons are handled here.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSub) {
            changeCostPriceByStep(false);
        } else if (v == btnAdd) {
            changeCostPriceByStep(true);
        }
    }

    /**
     * Text that fails isValidNumber leaves the field unchanged. Otherwise the value is parsed,
     * moved by one step and written back through a format built from the step's string form, so a
     * step of 0.01 builds the format from "0.01". The formatted text is written back, not the raw
     * double.
     */
    private void changeCostPriceByStep(boolean plus) {
        String tempCostPrice = etCostPrice.getText().toString();
        if (!StringUtils4.isValidNumber(tempCostPrice)) {
            return;
        }
        // Focus moves to the price field before its text is replaced, even if the user last
        // touched a button.
        etCostPrice.requestFocus();
        double curCostPriceValue = Double.parseDouble(tempCostPrice);
        if (plus) {
            curCostPriceValue += costPriceChangeStep;
        } else {
            curCostPriceValue -= costPriceChangeStep;
        }
        etCostPrice.setText(DecimalFormatFactory.createDecimalFormat(String.valueOf(costPriceChangeStep)).format(curCostPriceValue));
        Editable text = etCostPrice.getText();
        if (text !=null){
            // setText resets the selection, so the cursor is moved back to the end.
            Selection.setSelection(text, text.length());
        }

    }

    public void setOnCostPriceManualModifyConfirmClickListener(CostPriceManualModifyConfirmClickListener<T> onCostPriceManualModifyConfirmClickListener) {
        this.onCostPriceManualModifyConfirmClickListener = onCostPriceManualModifyConfirmClickListener;
    }

    public void setExtraData(T extraData) {
        this.extraData = extraData;
    }

    /**
     * 检查输入的成本价是否可以提交，不可以时按需弹出提示框
     */
    private boolean canModify(boolean hintToast) {
        String tempCostPriceInput = etCostPrice.getText().toString();

        if (TextUtils.isEmpty(tempCostPriceInput) || !StringUtils4.isValidNumber(tempCostPriceInput)) {
            if (hintToast)
                showMsgDialog(getResources().getString(R.string.cost_price_setting_manual_modify_input_err_tip));
            return false;
        } else if (CostPriceSettingUtil.getDecimalPlaces(tempCostPriceInput) > 3) {
            //成本价小数点后最多有三位，所以在此处加限制
            if (hintToast)
                showMsgDialog(getResources().getString(R.string.cost_price_setting_manual_modify_input_number_err_tip));
            return false;
        }
        return true;
    }

    /**
     * 为弹窗添加键盘控件键盘
     */
    private void initSoftKeyBoard() {
        // Skips setup when a keyboard already exists and still has all its listeners, so
        // onFinishInflate running again does not stack a second keyboard.
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());


        //注册一个对应关系，将输入内容的EditText跟键盘类型关联起来。
        HexinCommonSoftKeyboard.EditState editstate = new HexinCommonSoftKeyboard.EditState(etCostPrice, softKeyboardType);
        // Labels the field's Done action with the OK string.
        etCostPrice.setImeActionLabel(getResources().getString(R.string.ok_str), EditorInfo.IME_ACTION_DONE);

        mSoftKeyboard.registerEditState(editstate);
        //设置键盘弹起隐藏的监听，控制界面向上推动
        mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);


        // Key events go to handleOnKeyEvent and IME actions to handleOnImeActionEvent. The click,
        // special-key and focus callbacks do nothing.
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener eaktbListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinClick(View editText) {

            }

            @Override
            public boolean onHexinKey(View editText, int keyCode, KeyEvent event) {
                return handleOnKeyEvent(editText, keyCode, event);
            }

            @Override
            public void onHexinSpecialKey(int specialKey, View editText, int[] pressLocation) {

            }

            @Override
            public void onHexinImeAction(int actionId, View editText) {
                //确定
                handleOnImeActionEvent(actionId, editText);
            }

            @Override
            public void onHexinFocusChange(View editText, boolean hasFocus) {

            }
        };


        // Themes only the view whose id equals keyboardConfirmViewId. Every other view id gets -1
        // for background, text color and background color.
        HexinCommonSoftKeyboard.KeyboardThemeCallback keyboardThemeCallback = new HexinCommonSoftKeyboard.KeyboardThemeCallback() {
            @Override
            public int getViewBackgoundDrawableRes(int viewId) {
                final int keyboardConfirmViewId = 100001;
                if (viewId == keyboardConfirmViewId) {
                    return ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg);
                }
                return -1;
            }

            @Override
            public int getViewTextColor(int viewId) {
                final int keyboardConfirmViewId = 100001;
                if (viewId == keyboardConfirmViewId) {
                    return ThemeManager.getColor(getContext(), R.color.lingzhanggu_select_textcolor);
                }
                return -1;
            }

            @Override
            public int getViewBackgoundColor(int viewId) {
                return -1;
            }
        };


        mSoftKeyboard.setHexinListener(eaktbListener);
        mSoftKeyboard.setKeyboardChangeListener(keyboardThemeCallback);

    }


    /**
     * On key-down, default handling runs first through super.onKeyDown. For Back, the result of
     * hiding the keyboard then decides whether the event is consumed. Key-up and other actions
     * return false.
     */
    private boolean handleOnKeyEvent(View edketView, int keyCode, KeyEvent evt) {

        if (evt.getAction() == KeyEvent.ACTION_DOWN) {
            boolean consumed = super.onKeyDown(keyCode, evt);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mSoftKeyboard != null) {
                    consumed = mSoftKeyboard.hideKeyboard();
                }
            }
            return consumed;
        }
        return false;
    }

    /**
     * Ignores actions from any other field and ignores actionId. Input that fails validation
     * leaves the keyboard open. Valid input hides the keyboard before the listener gets the text.
     */
    private void handleOnImeActionEvent(int actionId, View editText) {
        if (editText != etCostPrice) {
            return;
        }
        if (!canModify(true)) {
            return;
        }

        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }

        if (onCostPriceManualModifyConfirmClickListener != null) {
            onCostPriceManualModifyConfirmClickListener.onCostPriceManualModifyConfirmClick(this, etCostPrice.getText().toString(), extraData);
        }
    }

    /**
     * 弹出提示框
     */
    public void showMsgDialog(String showStr) {
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(),
                getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), showStr,
                getResources().getString(R.string.ok_str));
        Button btnOK = dialog.findViewById(R.id.ok_btn);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Receives the view itself, the raw field text after validation and the extraData set through
     * setExtraData.
     */
    public interface CostPriceManualModifyConfirmClickListener<T> {
        /**
         * 确定修改成本价
         *
         * @param componentContainer CostPriceManualModifyView
         * @param costPrice          手动修改后的成本价
         * @param extraData          额外数据
         */
        void onCostPriceManualModifyConfirmClick(View componentContainer, String costPrice, T extraData);
    }
}
