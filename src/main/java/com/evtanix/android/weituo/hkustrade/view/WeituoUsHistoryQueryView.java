/*
 * Shows a history query as a list. requestRefresh reads the begin and end dates from the time-set
 * view, gets an instance id by registering this view, and sends a two-control request through
 * MiddlewareProxy. Replies come in through receive. A table reply is copied column by column,
 * using the ids in IDS, into a value grid and a color grid, and these are handed to the inner
 * adapter on the UI thread. A text reply instead hides the list and shows its message. init must
 * run first, from onFinishInflate, because initTheme, receive and the request methods use the
 * views it looks up; onRemove undoes the registration.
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
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class WeituoUsHistoryQueryView extends WeiTuoActionbarFrame implements DataReceiver{
    
    public RelativeLayout mWeituoUsHistoryQueryView;
    public LinearLayout mTitleBar;
    public TextView mWTSJ, mWTCost, mWTDeal, mStatus;
    public ListView mWeituoList;
    public TextView mEmptyInfo;
    public SimpleTableAdapter mSimpleTableAdapter;
    public WTTimeSetView mTimeSetview;
    /**
     * Column ids read from each table reply. Their order sets the grid column, so index 0 feeds
     * result0 through index 7 feeding result7; getView reads indexes 0 to 7 only.
     */
    public int IDS[] = new int[] {
            2103, 2139, 3638, 2127, 2126, 2128, 2109,2946,2102
    };
    /**
     * COLON and SIXTEEN are the two conditions addEnterKey checks before it splits a value.
     */
    public static final String COLON = ":";
    public static final int SIXTEEN = 16;

    public WeituoUsHistoryQueryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeituoUsHistoryQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoUsHistoryQueryView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init comes after super.onFinishInflate so that the child views exist when findViewById
        // looks for them.
        init();
    }

    @Override
    public void onForeground() {
        // Theme colors and drawables are applied again each time the view comes to the foreground,
        // so a theme change made while the view was hidden shows on return.
        initTheme();
    }

    private void init(){
        mTimeSetview = (WTTimeSetView) findViewById(R.id.timeset);
        mWeituoUsHistoryQueryView = (RelativeLayout)findViewById(R.id.wtqueryview);
        // The four column titles are looked up inside the wtqueryview layout, not across the whole
        // frame.
        mTitleBar = (LinearLayout)mWeituoUsHistoryQueryView.findViewById(R.id.titlebar_layout);
        mWTSJ = (TextView)mWeituoUsHistoryQueryView.findViewById(R.id.wtsj_title);
        mWTCost = (TextView)mWeituoUsHistoryQueryView.findViewById(R.id.wtcb_title);
        mWTDeal = (TextView)mWeituoUsHistoryQueryView.findViewById(R.id.wtcj_title);
        mStatus = (TextView)mWeituoUsHistoryQueryView.findViewById(R.id.status_title);
        mWeituoList = (ListView)findViewById(R.id.weituolist);
        mEmptyInfo = (TextView)findViewById(R.id.empty_note);

        // The adapter starts with a zero-length value grid, so the list shows no rows until the
        // first table reply.
        mSimpleTableAdapter = new SimpleTableAdapter();
        mWeituoList.setAdapter(mSimpleTableAdapter);
        
    }
    
    private void initTheme(){
        int titleColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mTitleBar.setBackgroundResource((ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg)));
        mWTSJ.setTextColor(titleColor);
        mWTCost.setTextColor(titleColor);
        mWTDeal.setTextColor(titleColor);
        mStatus.setTextColor(titleColor);

        // line1 is resolved from com.evtanix.R, while every other id here comes from the platform
        // R class.
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));

        findViewById(R.id.line2).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.middle_line).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mWeituoList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        // setDivider takes the divider height from the drawable, and a ColorDrawable has no
        // intrinsic height, so the height is set after the drawable.
        mWeituoList.setDividerHeight(1);
        mWeituoList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        
        mEmptyInfo.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        mTimeSetview.initBackgroundRes();
    }
      
        /**
         * Holds parallel grids indexed [row][column]: mValues gives each cell's text and mColors
         * its server color. Each row becomes one item view, and columns 0 to 7 go to result0 to
         * result7.
         */
        public class SimpleTableAdapter extends BaseAdapter {

            public String mValues[][] = new String[0][0];
            public int[][] mColors;

            /**
             * setColors and setValues replace each grid on its own, without the matching row-count
             * check that setData applies.
             */
            public void setColors(int[][] colors) {
                mColors = colors;
            }

            public void setValues(String[][] values) {
                mValues = values;
            }

            @Override
            public int getCount() {
                if (mValues == null) {
                    return 0;
                }
                return mValues.length;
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
            public View getView(int xPosition, View convertView, ViewGroup parent) {
                // Recycled item views are reused as they are. A new one is inflated without a
                // parent.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_us_item, null);
                }

                ImageView buysaleImage =  (ImageView) convertView.findViewById(R.id.buysale_image);
                TextView textView = null;

                // A cell is written only when both grids have this row and column. Its text color
                // is the server color passed through HexinUtils.getTransformedHkUsColor.
                if (isArrayOutofBounds(mValues, xPosition, 0) && isArrayOutofBounds(mColors, xPosition, 0)) {
                    textView = (TextView) convertView.findViewById(R.id.result0);
                    setData(textView, mValues[xPosition][0], HexinUtils.getTransformedHkUsColor(mColors[xPosition][0],getContext()));
                }
                if (isArrayOutofBounds(mValues, xPosition, 1)&& isArrayOutofBounds(mColors, xPosition, 1)) {
                    textView = (TextView) convertView.findViewById(R.id.result1);
                    // Column 1 goes through addEnterKey, so a long time value wraps onto two lines
                    // in result1.
                    String hexString = addEnterKey(mValues[xPosition][1]);
                    setData(textView, hexString, HexinUtils.getTransformedHkUsColor(mColors[xPosition][1],getContext()));
                }
                if (isArrayOutofBounds(mValues, xPosition, 2)&& isArrayOutofBounds(mColors, xPosition, 2)) {
                    textView = (TextView) convertView.findViewById(R.id.result2);
                    setData(textView, mValues[xPosition][2],HexinUtils.getTransformedHkUsColor(mColors[xPosition][2],getContext()));
                }
                if (isArrayOutofBounds(mValues, xPosition, 3)&& isArrayOutofBounds(mColors, xPosition, 3)) {
                    textView = (TextView) convertView.findViewById(R.id.result3);
                    setData(textView, mValues[xPosition][3],HexinUtils.getTransformedHkUsColor(mColors[xPosition][3],getContext()));
                }
                if (isArrayOutofBounds(mValues, xPosition, 4)&& isArrayOutofBounds(mColors, xPosition, 4)) {
                    textView = (TextView) convertView.findViewById(R.id.result4);
                    setData(textView, mValues[xPosition][4],HexinUtils.getTransformedHkUsColor(mColors[xPosition][4],getContext()));
                }
                if (isArrayOutofBounds(mValues, xPosition, 5)&& isArrayOutofBounds(mColors, xPosition, 5)) {
                    textView = (TextView) convertView.findViewById(R.id.result5);
                    setData(textView, mValues[xPosition][5],HexinUtils.getTransformedHkUsColor(mColors[xPosition][5],getContext()));
                }
                if (isArrayOutofBounds(mValues, xPosition, 6)&& isArrayOutofBounds(mColors, xPosition, 6)) {
                    textView = (TextView) convertView.findViewById(R.id.result6);
                    setData(textView, mValues[xPosition][6],HexinUtils.getTransformedHkUsColor(mColors[xPosition][6],getContext()));
                    // Column 6 also sets the row icon: if its transformed color equals the theme's
                    // new_blue, the sale icon is used, otherwise the buy icon. The icon is only
                    // changed when column 6 exists.
                    if (HexinUtils.getTransformedHkUsColor(mColors[xPosition][6],getContext()) == ThemeManager.getColor(
                            WeituoUsHistoryQueryView.this.getContext(),R.color.new_blue)){
                        buysaleImage.setImageResource(ThemeManager.getDrawableRes(WeituoUsHistoryQueryView.this.getContext(), R.drawable.weituo_withdrawals_sale_icon));
                    } else {
                        buysaleImage.setImageResource(ThemeManager.getDrawableRes(WeituoUsHistoryQueryView.this.getContext(), R.drawable.weituo_withdrawals_buy_icon));
                    }
                }
                if (isArrayOutofBounds(mValues, xPosition, 7)&& isArrayOutofBounds(mColors, xPosition, 7)) {
                    textView = (TextView) convertView.findViewById(R.id.result7);
                    setData(textView, mValues[xPosition][7],HexinUtils.getTransformedHkUsColor(mColors[xPosition][7],getContext()));
                }
                return convertView;
            }

            /**
             * Returns true only when arrays is non-null, row xPosition exists and is non-null, and
             * that row has column yPosition. getView reads a cell only on true.
             */
            private boolean isArrayOutofBounds(String[][] arrays, int xPosition, int yPosition) {
                if (arrays != null && arrays.length > xPosition && arrays[xPosition] != null
                        && arrays[xPosition].length > yPosition) {
                    return true;
                }
                return false;
            }

            /**
             * Same bounds test as the String version, for the color grid.
             */
            private boolean isArrayOutofBounds(int[][] arrays, int xPosition, int yPosition) {
                if (arrays != null && arrays.length > xPosition && arrays[xPosition] != null
                        && arrays[xPosition].length > yPosition) {
                    return true;
                }
                return false;
            }

            private void setData(TextView view, String value, int color) {
                if (view != null) {
                    view.setText(value);
                    view.setTextColor(color);
                }
            }

            // Splits a 16-character time value containing a colon onto two lines after the 8th character
            private String addEnterKey(String value) {
                if (value == null) {
                    return value;
                }
                String result = value;
                // Example: "1234567812:30:00" has 16 characters and a colon, so it becomes
                // "12345678", a newline, then "12:30:00". Values of any other length, or without a
                // colon, are returned unchanged.
                if (value.length() == SIXTEEN && result.contains(COLON)) {
                    result = result.substring(0, 8) + "\n" + result.substring(8);
                }
                return result;
            }

            public void setData(String[][] values, int[][] colors) {
                // The update is dropped when either array is null or the row counts differ; an
                // empty result replaces the previous rows so none of them stay displayed.
                if (values != null && colors != null && values.length == colors.length) {
                    mValues = values;
                    mColors = colors;
                }
            }
        }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Releases the id that getInstanceId obtained from InstanceRegistry.register.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;
            final int row = stuffTableStruct.getRow();
            // The grids always have IDS.length columns, whatever the reply holds, and one row per
            // table row.
            final int col = IDS.length;
            final String values[][] = new String[row][col];
            final int colors[][] = new int[row][col];

            for (int c = 0; c < col; c++) {
                if(c >= IDS.length){
                    break;
                }
                int id = IDS[c];
                String[] columnData = stuffTableStruct.getData(id);
                int[] columnColor = stuffTableStruct.getDataColor(id);
                // If a column's data or colors are missing, that column keeps null text and zero
                // colors in every row. Each returned array must have at least row entries, or the
                // copy throws.
                if (columnData != null && columnColor != null) {
                    for (int r = 0; r < row; r++) {
                        values[r][c] = columnData[r];
                        colors[r][c] = columnColor[r];
                    }
                }
            }
            // The grids are built on the calling thread, and only the adapter update and the view
            // changes are posted to the UI thread.
            post(new Runnable() {
                @Override
                public void run() {
                    mSimpleTableAdapter.setData(values, colors);
                    // Besides refreshing the adapter, this hides the empty note and shows the list
                    // again after an earlier error or message.
                    notifyDataChanged();
                }
            });
        }
        
        // Checked on its own, not as an else. A text reply shows its content in place of the list.
        if (stuffBaseStruct instanceof StuffTextStruct) {
            final String content = ((StuffTextStruct) stuffBaseStruct).getContent();
            post(new Runnable() {
                @Override
                public void run() {
                    showEmptyView(content);
                }
            });
        }
    }

    private void notifyDataChanged() {
        mEmptyInfo.setVisibility(View.GONE);
        mWeituoList.setVisibility(View.VISIBLE);
        mSimpleTableAdapter.notifyDataSetChanged();
    }

    /**
     * The list is always hidden. When content is null, the note keeps its previous text and
     * visibility.
     */
    private void showEmptyView(String content) {
        mWeituoList.setVisibility(View.GONE);
        if (content != null) {
            mEmptyInfo.setText(content);
            mEmptyInfo.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns 0 when the registry throws QueueFullException. The request is still sent with that
     * id.
     */
    private int getInstanceId() {
        int instanceId = 0;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e1) {
            e1.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void request() {
        // Sends the query straight away, without the date checks that the refresh button applies.
        requestRefresh();
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Builds a title whose right side is a refresh image. Tapping it checks the date range
        // first and only then requests.
        TitleStruct titleStruct = new TitleStruct();
        View rightView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        rightView.setTag("hexintj_shuaxin");
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String beginDate = mTimeSetview.getBeginTime();
                String endDate = mTimeSetview.getEndTime();
                // When the function value is 10000, the limit in days comes from the
                // history_quesy_limit_days string resource; otherwise 0 is passed. The limit is
                // set before checkQueryDate runs.
                int limitDays = MiddlewareProxy.getFunctionManager().getFunctionValue(
                        "history_query_is_limit", 0);
                HexinUtils.setLimitDays(limitDays == 10000 ? Integer
                        .valueOf(getContext().getString(R.string.history_quesy_limit_days)) : 0);
                // Dates are checked in yyyyMMdd form. Only result code 5 leads to a request. Any
                // other code is turned into text by getErrorDescription and shown in the empty
                // view, and the list is hidden.
                int result = HexinUtils.checkQueryDate("yyyyMMdd", beginDate, endDate);
                if(result == 5) {
                    requestRefresh();
                } else {
                    String errorDescription = HexinUtils.getErrorDescription(getContext(), result);
                    showEmptyView(errorDescription);
                }
            }
        });
        titleStruct.setRightView(rightView);
        return titleStruct;
    }
    
    public void requestRefresh(){
        String beginDate = mTimeSetview.getBeginTime();
        String endDate = mTimeSetview.getEndTime();
        int instanceId = getInstanceId();
        // The body has CRLF-separated lines: a control count of 2, then control 36633 with the
        // begin date and control 36634 with the end date, both taken from the time-set view.
        String requestStr = "ctrlcount=2\r\n" + 
                "ctrlid_0=36633\r\n" + 
                "ctrlvalue_0=" + beginDate + "\r\n" + 
                "ctrlid_1=36634\r\n" + 
                "ctrlvalue_1=" + endDate + "\r\n";
        // Sent with codes 3710 and 22037 and the registered instance id; the reply is handled by
        // receive.
        MiddlewareProxy.request(3710, 22037, instanceId, requestStr);
    }
    
}
