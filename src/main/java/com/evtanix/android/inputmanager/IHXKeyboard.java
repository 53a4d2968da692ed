package com.evtanix.android.inputmanager;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import unnamed.KeyboardConnectListener;
import unnamed.OnKeyboardHideListener;
import unnamed.KeyboardShowListener;

/**
 * 键盘接口
 */
public interface IHXKeyboard extends View.OnKeyListener, TextView.OnEditorActionListener{
    /**
     * 初始化
     * @param context 上下文
     */
    void init(Context context);

    /**
     * 连接InputConnection
     */
    void connect(TextView bindView, LifecycleOwner lifecycleOwner);

    /**
     * 获取上下文
     * @return 上下文
     */
    Context getBaseContext();

    /**
     * 显示
     */
    void show();

    /**
     * 是否显示中
     * @return boolean
     */
    boolean isShowing();

    /**
     * 隐藏
     */
    void hide();


    /**
     * 添加显示监听器
     * @param listener 显示监听器
     */
    void addOnShowListener(KeyboardShowListener listener);

    /**
     * 删除显示监听器
     * @param listener 显示监听器
     */
    void removeOnShowListener(KeyboardShowListener listener);

    /**
     * 添加隐藏监听器
     * @param listener 隐藏监听器
     */
    void addOnHideListener(OnKeyboardHideListener listener);

    /**
     * 删除隐藏监听器
     * @param listener 隐藏监听器
     */
    void removeOnHideListener(OnKeyboardHideListener listener);

    /**
     * 添加连接监听器
     * @param listener 连接监听器
     */
    void addOnConnectListener(KeyboardConnectListener listener);

    /**
     * 删除连接监听器
     * @param listener 连接监听器
     */
    void removeOnConnectListener(KeyboardConnectListener listener);

    /**
     * 设置shift
     * @param isShift isShift
     */
    void setShifted(boolean isShift);

    /**
     * 键盘退回按钮点击
     * @param keyButton 按钮实例
     * @return 是否处理了退回按钮的点击
     */
    boolean onBackKeyClick(View keyButton);

    /**
     * 键盘确认按钮点击
     * @param keyButton 按钮实例
     * @return 是否处理了确认按钮的点击
     */
    boolean onConfirmKeyClick(View keyButton);

    /**
     * Redeclared so every keyboard, attached as the bind view's listener, must handle editor
     * actions and keys.
     */
    @Override
    boolean onEditorAction(TextView textView, int actionId, KeyEvent event);

    @Override
    boolean onKey(View view, int keyCode, KeyEvent event);
}
