/*
 * Contract for a dialog that takes a content view and a title and is shown on a given Activity;
 * setCancelable defaults to a no-op, so implementers may leave it out.
 */
package com.evtanix.android.framework.provider.ui;

import android.app.Activity;
import android.view.View;

import unnamed.PageDialogListeners;

public interface IHXDialogView extends PageDialogListeners {

    /**
     * 设置内容视图
     */
    void setView(View view);

    /**
     * 设置标题
     */
    void setTitle(String title);

    /**
     * 设置点击外部是否可以取消
     */
    default void setCancelable(boolean cancelable) {

    }


    /**
     * 显示弹框
     * @param activity : 显示弹框的Activity UI上下文
     */
    void show(Activity activity);
}
