/*
 * Collects a title, a content view and a cancelable flag through setters, then builds and shows an
 * AlertDialog from them when show is called with a live activity. Settings must be made before
 * show, because later changes only reach the next dialog built. Cancelling the dialog is reported
 * to the page dismiss listener with this object as the page, while dismissPage closes the dialog
 * without notifying anyone.
 */
package com.evtanix.android.framework.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;

import com.evtanix.android.framework.provider.ui.IHXDialogView;

import unnamed.PageDialogListeners;

/**
 * 标题栏 类型：设置标题，内容区域，该页面需要作为Dialog出现
 */
public class HXDialogView implements IHXDialogView, DialogInterface.OnCancelListener {

    public String mTitle;

    public View mView;

    public boolean mIsCancelable;

    public PageDialogListeners.OnPageDismissListener mOnPageDismissListener;

    /**
     * Live dialog from the last show call; it is null before show and after dismissPage, so
     * repeated dismissPage calls do nothing.
     */
    public AlertDialog mAlertDialog;

    @Override
    public void dismissPage() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mOnPageDismissListener != null) {
            mOnPageDismissListener.onDismiss(this);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        mIsCancelable = cancelable;
    }

    @Override
    public void setOnPageDismissListener(PageDialogListeners.OnPageDismissListener onDismissListener) {
        mOnPageDismissListener = onDismissListener;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public void setView(View view) {
        if (view != null) {
            if (Build.VERSION.SDK_INT >= 14) {
                DisplayMetrics dm = view
                        .getContext()
                        .getResources()
                        .getDisplayMetrics();
                // Converts 260 dp to pixels with rounding: density 1.5 gives 390.5 and so 390, and
                // density 2.0 gives 520. A null view is ignored and the earlier view stays.
                int minWidth = (int) (dm.density * 260.0f + 0.5f);
                view.setMinimumWidth(minWidth);
            }
            mView = view;
        }
    }

    @Override
    public void show(Activity activity) {
        // A finishing activity gets no dialog, and mAlertDialog keeps its earlier value.
        if (activity != null && !activity.isFinishing()) {
            mAlertDialog = new AlertDialog.Builder(activity)
                    .setTitle(mTitle)
                    .setView(mView)
                    .setCancelable(mIsCancelable)
                    .setOnCancelListener(this)
                    .create();
            mAlertDialog.show();
        }
    }
}
