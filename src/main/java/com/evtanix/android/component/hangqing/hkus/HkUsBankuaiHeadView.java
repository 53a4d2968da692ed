/*
 * Shows a market-sector header with the sector name, its change rate and the counts of rising,
 * falling and flat members, for a Hong Kong or US sector. onFinishInflate binds the TextViews and
 * keys them by data id in mDataIdAndViewMap. parseRuntimeParam stores the sector info and picks
 * mCtrlID, and request then uses both to choose the request id, so the parameter must arrive
 * before request. receive posts each table result to the view's UI thread, writes the first value
 * and color of every mapped id into its view, then passes the change-rate text and color to the
 * registered listener.
 */
package com.evtanix.android.component.hangqing.hkus;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.hkustrade.HKUSTradeUtils;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQHQStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.HashMap;

import unnamed.DataReceiver;
import unnamed.FenShiZhangDieChangeListener;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 美港板块header,包括板块名称，涨跌幅，涨平跌家数
 */

public class HkUsBankuaiHeadView extends LinearLayout implements Component, DataReceiver {

    /**
     * Data ids for the three count fields; along with 55 and 34313 (registered in onFinishInflate)
     * they are the ids read from each table.
     */
    public static final int ID_FLAT_NUMDER = 37; //平盘家数
    public static final int ID_RISE_NUMDER = 38; //上涨家数
    public static final int ID_FALL_NUMDER = 39; //下跌家数

    /**
     * Placeholder text shown when an id has no data in the table or its first value is empty.
     */
    public static final String DEFAULT_VALUE = "--";
    public TextView mName; //板块名称
    public TextView mPriceChangeRate;//板块涨跌幅
    public TextView mRiseNumber; //上涨家数
    public TextView mFallNumber; //下跌家数
    public TextView mFlatNumber; //平盘家数

    /**
     * Captions beside the counts; initTheme recolors them each time the component comes to the
     * foreground.
     */
    public TextView mRiseLabel;
    public TextView mFallLabel;
    public TextView mFlatLabel;


    /**
     * Set by parseRuntimeParam; while it is null or its stock code is empty, request sends nothing
     * and isHkBankuai returns false.
     */
    public EQBasicStockInfo mBankuaiInfo;

    /**
     * Keys are the data ids read from each table and values are the views that show them. It stays
     * empty until onFinishInflate, so a table received before inflation updates no view.
     */
    public HashMap<Integer, TextView> mDataIdAndViewMap;

    /**
     * Receives the change-rate text and color after every table update; a null listener is
     * skipped.
     */
    public FenShiZhangDieChangeListener mOnFenShiZhangDieChangeListener;

    /**
     * Fallback color used when the table has no color for an id; it starts as opaque white and is
     * replaced by the theme's new_black color at inflation.
     */
    public int DEFAULT_COLOR = 0xffffffff;

    /**
     * Only 4098 makes isHkBankuai true; parseRuntimeParam can change it, and the default 4099
     * otherwise leaves the sector treated as non-Hong Kong.
     */
    public int mCtrlID = 4099;

    public HkUsBankuaiHeadView(Context context) {
        super(context);
        mDataIdAndViewMap = new HashMap<Integer, TextView>();
    }

    public HkUsBankuaiHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataIdAndViewMap = new HashMap<Integer, TextView>();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mName = (TextView) findViewById(R.id.bankuai_name);
        mPriceChangeRate = (TextView) findViewById(R.id.price_change_rate);
        mRiseNumber = (TextView) findViewById(R.id.rise_number);
        mFallNumber = (TextView) findViewById(R.id.fall_number);
        mFlatNumber = (TextView) findViewById(R.id.flat_number);

        mRiseLabel = (TextView) findViewById(R.id.rise_number_text);
        mFallLabel = (TextView) findViewById(R.id.fall_number_text);
        mFlatLabel = (TextView) findViewById(R.id.flat_number_text);


        // parseDataAndSetValue iterates these keys; if a view id is missing from the layout the
        // stored view is null, and setDataAndColor then skips it.
        mDataIdAndViewMap.put(55, mName);
        mDataIdAndViewMap.put(34313, mPriceChangeRate);
        mDataIdAndViewMap.put(ID_RISE_NUMDER, mRiseNumber);
        mDataIdAndViewMap.put(ID_FALL_NUMDER, mFallNumber);
        mDataIdAndViewMap.put(ID_FLAT_NUMDER, mFlatNumber);

        DEFAULT_COLOR = ThemeManager.getColor(getContext(), R.color.new_black);

    }

    /**
     * mCtrlID alone is not enough: without sector info the answer is false even when mCtrlID is
     * 4098.
     */
    public boolean isHkBankuai() {
        if (mBankuaiInfo == null) {
            return false;
        }
        return mCtrlID == 4098;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }


    @Override
    public void onForeground() {
        initTheme();
    }

    private void initTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        mRiseLabel.setTextColor(color);
        mFallLabel.setTextColor(color);
        mFlatLabel.setTextColor(color);
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        InstanceRegistry.remove(this);
    }


    @Override
    public void onPageFinishInflate(HXUIController xuiController) {
    }

    @Override
    public void unlock() {
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // A null parameter or an unrelated value leaves both fields unchanged. An EQHQStockInfo
        // supplies mCtrlID directly; otherwise the stored sector's market decides it, with "266"
        // giving 4099 and "267" giving 4098, and any other market keeps the previous mCtrlID. One
        // value can match both instanceof checks.
        if (arg0 != null) {

            Object obj = arg0.getValue();

            if (obj instanceof EQBasicStockInfo) {
                mBankuaiInfo = (EQBasicStockInfo) obj;
            }

            if (obj instanceof EQHQStockInfo) {
                mCtrlID = ((EQHQStockInfo) obj).getCtrlID();
            } else if (mBankuaiInfo == null) {
                // do nothing
            } else if (String.valueOf(266).equals(mBankuaiInfo.mMarket)) {
                mCtrlID = 4099;
            } else if (String.valueOf(267).equals(mBankuaiInfo.mMarket)) {
                mCtrlID = 4098;
            }

        }
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        // Anything other than a table struct is ignored. Posting moves both the view update and
        // the listener call onto the view's UI thread, and the listener is called only after the
        // views are written.
        if (arg0 instanceof StuffTableStruct) {
            final StuffTableStruct tableStruct = (StuffTableStruct) (arg0);
            if (tableStruct != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        parseDataAndSetValue(mDataIdAndViewMap, tableStruct, false);
                        if (mOnFenShiZhangDieChangeListener != null) {
                            mOnFenShiZhangDieChangeListener.notifyZhangDieChanged(getZhangDieFuData(tableStruct));
                        }
                    }
                });
            }
        }
    }

    /**
     * The only caller passes false for hqMode, so every view color comes from the table color or
     * from DEFAULT_COLOR.
     */
    private void parseDataAndSetValue(HashMap<Integer, TextView> dataIdAndViewMap,
                                        StuffTableStruct tableStruct, boolean hqMode) {
        if (dataIdAndViewMap == null) {
            return;
        }

        for (Integer dataId : dataIdAndViewMap.keySet()) {
            String[] datas = tableStruct.getData(dataId);
            int[] colors = tableStruct.getDataColor(dataId);
            TextView view = dataIdAndViewMap.get(dataId);
            int defaultColor = DEFAULT_COLOR;
            // Only the first entry is used: a result of {"+1.25%"} shows "+1.25%", and a null or
            // empty array shows "--".
            String data = (datas != null && datas.length > 0) ? datas[0] : DEFAULT_VALUE;
            int transformedColorResult;
            if (hqMode && ThemeManager.getCurrentTheme() == 0) {
                // 当为默认主体色 并且 hqMode时候最小更新flag颜色
                transformedColorResult = ThemeManager.getColor(getContext(), R.color.titlebar_text_color);
            } else {
                // The fallback color also goes through getTransformedColor, unlike the listener
                // color in getZhangDieFuData.
                transformedColorResult = (colors != null && colors.length > 0) ? colors[0]
                        : defaultColor;
                transformedColorResult = HexinUtils.getTransformedColor(transformedColorResult,
                        getContext());
            }
            setDataAndColor(view, data, transformedColorResult);
        }

    }

    private void setDataAndColor(TextView view, String data, int transformedColor) {
        if (view == null) {
            return;
        }

        view.setTextColor(transformedColor);
        if (TextUtils.isEmpty(data)) {
            view.setText(DEFAULT_VALUE);
        } else {
            view.setText(data);
        }
    }

    @Override
    public void request() {
        // For example, code "ABC" gives the parameter "stockcode=ABC". It is sent with id 1356
        // when isHkBankuai is true and with 1353 otherwise, always under 2281.
        if (mBankuaiInfo != null && !TextUtils.isEmpty(mBankuaiInfo.mStockCode)) {
            String paramString = "stockcode=" + mBankuaiInfo.mStockCode;
            int ctrlId = isHkBankuai() ? 1356
                    : 1353;

            MiddlewareProxy.addRequestToBuffer(2281,
                    ctrlId, HKUSTradeUtils.sendRequest(this), paramString);
        }
    }

    public void setOnFenShiZhangDieChangeListener(FenShiZhangDieChangeListener listener) {
        mOnFenShiZhangDieChangeListener = listener;
    }

    /**
     * Returns {text, color}, with the color written as a decimal string (opaque white would be
     * "-1"). A missing color becomes the untransformed DEFAULT_COLOR, and under theme 0 the
     * title-bar text color replaces any color.
     */
    private String[] getZhangDieFuData(StuffTableStruct tableStruct) {
        String[] zhangdie = tableStruct.getData(34313);
        int[] zhangdieColor = tableStruct.getDataColor(34313);
        int defaultColor = DEFAULT_COLOR;
        String zhangdiePrefix = (zhangdie != null && zhangdie.length > 0) ? zhangdie[0]
                : DEFAULT_VALUE;
        int transformedColorResult = (zhangdieColor != null && zhangdieColor.length > 0) ? HexinUtils
                .getTransformedColor(zhangdieColor[0], getContext()) : defaultColor;

        if (ThemeManager.getCurrentTheme() == 0) {
            // 默认主题色时使用标题栏文字颜色
            transformedColorResult = ThemeManager.getColor(getContext(), R.color.titlebar_text_color);
        }
        return new String[]{zhangdiePrefix, String.valueOf(transformedColorResult)};
    }
}
