/*
 * Shows the current trading day's deal records for a trading account as a table list. A page id,
 * taken from the layout attribute or a runtime parameter, sets at most one of three mode flags,
 * and requestRefresh uses that flag to choose which query and control string go out through
 * MiddlewareProxy. The response arrives in receive, which copies the columns listed in ids into
 * row-major values and colors grids, caches the raw table in the last logged-in account, and posts
 * a runnable that swaps in the grids, optionally sorts them by the time column and tells
 * SimpleTableAdapter to redraw. A text response replaces the list with that message in the empty
 * view.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WTDRCJDataItem;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXPageNavi;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Comparator;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.IntPair;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.SnapshotUtils;
import unnamed.TitleStruct;
import unnamed.WeituoAccount2;

/**
 * 当日成交控件
 *
 */
public class TodayDeal extends WeiTuoActionbarFrame implements DataReceiver {

    /**
     * Page id sent instead of the usual query id when isZxqygz is set.
     */
    public static final int ZXQYGZ_CJ_PAGEID = 21801;

    public ListView listView;
    public TextView emptyView;
    /**
     * Starts as an empty array so getCount returns 0 before the first response; receive replaces
     * it as a whole with a rows by ids.length grid and never edits it in place.
     */
    public String values[][] = new String[0][0];
    /**
     * Same shape and row order as values, holding each cell's raw color; it stays null until the
     * first table arrives, which does no harm because getView is not called while values is empty.
     */
    public int colors[][];
    public SimpleTableAdapter simpleTableAdapter;

    /**
     * Column ids requested from the response table; the index in this array is the column index in
     * values and colors, so getView reads positions 0 to 7 and the time sort reads index 1, and
     * reordering entries moves data between on-screen cells.
     */
    public int ids[] = new int[]{2103, 2142, 2129, 0, 2128, 0, 2109, 2131, 2102};
    public boolean isGznhg = false;// 归集拿回，和逆回购共用一个帧号、这里增加一个标志
    public boolean ishlt = false;  //货币通＋，和逆回购共用一个帧号和页面号、这里增加一个标志
    /**
     * Set for page 3300; requests then go to ZXQYGZ_CJ_PAGEID with an empty control string.
     */
    public boolean isZxqygz = false;
    /**
     * Read once in onFinishInflate; when true, each non-empty table is sorted by column 1 before
     * display.
     */
    public boolean isNeedSortByTime = false;

    public TodayDeal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs);
    }

    public TodayDeal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributeSet(context, attrs);
    }

    /**
     * Takes no attributes, so all page flags stay false until a page id arrives through
     * parseRuntimeParam.
     */
    public TodayDeal(Context context) {
        super(context);
    }

    /**
     * 功能：参数配置
     *
     * @param context
     * @param attrs   配置页面id的Attribute
     */
    private void initAttributeSet(@NonNull Context context, @NonNull AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WTQUERY);
        // Reads the first attribute of the WTQUERY styleable; a missing value gives -1, which
        // handlePage matches to no page, so the default query is used.
        int pageId = ta.getInteger(0, -1);
        ta.recycle();
        handlePage(pageId);
    }

    /**
     * Each call clears every flag first, so unknown page ids leave no flag set.
     */
    private void handlePage(int pageId) {
        isGznhg = false;
        ishlt = false;
        isZxqygz = false;
        // Example: 6011 sets only ishlt, so requestRefresh sends the control string whose value is
        // hlt.
        if (pageId == 4643) {
            // 逆回购使用查询结果的页面
            isGznhg = true;
        } else if (pageId == 3300) {
            isZxqygz = true;
        } else if (pageId == 6011) {
            ishlt = true;
        }
    }

    /**
     * Runs on every onForeground so colors follow the current theme; it requires the title layout
     * and the four header TextViews to exist in the inflated layout.
     */
    private void initTheme() {
        Context context = getContext();
        int textColorDark = ThemeManager.getColor(context, R.color.text_dark_color);
        setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(context, R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(context, R.drawable.bg_common_list_item));
        emptyView.setTextColor(textColorDark);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(com.evtanix.R.id.title);
        titleLayout.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.dragable_list_title_bg));

        TextView shizhiView = (TextView) findViewById(R.id.shizhi);
        TextView yingkuiView = (TextView) findViewById(R.id.yingkui);
        TextView chicangandcanuseView = (TextView) findViewById(R.id.chicangandcanuse);
        TextView chengbenandnewpriceView = (TextView) findViewById(R.id.chengbenandnewprice);
        shizhiView.setTextColor(textColorDark);
        yingkuiView.setTextColor(textColorDark);
        chicangandcanuseView.setTextColor(textColorDark);
        chengbenandnewpriceView.setTextColor(textColorDark);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // Only the value 10000 turns sorting on; any other value, including the default 0, leaves
        // rows in server order.
        if (functionManager.getInt("is_need_sort_by_time", 0) == 10000) {
            isNeedSortByTime = true;
        }
        initView();
        simpleTableAdapter = new SimpleTableAdapter();
        // The adapter copies isGznhg once here; a later page id from parseRuntimeParam changes the
        // frame's flag but not this copy.
        simpleTableAdapter.setHideImg(isGznhg);
        listView.setAdapter(simpleTableAdapter);
    }

    /**
     * 实例化View
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.codelist);
        emptyView = (TextView) findViewById(R.id.empty_note);
    }

    /**
     * Registers this view so the response can be routed back to receive; if the registry queue is
     * full the request is still sent, with id -1. It runs once per request, and onRemove
     * unregisters the view.
     */
    private int getInstanceid() {
        int instanceId;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceId = -1;
        }
        return instanceId;
    }

    @Override
    public void onForeground() {
        // Hides any earlier message; it reappears only when the next response is an empty table or
        // text.
        emptyView.setVisibility(View.GONE);
        initTheme();
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    /**
     * 发送当日成交查询请求
     */
    private void requestRefresh() {
        // The control string lists one control as key=value lines joined by CR LF; only the
        // isGznhg and ishlt modes send one, and they differ only in ctrlvalue_0.
        String paramStr = "";
        if (isGznhg) {
            paramStr = "ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=gznhg";
            MiddlewareProxy.request(2609, 20508, getInstanceid(), paramStr);
        } else if (ishlt) {
            paramStr = "ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=hlt";
            MiddlewareProxy.request(2609, 20508, getInstanceid(), paramStr);
        } else if (isZxqygz) {
            MiddlewareProxy.request(2609, ZXQYGZ_CJ_PAGEID, getInstanceid(), paramStr);
        } else {
            // The default mode picks between the two query ids by the pt_weituo_drcj_query_by_lua
            // boolean resource.
            MiddlewareProxy.request(2609, getResources().getBoolean(R.bool.pt_weituo_drcj_query_by_lua) ? 20508 : 1810, getInstanceid(), paramStr);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Type 30 carries an IntPair whose start value selects an action, and type 5 carries an
        // Integer page id; other types are ignored.
        int dataType = param.getValueType();
        if (dataType == 30) {
            IntPair value = (IntPair) param.getValue();
            switch (value.getStart()) {
                case 6813: {
                    requestRefresh();
                    break;
                }
                case 6812: {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1722));
                    break;
                }
                default:
                    break;
            }
        } else if (dataType == 5) {
            int pageId = ((Integer) param.getValue()).intValue();
            // Only the flags change here; no request is sent, so the new mode applies from the
            // next refresh.
            handlePage(pageId);
        }
    }

    /**
     * Pairs one row's texts with its colors so sorting moves both together.
     */
    public class DealRow {
        public String[] cells;
        public int[] cellColors;
    }

    /**
     * 功能：按成交时间排序
     */
    private void sortByDealTime() {
        // values and colors are parallel arrays; wrapping them keeps cell i aligned with color i
        // through the sort.
        DealRow[] finalData = new DealRow[values.length];
        for (int count = 0; count < values.length; ++count) {
            finalData[count] = new DealRow();
            finalData[count].cells = values[count];
            finalData[count].cellColors = colors[count];
        }
        // 按第 1 列（成交时间）排序
        sortByTime(finalData, 1);
        // The grids are rebuilt from the sorted wrappers, so each row keeps its own text and color
        // arrays in the new order.
        colors = new int[finalData.length][];
        values = new String[finalData.length][];
        for (int count = 0; count < finalData.length; ++count) {
            values[count] = finalData[count].cells;
            colors[count] = finalData[count].cellColors;
        }
    }

    /**
     * 功能：根据指定列的值排序，配置开启时倒序
     *
     * @param finalData 原始数据
     * @param column    排序的列
     */
    private void sortByTime(DealRow[] finalData, final int column) {
        // Guards a column outside the ids grid; the rows are then left unsorted.
        if (column >= ids.length) {
            return;
        }
        // Arrays.sort on objects is stable, so rows with equal times keep their server order.
        Arrays.sort(finalData, new Comparator<Object>() {
            @Override
            public int compare(Object tmp1, Object tmp2) {
                DealRow f1 = (DealRow) tmp1;
                DealRow f2 = (DealRow) tmp2;
                // Plain string order, so times compare correctly only when they share one
                // zero-padded format: 09:30:05 sorts before 10:02:11, and with is_sort_cj_data at
                // 10000 the sign flips so 10:02:11 comes first; the switch is read on every
                // comparison.
                int result = f1.cells[column].compareToIgnoreCase(f2.cells[column]);
                FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                if (functionManager != null && functionManager.getInt("is_sort_cj_data") == 10000) {
                    return -result;
                } else {
                    return result;
                }
            }
        });
    }

    /*
     * 不显示底部栏
     * @return
     */
    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    public class SimpleTableAdapter extends BaseAdapter {
        public boolean isHideImg;

        public void setHideImg(boolean hideImg) {
            isHideImg = hideImg;
        }

        @Override
        public int getCount() {
            // Row count follows values, which is swapped only inside the runnables posted by
            // receive.
            return values.length;
        }

        @Override
        public Object getItem(int arg0) {
            // Rows expose no item objects or ids; all data is read from values and colors by
            // position.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        private void setData(TextView textView, String value, int color) {
            if (textView != null) {
                textView.setText(value);
                // Colors arrive as raw values and pass through HexinUtils.getTransformedColor
                // before use.
                textView.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every call overwrites all eight texts and the icon.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_result_table_item, null);
            }
            setData((TextView) convertView.findViewById(R.id.result0), values[position][0], colors[position][0]);
            setData((TextView) convertView.findViewById(R.id.result1), values[position][1], colors[position][1]);
            setData((TextView) convertView.findViewById(R.id.result2), values[position][2], colors[position][2]);
            setData((TextView) convertView.findViewById(R.id.result3), values[position][3], colors[position][3]);
            setData((TextView) convertView.findViewById(R.id.result4), values[position][4], colors[position][4]);
            setData((TextView) convertView.findViewById(R.id.result5), values[position][5], colors[position][5]);
            setData((TextView) convertView.findViewById(R.id.result6), values[position][6], colors[position][6]);
            setData((TextView) convertView.findViewById(R.id.result7), values[position][7], colors[position][7]);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.buysale_image);
            // Icon choice checks, in order, the hide flag, the text of column 6 containing 买 and
            // then 卖, then two specific raw color values of that column when the text names
            // neither side; anything else clears the image. Example: a column 6 text of 证券卖出 shows
            // the sell icon.
            if (isHideImg) {
                imageView.setVisibility(View.INVISIBLE);
            } else if (values[position][6].contains("买")) {
                imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_buy_icon));
            } else if (values[position][6].contains("卖")) {
                imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_sale_icon));
            } else if (colors[position][6] == -65536) {
                imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_buy_icon));
            } else if (colors[position][6] == -16711681) {
                imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_sale_icon));
            } else {
                imageView.setImageBitmap(null);
            }
            // The description uses the zero-based row position.
            convertView.setContentDescription(String.format(getContext().getString(R.string.list_description), (position)));
            return convertView;
        }

    }

    @Override
    public TitleStruct getTitleStruct() {
        IHXUiManager uiManager = MiddlewareProxy.getUiManager();
        // 当前页面为 3916 时不显示标题和刷新按钮
        if (uiManager != null && uiManager.getCurFocusUIController().getId() == 3916) {
            return null;
        }
        TitleStruct titleStruct = new TitleStruct();
        View v1 = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        v1.setTag("hexintj_shuaxin");
        // The refresh button sends the same query as request, using whichever page flags are
        // current.
        v1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRefresh();
            }
        });
        titleStruct.setRightView(v1);

        // A title is set only when the focused controller is an HXPageNavi and today_deal_title is
        // non-empty; otherwise the struct carries no title.
        if (MiddlewareProxy.getUiManager().getCurFocusUIController() instanceof HXPageNavi && !TextUtils.isEmpty(getResources().getString(R.string.today_deal_title))) {
            final String title = getResources().getString(R.string.today_deal_title);
            titleStruct.setTitle(title);
        }
        return titleStruct;
    }

    @Override
    public void request() {
        requestRefresh();
    }

    @Override
    public void receive(StuffBaseStruct stuffbase) {

        if (stuffbase instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffbase;
            //赋值
            final int[][] newColors = new int[stuffTableStruct.getRow()][ids.length];
            final String[][] newValues = new String[stuffTableStruct.getRow()][ids.length];
            for (int column = 0; column < ids.length && column < ids.length; column++) {
                int id = ids[column];
                String data[] = stuffTableStruct.getData(id);
                int color[] = stuffTableStruct.getDataColor(id);
                if (data == null || color == null) {
                    continue;
                }
                for (int row = 0; row < newValues.length; row++) {
                    newValues[row][column] = data[row];
                    newColors[row][column] = color[row];
                }
            }
            // The raw table, not the filtered grid, is cached in the last logged-in account under
            // a fresh snapshot id; nothing is cached when there is no such account or cache
            // manager.
            AbsWTDataItem drDataItem = new WTDRCJDataItem();
            drDataItem.setData(stuffTableStruct);
            drDataItem.setSnapshotId(SnapshotUtils.generateSnapshotId());

            WeituoAccount2 weituoAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
            if (weituoAccount != null && weituoAccount.getDataCacheManager() != null) {
                weituoAccount.getDataCacheManager().setData(drDataItem);
            }

            final int row = stuffTableStruct.getRow();
            // The swap, sort and view changes run together in one posted runnable, so the adapter
            // never sees values and colors from different responses.
            post(new Runnable() {
                @Override
                public void run() {
                    values = newValues;
                    colors = newColors;
                    // An empty table still replaces values, so getCount becomes 0 while the
                    // no-data message shows.
                    if (row == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(getResources().getString(R.string.jt_nodata_drcj));
                        listView.setVisibility(View.GONE);
                    } else {
                        if (isNeedSortByTime) {
                            sortByDealTime();
                        }
                        emptyView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    }
                    simpleTableAdapter.notifyDataSetChanged();
                }
            });
        }
        // A text reply leaves values and colors as they were and only hides the list behind the
        // server message.
        if (stuffbase instanceof StuffTextStruct) {
            final StuffTextStruct tmp = ((StuffTextStruct) stuffbase);
            tmp.getId();
            final String content = tmp.getContent();
            post(new Runnable() {
                @Override
                public void run() {
                    // 显示后台返回的文本提示
                    simpleTableAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(content);
                    listView.setVisibility(View.GONE);
                }
            });
        }
    }

}
