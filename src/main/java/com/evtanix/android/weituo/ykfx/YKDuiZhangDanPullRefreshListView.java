/*
 * Shows statement records in a pull-to-refresh list. parseReceiveData turns a JSONArray into
 * DuiZhangDanRecord objects, sorts them newest first with DuiZhangDanComparator, makes sure
 * SimpleListAdapter is on the inner list and binds the rows. changeDataView(false) swaps in
 * NoDataAdapter, which shows a single hint row instead. The pull gesture is switched off in
 * onFinishInflate, and onRefresh only forwards to the NextPageRequestListener the owner sets.
 * Colors, formats and text sizes are resolved once in field initialisers and reused for every row.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DateUtil;

/**
 * 盈亏分析--对账单
 */
public class YKDuiZhangDanPullRefreshListView extends PullToRefreshExpandableListView implements PullToRefreshExpandableListView.OnRefreshListener
{
    /**
     * Holds the six TextViews of one inflated row, stored as the row's tag, so a recycled row
     * skips findViewById.
     */
    public static class ViewHolder{
        public TextView nameText; // 业务名称 - 证券名称
        public TextView timeText; // 交易日期 - 成交时间
        public TextView priceText; // 成交价格
        public TextView volumeText; // 成交数量
        public TextView feeText; // 费用
        public TextView profitText; // 资金发生数
    }

    /** 空数据提示view */
    public TextView mNodataTV;
    /**
     * Created in onFinishInflate, so it is null before inflation ends; changeDataView(true) and
     * parseReceiveData use it and must not run earlier.
     */
    public SimpleListAdapter mSimpleAdapter;
    public NoDataAdapter mNoDataAdapter = new NoDataAdapter();

    /**
     * Field initialisers run after the superclass constructor, so getContext() is usable here;
     * each value is read once per view instance and reused by every row bind.
     */
    public int mTextDartColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
    public int mTextLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
    public int mTextRedColor = ThemeManager.getColor(getContext(), R.color.new_red);
    public int mTextGreenColor = ThemeManager.getColor(getContext(), R.color.new_green);
    /**
     * Fee and fund amount use two fraction digits and price uses three; the 0 before the point
     * forces one integer digit, so 0.5 prints as 0.50 or 0.500.
     */
    public DecimalFormat mDecimalFormat2 = new DecimalFormat("#0.00");
    public DecimalFormat mDecimalFormat3 = new DecimalFormat("#0.000");

    public int mDragablelistCodeTextsize = getResources().getDimensionPixelSize(R.dimen.dragablelist_code_textsize);
    public int mWeituoGeneralTextsize = getResources().getDimensionPixelSize(R.dimen.weituo_general_textsize);

    /**
     * Null means a pull does nothing.
     */
    public NextPageRequestListener mNextPageRequestListener;

    public interface NextPageRequestListener {
        public void notifyRequestNextPage();
    }

    public YKDuiZhangDanPullRefreshListView(Context context) {
        super(context);
    }

    public YKDuiZhangDanPullRefreshListView(Context context, int mode) {
        super(context, mode);
    }

    public YKDuiZhangDanPullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * True reattaches the data adapter only when it is not already attached, restoring the pressed
     * selector and 1px divider; false always reattaches the hint adapter with a transparent
     * selector and no divider, so the single hint row has no line under it.
     */
    public void changeDataView(boolean isHasData) {
        if (isHasData) {
            if (mRefreshableView.getAdapter() != mSimpleAdapter) {
                mRefreshableView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
                mRefreshableView.setDividerHeight(1);
                mRefreshableView.setAdapter(mSimpleAdapter);
                mSimpleAdapter.notifyDataSetChanged();
            }
        }
        else {
            mRefreshableView.setSelector(R.color.transparent);
            mRefreshableView.setAdapter(mNoDataAdapter);
            mNoDataAdapter.notifyDataSetChanged();
            mRefreshableView.setDividerHeight(0);
        }
    }

    @Override
    public ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Supplies the inner ListView that the pull-to-refresh container wraps.
        ListView lv = new ListView(context, attrs);
        // 设置滚动时cacheColorHint为透明.
        lv.setCacheColorHint(getResources().getColor(R.color.transparent));
        // 设置id
        lv.setId(android.R.id.list);

        return lv;
    }

    @Override
    public void onFinishInflate() {
        // The data adapter is built here and not at field init, so mRefreshableView exists when it is set.
        // Pull to refresh starts disabled.
        mSimpleAdapter = new SimpleListAdapter();
        mRefreshableView.setAdapter(mSimpleAdapter);
        setOnRefreshListener(this);
        if (mRefreshableView != null) {
            mRefreshableView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
            mRefreshableView.setDividerHeight(1);
            mRefreshableView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
            mRefreshableView.setClickable(false);
        }
        setPullToRefreshEnabled(false);

        // Requires a child with id nodata in the inflated layout, otherwise setTextColor throws.
        mNodataTV = (TextView) findViewById(R.id.nodata);
        mNodataTV.setTextColor(mTextDartColor);
        setPullLabel(getResources().getString(R.string.wtyk_duizhangdan_pulllabel));
        setReleaseLabel(getResources().getString(R.string.wtyk_duizhangdan_refreshlabel));
    }

    @Override
    public void onRefresh(int refreshType) {
        if (mNextPageRequestListener != null) {
            mNextPageRequestListener.notifyRequestNextPage();
        }
    }

    /**
     * Drops the listener so later pulls no longer reach the owner.
     */
    public void onRemoveNextPageReqListener() {
        mNextPageRequestListener = null;

    }

    public void setNextPageRequestListener(NextPageRequestListener listener) {
        mNextPageRequestListener = listener;

    }

    /**
     * Keeps the record list by reference: setDuiZhangDanData stores the caller's list, and the
     * caller must call notifyDataSetChanged afterwards.
     */
    public class SimpleListAdapter extends BaseAdapter
    {
        public ArrayList<DuiZhangDanRecord> duiZhangDanDataList;

        public ArrayList<DuiZhangDanRecord> getDuiZhangDanData() {
            return this.duiZhangDanDataList;
        }

        public void setDuiZhangDanData(ArrayList<DuiZhangDanRecord> list) {
            this.duiZhangDanDataList = list;
        }

        @Override
        public int getCount() {
            // A list that was never set counts as empty, so this adapter can be attached before
            // the first data arrives.
            return duiZhangDanDataList != null ? duiZhangDanDataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return duiZhangDanDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = null;
            ViewHolder holder = null;
            // A new row is inflated and its holder built; a recycled row reuses the holder kept in
            // its tag.
            if(convertView == null){
                holder = new ViewHolder();
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_wtyk_duizhangdan_listitem, null);
                holder.nameText = (TextView) itemView.findViewById(R.id.col1_1);
                holder.nameText.setTextColor(mTextDartColor);
                holder.timeText = (TextView) itemView.findViewById(R.id.col1_2);
                holder.timeText.setTextColor(mTextLightColor);
                holder.priceText = (TextView) itemView.findViewById(R.id.col2_1);
                holder.priceText.setTextColor(mTextDartColor);
                holder.volumeText = (TextView) itemView.findViewById(R.id.col2_2);
                holder.volumeText.setTextColor(mTextDartColor);
                holder.feeText = (TextView) itemView.findViewById(R.id.col3);
                holder.feeText.setTextColor(mTextDartColor);
                // No color is set here because setItemData picks the profit color on each bind
                // from the sign of the amount.
                holder.profitText = (TextView) itemView.findViewById(R.id.col4);
                itemView.setTag(holder);
            }else{
                itemView = convertView;
                holder = (ViewHolder) itemView.getTag();
            }
            setItemData(holder, position);
            // The background is set again on each bind, recycled rows included.
            itemView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_item_bg));
            return itemView;
        }
        
        private void setItemData(ViewHolder holder, int position) {
            DuiZhangDanRecord currRecord = duiZhangDanDataList.get(position);
            // Hides the stock part when the name is empty or the literal text "null", so a record
            // with biz name X and stock name Y shows "X-Y" and one without a stock shows just "X".
            if(!TextUtils.isEmpty(currRecord.stockName) && !"null".equals(currRecord.stockName)){
                holder.nameText.setText(currRecord.bizName + "-" + currRecord.stockName);
            }else{
                holder.nameText.setText(currRecord.bizName);
            }
            holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDragablelistCodeTextsize);
            
            // Date and time are joined with a space to match the pattern "yyyyMMdd HH:mm:ss" and
            // shown as month-day hour:minute.
            String date = currRecord.tradeDate + " " + currRecord.tradeTime;
            holder.timeText.setText(DateUtil.formatDate(date, "yyyyMMdd HH:mm:ss", "MM-dd HH:mm"));
            
            holder.priceText.setText(mDecimalFormat3.format(currRecord.tradePrice));
            // Volume is shown as the raw string received, without formatting.
            holder.volumeText.setText(currRecord.tradeVolume);
            
            holder.feeText.setText(mDecimalFormat2.format(currRecord.fee));
            holder.profitText.setText(mDecimalFormat2.format(currRecord.fundAmount));
            // Outflows are green, inflows red and zero dark, so -12.5 shows "-12.50" in green; the
            // zero branch is needed because a recycled row would otherwise keep the previous row's
            // color.
            if(currRecord.fundAmount < 0){
                holder.profitText.setTextColor(mTextGreenColor);
            }else if(currRecord.fundAmount > 0){
                holder.profitText.setTextColor(mTextRedColor);
            }else{
                holder.profitText.setTextColor(mTextDartColor);
            }
            holder.profitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mWeituoGeneralTextsize);
        }

        /**
         * Empties the stored list in place, which is the same list the caller passed in; a list
         * must have been set first.
         */
        public void clearData() {
            duiZhangDanDataList.clear();
        }

    }

    /**
     * Always reports one row and builds a fresh bottom-centred TextView on each call, with its
     * height taken from a dimension resource.
     */
    public class NoDataAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.mytrade_pk_flag_height));
            TextView nodataView = new TextView(getContext());
            nodataView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            nodataView.setLayoutParams(layoutParams);
            nodataView.setTextColor(mTextDartColor);
            nodataView.setText(R.string.wtyk_duizhangdan_nodata);
            nodataView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(
                R.dimen.dragablelist_stockname_textsize));
            return nodataView;
        }

    }

    /**
     * An empty array still selects the data adapter and leaves zero rows; the hint row appears
     * only through changeDataView(false). resetHeader runs last, after the new rows are bound.
     */
    public void parseReceiveData(JSONArray array) {
        ArrayList<DuiZhangDanRecord> list = parseStocksData(array);
        Collections.sort(list, new DuiZhangDanComparator());
        changeDataView(true);
        mSimpleAdapter.setDuiZhangDanData(list);
        mSimpleAdapter.notifyDataSetChanged();
        resetHeader();
    }

    /**
     * A null array gives an empty list and non-object entries are skipped; missing keys give an
     * empty string for text fields and 0 for the numbers.
     */
    private ArrayList<DuiZhangDanRecord> parseStocksData(JSONArray array) {
        ArrayList<DuiZhangDanRecord> resultList = new ArrayList<YKDuiZhangDanPullRefreshListView.DuiZhangDanRecord>();
        if (array == null) {
            return resultList;
        }
        int length = array.length();

        for (int i = 0; i < length; i++) {
            JSONObject object = array.optJSONObject(i);
            if (object != null) {
                DuiZhangDanRecord record = new DuiZhangDanRecord();
                record.tradeDate = object.optString("jyrq");
                record.tradeTime = object.optString("cjsj");
                record.bizName = object.optString("ywmc");
                // 资金发生数
                record.fundAmount = object.optDouble("zjfss", 0);
                // 费用
                record.fee = object.optDouble("fy", 0);
                // 剩余金额
                record.balance = object.optString("zjye");
                // 资金借贷
                record.fundDirection = object.optString("zjjc");

                record.stockCode = object.optString("zqdm");
                record.stockName = object.optString("zqmc");
                record.tradePrice = object.optDouble("cjjg", 0);
                record.tradeVolume = object.optString("cjsl");
                record.tradeAmount = object.optString("cjje");
                record.currencyType = object.optString("hbzl");// 币种

                resultList.add(record);
            }
        }
        return resultList;
    }

    /** 按交易日期、成交时间倒序排列 */
    public class DuiZhangDanComparator implements Comparator<DuiZhangDanRecord>
    {
        @Override
        public int compare(DuiZhangDanRecord object1, DuiZhangDanRecord object2) {
            int result = 0;
            if (object1.tradeDate != null) {
                result = object1.tradeDate.compareTo(object2.tradeDate);
                if (result == 0 && object1.tradeTime != null) {
                    result = object1.tradeTime.compareTo(object2.tradeTime);
                }
            }

            if (result > 0) {
                result = -1;
            }
            else if (result < 0) {
                result = 1;
            }

            return result;
        }
    }

    /**
     * Filled by parseStocksData; each field holds one JSON key, with fundAmount's sign driving the
     * row color.
     */
    public class DuiZhangDanRecord
    {
        public String tradeDate; // 交易日期
        public String tradeTime; // 成交时间
        public String bizName; // 业务名称
        public double fundAmount; // 资金发生数
        public double fee; // 费用
        public String balance; // 剩余金额
        public String fundDirection; // 发生方向(资金借贷)

        public String stockCode; // 证券代码
        public String stockName; // 证券名称
        public double tradePrice; // 成交价格
        public String tradeVolume; // 成交数量
        public String tradeAmount; // 成交金额
        // 币种
        public String currencyType;
    }

}
