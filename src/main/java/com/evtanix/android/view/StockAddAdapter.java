/*
 * Backs a list of stocks that the user can add to the current stock group. The list is filled from
 * search history, search results or the self-stock list, and each source is converted into a fresh
 * EQBasicStockInfo list that getView binds. Tapping a row that is not yet in the group calls
 * requestAddSelfStock. That method detaches the click, schedules a forced redraw after three
 * seconds, and then either asks the middleware to add a self stock or rewrites the group's stock
 * list. Pending self-stock adds wait in mStockInfoMap until selfStockChange confirms them or the
 * delayed message clears them, and both paths redraw on the main looper through mHandler.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.component.stockgroup.StockGroupOperation;
import com.evtanix.android.component.stockgroup.StockGroupToastDialog;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import unnamed.ImportCallback;
import unnamed.InputMethodController;
import unnamed.NetworkUtils2;
import unnamed.SelfStockChangeListener;
import unnamed.ServiceLocator;
import unnamed.StockGroup;
import unnamed.StockListItem;

public class StockAddAdapter extends BaseAdapter implements SelfStockChangeListener {
    public static final int TYPE_SEARCH_HISTORY = 0;
    public static final int TYPE_SEARCH_RESULT = 1;
    public static final int TYPE_SELF_STOCK = 2;
    public Context mContext;
    /**
     * Rows currently shown; each setter clears and refills this same instance before notifying.
     */
    public List<EQBasicStockInfo> mStockInfoList = new ArrayList<>();
    /**
     * Written by the three setters and read only by showingResult.
     */
    public int mType; // adapter 加载显示的数据类型TYPE_SEARCH_HISTORY
    /**
     * Delay in milliseconds before the forced refresh for a tapped stock fires, so 3000 means
     * three seconds.
     */
    public static final long DELAY_TIME_NOTIFY_FORCED = 3000;
    public static final int MSG_WHAT_REFRESH_FORCED = 1; // 强制刷新自选股显示状态
    /**
     * Keyed by stock code; getView keeps any row whose code is a key here unclickable.
     */
    public Map<String, EQBasicStockInfo> mStockInfoMap = new HashMap<>(); //展示加自选还未失败的股票信息
    /**
     * Bound to the main looper so notifyDataSetChanged runs on the UI thread whichever thread
     * queues the work.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_REFRESH_FORCED) {
                // msg.obj carries the stock code set in requestAddSelfStock; dropping it from the
                // pending map lets getView reattach the row's click if the stock still reads as
                // not added.
                if (mStockInfoMap != null && msg.obj instanceof  String){
                    mStockInfoMap.remove(msg.obj);
                }
              notifyDataSetChanged();
            }
        }
    };

    public StockAddAdapter(Context cxt) {
        this.mContext = cxt;
    }

    @Override
    public void syncSelfStockSuccess() {

    }

    @Override
    public void selfStockChange(boolean b, StockListItem stockListItem) {
        // Only an addition (b true) matters, and only for a code that this adapter itself parked
        // as pending, so changes made elsewhere are ignored.
        if (b){
            StockGroup stockGroup = StockGroupManager.getInstance().findGroupBySn(34);
            if (stockGroup != null && mStockInfoMap.containsKey(stockListItem.stockCode)){
                // The EQBasicStockInfo stored at tap time, not stockListItem, is inserted at the
                // front of the group looked up by sn 34; the pending entry is then removed so the
                // row redraws as added.
                stockGroup.addStockToFront(mStockInfoMap.get(stockListItem.stockCode));
                mStockInfoMap.remove(stockListItem.stockCode);
                // Posted rather than called directly so the adapter is notified on the main
                // looper; the forced-refresh message still fires later and finds nothing to
                // remove.
                mHandler.post(()->{
                   notifyDataSetChanged();
                });
            }
        }
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public TextView stockNameView;
        public TextView stockCodeView;
        public TextView addStockView;
        public ImageView marketFlagView;
    }

    @Override
    public int getCount() {
        return mStockInfoList == null ? 0 : mStockInfoList.size();
    }

    @Override
    public EQBasicStockInfo getItem(int position) {
        // Returns null for a position at or past the end instead of throwing, and getView skips
        // binding in that case.
        if (mStockInfoList != null && position < mStockInfoList.size()) {
            return mStockInfoList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever the list is rebuilt.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final View rootView;
        // Inflation happens only for a fresh row; the name and code colours are themed once here
        // and kept when the row is recycled.
        if (convertView == null) {
            holder = new ViewHolder();
            rootView = LayoutInflater.from(mContext).inflate(R.layout.stock_add_item, parent, false);
            int stockNameColor = ThemeManager.getColor(mContext, R.color.search_stockname_textcolor);//股票名称与代码字体颜色
            holder.stockNameView = (TextView) rootView.findViewById(R.id.tv_stock_name);
            holder.stockNameView.setTextColor(stockNameColor);
            holder.stockCodeView = (TextView) rootView.findViewById(R.id.tv_stock_code);
            holder.stockCodeView.setTextColor(stockNameColor);
            holder.addStockView = (TextView) rootView.findViewById(R.id.tv_add_stock);
            holder.marketFlagView = (ImageView) rootView.findViewById(R.id.iv_market_flag);

            rootView.setTag(holder);
            convertView = rootView;
        } else {
            holder = (ViewHolder) convertView.getTag();
            rootView = convertView;
        }
        // Everything below is rebound on every call, because a recycled row may still carry the
        // text, flag and listeners of another stock.
        final EQBasicStockInfo stockInfo = getItem(position);
        if (stockInfo != null) {
            holder.stockNameView.setText(stockInfo.mStockName);
            holder.stockCodeView.setText(stockInfo.mStockCode);

            StockGroup stockGroup = StockGroupManager.getInstance().getCurrentGroup();
            boolean hasAdded;//只是当前是否添加过
            // The added state depends on the current group: for the self-stock group the
            // middleware is asked by code and market, otherwise the group's own contents are
            // checked; with no current group every row reads as not added.
            if (stockGroup != null){
                if (stockGroup.isSelfStock()){
                    hasAdded = MiddlewareProxy.isSelfStock(stockInfo.mStockCode,stockInfo.mMarket);
                }else {
                    hasAdded = StockGroupManager.containsStock(stockInfo,stockGroup);
                }
            }else {
                hasAdded = false;
            }

            if (hasAdded){
                holder.addStockView.setText(R.string.stock_already_in_model);
                holder.addStockView.setTextColor(ThemeManager.getColor(mContext,R.color.add_stock_tv_already_in_model_color));
            }else {
                holder.addStockView.setText(R.string.stock_not_in_model);
                holder.addStockView.setTextColor(ThemeManager.getColor(mContext,R.color.add_stock_tv_not_in_model_color));
            }

            // 设置港股通headtab
            if (holder.marketFlagView != null)
            {
                // mMarket is compared as text; 73 and 153 each show their own flag, and any other
                // value hides the flag while keeping its space so rows stay aligned.
                if (String.valueOf(stockInfo.mMarket).equals("73"))
                {//沪港通
                    holder.marketFlagView.setVisibility(View.VISIBLE);
                    holder.marketFlagView.setImageBitmap(ThemeManager.getTransformedBitmap(mContext,
                            -2,
                            R.drawable.ic_ggt_hhk));
                }
                else if(String.valueOf(stockInfo.mMarket).equals("153"))
                {//深港通
                    holder.marketFlagView.setVisibility(View.VISIBLE);
                    holder.marketFlagView.setImageBitmap(ThemeManager.getTransformedBitmap(mContext,
                            -2,
                            R.drawable.ic_ggt_shk));
                }
                else
                {
                    holder.marketFlagView.setVisibility(View.INVISIBLE);
                }
            }

            rootView.findViewById(R.id.bottom_divider_line).setBackgroundColor(ThemeManager
                    .getColor(rootView.getContext(),R.color.hangqing_tableitem_divider));
            // Touching any row hides the soft keyboard; returning false leaves the event
            // unconsumed so the click still fires.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideCurrentKeyboard();
                    return false;
                }
            });
            // Rows already in the group or with a pending self-stock add get no click listener,
            // which blocks a second request for the same stock while the first is in flight.
            if (hasAdded ||( mStockInfoMap != null && mStockInfoMap.containsKey(stockInfo.mStockCode))){
                rootView.setOnClickListener(null);
            }else {
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestAddSelfStock(rootView,stockInfo,position);
                    }
                });
            }


        }
        return convertView;
    }

    /**
     * Each setter records the source type, rebuilds mStockInfoList and redraws, discarding the
     * previous rows.
     */
    public void setSearchHistoryList(List<StockListItem> list) {
        this.mType = TYPE_SEARCH_HISTORY;
        convertSearchHistoryList(list);
        this.notifyDataSetChanged();
    }

    public void setSearchResultList(List<EQBasicStockInfo> list) {
        this.mType = TYPE_SEARCH_RESULT;
        convertSearchResultStockList(list);
        this.notifyDataSetChanged();
    }

    public void setSelfStockList(Vector<StockListItem> vector) {
        this.mType = TYPE_SELF_STOCK;
        convertZiXuanStockVector(vector);
        this.notifyDataSetChanged();
    }
    // 是否显示结果
    public boolean showingResult() {
        // True only when setSearchResultList was the last setter called.
        return mType == TYPE_SEARCH_RESULT;
    }

    // 转换自选股列表到 EQBasicStockInfo 列表
    private void convertZiXuanStockVector(Vector<StockListItem> list) {
        // A null item still adds an empty EQBasicStockInfo, keeping positions aligned with the
        // input; market is turned into its string form, which is what getView compares against.
        mStockInfoList.clear();
        if (list != null) {
            int len = list.size();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    EQBasicStockInfo info = new EQBasicStockInfo();
                    StockListItem item = list.get(i);
                    if (item != null) {
                        info.mStockName = item.stockName;
                        info.mStockCode = item.stockCode;
                        info.mMarket = item.market + "";
                    }

                    mStockInfoList.add(info);
                }
            }
        }
    }

    // 转换收藏的搜索股票记录列表
    private void convertSearchHistoryList(List<StockListItem> list) {
        // Same conversion as convertZiXuanStockVector, applied to a List instead of a Vector.
        mStockInfoList.clear();
        if (list != null) {
            int len = list.size();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    EQBasicStockInfo info = new EQBasicStockInfo();
                    StockListItem item = list.get(i);
                    if (item != null) {
                        info.mStockName = item.stockName;
                        info.mStockCode = item.stockCode;
                        info.mMarket = item.market + "";
                    }

                    mStockInfoList.add(info);
                }
            }
        }
    }

    // 搜索结果，转换搜索股票列表
    private void convertSearchResultStockList(List<EQBasicStockInfo> list) {
        mStockInfoList.clear();

        if (list != null) {
            int len = list.size();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    EQBasicStockInfo searchStock = list.get(i);
                    // Each result is wrapped in a new instance built from it rather than stored as
                    // the caller's object.
                    EQBasicStockInfo info = new EQBasicStockInfo(searchStock);
                    mStockInfoList.add(info);
                }
            }
        }
    }

    private void hideCurrentKeyboard() {
        // Looks up the input controller through ServiceLocator on every call instead of caching
        // it.
        ServiceLocator.getService(InputMethodController.class).hideCurrentKeyboard();
    }

    private void requestAddSelfStock(View view,EQBasicStockInfo stockInfo,int index){
        // An offline tap stops here with a toast and leaves the row clickable, since no listener
        // is removed and no redraw is scheduled.
        if (!NetworkUtils2.isOnline()) { // 无网提示
            new StockGroupToastDialog(mContext,8).show();
            return;
        }
        StockGroup stockGroup = StockGroupManager.getInstance().getCurrentGroup();
        if (stockGroup != null){
            // The listener is cleared before any request so a double tap cannot send two adds; the
            // delayed message re-runs getView after three seconds, which reattaches a listener if
            // the stock still reads as not added.
            view.setOnClickListener(null);
            Message message = Message.obtain();
            message.what = MSG_WHAT_REFRESH_FORCED;
            message.obj = stockInfo.mStockCode;
            mHandler.sendMessageDelayed(message,DELAY_TIME_NOTIFY_FORCED);
            if (stockGroup.isSelfStock()){
                // In the self-stock group the code is parked as pending, and confirmation arrives
                // later through selfStockChange.
                mStockInfoMap.put(stockInfo.mStockCode,stockInfo);
                MiddlewareProxy.addSelfcode(2201, -1, stockInfo,false);
            }else {
                // Hong Kong stocks, detected by code or by market, must pass the group's separate
                // HK limit before the overall limit.
                if (HexinUtils.isHKStock(stockInfo.mStockCode) || HexinUtils.isHKStockByMarket(stockInfo.mMarket)){//如果是港股。判断是否能加
                    if (!stockGroup.canAddHkStock()){
                        MiddlewareProxy.showToast(mContext.getString(R.string.stockgroup_addstock_gg_most),false,true);
                        // Returning here leaves the delayed refresh queued, so the row becomes
                        // clickable again after three seconds.
                        return;
                    }
                }
                if (!stockGroup.canAddStock()){
                    MiddlewareProxy.showToast(mContext.getString(R.string.stockgroup_other_group_out_of_limit),false,true);
                    return;
                }
                // The new stock goes first, followed by the group's existing stocks, and the
                // combined list is sent as the group's new contents.
                List<EQBasicStockInfo> allStockListTemp=new ArrayList<>();
                List<EQBasicStockInfo> allStockListResult = stockGroup.resolveStocks();
                allStockListTemp.add(stockInfo);
                allStockListTemp.addAll(allStockListResult);
                StockGroupOperation.getInstance().updateStockList(stockGroup.getType(), allStockListTemp, new ImportCallback() {
                    @Override
                    public void callBack(final boolean success) {//更新数据
                        // The UI work is posted to mHandler so it runs on the main looper.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Completion cancels only the pending forced refresh for this
                                // code, then redraws on the UI thread.
                                mHandler.removeMessages(MSG_WHAT_REFRESH_FORCED, stockInfo.mStockCode);
                                // A failed save shows a toast; in both outcomes the redraw shows
                                // whatever state getView reads from the group.
                                if (!success) { //请求保存失败
                                    new StockGroupToastDialog(mContext,6).show();
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        }else {
            // With no current group nothing is sent; a toast is shown and the row keeps its click
            // listener.
            new StockGroupToastDialog(mContext,6).show();
        }
    }


}
