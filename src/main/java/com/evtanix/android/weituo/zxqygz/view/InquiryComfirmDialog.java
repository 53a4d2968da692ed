/*
 * Shows a confirmation dialog listing inquiry price items in a vertical list with dividers, titled
 * according to type. Callers construct it with a Context, optionally set the type and the two
 * listeners, then call show. The listeners are read only when a button fires, so they can still be
 * replaced after show. Confirm runs the confirm listener and then dismisses, while the cancel
 * button and any other cancellation go through the dialog's cancel listener.
 */
package com.evtanix.android.weituo.zxqygz.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;
import com.evtanix.plat.android.R;

import java.util.List;

public class InquiryComfirmDialog {
    public int type = 3361;
    public Context context;
    public Dialog dialog;
    public View.OnClickListener confirmClickListener;
    public View.OnClickListener cancelClickListener;

    public InquiryComfirmDialog(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public void setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * Builds the list view that becomes the dialog body.
     */
    private View buildContentView(final List<InquiryPriceItemBean> list) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_inquiry_comfirm, null);
        final RecyclerView rv = view.findViewById(R.id.rvList);
        final ZxqygzOneKeyTradeStockListAdapter adapter = new ZxqygzOneKeyTradeStockListAdapter();
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(adapter);
        final DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        final Drawable drawable = new ColorDrawable(context.getResources().getColor(R.color.list_divide_color));
        itemDecoration.setDrawable(drawable);
        rv.addItemDecoration(itemDecoration);
        // Data is handed over only after the adapter is attached to the RecyclerView.
        adapter.setDataList(list);
        return view;
    }

    public void show(final List<InquiryPriceItemBean> list) {
        // A null or empty list returns before any dialog is created, so the dialog field keeps its
        // previous value.
        if (list == null || list.isEmpty()) {
            return;
        }
        String title;
        // Only 3362 selects the apply title; the default 3361 and any other value fall back to the
        // inquiry title.
        if (type == 3362) {
            title = context.getResources().getString(R.string.zxqygz_one_key_apply_dialog_title);
        } else {
            title = context.getResources().getString(R.string.zxqygz_one_key_inquiry_dialog_title);
        }
        final View contentView = buildContentView(list);
        dialog = DialogFactory.createViewDialogWithListener(context
                , title
                , contentView
                , context.getResources().getString(R.string.confirm_button)
                , (view, dialog) -> {
                    if (confirmClickListener != null) {
                        confirmClickListener.onClick(view);
                    }
                    // Dismissing does not fire the cancel listener, so confirming never also
                    // triggers cancelClickListener.
                    dialog.dismiss();
                });
        // Calls cancel rather than dismiss so that the cancel listener below runs.
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(v -> dialog.cancel());
        dialog.setOnCancelListener(d -> {
            if (cancelClickListener != null) {
                // The cancel callback receives no view, so the content view is passed to the
                // listener.
                cancelClickListener.onClick(contentView);
            }
        });
        dialog.show();
    }

    /**
     * Does nothing if show never created a dialog or if it is already hidden.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
