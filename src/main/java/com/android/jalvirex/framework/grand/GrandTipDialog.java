/*
 * Modal tip dialog with a message line, a cancel control that only dismisses it, and a confirm
 * control whose click action the caller supplies through setOnRightBtnListener; show(String) fills
 * the message and then displays the dialog.
 */
package com.android.jalvirex.framework.grand;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.jalvirex.framework.R;

public class GrandTipDialog extends Dialog {
    public TextView mTvContent;
    public TextView mTvConfirm;

    /**
     * Applies the framework's tip-dialog style and delegates, so all view setup happens in the
     * two-argument constructor.
     */
    public GrandTipDialog(@NonNull Context context) {
        this(context, R.style.tk_grand_tip_dialog);
    }

    public void setOnRightBtnListener(View.OnClickListener onClickListener) {
        if (mTvConfirm != null) {
            mTvConfirm.setOnClickListener(onClickListener);
        }
    }

    public void show(String content) {
        if (mTvContent != null) {
            mTvContent.setText(content);
        }
        super.show();
    }

    public GrandTipDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // The layout must be set before the findViewById lookups below, or they find nothing.
        setContentView(R.layout.tk_grand_tip_dialog_layout);
        mTvContent = findViewById(R.id.tv_content);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTvConfirm = findViewById(R.id.tv_confirm);
        initView();
    }

    private void initView() {

    }
}
