/*
 * Shows a scrollable list of products built from a table response, and opens a trading frame when
 * a row is tapped. After inflation, init wires the RecyclerView to a data-binding adapter and
 * initTheme colors the header views. onForeground calls initPage, which picks the request text and
 * the column-id set from the current page id. request() sends mRequestText with the fixed frame
 * and page ids. receive() then reads the columns named in ids into ProductItem rows and hands them
 * to the adapter on the UI thread. Because ids and mRequestText are null until initPage runs,
 * onForeground must precede both request() and receive().
 */
package com.evtanix.android.weituo.gznhg;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.RecycleViewDivider;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQGznhgStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.weldera.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 国债逆回购产品列表
 */

public class GznhgProductList extends LinearLayout implements ComponentContainer, Component, DataReceiver, DatabindingAdapter.OnItemClickListener {
    public RecyclerView listView;
    public DatabindingAdapter<ProductItem> adapter;
    public List<ProductItem> dataList;
    /**
     * mFrameId and mPageId are sent unchanged with every request, together with the page-dependent
     * mRequestText.
     */
    public int mFrameId = 4010;
    public int mPageId = 3102;
    public String mRequestText;
    /**
     * Column ids read from the table response when page 4649 is shown. This set differs from
     * YiQianID only in the fourth entry, and setColumnValue maps both of those ids to
     * fundsAvailable.
     */
    public final int ShiWanID[] = {
            55,
            10,
            36015,
            36016,
            130,
            4,
            34338,
            197
    };
    public int YiQianID[] = {
            55,
            10,
            36015,
            36017,
            130,
            4,
            34338,
            197
    };
    /**
     * The active column set, assigned by initPage to ShiWanID or YiQianID. receive() iterates it,
     * so it must be set before data arrives.
     */
    public int ids[];
    public TextView profitTv;

    public GznhgProductList(Context context) {
        super(context);
    }

    public GznhgProductList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GznhgProductList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up child views, so it can only run once inflation is complete; onFinishInflate calls
     * it before initTheme.
     */
    private void init() {
        listView = (RecyclerView) findViewById(R.id.list_view);
        listView.addItemDecoration(new RecycleViewDivider(getContext(), 0,
                getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.line_width_1px),
                ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.dzd_divider_color)));
        // Every row is bound to the product item layout. No click target is passed here; clicks
        // are routed by the setOnItemClickListener(this) call below.
        adapter = new DatabindingAdapter<>(com.evtanix.plat.android.R.layout.item_listview_gznhg_product_list, 29, null);
        adapter.setHasStableIds(true);
        adapter.setLayoutManager(new LinearLayoutManager(getContext()))
                .setOnItemClickListener(this)
                .setScrollingEnabled(true)
                .setHasFixedSize(false)
                .bind(listView);
        // profitTv is cached here because initPage rewrites its text each time the page comes to
        // the foreground, and that relies on init having run first.
        profitTv = findViewById(com.evtanix.plat.android.R.id.profit_title);
    }

    /**
     * Page id 4649 selects the Shanghai request, ShiWanID and the matching profit title. Any other
     * current page id falls to the Shenzhen request and YiQianID.
     */
    private void initPage() {
        if (MiddlewareProxy.getCurrentPageId() == 4649) {
            mRequestText = "type=SHANGHAI_BOND";
            ids = ShiWanID;
            profitTv.setText(getResources().getString(com.evtanix.plat.android.R.string.jh_gznhg_shiwan_profit_title));
        } else {
            mRequestText = "type=SHENZHEN_BOND";
            ids = YiQianID;
            profitTv.setText(getResources().getString(com.evtanix.plat.android.R.string.jh_gznhg_yiqian_profit_title));
        }
    }

    /**
     * Each lookup is null-checked, so a layout that lacks one of these views is simply skipped
     * instead of failing.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.global_bg));

        View header = findViewById(com.evtanix.plat.android.R.id.header);
        if (header != null) {
            header.setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.new_while));
        }

        View divide = findViewById(com.evtanix.plat.android.R.id.divide0);
        if (divide != null) {
            divide.setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.dzd_divider_color));
        }

        // This local shadows the listView field. It is only used to recolor the same view found by
        // init.
        View listView = findViewById(R.id.list_view);
        if (listView != null) {
            listView.setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.new_while));
        }

        TextView productTitle = findViewById(com.evtanix.plat.android.R.id.product_header_title);
        if (productTitle != null) {
            productTitle.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.systemsetting_status_text));
        }

        TextView annualizedReturnTitle = findViewById(com.evtanix.plat.android.R.id.annualized_return_title);
        if (annualizedReturnTitle != null) {
            annualizedReturnTitle.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.systemsetting_status_text));
        }

        TextView profitTitle = findViewById(com.evtanix.plat.android.R.id.profit_title);
        if (profitTitle != null) {
            profitTitle.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.systemsetting_status_text));
        }

        TextView fundsAvailableTitle = findViewById(com.evtanix.plat.android.R.id.funds_available_title);
        if (fundsAvailableTitle != null) {
            fundsAvailableTitle.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.systemsetting_status_text));
        }

        TextView occupationDaysTitle = findViewById(com.evtanix.plat.android.R.id.occupation_days_title);
        if (occupationDaysTitle != null) {
            occupationDaysTitle.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.systemsetting_status_text));
        }
    }

    @Override
    public void onForeground() {
        // initPage runs on every return to the foreground, so the request text and column set
        // always follow the page that is current at that moment.
        initPage();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    /**
     * Calls InstanceRegistry.register on every call. If the registry throws QueueFullException,
     * the stack trace is printed and -1 is returned.
     */
    public int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    /**
     * Builds a title bar with the page title and a right-hand text view. Tapping that view opens
     * frame 4647.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct struct = new TitleStruct();
        struct.setTitle(getResources().getString(com.evtanix.plat.android.R.string.gznhg_firstpage_title));
        View titleTextView = TitleBarViewBuilder.buildLeftTextView(getContext(), getResources().getString(com.evtanix.plat.android.R.string.jh_gznhg_my_order_title),
                3, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //去我的订单
                        EQGotoFrameAction gotoAction = new EQGotoFrameAction(1, 4647);
                        MiddlewareProxy.executorAction(gotoAction);
                    }
                });

        // Unqualified LayoutParams resolves to LinearLayout.LayoutParams here, which supplies the
        // rightMargin that keeps the title-bar view 15dp from the edge.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.dp_15);
        titleTextView.setLayoutParams(layoutParams);
        struct.setRightView(titleTextView);
        return struct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    /**
     * super.onFinishInflate must run first so that the children exist when init and initTheme look
     * them up.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    @Override
    public void onItemClick(ViewDataBinding bind, DatabindingAdapter.ViewHolder holder, int position) {
        // The row's bound ProductItem comes from the holder. A null item makes the tap do nothing.
        ProductItem item = (ProductItem) holder.getData();
        if (item != null) {
            //进入到交易界面
            EQAction gotoAction = new EQGotoFrameAction(1, 4646);
            // The trading frame 4646 receives display-formatted values, so annualizedReturn
            // already carries its appended percent sign.
            gotoAction.setParam(new EQGotoParam(1,
                    new EQGznhgStockInfo(item.name, item.code,item.profit,item.annualizedReturn,item.fundsAvailable)));
            MiddlewareProxy.executorAction(gotoAction);
        }
    }

    /**
     * Builds one ProductItem per table row by taking element i of each column array named in ids.
     * For example, with row = 3 and a column 130 array of ["7", "1"], items 0 and 1 get "7天" and
     * "1天", while item 2 keeps its empty default. A null or non-table struct, or zero rows,
     * returns early, leaving whatever the adapter already shows.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct == null) {
            return;
        }
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) stuffBaseStruct;
            int row = tableStruct.getRow();
            if (row == 0) {
                return;
            }
            // A new list replaces the field on every response instead of mutating the previous
            // one.
            dataList = new ArrayList<>();
            for (int i = 0; i < row; i++) {
                ProductItem item = new ProductItem();
                for (int j = 0; j < ids.length; j++) {
                    String[] dataArr = tableStruct.getData(ids[j]);
                    // The length check guards against column arrays shorter than the row count. A
                    // missing column leaves the field at its default "".
                    if (dataArr != null && dataArr.length > i) {
                        item.setColumnValue(ids[j], dataArr[i]);
                    }
                }
                dataList.add(item);
            }
            if (dataList.size() > 0) {
                // The adapter is updated on the UI thread through post. Each receive builds a new
                // list, so the adapter keeps the instance it was handed.
                final List<ProductItem> postedList = dataList;
                post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(postedList);
                    }
                });
            }
        }
    }

    @Override
    public void request() {
        // Uses whatever mRequestText initPage last chose; before the first onForeground it is
        // still null.
        MiddlewareProxy.request(mFrameId, mPageId, getInstanceId(), mRequestText);
    }

    /**
     * Holds display-ready strings for one row. Every field starts as "", so columns absent from
     * the response render blank.
     */
    public static class ProductItem {
        public String name = "";
        public String code = "";
        public String annualizedReturn = "";
        public String fundsAvailable = "";//可用资金
        public String maturityDate = "";//到期日期(MM-DD)
        public String occupationDays = "";//占款天数
        public String profit = "";//收益

        /**
         * Maps a column id to a field and formats it along the way. Ids without a case, such as
         * 36015 from both id arrays, are ignored, and case 2 explicitly does nothing.
         */
        public void setColumnValue(int colId, String data) {
            switch (colId) {
                case 55://回购名称
                    name = data;
                    break;
                case 10://年化收益率
                    // Appends a percent sign, so "2.5" becomes "2.5%".
                    annualizedReturn = data + "%";
                    break;
                case 36016://余额
                case 36017://余额
                    fundsAvailable = data;
                    break;
                case 2:
                    break;
                case 4://代码
                    code = data;
                    break;
                case 130://占款天数
                    // Appends the day suffix, so "7" becomes "7天".
                    occupationDays = data + "天";
                    break;
                case 34338://收益
                    profit = data;
                    break;
                case 197://到期日
                    // Empty or null input is stored as is and skips date parsing.
                    if (TextUtils.isEmpty(data)) {
                        maturityDate = data;
                    } else {
                        // Converts an eight-digit year-month-day string to month-day form. If
                        // parsing throws ParseException, the raw input is kept instead.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        try {
                            SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
                            maturityDate =sdf2.format(sdf.parse(data));
                        } catch (ParseException e) {
                            maturityDate = data;
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }
}
