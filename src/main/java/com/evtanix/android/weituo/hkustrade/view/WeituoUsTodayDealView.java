/*
 * Shows the day's US deal list as a table of eight columns per row. request() or the title bar
 * refresh button sends a middleware request tagged with this view's registry id. receive() then
 * copies the columns listed in IDS into row-major value and color arrays and posts them to the UI
 * thread, where the adapter takes them and the list is shown. A text reply instead hides the list
 * and shows the message. init() must run after inflation before any theme or data work,
 * initTheme() runs on each foreground, and onRemove() unregisters the view.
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
 * Implements DataReceiver so middleware replies for the registered id arrive in receive();
 * registration happens per request in getInstanceId and ends in onRemove.
 */
public class WeituoUsTodayDealView extends WeiTuoActionbarFrame implements DataReceiver {
    public static final String COLON = ":";
    public static final int SIXTEEN = 16;
    /**
     * These view fields stay null until init() runs from onFinishInflate; every method that uses
     * them depends on that order.
     */
    public TextView mEmptyInfo;
    public SimpleTableAdapter mSimpleTableAdapter;
    public ListView mDealList;
    public LinearLayout mTitleBar;
    public TextView mWTSJ;
    public TextView mCost;
    public TextView mTradingVolume;
    public TextView mAmount;
    
    public WeituoUsTodayDealView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeituoUsTodayDealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoUsTodayDealView(Context context) {
        super(context);
    }
    
    /**
     * Registers this view on every call and returns the id. If the registry throws
     * QueueFullException, the trace is printed and 0 is returned, so the request still goes out
     * with id 0.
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
     * Looks up the header, list and empty-note views in the inflated layout and attaches a fresh
     * adapter. receive() and initTheme() both assume this has already run.
     */
    private void init() {
        mTitleBar = (LinearLayout) findViewById(R.id.titlebar_layout);
        mWTSJ = (TextView) findViewById(R.id.wtsj_title);
        mCost = (TextView) findViewById(R.id.chengben_title);
        mTradingVolume = (TextView) findViewById(R.id.chengjiaoliang_title);
        mAmount = (TextView) findViewById(R.id.chengjiaoe_title);
        mDealList = (ListView) findViewById(R.id.deallist);
        mEmptyInfo = (TextView) findViewById(R.id.empty_note);

        mSimpleTableAdapter = new SimpleTableAdapter();
        mDealList.setAdapter(mSimpleTableAdapter);
    }
    
    /**
     * Reapplies all theme colors and drawables each time the view comes to the foreground, so a
     * theme change made while it was hidden takes effect. List dividers are drawn one pixel high
     * in the divider color.
     */
    private void initTheme(){
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mTitleBar.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        mWTSJ.setTextColor(textColor);
        mCost.setTextColor(textColor);
        mTradingVolume.setTextColor(textColor);
        mAmount.setTextColor(textColor);
        // This divider id is taken from com.evtanix.R, while the other ids here come from the
        // platform R class.
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.middle_line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mDealList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        mDealList.setDividerHeight(1);
        mDealList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        mEmptyInfo.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

    }

    // Data column ids; column i is shown in the item's result view i
    public static final int[] IDS = new int[] {
            2103,
            2142,
            2129,
            0,
            2128,
            2117,
            2109,
            2001,
    };
    @Override
    public void receive(StuffBaseStruct baseStruct) {
        if (baseStruct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) baseStruct;
            int row = tableStruct.getRow();
            // Values and colors are row-major: row j, column i, with i matching IDS and the result
            // view number. For example, a three-row reply gives 3 x 8 arrays, and a zero-row reply
            // gives empty ones.
            final String[][] tableValues = new String[row][IDS.length];
            final int[][] tableColors = new int[row][IDS.length];
            for (int i = 0, length = IDS.length; i < length; i++) {
                if (i >= IDS.length) {
                    break;
                }
                int id = IDS[i];
                // If either the text or the color array is null for an id, that column is skipped.
                // Every row then keeps null text and color 0 there.
                String[] data = tableStruct.getData(id);
                int[] colors = tableStruct.getDataColor(id);
                if (data != null && colors != null) {
                    for (int j = 0; j < row; j++) {
                        tableValues[j][i] = data[j];
                        tableColors[j][i] = colors[j];
                    }
                }
            }
            // View.post runs the update on the UI thread, so the adapter's arrays are swapped and
            // the list redrawn there whichever thread calls receive().
            post(new Runnable() {
                @Override
                public void run() {
                    // With zero rows, setData clears the previous rows. notifyDataChanged still
                    // shows the list and hides the note.
                    mSimpleTableAdapter.setData(tableValues, tableColors);
                    notifyDataChanged();
                }
            });
        }
        // A text reply is not merged with table data. It only switches the screen to the message.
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
        // Adds one right-side refresh image, tagged with a fixed string. Tapping it sends the same
        // request as request().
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
     * The note is hidden and the list shown before the adapter is told to redraw, so the new rows
     * appear in a visible list.
     */
    private void notifyDataChanged() {
        mEmptyInfo.setVisibility(View.GONE);
        mDealList.setVisibility(View.VISIBLE);
        mSimpleTableAdapter.notifyDataSetChanged();
    }
    
    /**
     * With null info the list is still hidden, but the note keeps whatever text and visibility it
     * had before.
     */
    private void showEmptyView(String info) {
        mDealList.setVisibility(View.GONE);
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
        // Child views can be found only after inflation finishes, which is why init() is called
        // here rather than in a constructor.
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
        // The parameter string is CRLF-separated key=value lines. ctrlcount announces one control
        // entry, given as ctrlid_0 and ctrlvalue_0. Each call registers again for a new id.
        MiddlewareProxy.request(
                3708,
                22034,
                getInstanceId(),
                "ctrlcount=1\r\n" +
                "ctrlid_0=36917\r\n" +
                "ctrlvalue_0=ok");
    }
    
    /**
     * mValues and mColors are parallel tables: the row index is the list position and the column
     * index is the result view number.
     */
    public class SimpleTableAdapter extends BaseAdapter {
        public String[][] mValues;
        public int[][] mColors;
        public SimpleTableAdapter() {
            // The adapter starts with zero rows and null colors. getView's bounds checks tolerate
            // the null colors until setData fills them.
            mValues = new String[0][0];
        }

        private void setData(TextView view, String text, int color) {
            if (view != null) {
                view.setText(text);
                view.setTextColor(color);
            }
        }

        /**
         * Breaks only 16-character values that contain a colon, after the eighth character. For
         * example, "ABCDEFGH12:34:56" becomes "ABCDEFGH" and "12:34:56" on two lines, while a
         * 15-character value is returned unchanged.
         */
        private String addEnterKey(String value) {
            if (value != null && value.length() == SIXTEEN
                    && value.contains(COLON)) {
                value = value.substring(0, 8) + "\n" + value.substring(8);
            }
            return value;
        }

        /**
         * Returns true when row i and column j are both inside the array, despite its name. It
         * also returns false for a null table or a null row.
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
            // A null mValues, which setValues can set, is shown as an empty list.
            return mValues == null ? 0 : mValues.length;
        }

        @Override
        public Object getItem(int arg0) {
            // Rows carry no item object or distinct id; only the arrays are read.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
        	// A recycled view is reused as is. Any cell whose bounds check fails keeps the text
        	// and color of the row it showed before.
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
                // The buy/sell icon follows column 2's transformed color: if it equals the theme's
                // new_blue, the sale icon is shown, otherwise the buy icon. The icon is left as it
                // was when column 2 is out of bounds.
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
         * Ignores null input and mismatched row counts, so the old rows are kept in those cases; an
         * empty table clears them. The arrays are stored by reference, not copied.
         */
        public void setData(String[][] values, int[][] colors) {
            if (values != null && colors != null && values.length == colors.length) {
                this.mValues = values;
                this.mColors = colors;
            }
        }
        
        /**
         * setValues and setColors skip setData's equal-length check. getView checks each array per
         * cell, so a shorter colors table leaves those cells unfilled.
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
        // Removes this view from the registry, so later replies for its ids are no longer routed
        // here.
        InstanceRegistry.unregister(this);
    }
}
