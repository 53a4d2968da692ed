package com.evtanix.android.inputmanager;

import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

/**
 * Desc: 点触自定义键盘的InputConnection
 *  1.基础功能：ccurentView->focusView->CarbonView
 */
public interface IHXInputConnection extends InputConnection {
    /**
     * 设置文本变化处理器
     */
    interface TextChangeProcessor {
        /**
         * 处理文本变化的callback
         * @param editable editable
         * @return 需要处理的字符串
         */
        CharSequence processTextOnChanged(CharSequence editable);
    }

    /**
     * 点触键盘的全局公共处理
     * @return TextView
     */
    TextView getBindView();

    /**
     * 点触键盘InputConnection的执行View
     * @return TextView
     */
    TextView getInputView();

    /**
     * 获取绑定键盘的生命周期LifecycleOwner
     * @return LifecycleOwner
     */
    LifecycleOwner getBindLifecycleOwner();


    /**
     * 设置真正的InputConnection的执行者View的代理UniviewFocus或CarbonView
     * @param textView the TextView that pretended works
     * @param fullEditor true表示创建的InputConnection作为一个文本编辑器，必须能提供getEditable() 和可以适当的更新,返回false表示可能没有
     * @param textChangeProcessor 文本变化处理器
     */
    void setInputProxy(final TextView textView, boolean fullEditor, @NonNull TextChangeProcessor textChangeProcessor);



    /**
     * Same as {@link #setInputProxy(TextView, boolean, TextChangeProcessor)}, But the view processes all characters change, except for
     * the editor(support carbon view)
     */
    void setInputProxyCarbonView(final TextView carbonView, boolean fullEditor);

}
