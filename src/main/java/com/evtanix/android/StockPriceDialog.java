/*
 * Builds a modal dialog that wraps a caller-supplied quote-table layout in a shared frame with a
 * cancel button, themes it, shows it and starts the table's data request. Each call to show()
 * creates a new Dialog unless one is already showing. The dismiss callback set in show() calls
 * onRemove on a GG table and then notifies the listener. The listener field is read by both show()
 * callbacks, so it must be set before show() for onShow to reach it, and clearing it later only
 * stops the onDismiss notification.
 */
package com.evtanix.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.GGDetailPriceTable;
import com.evtanix.android.component.GZDetailPriceTable;
import com.evtanix.android.component.hangqing.qiquan.QiQuanDetailPriceTable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

public class StockPriceDialog {
    public Dialog dialog;
    public PriceDialogListener listener;

    public interface PriceDialogListener {
        void onDismiss();
        void onShow();
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Colors the root background, the two divider views and the cancel button text. Inside the
     * pricedialog group, direct TextView children get the text color, and leaf views that are not
     * groups get the divider color. Nested groups are left alone. A null group does nothing.
     */
    private void applyTheme(Context context, ViewGroup viewGroup) {
        if (viewGroup != null) {
            int color = ThemeManager.getColor(context, R.color.text_dark_color);
            int color2 = ThemeManager.getColor(context, R.color.wd_divider);
            int color3 = ThemeManager.getColor(context, R.color.global_bg);
            viewGroup.setBackgroundColor(color3);
            View findViewById = viewGroup.findViewById(R.id.divider0);
            if (findViewById != null) {
                findViewById.setBackgroundColor(color2);
            }
            findViewById = viewGroup.findViewById(R.id.divider1);
            if (findViewById != null) {
                findViewById.setBackgroundColor(color2);
            }
            TextView textView = (TextView) viewGroup.findViewById(R.id.dialog_button_cancle);
            if (textView != null) {
                textView.setTextColor(color);
            }
            ViewGroup viewGroup2 = (ViewGroup) viewGroup.findViewById(R.id.pricedialog);
            if (viewGroup2 != null) {
                viewGroup2.setBackgroundColor(color3);
                int childCount = viewGroup2.getChildCount();
                // Only direct children are visited, so views nested deeper inside pricedialog keep
                // their own colors.
                for (int i = 0; i < childCount; i++) {
                    View childAt = viewGroup2.getChildAt(i);
                    if (childAt instanceof TextView) {
                        ((TextView) childAt).setTextColor(color);
                    } else if (!(childAt instanceof ViewGroup)) {
                        childAt.setBackgroundColor(color2);
                    }
                }
            }
        }        
    }

    /**
     * Dismisses only a dialog that is showing, which in turn runs the OnDismissListener registered
     * in show().
     */
    public void dismiss2() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public void setListener(PriceDialogListener priceDialogListener) {
        this.listener = priceDialogListener;
    }

    public void setWindowGravity(int gravity) {
        if (this.dialog != null) {
            this.dialog.getWindow().setGravity(17);
        }
    }
    
    /**
     * 显示五档盘口
     * @param context 上下文
     * @param layoutId 显示的layout id
     * @param baseinfo 显示盘口需要的基础信息
     */
    public void show(Context context, int layoutId, EQBasicStockInfo baseinfo) {
        // Returns without doing anything while a dialog is already showing, when the context is
        // null, or when layoutId is 0.
        if ((this.dialog == null || !this.dialog.isShowing()) && context != null && layoutId != 0) {
            LayoutInflater from = LayoutInflater.from(context);
            View inflate = from.inflate(R.layout.component_price_detail_dialog, null);
            // Inflated without a parent. It is added below to the frame's content RelativeLayout
            // with -2/-2, which is WRAP_CONTENT in both directions.
            LinearLayout linearLayout = (LinearLayout) from.inflate(layoutId, null);
            // Replaces any earlier Dialog that is no longer showing; the old one's listeners are
            // not reused.
            this.dialog = new Dialog(context, R.style.JiaoYiDialog);
            ViewGroup viewGroup = (ViewGroup) inflate;
            this.dialog.setContentView(viewGroup);            
            this.dialog.setCancelable(true);
            this.dialog.setCanceledOnTouchOutside(true);
            ((RelativeLayout) viewGroup.findViewById(com.evtanix.R.id.content)).addView(linearLayout, new RelativeLayout.LayoutParams(-2, -2));
            ((Button) viewGroup.findViewById(R.id.dialog_button_cancle)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    StockPriceDialog.this.dialog.dismiss();
                }
            });            
            applyTheme(context, viewGroup);
            // The context must be an Activity for this cast. If the activity is finishing, the
            // dialog is not shown, but the table still requests data and the dismiss callback is
            // still set.
            if (!((Activity) context).isFinishing()) {
                if (this.listener != null) {
                    // onShow runs before dialog.show(), so the listener sees the call before the
                    // window appears.
                    this.listener.onShow();
                }
                this.dialog.show();
            }
            // The lookup order is fixed: gg_hangqing_price first, which may be a GG or a QiQuan
            // table, and gz_price only when that id is absent. Any other view type under these ids
            // gets no request.
            RelativeLayout relativeLayout = (RelativeLayout) linearLayout.findViewById(R.id.gg_hangqing_price);
            if (relativeLayout != null) {
                if (relativeLayout instanceof GGDetailPriceTable) {
                    ((GGDetailPriceTable) relativeLayout).parseRuntimeParam(new RuntimeParam(1, baseinfo));
                    ((GGDetailPriceTable) relativeLayout).request();
                } else if (relativeLayout instanceof QiQuanDetailPriceTable) {
                    ((QiQuanDetailPriceTable) relativeLayout).parseRuntimeParam(new RuntimeParam(1, baseinfo));
                    ((QiQuanDetailPriceTable) relativeLayout).request();
                }
            } else {
                relativeLayout = (RelativeLayout) linearLayout.findViewById(R.id.gz_price);
                if (relativeLayout instanceof GZDetailPriceTable) {
                    ((GZDetailPriceTable) relativeLayout).parseRuntimeParam(new RuntimeParam(1, baseinfo));
                    ((GZDetailPriceTable) relativeLayout).request();
                }
            }
            // Captured for the dismiss callback. Only a GG table is sent onRemove; QiQuan and GZ
            // tables are not.
            final RelativeLayout relativeLayout3 = relativeLayout;
            this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (relativeLayout3 instanceof GGDetailPriceTable) {
                        ((GGDetailPriceTable) relativeLayout3).onRemove();
                    }
                    if (StockPriceDialog.this.listener != null) {
                        StockPriceDialog.this.listener.onDismiss();
                    }                    
                }
            });
        }
    }

    /**
     * Static accessors return the fields as they are, so both can be null before show() or after
     * clearListener().
     */
    public static Dialog getDialog(StockPriceDialog stockPriceDialog) {
        return stockPriceDialog.dialog;
    }

    public static PriceDialogListener getListener(StockPriceDialog stockPriceDialog) {
        return stockPriceDialog.listener;
    }
}
