/*
 * Shows a query result table: a ListView fed by the inner SimpleTableAdapter, plus a text note
 * that replaces the list when there is nothing to show. onFinishInflate looks up the list and the
 * note and attaches the adapter, so every other method depends on inflation having finished.
 * Callers pass parallel arrays of cell texts and cell colours through setData, then call
 * notifyDataChanged to show and redraw the list, or showEmptyView to hide it behind a message.
 * Each row fills up to eight cells and may show a buy or sell icon chosen from its seventh column.
 */
package com.evtanix.android.weituo.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.QsInfoManager;

/**
 * 查询列表表格
 */
public class WTQueryView extends LinearLayout {
    //查询功能使用的表格信息定义
    public static final int[] resultResID = {R.id.result0, R.id.result1,
            R.id.result2, R.id.result3, R.id.result4, R.id.result5, R.id.result6, R.id.result7};

    /**
     * BUY and SALE are matched by substring against column 6 of a row; getView tests SALE first,
     * so text holding both shows the sell icon.
     */
    public static final String BUY = "买";

    public static final String SALE = "卖";

    public static final String UNKOWN = "未知";

    /**
     * Set up in onFinishInflate; initBackgroundRes, setData, notifyDataChanged and showEmptyView
     * all dereference these three fields.
     */
    public SimpleTableAdapter simpleTableAdapter;

    public TextView emptyView;

    public ListView listView;

    public WTQueryView(Context context) {
        super(context);
    }

    public WTQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 刷新背景
     */
    public void initBackgroundRes() {
        Context context = getContext();
        // One dark text colour is shared by the empty note and the four header labels below.
        int textColor = ThemeManager.getColor(context, R.color.text_dark_color);
        setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        // Divider height is in pixels, so rows are separated by a one-pixel line in the themed
        // divide colour.
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(context, R.drawable.bg_common_list_item));
        listView.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
        emptyView.setTextColor(textColor);

        // The title id comes from com.evtanix.R, not the app R. The cast fails if the layout's title
        // is not a RelativeLayout.
        RelativeLayout titleLayout = (RelativeLayout) findViewById(com.evtanix.R.id.title);
        titleLayout.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.dragable_list_title_bg));

        TextView shizhi = (TextView) findViewById(R.id.shizhi);
        shizhi.setTextColor(textColor);
        TextView yingkui = (TextView) findViewById(R.id.yingkui);
        yingkui.setTextColor(textColor);
        TextView chicangandcanuse = (TextView) findViewById(R.id.chicangandcanuse);
        chicangandcanuse.setTextColor(textColor);
        TextView chengbenandnewprice = (TextView) findViewById(R.id.chengbenandnewprice);
        chengbenandnewprice.setTextColor(textColor);
    }

    /**
     * 通知数据变化
     */
    public void notifyDataChanged() {
        // Hiding the note and showing the list undoes showEmptyView; setData only swaps the
        // adapter's arrays, so this call is what makes new data appear.
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        simpleTableAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The list must exist before the adapter is attached; the adapter starts with no arrays,
        // so getCount returns 0 and the list stays empty until setData.
        listView = (ListView) findViewById(R.id.codelist);
        simpleTableAdapter = new SimpleTableAdapter();
        listView.setAdapter(simpleTableAdapter);
        emptyView = (TextView) findViewById(R.id.empty_note);
        // The note stays hidden until showEmptyView gives it a message.
        emptyView.setVisibility(View.GONE);
    }

    public void setData(String[][] mValues, int[][] mColors) {
        // New arrays are taken only as a matched, non-empty pair; for example, 5 value rows with 4
        // colour rows, or two empty arrays, leave the adapter's previous data in place.
        if (mValues != null && mColors != null && mValues.length == mColors.length && mValues.length > 0) {
            simpleTableAdapter.setValues(mValues);
            simpleTableAdapter.setColors(mColors);
        }
    }

    /**
     * 显示提示的view
     *
     * @param keyWord 提示关键字
     */
    public void showEmptyView(String keyWord) {
        listView.setVisibility(View.GONE);
        // With a null keyword the list is still hidden but the note is not shown, so the view
        // displays neither.
        if (keyWord != null) {
            emptyView.setText(keyWord);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 简易表格adapter
     */
    public class SimpleTableAdapter extends BaseAdapter {
        /**
         * One array of cell texts per list row, paired by index with mColors; cell i of a row goes
         * to the view resultResID[i].
         */
        public String[][] mValues;
        public int[][] mColors;//顏色按照文本樣式分配

        @Override
        public int getCount() {
            // No values yet means zero rows, so the list can hold the adapter before setData runs.
            if (mValues == null) {
                return 0;
            }
            return mValues.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            if (mValues == null || mValues.length == 0) {
                return 0;
            }
            return mValues[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = getContext();
            View v = convertView;
            // A recycled row is reused as is; only a new row is inflated, without a parent, from
            // the item layout.
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.view_result_table_item, null);
            }
            if (v != null) {
                ImageView buySaleImage = (ImageView) v.findViewById(R.id.buysale_image);
                // The icon is reset to hidden first because a recycled row may still show the
                // previous row's icon.
                buySaleImage.setVisibility(View.INVISIBLE);
                // The icon is decided only for rows with at least seven texts; shorter rows keep
                // it hidden.
                if (mValues[position] != null && mValues[position].length > 6) {//避免当前变成越界
                    String buySaleStr = mValues[position][6];
                    // Column 6 must hold text and QsInfoManager's isShowBuySaleTip flag must be
                    // on; otherwise the icon stays hidden.
                    if (!TextUtils.isEmpty(buySaleStr) && QsInfoManager.getInstance().isShowBuySaleTip) {
                        if (buySaleStr.contains(SALE)) {
                            buySaleImage.setVisibility(View.VISIBLE);
                            buySaleImage.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.weituo_withdrawals_sale_icon));
                        } else if (buySaleStr.contains(BUY)) {
                            buySaleImage.setVisibility(View.VISIBLE);
                            buySaleImage.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.weituo_withdrawals_buy_icon));
                        } else {
                            // When the text names neither side, the cell colour decides: CYAN
                            // shows the sell icon and RED the buy icon. A colour row with fewer
                            // than seven entries shows no icon.
                            if (mColors[position].length > 6 && mColors[position][6] == Color.CYAN) {
                                buySaleImage.setVisibility(View.VISIBLE);
                                buySaleImage.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.weituo_withdrawals_sale_icon));
                            } else if (mColors[position].length > 6 && mColors[position][6] == Color.RED) {
                                buySaleImage.setVisibility(View.VISIBLE);
                                buySaleImage.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.weituo_withdrawals_buy_icon));
                            }
                        }
                    } else {
                        buySaleImage.setVisibility(View.INVISIBLE);
                    }
                }
                // Filling stops at the shortest of the eight cell ids, the row's texts and the
                // row's colours; a row with 10 texts and 6 colours fills result0 to result5 and
                // leaves result6 and result7 as they were.
                final int size = resultResID.length;
                for (int i = 0; i < size && i < mValues[position].length && i < mColors[position].length; i++) {
                    TextView tv = (TextView) v.findViewById(resultResID[i]);
                    setData(tv, mValues[position][i], mColors[position][i]);
                }
            }
            // Each row gets a content description built from the list_description string and its
            // position.
            v.setContentDescription(String.format(getContext().
                    getString(R.string.list_description), position));
            return v;
        }

        public void setValues(String[][] values) {
            this.mValues = values;
        }

        public void setColors(int[][] colors) {
            this.mColors = colors;
        }

        private void setData(TextView tv, String value, int mColortype) {
            // A cell id the item layout lacks gives a null view, which is skipped.
            if (tv != null) {
                tv.setText(value);
                // GREEN is drawn as CYAN; every colour, changed or not, then goes through
                // HexinUtils.getTransformedColor before it is applied.
                int turnColor=(mColortype == Color.GREEN) ? Color.CYAN: mColortype;
                tv.setTextColor(HexinUtils.getTransformedColor(turnColor,getContext()));
            }
        }
    }
}
