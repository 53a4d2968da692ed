/*
 * Presents a themed list of strings in a dialog for choosing one entry, with a header and an
 * optional footer button. open keeps the listener and items, then showDialog either refreshes the
 * visible dialog or builds a new ContentLayout inside a Dialog. The non-static inner classes read
 * the outer items, listener, title and showFooter fields, so the adapter always shows the current
 * array. Row taps are forwarded to OnSelectListener and leave the dialog open; a footer tap is
 * forwarded and then closes it.
 */
package com.evtanix.android.weituo.yyb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class SelectDialog {
    /**
     * May be null; both tap handlers check it before calling.
     */
    public OnSelectListener listener;
    /**
     * Remembered so showDialog can detect a dialog still on screen and dismiss can close it.
     */
    public Dialog dialog;
    public String[] items;
    /**
     * Starts null, which leaves the header text empty unless setTitle is called before open builds
     * the dialog.
     */
    public String title;
    /**
     * Read only while ContentLayout is built, so changing it while the dialog is visible does not
     * add or remove the footer.
     */
    public boolean showFooter = true;
    /**
     * Content of the dialog built last; the refresh path uses it to notify the adapter.
     */
    private ContentLayout shownContent;

    /**
     *
     * @param context 上下文
     * @param items 元素数组
     * @param listener 监听器
     * @return 参数不合法则返回false,否则返回true
     */
    public boolean open(Context context, String[] items, OnSelectListener listener) {
        // A null context, null array or empty array returns false and keeps the earlier listener
        // and items unchanged.
        if (context == null || items == null || items.length <= 0) {
            return false;
        }
        this.listener = listener;
        this.items = items;
        this.showDialog(context);
        return true;
    }


    //是否显示底部按钮
    public boolean isFooterVisible() {
        return showFooter;
    }

    public void notifyFooterClick() {
        if (listener != null) {
            listener.onFooterClick();
        }
    }

    /**
     * Does nothing for a null context; otherwise it reuses a showing dialog or creates a new one.
     */
    public void showDialog(Context context) {
        if (context == null) {
            return;
        }
        // A second open while the dialog is visible keeps the dialog and refreshes its list with
        // the listener and items already replaced in open.
        if (dialog != null && dialog.isShowing()) {
            if (shownContent != null) {
                shownContent.mItemList.adapter.notifyDataSetChanged();
            }
            return;
        }
        ContentLayout contentLayout = new ContentLayout(context);
        shownContent = contentLayout;
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setBackgroundColor(ThemeManager.getColor(context, R.color.weituo_switchaccount_bg));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        dialog = new Dialog(context, R.style.JiaoYiDialog);
        dialog.setContentView(contentLayout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The window width is set from a dimension resource before show, so the first layout
        // already uses it.
        dialog.getWindow().getAttributes().width = context.getResources().getDimensionPixelSize(R.dimen.switch_account_dialog_width);
        // Exceptions from show are printed and swallowed; the dialog then is not showing, so a
        // later call builds a fresh one.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFooterVisible(boolean visible) {
        this.showFooter = visible;
    }

    /**
     * 把弹出窗口消失
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Stacks the header, top line, list, bottom line and, if enabled, the footer vertically. Only
     * the one-argument constructor calls init to create these children.
     */
    public class ContentLayout extends LinearLayout implements View.OnClickListener {
        public View mFooterView = null;
        public TextView mHeadView = null;
        public ItemList mItemList;

        public ContentLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ContentLayout(Context context) {
            super(context);
            init();
        }

        private void init() {
            mItemList = new ItemList(getContext());
            mItemList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Later replaced by the ColorDrawable divider below, which is the one in effect.
            mItemList.setDivider(getResources().getDrawable(R.color.list_divide_color));
            mItemList.setCacheColorHint(getResources().getColor(R.color.transparent));
            LayoutInflater inflater = LayoutInflater.from(getContext());

            mHeadView = new TextView(getContext());
            mHeadView.setText(title);
            mHeadView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.switch_account_title_height)));
            mHeadView.setGravity(Gravity.CENTER);
            mHeadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.weituo_font_size_large));

            mFooterView = inflater.inflate(R.layout.weituo_yyb_switch_account_bottom, null);
            mFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.switch_account_bottom_height)));
            mFooterView.setOnClickListener(this);

            //分割线
            View topLine = new View(getContext());
            View bottomLine = new View(getContext());
            // A single one-pixel-high, full-width LayoutParams is shared by both separator lines.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            topLine.setLayoutParams(params);
            bottomLine.setLayoutParams(params);
            topLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
            bottomLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

            mItemList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
            mItemList.setDividerHeight(1);

            mHeadView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

            addView(mHeadView);
            addView(topLine);
            addView(mItemList);
            addView(bottomLine);
            // The footer view exists and listens for clicks regardless, but it joins the layout
            // only when showFooter is set.
            if (isFooterVisible()) {
                addView(mFooterView);
            }
        }

        @Override
        public void onClick(View v) {
            // The listener is called before the dialog closes, so it still sees the dialog
            // showing.
            if (v == mFooterView) {
                notifyFooterClick();
                dialog.dismiss();
            }

        }

        @Override
        public void onFinishInflate() {
            super.onFinishInflate();
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int height = getResources().getDisplayMetrics().heightPixels;
            if (height * 0.5 <= getMeasuredHeight()) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mItemList.getLayoutParams();
                params.height = (int) (height * 0.4);
                mItemList.setLayoutParams(params);
            }
        }
    }

    /**
     * A single-choice ListView over the outer items; all three constructors call init, so the
     * adapter and item listener are always set.
     */
    public class ItemList extends ListView implements AdapterView.OnItemClickListener {
        public MyListAdapter adapter;

        private void init() {
            adapter = new MyListAdapter();
            setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            setOnItemClickListener(this);
            setAdapter(adapter);
        }

        public ItemList(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        public ItemList(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public ItemList(Context context) {
            super(context);
            init();
        }

        @Override
        public void onFinishInflate() {
            super.onFinishInflate();
            setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.wd_divider)));
            setDividerHeight(1);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (listener != null) {
                listener.onItemClick(position, adapter.getItem(position));
            }
        }

        public class MyListAdapter extends BaseAdapter {
            public LayoutInflater inflater = LayoutInflater.from(getContext());

            @Override
            public int getCount() {
                // Returns zero for a null array, though open only stores non-empty arrays.
                return items == null ? 0 : items.length;
            }

            @Override
            public Object getItem(int position) {
                // Returns null for a position outside the array instead of throwing.
                if (position >= 0 && position < items.length) {
                    return items[position];
                }
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ItemViewHolder holder;
                // New rows are inflated once and their views cached in the tag; recycled rows
                // reuse the cached holder.
                if (convertView == null) {
                    holder = new ItemViewHolder();
                    convertView = inflater.inflate(R.layout.component_weituo_login_yyb_list_item_new, null);
                    holder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
                    holder.text = (TextView) convertView.findViewById(R.id.yyb_text);
                    holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete_icon);
                    holder.text.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                    convertView.setTag(holder);
                } else {
                    holder = (ItemViewHolder) convertView.getTag();
                }
                // Every bind resets the background, the icon visibility, the text and the gravity,
                // so a recycled row shows nothing left over from its previous position.
                convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_switchaccount_bg));
                holder.icon.setVisibility(View.GONE);
                holder.deleteIcon.setVisibility(View.GONE);
                holder.text.setText((String)getItem(position));
                holder.text.setGravity(Gravity.CENTER_VERTICAL);
                return convertView;
            }
        }
    }

    /**
     * Holds one row's three looked-up views so binding skips findViewById.
     */
    public static class ItemViewHolder {
        public ImageView icon;
        public TextView text;
        public ImageView deleteIcon;
    }

    /**
     * onItemClick gets the position and the item's string as an Object; onFooterClick takes no
     * arguments.
     */
    public interface OnSelectListener {
        public void onItemClick(int position, Object value);
        public void onFooterClick();
    }
}
