/*
 * Shows a day's move records as a vertical list of reusable item views, and shows a no-record
 * placeholder when there is no data. Records arrive through the data manager's callbacks. They may
 * be cut down to the first group, and then updateRecordsLayout walks each QuoteItem group's record
 * items. It binds each item to a cached YdRecordItemView and inserts an expand/collapse button
 * after the third item, or after the last item when the group is expanded. Item and button views
 * are cached in lists and reused by position, and a view is moved only when its child index is
 * wrong. mCurSelectedId is shared between the manager's tag callbacks and the first item of each
 * group, and a date change clears both the list and the selection before new data comes in.
 */
package com.evtanix.android.component.yidong.view.yidongrecord;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.yidong.YidongDataManager;
import com.evtanix.android.component.yidong.YidongStockInfo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.CurveTagChangeListener;
import unnamed.DataReceiveListener;
import unnamed.Logger2;
import unnamed.QuoteItem;
import unnamed.QuoteItem.YidongRecordItem;
import unnamed.RuntimeParam;
import unnamed.StateChangeListener;
import unnamed.ThemeChangeListener;
import unnamed.ThemeChangeListener2;
import unnamed.CalendarDate;

/**
 * 异动记录列表组件添加到这个listview
 *
 */
public class YdRecordListView extends LinearLayout implements DataReceiveListener, CurveTagChangeListener, StateChangeListener
        , Component, ThemeChangeListener, ThemeChangeListener2 {


    /**
     * 没有数据的时候不处理异动点
     */
    public static final int TIME_TAG_STATUS_NERVER_ONDRAW = 1;

    /**
     * 异动记录从右向左异动点标签未被选中
     */
    public static final int TIME_TAG_STATUS_ONDRAW_UNSELECTED = 2;

    /**
     * 异动记录从右向左异动点标签被选中
     */
    public static final int TIME_TAG_STATUS_ONDRAW_SELECTED = 3;

    /**
     * 隐藏不显示标签
     */
    public static final int TIME_TAG_STATUS_INVISIABLE = 0;


    /**
     * 默认条目数量大于该值, 展开按钮才会显示
     */
    public static final int COUNT_OF_RECORDERS_3 = 3;
    /**
     * 当前选中的异动点的时间标识
     */
    public String mCurSelectedId;
    /**
     * 请求数据需要的model
     */
    public YidongDataManager mYidongDataManager;

    public static final String TAG = "YdRecordListView";
    /**
     * 异动记录列表对应的 具体的可变的model
     */
    public ArrayList<QuoteItem> mYidongRecords;

    /**
     * 所有异动记录的股票的最新数据
     */
    public ArrayList<YidongStockInfo> mStockInfos;

    /**
     * Cache of record item views, reused by position on every layout pass. It grows in
     * getRecordItemView and is not shrunk anywhere in this class, so views past the current count
     * stay cached after they leave the layout.
     */
    public ArrayList<YdRecordItemView> mRecordItemViews;

    /**
     * Cache of expand/collapse button views, grown by getExpendItemView and reused by position in
     * the same way.
     */
    public ArrayList<YdRecordExpendItemView> mRecordExpendItemViews;

    /**
     * 是否最多显示一条历史数据
     */
    public boolean isOnlyShowFirstData;

    /**
     * 保存日历当前选中日期
     */
    public CalendarDate mCurDate;


    /**
     * Every constructor ends in inits, so the view starts out showing only the no-record
     * placeholder.
     */
    public YdRecordListView(Context context) {
        super(context);
        inits();
    }

    public YdRecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inits();
    }

    public YdRecordListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inits();
    }

    private void inits() {
        addNoRecorderView();

    }

    /**
     * 显示没有历史数据时的提示view
     */
    private void addNoRecorderView() {
        // Removes every child, including cached item views, so the placeholder fully replaces the
        // list. The views stay in the caches and are re-added by the next updateRecordsLayout.
        removeAllViews();
        // Inflated without a parent, so MATCH_PARENT is given explicitly in addView below.
        View noRecorderView = LayoutInflater.from(getContext()).inflate(R.layout.yidong_norecorder_layout, null);
        ImageView igNoRecorderImg = (ImageView) noRecorderView.findViewById(R.id.iv_norecorder);
        igNoRecorderImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yidong_norecorder));
        TextView tvNoRecorder = (TextView) noRecorderView.findViewById(R.id.tv_norecorder);
        tvNoRecorder.setTextColor(ThemeManager.getColor(getContext(), R.color.yidong_norecorder_textcolor));
        addView(noRecorderView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * 设置是否过滤显示一条历史数据
     *
     * @param onlyShowFirstData
     */
    public void setOnlyShowFirstData(boolean onlyShowFirstData) {
        // Read only in setmRecords, so a change takes effect on the next data delivery, not on the
        // list already shown.
        this.isOnlyShowFirstData = onlyShowFirstData;
    }

    /**
     * Empties the current records in place and shows the placeholder; mStockInfos and both view
     * caches are left as they are.
     */
    private void clear() {
        if (mYidongRecords != null) {
            mYidongRecords.clear();
        }
        addNoRecorderView();
    }

    /**
     * Returns null for a missing list or an index at or past its end. Negative indexes are not
     * checked, but updateRecordsLayout only passes 0 up to size-1.
     */
    private QuoteItem getData(int index) {
        if (mYidongRecords == null || mYidongRecords.size() == 0) {
            return null;
        }
        if (index >= mYidongRecords.size()) {
            return null;
        }
        return mYidongRecords.get(index);
    }

    /**
     * 列表条目按股票分组，展开的位置
     *
     * @param index 在列表的位置
     * @return
     */
    public YdRecordItemView getRecordItemView(int index) {
        // Creates the cache on first use. When the index is at or past the cache size, a new view
        // is made and appended. Callers pass consecutive indexes from 0, so the appended view ends
        // up at exactly that index.
        if (mRecordItemViews == null) {
            mRecordItemViews = new ArrayList<YdRecordItemView>();
        }
        if (mRecordItemViews.size() <= index) {
            YdRecordItemView itemView = new YdRecordItemView(getContext());
            // New views get the current data manager as state listener, which is null if
            // setmYidongDataManager has not run yet.
            itemView.setmIStateChangeListener(mYidongDataManager);
            mRecordItemViews.add(itemView);
            return itemView;
        }
        return mRecordItemViews.get(index);
    }

    /**
     * 展开收起全部 Button
     *
     * @param index 在列表的位置
     * @return
     */
    private YdRecordExpendItemView getExpendItemView(int index) {
        // Uses the same grow-by-one scheme as getRecordItemView, but the new view gets no state
        // listener.
        if (mRecordExpendItemViews == null) {
            mRecordExpendItemViews = new ArrayList<YdRecordExpendItemView>();
        }
        if (mRecordExpendItemViews.size() <= index) {
            YdRecordExpendItemView itemView = new YdRecordExpendItemView(getContext());
            mRecordExpendItemViews.add(itemView);
            return itemView;
        }
        return mRecordExpendItemViews.get(index);
    }

    /**
     * 从上至下，最多显示COUNT_OF_RECORDERS_3 条历史行情，如果有更多条数，则展示默认显示的数据后，
     * 再展示一个用户操作的button，可以展示全部历史或者收起后3条数据
     *
     * @param listSize      当前总的数据条目数
     * @param index         当前展示的index
     * @param isShowExpands 数据列表的条目是否全部展开
     * @return 如果显示默认的＋1条数据Item，那么当前条目显示一个操作Button返回true
     */
    private boolean isNeedAddExpendItem(int listSize, int index, boolean isShowExpands) {
        // Groups of three or fewer items never get a button. With 5 items: collapsed returns true
        // only at index 2, expanded returns true only at index 4.
        if (listSize <= COUNT_OF_RECORDERS_3) {
            return false;
        }
        // 如果是全部展示，那么最后一条数据后面添加
        if (isShowExpands && index == listSize - 1) {
            return true;
        }
        // 如果是展示默认3条，那么第三条数据后面添加
        if (!isShowExpands && index == COUNT_OF_RECORDERS_3 - 1) {
            return true;
        }
        return false;
    }

    /**
     * 获取该ItemView对应的数据model中的 TimeTag status
     *
     * @param recordItem 数据model
     * @param index      显示条目位置
     * @return
     */
    private int getTimeTagStatus(YidongRecordItem recordItem, int index) {
        // Only the first item of a group (index 0) can show a tag; every later item gets
        // TIME_TAG_STATUS_INVISIABLE.
        if (index > 0) {
            return TIME_TAG_STATUS_INVISIABLE;
        }
        int timeTagStatus = TIME_TAG_STATUS_NERVER_ONDRAW;
        if (!TextUtils.equals(recordItem.getStatus(), "0")) {//0表示无异动
            String selectedId = mCurSelectedId;
            if (selectedId == null) {//异动记录上没有异动点被标识
                // With nothing selected, the first moving first-item met becomes the selection and
                // is stored in mCurSelectedId. Later groups in the same pass then compare against
                // it and show as unselected.
                selectedId = recordItem.getId();
                mCurSelectedId = selectedId;
                timeTagStatus = TIME_TAG_STATUS_ONDRAW_SELECTED;
            } else if (!TextUtils.equals(selectedId, recordItem.getId())) {
                timeTagStatus = TIME_TAG_STATUS_ONDRAW_UNSELECTED;
            } else {
                timeTagStatus = TIME_TAG_STATUS_ONDRAW_SELECTED;
            }
        }
        return timeTagStatus;
    }

    /**
     * 初始化第一个Item的显示
     */
    private void initFirstAndEndRecordView() {
        if (mRecordItemViews == null || mRecordItemViews.size() == 0) {
            return;
        }
        // Only cache view 0 is touched. It is always child 0 of the layout, because
        // updateRecordsLayout places the first item view before any button.
        YdRecordItemView itemView = mRecordItemViews.get(0);
        itemView.initFirstItemDisplay();
    }

    private void initStockInfos() {
        if (mYidongRecords == null || mYidongRecords.size() == 0) {
            return;
        }
        // Rebuilds the flat list of stock infos from every record item of every group, in order.
        // With no records it returns early and the old list is kept.
        if (mStockInfos == null) {
            mStockInfos = new ArrayList<YidongStockInfo>();
        } else {
            mStockInfos.clear();
        }
        QuoteItem recordItem = null;
        YidongRecordItem itemInfo = null;
        for (int i = 0; i < mYidongRecords.size(); i++) {
            recordItem = mYidongRecords.get(i);
            if (recordItem.getRecordItems() == null) {
                continue;
            }
            for (int j = 0; j < recordItem.getRecordItems().size(); j++) {
                itemInfo = recordItem.getRecordItems().get(j);
                if (itemInfo.getStockInfos() == null) {
                    continue;
                }
                // addAll stores the element references, so onZDFDataRecived updates the same
                // objects that getStockInfos returned.
                mStockInfos.addAll(itemInfo.getStockInfos());
            }
        }
    }

    //------------------------ DataReceiveListener begin ---------------------------

    @Override
    public void onHistoryDataReceive(ArrayList<QuoteItem> list) {
        // 目前历史数据和首次请求数据逻辑相同
        onRealDataReceive(list);
    }
    @Override
    public void onRealDataReceive(ArrayList<QuoteItem> list) {
        // A null or empty delivery clears the records and shows the placeholder instead of laying
        // out items.
        if (list == null || list.size() == 0){
            if (mYidongRecords != null && mYidongRecords.size() > 0){
                mYidongRecords.clear();
            }
            addNoRecorderView();
            return;
        }
        // Expanded flags are carried over first, because setmRecords replaces mYidongRecords and
        // the old flags would otherwise be lost.
        list = restoreIsShowAllStatus(list);
        setmRecords(list);
    }

    /**
     * 同一天数据刷新时，恢复之前是否全部展开的设置
     * 条件：未跨天，即当前传来的数据和之前同一天
     * @param list
     * @return
     */
    private ArrayList<QuoteItem> restoreIsShowAllStatus (ArrayList<QuoteItem> list){
        if(mYidongRecords == null || mYidongRecords.size() == 0 || list == null || list.size() == 0){
            return list;
        }
        // Without a stored calendar date the delivery cannot be matched to a day, so the new list
        // is used unchanged.
        if (mCurDate == null){
            return list;
        }
        // The first group's time is read as seconds and turned into milliseconds. A non-numeric
        // value gives -1, and the restore is skipped.
        long time = transDataTimeToLong(String.valueOf(list.get(0).getTime()));
        if (time == -1){
            return list;
        }
        CalendarDate date = new CalendarDate(time);
        // A different day means fresh data, so the new groups keep their own expanded flags.
        if(!mCurDate.isSameDate(date)){
            return list;
        }
        // Groups are matched by equal time. Each old group's flag is copied to every new group
        // with that time, by a scan of every old-new pair.
        for (QuoteItem item:mYidongRecords) {
            for (QuoteItem quoteItem:list) {
                if(item.getTime() == quoteItem.getTime()){
                    quoteItem.setExpanded(item.isExpanded());
                }
            }
        }
        return list;
    }

    private long transDataTimeToLong(String dataTimeTag) {
        long time = -1;
        try {
            // Treats the tag as seconds: "1200" gives 1200000. On a parse failure it logs and
            // returns -1.
            time = Long.parseLong(dataTimeTag) * 1000;
        } catch (NumberFormatException e) {
            Logger2.e(TAG, "Wrong timeTag~!");
        }
        return time;
    }

    /**
     * Copies the change value and color from the incoming list onto each matching held stock.
     * Unmatched stocks keep their old values, and nothing is redrawn here. The update only takes
     * effect when mStockInfos already exists and the incoming list is not empty.
     */
    @Override
    public void onZDFDataRecived(ArrayList<YidongStockInfo> list) {
        int i = 0, j = 0;
        if (list == null || list.size() == 0) {
            return;
        }
        YidongStockInfo zdfInfo = null;
        YidongStockInfo sourceInfo = null;
        if (mStockInfos == null) {
            return;
        }
        // For each held stock, only the first matching incoming entry is applied.
        for (i = 0; i < mStockInfos.size(); i++) {
            sourceInfo = mStockInfos.get(i);
            for (j = 0; j < list.size(); j++) {
                zdfInfo = list.get(j);
                if (sourceInfo.isSameStockInfo(zdfInfo)) {
                    sourceInfo.mZDFValue = zdfInfo.mZDFValue;
                    sourceInfo.mZDFColor = zdfInfo.mZDFColor;
                    // 找到对应股票后更新涨跌幅，跳出内层循环
                    break;
                }
            }
        }
    }

    //------------------------ DataReceiveListener end ---------------------------

    //--------------------DateChangeListenter begin-------------------

    /**
     * 日期切换的时候需要重新获取数据，这里要把数据先清空
     */
    @Override
    public void onDateChange(CalendarDate calendarDate) {
        // Clearing empties mYidongRecords, so restoreIsShowAllStatus returns early on the next
        // delivery and no expanded state carries over a date switch.
        clear();
        mCurSelectedId = null;//使用默认选中第一个异动点
        mCurDate = calendarDate;
    }

    //--------------------DateChangeListenter end-------------------

    //--------------------CurveTagChangeListener begin -------------------

    public void setmCurSelectedId(String mCurSelctedId) {
        // An equal id, including both being null, returns early and avoids a full relayout.
        if (TextUtils.equals(mCurSelctedId, mCurSelectedId)) {
            return;
        }
        mCurSelectedId = mCurSelctedId;
        updateRecordsLayout();
    }

    public void setmYidongDataManager(YidongDataManager mYidongDataManager) {
        // A null manager is ignored and the previous one stays in the field. Otherwise this view
        // registers for tag, data, state and change-value callbacks, and then passes the manager
        // to the item views that already exist.
        if (mYidongDataManager != null) {
            this.mYidongDataManager = mYidongDataManager;
            mYidongDataManager.registeCurveTagChangeListener(this);
            mYidongDataManager.registeDataChangeListener(this);
            mYidongDataManager.registeStateChangeListener(this);
            mYidongDataManager.registeZDFDataChangeListener(this);
            setIStateChangeListenerToItem(mYidongDataManager);
        }
    }

    /**
     * 将事件交由 mYidongDataManager 处理
     *
     * @param stateChangeListener
     */
    private void setIStateChangeListenerToItem(StateChangeListener stateChangeListener) {
        if (stateChangeListener == null) {
            return;
        }
        if (mRecordItemViews != null && mRecordItemViews.size() > 0) {
            for (YdRecordItemView ydRecordItemView : mRecordItemViews) {
                ydRecordItemView.setmIStateChangeListener(stateChangeListener);
            }
        }
    }

    private void removeListenerFormDataManager() {
        if (mYidongDataManager != null) {
            // The curve-tag and change-value listeners are removed without passing this view.
            // Afterwards every cached item view loses its state listener.
            mYidongDataManager.unRegisteCurveTagChangeListener();
            mYidongDataManager.unRegisteDataChangeListener(this);
            mYidongDataManager.unRegisteStateChangeListener(this);
            mYidongDataManager.clearZDFDataChangeListener();
        }
        removeIStateChangeListenerFromItem();
    }

    @Override
    public void onTagChange(String curSelectedId) {
        // Tag changes from either source go through setmCurSelectedId, so an unchanged id causes
        // no relayout.
        setmCurSelectedId(curSelectedId);
    }

    @Override
    public void onCurveTagChange(String curSelectedId) {
        setmCurSelectedId(curSelectedId);
    }
    //-------------------CurveTagChangeListener end -------------------

    /**
     * 展开收起事件监听
     */
    public class OnExpendItemClickListener implements View.OnClickListener {
        /**
         * The group whose expanded flag this click toggles.
         */
        public QuoteItem mDataModel;

        public OnExpendItemClickListener(QuoteItem mDataModel) {
            this.mDataModel = mDataModel;
        }

        @Override
        public void onClick(View v) {
            if (mDataModel == null) {
                return;
            }
            // Flipping the flag and relaying out moves the button from after item 3 to after the
            // last item, or back.
            mDataModel.setExpanded(!mDataModel.isExpanded());
            updateRecordsLayout();
        }
    }

    /**
     * 调用该接口是会根据数据model更新分组显示，展开收起显示
     */
    public void updateRecordsLayout(){
        YdRecordItemView recordItemView = null;
        YdRecordExpendItemView expendItemView = null;
        QuoteItem dataItem = null;
        ArrayList<YidongRecordItem> modelItems = null;
        // With no records, nothing changes, so the placeholder or the previous children stay on
        // screen.
        if (mYidongRecords == null || mYidongRecords.size() == 0) {
            return;
        }
        // viewIndex counts item views placed so far and viewIndex2 counts buttons, so their sum is
        // the child index for the next view. Example with two collapsed groups of 5 and 2 items:
        // the first group's items go to children 0-2 and its button to 3, the second group's items
        // go to 4-5, and the total is 6.
        int viewIndex = 0;
        int viewIndex2 = 0;
        for (int i = 0; i < mYidongRecords.size(); i++) {
            dataItem = getData(i);
            if (dataItem == null) {
                continue;
            }
            modelItems = dataItem.getRecordItems();
            if (modelItems == null || modelItems.size() <= 0) {
                continue;
            }
            for (int index = 0; index < modelItems.size(); index++) {
                YidongRecordItem itemInfo = modelItems.get(index);
                recordItemView = getRecordItemView(viewIndex);
                if (recordItemView != null) {
                    recordItemView.setmModel(itemInfo);
                    setTimeTagStatus(getTimeTagStatus(itemInfo, index), recordItemView);
                    // A view is moved only when it is not already at its target index. removeView
                    // on a view that is not a child leaves the layout unchanged, so new views are
                    // simply inserted.
                    if (indexOfChild(recordItemView) != viewIndex+viewIndex2) {
                        // 如果为不为-1，说明已经添加到了Layout中，先删除然后移动到新的位置
                        // 如果为-1，直接添加到layout
                        removeView(recordItemView);
                        addView(recordItemView, viewIndex+viewIndex2);
                    }
                    viewIndex++;
                }
                // 判断股票列表数据是否需要在Item后面添加一个展开或收起的操作Button
                if(isNeedAddExpendItem(modelItems.size(), index, dataItem.isExpanded())){
                    expendItemView = getExpendItemView(viewIndex);
                    // 需要判断该view是否已经被add到正确的位置
                    if (expendItemView != null) {
                        expendItemView.setText(dataItem.isExpanded() ? "收起全部" : "展开全部");
                        // A new listener is set on each pass so the button always toggles the
                        // group it now follows.
                        expendItemView.setOnClickListener(new OnExpendItemClickListener(dataItem));
                        if (indexOfChild(expendItemView) != viewIndex+viewIndex2) {
                            removeView(expendItemView);
                            addView(expendItemView, viewIndex+viewIndex2);
                        }
                        viewIndex2++;
                    }
                    // Stopping the group after its button is what limits a collapsed group to
                    // three items. In an expanded group the button follows the last item, so
                    // nothing is skipped.
                    break;
                }
            }
        }
        initFirstAndEndRecordView();
        // 删除多余的view, 这里需要判断delete的index是否合理
        int totalViewCount = viewIndex + viewIndex2;
        // Children past the total are leftovers from a longer earlier layout, or the placeholder
        // pushed to the end by the inserts, and they are removed. When the total is 0 nothing is
        // removed.
        if (totalViewCount < getChildCount() && totalViewCount > 0) {
            removeViews(totalViewCount, getChildCount() - totalViewCount);
        }
    }

    private void removeIStateChangeListenerFromItem() {
        if (mRecordItemViews != null && mRecordItemViews.size() > 0) {
            for (YdRecordItemView ydRecordItemView : mRecordItemViews) {
                ydRecordItemView.setmIStateChangeListener(null);
            }
        }
    }

    @Override
    public int OnNotifyProcess(String pEventstr) {
        return 0;
    }

    //-------------------Component begin -------------------

    /**
     * 设置Item的异动点标签状态
     *
     * @param timeTagStatus
     * @param recordItemView
     */
    private void setTimeTagStatus(int timeTagStatus, YdRecordItemView recordItemView) {
        if (recordItemView == null) {
            return;
        }
        recordItemView.setTimeTagStatus(timeTagStatus);
    }

    private void setmRecords(ArrayList<QuoteItem> dataModel) {
        if (dataModel == null || dataModel.size() == 0) {
            return;
        }
        //是否只显示第一条数据只在此处处理，不需要再其他地方显示条目时处理
        if (isOnlyShowFirstData) {
            ArrayList<QuoteItem> firstItems = new ArrayList<QuoteItem>();
            firstItems.add(dataModel.get(0));
            mYidongRecords = firstItems;
        } else {
            mYidongRecords = dataModel;
        }
        // Stock infos are rebuilt before layout so that later change-value updates reach the new
        // records.
        initStockInfos();
        updateRecordsLayout();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onActivity() {
        // Activation drops the records and shows the placeholder, but keeps the selection and the
        // date.
        clear();

    }

    @Override
    public void onBackground() {
        // Clearing the selection lets the next layout pick the first moving item again.
        mCurSelectedId = null;
    }

    @Override
    public void onForeground() {
        // The theme listener is added here and removed only in onRemove.
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void onRemove() {
        removeListenerFormDataManager();
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    public void initTheme() {
        // Re-applies theme colors to every cached item and button view, including views not
        // currently in the layout.
        if (mRecordItemViews != null && mRecordItemViews.size() > 0) {
            for (YdRecordItemView ydRecordItemView : mRecordItemViews) {
                ydRecordItemView.initTheme();
            }
        }
        if (mRecordExpendItemViews != null && mRecordExpendItemViews.size() > 0) {
            for (YdRecordExpendItemView ydRecordItemView : mRecordExpendItemViews) {
                ydRecordItemView.initTheme();
            }
        }
    }
    //-------------------Component end -------------------

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

}
