/*
 * Keeps one spinner ProgressDialog per Activity, created on the first show and reused afterwards.
 * Show and dismiss are both skipped while the Activity is finishing.
 */
package com.torvora.app.sjkh.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * @Description 与 View 相关的工具方法
 */
public class ViewUtil {
    public ProgressDialog progressDialog;
    public Activity mContext;

    public ViewUtil(Activity context) {
        mContext = context;
    }

    /**
     * 创建并格式化 progressDialog
     */
    public void createProgressDialog() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍等...");
        // Not cancelable, so the user cannot close it, and only dismissProgressDialog hides it.
        progressDialog.setCancelable(false);
    }

    /**
     * 隐藏 ProgressDialog
     */
    public void dismissProgressDialog() {
        // The null check lets dismiss run safely before any show.
        if (progressDialog != null && progressDialog.isShowing() && !mContext.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 显示 ProgressDialog
     *
     * @param message 提示语
     */
    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            createProgressDialog();
        }
        // The message is replaced even when the dialog is already visible.
        progressDialog.setMessage(message);
        if (!mContext.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
