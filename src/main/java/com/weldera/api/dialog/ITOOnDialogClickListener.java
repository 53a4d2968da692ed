package com.weldera.api.dialog;

import android.app.Dialog;

/**
 * 对话框内控件点击
 */
public interface ITOOnDialogClickListener {

    /**
     * @param viewId 被点击控件的 id
     */
    void onDialogClick(Dialog dialog, int viewId);
}
