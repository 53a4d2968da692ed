/*
 * Fills a title bar for a market-index box with five text views: index value, change, change rate,
 * a trade figure and the index name. The values come from a DataHolder keyed by the ids in
 * DataIds.DP_PRICE. The views are bound once the layout is inflated. Both update methods post
 * their text and color work to the view's message queue, so callers need not be on the UI thread.
 * clearUI builds a placeholder holder for one index id and sends it through updateUI.
 */
package com.evtanix.android.component.hangqing.selfcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataIds;
import unnamed.DataHolder;

/**
 * 大盘自选股框的标题栏
 */
public class SelfcodeDpOverLayTitleBar extends LinearLayout {
    
    public static final String DEFAULT_STR = "--";
    public static final String DEFAULT_VALUE_STR = "--";
    
    public TextView mDpZhiShu;//大盘指数
    
    public TextView mDpName;//大盘名称
    
    public TextView mZhangDie;//涨跌
    
    public TextView mZhangDieFu;//涨跌幅
    
    public TextView mChengJiao;//成交
    
    
    /**
     * The code reads entries 0 to 5 of this array. Entries 0 to 3 feed the four value views, entry
     * 4 holds the index id and entry 5 a display name. Any shorter array would make
     * getDefaultDataHolder and the update runnables index past its end.
     */
    public static final int[] DATAIDS_DP_PRICE = DataIds.DP_PRICE;
    

    public SelfcodeDpOverLayTitleBar(Context context) {
        super(context);
    }
    
    public SelfcodeDpOverLayTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfcodeDpOverLayTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The views must be bound here, after the children exist. Until then the TextView fields
        // are null, and an update runnable that runs earlier would dereference them.
        initView();
    }
    
    private void initView() {
        mDpName = (TextView)findViewById(R.id.indexName);
        mDpZhiShu = (TextView)findViewById(R.id.price);
        mZhangDie = (TextView)findViewById(R.id.zhangfu_zhangdie);
        mZhangDieFu = (TextView)findViewById(R.id.zhangfu_zhangdiefu);
        mChengJiao = (TextView)findViewById(R.id.chengjiao);
    }
    
    
    public void clearUI(String dpId) {
        DataHolder holder = getDefaultDataHolder(dpId);
        updateUI(holder);
    }
    
    /**
     * Every entry gets int -1 for its color lookup. Entry 4 keeps the raw id, entry 5 gets
     * DataIds.toExchangeName of that id, and every other entry gets the "--" placeholder. For an
     * id "A", updateUI then shows toExchangeName("A") as the name and "--" in all four value
     * views.
     */
    private DataHolder getDefaultDataHolder(String dpId) {
        DataHolder dp = new DataHolder();
        for (int i = 0; i < DATAIDS_DP_PRICE.length; i++){
            int dataType = DATAIDS_DP_PRICE[i];
            if (dataType == DATAIDS_DP_PRICE[4]){
                dp.putInt(dataType, -1);
                dp.putString(dataType, dpId);
            }else if (dataType == DATAIDS_DP_PRICE[5]){
                dp.putInt(dataType, -1);
                dp.putString(dataType, DataIds.toExchangeName(dpId));
            }else{
                dp.putInt(dataType, -1);
                dp.putString(dataType, DEFAULT_VALUE_STR);
            }
        }
        return dp;
    }
    
    /**
     * 更新数据
     */
    public void updateUI(final DataHolder holder) {
        // The size must match the id count exactly, so a holder with extra entries is ignored as
        // well as one with missing entries. A skipped holder leaves the previous values on screen.
        if (holder == null || holder.size() != DATAIDS_DP_PRICE.length) {// 数据值不全时不刷新
            return;
        }
        // The holder reference is captured by the runnable, so whatever it contains when the UI
        // thread runs the body is what gets shown.
        post(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                mDpZhiShu.setText(holder.getString(DATAIDS_DP_PRICE[0]));
                // Each value view takes its text from the string stored under its id and its color
                // from the int stored under the same id, passed through
                // HexinUtils.getTransformedColor.
                mDpZhiShu.setTextColor(HexinUtils.getTransformedColor(holder.getInt(DATAIDS_DP_PRICE[0]), context));
                mZhangDie.setText(holder.getString(DATAIDS_DP_PRICE[1]));
                mZhangDie.setTextColor(HexinUtils.getTransformedColor(holder.getInt(DATAIDS_DP_PRICE[1]), context));
                mZhangDieFu.setText(holder.getString(DATAIDS_DP_PRICE[2]));
                mZhangDieFu.setTextColor(HexinUtils.getTransformedColor(holder.getInt(DATAIDS_DP_PRICE[2]), context));
                mChengJiao.setText(holder.getString(DATAIDS_DP_PRICE[3]));
                mChengJiao.setTextColor(HexinUtils.getTransformedColor(holder.getInt(DATAIDS_DP_PRICE[3]), context));
                // The name is derived by converting entry 4, the id, with toExchangeName. Only the
                // name uses a fixed theme color instead of a value-driven one.
                mDpName.setText(DataIds.toExchangeName(holder.getString(DATAIDS_DP_PRICE[4])));
                mDpName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
        });
    }
    
    /**
     * 更新数据
     */
    public void updateUIWithOriginData(final DataHolder holder) {
        if (holder == null || holder.size() != DATAIDS_DP_PRICE.length) {// 数据值不全时不刷新
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                mDpZhiShu.setText(holder.getString(DATAIDS_DP_PRICE[0]));
                mDpZhiShu.setTextColor(HexinUtils.getTransformedColor(holder.getInt(DATAIDS_DP_PRICE[0]), context));
                mZhangDie.setText(holder.getString(DATAIDS_DP_PRICE[1]));
                mZhangDie.setTextColor(HexinUtils.getTransformedColor(holder.getInt(DATAIDS_DP_PRICE[1]), context));
                mZhangDieFu.setText(holder.getString(DATAIDS_DP_PRICE[2]));
                mZhangDieFu.setTextColor(HexinUtils.getTransformedColor(holder.getInt(DATAIDS_DP_PRICE[2]), context));
                mChengJiao.setText(holder.getString(DATAIDS_DP_PRICE[3]));
                mChengJiao.setTextColor(HexinUtils.getTransformedColor(holder.getInt(DATAIDS_DP_PRICE[3]), context));
                // Shows entry 5 exactly as given instead of converting entry 4. Everything else
                // matches updateUI.
                mDpName.setText(holder.getString(DATAIDS_DP_PRICE[5]));
                mDpName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
        });
    }
}
