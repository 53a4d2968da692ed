/*
 * Shows a list of cost-price change records, fetched when the page comes to the foreground and
 * grouped by month. onFinishInflate must run first: initView finds the views, builds the handler
 * and sets isRzrq, and initTheme resolves the colours that the view holders read on every bind.
 * RequestRecordListClient sends the request, turns the table reply into RecordGroup and RecordItem
 * lists, and posts them to MyHandler. The handler passes them to setData, which either shows the
 * no-data view or fills GroupAdapter. The adapter's getGroupView and getChildView draw each group
 * and row through GroupViewHolder and ChildViewHolder.
 */
package com.evtanix.android.component.costpricemodify;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.ConstraintLayoutComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.DataReceiver;
import unnamed.DecimalFormatFactory;
import unnamed.InstanceRegistry;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeDataManager;
import unnamed.StuffBaseStruct;

/**
 * 改成本价记录——查询界面
 */

public class CostPriceModifyRecordPage extends ConstraintLayoutComponentContainer {

    /**
     * Header column titles. initTheme colours them, and they are not changed after that.
     */
    public TextView tvTitleName;
    public TextView tvTitleChicang;
    public TextView tvTitleOriginCost;
    public TextView tvTitleNewestCost;
    public View vLineTop;
    public View vLoadingContainer;
    public ExpandableListView elvDataListView;
    public GroupAdapter groupAdapter;
    public View viewNoDataContainer;
    public TextView tvNoDataContent;
    public View vNoMoreView;

    /**
     * A new client is created each time the page comes to the foreground, and the background
     * callback passes the current one to InstanceRegistry.remove.
     */
    public RequestRecordListClient requestRecordListClient;
    /**
     * These three colours are resolved once in initTheme and are read again by both view holders
     * on every bind.
     */
    public int textDarkColor;
    public int textLightColor;
    public int listDividerColor;
    /**
     * Set only to true, in initView. When true, request adds an extra parameter to the request
     * string.
     */
    public boolean isRzrq;
    /**
     * Labels that getValueFromStr uses as separators when it pulls the two prices out of a tip
     * string.
     */
    public String strOriginBuyPrice;
    public String strNewestBuyPrice;
    /**
     * The only message code MyHandler acts on. receive posts it together with the parsed group
     * list.
     */
    public static final int MSG_DATA_RECEIVE = 1;
    public MyHandler myHandler;

    /**
     * Holds the page only through a weak reference, so a queued message does not keep a detached
     * page reachable. A message that arrives after the page has been collected is dropped.
     */
    public static class MyHandler extends Handler {
        public WeakReference<CostPriceModifyRecordPage> recordPageWeakReference;

        public MyHandler(CostPriceModifyRecordPage page) {
            recordPageWeakReference = new WeakReference<>(page);
        }

        /**
         * Runs on the looper of the thread that built the handler. In initView that is the thread
         * calling onFinishInflate, so setData runs there whatever thread receive was called on.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CostPriceModifyRecordPage page = recordPageWeakReference.get();
            if (null == page) {
                return;
            }
            switch (msg.what) {
                case MSG_DATA_RECEIVE:
                    // Unchecked cast. This is sound because receive is the only sender of
                    // MSG_DATA_RECEIVE, and it always attaches a List<RecordGroup>, possibly
                    // empty.
                    List<RecordGroup> recordGroupList = (List<RecordGroup>) msg.obj;
                    page.setData(recordGroupList);
                    break;
                default:
                    break;
            }
        }
    }

    public CostPriceModifyRecordPage(Context context) {
        super(context);
    }

    public CostPriceModifyRecordPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initView must come before initTheme, because initTheme colours the views that initView looks
     * up.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initTheme();
    }

    @Override
    public void onComponentContainerForeground() {
        super.onComponentContainerForeground();
        // 请求数据
        requestRecordListClient = new RequestRecordListClient();
        requestRecordListClient.request();
    }

    @Override
    public void onComponentContainerBackground() {
        super.onComponentContainerBackground();
        // 取消注册
        InstanceRegistry.remove(requestRecordListClient);
    }

    private void initView() {
        myHandler = new MyHandler(this);

        // 获取各控件
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        tvTitleChicang = (TextView) findViewById(R.id.tv_title_chicang);
        tvTitleOriginCost = (TextView) findViewById(R.id.tv_title_origin_cost);
        tvTitleNewestCost = (TextView) findViewById(R.id.tv_title_newest_cost);
        vLineTop = findViewById(R.id.v_line_top);
        vLoadingContainer = findViewById(R.id.v_loading_container);
        elvDataListView = (ExpandableListView) findViewById(R.id.elv_data_list_view);
        viewNoDataContainer = findViewById(R.id.view_no_data_container);
        tvNoDataContent = (TextView) findViewById(R.id.tv_no_data_content);
        // The footer is inflated with no parent and hidden. setData shows it only when there are
        // rows, so it appears only under a filled list.
        vNoMoreView = LayoutInflater.from(getContext()).inflate(R.layout.view_cost_price_no_more, null);
        vNoMoreView.setVisibility(View.GONE);
        elvDataListView.addFooterView(vNoMoreView);

        strOriginBuyPrice = getResources().getString(R.string.cost_price_setting_origin_buy_price);
        strNewestBuyPrice = getResources().getString(R.string.cost_price_setting_newest_buy_price);

        // 无记录提示
        tvNoDataContent.setText(getResources().getString(R.string.no_record_return));

        // 判断当前是否是融资融券
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        // isRzrq stays false when the runtime data manager is missing or does not report that
        // login state.
        if (null != dataManager && dataManager.isRzrqXYLoginState()) {
            isRzrq = true;
        }
    }

    private void initTheme() {
        textDarkColor = ThemeManager.getColor(getContext(), R.color.gray_323232);
        textLightColor = ThemeManager.getColor(getContext(), R.color.gray_999999);
        listDividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);

        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
        tvTitleName.setTextColor(textLightColor);
        tvTitleChicang.setTextColor(textLightColor);
        tvTitleOriginCost.setTextColor(textLightColor);
        tvTitleNewestCost.setTextColor(textLightColor);
        vLineTop.setBackgroundColor(listDividerColor);

        // Looks up and colours the footer's text view, which initView inflated from its own
        // layout.
        if (null != vNoMoreView) {
            TextView tv = (TextView) vNoMoreView.findViewById(R.id.tv_no_more_content);
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_CCCCCC));
        }

        // This is null on the first call, because no data has arrived yet. On a later call the
        // refresh makes the visible rows rebind, so bindData picks up the new colours.
        if (null != groupAdapter) {
            groupAdapter.notifyDataSetChanged();
        }

        // 无数据提示
        if (null != viewNoDataContainer) {
            ImageView ivWithDrawalNoDataIcon = (ImageView) viewNoDataContainer.findViewById(R.id.iv_no_data_icon);
            ivWithDrawalNoDataIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_no_data_imge));

            TextView tvWithDrawalNoDataContent = (TextView) viewNoDataContainer.findViewById(R.id.tv_no_data_content);
            tvWithDrawalNoDataContent.setTextColor(textLightColor);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    /**
     * Sends the record query and parses the reply. The results are handed to the page only through
     * myHandler.
     */
    public class RequestRecordListClient implements DataReceiver {

        /**
         * Frame and page ids passed to MiddlewareProxy.request to identify this query.
         */
        public static final int FRAME_ID = 3201;
        public static final int PAGE_ID = 20529;     // 查询的页面id

        // 值对应关系
        public static final int ID_OLD_CHENGBEN = 2273;      // 原始买入价
        public static final int ID_NEW_CHENGBEN = 2124;      // 变更后买入价

        private RequestRecordListClient() {
        }

        /**
         * The request string stays null unless isRzrq is set. In that case a single parameter is
         * added and serialised through parseString.
         */
        @Override
        public void request() {
            // 请求字符串,融资融券用
            String reqString = null;
            if (isRzrq) {
                RequestParams requestParams = RequestParamFactory.create();
                requestParams.put(0x7E0, "1");
                reqString = requestParams.parseString();
            }
            // The id that InstanceRegistry gives this client is sent with the request, alongside
            // the frame and page ids.
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, InstanceRegistry.getInstanceIdQuietly(this), reqString);
        }

        /**
         * Replies that are not StuffTableStruct are ignored and nothing is posted, so the page
         * keeps whatever it was showing.
         */
        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffTableStruct) {
                StuffTableStruct tableStruct = (StuffTableStruct) stuffBaseStruct;

                //获取各数据列表
                String[] stockCodeArray = tableStruct.getData(2103);  // 股票代码
                String[] dateArray = tableStruct.getData(2139);      // 日期
                String[] chichangArray = tableStruct.getData(2117);           // 持仓
                String[] originArray = tableStruct.getData(ID_OLD_CHENGBEN);                                    // 原始买入价
                String[] newDataArray = tableStruct.getData(ID_NEW_CHENGBEN);                                   // 变更后买入价

                List<RecordGroup> dataResultList = new LinkedList<RecordGroup>();

                // Rows are read only when the helper accepts all five column arrays. Otherwise the
                // list stays empty, and setData shows the no-data view. The loop uses
                // stockCodeArray.length as the row count for every array.
                if (CostPriceSettingUtil.haveSameLength(stockCodeArray, dateArray, chichangArray, originArray, newDataArray)) {

                    Map<String, RecordGroup> recordGroupMap = new HashMap<String, RecordGroup>();
                    for (int i = 0; i < stockCodeArray.length; i++) {
                        String date = dateArray[i];
                        // Only dates of exactly eight characters in YYYYMMDD form are used. Empty
                        // or other-length dates drop the whole row.
                        if (TextUtils.isEmpty(date) || date.length() != 8) {
                            continue;
                        }
                        String strYear = date.substring(0, 4);
                        String strMonth = date.substring(4, 6);
                        String strDay = date.substring(6, 8);

                        // Rows are grouped by year and month only. YYYYMMDD becomes the group key
                        // YYYY-MM, and the row keeps MM-DD as its own date.
                        String strDate = strYear + "-" + strMonth;

                        // 查找分组
                        RecordGroup recordGroup = recordGroupMap.get(strDate);
                        if (null == recordGroup) {
                            recordGroup = new RecordGroup();
                            recordGroup.date = strDate;
                            recordGroupMap.put(strDate, recordGroup);
                            dataResultList.add(recordGroup);
                            recordGroup.items = new LinkedList<RecordItem>();
                        }

                        // Each field is stored as the raw column string, without formatting.
                        RecordItem recordItem = new RecordItem();
                        recordItem.stockCode = stockCodeArray[i];
                        recordItem.tradeDate = strMonth + "-" + strDay;
                        recordItem.position = chichangArray[i];
                        recordItem.originCost = originArray[i];
                        recordItem.newestCost = newDataArray[i];

                        recordGroup.items.add(recordItem);
                    }
                }

                // 解析完毕，更新
                Message dataMsg = myHandler.obtainMessage(MSG_DATA_RECEIVE);
                dataMsg.obj = dataResultList;
                myHandler.sendMessage(dataMsg);
            }
        }
    }

    /**
     * A null or empty list hides the list view and the footer and shows the no-data view.
     * Otherwise the adapter is created once and reused for later loads.
     */
    public void setData(List<RecordGroup> recordGroupList) {
        if (null == recordGroupList || recordGroupList.isEmpty()) {
            // 数据为空
            elvDataListView.setVisibility(GONE);
            viewNoDataContainer.setVisibility(VISIBLE);
            vNoMoreView.setVisibility(View.GONE);
        } else {
            // 数据不为空
            viewNoDataContainer.setVisibility(View.GONE);
            elvDataListView.setVisibility(View.VISIBLE);

            if (null == groupAdapter) {
                groupAdapter = new GroupAdapter();
                elvDataListView.setAdapter(groupAdapter);
            }
            groupAdapter.setDataList(recordGroupList);
            // Every group is expanded after each load, and the click listener below returns true
            // to consume group clicks. Together these keep every group always open.
            for (int i = 0; i < recordGroupList.size(); i++) {
                elvDataListView.expandGroup(i);
            }
            elvDataListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });

            vNoMoreView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapts the month groups and their records. It keeps its own list, which setDataList refills.
     */
    public class GroupAdapter extends BaseExpandableListAdapter {

        public List<RecordGroup> dataList;

        private GroupAdapter() {
            dataList = new LinkedList<RecordGroup>();
        }

        @Override
        public int getGroupCount() {
            return dataList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Out-of-range positions, null groups and null item lists all count as zero children
            // rather than throwing.
            if (groupPosition < 0 || groupPosition >= dataList.size()) {
                return 0;
            }
            RecordGroup recordGroup = dataList.get(groupPosition);
            if (null == recordGroup) {
                return 0;
            }
            if (null == recordGroup.items) {
                return 0;
            }
            return recordGroup.items.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return dataList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (groupPosition < 0 || groupPosition >= dataList.size()) {
                return null;
            }
            RecordGroup recordGroup = dataList.get(groupPosition);
            if (null == recordGroup) {
                return null;
            }
            if (null == recordGroup.items) {
                return null;
            }
            return recordGroup.items.get(childPosition);
        }

        /**
         * Ids are plain positions and hasStableIds is false, so the list does not track rows
         * across data changes.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are display-only and cannot be selected.
            return false;
        }

        /**
         * Holders are created only when a view is first inflated and are stored in its tag.
         * Recycled views reuse them, and only bindData runs again.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_cost_price_modify_record_item_group, parent, false);

                GroupViewHolder viewHolder = new GroupViewHolder();
                viewHolder.initViews(convertView);
                convertView.setTag(viewHolder);

                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }

            GroupViewHolder viewHolder = (GroupViewHolder) convertView.getTag();
            RecordGroup recordGroup = dataList.get(groupPosition);
            viewHolder.bindData(recordGroup);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_cost_price_modify_record_item_item, parent, false);

                ChildViewHolder childViewHolder = new ChildViewHolder();
                childViewHolder.initViews(convertView);
                convertView.setTag(childViewHolder);
            }
            ChildViewHolder childViewHolder = (ChildViewHolder) convertView.getTag();
            // If a group has no item list, binding is skipped and the reused view keeps whatever
            // it showed before.
            List<RecordItem> recordItemList = dataList.get(groupPosition).items;
            if (null != recordItemList) {
                childViewHolder.bindData(recordItemList.get(childPosition));
            }

            return convertView;
        }

        /**
         * A null list is ignored and the current rows stay. The contents are copied into the
         * adapter's own list. The identity check stops clear from emptying the source when the
         * adapter's own list is passed back in.
         */
        public void setDataList(List<RecordGroup> dataList) {
            if (null == dataList) {
                return;
            }
            if (this.dataList != dataList) {
                this.dataList.clear();
                this.dataList.addAll(dataList);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * date holds the YYYY-MM key. items is created in receive when the group is first seen.
     */
    public class RecordGroup {
        public String date;
        public List<RecordItem> items;

        private RecordGroup() {
        }
    }

    /**
     * Every field is the raw reply string. tradeDate is MM-DD within the group's month.
     */
    public class RecordItem {
        public String stockCode;
        public String tradeDate;
        public String position;
        public String originCost;
        public String newestCost;

        private RecordItem() {
        }
    }

    /**
     * Caches the group row's views. Colours are reapplied on every bind so a theme refresh reaches
     * recycled rows.
     */
    public class GroupViewHolder {
        public View itemView;
        public TextView tvDate;
        public View viewBottomLine;

        private GroupViewHolder() {
        }

        public void initViews(View itemView) {
            this.itemView = itemView;
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            viewBottomLine = itemView.findViewById(R.id.view_bottom_line);
        }

        /**
         * Sets the colours as well as the text, so a row recycled from before a theme change is
         * recoloured here.
         */
        public void bindData(RecordGroup recordGroup) {
            tvDate.setTextColor(textLightColor);
            viewBottomLine.setBackgroundColor(listDividerColor);

            tvDate.setText(recordGroup.date);
        }
    }

    /**
     * Caches the child row's views. The stock-code text view is named tvStockName, but bindData
     * fills it with the code.
     */
    public class ChildViewHolder {
        public View itemView;
        public TextView tvStockName;
        public TextView tvPosition;
        public TextView tvOriginCost;
        public TextView tvNewestCost;
        public TextView tvTime;
        public View viewBottomLine;

        private ChildViewHolder() {
        }

        public void initViews(View itemView) {
            this.itemView = itemView;
            tvStockName = (TextView) itemView.findViewById(R.id.tv_stockname);
            tvPosition = (TextView) itemView.findViewById(R.id.tv_chicang);
            tvOriginCost = (TextView) itemView.findViewById(R.id.tv_origin_cost);
            tvNewestCost = (TextView) itemView.findViewById(R.id.tv_newest_cost);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);

            viewBottomLine = itemView.findViewById(R.id.view_bottom_line);
        }

        /**
         * Value columns use the dark colour and the time column the light one. Colours are set on
         * every bind, as in the group holder.
         */
        public void bindData(RecordItem recordItem) {
            tvStockName.setTextColor(textDarkColor);
            tvPosition.setTextColor(textDarkColor);
            tvOriginCost.setTextColor(textDarkColor);
            tvNewestCost.setTextColor(textDarkColor);
            tvTime.setTextColor(textLightColor);
            viewBottomLine.setBackgroundColor(listDividerColor);

            tvStockName.setText(recordItem.stockCode);
            tvPosition.setText(recordItem.position);
            tvOriginCost.setText(recordItem.originCost);
            tvNewestCost.setText(recordItem.newestCost);
            tvTime.setText(recordItem.tradeDate);
        }
    }

    /**
     * 解析tips字符串，得到原始买入价和变更后买入价
     */
    private boolean parseTipToOriginAndNewestCost(String tip, StringBuilder originCostBuilder, StringBuilder newestCostBuilder) {
        // Splits the tip on commas. A piece containing the origin label is sent to the origin
        // builder; any other piece containing the newest label goes to the newest builder, and
        // other pieces are skipped. It returns true whenever the inputs are non-empty and
        // non-null, even if no label matched. It returns false only for an empty tip or a null
        // builder.
        boolean result = false;
        if (!TextUtils.isEmpty(tip) && null != originCostBuilder && null != newestCostBuilder) {
            String[] strTips = tip.split(",");
            for (int i = 0; i < strTips.length; i++) {
                String temp = strTips[i];
                if (temp.contains(strOriginBuyPrice)) {
                    originCostBuilder.append(getValueFromStr(temp, strOriginBuyPrice));
                } else if (temp.contains(strNewestBuyPrice)) {
                    newestCostBuilder.append(getValueFromStr(temp, strNewestBuyPrice));
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * 从这样的字符串（含义:原始买入价:0.0000000,+全卖）得到0.0000000，即等号后面的部分：
     */
    private String getValueFromStr(String srcValue, String equalStr) {
        // String.split treats equalStr as a regular expression. A result is produced only when the
        // split gives exactly two parts. For example, with equalStr "X", the input "X.5" splits
        // into "" and ".5", which becomes "0.5" before formatting. A label that appears twice, or
        // only at the end, leaves fewer or more parts, and the method returns null.
        String result = null;

        if (srcValue.contains(equalStr)) {
            String[] divideStr = srcValue.split(equalStr);
            if (divideStr.length == 2) {
                String secondStr = divideStr[1];
                if (!TextUtils.isEmpty(secondStr) && secondStr.startsWith(".")) {
                    secondStr = "0" + secondStr;
                }

                // 保留3位小数
                result = DecimalFormatFactory.formatDecimal(secondStr, 3);
            }
        }

        return result;
    }

}
