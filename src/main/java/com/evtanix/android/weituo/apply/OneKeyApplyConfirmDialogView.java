/*
 * A LinearLayout hosting a ListView of confirm rows, with an abstract adapter that holds a String
 * array and a concrete adapter that inflates OneKeyApplyConfirmDialogItem rows. The expected order
 * is inflation (which finds the list), then setAdapter, then buildOneKeyApplyConfirmDialogView to
 * supply the texts and refresh the list. onMeasure caps the list height when the whole view grows
 * tall.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.biometric.R;

/**
 * listView，显示确认信息
 *
 */
public class OneKeyApplyConfirmDialogView extends LinearLayout {

    public ListView mListView;//listview,显示信息列表

    public AbstractConfirmAdapter mConfirmAdapter;//确认框的adapter

    public OneKeyApplyConfirmDialogView(Context context) {
        super(context);
    }

    public OneKeyApplyConfirmDialogView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    /**
     * Uses mConfirmAdapter, which is null until setAdapter has been called.
     */
    public void buildOneKeyApplyConfirmDialogView(String[] texts) {
        mConfirmAdapter.setConfirmTexts(texts);
        mConfirmAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.list_divide_color)));
        mListView.setDividerHeight(1);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        double maxListHeight = 0.5 * screenHeight;
        if (maxListHeight <= getMeasuredHeight()) {
            LayoutParams layoutParams = (LayoutParams) mListView.getLayoutParams();
            layoutParams.height = (int) (0.4 * screenHeight);
            mListView.setLayoutParams(layoutParams);
        }
    }

    /**
     * mListView is only assigned in onFinishInflate, so this must be called after inflation.
     */
    public void setAdapter(AbstractConfirmAdapter adapter) {
        mConfirmAdapter = adapter;
        mListView.setAdapter(mConfirmAdapter);
    }

    /**
     * listView的adapter
     *
     */
    public abstract static class AbstractConfirmAdapter extends BaseAdapter {

        public LayoutInflater layoutInflater;

        public String[] mConfirmTexts = null;

        public AbstractConfirmAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null text array yields zero rows rather than an exception.
            return mConfirmTexts != null ? mConfirmTexts.length : 0;
        }

        @Override
        public String getItem(int position) {
            // Returns null for an out-of-range position; setItemValue treats null as empty and
            // clears the item.
            return (mConfirmTexts != null && mConfirmTexts.length > position) ? mConfirmTexts[position] : null;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot be used to tell rows apart.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            return convert(i, convertView, viewGroup);
        }

        public void setConfirmTexts(String[] confirmTexts) {
            mConfirmTexts = confirmTexts;
        }

        /**
         * Subclasses build or rebind the row view for a position; getView delegates straight here.
         */
        public abstract View convert(int position, View convertView, ViewGroup viewGroup);
    }


    public static class ConfirmDialogViewAdapter extends AbstractConfirmAdapter {
        public ConfirmDialogViewAdapter(Context context) {
            super(context);
        }

        @Override
        public View convert(int i, View convertView, ViewGroup viewGroup) {
            // Recycled views are reused without rebinding lookups, because setItemValue fully
            // resets the row. The cast requires the layout's root to be an
            // OneKeyApplyConfirmDialogItem.
            if (convertView == null) {
                convertView = layoutInflater.inflate(com.evtanix.plat.android.R.layout.apply_one_key_confirm_item_view, viewGroup, false);
            }
            OneKeyApplyConfirmDialogItem item = (OneKeyApplyConfirmDialogItem) convertView;
            item.setItemValue(getItem(i));
            return convertView;
        }
    }
}
