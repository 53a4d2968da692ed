/*
 * Shows the current account's recent new-stock subscription records as a list, plus a summary
 * panel that compares today's winning amount with the account's available funds. request() sends
 * up to three queries: the subscription list (answered in this class's receive), available funds
 * (WeituoAccountCapitalNetwork) and, when zjqkFromZqmx is set, an arrears amount
 * (WeituoAccountZjqkNetwork). Each receiver stores its result in shared outer fields and the two
 * success flags, then posts updateTopView to the UI thread. The summary is drawn only once both
 * the list and funds flags are true. initView, run from onFinishInflate, must bind the views
 * before request, clearData or updateTopView touch them.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.apply.mode.AutoApplyStockManager;
import com.evtanix.android.weituo.base.BaseComponent;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApplyStockCache;
import unnamed.OrderItem;
import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.SharedPrefUtils;
import unnamed.StatusBarUtils;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class WeituoStockApplyQuery extends BaseComponent implements ComponentContainer, DataReceiver, View.OnClickListener {
    /**
     * The five *_CBAS_ID values are cbasType codes for saveCBASObj, which turns each into a
     * tracking id. showHelpDialog also checks DESP_CBAS_ID to choose which message it shows.
     */
    public static final int DESS_CBAS_ID = 10000;
    public static final int HELP_CBAS_ID = 10001;
    public static final int YZZZ_CBAS_ID = 10002;
    public static final int STOCK_CBAS_DETAIL_ID = 10003;
    public static final int DESP_CBAS_ID = 10004;

    /**
     * Set by parseTableSructToApplyInfoArr when a kept record's zqDate equals today's server date
     * as MM-dd and its zqMoney is numeric. It selects the branch in updateTopView, and only
     * clearData resets it.
     */
    public boolean isSignedToday;
    /**
     * Backing list for StockApplyAdapter. receive swaps in a whole new list on the UI thread
     * rather than editing this one, so the adapter never sees a half-filled list.
     */
    public ArrayList<ApplyInfo> mApplyInfos = new ArrayList<ApplyInfo>();
    public ListView sevenDaysListView;
    public TextView mAccountTextView, mAccountCurrTextView, mAccountWarning, isEnoughTextView, needSupplement;
    public View mDividerone, mDividerTwo;
    public Button mZhuanZhangBtn;
    /**
     * Raw strings from the funds and arrears responses. updateTopView parses them only after
     * StringUtils4.isNumeric accepts them and uses 0 otherwise.
     */
    public String mCanUseMoney, mZqqkje;
    public WeituoAccountCapitalNetwork mCapitalNetwork;
    public WeituoAccountZjqkNetwork mZjqkNetWork;
    /**
     * Resolved once, when the field is initialised, so the no-data text keeps the theme colour
     * active at construction.
     */
    public int mTextDartColor = ThemeManager.getColor(getContext(), R.color.query_text_black);
    /**
     * Running float sum of today's winning amounts, added to record by record during parsing. For
     * example, two of today's records with zqMoney "1000.5" and "2500" give 3500.5.
     */
    public float signMoney = 0f;
    public double zzcValue;
    public View mTopMyAccountLayout;
    /**
     * These three formats each take one date from an ApplyInfo and build the row labels in
     * StockApplyAdapter.getView.
     */
    public static final String SG_DATE_FORMAT = "申购（%s）：";
    public static final String ZQ_DATE_FORMAT = "中签（%s）：";
    public static final String PH_DATE_FORMAT = "配号（%s）：";
    /**
     * Pattern used by formatMoney: at least one integer digit and exactly two decimals, so 3500.5
     * becomes "3500.50" and 0.5 becomes "0.50".
     */
    public static final String FORMATSTYLE = "#0.00";
    /**
     * True only when the function-manager value "xgsg_zq_zjqk_type" equals 10000. It then enables
     * the arrears request and makes mZqqkje, instead of signMoney minus available funds, decide
     * the shortfall.
     */
    public boolean zjqkFromZqmx;

    /**
     * Fixed prefix of the list query. getRequestText appends the joined stock codes right after
     * the trailing "ctrlvalue_1=".
     */
    public final static String REQUEST_TEXT = "ctrlcount=2\nctrlid_0=2092\nctrlvalue_0=1\nctrlid_1=2091\nctrlvalue_1=";
    /**
     * These JSON keys are read by the parser. stockInfo carries code, name and price; sgInfo,
     * phInfo and zqInfo each carry type, date and msg, and zqInfo also carries money.
     */
    public static final String JSONKEY_STOCK_INFO = "stockInfo";
    public static final String JSONKEY_STOCK_CODE = "code";
    public static final String JSONKEY_STOCK_NAME = "name";
    public static final String JSONKEY_STOCK_PRICE = "price";
    public static final String JSONKEY_SG_INFO = "sgInfo";
    public static final String JSONKEY_PH_INFO = "phInfo";
    public static final String JSONKEY_ZQ_INFO = "zqInfo";
    public static final String JSONKEY_TYPE = "type";
    public static final String JSONKEY_DATE = "date";
    public static final String JSONKEY_MSG = "msg";
    public static final String JSONKEY_ZQ_MONEY = "money";
    public NoDataAdapter mNoDataAdapter = new NoDataAdapter();
    /**
     * Together with mAccountApplyInfoListReqSucc, this flag drives request(). Both false, or only
     * funds loaded, gives a full reload. List loaded but funds not gives a funds-only refetch.
     * Both loaded means nothing is sent.
     */
    public boolean mAccountCapitalRequestSuccess = false;
    public boolean mAccountApplyInfoListReqSucc = false;
    /**
     * True when the title button was built with the tips badge. onClick reads it to record that
     * the tip was seen.
     */
    public boolean hasShowHelpTips = false;

    public WeituoStockApplyQuery(Context context) {
        super(context);
    }

    public WeituoStockApplyQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Resets both flags and the parse accumulators and hides the list and summary until fresh data
     * arrives. The views must already be bound by initView.
     */
    private void clearData() {
        mAccountApplyInfoListReqSucc = false;
        mAccountCapitalRequestSuccess = false;
        mApplyInfos.clear();
        signMoney = 0f;
        isSignedToday = false;
        sevenDaysListView.setVisibility(View.INVISIBLE);
        mTopMyAccountLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Joins the success codes with "Y|" and ends with "Y". For codes 123456 and 654321 the tail is
     * "ctrlvalue_1=123456Y|654321Y". A single code gives "123456Y", and an empty list leaves the
     * prefix alone.
     */
    private String getRequestText() {
        StringBuilder sbSign = new StringBuilder();
        sbSign.append(REQUEST_TEXT);
        ArrayList<String> applySuccStockCodes = getApplySuccStockCodes();

        int len = applySuccStockCodes.size();
        for (int i = 0; i < len; i++) {
            if (i != (len - 1)) {
                sbSign.append(applySuccStockCodes.get(i));
                sbSign.append("Y|");
            } else {
                sbSign.append(applySuccStockCodes.get(i));
                sbSign.append("Y");
            }
        }
        return sbSign.toString();
    }

    /**
     * Builds a new DecimalFormat on each call. style is a pattern such as FORMATSTYLE.
     */
    public String formatMoney(double num, String style) {
        DecimalFormat df = new DecimalFormat(style);
        return df.format(num);
    }

    /**
     * Reapplies theme colours on each foreground. updateTopView may later switch isEnoughTextView
     * to blue when funds are enough.
     */
    private void initThemeView() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.query_recordbg));
        mZhuanZhangBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyb_map_btn_background));
        mAccountCurrTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mDividerone.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mDividerTwo.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mAccountTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.query_text_black));
        mAccountWarning.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        isEnoughTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
        needSupplement.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
    }

    private void initView() {
        // The list id comes from a different R class than the other views.
        sevenDaysListView = (ListView) findViewById(com.evtanix.biometric.R.id.listview);
        sevenDaysListView.setDivider(null);
        mZhuanZhangBtn = (Button) findViewById(R.id.zhuanzhangbtn);
        mZhuanZhangBtn.setOnClickListener(this);
        mDividerone = findViewById(R.id.divider);
        mDividerTwo = findViewById(R.id.dividertwo);
        mAccountTextView = (TextView) findViewById(R.id.myaccountinfo);
        mAccountCurrTextView = (TextView) findViewById(R.id.mycurrentaccount);
        mAccountWarning = (TextView) findViewById(R.id.warningtips);
        isEnoughTextView = (TextView) findViewById(R.id.isenough);
        needSupplement = (TextView) findViewById(R.id.supplementmoney);
        mTopMyAccountLayout = findViewById(R.id.topmyaccount);
        // Both network receivers are created here once and reused for every request, and onRemove
        // unregisters them.
        mCapitalNetwork = new WeituoAccountCapitalNetwork();
        mZjqkNetWork = new WeituoAccountZjqkNetwork();
        // Any other configured value, including the default 0, leaves zjqkFromZqmx false for this
        // component's lifetime.
        if (10000 == MiddlewareProxy.getFunctionManager().getIntValue("xgsg_zq_zjqk_type", 0)) {
            zjqkFromZqmx = true;
        }
    }

    /**
     * Registers the receiver so responses carrying the returned id reach its receive method. If
     * the registry's queue is full, the exception is printed and -1 is returned, and callers pass
     * that value on unchanged.
     */
    public int getInstanceId(DataReceiver receiver) {
        int iid = -1;
        try {
            iid = InstanceRegistry.register(receiver);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return iid;
    }

    /**
     * Keeps, in cache order, the codes of the current account's cached orders whose status equals
     * 2, skipping null codes; duplicates are kept. A null cache list yields an empty result.
     */
    public ArrayList<String> getApplySuccStockCodes() {
        ArrayList<OrderItem> applyList = ApplyStockCache.getInstance().getCurrentAccountApplies();
        ArrayList<String> applySuccStockCodes = new ArrayList<String>();
        int applyListLen = 0;
        if (applyList != null) {
            applyListLen = applyList.size();
        }
        for (int index = 0; index < applyListLen; index++) {
            OrderItem entity = applyList.get(index);
            if (2 == entity.status) {
                String stockCode = entity.stockCode;
                if (stockCode != null) {
                    applySuccStockCodes.add(stockCode);
                }
            }
        }
        return applySuccStockCodes;
    }

    /**
     * Any combination other than the two handled first takes the full-reload path, including funds
     * loaded but list not loaded.
     */
    @Override
    public void request() {
        if (mAccountApplyInfoListReqSucc && mAccountCapitalRequestSuccess) {
            return;
        } else if (!mAccountCapitalRequestSuccess && mAccountApplyInfoListReqSucc) {
            mCapitalNetwork.requestDirect();
            if (zjqkFromZqmx) {
                mZjqkNetWork.requestDirect();
            }
        } else {
            // Full reload: clears the data and the middleware's pending page list, then buffers
            // the list request together with the funds (and optional arrears) requests.
            clearData();
            MiddlewareProxy.clearRequestPageList();
            String requestStr = getRequestText();
            // The list response comes back to this.receive, routed by the registry id.
            MiddlewareProxy.addRequestToBuffer(3058, 22521, getInstanceId(this), requestStr);
            mCapitalNetwork.request();
            if (zjqkFromZqmx) {
                mZjqkNetWork.request();
            }
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        WeituoTitleBuilder titleBuilder = new WeituoTitleBuilder();
        titleBuilder.setTitle(getContext().getString(R.string.weituo_firstpage_xgsg_text));
        TitleBarTextView titleBarTextView;
        final String TIPS_TYPE = "sp_weituo_popup_state";
        final String NAME_TYPE_COMPONET = "apply_help_tips";
        // The preference defaults to false, so the badge version is built until onClick stores
        // true.
        if (!SharedPrefUtils.getDefaultBoolean(TIPS_TYPE, NAME_TYPE_COMPONET, false)) {
            hasShowHelpTips = true;
            int resid = ThemeManager.getDrawableRes(getContext(), R.drawable.ipo_new_bg);
            // Both title-button variants use this as the click listener, so a title click reaches
            // the else branch of onClick.
            titleBarTextView = (TitleBarTextView) TitleBarViewBuilder.buildLeftTextViewWithTips(getContext(), getResources().getString(R.string.apply_stock_help),
                    1, this, resid, "新规");
        } else {
            hasShowHelpTips = false;
            titleBarTextView = (TitleBarTextView) TitleBarViewBuilder.buildLeftTextView(getContext(), getResources()
                    .getString(R.string.apply_stock_help), 1, this);
        }
        titleBuilder.setCustomView(titleBarTextView);
        return titleBuilder.build(getContext());
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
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
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the transfer button is matched by identity; every other clicked view, including the
        // title button, opens help.
        if (v == mZhuanZhangBtn) {
            // 转账
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2621));
            // Clearing only the funds flag makes the next request() refetch funds without
            // reloading the list.
            mAccountCapitalRequestSuccess = false;
            saveCBASObj(YZZZ_CBAS_ID, null);
        } else {
            // On the first click of the badge version, store true so the next getTitleStruct
            // builds the plain button, and report the click through AutoApplyStockManager.
            if (hasShowHelpTips) {
                final String TIPS_TYPE = "sp_weituo_popup_state";
                final String NAME_TYPE_COMPONET = "apply_help_tips";
                SharedPrefUtils.saveDefaultBoolean(TIPS_TYPE, NAME_TYPE_COMPONET, true);
                AutoApplyStockManager.getInstance().recordApplyClick(false);
            }
            gotoHelpFrame();
        }
    }

    /**
     * Opens frame 2804 with a browser entity built from the help title and URL string resources,
     * then logs the help event.
     */
    private void gotoHelpFrame() {
        String url = getResources().getString(R.string.wt_stock_apply_help_url);
        String title = getResources().getString(R.string.apply_stock_help);
        EQAction openWindowAction = new EQGotoFrameAction(1, 2804);
        openWindowAction.setParam(new RuntimeParam(19,
                CommonBrowserLayout.createCommonBrowserEnity(title, url, "no")));
        MiddlewareProxy.executorAction(openWindowAction);
        saveCBASObj(HELP_CBAS_ID, null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    public void onForeground() {
        // updateTopView(true) leaves the list alone and redraws the summary only if both flags are
        // already true.
        initThemeView();
        updateTopView(true);
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        // The list flag is set before the payload is checked, so a non-resource payload or a
        // decoding failure still counts as loaded.
        mAccountApplyInfoListReqSucc = true;
        if (arg0 instanceof StuffResourceStruct) {
            byte[] data = ((StuffResourceStruct) arg0).getBuffer();
            String resString = null;
            try {
                // The payload is decoded as GBK and parsed on the calling thread. Parsing also
                // updates isSignedToday and signMoney before the post, so updateTopView sees the
                // new totals.
                resString = new String(data, "gbk");
                Logger2.debug("WeituoStockApply", "query receive = " + resString);
                final ArrayList<ApplyInfo> applyInfos = parseTableSructToApplyInfoArr(resString);
                post(new Runnable() {

                    @Override
                    public void run() {
                        mApplyInfos = applyInfos;
                        updateTopView(false);
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            // A payload of any other type empties the list, which updateTopView(false) shows as
            // the no-data state.
            post(new Runnable() {

                @Override
                public void run() {
                    mApplyInfos.clear();
                    updateTopView(false);
                }
            });
        }
    }

    /**
     * An empty or null string returns an empty list without touching the totals.
     */
    public ArrayList<ApplyInfo> parseTableSructToApplyInfoArr(String resString) {
        JSONArray array = null;
        ArrayList<ApplyInfo> arrayList = new ArrayList<ApplyInfo>();
        if (TextUtils.isEmpty(resString)) {
            return arrayList;
        }
        try {
            // Each element must contain all four objects; getJSONObject throws on a missing one.
            // The catch then ends the loop, and records already added are kept.
            array = new JSONArray(resString);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObj = array.getJSONObject(i);
                ApplyInfo applyInfo = new ApplyInfo();
                // 分别解析股票/申购/中签/配号节点
                JSONObject stockObj = jsonObj.getJSONObject(JSONKEY_STOCK_INFO);
                JSONObject sgObj = jsonObj.getJSONObject(JSONKEY_SG_INFO);
                JSONObject phObj = jsonObj.getJSONObject(JSONKEY_PH_INFO);
                JSONObject zqObj = jsonObj.getJSONObject(JSONKEY_ZQ_INFO);
                // 股票节点内容
                applyInfo.stockCode = stockObj.optString(JSONKEY_STOCK_CODE);
                applyInfo.stockName = stockObj.optString(JSONKEY_STOCK_NAME);
                applyInfo.stockPrice = stockObj.optString(JSONKEY_STOCK_PRICE);
                // 申购节点内容
                applyInfo.sgType = sgObj.optInt(JSONKEY_TYPE, ApplyInfo.SG_TYPE_UNKNOWN);
                applyInfo.sgDate = sgObj.optString(JSONKEY_DATE);
                applyInfo.sgMsg = sgObj.optString(JSONKEY_MSG);
                // 配号节点内容
                applyInfo.phType = phObj.optInt(JSONKEY_TYPE, -1);
                applyInfo.phDate = phObj.optString(JSONKEY_DATE);
                applyInfo.phMsg = phObj.optString(JSONKEY_MSG);
                // 中签节点内容
                applyInfo.zqType = zqObj.optInt(JSONKEY_TYPE, -1);
                applyInfo.zqDate = zqObj.optString(JSONKEY_DATE);
                applyInfo.zqMsg = zqObj.optString(JSONKEY_MSG);
                applyInfo.zqMoney = zqObj.optString(JSONKEY_ZQ_MONEY);
                // Records without a code or price are dropped and add nothing to signMoney.
                if (applyInfo.hasStockCodeAndPrice()) {
                    arrayList.add(applyInfo);
                    // Today's date is fetched from the server time manager as MM-dd, matching the
                    // format of zqDate.
                    String currentDate = WeituoDateTimeManager.getInstance().formatServerTime("MM-dd");
                    // 计算当前日期中签资金总和
                    if (TextUtils.equals(applyInfo.zqDate, currentDate)) {
                        if ((StringUtils4.isNumeric(applyInfo.zqMoney))) {
                            isSignedToday = true;
                            signMoney += Float.parseFloat(applyInfo.zqMoney);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Unregisters all three receivers so later responses are no longer routed to this component.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        clearData();
        InstanceRegistry.unregister(this);
        InstanceRegistry.unregister(mCapitalNetwork);
        InstanceRegistry.unregister(mZjqkNetWork);
    }

    /**
     * false rebuilds the list part from mApplyInfos and true skips it. The summary part below runs
     * only when both flags are set.
     */
    private void updateTopView(boolean isAccountUpdate) {
        if (!isAccountUpdate) {
            if (mApplyInfos.isEmpty()) {
                // 无申购记录
                mTopMyAccountLayout.setVisibility(View.GONE);
                mAccountTextView.setText(getResources().getString(R.string.today_nosign));
                sevenDaysListView.setAdapter(mNoDataAdapter);
                mAccountCurrTextView.setVisibility(View.GONE);
                mAccountWarning.setVisibility(View.GONE);
                isEnoughTextView.setVisibility(View.GONE);
                mZhuanZhangBtn.setVisibility(View.GONE);
                // In the no-records state only the first divider stays visible, under the "no sign
                // today" text.
                mDividerone.setVisibility(View.VISIBLE);
                mDividerTwo.setVisibility(View.GONE);
            } else {
                // 有申购记录
                mTopMyAccountLayout.setVisibility(View.VISIBLE);
                // A new adapter is created on each list update; it reads mApplyInfos directly.
                StockApplyAdapter stockApplyAdapter = new StockApplyAdapter();
                sevenDaysListView.setAdapter(stockApplyAdapter);
            }
            sevenDaysListView.setVisibility(View.VISIBLE);
        }
        if (mAccountCapitalRequestSuccess && mAccountApplyInfoListReqSucc) {
            // 仅在资金请求回来后再进行展示，这样保证确认是否有申购/中签等信息
            if (isSignedToday) {
                // 当天有中签
                String needPayMsg = getResources().getString(R.string.account_enough_tips, formatMoney(signMoney, FORMATSTYLE));
                mAccountTextView.setText(needPayMsg);

                // Example: signMoney 3500.5 and mCanUseMoney "2000" give zzcValue 2000 and
                // mustMoney 1500.5, so the panel shows "not enough" in red, a supplement of
                // 1500.50 and the transfer button. With "4000", mustMoney is -499.5 and the panel
                // shows "enough" in blue.
                zzcValue = StringUtils4.isNumeric(mCanUseMoney) ?
                        Double.valueOf(mCanUseMoney) : 0;
                needPayMsg = getResources().getString(R.string.current_account, formatMoney(zzcValue, FORMATSTYLE));
                mAccountCurrTextView.setText(needPayMsg);
                mAccountCurrTextView.setVisibility(View.VISIBLE);
                isEnoughTextView.setVisibility(View.VISIBLE);

                double mustMoney = 0;
                // With zjqkFromZqmx set, the arrears value alone decides. A value
                // StringUtils4.isNumeric rejects counts as 0, so the panel shows "enough".
                if (zjqkFromZqmx) {
                    mustMoney = StringUtils4.isNumeric(mZqqkje) ?
                            Double.valueOf(mZqqkje) : 0;
                } else {
                    mustMoney = signMoney - zzcValue;
                }
                // Exactly 0 counts as enough.
                if (mustMoney > 0) {
                    isEnoughTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                    isEnoughTextView.setText(getResources().getString(R.string.notenough));
                    needPayMsg = getResources().getString(R.string.need_supplements, formatMoney(mustMoney, FORMATSTYLE));
                    needSupplement.setText(needPayMsg);
                    needSupplement.setVisibility(View.VISIBLE);
                    mDividerone.setVisibility(View.VISIBLE);
                    mDividerTwo.setVisibility(View.VISIBLE);
                    mAccountWarning.setVisibility(View.VISIBLE);
                    mZhuanZhangBtn.setVisibility(View.VISIBLE);
                } else {
                    isEnoughTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.query_text_blue));
                    isEnoughTextView.setText(getResources().getString(R.string.enough));
                    mZhuanZhangBtn.setVisibility(View.GONE);
                    needSupplement.setVisibility(View.GONE);
                    mDividerone.setVisibility(View.GONE);
                    mAccountWarning.setVisibility(View.GONE);
                    mDividerTwo.setVisibility(View.VISIBLE);
                }
            } else {
                // 今天暂未有中签记录
                mAccountTextView.setText(getResources().getString(R.string.today_nosign));
                mAccountCurrTextView.setVisibility(View.GONE);
                isEnoughTextView.setVisibility(View.GONE);
                mAccountWarning.setVisibility(View.GONE);
                mZhuanZhangBtn.setVisibility(View.GONE);
                needSupplement.setVisibility(View.GONE);
                mDividerone.setVisibility(View.GONE);
                mDividerTwo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 资金接口
     */
    public class WeituoAccountCapitalNetwork implements DataReceiver {
        /**
         * PAGE_ID is the page the funds query is sent to, and CAN_USE_MONEY_ID is the column whose
         * first value is read as available money.
         */
        public static final int PAGE_ID = 1807;
        public int CAN_USE_MONEY_ID = 36625;

        @Override
        public void receive(StuffBaseStruct arg0) {
            // The flag is set for any payload type. A non-table payload leaves mCanUseMoney
            // unchanged and posts no redraw.
            mAccountCapitalRequestSuccess = true;
            if (arg0 instanceof StuffTableStruct) {
                showDataToView((StuffTableStruct) arg0);
            }
        }

        /**
         * An empty or missing column posts nothing, so the summary waits for another trigger such
         * as onForeground.
         */
        private void showDataToView(StuffTableStruct baseStruct) {
            if (baseStruct == null) {
                return;
            }
            String[] data = baseStruct.getData(CAN_USE_MONEY_ID);
            if (null != data && data.length > 0) {
                mCanUseMoney = data[0];
                // The redraw is posted because the response may arrive off the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateTopView(true);
                    }
                });
            }
        }

        /**
         * The buffered variant goes out with the list request during a full reload; requestDirect
         * is used by the funds-only path. Both register this receiver again through getInstanceId.
         */
        @Override
        public void request() {
            MiddlewareProxy.addRequestToBuffer(3058, PAGE_ID, getInstanceId(this), "reqctrl=2012");
        }

        public void requestDirect() {
            MiddlewareProxy.request(3058, PAGE_ID, getInstanceId(this), "reqctrl=2012");
        }

    }

    public class WeituoAccountZjqkNetwork implements DataReceiver {
        /**
         * ZJQK_PAGE_ID is the page queried, and DATA_ID_ZJQK is the control whose content becomes
         * mZqqkje.
         */
        public static final int ZJQK_PAGE_ID = 20438;
        public int DATA_ID_ZJQK = 2113;

        /**
         * Stores the arrears amount and refreshes the account summary on the UI thread.
         */
        @Override
        public void receive(StuffBaseStruct arg0) {
            // This receiver sets no success flag. If funds arrive first, the summary is drawn with
            // the current mZqqkje and redrawn when this response posts.
            if (arg0 instanceof StuffCtrlStruct) {
                StuffCtrlStruct struct = (StuffCtrlStruct) arg0;
                mZqqkje = struct.getCtrlContent(DATA_ID_ZJQK);
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateTopView(true);
                    }
                });
            }
        }

        @Override
        public void request() {
            MiddlewareProxy.addRequestToBuffer(3058, ZJQK_PAGE_ID, getInstanceId(this), getRequestStr());
        }

        public void requestDirect() {
            MiddlewareProxy.request(3058, ZJQK_PAGE_ID, getInstanceId(this), getRequestStr());

        }

        /**
         * Sends a single parameter, key 2017 with value "yjsg", serialised by
         * RequestParams.parseString.
         */
        private String getRequestStr() {
            RequestParams divRequestParam = RequestParamFactory.create();
            divRequestParam.put(2017, "yjsg");
            String res = divRequestParam.parseString();
            return res;
        }

    }

    /**
     * One row per ApplyInfo, read live from mApplyInfos.
     */
    public class StockApplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mApplyInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mApplyInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row views are recycled through a holder. Click listeners are attached only at inflation
         * and look up the record by the position stored in each view's tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ApplyItemViewHolder holder = null;
            if (null == convertView) {
                // Inflated without a parent, so the root's layout params from the XML are not
                // applied.
                convertView = (LayoutInflater.from(getContext())).inflate(R.layout.apply_item, null);
                convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mgkh_query_result_bg));
                holder = new ApplyItemViewHolder();
                holder.divider = convertView.findViewById(R.id.listview_divider);
                holder.divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
                holder.dividerTwo = convertView.findViewById(R.id.listview_dividertwo);
                holder.dividerTwo.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
                holder.rightArrow = (ImageView) convertView.findViewById(R.id.rightarrow);
                holder.rightArrow.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.blue_arrow));
                holder.stockNameView = (TextView) convertView.findViewById(R.id.tvstock_name);
                holder.stockNameView.setTextColor(ThemeManager.getColor(getContext(), R.color.query_text_black));
                holder.stockCodeView = (TextView) convertView.findViewById(R.id.tvstock_code);
                holder.stockCodeView.setTextColor(ThemeManager.getColor(getContext(), R.color.query_text_black));
                holder.applyPriceTipsView = (TextView) convertView.findViewById(R.id.applypricetips);
                holder.applyPriceTipsView.setTextColor(ThemeManager.getColor(getContext(), R.color.query_text_black));
                holder.applyPriceView = (TextView) convertView.findViewById(R.id.applyprice);
                holder.applyPriceView.setTextColor(ThemeManager.getColor(getContext(), R.color.query_text_black));
                holder.shengouInfoView = (TextView) convertView.findViewById(R.id.tvshengou_info);
                holder.shengouInfoView.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_textcolor));
                holder.shengouDateView = (TextView) convertView.findViewById(R.id.tvshengou_date);
                holder.shengouDateView.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_textcolor));
                holder.applyHelpSurround = (RelativeLayout) convertView.findViewById(R.id.applyhelp_surrond);
                holder.applyHelpSurround.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag set on every bind makes a recycled row open the dialog for its
                        // current record, not the one it was first inflated for.
                        showHelpDialog(DESP_CBAS_ID, mApplyInfos.get((Integer) v.getTag()));
                    }
                });
                holder.peihaoView = (TextView) convertView.findViewById(R.id.tvpeihao);
                holder.peihaoDateView = (TextView) convertView.findViewById(R.id.tvpeihao_date);
                holder.stockSignView = (TextView) convertView.findViewById(R.id.tvstock_sign);
                holder.attachHelpSurround = (RelativeLayout) convertView.findViewById(R.id.attachhelp_surrond);
                holder.attachHelpSurround.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHelpDialog(DESS_CBAS_ID, mApplyInfos.get((Integer) v.getTag()));
                    }
                });

                holder.attachHelpImage = (ImageView) convertView.findViewById(R.id.attachhelpimageview);
                holder.attachHelpImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.question_xmlbg));
                holder.stockSignValueView = (TextView) convertView.findViewById(R.id.tvstock_sign_value);
                holder.helpImage = (ImageView) convertView.findViewById(R.id.helpimageview);
                holder.helpImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.question_xmlbg));
                holder.priceContent = (RelativeLayout) convertView.findViewById(R.id.pricecontent);
                holder.priceContent.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.price_text_bg));
                holder.priceContent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null record falls back to an empty code, which is formatted into the
                        // detail URL and passed to tracking.
                        ApplyInfo applyInfo = mApplyInfos.get((Integer) v.getTag());
                        String stockCode = "";
                        if (applyInfo != null) {
                            stockCode = applyInfo.stockCode;
                        }
                        String url = String.format(getResources().getString(R.string.wt_stock_apply_detail_url), stockCode);
                        String title = getResources().getString(R.string.weituo_firstpage_xgsg_text);
                        EQAction openWindowAction = new EQGotoFrameAction(1, 2804);
                        openWindowAction.setParam(new RuntimeParam(19,
                                CommonBrowserLayout.createCommonBrowserEnity(title, url, "no")));
                        MiddlewareProxy.executorAction(openWindowAction);
                        saveCBASObj(STOCK_CBAS_DETAIL_ID, stockCode);
                    }
                });
                holder.listHeader = convertView.findViewById(R.id.listviewheader);
                holder.listHeader.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.query_recordbg));
                holder.dividerBottom = convertView.findViewById(R.id.dividerbottom);
                holder.dividerBottom.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
                convertView.setTag(holder);
            } else {
                holder = (ApplyItemViewHolder) convertView.getTag();
            }
            // These tags must be refreshed on each bind, because the listeners above were bound
            // only once per inflated view.
            holder.applyHelpSurround.setTag(position);
            holder.attachHelpSurround.setTag(position);
            holder.priceContent.setTag(position);
            ApplyInfo applyInfo = mApplyInfos.get(position);
            if (null != applyInfo) {
                holder.stockNameView.setText(applyInfo.stockName);
                holder.stockCodeView.setText(applyInfo.stockCode);
                holder.applyPriceView.setText(applyInfo.stockPrice);

                // The help icon is hidden only for SG_TYPE_SIGNED; any other value, including the
                // -1 default, shows it.
                if (ApplyInfo.SG_TYPE_SIGNED == applyInfo.sgType) {
                    holder.helpImage.setVisibility(View.GONE);
                } else {
                    holder.helpImage.setVisibility(View.VISIBLE);
                }
                holder.shengouDateView.setText(String.format(SG_DATE_FORMAT, applyInfo.sgDate));
                holder.shengouInfoView.setText(applyInfo.sgMsg);

                // ALLOTTED shows the date in blue without help. OTHER shows the help icon in
                // black. Any other value, such as NONE or -1, shows neither. INVISIBLE keeps the
                // date's space in the layout.
                if (ApplyInfo.PH_TYPE_ALLOTTED == applyInfo.phType) {
                    holder.peihaoView.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_textcolor));
                    holder.peihaoDateView.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_textcolor));
                    holder.attachHelpImage.setVisibility(View.GONE);
                    holder.peihaoDateView.setText(String.format(PH_DATE_FORMAT, applyInfo.phDate));
                    holder.peihaoDateView.setVisibility(View.VISIBLE);
                } else if (ApplyInfo.PH_TYPE_OTHER == applyInfo.phType) {
                    holder.attachHelpImage.setVisibility(View.VISIBLE);
                    holder.peihaoDateView.setTextColor(ThemeManager.getColor(getContext(), R.color.query_text_black));
                    holder.peihaoView.setTextColor(ThemeManager.getColor(getContext(), R.color.query_text_black));
                    holder.peihaoDateView.setVisibility(View.INVISIBLE);
                    holder.peihaoDateView.setText("");
                } else {
                    holder.peihaoDateView.setTextColor(ThemeManager.getColor(getContext(), R.color.query_text_black));
                    holder.peihaoView.setTextColor(ThemeManager.getColor(getContext(), R.color.query_text_black));
                    holder.attachHelpImage.setVisibility(View.GONE);
                    holder.peihaoDateView.setVisibility(View.INVISIBLE);
                    holder.peihaoDateView.setText("");
                }

                holder.peihaoView.setText(applyInfo.phMsg);
                // SIGNED is drawn red and OTHER blue, both with the date. Any other value hides
                // the date label and leaves the message text black.
                if (ApplyInfo.ZQ_TYPE_SIGNED == applyInfo.zqType) {
                    holder.stockSignView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                    holder.stockSignValueView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                    holder.stockSignView.setText(String.format(ZQ_DATE_FORMAT, applyInfo.zqDate));
                    holder.stockSignView.setVisibility(View.VISIBLE);
                } else if (ApplyInfo.ZQ_TYPE_OTHER == applyInfo.zqType) {
                    holder.stockSignView.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_textcolor));
                    holder.stockSignValueView.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_textcolor));
                    holder.stockSignView.setText(String.format(ZQ_DATE_FORMAT, applyInfo.zqDate));
                    holder.stockSignView.setVisibility(View.VISIBLE);
                } else {
                    holder.stockSignView.setTextColor(ThemeManager.getColor(getContext(), R.color.query_text_black));
                    holder.stockSignValueView.setTextColor(ThemeManager.getColor(getContext(), R.color.query_text_black));
                    holder.stockSignView.setVisibility(View.INVISIBLE);
                    holder.stockSignView.setText("");
                }
                holder.stockSignValueView.setText(applyInfo.zqMsg);
            }
            return convertView;
        }

        /**
         * Caches one row's child views so rebinding skips findViewById.
         */
        public class ApplyItemViewHolder {
            public View divider, dividerTwo, listHeader, dividerBottom;
            public RelativeLayout applyHelpSurround;
            public RelativeLayout attachHelpSurround;
            public ImageView rightArrow, attachHelpImage, helpImage;
            public TextView stockNameView, stockCodeView, applyPriceTipsView, applyPriceView, shengouInfoView, shengouDateView, peihaoView,
                    peihaoDateView, stockSignView, stockSignValueView;
            public RelativeLayout priceContent;
        }

    }

    /**
     * Padding is scaled from the apply_margin_15 dimension and truncated to int. For example, a
     * 30px dimension gives left 39, right 36, and top and bottom 45.
     */
    public void showHelpDialog(int cbasType, ApplyInfo applyInfo) {
        TextView tipsText = new TextView(getContext());
        tipsText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_stock_tip_dialog_bg));
        int mleft = (int) getResources().getDimension(R.dimen.apply_margin_15);
        int mRight = (int) (mleft * 1.2);
        int mTop = (int) (mleft * 1.5);
        int mBottom = (int) (mleft * 1.5);

        tipsText.setPadding((int) (mleft * 1.3), mTop, mRight, mBottom);
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.weituo_font_size_medium));
        tipsText.setTextColor(ThemeManager.getColor(getContext(), R.color.question_dialog_titlebg));
        float mSpacingadd = (float) 1.5;
        float mSpacingmult = (float) 1.30;
        // Adds 1.5 px to each line and multiplies the line height by 1.3.
        tipsText.setLineSpacing(mSpacingadd, mSpacingmult);
        String needPayMsg = getResources().getString(R.string.attach_state_notsure_tips);
        if (cbasType == DESP_CBAS_ID) {
            needPayMsg = getResources().getString(R.string.apply_state_notsure_tips);
        }
        // The span starts just after the first full-width colon; with no colon, indexOf returns
        // -1, so the span covers the whole string from 0. For SPAN_EXCLUSIVE_INCLUSIVE, text
        // inserted at the end would extend the span.
        SpannableStringBuilder style = getSpannbleString(needPayMsg, needPayMsg.indexOf("：") + 1, needPayMsg.length(), R.color.query_text_black);
        // For DESP, the last 51 characters are recoloured over the first span. This relies on the
        // apply message being at least 51 characters long, since setSpan rejects a negative start.
        if (cbasType == DESP_CBAS_ID) {
            style.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.question_dialog_titlebg)),
                    needPayMsg.length() - 51, needPayMsg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        tipsText.setText(style);
        HexinDialog dialog = DialogFactory.createStyledViewDialog(getContext(), tipsText);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Tracking receives the record's stock code, or "" when no record is given.
        saveCBASObj(cbasType, applyInfo != null ? applyInfo.stockCode : "");
    }

    private SpannableStringBuilder getSpannbleString(String originalStr, int start, int end, int extraColor) {
        int color = ThemeManager.getColor(getContext(), extraColor);
        SpannableStringBuilder style = new SpannableStringBuilder(originalStr);
        style.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    /**
     * Maps a cbasType to "jiaoyi_ipo_chaxun.<suffix>". HELP gives "jiaoyi_ipo_chaxun.help", and
     * DESS with code 123456 gives "jiaoyi_ipo_chaxun.dess.123456". A null param is formatted as
     * "null", and an unknown type leaves the id null so nothing is logged.
     */
    private void saveCBASObj(int cbasType, String param) {
        String cbasId = null;
        if (cbasType == HELP_CBAS_ID) {
            cbasId = String.format("jiaoyi_ipo_chaxun.%s", "help");
        } else if (cbasType == YZZZ_CBAS_ID) {
            cbasId = String.format("jiaoyi_ipo_chaxun.%s", "buqi");
        } else if (cbasType == DESS_CBAS_ID) {
            String extInfo = String.format("dess.%s", param);
            cbasId = String.format("jiaoyi_ipo_chaxun.%s", extInfo);
        } else if (cbasType == STOCK_CBAS_DETAIL_ID) {
            String extInfo = String.format("details.%s", param);
            cbasId = String.format("jiaoyi_ipo_chaxun.%s", extInfo);
        } else if (cbasType == DESP_CBAS_ID) {
            String extInfo = String.format("desp.%s", param);
            cbasId = String.format("jiaoyi_ipo_chaxun.%s", extInfo);
        }
        if (!TextUtils.isEmpty(cbasId)) {
            CbasTracker.logStockEventWithSwitch(1, cbasId, (EQBasicStockInfo) null, false);
        }
    }

    /**
     * Always one row sized to fill the space below the title bars, showing the no-records text.
     */
    public class NoDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 1;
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
        public View getView(int position, View arg1, ViewGroup arg2) {
            // Screen height minus the status bar and two title-bar dimensions. For example, 1920 -
            // 60 - 120 - 120 gives a 1620 px row.
            int view_h = (int) (ScreenUtils.getScreenHeight() - StatusBarUtils.getStatusBarHeight()
                    - getResources().getDimension(R.dimen.weituo_title_bar_height) - getResources().getDimension(com.weldera.R.dimen.titlebar_height));
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, view_h);
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setLayoutParams(params);
            text.setTextColor(mTextDartColor);
            // This size is overridden by the pixel size set two lines below.
            text.setTextSize(getResources().getDimension(R.dimen.weituo_font_size_smallest));
            text.setText(R.string.noapply_thesedays);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                    .getDimensionPixelSize(R.dimen.dragablelist_stockname_textsize));

            return text;
        }
    }

    /**
     * Holds one parsed record. The sg, ph and zq types choose the icon, colour and visibility in
     * getView; a missing type parses to -1, which getView treats like NONE for ph and zq and, for
     * sg, as not signed.
     */
    public class ApplyInfo {
        public static final int SG_TYPE_UNKNOWN = -1;
        public static final int SG_TYPE_NONE = 0;
        public static final int SG_TYPE_SIGNED = 1;

        public static final int PH_TYPE_NONE = 0;
        public static final int PH_TYPE_ALLOTTED = 1;
        public static final int PH_TYPE_OTHER = 2;

        public static final int ZQ_TYPE_NONE = 0;
        public static final int ZQ_TYPE_SIGNED = 1;
        public static final int ZQ_TYPE_OTHER = 2;

        public String stockCode;
        public String stockName;
        public String stockPrice;

        public int sgType;
        public String sgDate;
        public String sgMsg;

        public int phType;
        public String phDate;
        public String phMsg;

        public int zqType;
        public String zqDate;
        public String zqMsg;
        /**
         * 中签金额
         */
        public String zqMoney;

        /**
         * Used to filter parsed records. optString yields "" for a missing key, so records lacking
         * a code or price fail this check.
         */
        public boolean hasStockCodeAndPrice() {
            return !TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockPrice);
        }
    }

}
