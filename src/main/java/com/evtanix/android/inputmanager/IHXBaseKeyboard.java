package com.evtanix.android.inputmanager;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.KeyBinder;

/**
 * 基础的键盘
 */
public interface IHXBaseKeyboard extends IHXKeyboard{

    /**
     * 获取contenxt
     * @return context
     */
    Context getThemeContext();

    /**
     * 设置键盘确认按钮样式和事件处理
     * @param binder KeyBinder
     */
    void setConfirmKeyBinder(KeyBinder binder);


    /**
     * 获取显示view
     * @param resId reId
     * @param <T> view类型
     * @return 键盘显示的view实例
     */
    @NonNull
    <T extends View> T findViewById(@IdRes int resId);

    /**
     * 获取最顶层view
     * @return 最顶层view
     */
    @Nullable
    View getRootView();

    /**
     * 通知键盘解耦，调整布局
     * @param contentHeight 内容高度
     */
    void notifyResize(int contentHeight);

    /**
     * 添加键盘布局变化监听器
     * @param listener 键盘布局变化监听器
     */
    void addContentResizeListener(ContentResizeListener listener);

    /**
     * 删除键盘布局变化监听器
     * @param listener 键盘布局变化监听器
     */
    void removeContentResizeListener(ContentResizeListener listener);


    /**
     * 键盘布局变化监听器
     */
    interface ContentResizeListener {
        /**
         * Gives the top view with the content height so listeners can relayout around the
         * keyboard.
         */
        void onResize(View topView, int contentHeight);
    }

}
