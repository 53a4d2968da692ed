package com.android;

import androidx.fragment.app.DialogFragment;

/**
 * 对话框基类：子类在 onCreateView 中依次调用 initView、initData、setListener
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /** 查找视图 */
    public abstract void initView();

    /** 填充数据 */
    public abstract void initData();

    /** 设置监听 */
    public abstract void setListener();
}
