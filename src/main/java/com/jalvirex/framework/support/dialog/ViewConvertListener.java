/*
 * Single-method view-binding callback, Serializable so an instance can go into a Bundle.
 */
package com.jalvirex.framework.support.dialog;

import java.io.Serializable;

/**
 * TkCustomDialog的视图绑定回调；随对话框状态保存，须可序列化
 */
public interface ViewConvertListener extends Serializable {

    void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
