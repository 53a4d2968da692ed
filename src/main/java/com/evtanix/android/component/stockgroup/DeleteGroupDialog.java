/*
 * Asks the user to confirm deleting a group through a HexinDialog built by DialogFactory, and
 * reports the answer through ConfirmCallback. When the group holds stocks, a toggle sets
 * isChecked. A confirm with the toggle on may first switch the same dialog into a second warning
 * state when counts plus limits exceed their thresholds; only the next tap then confirms. Cancel,
 * a missing network and a finished confirm all end in dismiss, which drops the dialog, so the
 * instance cannot be shown again.
 */
package com.evtanix.android.component.stockgroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.NetworkUtils2;

public class DeleteGroupDialog {

    /**
     * Threshold for fundCount plus fundLimit in the second-warning check.
     */
    public final static int MAX_GROUP_COUNT_LIMIT = 20;

    /**
     * Toggle state. It is updated only when stockCount > 0; otherwise it stays false and confirm
     * runs directly.
     */
    public boolean isChecked;
    /**
     * Set once the second warning is shown; after that, confirm skips the checks.
     */
    public boolean isDoubleCheck;
    public int stockCount, stockLimit, fundCount, fundLimit;
    public Context context;
    public HexinDialog dialog;
    public String groupCode, groupName;
    public TextView titleView, contentView;
    public Button confirmButton;
    public ToggleButton checkedToggle;
    public ConfirmCallback callback;

    public DeleteGroupDialog(@NonNull Context context, @NonNull String groupCode, @NonNull String groupName,
                             int stockCount, int stockLimit, int fundCount, int fundLimit, ConfirmCallback callback) {
        this.context = context;
        this.groupCode = groupCode;
        this.groupName = groupName;
        this.stockCount = stockCount;
        this.stockLimit = stockLimit;
        this.fundCount = fundCount;
        this.fundLimit = fundLimit;
        this.callback = callback;
        initView();
    }

    /**
     * Fund count and limit stay 0, so the fund check never triggers, since 0 + 0 is not above 20.
     */
    public DeleteGroupDialog(@NonNull Context context, @NonNull String groupCode, @NonNull String groupName,
                             int stockCount, int stockLimit, ConfirmCallback callback) {
        this.context = context;
        this.groupCode = groupCode;
        this.groupName = groupName;
        this.stockCount = stockCount;
        this.stockLimit = stockLimit;
        this.callback = callback;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.stockgroup_delete_group, null);

        titleView = (TextView) contentView.findViewById(com.evtanix.zzyq.R.id.tv_title);
        titleView.setTextColor(ThemeManager.getColor(context, R.color.delete_group_tv_title_color));
        titleView.getPaint().setFakeBoldText(true);

        LinearLayout contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_content);
        // Tapping anywhere on the row flips the toggle, which fires its change listener.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedToggle.performClick();
            }
        });

        checkedToggle = (ToggleButton) contentView.findViewById(R.id.tbtn_checked);

        this.contentView = (TextView) contentView.findViewById(R.id.tv_content);
        this.contentView.setTextColor(ThemeManager.getColor(context, R.color.delete_group_tv_content_color));
        if (stockCount > 0) {
            titleView.setText(String.format(context.getString(R.string.stockgroup_delete_group_title), groupName));
            contentLayout.setVisibility(View.VISIBLE);
            checkedToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    DeleteGroupDialog.this.isChecked = isChecked;
                }
            });
        } else {
            titleView.setText(String.format(context.getString(R.string.stockgroup_delete_group_title_with_no_data), groupName));
            contentLayout.setVisibility(View.GONE);
        }

        // The factory title is empty and the layout's own title view carries the text, so the
        // factory title view is hidden below.
        dialog = DialogFactory.createCustomViewDialog(context, "", contentView, context.getString(R.string.creategroup_cancel),
                null, context.getString(R.string.creategroup_confirm));
        final View view = dialog.getMainView();
        ViewTreeObserver.OnGlobalLayoutListener listener = dialog.getOnGlobalLayoutListener();
        if (view != null && listener != null) {
            // Detaches the global-layout listener that the factory dialog reports, so it no longer
            // runs on this view tree's layouts.
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }

        if (this.dialog == null) {
            return;
        }

        this.dialog.findViewById(com.mylibrary.R.id.dialog_title).setVisibility(View.GONE);
        this.dialog.findViewById(R.id.top_line).setVisibility(View.GONE);
        // Cancel only dismisses and never calls the callback.
        this.dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton = (Button) this.dialog.findViewById(R.id.ok_btn);
        confirmButton.getPaint().setFakeBoldText(true);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isDoubleCheck && isChecked) {
                    // For example, stockCount 550 and stockLimit 100 give 650 > 600, so the second
                    // warning appears. When both checks hold, the stock title wins over the fund
                    // title.
                    boolean stockCheck = stockCount + stockLimit > 600;
                    boolean fundCheck = fundCount + fundLimit > MAX_GROUP_COUNT_LIMIT;
                    // With this permission the fund check is dropped, leaving only the stock
                    // check.
                    if (HexinUtils.hasPermission(22)) {
                        fundCheck = false;
                    }

                    if (stockCheck || fundCheck) {
                        if (stockCheck) {
                            titleView.setText(R.string.stockgroup_delete_group_title_double_check);
                        } else if (fundCheck) {
                            titleView.setText(R.string.stockgroup_delete_group_title_ganggu_check);
                        }

                        DeleteGroupDialog.this.contentView.setText(R.string.stockgroup_delete_group_content_double_check);
                        // The toggle is hidden, but isChecked keeps its value.
                        checkedToggle.setVisibility(View.GONE);
                        confirmButton.setText(R.string.stockgroup_delete_group_btn_confirm_text_double_check);
                        isDoubleCheck = true;
                        return;
                    }
                }
                // Reached directly when the toggle is off, when no threshold is exceeded, or on
                // the tap after the second warning.
                confirm();
            }
        });
    }

    private void confirm() {
        if (!NetworkUtils2.isNetworkConnected()) {
            new StockGroupToastDialog(context, 8).show();
        } else {
            if (callback != null) {
                // True only for a first-tap confirm with the toggle on; after the second warning,
                // this passes false.
                boolean deleteLocalData = isChecked && !isDoubleCheck;
                callback.onConfirm(deleteLocalData);
            }
        }
        // Dismissed whether or not the callback ran.
        dismiss();
    }

    public void show3() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // The reference is nulled only if the dialog was showing; after that, later show3 calls do
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public interface ConfirmCallback {
        void onConfirm(boolean deleteLocalData);
    }

}
