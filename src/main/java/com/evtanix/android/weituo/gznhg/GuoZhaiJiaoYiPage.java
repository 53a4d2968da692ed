/*
 * Runs the trading screen for lending into a bond repo: the user enters an annual yield and an
 * amount, sees the computed fee and interest, and submits a lending order that the server answers
 * with a confirmation text. parseRuntimeParam must set mStockInfo before onForeground, because
 * onForeground builds the keyboard, applies the theme, fires the data requests and may show a
 * guide tip, and every request and most input handlers do nothing while mStockInfo is null. Three
 * inner clients fetch data and write shared fields on the UI thread. ZiJinUseDateClient fills the
 * day counts, the rate and the rule flag; CouldBorrowMoneyClient fills mCouldUseMoney and the
 * amount field; StockInfoClient fills the yield field. TextWatchers on the two inputs recompute
 * the displayed results from those fields, and the page's own receive() turns server text replies
 * into dialogs that either confirm the order or trigger a refresh.
 */
package com.evtanix.android.weituo.gznhg;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.StockWDMMView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.CalenderView;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.ActionStatistics;
import unnamed.DataReceiver;
import unnamed.GuideConfig;
import unnamed.InstanceRegistry;
import unnamed.NumberUtils;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StatusBarUtils;
import unnamed.StuffBaseStruct;
import unnamed.TextCheckUtils;
import unnamed.TitleStruct;

/**
 * 国债逆回购 - 交易页
 */
public class GuoZhaiJiaoYiPage extends RelativeLayout implements View.OnClickListener, Component, ComponentContainer, DataReceiver, StockWDMMView.SelectChangeListener {

    /**
     * 可借出金额数据id
     */
    public static final int WEITUO_COULE_BORROW_MONEY_ID = 36625;

    /**
     * 行情消息包中获取新年化收益率id
     */
    public static final int WEITUO_NEW_ANNUALYIELD_ID = 2127;

    /**
     * 借出请求参数
     */
    public static final String REQUEST_PARAM = "ctrlcount=4\nctrlid_0=2102\nctrlvalue_0=%s\nctrlid_1=2127\nctrlvalue_1=%s\nctrlid_2=36621\nctrlvalue_2=%s\nreqctrl=4530\nctrlid_3=36659\nctrlvalue_3=%s";

    /**
     * 佣金利率id
     */
    public static final int GUZHAI_YONGJIN_ID = 3036;
    /**
     * 资金生效天数id
     */
    public static final int GUZHAI_ZIJIN_SHOUYI_DATE_ID = 3037;
    /**
     * 可用日期id
     */
    public static final int GUZHAI_KEYONG_DATE_ID = 3038;
    /**
     * 可取日期id
     */
    public static final int GUZHAI_KEQU_DATE_ID = 3039;
    /**
     * 借款日期id
     */
    public static final int GUZHAI_TODAY_ID = 3040;
    /**
     * 资金使用天数id
     */
    public static final int GUZHAI_ZIJIN_USE_DATE_ID = 3041;
    /**
     * 首次交收日id
     */
    public static final int GUZHAI_SHOUCIJIAOSHOURI_DATE_ID = 3042;
    /**
     * 旧规则下是否显示年化适配布局id
     */
    public static final int GUZHAI_CAN_SUIT_OLD = 3043;

    /**
     * 上证国债市场编号
     */
    public static final String SHANG_ZHENG_GUOZHAI = "19";
    /**
     * 上证国债借款金额级别
     */
    public static final int SHANG_ZHENG_MONEY_LEVEL = 100000;
    /**
     * 上证国债点发生切换的年华收益率级差
     */
    public static final float SHANG_ZHENG_YIELD_LEVEL = 0.005f;
    /**
     * 上证国债旧规则一年的天数
     */
    public static final int SHANG_ZHENG_YEAR_DATE = 360;

    /**
     * 深证国债市场编号
     */
    public static final String SHEN_ZHENG_GUOZHAI = "35";
    /**
     * 深证国债借款金额级别
     */
    public static final int SHEN_ZHENG_MONEY_LEVEL = 1000;
    /**
     * 深证国债点发生切换的年华收益率级差
     */
    public static final float SHEN_ZHENG_YIELD_LEVEL = 0.001f;

    /**
     * Threshold for the stored count of query-prompt displays: once the count reaches it,
     * handleChaxunJump jumps without a prompt. It is static and not final, so every instance
     * shares one value; with 1, only the first click ever shows the dialog.
     */
    public static int CHAXUN_MAX = 1;

    /**
     * Set only by parseRuntimeParam. Its mMarket is compared with "19" and "35" to pick the step
     * sizes, the lot rule and the day-count basis, and most request and input methods return early
     * while it is null.
     */
    public EQBasicStockInfo mStockInfo;

    /**
     * Registry id of the page itself, obtained in onFinishInflate. It is passed as the receiver id
     * of the lending and confirmation requests, so their text replies arrive in this class's
     * receive().
     */
    public int mInstanceId = 0;

    /**
     * 证券五档买卖视图
     */
    public StockWDMMView mStockWDMMVIEW;
    /**
     * 是否改变过预期收益率，当改变后，就不在显示行情信息中的预期收益率，就直接显示用户自己设置的值
     */
    public boolean hasChangeAnnualYieldValue = false;
    /**
     * 交易提示对话框
     */
    public Dialog confirmDialog;
    /**
     * 行情请求对象
     */
    public StockInfoClient mStockInfoClient;
    /**
     * 国债资金使用天数
     */
    public int mZiJinUseDay = 0;

    /**
     * 国债生效天数
     */
    public int mZiJinEffectiveDate = 0;

    /**
     * 佣金利率
     */
    public double mYongJinLiLv;
    /**
     * 可用日期
     */
    public String mKeYongDate;

    /**
     * 可取日期
     */
    public String mKeQuDate;
    /**
     * 借款日期
     */
    public String mJieKuangDate;

    /**
     * 沪市首次交易日，有值就属于新规则，其它属于旧规则
     */
    public String mShouCiJiaoRi;

    /**
     * 用户当前可以使用的金额
     */
    public BigInteger mCouldUseMoney = BigInteger.valueOf(0);
    /**
     * 预期年收益率
     */
    public EditText mAnnualYieldEdit;
    /**
     * 预期年收益率减号
     */
    public View mAnnualYieldSubView;
    /**
     * 预期年收益率加号
     */
    public View mAnnualYieldAddView;

    /**
     * 借款金额
     */
    public EditText mBorrowMoneyEdit;
    /**
     * 借款金额减号
     */
    public View mBorrowSubView;
    /**
     * 借款金额加号
     */
    public View mBorrowAddView;

    /**
     * 可借款金额提示
     */
    public TextView mCouldBorrowTextView;

    /**
     * 借款金额大写展示
     */
    public TextView mFormatBorrowMoneyTextView;

    /**
     * 资金使用天数
     */
    public TextView mZiJinUseDayTextView;

    /**
     * 预期收益率
     */
    public TextView mYuQiShouYiTextView;

    /**
     * 预期收益率问号显示按钮
     */
    public ImageView mYuQiShouYiMathImg;

    /**
     * 实际收益率
     */
    public TextView mRealShouYiTextView;
    /**
     * 资金使用天数，提示文字
     */
    public TextView mTipTextView;
    /**
     * 实际收益率问号显示按钮
     */
    public ImageView mRealShouYiMathImg;

    /**
     * 手续费
     */
    public TextView mFactorageTextView;

    /**
     * 借出
     */
    public Button mJieChuButton;

    /**
     * 撤单
     */
    public Button mCheDanButton;

    /**
     * 查询
     */
    public Button mChaXunButton;

    public long marketTime;
    /**
     * 可用日期
     */
    public TextView mKeYongDateTextView;
    /**
     * 可取日期
     */
    public TextView mKeQuDateTextView;
    /**
     * 借款日期时间
     */
    public TextView mJieKuangDateTextView;
    /**
     * 日历弹窗
     */
    public PopupWindow mPopupWindow;
    /**
     * 引导提示弹窗
     */
    public PopupWindow mTipsWindow;
    /**
     * 软键盘
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * 资金使用日期请求对象
     */
    public ZiJinUseDateClient mZiJinUseDateClient;

    /**
     * 可借金额请求对象
     */
    public CouldBorrowMoneyClient mCouldBorrowMoneyClient;

    /**
     * 键盘弹出时container需要移动的位移
     */
    public int mKeyBoardMoveY = 0;

    /**
     * 新规则标志。true 为新规则，false 为旧规则
     */
    public boolean isNewRules = true;

    /**
     * Every view field stays null until onFinishInflate runs initView, and mTipTextView stays null
     * until initTheme, so no view method may be called from either constructor.
     */
    public GuoZhaiJiaoYiPage(Context context) {
        super(context);
    }

    /**
     * Inflation from XML uses this constructor; the same rule applies that view fields are bound
     * only in onFinishInflate.
     */
    public GuoZhaiJiaoYiPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 资金使用日期、佣金利率请求客户端
     */
    public class ZiJinUseDateClient implements DataReceiver {
        /**
         * 请求约定格式字消息包字符串
         */
        public String requestParm = "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=%s";


        /**
         * The day count is formatted into this pattern for the usage-days label, so 7 becomes
         * "7天".
         */
        public String ziJinUseDayText = "%s天";

        /**
         * Called on every request(), so the client registers itself in InstanceRegistry again each
         * time. If the registry queue is full, the exception is printed and 0 is used as the
         * receiver id.
         */
        private int getInstanceId() {
            int instanceid = 0;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }

        /**
         * Called from the page's onRemove so the registry drops this client together with the
         * page.
         */
        public void onRemove() {
            InstanceRegistry.unregister(this);
        }

        @Override
        public void receive(StuffBaseStruct arg0) {
            // Only control-struct replies are handled; any other reply type is ignored silently.
            if (arg0 instanceof StuffCtrlStruct) {
                final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) arg0;

                // post runs the block on this view's message queue, so the field writes and view
                // updates below happen on the UI thread in order with the TextWatcher callbacks.
                post(new Runnable() {
                    @Override
                    public void run() {
                        //利率
                        String r = ctrlStruct.getCtrlContent(GUZHAI_YONGJIN_ID);
                        // A missing or non-numeric rate keeps the previous mYongJinLiLv. Before
                        // any reply that value is 0.0, so the fee shows 0.00元 until a rate
                        // arrives.
                        if (NumberUtils.isNumber(r)) {
                            mYongJinLiLv = Double.valueOf(r);
                        }

                        //资金生效天数
                        String zijinTimeDelay = ctrlStruct.getCtrlContent(GUZHAI_ZIJIN_SHOUYI_DATE_ID);
                        // Effective days feed the real-yield ratio and the old-rule interest; a
                        // value that is not all digits leaves the previous count in place.
                        if (NumberUtils.isDigits(zijinTimeDelay)) {
                            mZiJinEffectiveDate = Integer.valueOf(zijinTimeDelay);
                        }

                        //可用日期
                        String keyongDate = ctrlStruct.getCtrlContent(GUZHAI_KEYONG_DATE_ID);
                        // The raw yyyyMMdd string is kept for the calendar, which parses it again.
                        // The label shows the yyyy/MM/dd form, or the raw text if it does not
                        // parse.
                        mKeYongDate = keyongDate;
                        mKeYongDateTextView.setText(getFormatDateString(keyongDate));

                        //可取日期
                        String kequDate = ctrlStruct.getCtrlContent(GUZHAI_KEQU_DATE_ID);
                        mKeQuDate = kequDate;
                        mKeQuDateTextView.setText(getFormatDateString(kequDate));

                        //借款日期
                        String jiekuangDate = ctrlStruct.getCtrlContent(GUZHAI_TODAY_ID);
                        mJieKuangDate = jiekuangDate;
                        mJieKuangDateTextView.setText(getFormatDateString(jiekuangDate));

                        // Usage days are the divisor in setAnnualYieldValue and the multiplier in
                        // the new-rule interest, so they are accepted only as a non-null digit
                        // string.
                        String ziJinUseDate = ctrlStruct.getCtrlContent(GUZHAI_ZIJIN_USE_DATE_ID);
                        if (ziJinUseDate != null && NumberUtils.isDigits(ziJinUseDate)) {
                            mZiJinUseDay = Integer.valueOf(ziJinUseDate);
                        }

                        // A non-empty first settlement day switches to the new rules; an empty one
                        // switches to the old rules. The flag also controls getRealYearDate, the
                        // interest formula in formatBorrowMoneyValue, and whether the calendar
                        // receives a settlement date.
                        String sheduDate = ctrlStruct.getCtrlContent(GUZHAI_SHOUCIJIAOSHOURI_DATE_ID);
                        if (!TextCheckUtils.isEmpty(sheduDate)) {
                            isNewRules = true;
                            mShouCiJiaoRi = sheduDate;
                        } else {
                            isNewRules = false;
                        }

                        // Under the new rules the label shows usage days and the year-fit row and
                        // its dashed line are hidden. Under the old rules the label shows
                        // effective days and the expected-yield info icon is hidden.
                        if(isNewRules){
                            mZiJinUseDayTextView.setText(String.format(ziJinUseDayText, mZiJinUseDay));
                            mTipTextView.setText("实际占款天数");
                            findViewById(R.id.year_fit_layout).setVisibility(GONE);
                            findViewById(R.id.line4).setVisibility(GONE);
                            findViewById(R.id.yuqi_shouyi_math_img).setVisibility(VISIBLE);
                        }else{
                            mZiJinUseDayTextView.setText(String.format(ziJinUseDayText, mZiJinEffectiveDate));
                            mTipTextView.setText("资金共占用");

                            // Only the exact string "true" makes the year-fit row visible. Any
                            // other value, or none, leaves its current visibility unchanged.
                            String canSuitOld = ctrlStruct.getCtrlContent(GUZHAI_CAN_SUIT_OLD);
                            if (!TextCheckUtils.isEmpty(canSuitOld)) {
                                if ("true".equals(canSuitOld)) {
                                    findViewById(R.id.year_fit_layout).setVisibility(VISIBLE);
                                    findViewById(R.id.line4).setVisibility(VISIBLE);
                                }
                            }
                            findViewById(R.id.yuqi_shouyi_math_img).setVisibility(GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void request() {
            // With no stock selected nothing is sent. Otherwise the stock code fills ctrlvalue_0
            // of the request string.
            if (mStockInfo != null) {
                String request = String.format(requestParm, mStockInfo.mStockCode);
                MiddlewareProxy.request(2626, 22439, getInstanceId(), request);
            }
        }

    }

    /**
     * 可用资金申请客户端
     */
    public class CouldBorrowMoneyClient implements DataReceiver {
        /**
         * The prefix "可借出" is three characters long. showData therefore starts the colored span at
         * index 3, so only the amount after it is highlighted.
         */
        public static final String COULD_BORROW_TEXT = "可借出%s";

        private int getInstanceid() {
            int instanceid = 0;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
        }

        @Override
        public void receive(StuffBaseStruct arg0) {
            // Only table replies are handled; the available amount is read from column
            // WEITUO_COULE_BORROW_MONEY_ID.
            if (arg0 instanceof StuffTableStruct) {
                showData((StuffTableStruct) arg0);
            }
        }

        private void showData(StuffTableStruct table) {
            // Only the first row's value is used. A null or empty column leaves the label and the
            // amount field as they were.
            final String[] values = table.getData(WEITUO_COULE_BORROW_MONEY_ID);
            if (values != null && values.length > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // formatChineseNum with needEditSet true also rounds the amount into
                        // mCouldUseMoney and writes that amount into the amount field. Every reply
                        // therefore replaces whatever amount the user had typed.
                        if (NumberUtils.isNumber(values[0])) {
                            double couldborrow = Double.valueOf(values[0]);
                            String text = String.format(COULD_BORROW_TEXT, formatChineseNum(couldborrow, true));
                            // The span runs from index 3 to the end, so the formatted amount, such
                            // as "20万元", is drawn in the yellow color.
                            getDiffColorTextStr(mCouldBorrowTextView, text, R.color.new_yellow, 3, text.length());
                        }
                    }
                });

            }

        }

        @Override
        public void request() {
            // The request carries no stock code and does not check mStockInfo; requestData sends
            // it only after confirming a stock is set.
            MiddlewareProxy.request(2626, 1807, getInstanceid(), "reqctrl=2012");
        }
    }

    /**
     * 行情信息请求客户端
     */
    public class StockInfoClient implements DataReceiver {
        /**
         * 请求约定格式字消息包字符串
         */
        public String requestParam = "reqtype=262144\nctrlcount=1\nctrlid_0=2102\nctrlvalue_0=%s\nreqctrl=4514";

        private int getInstanceId() {
            int instanceid = 0;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
        }

        @Override
        public void receive(StuffBaseStruct arg0) {
            // The yield sits in the content of WEITUO_NEW_ANNUALYIELD_ID as newline-separated
            // lines, and the second line is taken. Content with fewer than two lines, or no
            // content, is ignored.
            if (arg0 instanceof StuffCtrlStruct) {
                final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) arg0;
                String data = ctrlStruct.getCtrlContent(WEITUO_NEW_ANNUALYIELD_ID);
                if (data != null) {
                    final String[] lines = data.split("\n");
                    if (lines.length > 1) {
                        post(new Runnable() {

                            @Override
                            public void run() {
                                // 年化收益率
                                if (!NumberUtils.isNumber(lines[1])) {
                                    return;
                                }
                                // Three decimals match the step format used by
                                // changeAnnualYieldValue; a quoted "2.5" is shown as "2.500" with
                                // the cursor at the end.
                                DecimalFormat df = new DecimalFormat("#0.000");
                                String str1 = df.format(Float.parseFloat(lines[1]));
                                mAnnualYieldEdit.setText(str1);
                                mAnnualYieldEdit.setSelection(str1.length());
                                // setText already triggers the TextWatcher, which posts its own
                                // setAnnualYieldValue call. This direct call runs the calculation
                                // at once using the unformatted quote.
                                setAnnualYieldValue(lines[1]);
                            }
                        });
                    }
                }

            }

        }

        @Override
        public void request() {
            // Without a stock there is no code to send, so the yield field keeps its current text.
            if (mStockInfo != null) {
                String request = String.format(requestParam, mStockInfo.mStockCode);
                MiddlewareProxy.request(2626, 1805, getInstanceId(), request);
            }

        }

    }

    /**
     * initView must run first because the clients' reply handlers write into the views it binds.
     * The page registers itself here, and the three request clients are created once per inflated
     * page.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        mInstanceId = getInstance();
        mStockInfoClient = new StockInfoClient();
        mZiJinUseDateClient = new ZiJinUseDateClient();
        mCouldBorrowMoneyClient = new CouldBorrowMoneyClient();
    }

    /**
     * If the registry queue is full, the exception is printed and the page keeps id 0 for its
     * requests.
     */
    private int getInstance() {
        int instanceid = 0;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * 初始化界面主题颜色，适配夜间模式
     */
    private void initTheme() {
        // Colors and drawables are resolved through ThemeManager for the current theme. Because
        // onForeground calls this every time the page returns, a theme change is picked up then.
        int text_light_color = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int text_dark_color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int redColor = ThemeManager.getColor(getContext(), R.color.systemsetting_dividercolor_red);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        //预期收益率,可借金额
        mAnnualYieldEdit.setHintTextColor(text_light_color);
        mAnnualYieldEdit.setTextColor(text_dark_color);
        mAnnualYieldEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        mAnnualYieldSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
        mAnnualYieldAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));

        mBorrowMoneyEdit.setHintTextColor(text_light_color);
        mBorrowMoneyEdit.setTextColor(text_dark_color);
        mBorrowMoneyEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        // The hint depends on mStockInfo, so it is correct only after parseRuntimeParam has run;
        // onForeground satisfies this by calling initTheme after the page is set up.
        mBorrowMoneyEdit.setHint(getBorrowHintString());
        mBorrowSubView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_sub_bg));
        mBorrowAddView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.qiquan_add_bg));

        //可用日期，可取日期,借出日期
        mJieKuangDateTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        mKeYongDateTextView.setTextColor(text_light_color);
        mKeQuDateTextView.setTextColor(text_light_color);

        //资金使用天数，实际收益率
        mZiJinUseDayTextView.setTextColor(redColor);
        mRealShouYiTextView.setTextColor(redColor);
        mFactorageTextView.setTextColor(text_dark_color);
        mYuQiShouYiTextView.setTextColor(text_dark_color);


        //按钮设置
        mChaXunButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_chedan_bg));
        mChaXunButton.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_peroid_textcolor));
        mCheDanButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_chedan_bg));
        mCheDanButton.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_peroid_textcolor));
        mJieChuButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));
        mJieChuButton.setTextColor(ThemeManager.getColor(getContext(), R.color.gzngh_index_head_buttontext));

        //汉字大写
        mFormatBorrowMoneyTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.buy_price_value));

        //图像设置
        ((ImageView) findViewById(R.id.zijin_use_img)).setImageResource(R.drawable.rili_img);
        ((ImageView) findViewById(R.id.line4)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_xuxian_bg));
        ((ImageView) findViewById(R.id.line5)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_xuxian_bg));
        mRealShouYiMathImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.info));
        mYuQiShouYiMathImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.info));

        //其它的textView
        ((TextView) findViewById(R.id.yuqi_shouyilv_tv)).setTextColor(text_dark_color);
        ((TextView) findViewById(R.id.real_shouyilv_tv)).setTextColor(text_dark_color);
        ((TextView) findViewById(R.id.factorage_tv)).setTextColor(text_dark_color);
        ((TextView) findViewById(R.id.line0)).setBackgroundColor(dividerColor);

        //角标
        TextView jiekuang_text_coner = (TextView) findViewById(R.id.jiekuang_text_coner);
        jiekuang_text_coner.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        jiekuang_text_coner.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_blue_stroke_bg));

        TextView keyong_text_coner = (TextView) findViewById(R.id.keyong_text_coner);
        keyong_text_coner.setTextColor(text_light_color);
        keyong_text_coner.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_corners_bg));

        TextView kequ_text_coner = (TextView) findViewById(R.id.kequ_text_coner);
        kequ_text_coner.setTextColor(text_light_color);
        kequ_text_coner.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_corners_bg));

        //line
        ((TextView) findViewById(com.evtanix.R.id.line1)).setBackgroundColor(text_light_color);
        ((TextView) findViewById(R.id.line2)).setBackgroundColor(text_light_color);
        ((TextView) findViewById(com.evtanix.R.id.line3)).setBackgroundColor(dividerColor);

        //五档标题
        TextView wudan_title = (TextView) findViewById(R.id.wudan_title);
        wudan_title.setTextColor(text_dark_color);
        wudan_title.setBackgroundColor(dividerColor);

        // mTipTextView is bound here, not in initView. The date reply writes to it, which works
        // because onForeground calls initTheme before requestData sends the date request.
        mTipTextView = (TextView) findViewById(R.id.zijin_use_tip_tv);
        mTipTextView.setTextColor(text_dark_color);

        //可借出金额
        mCouldBorrowTextView.setTextColor(text_dark_color);

        //提示区域背景
        findViewById(R.id.tips_layout).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.guozhai_red_stroke_bg));

    }

    /**
     * 根据利率获取要发生变化的增减金额
     *
     * @return
     */
    private float getAnnualYieldMoneyLevel() {
        // Returns the yield step for +/- clicks: 0.005 for market "19", 0.001 for "35", and 0 for
        // any other market or no stock. With 0, a click only reformats the current value.
        if (mStockInfo != null) {
            if (SHANG_ZHENG_GUOZHAI.equals(mStockInfo.mMarket)) {
                return SHANG_ZHENG_YIELD_LEVEL;
            } else if (SHEN_ZHENG_GUOZHAI.equals(mStockInfo.mMarket)) {
                return SHEN_ZHENG_YIELD_LEVEL;
            }
        }

        return 0;
    }

    /**
     * 根据市场获取借款金额基准
     *
     * @return
     */
    private int getBorrowMoneyLevel() {
        // Returns the amount step: 100000 for market "19", 1000 for "35", and 0 otherwise. It
        // drives the +/- buttons and the rounding of keyboard fraction keys, and 0 turns both into
        // no-ops apart from clearing a non-positive amount.
        if (mStockInfo != null) {
            if (SHANG_ZHENG_GUOZHAI.equals(mStockInfo.mMarket)) {
                return SHANG_ZHENG_MONEY_LEVEL;
            } else if (SHEN_ZHENG_GUOZHAI.equals(mStockInfo.mMarket)) {
                return SHEN_ZHENG_MONEY_LEVEL;
            }
        }

        return 0;
    }

    /**
     * 按照要求格式化数字为汉字的的字符串
     *
     * @param moneyValue 金额
     * @return 中文数字大写形式
     */
    private String formatChineseNum(double moneyValue, boolean needEditSet) {
        // Splits the amount into 亿 (1e8), 万 (1e4) and thousands using integer division. With
        // needEditSet false it only builds the label, so 25600 gives "2万5600元" and 5600 gives
        // "5600元". With needEditSet true it also rounds the amount down to a tradable lot, stores
        // that in mCouldUseMoney and writes it into the amount field. In that case mStockInfo must
        // be non-null because its market is read without a check.
        String tipStr = "0元";
        int tempValue = (int) (moneyValue / 1000);
        // Below 10000 and with needEditSet true, only market "35" keeps whole thousands: 5600
        // gives "5000元" and mCouldUseMoney 5000. Any other market gets "0元" and 0, and the amount
        // comes from stripping the trailing "元" from tipStr.
        if (tempValue < 10) {
            if (needEditSet) {
                if (SHEN_ZHENG_GUOZHAI.equals(mStockInfo.mMarket) && tempValue >= 1) {
                    tipStr = tempValue + "000元";
                }
                mCouldUseMoney = new BigInteger(tipStr.substring(0, tipStr.length() - 1));

            } else {
                tipStr = (int) moneyValue + "元";
            }
        } else {
            // For 123456789: tempValue is 123456, wanTempValue (whole 万) is 12345, yiValue (whole
            // 亿) is 1, wanVlue (万 left inside the 亿) is 2345 and qianValue is 3. wanVlue is
            // computed only when at least one 亿 is present.
            int wanTempValue = tempValue / 10;
            int yiValue = wanTempValue / 10000;
            int temp = (int) (moneyValue % 100000000);
            int wanVlue = 0;
            if (yiValue > 0) {
                wanVlue = temp / 10000;
            }
            temp = (int) (moneyValue % 10000);
            int qianValue = temp / 1000;

            if (needEditSet) {
                if (SHANG_ZHENG_GUOZHAI.equals(mStockInfo.mMarket)) {
                    // Market "19" trades in 100000 lots, so less than 10万 gives 0 and the label
                    // stays "0元". Otherwise whole 万 is cut to tens: 256000 gives "20万元" and
                    // 200000, and 123456789 gives "1亿2340万元" and 123400000.
                    if (wanTempValue < 10) {
                        mCouldUseMoney = BigInteger.valueOf(0);
                    } else {
                        if (yiValue > 0) {
                            tipStr = yiValue + "亿";

                            if (wanVlue != 0) {
                                int value = wanVlue/10;
                                tipStr = tipStr + value + "0万元";
                            } else {
                                tipStr = tipStr + "元";

                            }
                            mCouldUseMoney = new BigInteger(wanTempValue/10 + "00000");
                        } else {
                            int wan = wanTempValue/10;
                            tipStr = wan + "0万元";

                            mCouldUseMoney = new BigInteger(wan + "00000");

                        }
                    }

                } else {
                    // Every market other than "19" keeps thousands: 25600 gives "2万5000元" and
                    // mCouldUseMoney 25000, built by concatenating the 万 count, the thousands
                    // digit and "000". The same value is computed again after the label is built.
                    if (qianValue > 0) {
                        mCouldUseMoney = new BigInteger("" + wanTempValue + qianValue + "000");
                    } else {
                        mCouldUseMoney = new BigInteger(wanTempValue + "0000");
                    }

                    if (yiValue > 0) {
                        tipStr = yiValue + "亿";
                        if (wanVlue != 0) {
                            tipStr = tipStr + wanVlue + "万";
                        }
                    } else {
                        tipStr = wanTempValue + "万";
                    }
                    if (qianValue > 0) {
                        tipStr = tipStr + qianValue + "000元";
                        mCouldUseMoney = new BigInteger("" + wanTempValue + qianValue + "000");
                    } else {
                        tipStr = tipStr + "元";
                        mCouldUseMoney = new BigInteger(wanTempValue + "0000");
                    }
                }
            } else {
                // Label-only path: any remainder below 万 is printed exactly, so 1230000 gives
                // "123万元" and 1234567 gives "123万4567元".
                if (yiValue > 0) {
                    tipStr = yiValue + "亿";
                    if (wanVlue != 0) {
                        tipStr = tipStr + wanVlue + "万";
                    }
                } else {
                    tipStr = wanTempValue + "万";
                }
                temp = (int) (moneyValue % 10000);
                if (temp != 0) {
                    tipStr = tipStr + temp + "元";
                } else {
                    tipStr = tipStr + "元";
                }

            }
        }

        // Writing the amount field fires its TextWatcher, which calls this method again with
        // needEditSet false to refresh the label, fee and interest.
        if (needEditSet) {
            mBorrowMoneyEdit.setText(mCouldUseMoney.toString());
            mBorrowMoneyEdit.setSelection(mCouldUseMoney.toString().length());
        }

        return tipStr;
    }

    /**
     * 获取要发生改变后的值
     *
     * @param amount 要改变的幅度
     */
    private void changeAnnualYieldValue(float amount) {
        // Parses the current yield, or 0 when the text is not a number, and adds the step. A
        // negative result clears the field; anything else is shown with three decimals, so 2.500
        // minus 0.005 gives 2.495. Setting the text triggers the yield TextWatcher, which
        // recomputes the real yield and interest.
        if (mStockInfo != null) {
            float annualYieldValue = 0;
            String stockPrice = mAnnualYieldEdit.getText().toString();
            if (NumberUtils.isNumber(stockPrice)) {
                annualYieldValue = Float.valueOf(stockPrice);
            }
            annualYieldValue += amount;

            if (annualYieldValue < 0) {
                mAnnualYieldEdit.setText("");
            } else {
                DecimalFormat df = new DecimalFormat("#0.000");
                String str1 = String.valueOf(df.format((annualYieldValue)));

                mAnnualYieldEdit.setText(str1);
                mAnnualYieldEdit.setSelection(str1.length());
            }


        }
    }

    /**
     * 获取要借款发生改变后的值
     *
     * @param amount 借款改变幅度
     */
    private void changeBorrowMoneyValue(int amount) {
        // Focus moves to the amount field first. Its digits, or 0 when it is empty or not all
        // digits, get the step added. A result of 0 or less clears the field: with step 1000, 1000
        // minus 1000 empties it, while an empty field plus 100000 gives 100000.
        if (mStockInfo != null) {
            BigInteger borrowMoneyValue = BigInteger.valueOf(0);
            String stockPrice = mBorrowMoneyEdit.getText().toString();

            mBorrowMoneyEdit.requestFocus();
            if (NumberUtils.isDigits(stockPrice)) {
                borrowMoneyValue = new BigInteger(stockPrice);
            }
            borrowMoneyValue = borrowMoneyValue.add(BigInteger.valueOf(amount));

            if (borrowMoneyValue.compareTo(BigInteger.valueOf(0)) <= 0) {
                mBorrowMoneyEdit.setText("");
            } else {
                mBorrowMoneyEdit.setText(borrowMoneyValue.toString());
                mBorrowMoneyEdit.setSelection(borrowMoneyValue.toString().length());
            }


        }
    }

    /**
     * 获取提示金额
     *
     * @return
     */
    private String getBorrowHintString() {
        // The shiwan hint is used for market "19" and for codes starting with "204" in other
        // markets. Every other case, including no stock, keeps the yiqian hint; the same split
        // chooses the lot rule in handleJieChuRequest.
        String hintString = getResources().getString(R.string.guozhai_jiaoyi_yiqian_hint);
        if (mStockInfo != null) {
            if (SHANG_ZHENG_GUOZHAI.equals(mStockInfo.mMarket)) {
                hintString = getResources().getString(R.string.guozhai_jiaoyi_shiwan_hint);
            } else {
                String stockCode = mStockInfo.mStockCode;
                if (stockCode != null && stockCode.startsWith("204")) {
                    hintString = getResources().getString(R.string.guozhai_jiaoyi_shiwan_hint);
                }
            }
        }


        return hintString;
    }

    /**
     * 给文本的指定区间设置颜色
     *
     * @param colorid
     * @param start
     * @param end
     */
    private void getDiffColorTextStr(TextView title, String text, int colorid, int start, int end) {
        // Colors characters start up to end, which callers pass as text.length() - 1 so a trailing
        // "元" keeps the default color. The colorid is a color resource resolved through the theme,
        // not a color value.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = null;

        redSpan = new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorid));

        builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        title.setText(builder);
    }

    /**
     * 获取经过格式化的日期字符串
     *
     * @param dateStr
     * @return
     */
    private String getFormatDateString(String dateStr) {
        // Null or empty input gives "". Input that fails to parse as yyyyMMdd is returned
        // unchanged, so the label never ends up blank for a non-empty value.
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }

        String temp;

        SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        try {
            temp = simpleDateFormat2.format(formatDate.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }
        return temp;
    }

    @Override
    public void onClick(View v) {

        // Views are matched by identity. The yield +/- buttons set hasChangeAnnualYieldValue so
        // later refreshes keep the user's yield, while the amount buttons leave it alone. The info
        // icons open dialogs with flag 0, so closing them does not trigger a refresh.
        if (v == mJieChuButton) {
            handleJieChuRequest();
        } else if (v == mCheDanButton) {
            gotoPage(getResources().getInteger(R.integer.gznhg_jiaoyi_chedan_pageid), true);
        } else if (v == mChaXunButton) {
            // The query button uses the same frame id that gotoPage puts into its reset parameter.
            handleChaxunJump(4643);
        } else if (v == mAnnualYieldSubView) {
            hasChangeAnnualYieldValue = true;
            changeAnnualYieldValue(-getAnnualYieldMoneyLevel());

        } else if (v == mAnnualYieldAddView) {
            hasChangeAnnualYieldValue = true;
            changeAnnualYieldValue(getAnnualYieldMoneyLevel());

        } else if (v == mBorrowSubView) {
            changeBorrowMoneyValue(-getBorrowMoneyLevel());

        } else if (v == mBorrowAddView) {
            changeBorrowMoneyValue(getBorrowMoneyLevel());
        } else if (v == mRealShouYiMathImg) {
            showAlertDialog(null, getResources().getString(R.string.guozhai_shouyilv_math), getResources().getString(R.string.notice), 0);
        } else if (v == mYuQiShouYiMathImg) {
            showAlertDialog(null, getContext().getString(R.string.guozhai_yuqishouyilv_math), getResources().getString(R.string.notice), 0);
        } else if (v.getId() == R.id.zijin_use_layout) {
            showCalendarView();
        }

    }

    /**
     * 处理借出事件的请求
     */
    private void handleJieChuRequest() {
        //EditText焦点消失，软键盘消失
        mSoftKeyboard.hideKeyboard();

        // Validation order: yield present, yield numeric and non-zero, then amount all digits and
        // non-zero and a whole lot. Each failure shows an alert that hands focus back to the
        // offending field and stops; only a full pass calls request().
        if (mStockInfo != null) {
            String annualYield = mAnnualYieldEdit.getText().toString();
            if (TextUtils.isEmpty(annualYield)) {
                String content = getResources().getString(R.string.guozhai_jiaoyi_nianhuashouye_empty_tip);
                showAlertDialog(mAnnualYieldEdit, content, null, 0);
                return;
            }
            if (NumberUtils.isNumber(annualYield) && !TextCheckUtils.isZeroValue(annualYield)) {
                String borrowMoney = mBorrowMoneyEdit.getText().toString();
                // One message serves every amount error. It is the shangzheng text for market "19"
                // or codes starting with "204", and the shengzheng text otherwise.
                String content = getResources().getString(R.string.guozhai_jiaoyi_shengzheng_jine_tip);
                if (SHANG_ZHENG_GUOZHAI.equals(mStockInfo.mMarket)) {
                    content = getResources().getString(R.string.guozhai_jiaoyi_shangzheng_jine_tip);
                } else {
                    String stockCode = mStockInfo.mStockCode;
                    if (stockCode != null && stockCode.startsWith("204")) {
                        content = getResources().getString(R.string.guozhai_jiaoyi_shangzheng_jine_tip);
                    }
                }
                if (NumberUtils.isDigits(borrowMoney) && !TextCheckUtils.isZeroValue(borrowMoney)) {

                    //存储判断金额
                    BigInteger valueBigInteger = BigInteger.valueOf(0);
                    BigInteger borrowBigValue = new BigInteger(borrowMoney);

                    // Market "19" needs a whole multiple of 100000: 300000 passes and 250000 is
                    // rejected. The order quantity is the amount divided by the
                    // guozhai_hs_trade_unit integer resource.
                    if (SHANG_ZHENG_GUOZHAI.equals(mStockInfo.mMarket)) {
                        if (borrowBigValue.remainder(BigInteger.valueOf(
                                100000)).intValue() != 0) {
                            // 对10万取整
                            showAlertDialog(mBorrowMoneyEdit, content, null, 0);
                            return;
                        }
                        valueBigInteger = borrowBigValue.divide(BigInteger.valueOf(
                                this.getContext().getResources().getInteger(R.integer.guozhai_hs_trade_unit)));

                    } else {
                        // Codes starting with "204" follow the same 100000 rule and unit even when
                        // the market is not "19". Every other code needs a multiple of 1000 and
                        // uses guozhai_ss_trade_unit, so 5000 passes and 5500 is rejected.
                        String stockCode = mStockInfo.mStockCode;
                        if (stockCode != null && stockCode.startsWith("204")) {
                            if (borrowBigValue.remainder(BigInteger.valueOf(
                                    100000)).intValue() != 0) {
                                // 对10万取整
                                showAlertDialog(mBorrowMoneyEdit, content, null, 0);
                                return;
                            }
                            valueBigInteger = borrowBigValue.divide(BigInteger.valueOf(
                                    this.getContext().getResources().getInteger(R.integer.guozhai_hs_trade_unit)));

                        } else {
                            // 否则对1000取整
                            if (borrowBigValue.remainder(BigInteger.valueOf(
                                    1000)).intValue() != 0) {
                                showAlertDialog(mBorrowMoneyEdit, content, null, 0);
                                return;
                            }
                            valueBigInteger = borrowBigValue.divide(BigInteger.valueOf(
                                    this.getContext().getResources().getInteger(R.integer.guozhai_ss_trade_unit)));

                        }
                    }
                    
                    //根据配置开关计算委托数量

                    int trunkNumberCheck = MiddlewareProxy.getFunctionManager().getFunctionValue(
                            "zqhg_rzrq_stock_price", 0);

                    // A non-zero zqhg_rzrq_stock_price function value replaces the resource unit
                    // as divisor. With 100, an amount of 300000 becomes a quantity of 3000; lot
                    // validation still uses the market rule above.
                    if (trunkNumberCheck != 0) {
                        valueBigInteger = borrowBigValue.divide(BigInteger
                                .valueOf(trunkNumberCheck));
                    }


                    // 结算完成
                    request(annualYield, borrowMoney, mStockInfo.mStockCode, valueBigInteger.toString());
                } else {
                    showAlertDialog(mBorrowMoneyEdit, content, null, 0);
                    return;
                }
            } else {
                String content = getResources().getString(R.string.guozhai_jiaoyi_nianhuashouye_tip);
                showAlertDialog(mAnnualYieldEdit, content, null, 0);
                return;
            }
        }
    }

    /**
     * 提交数据
     *
     * @param code
     * @param amount
     */
    public void request(String annualYieldValue, String borrowMoneyValue,
                        String code, String amount) {
        // REQUEST_PARAM places the code in ctrlvalue_0, the yield in ctrlvalue_1, the quantity in
        // ctrlvalue_2 and the amount in ctrlvalue_3, which differs from the argument order. The
        // reply is a text struct delivered to receive() under mInstanceId.
        String value = String.format(REQUEST_PARAM, code, annualYieldValue, amount, borrowMoneyValue);
        MiddlewareProxy.request(2626, getContext().getResources().getInteger(R.integer.gznhg_jiaoyi_jiechu_pageid), mInstanceId, value);
    }

    /**
     * 是否显示底栏
     *
     * @return
     */
    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    /**
     * 菜单监听
     */
    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onBackground() {
        // Stops the five-level quote feed and clears the runtime transfer stock. An open lending
        // confirmation is also dismissed, so the user has to submit again to get a new one.
        if (mStockWDMMVIEW != null) {
            mStockWDMMVIEW.requestStopRealTimeData();
        }

        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (dataManager != null) {
            dataManager.setTransStock(null);
        }

        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onForeground() {
        //注册键盘
        initSoftKeyboard();
        
        initTheme();

        requestData();
        
        operateIsNeedShowTipWindow();

    }

    /**
     * 发起请求数据
     */
    private void requestData() {
        // Nothing is requested while no stock is set. The quote feed, dates and rate, and
        // available amount are always refreshed, but the quoted yield is fetched only while the
        // user has not changed the yield, so a refresh never overwrites a manual value.
        if (mStockInfo != null) {
            //设置要显示的五档买卖所需要的股票信息
            mStockWDMMVIEW.setStockInfo(mStockInfo);
            mStockWDMMVIEW.request();
            //请求可用日期
            mZiJinUseDateClient.request();

            //请求可借出金额
            mCouldBorrowMoneyClient.request();


            if (!hasChangeAnnualYieldValue) {
                // 请求行情信息，更新年化数据
                mStockInfoClient.request();
            }
        }

    }

    @Override
    public void onRemove() {
        // Unregisters the page and all three clients so later replies are not delivered to them.
        // mSoftKeyboard is dropped here and rebuilt by initSoftKeyboard on the next onForeground.
        InstanceRegistry.unregister(this);
        mStockWDMMVIEW.onRemove();
        mStockInfoClient.onRemove();
        mZiJinUseDateClient.onRemove();
        mCouldBorrowMoneyClient.onRemove();

        mSoftKeyboard = null;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        if (arg0 != null) {
            // Value types 21 and 1 carry an EQBasicStockInfo directly; type 100 carries the code
            // and optional name as extras. When a market is missing it is looked up from the code,
            // because nearly all rule choices depend on it. Any other type, or a non-string code,
            // leaves mStockInfo unchanged.
            if (arg0.getValueType() == 21 || arg0.getValueType() == 1) {
                mStockInfo = (EQBasicStockInfo) arg0.getValue();
                if (TextUtils.isEmpty(mStockInfo.mMarket)) {
                    mStockInfo.mMarket = MiddlewareProxy.getStockMarket(mStockInfo.mStockCode);
                }
            } else if (arg0.getValueType() == 100) {
                Object stockcode = arg0.getExtraValue("stockcode");
                Object stockname = arg0.getExtraValue("stockname");
                if (stockcode instanceof String) {
                    String code = (String) stockcode;
                    String name = null;
                    if (stockname instanceof String) {
                        name = (String) stockname;
                    }
                    mStockInfo = new EQBasicStockInfo(name, code);
                    if (TextUtils.isEmpty(mStockInfo.mMarket)) {
                        mStockInfo.mMarket = MiddlewareProxy.getStockMarket(mStockInfo.mStockCode);
                    }
                }

            }

        }

    }

    @Override
    public TitleStruct getTitleStruct() {

        // The refresh icon is attached in every case and reruns requestData. The name-and-code
        // title view is built only when a stock is set.
        TitleStruct mTitleStruct = new TitleStruct();

        final View right = TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img);
        right.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                requestData();
            }
        });

        if (mStockInfo != null) {
            View title = LayoutInflater.from(getContext()).inflate(
                    R.layout.view_weituo_guozhai_jiaoyi_title, null);
            ((TextView) title.findViewById(R.id.navi_title)).setText(
                    mStockInfo.mStockName);
            ((TextView) title.findViewById(R.id.navi_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));

            ((TextView) title.findViewById(R.id.al_viewfilpper_text2)).setText(
                    mStockInfo.mStockCode);
            ((TextView) title.findViewById(R.id.al_viewfilpper_text2)).setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));


            mTitleStruct.setTitleView(title);
        }

        mTitleStruct.setRightView(right);
        return mTitleStruct;
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        // Text replies from the lending and confirmation requests become dialogs on the UI thread.
        // When the gznhg_guide_to_open_permission function value is 10000 and the content equals
        // the flag-tips resource, the permission dialog is shown. Otherwise id 3020 opens the
        // lending confirmation, and any other id opens an alert whose dismissal refreshes data
        // unless the id is 0.
        if (arg0 instanceof StuffTextStruct) {
            final StuffTextStruct textStruct = (StuffTextStruct) arg0;
            post(new Runnable() {

                @Override
                public void run() {
                    int id = textStruct.getId();
                    String content = textStruct.getContent();
                    String caption = textStruct.getCaption();
                    int flag = MiddlewareProxy.getFunctionManager().getFunctionValue("gznhg_guide_to_open_permission",
                            0);
                    if (flag == 10000 && !TextUtils.isEmpty(content) &&
                            getContext().getString(R.string.gznhg_guide_to_open_permission_flag_tips).equals(content)) {
                        showOpenPermissionDialog(content);
                    } else {
                        if (id == 3020) {
                            showConfirmDialog(caption, content, id);
                        } else {
                            showAlertDialog(null, content, caption, id);
                        }
                    }
                }
            });
        }

    }

    /**
     * The page's own DataReceiver request does nothing; all fetching goes through requestData and
     * the inner clients.
     */
    @Override
    public void request() {

    }

    private void initView() {
        // 五档买卖
        mStockWDMMVIEW = (StockWDMMView) this.findViewById(R.id.five_buy_sale);
        // The page listens for level selections so notifySelectPrice can copy a picked rate into
        // the yield field.
        mStockWDMMVIEW.addStockWDMMSelectChangeListner(this);
        //回购标记
        mStockWDMMVIEW.setPresType(2);

        //预期收益率
        mAnnualYieldEdit = (EditText) findViewById(R.id.annual_yield_edit);
        mAnnualYieldSubView = findViewById(R.id.annual_yield_sub);
        mAnnualYieldSubView.setOnClickListener(this);
        mAnnualYieldAddView = findViewById(R.id.annual_yield_add);
        mAnnualYieldAddView.setOnClickListener(this);

        //借款金额
        mBorrowMoneyEdit = (EditText) findViewById(R.id.borrow_money_edit);
        mBorrowSubView = findViewById(R.id.borrow_money_sub);
        mBorrowSubView.setOnClickListener(this);
        mBorrowAddView = findViewById(R.id.borrow_money_add);
        mBorrowAddView.setOnClickListener(this);

        //提示金额
        mCouldBorrowTextView = (TextView) findViewById(R.id.kejie_text);

        //大写金额
        mFormatBorrowMoneyTextView = (TextView) findViewById(R.id.jiechu_tip_text);

        //预期收益率
        mYuQiShouYiTextView = (TextView) findViewById(R.id.yuqi_shouyilv_value_tx);
        mYuQiShouYiMathImg = (ImageView) findViewById(R.id.yuqi_shouyi_math_img);
        mYuQiShouYiMathImg.setOnClickListener(this);

        //实际收益率
        mRealShouYiTextView = (TextView) findViewById(R.id.real_shouyilv_value_tv);
        mRealShouYiMathImg = (ImageView) findViewById(R.id.real_shouyi_math_img);
        mRealShouYiMathImg.setOnClickListener(this);

        //手续费
        mFactorageTextView = (TextView) findViewById(R.id.factorage_value_tv);

        //借出
        mJieChuButton = (Button) findViewById(R.id.btn_jiechu);
        mJieChuButton.setOnClickListener(this);

        //查询
        mChaXunButton = (Button) findViewById(R.id.btn_chaxun);
        mChaXunButton.setOnClickListener(this);

        //撤单
        mCheDanButton = (Button) findViewById(R.id.btn_chedan);
        mCheDanButton.setOnClickListener(this);

        //借款日期
        mJieKuangDateTextView = (TextView) findViewById(R.id.jiekuang_text);

        //可用日期
        mKeYongDateTextView = (TextView) findViewById(R.id.keyong_text);

        //可取日期
        mKeQuDateTextView = (TextView) findViewById(R.id.kequ_text);

        //资金使用天数
        mZiJinUseDayTextView = (TextView) findViewById(R.id.zijin_use_text);

        //资金使用天数时间选择
        findViewById(R.id.zijin_use_layout).setOnClickListener(this);

        //预期收益率变化
        mAnnualYieldEdit.addTextChangedListener(new TextWatcher() {

            // Recalculation is posted rather than run inline, so it happens after the current edit
            // is committed; reading s at run time picks up the latest text.
            @Override
            public void afterTextChanged(final Editable s) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        String text = s.toString();
                        setAnnualYieldValue(text);

                    }
                });

            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

            }
        });

        //借款金额变化
        mBorrowMoneyEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(final Editable s) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        String text = s.toString();
                        // An amount change refreshes the Chinese-numeral label, the fee and the
                        // interest, but not the real yield.
                        formatBorrowMoneyValue(text);

                    }
                });

            }

            @Override
            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

            }
        });
    }

    /**
     * 设置年化收益率，发生变化后的动作
     *
     * @param text
     */
    private void setAnnualYieldValue(String text) {

        // The real yield is the annual yield scaled by effective days over usage days, so 2.5 with
        // 3 effective days and 1 usage day shows 7.500%. Both counts must be positive, which also
        // guards the division; otherwise both yield labels show "--". A valid yield also
        // recomputes the fee and interest.
        if (mZiJinEffectiveDate > 0 && mZiJinUseDay > 0 && NumberUtils.isNumber(text)) {

            DecimalFormat df = new DecimalFormat("#0.000");
            String total = df.format(Float.valueOf(text) * mZiJinEffectiveDate / mZiJinUseDay);
            mRealShouYiTextView.setText(total + "%");


            String borrowValue = mBorrowMoneyEdit.getText().toString();
            formatBorrowMoneyValue(borrowValue);

        } else {
            mYuQiShouYiTextView.setText("--");
            mRealShouYiTextView.setText("--");
        }
    }

    /**
     * 对借款金额格式化
     *
     * @param borrowValue
     */
    private void formatBorrowMoneyValue(String borrowValue) {
        // The amount must be all digits. The label then shows its Chinese form, but the fee and
        // interest need a numeric yield and both day counts above 0. Without them the fee and
        // interest show "--" and the label is hidden again.
        if (NumberUtils.isDigits(borrowValue)) {
            BigInteger borrowBigValue = new BigInteger(borrowValue);
            double moneyValue = borrowBigValue.doubleValue();

            mFormatBorrowMoneyTextView.setVisibility(VISIBLE);
            mFormatBorrowMoneyTextView.setText(formatChineseNum(moneyValue, false));

            //利息
            String annualYield = mAnnualYieldEdit.getText().toString();
            if (NumberUtils.isNumber(annualYield) && mZiJinUseDay > 0 && mZiJinEffectiveDate > 0) {
                DecimalFormat df = new DecimalFormat("#0.00");

                // The fee is mYongJinLiLv times the amount at two decimals, so the rate is a plain
                // fraction, not a percentage.
                String fact = df.format(mYongJinLiLv * moneyValue) + "元";
                getDiffColorTextStr(mFactorageTextView, fact, R.color.systemsetting_dividercolor_red, 0, fact.length() - 1);

                // Old rules: amount × yield% × effective days ÷ year days. New rules: amount ×
                // yield% × usage days ÷ year days. With new rules, 100000 at 2.5 for 1 day over
                // 365 gives 6.85元; with old rules on "19", using 360 days, it gives 6.94元.
                double yield = Double.valueOf(annualYield) / 100 * moneyValue;
                double moneyInterest = yield * mZiJinEffectiveDate / getRealYearDate();

                if(isNewRules){
                    double percentage = Double.valueOf(annualYield) / 100;
                    moneyInterest = moneyValue * percentage * mZiJinUseDay / getRealYearDate();
                }

                String value = df.format(moneyInterest) + "元";
                getDiffColorTextStr(mYuQiShouYiTextView, value, R.color.systemsetting_dividercolor_red, 0, value.length() - 1);

            } else {
                mYuQiShouYiTextView.setText("--");
                mFormatBorrowMoneyTextView.setText("");
                mFormatBorrowMoneyTextView.setVisibility(INVISIBLE);
                mFactorageTextView.setText("--");

            }
        } else {
            mYuQiShouYiTextView.setText("--");
            mFormatBorrowMoneyTextView.setText("");
            mFormatBorrowMoneyTextView.setVisibility(INVISIBLE);
            mFactorageTextView.setText("--");
        }
    }

    /**
     * 获取一年的实际天数
     *
     * @return
     */
    private int getRealYearDate() {
        //上证的非新规则是360天
        return mStockInfo != null && SHANG_ZHENG_GUOZHAI.equals(mStockInfo.mMarket) && !isNewRules ? 360 : 365;
    }

    /**
     * 弹出对话框
     *
     * @param msg     文本内容
     * @param caption 标题
     * @param flag    id
     */
    private void showAlertDialog(final EditText editText, String msg, String caption,
                                 final int flag) {

        // A null or empty caption falls back to the notice title. OK closes the dialog and returns
        // focus to editText when one is given. The dismiss listener runs however the dialog
        // closes: flag 3006 also clears the manual-yield mark so the quoted yield is fetched
        // again, any other non-zero flag just refreshes, and 0 does nothing.
        String okStr = getResources().getString(R.string.ok_str);
        if (caption == null || "".equals(caption))
            caption = getResources().getString(R.string.notice);
        HexinDialog hexindialog = DialogFactory.createAlertDialog(getContext(), caption,
                msg, okStr);
        final Dialog dialog = hexindialog;
        hexindialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (editText != null) {
                    editText.requestFocus();
                }

            }
        });
        hexindialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (flag == 3006) {
                    hasChangeAnnualYieldValue = false;
                    requestData();
                } else if (flag != 0) {
                    // 当提示id为0时，不要再请求数据
                    requestData();
                }

            }
        });
        if (hexindialog != null) {
            hexindialog.show();
        }


    }

    /**
     * 某一个条目被选择的回调
     */
    @Override
    public void notifySelectPrice(String price) {
        // Picking a level counts as a manual yield, so refreshes stop overwriting it. setText then
        // triggers the yield TextWatcher to recompute.
        hasChangeAnnualYieldValue = true;
        mAnnualYieldEdit.setText(price);
        mAnnualYieldEdit.setSelection(price.length());

    }

    /**
     * 显示借出确认对话框。
     *
     * @param content 提示对话框中的显示信息
     */
    private void showConfirmDialog(String caption, String content, int dialogid) {
        // Empty content shows nothing. The server text becomes the body, and the title and OK
        // label both use the confirm string. OK sends the confirmation request under mInstanceId,
        // so its reply comes back to receive() as another text dialog, and then clearData runs;
        // Cancel only closes the dialog.
        if (content == null || "".equals(content)) {
            return;
        }
        String title = getResources().getString(R.string.guozhai_jiaoyi_ok_confirm);
        String okStr = getResources().getString(R.string.guozhai_jiaoyi_ok_confirm);
        confirmDialog = DialogFactory.createConfirmDialog(
                getContext(), title, (CharSequence) content, "取消", okStr);
        confirmDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                MiddlewareProxy.request(2618,
                        getContext().getResources().getInteger(R.integer.gznhg_jiaoyi_jiechu_confirm_pageid),
                        mInstanceId, "reqctrl=4626");
                clearData();
            }
        });
        confirmDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * 清除已经输入过的数据
     */
    private void clearData() {
        // Only the manual-yield mark is reset, so the next refresh reloads the quoted yield. The
        // typed amount and yield text stay in their fields.
        hasChangeAnnualYieldValue = false;

    }

    /**
     * 开通权限引导弹窗
     */
    private void showOpenPermissionDialog(String content) {
        // OK jumps to page 102 through ActionStatistics. Cancel closes the dialog and refreshes
        // all page data.
        String okStr = "去开通";
        Button cancelBtn;
        HexinDialog hexinDialog = DialogFactory.createConfirmDialog(
                getContext(), "提示信息", (CharSequence) content, "取消", okStr);
        final Dialog dialog = hexinDialog;
        cancelBtn = ((Button) dialog.findViewById(R.id.cancel_btn));
        Button okbtn = ((Button) dialog.findViewById(R.id.ok_btn));
        okbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                ActionStatistics.jumpPageById(getContext(), 102);
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                requestData();
            }
        });
        if (hexinDialog != null) {
            hexinDialog.show();
        }

    }

    /**
     * 页面跳转
     *
     * @param frameid
     * @param needResetHead
     */
    private void gotoPage(int frameid, boolean needResetHead) {
        // The frame action always carries 1 as its first argument. With needResetHead, an
        // EQGotoParam(5, 4643) is attached before the action is handed to the middleware.
        EQAction action = new EQGotoFrameAction(1,
                frameid);
        if (needResetHead) {
            action.setParam(new EQGotoParam(5, 4643));
        }
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 查询跳转的点击事件处理
     *
     * @param frameid
     */
    private void handleChaxunJump(final int frameid) {
        // The stored count decides between a direct jump and a one-time explanation dialog. The
        // count is incremented and saved before the dialog is shown, so closing it without tapping
        // still counts as one display.
        int chaxuncount = SharedPrefUtils.getInt(getContext(), "sp_key_gznhg_chaxun_count",
                "sp_key_gznhg_chaxun_count", 0);
        if (chaxuncount >= CHAXUN_MAX) {
            gotoPage(frameid, true);
        } else {
            View customView = RelativeLayout.inflate(getContext(), R.layout.dialog_gznhg_chaxun, null);
            TextView titleTextView = (TextView) customView.findViewById(R.id.prompt_content);
            titleTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            String title = getContext().getString(R.string.gzngh_chaxun_dialog_content);
            SpannableStringBuilder style = new SpannableStringBuilder(title);

            // The span runs from the first "国债" to the end of "帮助"; the + 2 covers the two
            // characters of that word. Both words must appear in the resource string, or the range
            // passed to setSpan is invalid.
            style.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.gznhg_index_bottom_buttontext)),
                    title.indexOf("国债"), title.indexOf("帮助") + 2,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            titleTextView.setText(style);
            customView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

            String caption = getContext().getString(R.string.gzngh_chaxun_dialog_title);
            String okStr = getContext().getString(R.string.gzngh_chaxun_dialog_btntext);
            HexinDialog hexindialog = DialogFactory.createViewDialogWithCancel(getContext(), caption,
                    customView, okStr);
            final Dialog dialog = hexindialog;
            // The dialog's cancel_btn carries the jump: it closes the dialog and then opens the
            // query frame.
            dialog.findViewById(R.id.cancel_btn).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(
                                View v) {
                            dialog.dismiss();

                            gotoPage(frameid, true);
                        }
                    });
            if (hexindialog != null) {
                // 记录查询提示弹窗显示次数
                SharedPrefUtils.putInt(
                        getContext(), "sp_key_gznhg_chaxun_count",
                        "sp_key_gznhg_chaxun_count", ++chaxuncount);
                hexindialog.show();
            }
        }
    }

    /**
     * 弹出日历控件
     */
    private void showCalendarView() {
        // A second tap while the calendar is open is ignored. The keyboard is hidden first, so the
        // popup does not open over an active input.
        if (mPopupWindow !=null){
            if (mPopupWindow.isShowing()){
                return;
            }
        }

        // 日历控件显示前,输入框要关闭键盘，去掉焦点，收回到之前的位置
        mSoftKeyboard.hideKeyboard();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date startDate = new Date();
        Date keyongDate = new Date();
        Date kequDate = new Date();
        Date zhanDate = null;

        // Dates that fail to parse keep the current time. Because one try covers every parse, a
        // null or malformed string stops the rest, leaving later dates at now and zhanDate null,
        // which skips the settlement mark.
        try {
            startDate = sdf.parse(mJieKuangDate);
            keyongDate = sdf.parse(mKeYongDate);
            kequDate = sdf.parse(mKeQuDate);
            if (mShouCiJiaoRi != null) {
                zhanDate = sdf.parse(mShouCiJiaoRi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // -1 is MATCH_PARENT for both sizes, so the popup fills the window anchored at the bottom
        // of inputcontainer. Being focusable and outside-touchable lets a tap outside or the back
        // key close it, and closing always clears the calendar's data.
        final CalenderView calendarView = createCalenderView(startDate, keyongDate, kequDate, zhanDate);
        mPopupWindow = new PopupWindow(calendarView, -1, -1);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.PopupAnimationSlide);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ggqq_yindao_bg));
        mPopupWindow.showAtLocation((View) findViewById(R.id.inputcontainer), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        //dismiss的时候清空日历控件的数据
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                calendarView.clearData();
            }
        });
    }

    /**
     * 创建不同日期下的日历view
     * @param startDate 借款日期
     * @param keyongDate 可用日期
     * @param kequDate 可取日期
     * @param zhanDate 首次交收日
     * @return 日历控件
     */
    private CalenderView createCalenderView(Date startDate, Date keyongDate, Date kequDate, Date zhanDate) {
        // Both the close area and the header dismiss the popup. The calendar opens on the
        // available date, and it marks the first settlement day with the usage-day count only when
        // that day parsed, which happens only under the new rules.
        final CalenderView calendarView = (CalenderView) LayoutInflater.from(getContext()).inflate(R.layout.calendar, null);

        View closeView = calendarView.findViewById(R.id.close_layout);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });

        View headView = calendarView.findViewById(R.id.head_layout);
        headView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
        //类型
        calendarView.setCalendarType(1);

        // 设置日历当前显示日期
        calendarView.setCalendarDate(keyongDate);

        //注入沪市 资金应占用 日期
        if(zhanDate!=null){
            calendarView.setZhanDate(zhanDate, mZiJinUseDay);
        }

        //显示
        calendarView.show(false, startDate, keyongDate, kequDate);

        return calendarView;
    }

    /**
     * The guide tip is skipped in auto-test mode. It is shown at most twice per install, counted
     * in shared preferences, and at most once per process through the static hasShowTips; it
     * appears after a 500 ms delay.
     */
    private void operateIsNeedShowTipWindow() {

        if (GuideConfig.isAutoTestOpen()) {

            return;
        }

        int count = SharedPrefUtils.getInt(getContext(), "_sp_selfcode_tip", "guozhai_yindao_tip",0);
        if (count < 2 && !hasShowTips){
            mHandler.sendEmptyMessageDelayed(HANDLER_SHOW_TIPS, 500);
        }


    }

    /**
     * 添加 提示显示次数
     */
    private void addShowTimes() {

        // Reads and writes the same preference key that operateIsNeedShowTipWindow checks, adding
        // one per display.
        int count = SharedPrefUtils.getInt(getContext(), "_sp_selfcode_tip", "guozhai_yindao_tip",0);
        SharedPrefUtils.putInt(getContext(), "_sp_selfcode_tip", "guozhai_yindao_tip", count+1);
    }

    /**
     * tip弹窗
     */
    public static final int HANDLER_SHOW_TIPS = 1;

    public static final int HANDLER_DIS_TIPS = 2;


    /**
     * Static, so once one page instance shows the tip, no other instance shows it until the
     * process restarts.
     */
    public static boolean hasShowTips = false;

    /**
     * Runs on the main looper, so the delayed show and dismiss messages can touch the popup.
     * Message 1 shows the tip and message 2 dismisses it; other codes are ignored.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case HANDLER_SHOW_TIPS:
                    showTipsWindow();
                    break;
                case HANDLER_DIS_TIPS:
                    dismissTipsWindow();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * An already showing tip is left alone. The top background's height is the configured
     * dimension minus the status-bar height, because the popup covers the full window. The tip
     * closes on its own after 2000 ms or on a tap, and a tap cancels the pending auto-close. Any
     * exception is printed and leaves the counters unchanged.
     */
    private void showTipsWindow() {

        if(mTipsWindow != null && mTipsWindow.isShowing()){
            return;
        }
        try {
            RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_guozhai_yindao_tip, null);

            //背景高度根据状态栏高度重置。
            LinearLayout bgLayout = (LinearLayout) contentView.findViewById(R.id.yindao_tip_top_bg);
            RelativeLayout.LayoutParams params = (LayoutParams) bgLayout.getLayoutParams();
            int height = (int) getResources().getDimension(R.dimen.gznhg_jiaoyi_yindao_top_height);
            params.height = height - StatusBarUtils.getStatusBarHeight();
            bgLayout.setLayoutParams(params);

            mTipsWindow = new PopupWindow(contentView, -1, -1);
            mTipsWindow.showAtLocation(this, Gravity.CENTER, 0, 0);

            mTipsWindow.setOutsideTouchable(true);

            // 刷新状态
            mTipsWindow.update();

            // 点击关闭弹窗
            mTipsWindow.getContentView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTipsWindow != null){
                        mHandler.removeMessages(HANDLER_DIS_TIPS);
                        dismissTipsWindow();
                    }
                }
            });

            hasShowTips = true;

            mHandler.sendEmptyMessageDelayed(HANDLER_DIS_TIPS, 2000);

            addShowTimes();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭弹窗
     */
    private void dismissTipsWindow() {
        // mTipsWindow is cleared only when it was showing, so a later showTipsWindow creates a
        // fresh popup. Exceptions during dismissal are ignored.
        try {
            if(mTipsWindow !=null){
                if(mTipsWindow.isShowing()){
                    mTipsWindow.dismiss();
                    mTipsWindow = null;
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * 关闭弹窗
     */
    private void dismissPopupWindow() {
        // The field is cleared only when the popup was showing; otherwise the reference is kept.
        if (mPopupWindow != null) {
            if (mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }

        }
    }

    /**
     * 初始化自定义软键盘，并请求注册
     */
    private void initSoftKeyboard() {
        // An existing keyboard that still holds all its listeners is reused. Otherwise the yield
        // field is registered with keyboard type 2 and the amount field with type 4. Type 4 is the
        // only one mKeyBoardListener scrolls for, and special keys go to
        // handleOnHexinSpecialKeyClickedEvent.
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }

        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState state = new HexinCommonSoftKeyboard.EditState(mAnnualYieldEdit, 2);
        mSoftKeyboard.registerEditState(state);
        HexinCommonSoftKeyboard.EditState borrowState = new HexinCommonSoftKeyboard.EditState(mBorrowMoneyEdit, 4);
        mSoftKeyboard.registerEditState(borrowState);

        //设置位移监听
        mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);

        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinSpecialKey(int specialKey, View view, int[] pos) {
                handleOnHexinSpecialKeyClickedEvent(specialKey, view, pos);
            }

            @Override
            public void onHexinImeAction(int actionCode, View view) {
            }

            @Override
            public void onHexinFocusChange(View view, boolean containFocus) {
            }

            @Override
            public void onHexinClick(View view) {
            }

            @Override
            public boolean onHexinKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        };
        mSoftKeyboard.setHexinListener(hexinListener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * 监听键盘，页面位移事件
     */
    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {

        @Override
        public void onKeyBoardShow(int keyboardType, View view) {
            // Only the amount keyboard, type 4, shifts the page, and only by a positive offset.
            // The dismiss handler scrolls by the negated value, so each show is undone by the next
            // dismiss.
            int moveY = getContainerMoveY();
            if (keyboardType == 4 && moveY > 0) {
                scrollBy(getLeft(), moveY);
            }
        }

        @Override
        public void onKeyBoardDismiss(int keyboardType, View view) {
            int moveY = getContainerMoveY();
            if (keyboardType == 4 && moveY > 0) {
                scrollBy(getLeft(), -moveY);
            }
        }
    };

    /**
     * 键盘显示时位移大小
     *
     * @return 位移高度
     */
    private int getContainerMoveY() {
        // The offset is computed once and then cached while non-zero. It is the keyboard height
        // minus the space from option_layout's top to the screen bottom. For example, on a 1920 px
        // screen with the layout at 1500, 420 px lie below; a 600 px keyboard gives 180. A zero
        // keyboard height falls back to four key rows plus 6 px. With no keyboard, -1 is used,
        // which yields a negative offset and so no scrolling.
        if (mKeyBoardMoveY != 0) {
            return mKeyBoardMoveY;
        }
        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.option_layout);
        Rect outRect = new Rect();
        containerLayout.getGlobalVisibleRect(outRect);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        //屏幕高度
        int heiRes = dm.heightPixels;

        int buttonHeight = heiRes - outRect.top;

        int keyboardHeight = -1;
        if (mSoftKeyboard != null) {
            keyboardHeight = mSoftKeyboard.getKeyboardHeight();
        }
        if (keyboardHeight == 0) {
            keyboardHeight = resources.getDimensionPixelSize(R.dimen.key_height) * 4 + 6;
        }
        mKeyBoardMoveY = keyboardHeight - buttonHeight;

        return mKeyBoardMoveY;
    }

    /**
     * 处理键盘特殊按键
     *
     * @param keyType 键盘类型
     * @param view    输入控件
     * @param pos     位置
     */
    private void handleOnHexinSpecialKeyClickedEvent(int keyType, View view, int[] pos) {
        // Special keys fill the amount from mCouldUseMoney: -60000 takes all of it, -60001 one
        // half, -60002 one third and -60003 one quarter; any other key gives 0. The result is
        // rounded down to the market step, so 350000 on "19" with the half key becomes 175000 and
        // then 100000. Writing the text triggers the field's TextWatcher.
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            final BigInteger voleverage_type_Y = BigInteger.valueOf(2);
            final BigInteger voleverage_type_S = BigInteger.valueOf(3);
            final BigInteger voleverage_type_WAN = BigInteger.valueOf(4);
            BigInteger resultValue = BigInteger.valueOf(0);

            final BigInteger fillBigInteger = mCouldUseMoney;
            int leverage = getBorrowMoneyLevel();
            switch (keyType) {
                case -60000:
                    resultValue = fillBigInteger;
                    break;
                case -60003:
                    resultValue = fillBigInteger.divide(voleverage_type_WAN);
                    break;
                case -60002:
                    resultValue = fillBigInteger.divide(voleverage_type_S);
                    break;
                case -60001:
                    resultValue = fillBigInteger.divide(voleverage_type_Y);
                    break;
                default:
                    break;
            }

            //强制转long，避免出现问题
            long leverageValue = leverage;
            // Rounds down to a whole multiple of the market step, e.g. 250000 on Shanghai becomes
            // 200000. If the market is neither "19" nor "35" the step is 0 and no rounding is
            // done.
            if (leverageValue != 0) {
                resultValue = (resultValue.divide(BigInteger.valueOf(leverageValue))).multiply(BigInteger.valueOf(leverageValue));
            }
            String resultStr = resultValue.toString();
            editText.setText(resultStr);


        }
    }

}
