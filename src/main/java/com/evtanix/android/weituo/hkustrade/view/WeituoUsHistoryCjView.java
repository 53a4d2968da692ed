/*
 * Shows the rows returned by a date-range query in a list. The refresh button, or request(), reads
 * the begin and end times from the time picker and sends a query through MiddlewareProxy. The
 * reply arrives in receive(). A table reply is turned from per-field arrays into row-by-column
 * grids of text and colors, then handed to the inner adapter on the UI thread. A text reply
 * replaces the list with its message. View lookups happen in onFinishInflate, so theming in
 * onForeground and any request must come after inflation. Each request registers this view with
 * InstanceRegistry, and onRemove unregisters it.
 */
package com.evtanix.android.weituo.hkustrade.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class WeituoUsHistoryCjView extends WeiTuoActionbarFrame implements DataReceiver {
    /**
     * receive() puts the field for IDS[i] into column i of every row, and getView shows column k
     * in the view with id result k, so reordering these entries reorders the columns on screen.
     */
    public static final int[] IDS = { 2103, 2141, 2129, 0, 2128, 2117, 2109, 2001, 2102 }; //可能是数据的 Column's Id
    public RelativeLayout mWeituoUsHistoryDealView;
    public LinearLayout mTitleBar;
    public TextView mWTSJ;//委托时间
    public TextView mWTCost;//成本
    public TextView mTradingAmoun;//成交量
    public TextView mAmount;//成交额
    public ListView mDealList;
    public TextView mEmptyInfo;
    public SimpleTableAdapter mSimpleTableAdapter;
    public WTTimeSetView mTimeSetview;
    /**
     * For example, a 16-character string shaped like yyyyMMddHH:mm:ss is split after its eighth
     * character into two lines.
     */
    public static final int SIXTEEN = 16;//长度为此值且含冒号的时间串需要分两行显示
    public static final String COLON = ":";//冒号
    public WeituoUsHistoryCjView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeituoUsHistoryCjView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoUsHistoryCjView(Context context) {
        super(context);
    }

    /**
     * Called once per request, so the view is registered again each time. If the registry's queue
     * is full, the stack trace is printed and 0 is returned as the id.
     */
    private int getInstanceId(){
        int instanceId = 0;
        try {
            instanceId = InstanceRegistry.register(this);
        }catch (QueueFullException e){
            e.printStackTrace();
        }
        return instanceId;
    }

    //变量初始化
    private void init(){
        mTimeSetview = (WTTimeSetView) findViewById(R.id.timeset);
        mWeituoUsHistoryDealView = (RelativeLayout) findViewById(R.id.wtqueryview);
        mTitleBar = (LinearLayout) mWeituoUsHistoryDealView.findViewById(R.id.titlebar_layout);
        mWTSJ = (TextView) mWeituoUsHistoryDealView.findViewById(R.id.wtsj_title);
        mWTCost = (TextView) mWeituoUsHistoryDealView.findViewById(R.id.chengben_title);
        mTradingAmoun = (TextView) mWeituoUsHistoryDealView.findViewById(R.id.chengjiaoliang_title);
        mAmount = (TextView) mWeituoUsHistoryDealView.findViewById(R.id.chengjiaoe_title);
        mDealList = (ListView) mWeituoUsHistoryDealView.findViewById(R.id.deallist);
        mEmptyInfo = (TextView) mWeituoUsHistoryDealView.findViewById(R.id.empty_note);
        mSimpleTableAdapter = new SimpleTableAdapter();
        mDealList.setAdapter(mSimpleTableAdapter);
    }

    //应用主题颜色
    private void initTheme() {
        Context context = getContext();
        int titleTextColor = ThemeManager.getColor(context, R.color.text_dark_color);
        setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));
        mTitleBar.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_fenlei_title_bar_bg));
        mWTSJ.setTextColor(titleTextColor);
        mWTCost.setTextColor(titleTextColor);
        mTradingAmoun.setTextColor(titleTextColor);
        mAmount.setTextColor(titleTextColor);
        mTimeSetview.initBackgroundRes();
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
        findViewById(R.id.middle_line).setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
        mTimeSetview.initBackgroundRes();
        mDealList.setDivider(new ColorDrawable(ThemeManager.getColor(context, R.color.list_divide_color)));
        mDealList.setDividerHeight(1);
        mDealList.setSelector(ThemeManager.getDrawableRes(context, R.drawable.list_item_pressed_bg));
        mEmptyInfo.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
    }

    //列表刷新
    private void notifyDataChanged() {
        mEmptyInfo.setVisibility(View.GONE);
        mDealList.setVisibility(View.VISIBLE);
        mSimpleTableAdapter.notifyDataSetChanged();
    }

    //输出无数据信息
    private void showEmptyView(String info) {
        mDealList.setVisibility(View.GONE);
        if (info != null) {
            mEmptyInfo.setText(info);
            mEmptyInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View refreshBtn = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        refreshBtn.setTag("hexintj_shuaxin");
        refreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String begin = mTimeSetview.getBeginTime();
                String end = mTimeSetview.getEndTime();
                // When the function flag history_query_is_limit equals 10000, the day limit comes
                // from a string resource; otherwise the limit is 0.
                HexinUtils.setLimitDays(MiddlewareProxy.getFunctionManager().getInt("history_query_is_limit", 0) == 10000 ? Integer.valueOf(getContext().getString(R.string.history_quesy_limit_days)) : 0);
                int result = HexinUtils.checkQueryDate("yyyyMMdd", begin, end);
                // 5 表示日期校验通过
                if (result == 5) {
                    requestRefresh();
                } else {
                    String message = HexinUtils.getErrorDescription(getContext(), result);
                    showEmptyView(message);
                }
            }
        });
        titleStruct.setRightView(refreshBtn);
        return titleStruct;
    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        InstanceRegistry.unregister(this);
    }

    @Override
    public void receive(StuffBaseStruct baseStruct) {
        if (baseStruct instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) baseStruct;
            // The grid is sized from the table's row count and the length of IDS. Each field array
            // must hold at least row entries.
            int row = table.getRow();//Row = 列表长度
            int col = IDS.length;
            final String[][] values = new String[row][col];
            final int[][] colors = new int[row][col];
            // Fields whose data or color array is missing are skipped, so that column keeps null
            // text and color 0 in every row. For example, with row = 2 and data {"a","b"} for
            // IDS[0], values[0][0] = "a" and values[1][0] = "b".
            for (int i = 0; i < col; i++) {
                if(i>=IDS.length){
                    break;
                }
                int id = IDS[i];
                String[] dataValue = table.getData(id);
                int[] dataColor = table.getDataColor(id);
                if(dataValue==null||dataColor==null){
                    continue;
                }
                for (int j = 0; j < row; j++) {
                    values[j][i] = dataValue[j];//将数据重新排列
                    colors[j][i] = dataColor[j];
                }
            }
            // The grids are final locals, so the Runnable captures the arrays built on the
            // receiving thread. The adapter is swapped and refreshed only inside post, on the
            // view's UI thread.
            post(new Runnable() {//切换到主线程更新界面
                @Override
                public void run() {
                    mSimpleTableAdapter.setData(values, colors);
                    notifyDataChanged();
                }
            });
        }
        // A struct of any other type matches neither branch and is ignored.
        if (baseStruct instanceof StuffTextStruct) {
            final String message = ((StuffTextStruct) baseStruct).getContent();
            post(new Runnable() {
                @Override
                public void run() {
                    showEmptyView(message);
                }
            });
        }
    }

    @Override
    public void request() {
        requestRefresh();
    }

    public void requestRefresh(){
        String begin = mTimeSetview.getBeginTime();
        String end = mTimeSetview.getEndTime();
        // The request text is CRLF-separated key=value lines carrying two controls: the begin time
        // as ctrlvalue_0 and the end time as ctrlvalue_1.
        String textString = "ctrlcount=2\r\nctrlid_0=36633\r\nctrlvalue_0=" + begin + "\r\nctrlid_1=36634\r\nctrlvalue_1=" + end + "\r\n";
        MiddlewareProxy.request(3710, 22036, getInstanceId(), textString);
    }

    /**
     * Holds the row-major text and color grids built in receive(). One list row is shown per
     * element of mValues.
     */
    public class SimpleTableAdapter extends BaseAdapter {
        public String[][] mValues;
        public int[][] mColors;

        /**
         * Starts with an empty grid so getCount returns 0 before any data arrives. mColors stays
         * null until it is set, and getView checks both grids before reading a cell.
         */
        public SimpleTableAdapter() {
            super();
            mValues = new String[0][0];
        }

        public void setValues(String[][] values) {
            mValues = values;
        }

        /**
         * Despite its name, this returns true only when the cell at row and col exists, so callers
         * read the cell only on true.
         */
        private boolean isArrayOutofBounds(String[][] values, int row, int col) {
            return (values != null && values.length > row && values[row] != null
                    && values[row].length > col);
        }

        private boolean isArrayOutofBounds(int[][] values, int row, int col) {
            return (values != null && values.length > row && values[row] != null
                    && values[row].length > col);
        }

        public void setColors(int[][] colors) {
            mColors = colors;
        }

        /**
         * Both grids must be non-null and have the same row count, or the call is ignored and the
         * previous data stays.
         */
        public void setData(String[][] values, int[][] colors) {
            // Null or mismatched grids are ignored; a result with zero rows clears the previous
            // rows.
            if (values != null && colors != null && values.length == colors.length) {
                mValues = values;
                mColors = colors;
            }
        }

        /**
         * Only non-null, 16-character strings that contain a colon are split, at index 8. Anything
         * else is returned unchanged.
         */
        private String addEnterKey(String time){
            if(time!=null&&time.length() == SIXTEEN&&time.contains(COLON)){
                return time.substring(0,8)+"\n"+time.substring(8);
            }
            return time;
        }

        @Override
        public int getCount() {
            if (mValues == null) {
                return 0;
            }
            return mValues.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_us_item, null);
            }
            ImageView buySaleImg = (ImageView) view.findViewById(R.id.buysale_image);
            if (isArrayOutofBounds(mValues, i, 0) && isArrayOutofBounds(mColors, i, 0)) {
                TextView data0Tview = (TextView) view.findViewById(R.id.result0);
                String data0 = mValues[i][0];
                int data0Color = mColors[i][0];
                data0Color = HexinUtils.getTransformedHkUsColor(data0Color, getContext());
                setData(data0Tview, data0, data0Color);
            }
            if (isArrayOutofBounds(mValues, i, 1) && isArrayOutofBounds(mColors, i, 1)) {
                TextView data1Tview = (TextView) view.findViewById(R.id.result1);
                String data1 = mValues[i][1];
                // Only column 1 goes through addEnterKey, so a long time string wraps onto two
                // lines.
                data1 = addEnterKey(data1);
                int data1Color = mColors[i][1];
                data1Color = HexinUtils.getTransformedHkUsColor(data1Color, getContext());
                setData(data1Tview, data1, data1Color);
            }
            if (isArrayOutofBounds(mValues, i, 2) && isArrayOutofBounds(mColors, i, 2)) {
                TextView data2Tview = (TextView) view.findViewById(R.id.result2);
                String data2 = mValues[i][2];
                int data2Color = mColors[i][2];
                data2Color = HexinUtils.getTransformedHkUsColor(data2Color, getContext());
                setData(data2Tview, data2, data2Color);
                // The sell icon is used when column 2's transformed color equals the theme's
                // new_blue, and the buy icon for any other color. The icon is set only when column
                // 2 exists for this row.
                if(HexinUtils.getTransformedHkUsColor(mColors[i][2], getContext())==ThemeManager.getColor(getContext(), R.color.new_blue)){
                    buySaleImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_sale_icon));
                }else{
                    buySaleImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_buy_icon));
                }
            }
            if (isArrayOutofBounds(mValues, i, 3) && isArrayOutofBounds(mColors, i, 3)) {
                TextView data3Tview = (TextView) view.findViewById(R.id.result3);
                String data3 = mValues[i][3];
                int data3Color = mColors[i][3];
                data3Color = HexinUtils.getTransformedHkUsColor(data3Color, getContext());
                setData(data3Tview, data3, data3Color);
            }
            if (isArrayOutofBounds(mValues, i, 4) && isArrayOutofBounds(mColors, i, 4)) {
                TextView data4Tview = (TextView) view.findViewById(R.id.result4);
                String data4 = mValues[i][4];
                int data4Color = mColors[i][4];
                data4Color = HexinUtils.getTransformedHkUsColor(data4Color, getContext());
                setData(data4Tview, data4, data4Color);
            }
            if (isArrayOutofBounds(mValues, i, 5) && isArrayOutofBounds(mColors, i, 5)) {
                TextView data5Tview = (TextView) view.findViewById(R.id.result5);
                String data5 = mValues[i][5];
                int data5Color = mColors[i][5];
                data5Color = HexinUtils.getTransformedHkUsColor(data5Color, getContext());
                setData(data5Tview, data5, data5Color);
            }
            if (isArrayOutofBounds(mValues, i, 6) && isArrayOutofBounds(mColors, i, 6)) {
                TextView data6Tview = (TextView) view.findViewById(R.id.result6);
                String data6 = mValues[i][6];
                int data6Color = mColors[i][6];
                data6Color = HexinUtils.getTransformedHkUsColor(data6Color, getContext());
                setData(data6Tview, data6, data6Color);
            }
            if (isArrayOutofBounds(mValues, i, 7) && isArrayOutofBounds(mColors, i, 7)) {
                TextView data7Tview = (TextView) view.findViewById(R.id.result7);
                String data7 = mValues[i][7];
                int data7Color = mColors[i][7];
                data7Color = HexinUtils.getTransformedHkUsColor(data7Color, getContext());
                setData(data7Tview, data7, data7Color);
            }
            return view;
        }


        /**
         * Skips a null TextView, so a row layout without one of the result ids leaves that column
         * out.
         */
        private void setData(TextView holder, String content, int color) {
            if(holder != null) {
                holder.setText(content);
                holder.setTextColor(color);
            }
        }
    }

}
