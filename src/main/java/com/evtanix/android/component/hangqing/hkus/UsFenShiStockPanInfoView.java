/*
 * Shows a US stock's pre-market or after-hours quote strip. setStockInfoAndRequest stores the
 * stock and buffers a request through MiddlewareProxy. The reply reaches receive as a table
 * struct. parseStuffTableStruct reads one data column and one color column for each id in
 * mDataIds, and validatePan keeps the result only for a pre- or after-market flag with a usable
 * price. The model is stored, then a posted runnable fills the text views, shows or hides this
 * view and tells the headline listener which it did.
 */
package com.evtanix.android.component.hangqing.hkus;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * 分时美股盘前盘后信息view
 */

public class UsFenShiStockPanInfoView extends LinearLayout implements DataReceiver {
    /**
     * Compared only with element 0 of the column at INDEX_PAN_STATUS_DATAIDS; a "0" reply is
     * rejected by validatePan.
     */
    public static final String PAN_STATUS_ZHONG_TAG = "0";//盘标志值，表明盘中
    public static final String PAN_STATUS_QIAN_TAG = "1";//盘标志值，表明盘前
    public static final String PAN_STATUS_HOU_TAG = "2";//盘标志值，表明盘后
    //状态
    public TextView mUsPanStatus;
    //价格
    public TextView mUsPanStockPrice;
    //涨跌
    public TextView mUsPanZhangDie;
    //涨跌幅
    public TextView mUsPanZhangDiePercent;
    //美东时间
    public TextView mUsPanUsTime;
    //美东时间icon
    public ImageView mUsPanUsTimeIcon;

    /**
     * Last parsed model, or null when the last reply was empty or rejected; initTheme redraws from
     * it.
     */
    public UsFenShiDataModel usFenShiDataModel;//需要展示的数据模型

    public EQBasicStockInfo mStockInfo;//股票信息，用于获取股票代码和市场

    /**
     * Told true when the strip is shown with data and false when it is hidden; removeRequestClient
     * clears it.
     */
    public ChangeHeadlineHeightListener mUsChangeHeadlineHeightListener;
    public static final String TAG = "us_fenshi_panInfo";

    /**
     * Placeholders written by clearData; a price equal to TEXT_EMPTY also makes validatePan reject
     * the reply.
     */
    public static final String TEXT_EMPTY_PERCENTAGE = "--%";
    public static final String TEXT_EMPTY = "--";
    public static final String TEXT_EMPTY_US_TIME = "--:--" + "美东时间";
    /**
     * This constructor skips initView and initTheme, so every view field stays null and each null
     * check below skips its update.
     */
    public UsFenShiStockPanInfoView(Context context) {
        super(context);
    }

    public UsFenShiStockPanInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initTheme();
    }

    /**
     * Positions in mDataIds and in the parsed data and colors arrays, so INDEX_STOCK_PRICE_DATAIDS
     * 2 selects id 34356; positions 0 and 1 are fetched but never shown.
     */
    public static final int INDEX_ZHANGDIE_DATAIDS = 5;
    public static final int INDEX_PAN_STATUS_DATAIDS = 3;
    public static final int INDEX_STOCK_PRICE_DATAIDS = 2;
    public static final int INDEX_ZHANGDIE_PERCENTAGE_DATAIDS = 4;
    public static final int INDEX_US_TIME_DATAIDS = 6;
    /**
     * Order matters: parsed arrays use the same positions, so inserting an id shifts what every
     * INDEX_ constant points at.
     */
    public static final int[] mDataIds = new int[]{
            5,
            34338,
            34356,//价格
            34357,//盘标志
            34315,//涨跌幅
            34318,//涨跌
            1,//美东时间
    };

    /**
     * Inner class; data[i] and colors[i] hold the column for mDataIds[i], and only element 0 of
     * each is shown.
     */
    public class UsFenShiDataModel {
        public int[][] colors;
        public String[][] data;
        public boolean isValid;
    }

    private void initView(Context context) {
        // Inflated with this view as root, so the layout's children attach directly to this
        // LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.fenshi_us_paninfo, this);
        mUsPanStatus = (TextView) view.findViewById(R.id.us_fenshi_panIno_status);
        mUsPanStockPrice = (TextView) view.findViewById(R.id.us_fenshi_panIno_price);
        mUsPanZhangDie = (TextView) view.findViewById(R.id.us_fenshi_panIno_zhangDie);
        mUsPanZhangDiePercent = (TextView) view.findViewById(R.id.us_fenshi_panIno_zhangDie_percentage);
        mUsPanUsTime = (TextView) view.findViewById(R.id.us_fenshi_panIno_us_time);
        mUsPanUsTimeIcon = (ImageView) view.findViewById(R.id.us_fenshi_panIno_us_time_img);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * Resets only the texts; visibility, colors and the stored model stay as they were.
     */
    public void clearData() {
        if (mUsPanStatus != null) {
            mUsPanStatus.setText(TEXT_EMPTY);
        }
        if (mUsPanStockPrice != null) {
            mUsPanStockPrice.setText(TEXT_EMPTY);
        }
        if (mUsPanZhangDie != null) {
            mUsPanZhangDie.setText(TEXT_EMPTY);
        }
        if (mUsPanZhangDiePercent != null) {
            mUsPanZhangDiePercent.setText(TEXT_EMPTY_PERCENTAGE);
        }
        if (mUsPanUsTime != null) {
            mUsPanUsTime.setText(TEXT_EMPTY_US_TIME);
        }
    }

    public void initTheme() {
        // Theme color goes only to status and time; price and change colors come from the reply's
        // color columns.
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_kline_title));
        int color = ThemeManager.getColor(getContext(), R.color.textblack);
        if (mUsPanStatus != null) {
            mUsPanStatus.setTextColor(color);
        }
        if (mUsPanUsTime != null) {
            mUsPanUsTime.setTextColor(color);
        }
        int drawableId = ThemeManager.getDrawableRes(getContext(), R.drawable.us_fenshi_paninfo_ustime);
        if (mUsPanUsTimeIcon != null) {
            mUsPanUsTimeIcon.setBackgroundResource(drawableId);
        }
        // Re-applying the stored model after the theme reloads the status string and puts the data
        // colors back.
        if (getUsFenShiDataModel() != null) {
            setTextViewValuesAndColor(getUsFenShiDataModel());
        }
    }



    private void setTextViewValuesAndColor(UsFenShiDataModel usFenShiDataModel) {//依次给状态，价格，涨跌，涨跌幅，时间赋值及设置文字颜色
        int objLength = usFenShiDataModel.data.length;
        int dateLength = mDataIds.length;
        // Both arrays must hold an entry for every id, 7 here, or nothing changes; this also keeps
        // the fixed indexes in bounds.
        if (objLength < dateLength || usFenShiDataModel.colors.length < dateLength) {
            return;
        }
        //状态
        if (mUsPanStatus != null && usFenShiDataModel.data[INDEX_PAN_STATUS_DATAIDS] != null &&
                usFenShiDataModel.data[INDEX_PAN_STATUS_DATAIDS].length != 0 && !TextUtils.isEmpty(usFenShiDataModel.data[INDEX_PAN_STATUS_DATAIDS][0])) {
            // Only "1" gives the before string; any other non-empty flag gets the after string,
            // though a validated model carries only "1" or "2".
            mUsPanStatus.setText(TextUtils.equals(usFenShiDataModel.data[INDEX_PAN_STATUS_DATAIDS][0], PAN_STATUS_QIAN_TAG) ? getContext().getString(R.string.us_fenshi_pan_status_before) : getContext().getString(R.string.us_fenshi_pan_status_after));
        }
        //价格
        if (mUsPanStockPrice != null && usFenShiDataModel.data[INDEX_STOCK_PRICE_DATAIDS] != null &&
                usFenShiDataModel.data[INDEX_STOCK_PRICE_DATAIDS].length != 0 && !TextUtils.isEmpty(usFenShiDataModel.data[INDEX_STOCK_PRICE_DATAIDS][0])) {
            // A missing or empty value leaves the old text in place, while a color is applied
            // whenever its color column has an entry.
            mUsPanStockPrice.setText(usFenShiDataModel.data[INDEX_STOCK_PRICE_DATAIDS][0]);
        }
        if (mUsPanStockPrice != null && usFenShiDataModel.colors[INDEX_STOCK_PRICE_DATAIDS] != null &&
                usFenShiDataModel.colors[INDEX_STOCK_PRICE_DATAIDS].length != 0) {
            mUsPanStockPrice.setTextColor(HexinUtils.getTransformedColor(usFenShiDataModel.colors[INDEX_STOCK_PRICE_DATAIDS][0], getContext()));
        }

        //涨跌
        if (mUsPanZhangDie != null && usFenShiDataModel.data[INDEX_ZHANGDIE_DATAIDS] != null &&
                usFenShiDataModel.data[INDEX_ZHANGDIE_DATAIDS].length != 0 && !TextUtils.isEmpty(usFenShiDataModel.data[INDEX_ZHANGDIE_DATAIDS][0])) {
            mUsPanZhangDie.setText(usFenShiDataModel.data[INDEX_ZHANGDIE_DATAIDS][0]);
        }
        if (mUsPanZhangDie != null && usFenShiDataModel.colors[INDEX_ZHANGDIE_DATAIDS] != null &&
                usFenShiDataModel.colors[INDEX_ZHANGDIE_DATAIDS].length != 0) {
            mUsPanZhangDie.setTextColor(HexinUtils.getTransformedColor(usFenShiDataModel.colors[INDEX_ZHANGDIE_DATAIDS][0], getContext()));
        }
        //涨跌幅
        if (mUsPanZhangDiePercent != null && usFenShiDataModel.data[INDEX_ZHANGDIE_PERCENTAGE_DATAIDS] != null &&
                usFenShiDataModel.data[INDEX_ZHANGDIE_PERCENTAGE_DATAIDS].length != 0 && !TextUtils.isEmpty(usFenShiDataModel.data[INDEX_ZHANGDIE_PERCENTAGE_DATAIDS][0])) {
            mUsPanZhangDiePercent.setText(usFenShiDataModel.data[INDEX_ZHANGDIE_PERCENTAGE_DATAIDS][0]);
        }
        if (mUsPanZhangDiePercent != null && usFenShiDataModel.colors[INDEX_ZHANGDIE_PERCENTAGE_DATAIDS] != null &&
                usFenShiDataModel.colors[INDEX_ZHANGDIE_PERCENTAGE_DATAIDS].length != 0) {
            mUsPanZhangDiePercent.setTextColor(HexinUtils.getTransformedColor(usFenShiDataModel.colors[INDEX_ZHANGDIE_PERCENTAGE_DATAIDS][0], getContext()));
        }
        //美东时间
        if (mUsPanUsTime != null && usFenShiDataModel.data[INDEX_US_TIME_DATAIDS] != null &&
                usFenShiDataModel.data[INDEX_US_TIME_DATAIDS].length != 0 && !TextUtils.isEmpty(usFenShiDataModel.data[INDEX_US_TIME_DATAIDS][0])) {
            // Time keeps the theme color set in initTheme; no data color is applied to it.
            mUsPanUsTime.setText(usFenShiDataModel.data[INDEX_US_TIME_DATAIDS][0]);
        }
    }

    /**
     * Registers this view on each call and returns the new id; if the registry queue is full the
     * exception is printed and -1 is returned.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        if (stuff instanceof StuffTableStruct) {
            // Parsing and storing run on the calling thread; only view changes are posted.
            final UsFenShiDataModel usFenShiDataModel = parseStuffTableStruct((StuffTableStruct) stuff);
            setUsFenShiDataModel(usFenShiDataModel);
            // View.post runs this on the UI thread; it uses the captured model, not the field, so
            // a newer reply cannot change what this run draws.
            post(new Runnable() {
                @Override
                public void run() {
                    // Null means no id came back or validation failed, so the strip is hidden and
                    // the listener told false.
                    if (usFenShiDataModel != null) {
                        if (usFenShiDataModel.isValid) {
                            setTextViewValuesAndColor(usFenShiDataModel);
                        }
                        setVisibility(!usFenShiDataModel.isValid ? GONE : VISIBLE);
                        // The listener field is read when the runnable runs, so once
                        // removeRequestClient has cleared it, queued updates skip the call.
                        if (null != mUsChangeHeadlineHeightListener) {
                            mUsChangeHeadlineHeightListener.changeFenShiHeadlineHeight(!usFenShiDataModel.isValid ? false : true);
                        }
                    } else {
                        setVisibility(GONE);
                        if (null != mUsChangeHeadlineHeightListener) {
                            mUsChangeHeadlineHeightListener.changeFenShiHeadlineHeight(false);
                        }
                    }
                }
            });
        }
    }


    public void setUsFenShiDataModel(UsFenShiDataModel useFenShiDataModel) {
        this.usFenShiDataModel = useFenShiDataModel;
    }

    public UsFenShiDataModel getUsFenShiDataModel() {
        return usFenShiDataModel;
    }

    @Override
    public void request() {
        // No request goes out unless both stock code and market are non-empty.
        if (mStockInfo != null && mStockInfo.mStockCode != null && !TextUtils.isEmpty(mStockInfo.mStockCode)
                && !TextUtils.isEmpty(mStockInfo.mMarket)) {
            // With code X and market Y this builds "\r\nstockcode=X\r\nmarketcode=Y".
            String paramStr = "\r\nstockcode=" + mStockInfo.mStockCode + "\r\nmarketcode=" + mStockInfo.mMarket;
            // Sent under the current page id, tagged with the id from getInstanceId, which is -1
            // if registration failed.
            MiddlewareProxy.addRequestToBuffer(MiddlewareProxy.getCurrentPageId(), 4014, getInstanceId(), paramStr);
        }
    }

    /**
     * 解析stuffTableStruct
     */

    public UsFenShiDataModel parseStuffTableStruct(StuffTableStruct struct) {
        if (mDataIds != null && mDataIds.length > 0) {
            UsFenShiDataModel usFenShiDataModel_local = new UsFenShiDataModel();
            String[][] strArrayData = new String[mDataIds.length][];
            int[][] intcolorArray = new int[mDataIds.length][];
            int nullDataCount = 0;
            // Each id yields a data array and a color array, either of which may be null.
            for (int i = 0; i < strArrayData.length; i++) {
                strArrayData[i] = struct.getData(mDataIds[i]);
                intcolorArray[i] = struct.getDataColor(mDataIds[i]);
                if (strArrayData[i] == null) {
                    nullDataCount++;
                }
            }
            // If every id is missing the reply counts as empty and null is returned, the same
            // result as failed validation.
            if (nullDataCount == strArrayData.length) {
                return null;
            }
            if (validatePan(strArrayData)) {
                // isValid is set only here, so each model this method returns is valid and carries
                // all 7 columns.
                usFenShiDataModel_local.isValid = true;
                usFenShiDataModel_local.colors = intcolorArray;
                usFenShiDataModel_local.data = strArrayData;
                return usFenShiDataModel_local;
            } else {
                return null;
            }
        }
        return null;
    }


    /**
     * Replaces the stock and requests at once; with empty code or market only the stock is stored.
     */
    public void setStockInfoAndRequest(EQBasicStockInfo stockInfo) {
        this.mStockInfo = stockInfo;
        request();
    }

    /**
     * Unregisters from InstanceRegistry and drops the listener, so later replies no longer report
     * height changes.
     */
    public void removeRequestClient() {
        InstanceRegistry.unregister(this);
        mUsChangeHeadlineHeightListener = null;
    }

    public interface ChangeHeadlineHeightListener {
        public void changeFenShiHeadlineHeight(boolean hasPanInfo);
    }

    public void setmUsChangeHeadlineHeightListener(ChangeHeadlineHeightListener mUsChangeHeadlineHeightListener) {
        this.mUsChangeHeadlineHeightListener = mUsChangeHeadlineHeightListener;
    }

    /**
     * Accepts when the flag is present, non-empty and not "0", the price is present, non-empty and
     * not "--", and the flag is "1" or "2". Flag "2" with price "10.5" passes; flag "0" fails at
     * the mid-session check; flag "3" passes every check but the last.
     */
    private boolean validatePan(String[][] stringArrayDatas) {
        if (stringArrayDatas[INDEX_PAN_STATUS_DATAIDS] == null) {
            return false;
        }
        if (stringArrayDatas[INDEX_PAN_STATUS_DATAIDS].length == 0) {
            return false;
        }
        if (TextUtils.isEmpty(stringArrayDatas[INDEX_PAN_STATUS_DATAIDS][0])) {
            return false;
        }
        if (TextUtils.equals(stringArrayDatas[INDEX_PAN_STATUS_DATAIDS][0], PAN_STATUS_ZHONG_TAG)) {
            return false;
        }
        if (stringArrayDatas[INDEX_STOCK_PRICE_DATAIDS] == null) {
            return false;
        }
        if (stringArrayDatas[INDEX_STOCK_PRICE_DATAIDS].length == 0) {
            return false;
        }
        if (TextUtils.isEmpty(stringArrayDatas[INDEX_STOCK_PRICE_DATAIDS][0])) {
            return false;
        }
        if (TextUtils.equals(stringArrayDatas[INDEX_STOCK_PRICE_DATAIDS][0], TEXT_EMPTY)) {
            return false;
        }
        return (TextUtils.equals(stringArrayDatas[INDEX_PAN_STATUS_DATAIDS][0], PAN_STATUS_QIAN_TAG)
                || TextUtils.equals(stringArrayDatas[INDEX_PAN_STATUS_DATAIDS][0], PAN_STATUS_HOU_TAG));

    }
}
