/*
 * Base DialogFragment whose subclass supplies a layout and binds its views; layout options live in
 * public fields that chainable setters fill before showing. onSaveInstanceState writes them to a
 * Bundle under the key constants, onCreate reads them back, and onStart applies them to the dialog
 * window each time the fragment starts.
 */
package com.jalvirex.framework.support.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.jalvirex.framework.support.util.TKDensityUtil;

/**
 * 对话框基类：子类给出布局(intLayoutId)并在convertView中绑定视图；
 * 左右边距(dp)、是否底部显示、点外部是否可取消在显示前设置，重建时随状态保存。
 */
public abstract class BaseNiceDialog<T extends BaseNiceDialog> extends DialogFragment {

    public static final String MARGIN = "margin";
    public static final String DIM = "dim_amount";
    public static final String BOTTOM = "show_bottom";
    public static final String CANCEL = "out_cancel";
    public static final String LAYOUT = "layout_id";

    public int margin;
    /**
     * Defaults for a fresh start; a restore replaces all five saved fields, dimAmount included,
     * from the Bundle.
     */
    public float dimAmount = 0.5f;
    public boolean showBottom;
    public boolean outCancel = true;
    @LayoutRes
    public int layoutId;
    public LayoutInflater mInflater;

    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, T dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style must be set here, before the dialog is created, for the title bar to be dropped.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        if (savedInstanceState != null) {
            margin = savedInstanceState.getInt(MARGIN);
            dimAmount = savedInstanceState.getFloat(DIM);
            showBottom = savedInstanceState.getBoolean(BOTTOM);
            outCancel = savedInstanceState.getBoolean(CANCEL);
            layoutId = savedInstanceState.getInt(LAYOUT);
        }
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mInflater = inflater;
        // layoutId always comes from intLayoutId here, so the restored value is overwritten on
        // every view creation.
        layoutId = intLayoutId();
        View view = inflater.inflate(layoutId, container, false);
        // The unchecked cast assumes T is the subclass itself, as in MyDialog extends
        // BaseNiceDialog<MyDialog>.
        convertView(ViewHolder.create(view), (T) this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window parameters are set in onStart because the dialog window exists by then; setter
        // calls made while shown take effect only on the next start.
        initParams();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(MARGIN, margin);
        outState.putFloat(DIM, dimAmount);
        outState.putBoolean(BOTTOM, showBottom);
        outState.putBoolean(CANCEL, outCancel);
        outState.putInt(LAYOUT, layoutId);
    }

    /**
     * 宽度为屏幕宽减去两侧边距，高度随内容；底部显示时贴底
     */
    private void initParams() {
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = dimAmount;
            // Without showBottom the gravity is left as the window had it, not reset.
            if (showBottom) {
                lp.gravity = Gravity.BOTTOM;
            }
            // Subtracts the converted margin on both sides, e.g. a 1080px screen where
            // dp2px(margin) returns 48 gives 984.
            lp.width = getResources().getDisplayMetrics().widthPixels - 2 * TKDensityUtil.dp2px(margin);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        setCancelable(outCancel);
    }

    @SuppressWarnings("unchecked")
    public T setMargin(int margin) {
        this.margin = margin;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return (T) this;
    }
}
