/*
 * Text entry panel hosted in a popup: an edit field with a live character counter, a color
 * palette, and cancel and confirm buttons. Views are looked up and wired in onFinishInflate, so
 * the inflated layout must contain every referenced id. Either button first dismisses the attached
 * PopupWindow and then reports the choice through DismissCallback, and the receiver reads
 * getContent and getColor afterward. Palette changes recolor the typed text and are stored as the
 * current color.
 */
package com.evtanix.android.photoedit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * 弹出文字编辑框，确定，取消按钮 颜色选择控件
 */
public class PhotoTextEdit extends LinearLayout implements View.OnClickListener,
        ColorPaletteContainer.ColorChangeListener {
    public static final String TAG = "PhotoTextEdit";

    /** 内容最大长度 */
    public static final int MAX_LENGTH = 10;

    /** 颜色选择控件 */
    public ColorPaletteContainer mColorPaletterContainer;

    /** 文字编辑框 */
    public EditText mEditText;

    /** 文字个数显示控件 */
    public TextView mTextCountTv;

    /** 编辑框popWindow */
    public PopupWindow mPopWindow;

    /** 当前输入内容的颜色 */
    public int mColor;

    public DismissCallback mDismissCallback;

    /**
     * confirm is true for the OK button and false for cancel.
     */
    public interface DismissCallback {
        void dismiss(boolean confirm);
    }

    public void setDismissCallback(DismissCallback dismissCallback) {
        mDismissCallback = dismissCallback;
    }

    public void setPopWindow(PopupWindow popWindow) {
        mPopWindow = popWindow;
    }

    public PhotoTextEdit(Context context) {
        super(context);
    }

    public PhotoTextEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoTextEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();

    }

    /**
     * 初始化
     */
    private void initView() {
        findViewById(R.id.photo_edit_cancel).setOnClickListener(this);
        findViewById(R.id.photo_edit_ok).setOnClickListener(this);

        mTextCountTv = (TextView) findViewById(R.id.photo_edit_text_count);
        // Counter text is set to zero before any typing happens.
        setTextCount(0);
        mEditText = (EditText) findViewById(R.id.photo_edit_text_et);
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                // Color is recomputed on every change, so the counter goes back to the normal
                // color once text drops below MAX_LENGTH.
                int textColor = getResources().getColor(R.color.photo_edit_share_textcolor);
                if (s.length() == MAX_LENGTH) {
                    textColor = getResources().getColor(R.color.toast_screen_shot_palette_red);
                }
                mTextCountTv.setTextColor(textColor);
                setTextCount(s.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        // 颜色选择控件
        mColorPaletterContainer = (ColorPaletteContainer) findViewById(R.id.photo_edit_tools_color_palette);
        mColorPaletterContainer.setColorChangeListener(this);
        mColorPaletterContainer.setSelectedColor(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_edit_cancel:
                // 结束编辑
                dismissPop();
                dismissCallback(false);
                break;
            case R.id.photo_edit_ok:
                // 确认
                dismissPop();
                dismissCallback(true);
                break;
            default:
                break;
        }
    }

    private void dismissCallback(boolean b) {
        if (mDismissCallback != null) {
            mDismissCallback.dismiss(b);
        }
    }

    private void dismissPop() {
        if (mPopWindow != null) {
            mPopWindow.dismiss();
        }

    }

    public String getContent() {
        return mEditText.getText().toString();
    }

    /**
     * 重置文字编辑框
     */
    public void resetContent() {
        mEditText.setText("");
    }

    /**
     * 设置文字内容，一般在控件显示时使用
     * 
     * @param content 文字内容
     * @param color 当前文字颜色
     */
    public void setContent(String content, int color) {
        // content must not be null because its length places the cursor at the end of the text.
        mEditText.setTextColor(color);
        mEditText.setText(content);
        mEditText.setSelection(content.length());
        mColorPaletterContainer.setSelectedViewByColor(color);
    }

    /**
     * 显示或隐藏系统输入法
     */
    public void showOrHideSystemInput(boolean isShown) {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Showing toggles the soft keyboard and then forces it onto the edit field; hiding uses
        // the field's window token.
        if (isShown) {
            // 显示
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            manager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        }
        else {
            // 隐藏
            manager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void setSelectedColor(int color) {
        // Ignored until onFinishInflate has found the edit field; otherwise both the stored color
        // and the text color change.
        if (mEditText != null) {
            mColor = color;
            mEditText.setTextColor(color);
        }
    }

    /**
     * 设置文字个数
     */
    private void setTextCount(int textCount) {
        // The count is filled into the photo_edit_text_count format string.
        String textCountStr = String.format(getResources().getString(R.string.photo_edit_text_count),
                textCount);
        mTextCountTv.setText(textCountStr);
    }

    public int getColor() {
        return mColor;
    }
}
