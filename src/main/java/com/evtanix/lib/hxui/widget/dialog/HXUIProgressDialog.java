/*
 * Modal loading dialog built in code: a vertical, centred LinearLayout with 16dp padding that
 * holds a single wrap_content ProgressBar.
 */
package com.evtanix.lib.hxui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 加载中对话框：DIALOG_TYPE_NO_MESSAGE 时只有一个转圈进度条
 */
public class HXUIProgressDialog extends Dialog {

    public static final int DIALOG_TYPE_NO_MESSAGE = 0;

    public final int mType;

    public HXUIProgressDialog(Context context, int type) {
        super(context);
        // The type is kept for callers, but the layout built below is the same for every value.
        mType = type;
        // Neither the back key nor a touch outside closes the dialog, so the caller must dismiss
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Converts 16dp to pixels, truncating the fraction: a density of 2.75 gives 44.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }
}
