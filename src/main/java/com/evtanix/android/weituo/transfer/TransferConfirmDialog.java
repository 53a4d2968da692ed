/*
 * Builds themed dialogs, returned unshown, for transfer screens. One kind is a one-button prompt
 * with a title, body text and OK button. The other is a two-button confirm whose body is a list of
 * label and value rows. Both inflate a layout, recolour its background and text from ThemeManager,
 * pass the view to adjustDialog and then set the caller's strings. On the confirm path,
 * removeEmptyStrings filters the values before TransferConfirmListAdapter splits each entry at its
 * colon into a name column and a value column.
 */
package com.evtanix.android.weituo.transfer;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DimenUtils;

/**
 * 二次确认对话框
 *
 */
public class TransferConfirmDialog {

    /**
     * Returns null if any argument is null, so callers must check before showing. The dialog width
     * comes from the hx_dialog_width dimension and its height wraps the content.
     */
    public static HexinDialog createPromptDialog(Context context, String titleStr, String contentStr, String okStr) {
        if (context == null || titleStr == null || contentStr == null || okStr == null) {
            return null;
        }

        HexinDialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_prompt_info_view_corner, null);
        view.setBackgroundResource(R.drawable.dialog_background);
        // The cast requires dialog_background to be a GradientDrawable; setColor then replaces its
        // fill with the theme colour and keeps its shape.
        GradientDrawable background = (GradientDrawable) view.getBackground();
        background.setColor(ThemeManager.getColor(context, R.color.dialog_standrad_bg_color));
        dialog.adjustDialog(view, view.findViewById(R.id.content_scroll));

        TextView title = (TextView) view.findViewById(com.mylibrary.R.id.dialog_title);
        title.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        view.findViewById(R.id.bottom_line).setBackgroundColor(
                ThemeManager.getColor(context, R.color.list_divide_color));
        TextView content = (TextView) view.findViewById(R.id.prompt_content);
        content.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));

        Button ok = (Button) view.findViewById(R.id.ok_btn);
        ok.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        ok.setTextColor(ThemeManager.getColor(context, R.color.new_blue));

        // 设置文字
        title.setText(titleStr);
        content.setText(contentStr);
        ok.setText(okStr);

        int textDialogWidth = DimenUtils.INSTANCE.getDimension(context,R.dimen.hx_dialog_width);
        dialog.setContentView(view, new ViewGroup.LayoutParams(textDialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        return dialog;
    }

    /**
     * Same null rule as the prompt. Each non-empty entry of valuesStr becomes one row, with the
     * label before the colon and the value after it. Unlike the prompt, setContentView gets no
     * layout params here.
     */
    public static HexinDialog createConfirmDialog(Context context, String titleStr,
                                                  String[] valuesStr, String cancelStr, String okStr) {
        if (context == null || titleStr == null
                || valuesStr == null || cancelStr == null
                || okStr == null) {
            return null;
        }
        HexinDialog dialog = new HexinDialog(context, R.style.JiaoYiDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.component_weituo_confirm_corner, null);
        view.setBackgroundResource(R.drawable.dialog_background);
        GradientDrawable background = (GradientDrawable) view.getBackground();
        background.setColor(ThemeManager.getColor(context, R.color.dialog_standrad_bg_color));
        ListView listView = (ListView) view.findViewById(com.evtanix.biometric.R.id.listview);
        dialog.adjustDialog(view, listView);
        // Filtering first means blank entries never produce empty rows; if every entry is blank,
        // the list simply has no rows.
        listView.setAdapter(new TransferConfirmListAdapter(context, removeEmptyStrings(valuesStr)));

        TextView title = (TextView) view.findViewById(com.mylibrary.R.id.dialog_title);
        title.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
        view.findViewById(R.id.bottom_line).setBackgroundColor(
                ThemeManager.getColor(context, R.color.list_divide_color));
        view.findViewById(R.id.vline1).setBackgroundColor(
                ThemeManager.getColor(context, R.color.list_divide_color));

        Button ok = (Button) view.findViewById(R.id.ok_btn);
        ok.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        ok.setTextColor(ThemeManager.getColor(context, R.color.new_blue));
        Button cancel = (Button) view.findViewById(R.id.cancel_btn);
        cancel.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        cancel.setTextColor(ThemeManager.getColor(context, R.color.text_light_color));

        // 设置文字
        title.setText(titleStr);
        ok.setText(okStr);
        cancel.setText(cancelStr);
        dialog.setContentView(view);
        return dialog;
    }


    /**
     * 去除数组里面的空字符串
     */
    public static String[] removeEmptyStrings(String[] strings) {
        // Keeps the original order. TextUtils.isEmpty treats null as empty, so {"a", "", null,
        // "b"} becomes {"a", "b"}. A null array throws in the for-each loop.
        List<String> tmpList = new ArrayList<String>();
        for (String str : strings) {
            if (TextUtils.isEmpty(str) == false) {
                tmpList.add(str);
            }
        }
        return tmpList.toArray(new String[tmpList.size()]);
    }

    /**
     * 确认列表适配器
     *
     */
    public static class TransferConfirmListAdapter extends BaseAdapter {

        public Context context;
        /**
         * The array held as given; each element is one row, in the form "label：value",
         * "label:value" or a bare label.
         */
        public String[] values;

        public TransferConfirmListAdapter(Context context, String[] values) {
            this.context = context;
            this.values = values;
        }

        @Override
        public int getCount() {
            return values.length;
        }

        @Override
        public Object getItem(int position) {
            return values[position];
        }

        @Override
        public long getItemId(int position) {
            // Rows have no identity beyond their position, so the position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated and its holder built only when no recycled view is offered;
            // recycled rows get their holder back from the tag. The fixed colours are applied
            // once, at creation.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_transfer_confim_dialog_list, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(com.evtanix.R.id.text);
                holder.valueView = (TextView) convertView.findViewById(R.id.value);
                holder.nameView.setTextColor(ThemeManager.getColor(context, R.color.text_light_color));
                holder.valueView.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color_pressed));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The full-width colon is checked before the ASCII one. "转账金额：100.00" gives {"转账金额",
            // "100.00"}, and "a:b:c" shows only "b" as the value. split drops trailing empty
            // pieces, so "Name:" becomes {"Name"} and is treated as having no value.
            String[] valuesArray = new String[]{""};
            if (values[position].contains("：")) {
                valuesArray = values[position].split("：");
            } else if (values[position].contains(":")) {
                valuesArray = values[position].split(":");
            } else {
                valuesArray[0] = values[position];
            }

            // Only the exact label 转账金额 gets the highlight colour. The else branch resets the
            // colour, because a recycled row may still carry the highlight from an earlier
            // position.
            if ("转账金额".equals(valuesArray[0])){
                holder.valueView.setTextColor(ThemeManager.getColor(context, R.color.jiao_collection_item_value_text_color));
            } else {
                holder.valueView.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color_pressed));
            }
            // An entry with no value after the colon shows only its name. VISIBLE is set again in
            // the other branch because a reused row may have been hidden.
            if (valuesArray.length < 2) {
                holder.valueView.setVisibility(View.GONE);
            } else {
                holder.valueView.setVisibility(View.VISIBLE);
                holder.valueView.setText(valuesArray[1]);
            }
            holder.nameView.setText(valuesArray[0]);
            return convertView;
        }

    }

    /**
     * Caches one row's two text views in the row's tag, so getView skips findViewById on reuse.
     */
    public static class ViewHolder {
        public TextView nameView;
        public TextView valueView;
    }
}
