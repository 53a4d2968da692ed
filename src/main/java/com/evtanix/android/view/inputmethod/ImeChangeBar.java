/*
 * Switch bar shown with a custom soft keyboard, with three tap areas: one toggles between number
 * and letter layouts, one switches to another keyboard, and one closes the keyboard. Taps go to
 * the HexinCommonSoftKeyboard given through setSoftKeyboard and are ignored with a warning while
 * none is set. On each attach, initTheme picks the label to highlight from the soft keyboard's
 * current type, or from stored preferences when no keyboard is set, and dispalyType applies the
 * color and font size. Type 16 is handled as the system-keyboard case throughout.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import unnamed.ActionTracker;
import unnamed.Logger2;
import unnamed.SharedPrefUtils;

/**
 * 顶部悬浮按钮
 */

public class ImeChangeBar extends LinearLayout implements View.OnClickListener {

    /**
     * The three INPUT_ constants are the status values dispalyType accepts; any other value
     * changes nothing.
     */
    public static final int INPUT_THS_NUM = 0;

    public static final int INPUT_THS_LETTER = 1;

    public static final int INPUT_THIRD_KEYBOARD = 2;

    /**
     * Milliseconds to wait before reattaching the edit after switching away from type 16.
     */
    public static final int SWITCH_SOFTBOARD_DELAY_TIME = 200;

    public EditText mEditText;

    public TextView mThsNum;

    public TextView mThsLetter;

    public TextView mThirdKeyBoard;

    public TextView mDevider;

    public ImageView mImageClose;

    /**
     * Pixel sizes read while the view is constructed: the smaller one is for unselected labels and
     * the larger one for the selected label.
     */
    public int defaultFont = getResources().getDimensionPixelSize(R.dimen.dp_12);

    public int checkedFont = getResources().getDimensionPixelSize(R.dimen.dp_16);

    public HexinCommonSoftKeyboard mSoftKeyboard;

    public ImeChangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeChangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initTheme();
    }

    private void init() {
        // Views are looked up once after inflation; clicks go to the three container layouts
        // rather than the labels, so the layout must supply every id used here.
        mThsNum = (TextView) findViewById(R.id.text_number);
        mThsLetter = (TextView) findViewById(R.id.text_letter);
        mDevider = (TextView) findViewById(R.id.text_devider);
        mThirdKeyBoard = (TextView) findViewById(R.id.text_chinese);
        mImageClose = (ImageView) findViewById(R.id.image_close);
        LinearLayout inputThs = (LinearLayout) findViewById(R.id.input_ths);
        LinearLayout inputChinese = (LinearLayout) findViewById(R.id.input_chinese);
        LinearLayout inputClose = (LinearLayout) findViewById(R.id.input_close);
        inputThs.setOnClickListener(this);
        inputChinese.setOnClickListener(this);
        inputClose.setOnClickListener(this);
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.key_color_bg));
        mDevider.setTextColor(ThemeManager.getColor(this.getContext(), R.color.input_key_label_color));
        // Stored choice: a layout type that defaults to 17 and a system-keyboard flag that
        // defaults to false, both overridden below when a soft keyboard is set.
        int thsInputType = SharedPrefUtils.getDefaultInt("_sp_selfcode_tip", "sp_key_search_soft_key_board_type2", 17);
        boolean isThsSystemKeyboard = SharedPrefUtils.getDefaultBoolean("_sp_selfcode_tip", "sp_key_search_is_system_keyboard", false);
        if (mSoftKeyboard != null) {
            int currentKeyBoardType = mSoftKeyboard.getCurrentInputType();
            // Type 16 keeps the stored layout type, so the number or letter label still reflects
            // the last custom layout.
            if (currentKeyBoardType == 16) {
                isThsSystemKeyboard = true;
            } else {
                thsInputType = currentKeyBoardType;
                isThsSystemKeyboard = false;
            }
        }
        // Type 18 selects the letter label; every other type, including the default 17, selects
        // the number label.
        if (isThsSystemKeyboard) {
            if (thsInputType == 18) {
                dispalyType(INPUT_THIRD_KEYBOARD, INPUT_THS_LETTER);
            } else {
                dispalyType(INPUT_THIRD_KEYBOARD, INPUT_THS_NUM);
            }
        } else {
            if (thsInputType == 18) {
                dispalyType(INPUT_THS_LETTER, INPUT_THS_LETTER);
            } else {
                dispalyType(INPUT_THS_NUM, INPUT_THS_NUM);
            }
        }
        // Theme 0 gets the day arrow icon; any other theme gets the night icon.
        if (ThemeManager.getCurrentTheme() == 0) {
            mImageClose.setImageResource(R.drawable.account_icon_arrowdown);
        } else {
            mImageClose.setImageResource(R.drawable.account_icon_arrowdown_night);
        }
    }

    /**
     * status picks the label drawn in the highlight color. status2 matters only for
     * INPUT_THIRD_KEYBOARD, where it picks whether the number or letter label keeps the larger
     * font; e.g. (INPUT_THIRD_KEYBOARD, INPUT_THS_LETTER) highlights the third label and enlarges
     * the letter label.
     */
    private void dispalyType(int status, int status2) {
        switch (status) {
            case INPUT_THS_NUM:
                mThsNum.setTextColor(getResources().getColor(R.color.input_hit_key_mode));
                mThsLetter.setTextColor(ThemeManager.getColor(getContext(), R.color.input_key_label_color));
                mThirdKeyBoard.setTextColor(ThemeManager.getColor(getContext(), R.color.input_key_label_color));
                mThsNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, checkedFont);
                mThsLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFont);
                break;
            case INPUT_THS_LETTER:
                mThsNum.setTextColor(ThemeManager.getColor(getContext(), R.color.input_key_label_color));
                mThsLetter.setTextColor(getResources().getColor(R.color.input_hit_key_mode));
                mThirdKeyBoard.setTextColor(ThemeManager.getColor(getContext(), R.color.input_key_label_color));
                mThsNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFont);
                mThsLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, checkedFont);
                break;
            case INPUT_THIRD_KEYBOARD:
                mThsNum.setTextColor(ThemeManager.getColor(getContext(), R.color.input_key_label_color));
                mThsLetter.setTextColor(ThemeManager.getColor(getContext(), R.color.input_key_label_color));
                mThirdKeyBoard.setTextColor(getResources().getColor(R.color.input_hit_key_mode));
                if (status2 == INPUT_THS_NUM) {
                    mThsNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, checkedFont);
                    mThsLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFont);
                } else {
                    mThsNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFont);
                    mThsLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, checkedFont);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every handler below dereferences mSoftKeyboard, so this guard must stay first.
        if (mSoftKeyboard == null) {
            Logger2.warn("HexinSoftkeyBoard", "ImeBar mSoftKeyboard is null !");
            return;
        }
        switch (v.getId()) {
            case R.id.input_ths:
                handleInputThs();
                break;
            case R.id.input_chinese:
                handleInputChinese();
                break;
            case R.id.input_close:
                handleInputClose();
                break;
        }
    }

    //切换键盘类型
    public void handleInputThs() {
        // The cycle is 17 and 18 swapping, 7 going to 6, and 6 going to 17; any other type except
        // 16 does nothing.
        if (mSoftKeyboard.getCurrentInputType() == 17) {
            mSoftKeyboard.switchKeyboard(18);
        } else if (mSoftKeyboard.getCurrentInputType() == 18) {
            mSoftKeyboard.switchKeyboard(17);
        } else if (mSoftKeyboard.getCurrentInputType() == 7) {
            mSoftKeyboard.switchKeyboard(6);
        } else if (mSoftKeyboard.getCurrentInputType() == 6) {
            mSoftKeyboard.switchKeyboard(17);
        } else if (mSoftKeyboard.getCurrentInputType() == 16) {
            //当前是系统键盘时需要重新聚焦切换键盘类型才能生效
            ActionTracker.setSoftInputOnFocus(mEditText, false);
            // Soft input on focus is turned off first, and the reattach runs 200 ms later on the
            // UI thread through postDelayed.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSoftKeyboard.reattachCurrentEdit();
                }
            }, SWITCH_SOFTBOARD_DELAY_TIME);
        }
    }

    //切换三方键盘
    public void handleInputChinese() {
        // When the type is already 16 nothing happens; otherwise the custom keyboard is hidden and
        // the current edit is refocused with true.
        if (mSoftKeyboard.getCurrentInputType() != 16) {
            mSoftKeyboard.hideKeyboard();
            mSoftKeyboard.focusCurrentEdit(true);
        }
    }

    //关闭键盘
    public void handleInputClose() {
        // Type 16 is not hidden here; instead, soft input on focus is turned off for the edit
        // text.
        if (mSoftKeyboard.getCurrentInputType() != 16) {
            mSoftKeyboard.hideKeyboard();
        } else {
            ActionTracker.setSoftInputOnFocus(mEditText, false);
        }
    }
    public void setEditText(EditText editText) {
        mEditText = editText;
    }

    public void setSoftKeyboard(HexinCommonSoftKeyboard softKeyboard) {
        mSoftKeyboard = softKeyboard;
    }


    /**
     * Types 6 and 17 enlarge and highlight the letter label, and types 7 and 18 do so for the
     * number label; other types leave the labels unchanged, and the third-keyboard label is never
     * touched.
     */
    public void changeTitleSizeAndColor(int keyBoardType) {
        switch (keyBoardType) {
            case 6:
            case 17:
                mThsNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFont);
                mThsLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, checkedFont);
                mThsNum.setTextColor(ThemeManager.getColor(this.getContext(), R.color.input_key_label_color));
                mThsLetter.setTextColor(getResources().getColor(R.color.input_hit_key_mode));
                break;
            case 7:
            case 18:
                mThsNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, checkedFont);
                mThsLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultFont);
                mThsNum.setTextColor(getResources().getColor(R.color.input_hit_key_mode));
                mThsLetter.setTextColor(ThemeManager.getColor(this.getContext(), R.color.input_key_label_color));
                break;
        }
    }
}
