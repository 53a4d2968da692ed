/*
 * Adapts an array of strings to list rows and, in edit mode, adds a delete icon to each row.
 * Tapping the icon opens a confirmation dialog. Confirming deletes the account through
 * WeituoAccountManager, shrinks the adapter's array, and reports the removal to the two spinner
 * listeners. The array reference is shared between getView, which binds rows by index, and the
 * dialog, which rebuilds it.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.plat.android.R;

import unnamed.CbasTracker;

public class WeituoYYBAdapter extends BaseAdapter {
    public static final int ACCOUNT_EDIT = 2;
    public static final int ACCOUNT_TYPE = 1;
    public static final int TV_CENTER = 1;
    public static final int YYB_TYPE = 0;
    /**
     * Compared with TV_CENTER to choose between two text gravities; the four-argument constructor
     * sets it.
     */
    public int mCenterType;
    public HexinSpinnerExpandView.SpinnerTextListener mShowListener;
    public HexinSpinnerExpandView.SpinnerDismissListener mListener;
    public Context context;
    public String[] yybStrs;
    public Dialog deleteDialog;
    /**
     * Only ACCOUNT_EDIT shows the delete icon.
     */
    public int type = 0;

    public static class ViewHolder {
        public ImageView deleteIcon;
        public ImageView icon;
        public TextView text;
    }

    public WeituoYYBAdapter(Context context, String[] yybStrs, int type) {
        this.mCenterType = 0;
        this.context = context;
        this.yybStrs = yybStrs;
        this.type = type;
    }

    /**
     * The dialog is kept in deleteDialog so a later delete tap can dismiss it before a new one is
     * built.
     */
    private void buildAlertDialog(Context context, final String[] items, final int position) {
        this.deleteDialog = DialogFactory.createMessageDialog(context, context.getString(R.string.weituo_yybaccount_dialog_title), (CharSequence) context.getString(R.string.weituo_yybaccount_dialog_message), context.getString(R.string.weituo_yybaccount_dialog_cancel), context.getString(R.string.weituo_yybaccount_dialog_ok));
        this.deleteDialog.getWindow().setType(1003);
        ((Button) this.deleteDialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // An out-of-range position does nothing, and the dialog stays open.
                if (items != null && position >= 0 && position < items.length) {
                    String account = items[position].trim();
                    if (WeituoAccountManager.getInstance().deleteGMGAccount(account)) {
                        // Copies every entry except the deleted index; for example, {"A","B","C"}
                        // with position 1 becomes {"A","C"}.
                        String[] remaining = new String[WeituoYYBAdapter.this.yybStrs.length - 1];
                        int index = 0;
                        for (int j = 0; j < WeituoYYBAdapter.this.yybStrs.length; j++) {
                            if (j != position) {
                                remaining[index] = WeituoYYBAdapter.this.yybStrs[j];
                                index++;
                            }
                        }
                        // When the last entry is deleted, the array is left as it was and the
                        // popup is closed instead.
                        if (remaining.length >= 1) {
                            WeituoYYBAdapter.this.yybStrs = remaining;
                            WeituoYYBAdapter.this.notifyDataSetChanged();
                        } else if (WeituoYYBAdapter.this.mListener != null) {
                            WeituoYYBAdapter.this.mListener.closePopupWindow();
                        }
                        // Both listeners are notified after any successful delete, including the
                        // last one, and receive the trimmed account text.
                        if (WeituoYYBAdapter.this.mShowListener != null) {
                            WeituoYYBAdapter.this.mShowListener.onTextSelected(account);
                        }
                        if (WeituoYYBAdapter.this.mListener != null) {
                            WeituoYYBAdapter.this.mListener.deleteSpinnerItem();
                        }
                    }
                    // Logged and dismissed whether or not the account manager reported success.
                    CbasTracker.logCurrentPageEvent("shipanjiaoyi.querenshanchu");
                    WeituoYYBAdapter.this.deleteDialog.dismiss();
                }
            }
        });
        ((Button) this.deleteDialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                CbasTracker.logCurrentPageEvent("shipanjiaoyi.quxiaoshanchu");
                WeituoYYBAdapter.this.deleteDialog.dismiss();
            }
        });
        this.deleteDialog.show();
    }

    @Override // android.widget.Adapter
    public int getCount() {
        return this.yybStrs.length;
    }

    @Override // android.widget.Adapter
    public Object getItem(int i) {
        return this.yybStrs[i];
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return i;
    }

    public int getType() {
        return this.type;
    }

    @Override // android.widget.Adapter
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        String str = this.yybStrs[position];
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.component_weituo_login_yyb_list_item_new, (ViewGroup) null);
            viewHolder.icon = (ImageView) view.findViewById(R.id.image_icon);
            viewHolder.text = (TextView) view.findViewById(R.id.yyb_text);
            viewHolder.deleteIcon = (ImageView) view.findViewById(R.id.delete_icon);
            viewHolder.icon.setImageResource(ThemeManager.getDrawableRes(this.context, R.drawable.jiaoyi_login_pulldown_listview_addqs_icon));
            viewHolder.deleteIcon.setImageResource(ThemeManager.getDrawableRes(this.context, R.drawable.delate_account));
            viewHolder.text.setTextColor(ThemeManager.getColor(this.context, R.color.text_dark_color));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The left icon is hidden on every row.
        viewHolder.icon.setVisibility(8);
        viewHolder.text.setText(str != null ? str.trim() : "");
        if (this.mCenterType == 1) {
            viewHolder.text.setGravity(17);
        } else {
            viewHolder.text.setGravity(16);
        }
        // The listener is replaced on each bind so it captures this row's current position;
        // notifyDataSetChanged after a delete rebinds rows with the new indices.
        if (this.type == 2) {
            viewHolder.deleteIcon.setVisibility(0);
            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    if (WeituoYYBAdapter.this.deleteDialog != null && WeituoYYBAdapter.this.deleteDialog.isShowing()) {
                        WeituoYYBAdapter.this.deleteDialog.dismiss();
                    }
                    CbasTracker.logCurrentPageEvent("shipanjiaoyi.shanchuzijinhao");
                    // Passes the array held at tap time, which buildAlertDialog uses for the
                    // bounds check and the account text.
                    WeituoYYBAdapter.this.buildAlertDialog(WeituoYYBAdapter.this.context, WeituoYYBAdapter.this.yybStrs, position);
                }
            });
        } else {
            viewHolder.deleteIcon.setVisibility(8);
        }
        // The list_description format receives the zero-based row index.
        view.setContentDescription(String.format(this.context.getString(R.string.list_description), Integer.valueOf(position)));
        return view;
    }

    public void setDismissListener(HexinSpinnerExpandView.SpinnerDismissListener spinnerListener) {
        this.mListener = spinnerListener;
    }

    public void setNotifyShowListener(HexinSpinnerExpandView.SpinnerTextListener showListener) {
        this.mShowListener = showListener;
    }

    /**
     * Delegates first, so mCenterType is overwritten after the three-argument constructor sets it
     * to 0.
     */
    public WeituoYYBAdapter(Context context, String[] yybStrs, int type, int centerType) {
        this(context, yybStrs, type);
        this.mCenterType = centerType;
    }
}
