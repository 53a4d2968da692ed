/*
 * Title-less dialog whose content is a layout inflated once; a recursive walk hooks every
 * clickable view that has an id so that a click reports its id to the listener. The listener is
 * read at each click, so setting it after construction still works, and clicks before that are
 * ignored.
 */
package com.weldera.api.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 以布局为内容的提示框：布局中所有可点击的控件都回调 ITOOnDialogClickListener
 */
public class ITOLiveTimeOutDialog extends Dialog {
    private final View mContentView;
    private ITOOnDialogClickListener mListener;

    public ITOLiveTimeOutDialog(Context context, int layoutId) {
        super(context);
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(mContentView);
        bindClicks(mContentView);
    }

    private void bindClicks(View view) {
        // Views without an id are skipped because only the id is reported; clickability is read
        // once here, so views made clickable later get no handler.
        if (view.isClickable() && view.getId() != View.NO_ID) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDialogClick(ITOLiveTimeOutDialog.this, v.getId());
                    }
                }
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindClicks(group.getChildAt(i));
            }
        }
    }

    public void setOnDialogClickListener(ITOOnDialogClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 显示；type 为调用方的场景编号，内容全部来自布局，各场景显示相同
     */
    public void show(int type) {
        show();
    }
}
