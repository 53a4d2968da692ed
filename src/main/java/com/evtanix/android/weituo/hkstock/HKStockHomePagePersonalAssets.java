/*
 * Shows a header panel with four account values, two remaining-limit values and two trade-day
 * icons, all filled from middleware replies. request() sends the queries. Replies reach receive()
 * or onReceiveZT() on whatever thread delivers them and are posted to DataHandler. DataHandler
 * dispatches on the message code to handleCtrlData, handleTextData, showDataToView or the
 * trade-state branch, so the views are updated on the handler's thread. The isVisible field is
 * persisted through PreferenceHelper and decides whether the four asset values are shown or
 * masked, and whether profit/loss is colored by sign. onFinishInflate must run before any reply
 * arrives, and a FinishListener must be set first, because several data paths call it without a
 * check.
 */
package com.evtanix.android.weituo.hkstock;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.FunctionManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HGTJiaoYiRiZTClient;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.DecimalFormat;

import unnamed.DataReceiver;
import unnamed.Logger2;
import unnamed.InstanceRegistry;
import unnamed.PreferenceHelper;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.ThemeChangeListener2;
import unnamed.TitleStruct;

/**
 * 手机港股通
 * 首页中部的个人资产
 */
public class HKStockHomePagePersonalAssets extends RelativeLayout implements Component, View.OnClickListener, DataReceiver, ComponentContainer,
        ThemeChangeListener2, HGTJiaoYiRiZTClient.JiaoYiZTListener {
    /**
     * Prefix of the body that requestCurrentData builds; the control count, id and value lines
     * follow it.
     */
    public static final String mDefaultReqContext = "reqctrl=2012";   //请求下来的ctrlid的内容
    /**
     * Frame id that requestCurrentData sends together with PAGE_ID and the body text.
     */
    public static final int mDefaultFrameId = 3183;    //发送ctrlid请求
    /**
     * Static and mutable: request() overwrites it with 21613 when the
     * is_ggt_firstpage_query_jyr_from_hq flag is set. Because every instance shares it, the new id
     * stays for all later requests in the process.
     */
    public static int EDU_PAGE_ID = 21628;
    public static final String TAG = "HKStockHomePagePersonalAssets";

    public static final int mTotalAssetsFlag = 0;
    public static final int mProfitAndLossFlag = 1;
    public static final int mAvailableFlag = 2;
    public static final int mGgtMarketValueFlag = 3;

    public TextView mTvTotalAssets; //资产
    public TextView mTvTotalAssetsValue; //资产值

    public TextView mTvProfitLoss; //盈亏
    public TextView mTvProfitLossValue; //盈亏值

    public TextView mTvMarket; //市值
    public TextView mTvMarketValue; //市值值

    public TextView mTvAvailable; //可用
    public TextView mTvAvailableValue; //可用值

    public TextView mTvHgtRestLimit; // 沪股通剩余额度
    public TextView mTvHgtRestLimitValue; // 沪股通剩余额度值

    public TextView mTvSgtRestLimit; // 深股通剩余额度
    public TextView mTvSgtRestLimitValue; // 深股通剩余额度值

    public ImageView mIvHgtTradeDay; // 沪股通 交易日
    public ImageView mIvSgtTradeDay; // 深股通 交易日

    /**
     * Toggle icon whose selected state follows isVisible: it is selected while the values are
     * masked. Clicks on it go to onClick.
     */
    public ImageView mIvIsVisible;

    /**
     * Set this through setFinishListener before any data arrives or doClick runs. handleCtrlData,
     * handleTextData, setTextViewData and doClick call it without a null check.
     */
    public FinishListener mFinishListener; //个人资产数据加载完成的监听
    /**
     * Used both as the preference file name and as the key, when loading in init and when saving
     * in onClick.
     */
    public static final String SP_ISVISIBLE = "isVisible";
    /**
     * 0 means the asset values appear as plain text and profit/loss is colored by sign; 1 means
     * they are masked. init loads the stored value and flips it at once through showStatus, so the
     * stored number is the state from before the last toggle.
     */
    public int isVisible = 1;
    /**
     * Created in onFinishInflate on the inflating thread. receive and onReceiveZT post to it, so
     * inflation must come before any reply.
     */
    public DataHandler mHandler;


    /**
     * Message codes for DataHandler. Its switch uses the literal values 0 to 3, so these
     * constants, RECEIVE_JIAOYIZT and TABLE_DATA must change together with those case labels.
     */
    public static final int CTRL_DATA = 1; //控件数据
    public static final int TEXT_DATA = 0; //文本数据

    /**
     * init replaces this with a new client and sets this view as its listener, so trade-state
     * replies reach onReceiveZT.
     */
    public HGTJiaoYiRiZTClient mJClient = new HGTJiaoYiRiZTClient();
    public static final int RECEIVE_JIAOYIZT = 2;

    public static final int TABLE_DATA = 3; //tabledata数据类型
    /**
     * Page id that goes with mDefaultFrameId in requestCurrentData.
     */
    public static final int PAGE_ID = 1807;

    @Override
    public void onReceiveZTUpdateTime(long serverTime) {
    }

    /**
     * Called by mJClient with the trade-state text. It only posts the text as RECEIVE_JIAOYIZT, so
     * the icon is set on the handler's thread.
     */
    @Override
    public void onReceiveZT(String string) {
        Message msg = mHandler.obtainMessage();
        msg.obj = string;
        msg.what = RECEIVE_JIAOYIZT;
        mHandler.sendMessage(msg);
    }


    /**
     * Dispatches posted replies by msg.what. Each case checks the payload type first, so a payload
     * of the wrong type is ignored without error.
     */
    public class DataHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.obj instanceof StuffTextStruct) {
                        StuffTextStruct dataBuffer = (StuffTextStruct) msg.obj;
                        handleTextData(dataBuffer);
                    }
                    break;
                case 1:
                    if (msg.obj instanceof StuffCtrlStruct) {
                        StuffCtrlStruct dataBuffer = (StuffCtrlStruct) msg.obj;
                        handleCtrlData(dataBuffer);
                    }
                    break;
                case 3:
                    if (msg.obj instanceof StuffTableStruct) {
                        StuffTableStruct buffer = (StuffTableStruct) msg.obj;
                        showDataToView(buffer);
                    }
                    break;
                // Trade-state string from mJClient: it sets the Hgt icon, then requests the SGT
                // state through frame 2392. A reply that is a table carrying field 34405 is used
                // by showDataToView for the Sgt icon.
                case 2:
                    if (msg.obj instanceof String) {
                        String jiaoYiZT =  "";
                        if(msg.obj!=null){
                            jiaoYiZT = msg.obj.toString();
                        }

                        boolean isJiaoYiZTZC = checkJiaoYiZT(jiaoYiZT);
                        if (isJiaoYiZTZC) {
                            mIvHgtTradeDay.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_tradingday));
                        } else {
                            mIvHgtTradeDay.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_not_tradingday));
                        }
                        String mCode = "markettype=" + "SGT";
                        MiddlewareProxy.request(2392, 1344, getInstanceid(), mCode);
                    }
                    break;
            }

        }
    }



    /**
     * 校验传入的String是否是交易日
     *
     * @param jiaoYiZT
     */
    private boolean checkJiaoYiZT(String jiaoYiZT) {
        // True only when the last character is '1': "0011" gives true, while "0010" and an empty
        // or null string give false.
        if (TextUtils.isEmpty(jiaoYiZT)) {
            return false;
        }
        return jiaoYiZT.charAt(jiaoYiZT.length() - 1) == '1';
    }


    /**
     * 处理ctrlid返回的结果,主要用于获取交易状态和剩余额度值
     *
     * @param dataBuffer
     */
    @SuppressLint("SetTextI18n")
    private void handleCtrlData(StuffCtrlStruct dataBuffer) {
        // Called before the null check, so the listener is notified even when the reply is null.
        mFinishListener.finished();
        if (dataBuffer == null) {
            return;
        }
        //沪股通交易日
        String hugutongContent = dataBuffer.getCtrlContent(34834);
        // Each control's content is split on newlines and only the second line is read. With fewer
        // than two lines the icon keeps its previous image.
        if (hugutongContent != null) {
            String[] lvstrings = hugutongContent.split("\n");
            if (lvstrings != null && lvstrings.length > 1) {
                // A blank second line, or one equal to the hk_stock_non_trading_day string, shows
                // the non-trading icon. Any other text counts as a trading day.
                if (lvstrings[1].equals("") || getContext().getResources().getString(R.string.hk_stock_non_trading_day).equals(lvstrings[1])) {
                    mIvHgtTradeDay.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_not_tradingday));
                } else {
                    mIvHgtTradeDay.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_tradingday));
                }
            }
        }

        //深股通交易日
        String shenguTongContent = dataBuffer.getCtrlContent(34835);
        if (shenguTongContent != null) {
            // The Sgt icon is made visible only when this control is present in the reply.
            mIvSgtTradeDay.setVisibility(VISIBLE);
            String[] lvstrings = shenguTongContent.split("\n");
            if (lvstrings != null && lvstrings.length > 1) {
                if (lvstrings[1].equals("") || getContext().getResources().getString(R.string.hk_stock_non_trading_day).equals(lvstrings[1])) {
                    mIvSgtTradeDay.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_not_tradingday));
                } else {
                    mIvSgtTradeDay.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_tradingday));
                }
            }
        }

        //沪股通剩余额度
        String hugutongRest = dataBuffer.getCtrlContent(34820);
        // The second line is scaled by formatNumberStr and shown with its unit; "25000000000"
        // becomes "250.00亿". A single line shows "0.00", and an absent control leaves the text
        // untouched.
        if (hugutongRest != null) {
            String[] lvstrings = hugutongRest.split("\n");
            if (lvstrings != null && lvstrings.length > 1) {
                String amount = lvstrings[1];
                String[] amounts = formatNumberStr(amount);
                mTvHgtRestLimitValue.setText(amounts[0] + amounts[1]);
            } else {
                mTvHgtRestLimitValue.setText("0.00");
            }
        }

        //深股通剩余额度
        String shenguTongRest = dataBuffer.getCtrlContent(34832);
        if (shenguTongRest != null) {
            String[] lvstrings = shenguTongRest.split("\n");
            if (lvstrings != null && lvstrings.length > 1) {
                String amount = lvstrings[1];
                String[] amounts = formatNumberStr(amount);
                mTvSgtRestLimitValue.setText(amounts[0] + amounts[1]);
            } else {
                mTvSgtRestLimitValue.setText("0.00");
            }
        }
    }

    /**
     * 格式化数字，按金额大小换算成元、万或亿
     *
     * @param amount 金额
     * @return 数值和单位
     */
    public static String[] formatNumberStr(String amount) {
        // values[0] starts as the raw input, so empty input comes back unchanged with an empty
        // unit.
        String[] values = new String[2];
        values[0] = amount;
        values[1] = "";
        if (TextUtils.isEmpty(amount)) {
            return values;
        }
        try {
            double d = Double.parseDouble(amount);
            DecimalFormat decimalFormat = new com.evtanix.lib.text.DecimalFormat("#.00");
            // Examples: "9876.5" is truncated to "9876" with 元; "56789" gives "5.68" with 万;
            // "123456789" gives "1.23" with 亿. Every negative number is below 1e4, so "-50000"
            // gives "-50000" with 元.
            if (d < 1e4) {
                values[0] = String.valueOf((int) d);
                values[1] = "元";
            } else if (d < 1e8) {
                values[0] = decimalFormat.format(d / 1e4);
                values[1] = "万";
            } else {
                values[0] = decimalFormat.format(d / 1e8);
                values[1] = "亿";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * 处理普通数据
     *
     * @param strText
     */
    private void handleTextData(StuffTextStruct strText) {
        mFinishListener.finished();
        if (strText == null) {
            return;
        }
        // Only a text reply with id 0 can open the dialog, and only while the function manager's
        // weituo_ggt_firstpage_init is 0 (0 is also its default). With no function manager, no
        // dialog is shown.
        if (strText.getId() == 0) {
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
            if (functionManager != null && functionManager.getInt("weituo_ggt_firstpage_init", 0) == 0) {
                showAlertDialog(strText.getCaption(), strText.getContent());
            }
        }
    }


    /**
     * Lets a caller report completion without any data; this relies on the listener being set.
     */
    public void doClick() {
        mFinishListener.finished();
    }


    public HKStockHomePagePersonalAssets(Context context) {
        super(context);
    }

    public HKStockHomePagePersonalAssets(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HKStockHomePagePersonalAssets(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Registers for theme changes; onRemove removes this listener again.
        ThemeManager.addThemeChangeListener(this);
        mHandler = new DataHandler();
        init();
        initTheme();
    }

    /**
     * Field ids read from table replies, in order. setTextViewData maps index 0 to total assets, 1
     * to profit/loss, 2 to available and 3 to market value. Indexes 4 and 5 have no case there.
     */
    public static int[] IDS = {
            36628,
            36629,
            36630,
            36627,
            36625,
            36627
    };

    private void init() {
        mJClient = new HGTJiaoYiRiZTClient();
        mJClient.setOnReceiveJiaoYiZT(this);

        // Inflated without a parent and added as the only child, so every view lookup below goes
        // through positionView.
        RelativeLayout positionView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_ggt_firstpage_new_top, null);
        addView(positionView);
        positionView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));

        mIvIsVisible = (ImageView) positionView.findViewById(R.id.iv_is_visible);
        mIvIsVisible.setOnClickListener(this);
        mIvHgtTradeDay = (ImageView) positionView.findViewById(R.id.iv_hgt_trade_day);
        mIvSgtTradeDay = (ImageView) positionView.findViewById(R.id.iv_sgt_trade_day);
        mTvHgtRestLimitValue = (TextView) positionView.findViewById(R.id.tv_hgt_rest_limit_value);
        mTvSgtRestLimitValue = (TextView) positionView.findViewById(R.id.tv_sgt_rest_limit_value);
        mTvTotalAssetsValue = (TextView) positionView.findViewById(R.id.tv_total_assets_value);
        mTvProfitLossValue = (TextView) positionView.findViewById(R.id.tv_profit_loss_value);
        mTvMarketValue = (TextView) positionView.findViewById(R.id.tv_market_value);
        mTvAvailableValue = (TextView) positionView.findViewById(R.id.tv_available_value);

        mTvHgtRestLimit = (TextView) positionView.findViewById(R.id.tv_hgt_rest_limit);
        mTvSgtRestLimit = (TextView) positionView.findViewById(R.id.tv_sgt_rest_limit);
        mTvTotalAssets = (TextView) positionView.findViewById(R.id.tv_total_assets);
        mTvProfitLoss = (TextView) positionView.findViewById(R.id.tv_profit_loss);
        mTvMarket = (TextView) positionView.findViewById(R.id.tv_market);
        mTvAvailable = (TextView) positionView.findViewById(R.id.tv_available);


        RotateAnimation anim = new RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(250);
        // 设置重复次数
        anim.setRepeatCount(80);
        anim.setRepeatMode(Animation.RESTART);
        anim.setFillAfter(true);
        // The stored value defaults to 1, and showStatus flips it, so on a first launch the values
        // are shown (1 becomes 0).
        isVisible = PreferenceHelper.getInt(getContext(), SP_ISVISIBLE, SP_ISVISIBLE, 1);

        showStatus();
    }

    /**
     * Run again by notifyThemeChanged. Value texts get the dark color and labels the light one.
     * This also resets the profit/loss color to dark until the next table or toggle sets its sign
     * color.
     */
    private void initTheme() {
        int normal = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int light = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_light_font_color);
        mTvAvailableValue.setTextColor(normal);
        mTvMarketValue.setTextColor(normal);
        mTvProfitLossValue.setTextColor(normal);
        mTvTotalAssetsValue.setTextColor(normal);
        mTvSgtRestLimitValue.setTextColor(normal);
        mTvHgtRestLimitValue.setTextColor(normal);

        mTvAvailable.setTextColor(light);
        mTvMarket.setTextColor(light);
        mTvProfitLoss.setTextColor(light);
        mTvTotalAssets.setTextColor(light);
        mTvSgtRestLimit.setTextColor(light);
        mTvHgtRestLimit.setTextColor(light);

        mIvIsVisible.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.seletcor_ggt_is_visible));
    }


    /**
     * 显示返回的数据
     *
     * @param stuffTableStruct
     */
    private void showDataToView(StuffTableStruct stuffTableStruct) {
        // When the trade-day state comes from quotes, the real-time data on frame 2392 is stopped
        // on every table reply, including the one that carries the Sgt state.
        if (getResources().getBoolean(R.bool.is_ggt_firstpage_query_jyr_from_hq)) {
            MiddlewareProxy.requestStopRealTimeData(2392);
        }
        if (stuffTableStruct == null) {
            return;
        }
        // A table with field 34405 is treated as trade-state data. It only updates the Sgt icon
        // and returns before any asset field is read.
        String[] values = stuffTableStruct.getData(34405);
        //有交易状态数据时只刷新深股通交易日，否则就是普通数据
        if (values != null && values.length > 0) {
            String jiaoYiZT = values[0];
            if (jiaoYiZT == null) {
                jiaoYiZT = "";
            }

            boolean isJiaoYiZTZC = checkJiaoYiZT(jiaoYiZT);
            if (isJiaoYiZTZC) {
                //交易状态正常
                mIvSgtTradeDay.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_tradingday));
            } else {
                //交易状态非正常
                mIvSgtTradeDay.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.weituo_hkstock_not_tradingday));
            }
            return;
        }


        // Data and colors are fetched for each IDS entry. Null or empty data entries are skipped
        // later in setTextViewData.
        int length = IDS.length;
        String[][] datas = new String[length][];
        int[][] color = new int[length][];

        for (int i = 0; i < length; i++) {
            datas[i] = stuffTableStruct.getData(IDS[i]);
            color[i] = stuffTableStruct.getDataColor(IDS[i]);
        }

        setTextViewData(datas, color);

    }

    /**
     * 设置当前页面需要的数据
     *
     * @param datas
     * @param dataColors
     */
    @SuppressLint("SetTextI18n")
    private void setTextViewData(String[][] datas, int[][] dataColors) {
        // The listener is notified before any field is parsed.
        mFinishListener.finished();
        //解析数据
        int datalength = datas.length;
        for (int i = 0; i < datalength; i++) {
            // An empty entry leaves the view's previous text in place.
            if (datas[i] == null || datas[i].length <= 0) {
                continue;
            }
            // When dataColors is null or empty, every field is skipped and no value view changes.
            if (dataColors == null || dataColors.length <= 0) {
                continue;//颜色没有就不用赋值了
            }
            switch (i) {
                case 0://总资产
                    // Total assets go through addComma whatever their sign, with no prefix or sign
                    // color.
                    String totalStr = datas[i][0];
                    //保留两位小数
                    mTvTotalAssetsValue.setText(addComma(totalStr));
                    break;
                case 1://盈亏
                    String profitLossStr = datas[i][0];
                    if (profitLossStr == null || "".equals(profitLossStr)) {
                        break;
                    }
                    double profitLoss;
                    // Text that does not parse counts as 0 and falls to the last branch, where it
                    // is shown raw in the dark color.
                    try {
                        profitLoss = Double.parseDouble(profitLossStr);
                    } catch (Exception e) {
                        profitLoss = 0;
                    }
                    // Signed coloring applies only while values are shown (isVisible 0): "1500"
                    // becomes "+1,500.00" in red, and "-20.5" becomes "-20.50" in blue. Zero, or
                    // any value while masked, is set raw in the dark color.
                    if (profitLoss > 0 && isVisible == 0) {
                        mTvProfitLossValue.setText("+" + addComma(profitLossStr));
                        mTvProfitLossValue.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                    } else if (profitLoss < 0 && isVisible == 0) {
                        mTvProfitLossValue.setText(addComma(profitLossStr));
                        mTvProfitLossValue.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                    } else {
                        mTvProfitLossValue.setText(profitLossStr);
                        mTvProfitLossValue.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                    }
                    break;
                case 2://可用
                    // Null or empty text shows "--" instead of a number.
                    String keyongStr = datas[i][0];
                    if (keyongStr != null && !"".equals(keyongStr)) {
                        mTvAvailableValue.setText(addComma(keyongStr));
                    } else {
                        mTvAvailableValue.setText("--");
                    }
                    break;
                case 3://市值
                    String shizhiStr = datas[i][0];
                    Double value = null;
                    if (shizhiStr == null || "".equals(shizhiStr)) {
                        break;
                    }
                    // isDigitsOnly rejects '.', '-' and '+', so only plain integers reach this
                    // branch and get a "+" prefix: "1200" shows "+1,200.00". "1234.5" goes to the
                    // last branch as "1,234.50", and any text containing '-' shows "0.00".
                    if (TextUtils.isDigitsOnly(shizhiStr)) {
                        try {
                            value = Double.parseDouble(shizhiStr);
                        } catch (NumberFormatException e) {
                        }
                        if (value >= 0) {
                            mTvMarketValue.setText("+" + addComma(shizhiStr));
                        } else {
                            mTvMarketValue.setText(addComma(shizhiStr));
                        }
                    } else if (shizhiStr.contains("-")) {
                        mTvMarketValue.setText("0.00");
                    } else {
                        mTvMarketValue.setText(addComma(shizhiStr));
                    }
                    break;
            }
        }


    }

    /**
     * Uses DialogFactory's one-button dialog with the label_ok_key text. The ok_btn button only
     * dismisses the dialog, so the caller gets no callback.
     */
    private void showAlertDialog(String strTitle, String strMessage) {
        final Dialog dialog = DialogFactory.createOneButtonDialog(getContext(), strTitle, strMessage, getContext().getResources().getString(R.string.label_ok_key));
        final Button cancelBtn = (Button) dialog.findViewById(R.id.ok_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Callback fired after a reply has been handled or doClick is called; it carries no data.
     */
    public static interface FinishListener {
        public void finished();
    }

    public void setFinishListener(FinishListener listener) {
        mFinishListener = listener;
    }


    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void onRemove() {
        // Releases the id that getInstanceid registered and the theme listener added in
        // onFinishInflate.
        InstanceRegistry.unregister(this);
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void notifyThemeChanged() {
        // Reapplies the theme colors and the icon bitmap through initTheme.
        initTheme();
    }

    @Override
    public int OnNotifyProcess(String command) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void request() {

        // When the flag is set, the Hgt state is requested through mJClient; its answer arrives in
        // onReceiveZT and starts the chain that ends with the Sgt icon. EDU_PAGE_ID is switched
        // first, so the request below already uses 21613.
        if (getResources().getBoolean(R.bool.is_ggt_firstpage_query_jyr_from_hq)) {
            EDU_PAGE_ID = 21613;
            if (mJClient != null) {
                mJClient.requestByFrameId(2391, "HGT");
            }
        }

        // Sent with no body. Both this call and requestCurrentData pass getInstanceid as the
        // instance id.
        MiddlewareProxy.request(3322, EDU_PAGE_ID, getInstanceid(), null);
        requestCurrentData();
    }


    public void requestCurrentData() {
        // Body text: "reqctrl=2012", then CRLF, then newline-terminated ctrlcount and ctrlid_0
        // lines, then a ctrlvalue_0 line ending in '|'.
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append(mDefaultReqContext)
                .append("\r\n")
                .append("ctrlcount=1\n")
                .append("ctrlid_0=2212\n")
                .append("ctrlvalue_0=type*ggt|")
        ;
        MiddlewareProxy.request(mDefaultFrameId, PAGE_ID, getInstanceid(), strBuffer.toString());
    }


    /**
     * Registers this view with InstanceRegistry on every call and returns the id, or -1 when the
     * registry's queue is full. The -1 is still passed on to MiddlewareProxy.request.
     */
    public int getInstanceid() {
        int resultID;
        try {
            resultID = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            resultID = -1;
            e.printStackTrace();
        }
        return resultID;
    }

    /**
     * Sets the text on textView and colors it by sign while values are shown. Positive values get
     * a "+" and commas unless they already start with "+". Negative values get commas and blue;
     * zero stays dark. While masked, the text is set unchanged in the dark color. Null, empty or
     * non-numeric text becomes "--" in the dark color.
     */
    public void setTextWithColor(TextView textView, String str) {
        if (textView == null) {
            return;
        }
        if (str != null && !"".equals(str) && StringUtils4.isNumber(str)) {
            if (isVisible == 0) {
                Double num = Double.parseDouble(str);
                if(num==0){
                    textView.setTextColor(ThemeManager.getColor(getContext(),
                            R.color.text_dark_color));
                }else if(num>0.0){
                    textView.setTextColor(ThemeManager.getColor(getContext(),
                            R.color.new_red));
                    if(!str.startsWith("+")){
                        str = "+" + addComma(str);
                    }
                }else{
                    str = addComma(str);
                    textView.setTextColor(ThemeManager.getColor(getContext(),
                            R.color.new_blue));
                }
            } else {
                textView.setTextColor(ThemeManager.getColor(getContext(),
                        R.color.text_dark_color));
            }

            textView.setText(str);
        } else {
            textView.setText("--");
            textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        }

    }

    /**
     * 切换资产数据的显示与隐藏
     */
    private void showStatus() {
        // Flips isVisible and the transformation on the four asset views. Going from 1 to 0 shows
        // plain text and deselects the icon; going from 0 to 1 masks the values and selects the
        // icon. Each view gets its own masking instance.
        if (isVisible == 1) {
            isVisible = 0;
            mIvIsVisible.setSelected(false);
            mTvMarketValue.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mTvAvailableValue.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mTvProfitLossValue.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mTvTotalAssetsValue.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            isVisible = 1;
            mIvIsVisible.setSelected(true);
            mTvMarketValue.setTransformationMethod(new PasswordTansformationMethodNew());
            mTvAvailableValue.setTransformationMethod(new PasswordTansformationMethodNew());
            mTvProfitLossValue.setTransformationMethod(new PasswordTansformationMethodNew());
            mTvTotalAssetsValue.setTransformationMethod(new PasswordTansformationMethodNew());
        }
        // The displayed profit/loss text is re-read with commas removed, so its prefix and color
        // match the new state. When StringUtils4.isNumber accepts it, "-1,234.50" becomes
        // "-1234.50" and, once shown, "-1,234.50" in blue.
        setTextWithColor(mTvProfitLossValue, mTvProfitLossValue.getText().toString().replaceAll(",", ""));

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The current state is saved before the toggle, and init flips the loaded value once,
        // which restores the post-click state. Example: shown (0) is saved and the click masks;
        // next time 0 loads and flips to 1, so the values stay masked.
        if (id == R.id.iv_is_visible) {//显示与隐藏

            PreferenceHelper.saveInt(getContext(), SP_ISVISIBLE, SP_ISVISIBLE, isVisible);
            showStatus();
        }
    }


    /**
     * Changes only what is drawn, not the text itself, so getText still returns the real value,
     * which showStatus re-reads.
     */
    public class PasswordTansformationMethodNew extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        /**
         * 固定显示为四个星号
         */
        public class PasswordCharSequence implements CharSequence {
            /**
             * Kept, but charAt and length ignore it, so every value displays as exactly four
             * asterisks whatever its length.
             */
            public CharSequence sourceText;

            public PasswordCharSequence(CharSequence source) {
                sourceText = source;
            }

            @Override
            public char charAt(int index) {
                return '*';
            }

            @Override
            public int length() {
                return 4;
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return null;
            }
        }
    }


    /**
     * The pattern ",##0.00" groups thousands and keeps two decimals: "1234567.8" gives
     * "1,234,567.80" and "-0.5" gives "-0.50". Text that fails to parse is logged and "0.00" is
     * returned.
     */
    public String addComma(String str) {
        String result = "0.00";
        double i = 0.0;
        try {
            DecimalFormat decimalFormat = new com.evtanix.lib.text.DecimalFormat(",##0.00");
            i = Double.parseDouble(str);
            result = decimalFormat.format(i);

        } catch (NumberFormatException e) {
            Logger2.error(TAG, "str = " + str + "  exceptionMessage = " + e.getMessage());
        }
        return result;
    }

    @Override
    public void onForeground() {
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
    public void onBackground() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Routes each struct type to its message code; any other type is dropped. Message.obtain takes
     * a pooled message, and delivery happens later on the handler's thread, so no view is touched
     * here.
     */
    @Override
    public void receive(StuffBaseStruct struct) {
        Message msg;
        if (struct instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) struct;
            msg = Message.obtain();
            msg.what = CTRL_DATA;
            msg.obj = ctrlStruct;
            mHandler.sendMessage(msg);
        } else if (struct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) struct;
            msg = Message.obtain();
            msg.what = TEXT_DATA;
            msg.obj = textStruct;
            mHandler.sendMessage(msg);
        } else if (struct instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) struct;
            msg = Message.obtain();
            msg.what = TABLE_DATA;
            msg.obj = stuffTableStruct;
            mHandler.sendMessage(msg);
        }
    }
}
