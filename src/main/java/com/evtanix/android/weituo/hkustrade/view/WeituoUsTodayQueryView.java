/*
 * Shows the day's US order list, one eight-column row per order, using the same flow as the deal
 * view with its own request and column ids. request() and the title bar refresh button send a
 * middleware request with an empty parameter string, tagged with this view's registry id.
 * receive() turns a table reply into row-major value and color arrays and posts them to the UI
 * thread for the adapter. A text reply replaces the list with its message. init() runs once after
 * inflation, initTheme() on every foreground, and onRemove() unregisters.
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
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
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

/**
 * As a DataReceiver this view gets middleware replies through receive(), tied to it by the id that
 * getInstanceId registers.
 */
public class WeituoUsTodayQueryView extends WeiTuoActionbarFrame implements DataReceiver {
    public static final String COLON = ":";
    public static final int SIXTEEN = 16;
    /**
     * These fields are filled by init() after inflation and are null before it.
     */
    public ListView mWeituoList;
    public SimpleTableAdapter mSimpleTableAdapter;
    public TextView mEmptyInfo;
    public LinearLayout mTitleBar;
    public TextView mWTSJ;
    public TextView mWTCost;
    public TextView mWTDeal;
    public TextView mStatus;

    public WeituoUsTodayQueryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeituoUsTodayQueryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoUsTodayQueryView(Context context) {
        super(context);
    }
    
    /**
     * A new registration is made on each call. On QueueFullException the stack trace is printed
     * and the id falls back to 0.
     */
    private int getInstanceId() {
        int instanceId = 0;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Finds header titles, the list and the empty note in the inflated layout, then binds a new
     * adapter. Later theme and data updates need these fields set.
     */
    private void init() {
        mTitleBar = (LinearLayout) findViewById(R.id.titlebar_layout);
        mWTSJ = (TextView) findViewById(R.id.wtsj_title);
        mWTCost = (TextView) findViewById(R.id.wtcb_title);
        mWTDeal = (TextView) findViewById(R.id.wtcj_title);
        mStatus = (TextView) findViewById(R.id.statu_title);
        mWeituoList = (ListView) findViewById(R.id.weituolist);
        mEmptyInfo = (TextView) findViewById(R.id.empty_note);

        mSimpleTableAdapter = new SimpleTableAdapter();
        mWeituoList.setAdapter(mSimpleTableAdapter);

    }
    
    /**
     * Called from onForeground, so theme colors are fetched again every time the view is shown.
     * Dividers use the divider color at a height of one pixel.
     */
    private void initTheme(){
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mTitleBar.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        mWTSJ.setTextColor(textColor);
        mWTCost.setTextColor(textColor);
        mWTDeal.setTextColor(textColor);
        mStatus.setTextColor(textColor);
        // Unlike its neighbours, this id is resolved through com.evtanix.R.
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.middle_line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mWeituoList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        mWeituoList.setDividerHeight(1);
        mWeituoList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        mEmptyInfo.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

    }

    // Data column ids; column i is shown in the item's result view i
    public static final int[] IDS = new int[] {
            2103,
            2140,
            3638,
            2127,
            2126,
            2128,
            2109,
            2946,
    };
    @Override
    public void receive(StuffBaseStruct baseStruct) {
        if (baseStruct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) baseStruct;
            int row = tableStruct.getRow();
            // Rows are indexed first and columns second, with column i taken from IDS[i]. For
            // example, five rows give 5 x 8 tables, all null text and 0 color until filled.
            final String[][] tableValues = new String[row][IDS.length];
            final int[][] tableColors = new int[row][IDS.length];
            for (int i = 0, length = IDS.length; i < length; i++) {
                if (i >= IDS.length) {
                    break;
                }
                int id = IDS[i];
                // A column whose text or color array is missing is not copied. Its cells stay null
                // with color 0.
                String[] data = tableStruct.getData(id);
                int[] colors = tableStruct.getDataColor(id);
                if (data != null && colors != null) {
                    for (int j = 0; j < row; j++) {
                        tableValues[j][i] = data[j];
                        tableColors[j][i] = colors[j];
                    }
                }
            }
            // The swap and redraw are posted so they run on the UI thread that owns the list.
            post(new Runnable() {
                @Override
                public void run() {
                    // An empty table replaces the previous rows with none. The list is still made
                    // visible.
                    mSimpleTableAdapter.setData(tableValues, tableColors);
                    notifyDataChanged();
                }
            });
        }
        // A text reply only replaces the list with its message and leaves the adapter's rows in
        // place.
        if (baseStruct instanceof StuffTextStruct) {
            final String content = ((StuffTextStruct) baseStruct).getContent();
            post(new Runnable() {
                @Override
                public void run() {
                    showEmptyView(content);
                }
            });

        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // One refresh image goes on the right of the title bar. Its click listener resends the
        // request.
        TitleStruct titleStruct = new TitleStruct();
        View refreshView = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        refreshView.setTag("hexintj_shuaxin");
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRefresh();
            }
        });
        titleStruct.addRightView(refreshView);
        return titleStruct;
    }
    
    /**
     * The list is made visible before notifyDataSetChanged, so freshly set rows are drawn at once.
     */
    private void notifyDataChanged() {
        mEmptyInfo.setVisibility(View.GONE);
        mWeituoList.setVisibility(View.VISIBLE);
        mSimpleTableAdapter.notifyDataSetChanged();
    }

    /**
     * The list is hidden in all cases; the note is updated and shown only when info is non-null.
     */
    private void showEmptyView(String info) {
        mWeituoList.setVisibility(View.GONE);
        if (info != null) {
            mEmptyInfo.setText(info);
            mEmptyInfo.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onFinishInflate() {
        // init() is called here because children can be looked up only once inflation is complete.
        super.onFinishInflate();
        init();
    }
   
    @Override
    public void onForeground() {
        initTheme();
    }
    
    @Override
    public void request() {
        requestRefresh();
    }
    
    public void requestRefresh(){
        // Unlike the deal view, this request sends an empty parameter string.
        MiddlewareProxy.request(
                3709,
                22035,
                getInstanceId(), "");
    }

    /**
     * Holds parallel text and color tables whose row is the list position and whose column picks
     * result view 0 to 7.
     */
    public class SimpleTableAdapter extends BaseAdapter {
        public String[][] mValues;
        public int[][] mColors;
        public SimpleTableAdapter() {
            // Colors begin as null; the per-cell checks in getView skip cells until setData
            // supplies both tables.
            mValues = new String[0][0];
        }

        private void setData(TextView view, String text, int color) {
            if (view != null) {
                view.setText(text);
                view.setTextColor(color);
            }
        }

        /**
         * A 16-character value with a colon is split after character eight. For example,
         * "ABCDEFGH12:34:56" shows as "ABCDEFGH" over "12:34:56", while other values pass through.
         */
        private String addEnterKey(String value) {
            if (value != null && value.length() == SIXTEEN
                    && value.contains(COLON)) {
                value = value.substring(0, 8) + "\n" + value.substring(8);
            }
            return value;
        }

        /**
         * Returns true only when the table, row i and column j all exist. The int[][] overload
         * applies the same test.
         */
        private boolean isArrayOutofBounds(String[][] datas, int i, int j) {
            if (datas != null && datas.length > i && datas[i] != null && datas[i].length > j) {
                return true;
            }
            return false;
        }
        
        private boolean isArrayOutofBounds(int[][] datas, int i, int j) {
            if (datas != null && datas.length > i && datas[i] != null && datas[i].length > j) {
                return true;
            }
            return false;
        }
        
        @Override
        public int getCount() {
            // Zero rows are reported when mValues is null.
            return mValues == null ? 0 : mValues.length;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
        	// Recycled rows are not cleared first, so a cell that fails its check still shows the
        	// previous row's content.
        	if(view == null){
        		view = LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_us_item, null);
        	}
        	ImageView image = (ImageView)view.findViewById(R.id.buysale_image);
            if (isArrayOutofBounds(mValues, index, 0) && isArrayOutofBounds(mColors, index, 0)) {
                setData((TextView) view.findViewById(R.id.result0), mValues[index][0], HexinUtils.getTransformedHkUsColor(mColors[index][0], getContext()));
            }

            if (isArrayOutofBounds(mValues, index, 1) && isArrayOutofBounds(mColors, index, 1)) {
                setData((TextView) view.findViewById(R.id.result1), addEnterKey(mValues[index][1]), HexinUtils.getTransformedHkUsColor(mColors[index][1], getContext()));
            }

            if (isArrayOutofBounds(mValues, index, 2) && isArrayOutofBounds(mColors, index, 2)) {
                setData((TextView) view.findViewById(R.id.result2), mValues[index][2], HexinUtils.getTransformedHkUsColor(mColors[index][2], getContext()));
                // The icon is chosen by comparing column 2's transformed color with the theme's
                // new_blue: a match shows the sale icon, anything else the buy icon.
                if(HexinUtils.getTransformedHkUsColor(mColors[index][2], getContext()) == ThemeManager.getColor(getContext(), R.color.new_blue)){
                	image.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_sale_icon));
                }else{
                	image.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_buy_icon));
                }
            }

            if (isArrayOutofBounds(mValues, index, 3) && isArrayOutofBounds(mColors, index, 3)) {
                setData((TextView) view.findViewById(R.id.result3), mValues[index][3], HexinUtils.getTransformedHkUsColor(mColors[index][3], getContext()));
            }

            if (isArrayOutofBounds(mValues, index, 4) && isArrayOutofBounds(mColors, index, 4)) {
                setData((TextView) view.findViewById(R.id.result4), mValues[index][4], HexinUtils.getTransformedHkUsColor(mColors[index][4], getContext()));
            }

         	if (isArrayOutofBounds(mValues, index, 5)	&& isArrayOutofBounds(mColors, index, 5)) {
                setData((TextView) view.findViewById(R.id.result5), mValues[index][5], HexinUtils.getTransformedHkUsColor(mColors[index][5], getContext()));
            }
         	
         	if (isArrayOutofBounds(mValues, index, 6) && isArrayOutofBounds(mColors, index, 6)) {
                setData((TextView) view.findViewById(R.id.result6), mValues[index][6], HexinUtils.getTransformedHkUsColor(mColors[index][6], getContext()));
            }
         	
         	if(isArrayOutofBounds(mValues, index, 7) && isArrayOutofBounds(mColors, index, 7)){
         		setData((TextView) view.findViewById(R.id.result7), mValues[index][7], HexinUtils.getTransformedHkUsColor(mColors[index][7], getContext()));
         	}
            return view;
        }

        /**
         * Null or mismatched input is ignored and the old rows stay. The accepted arrays are kept
         * by reference.
         */
        public void setData(String[][] values, int[][] colors) {
            if (values != null && colors != null && values.length == colors.length) {
                this.mValues = values;
                this.mColors = colors;
            }
        }
        
        /**
         * setValues and setColors replace one table without checking it against the other. Cells
         * missing from either table are skipped in getView.
         */
        public void setValues(String[][] values) {
            this.mValues = values;
        }

        public void setColors(int[][] colors) {
            this.mColors = colors;
        }


    }
    
    @Override
    public void onRemove() {
        super.onRemove();
        // After the base cleanup, the view is taken out of the registry so no further replies are
        // delivered to it.
        InstanceRegistry.unregister(this);
    }
}
