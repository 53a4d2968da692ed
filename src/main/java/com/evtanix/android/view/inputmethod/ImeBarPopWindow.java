/*
 * Dialog-style window that shows the keyboard switch bar. It inflates the bar layout, hands it the
 * edit text and soft keyboard, spans the full width, and is offset vertically by the soft
 * keyboard's height, with its own enter and exit animation.
 */
package com.evtanix.android.view.inputmethod;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.evtanix.plat.android.R;

/**
 * 顶部悬浮栏
 */

public class ImeBarPopWindow extends SoftInputWindow {

    public EditText mEditText;

    public LayoutInflater mInflater;

    public ImeChangeBar mImeChangeBar;

    public Context mContext;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    public int mSoftKeyBoardHeight;

    /**
     * Theme used by the four-argument constructor.
     */
    public static int mTheme = android.R.style.Theme_DeviceDefault_InputMethod;

    /**
     * This constructor skips init, so no bar is inflated or wired up.
     */
    public ImeBarPopWindow(Context context, int theme) {
        super(context, theme);
    }

    public ImeBarPopWindow(Context context, EditText editText, HexinCommonSoftKeyboard softKeyboard, int softKeyboardHeight) {
        super(context, mTheme);
        mEditText = editText;
        mContext = context;
        mSoftKeyboard = softKeyboard;
        mSoftKeyBoardHeight = softKeyboardHeight;
        init();
    }

    private void init() {
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImeChangeBar = (ImeChangeBar) mInflater.inflate(R.layout.input_keyboard_bar, null);
        setContentView(mImeChangeBar);
        mImeChangeBar.setEditText(mEditText);
        mImeChangeBar.setSoftKeyboard(mSoftKeyboard);
        //设置窗口宽高
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //获取当前window 窗体的相关属性
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The vertical offset is the keyboard height passed to the constructor, so a height of 0
        // leaves the window at its default position.
        p.y = mSoftKeyBoardHeight;
        //修改窗体显示的初始位置
        dialogWindow.setAttributes(p);
        //指定窗体显示时 的动画,进入和退出的动画
        dialogWindow.setWindowAnimations(R.style.inputAnim);
    }
}
