/*
 * A modal loading dialog built in code: a spinner and a message in one horizontal row. Touching
 * outside does not close it. Cancelling it, for instance with Back, calls every registered
 * DialogDismissListener, while a plain dismiss calls none. onRemove drops all listeners before
 * dismissing, so closing the dialog when its page goes away notifies no one.
 */
package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载中对话框：转圈进度条加一行提示文字。用户取消（返回键）对话框时通知注册的监听
 */
public class HXProgressDialog extends Dialog {

    public final ProgressBar mProgressBar;
    public final TextView mMessageView;
    /**
     * Keeps registration order and refuses duplicates, so each listener hears a cancel once.
     */
    public final List<DialogDismissListener> mDismissListeners = new ArrayList<>();

    /**
     * 对话框被用户关闭
     */
    public interface DialogDismissListener {
        void onDialogDismiss();
    }

    /**
     * Adds nothing to DialogDismissListener; either type can be registered.
     */
    public interface OnDialogDismissListener extends DialogDismissListener {
    }

    public HXProgressDialog(Context context) {
        // Theme 0 lets Dialog use the default dialog theme from the context.
        this(context, 0);
    }

    public HXProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        // 16dp in pixels; for example, 32px at density 2.0.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(context);
        layout.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mMessageView = new TextView(context);
        mMessageView.setPadding(padding, 0, 0, 0);
        layout.addView(mMessageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyDialogDismiss();
            }
        });
    }

    public void setMessage(CharSequence message) {
        mMessageView.setText(message);
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }

    /**
     * 设置进度条是否可见（View.VISIBLE / GONE）
     */
    public void setLoadingVisiable(int visibility) {
        mProgressBar.setVisibility(visibility);
    }

    public void registerDialogDismissListener(DialogDismissListener listener) {
        if (listener != null && !mDismissListeners.contains(listener)) {
            mDismissListeners.add(listener);
        }
    }

    public void unregisterDialogDismissListener(DialogDismissListener listener) {
        mDismissListeners.remove(listener);
    }

    private void notifyDialogDismiss() {
        // Iterates over a copy so that a listener can unregister itself during the callback
        // without breaking the loop.
        for (DialogDismissListener listener : new ArrayList<>(mDismissListeners)) {
            listener.onDialogDismiss();
        }
    }

    /**
     * 页面移除时关闭对话框，并不再通知监听
     */
    public void onRemove() {
        // Cleared before dismiss, so no listener is told about this close.
        mDismissListeners.clear();
        if (isShowing()) {
            dismiss();
        }
    }
}
