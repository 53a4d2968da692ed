/*
 * Shows the logged-in trading account's capital summary (total asset, profit/loss, total worth,
 * withdrawable, usable and frozen amounts) as swipeable ViewPager pages, one per currency account,
 * or a single RMB page when configured. onFinishInflate runs init, which builds the page views,
 * pads mResultStructList with one null slot per page and registers the instance id that every
 * MiddlewareProxy request carries. request and onPageSelected ask for the current page's data.
 * receive caches each table reply per page and posts setTextViewData to fill the views, while text
 * replies become dialogs or the bank-transfer agreement check. With real-time refresh on,
 * notifySzChange passes market-value changes through WeituoCapitalYKManager to rewrite the current
 * page's totals. onForeground forwards a pending buy or sell request to the trade page.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.supprtthirdqs.QsDataInfoManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.WeituoCapitalYKManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import unnamed.RuntimeDataManager;
import unnamed.FrameIdProvider;
import unnamed.QsInfoManager;
import unnamed.MoniAccount;
import unnamed.DataReceiver;
import unnamed.MoniHolding;
import unnamed.RuntimeParam;
import unnamed.MarketValueSummary;
import unnamed.InstanceRegistry;
import unnamed.WeituoAccount2;
import unnamed.AppContext;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;

public class WeiTuoChichangPersonalCapital extends RelativeLayout implements Component, DataReceiver, ViewPager.OnPageChangeListener, WeiTuoChicangStockList.SzChangeListener {
    public static final int PAGE_ID = 1807;
    public static final String TAG = "WeiTuoChichangPersonalCapital";
    /**
     * These flags name positions in IDS, matching the branches of setTextViewData: 0 total asset,
     * 1 profit/loss, 2 usable, 3 total worth, 4 withdrawable, 5 frozen amount.
     */
    public static final int capitaFlag = 3;
    public static final int capitalDjjeFlag = 5;
    public static final int capitalGetFlag = 4;
    public static final int capitalTotalFlag = 0;
    public static final int capitalUseFlag = 2;
    public static final int capitalYKFlag = 1;
    /**
     * Shown by checkTextViewData whenever a value is empty or not numeric.
     */
    public static final String defaultValue = "--";
    /**
     * Told after every requestCurrentPageData call. The flag is false only for the initial
     * request().
     */
    public CapitalChangeListener captialChangeListener;
    /**
     * Holds the pre-built views from mPageItemList through ChicangViewAdapter. Its page index
     * drives mCurrentItemIndex through onPageSelected.
     */
    public ViewPager mContainer;
    /**
     * Index of the visible page. It selects the frame id and request context, the cache slot a
     * reply fills, and the page notifySzChange updates.
     */
    public int mCurrentItemIndex;
    /**
     * Kept in step with mDefaultReqContext by onPageSelected. Both start at index 0 in every
     * constructor.
     */
    public int mDefaultFrameId;
    public String mDefaultReqContext;
    /**
     * Registry id from init, sent with each request. If registration throws QueueFullException it
     * stays 0.
     */
    public int mInstanceid;
    public LinearLayout mTipsLayout;
    public ChicangViewAdapter mViewAdapter;
    /**
     * Set from the "chicang_page_realtime_refresh" function value. When true, every reply is also
     * handed to manager and every page swipe re-requests.
     */
    public boolean realTimeRefresh;
    public WeituoCapitalYKManager manager;
    /**
     * Frame the bank-transfer click jumps to: the resource value at first, switched to 2901 the
     * first time a click sees "yzzh_jump2_dyh" equal to 10000.
     */
    public int yzzzFrimaId;
    public View.OnClickListener yzzzJumpAction;
    /**
     * The two lists have the same length after init: entry i of mResultStructList caches the last
     * table shown on page view i, or null if none has arrived yet.
     */
    public ArrayList<View> mPageItemList = new ArrayList<>();
    public ArrayList<StuffTableStruct> mResultStructList = new ArrayList<>();
    /**
     * Column ids read from each reply table, in the order given by the flag constants above.
     */
    public static final int[] IDS = {36628, 36629, 36625, 36626, 36623, 36624};
    /**
     * Indexed by page position, so page 2 sends frame 2605's sibling FRAME_IDS[2] with
     * "reqctrl=2014". A single-page RMB setup only ever uses index 0.
     */
    public static final int[] FRAME_IDS = {2605, 2628, 2629};
    public static final String[] REQ_CONTEXT_TEXTS = {"reqctrl=2012", "reqctrl=2013", "reqctrl=2014"};

    /**
     * Implemented by the owner to learn that a capital request has just been sent.
     */
    public interface CapitalChangeListener {
        void notifyCaptialChange(boolean refreshList);
    }

    /**
     * Code-only constructor. All three constructors set the same defaults and the same
     * bank-transfer click handler. init runs only from onFinishInflate, not here.
     */
    public WeiTuoChichangPersonalCapital(Context context) {
        super(context);
        this.mCurrentItemIndex = 0;
        this.mDefaultFrameId = FRAME_IDS[0];
        this.mDefaultReqContext = REQ_CONTEXT_TEXTS[0];
        this.yzzzFrimaId = getResources().getInteger(R.integer.yzzz_frameid);
        this.yzzzJumpAction = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both function values are re-read on every click, so configuration changes take
                // effect without rebuilding the view.
                int jumpFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("yzzh_jump2_dyh", 0);
                int signFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("is_yzzz_sign_agreement", 0);
                if (jumpFlag == 10000) {
                    WeiTuoChichangPersonalCapital.this.yzzzFrimaId = 2901;
                }
                // With agreement checking on, the click only sends a request and does not
                // navigate. receive routes a text reply whose id is 4100 to verifyYzzzAgreement,
                // which decides the jump.
                if (signFlag == 10000) {
                    MiddlewareProxy.request(2621, 22421, WeiTuoChichangPersonalCapital.this.mInstanceid, "");
                    return;
                }
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, WeiTuoChichangPersonalCapital.this.yzzzFrimaId));
            }
        };
    }

    /**
     * Only for a simulated (isMoni) account: stores the displayed total asset string into the
     * cached holding keyed by that account's yybId. Any missing account, manager, map or holding
     * makes this a no-op.
     */
    private void addMoniAccountZZCInfoToCache(String totalAsset) {
        WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (lastLoginAccount == null || lastLoginAccount.getWeituoYYBInfo() == null || !lastLoginAccount.getWeituoYYBInfo().isMoni) {
            return;
        }
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager == null) {
            return;
        }
        MoniAccount moniAccount = runtimeDataManager.getMoniAccount();
        HashMap<String, MoniHolding> moniHoldingsMap = runtimeDataManager.getMoniHoldingsMap();
        if (moniAccount == null || moniHoldingsMap == null) {
            return;
        }
        MoniHolding moniHolding = moniHoldingsMap.get(moniAccount.yybId);
        if (moniHolding != null) {
            moniHolding.zzcValue = totalAsset;
        }
    }

    /**
     * Decides how a page's bank-transfer button behaves. A simulated account hides it. Broker ids
     * "166", "301" and "552" hide it. Broker "23" leaves the button visible but attaches
     * yzzzJumpAction to the withdrawable row instead. Every other broker attaches it to the
     * button.
     */
    private void bindBtnOnClickEvent(LinearLayout linearLayout) {
        Button button = (Button) linearLayout.findViewById(R.id.bank_transfer);
        String qsId = QsInfoManager.getInstance().qsId;
        WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (lastLoginAccount != null && lastLoginAccount.getWeituoYYBInfo() != null && lastLoginAccount.getWeituoYYBInfo().isMoni) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        if ("166".equals(qsId) || "301".equals(qsId) || "552".equals(qsId)) {
            button.setVisibility(View.GONE);
        } else if ("23".equals(qsId)) {
            View findViewById = linearLayout.findViewById(R.id.rl_canget);
            if (findViewById != null) {
                findViewById.setOnClickListener(this.yzzzJumpAction);
            }
        } else {
            button.setOnClickListener(this.yzzzJumpAction);
        }
    }

    /**
     * Writes value only when it is non-empty and numeric per StringUtils4.isNumber. Otherwise it
     * shows "--", so "abc" and "" both display "--".
     */
    private void checkTextViewData(TextView textView, String value) {
        if (TextUtils.isEmpty(value) || !StringUtils4.isNumber(value)) {
            textView.setText(defaultValue);
        } else {
            textView.setText(value);
        }
    }

    /**
     * Used for the single RMB page: the button is relabelled "出入金" and opens frame 3069, except
     * for broker "166", where it is hidden.
     */
    private void goldBtnOnClickEvent(LinearLayout linearLayout) {
        Button button = (Button) linearLayout.findViewById(R.id.bank_transfer);
        button.setText("出入金");
        if ("166".equals(QsInfoManager.getInstance().qsId)) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3069));
                }
            });
        }
    }

    /**
     * Must run after the XML children exist, because it looks up the ViewPager and tips layout by
     * id.
     */
    private void init() {
        this.mContainer = (ViewPager) findViewById(com.evtanix.zzyq.R.id.container);
        this.mTipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
        int onlyRmbFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("pt_capital_only_renminbi", 0);
        // All three layouts are inflated even in RMB-only mode. The last two are then simply not
        // added.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_chicang_personal_capital_item_rmb, (ViewGroup) null);
        LinearLayout linearLayout2 = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_chicang_personal_capital_item, (ViewGroup) null);
        LinearLayout linearLayout3 = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_chicang_personal_capital_item, (ViewGroup) null);
        if (onlyRmbFlag == 10000) {
            this.mTipsLayout.setVisibility(View.GONE);
            this.mPageItemList.add(linearLayout);
            // Pads the reply cache to one null slot per page, because showDataToView uses set(i),
            // which needs the slot to exist already.
            for (int i = 0; i < this.mPageItemList.size(); i++) {
                this.mResultStructList.add(null);
            }
            goldBtnOnClickEvent(linearLayout);
        } else {
            this.mPageItemList.add(linearLayout);
            this.mPageItemList.add(linearLayout2);
            this.mPageItemList.add(linearLayout3);
            for (int i2 = 0; i2 < this.mPageItemList.size(); i2++) {
                this.mResultStructList.add(null);
            }
            bindBtnOnClickEvent(linearLayout);
            bindBtnOnClickEvent(linearLayout2);
            bindBtnOnClickEvent(linearLayout3);
        }
        // The adapter reads mPageItemList directly, so the page list must be complete before
        // setAdapter.
        this.mViewAdapter = new ChicangViewAdapter();
        this.mContainer.setAdapter(this.mViewAdapter);
        this.mContainer.setOnPageChangeListener(this);
        this.mContainer.setCurrentItem(this.mCurrentItemIndex);
        // The registered id identifies this view to MiddlewareProxy.request, so replies reach
        // receive. onRemove undoes it.
        try {
            this.mInstanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        int refreshFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("chicang_page_realtime_refresh", 0);
        if (refreshFlag == 10000) {
            this.realTimeRefresh = true;
        } else {
            this.realTimeRefresh = false;
        }
        this.manager = new WeituoCapitalYKManager();
        this.manager.pageViewConnection = null;
    }

    /**
     * Maps mode to a trade sub-page: 0 to 2682, 1 to 2604, 8 to no action, any other value to
     * 2683. An empty or null name or code returns before anything is built.
     */
    private void jumpToBuyOrSalePage(int mode, String stockName, String stockCode) {
        if (stockName == null || "".equals(stockName) || stockCode == null || "".equals(stockCode)) {
            return;
        }
        EQAction action = mode == 0 ? new EQGotoPageNaviAction(0, FrameIdProvider.getTradePageId(), 2682) : mode == 1 ? new EQGotoPageNaviAction(0, FrameIdProvider.getTradePageId(), 2604) : mode == 8 ? null : new EQGotoPageNaviAction(0, FrameIdProvider.getTradePageId(), 2683);
        EQTechStockInfo stockInfo = new EQTechStockInfo(stockName, stockCode);
        if (action != null) {
            action.setParam(new EQGotoParam(21, stockInfo));
            MiddlewareProxy.executorAction(action);
            // The remote-call data is cleared only after an action was dispatched, so mode 8
            // leaves it in place.
            if (QsDataInfoManager.getInstance() != null) {
                QsDataInfoManager.getInstance().clearData();
            }
        }
    }

    /**
     * Updates the total asset, total worth and profit/loss fields from a refresh. A non-numeric
     * profit leaves that field's text and color as they were.
     */
    private void setDataAfterRefresh(View view, String totalAsset, String profitLoss, String totalWorth) {
        TextView textView = (TextView) view.findViewById(R.id.totalasset_value);
        TextView textView2 = (TextView) view.findViewById(R.id.totallosewin_value);
        TextView textView3 = (TextView) view.findViewById(R.id.totalworth_value);
        checkTextViewData(textView, totalAsset);
        checkTextViewData(textView3, totalWorth);
        if (TextUtils.isEmpty(profitLoss) || !StringUtils4.isNumber(profitLoss)) {
            return;
        }
        Double valueOf = Double.valueOf(Double.parseDouble(profitLoss));
        // Example: "12.5" becomes "+12.5" in red, "-3" stays "-3" in blue, and "0" keeps its text
        // in the dark text color.
        if (valueOf.doubleValue() == 0.0d) {
            textView2.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        } else if (valueOf.doubleValue() > 0.0d) {
            textView2.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
            if (!profitLoss.startsWith("+")) {
                profitLoss = "+" + profitLoss;
            }
        } else {
            textView2.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        }
        textView2.setText(profitLoss);
    }

    /**
     * strArr[i] holds the values for IDS[i], and only the first value of each row is shown. A row
     * is skipped when it is null or empty, or when iArr is null or empty.
     */
    private void setTextViewData(View view, String[][] strArr, int[][] iArr) {
        Double d;
        TextView textView = (TextView) view.findViewById(R.id.totalasset_value);
        TextView textView2 = (TextView) view.findViewById(R.id.totallosewin_value);
        TextView textView3 = (TextView) view.findViewById(R.id.totalworth_value);
        TextView textView4 = (TextView) view.findViewById(R.id.canget_value);
        TextView textView5 = (TextView) view.findViewById(R.id.canuse_value);
        TextView textView6 = (TextView) view.findViewById(R.id.djje_value);
        int length = strArr.length;
        for (int i = 0; i < length; i++) {
            if (strArr[i] != null && strArr[i].length > 0 && iArr != null && iArr.length > 0) {
                if (i == 0) {
                    textView.setText(strArr[i][0]);
                    // The total asset is also copied into the simulated-account cache each time
                    // the page is filled.
                    addMoniAccountZZCInfoToCache(strArr[i][0]);
                } else if (i == 1) {
                    String profitLoss = strArr[i][0];
                    // An empty or null profit value leaves the field untouched. An unparsable one
                    // shows the default string in the dark color and moves on to the next row.
                    if (profitLoss != null && !"".equals(profitLoss)) {
                        try {
                            d = Double.valueOf(Double.parseDouble(profitLoss));
                        } catch (Exception e) {
                            d = Double.valueOf(0.0d);
                            textView2.setText(getResources().getString(com.evtanix.biometric.R.string.default_value));
                            textView2.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                            continue;
                        }
                        // Positive values get a "+" prefix and red, negative ones blue, and zero
                        // the black color, so "8.1" displays as "+8.1".
                        if (d.doubleValue() > 0.0d) {
                            textView2.setText("+" + strArr[i][0]);
                            textView2.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        } else if (d.doubleValue() < 0.0d) {
                            textView2.setText(strArr[i][0]);
                            textView2.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                        } else {
                            textView2.setText(strArr[i][0]);
                            textView2.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
                        }
                    }
                } else if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            if (i != 5) {
                                continue;
                            }
                        } else {
                            textView4.setText(strArr[i][0]);
                            continue;
                        }
                        // The frozen-amount view is null-checked, so a page layout without it is
                        // tolerated.
                        if (textView6 != null) {
                            textView6.setText(strArr[i][0]);
                        }
                    } else {
                        textView3.setText(strArr[i][0]);
                    }
                } else {
                    textView5.setText(strArr[i][0]);
                }
            }
        }
    }

    /**
     * Reads total asset, profit/loss and total worth (IDS[0], IDS[1], IDS[3]) from the table
     * returned by the manager and writes them to the visible page only.
     */
    private void setTextViewDataAfterRefresh(Hashtable<Integer, String> hashtable) {
        if (hashtable == null) {
            return;
        }
        setDataAfterRefresh(this.mPageItemList.get(this.mCurrentItemIndex), hashtable.get(Integer.valueOf(IDS[0])), hashtable.get(Integer.valueOf(IDS[1])), hashtable.get(Integer.valueOf(IDS[3])));
    }

    /**
     * Highlights the indicator dot whose child index equals the current page. All other dots get
     * the normal drawable.
     */
    private void setTipsTheme() {
        int childCount = this.mTipsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.mTipsLayout.getChildAt(i);
            if (this.mCurrentItemIndex == i) {
                childAt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_chicang_round_point_selected));
            } else {
                childAt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_chicang_round_point_normal));
            }
        }
    }

    /**
     * Ignores a null table or an index outside the page list, then caches the table in slot i
     * before touching views. onPageSelected and initTheme rely on that cache.
     */
    private void showDataToView(StuffTableStruct stuffTableStruct, int i) {
        if (stuffTableStruct == null || i < 0 || i >= this.mPageItemList.size()) {
            return;
        }
        this.mResultStructList.set(i, stuffTableStruct);
        final View view = this.mPageItemList.get(i);
        if (view == null) {
            return;
        }
        final int length = IDS.length;
        final String[][] strArr = new String[length][];
        final int[][] iArr = new int[length][];
        // Values are extracted on the calling thread. Only the view writes are posted to the UI
        // thread.
        for (int i2 = 0; i2 < length; i2++) {
            strArr[i2] = stuffTableStruct.getData(IDS[i2]);
            iArr[i2] = stuffTableStruct.getDataColor(IDS[i2]);
        }
        post(new Runnable() {
            @Override
            public void run() {
                WeiTuoChichangPersonalCapital.this.setTextViewData(view, strArr, iArr);
            }
        });
    }

    /**
     * Caption and content are read before posting, so the dialog shows the values as they were
     * when the reply arrived.
     */
    private void showOKDialog(StuffTextStruct stuffTextStruct) {
        final String content = stuffTextStruct.getContent();
        final String caption = stuffTextStruct.getCaption();
        // post queues the dialog on this view's UI thread, whatever thread delivered the reply.
        post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(WeiTuoChichangPersonalCapital.this.getContext());
                builder.setTitle(caption);
                builder.setMessage(content);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Recolors every page for the current theme, and sets page 0, 1 and 2 to the RMB, USD and HK
     * dollar labels and icons.
     */
    public void initTheme() {
        int color = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int color2 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int color3 = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        for (int i = 0; i < this.mPageItemList.size(); i++) {
            View view = this.mPageItemList.get(i);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.main_layout);
            linearLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_chicang_personal_capital_bg));
            ImageView imageView = (ImageView) view.findViewById(R.id.flag_image);
            TextView textView = (TextView) view.findViewById(R.id.currency_text);
            textView.setTextColor(color2);
            ((TextView) view.findViewById(R.id.totalasset_value)).setTextColor(color2);
            ((TextView) view.findViewById(R.id.totalasset)).setTextColor(color);
            TextView textView2 = (TextView) view.findViewById(R.id.totallosewin_value);
            // The profit/loss color is recomputed from the cached reply for this page. With no
            // cached table, or an empty value list, the dark color is used.
            StuffTableStruct stuffTableStruct = this.mResultStructList.get(i);
            if (stuffTableStruct != null) {
                String[] data = stuffTableStruct.getData(IDS[1]);
                if (data != null && data.length != 0) {
                    String profitLoss = data[0];
                    if (profitLoss != null && !"".equals(profitLoss)) {
                        // A non-numeric value gives null and the dark color. Otherwise the sign
                        // picks red, blue or black, as in setTextViewData.
                        Double valueOf = StringUtils4.isNumber(profitLoss) ? Double.valueOf(Double.parseDouble(profitLoss)) : null;
                        if (valueOf == null) {
                            textView2.setTextColor(color2);
                        } else if (valueOf.doubleValue() > 0.0d) {
                            textView2.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        } else if (valueOf.doubleValue() < 0.0d) {
                            textView2.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                        } else {
                            textView2.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
                        }
                    }
                } else {
                    textView2.setTextColor(color2);
                }
            } else {
                textView2.setTextColor(color2);
            }
            ((TextView) view.findViewById(R.id.totallosewin)).setTextColor(color);
            ((TextView) view.findViewById(R.id.totalworth_value)).setTextColor(color2);
            ((TextView) view.findViewById(R.id.totalworth)).setTextColor(color);
            ((TextView) view.findViewById(R.id.canget_value)).setTextColor(color2);
            ((TextView) view.findViewById(R.id.canget)).setTextColor(color);
            ((TextView) view.findViewById(R.id.canuse_value)).setTextColor(color2);
            ((TextView) view.findViewById(R.id.canuse)).setTextColor(color);
            TextView textView3 = (TextView) view.findViewById(R.id.djje_value);
            if (textView3 != null) {
                textView3.setTextColor(color2);
            }
            TextView textView4 = (TextView) view.findViewById(R.id.djje);
            if (textView4 != null) {
                textView4.setTextColor(color);
            }
            view.findViewById(R.id.vline1).setBackgroundColor(color3);
            view.findViewById(R.id.vline2).setBackgroundColor(color3);
            View findViewById = view.findViewById(R.id.vline3);
            if (findViewById != null) {
                findViewById.setBackgroundColor(color3);
            }
            View findViewById2 = view.findViewById(R.id.vline4);
            if (findViewById2 != null) {
                findViewById2.setBackgroundColor(color3);
            }
            view.findViewById(R.id.hline).setBackgroundColor(color3);
            Button button = (Button) view.findViewById(R.id.bank_transfer);
            button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyb_map_btn_background));
            if (i == 0) {
                textView.setText("人民币账户");
                imageView.setImageResource(R.drawable.jiaoyi_account_icon_rmb);
                // Broker "23" gets its own button background and text color on the RMB page, after
                // the shared background set above.
                if ("23".equals(QsInfoManager.getInstance().qsId)) {
                    button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.page_chicang_button_yyzz_bg));
                    button.setTextColor(ThemeManager.getColor(getContext(), R.color.yyb_map_text_color_normal));
                }
            } else if (i == 1) {
                textView.setText("美元账户");
                imageView.setImageResource(R.drawable.jiaoyi_account_icon_usa);
            } else if (i == 2) {
                textView.setText("港币账户");
                imageView.setImageResource(R.drawable.jiaoyi_account_icon_hk);
            }
        }
        setTipsTheme();
    }

    @Override
    public void notifySzChange(MarketValueSummary szChangeData) {
        final double d;
        int i = this.mCurrentItemIndex;
        if (i == 1) {
            d = szChangeData.getValue1();
        } else {
            d = i == 2 ? szChangeData.getValue2() : szChangeData.getValue3();
        }
        // A zero change is dropped without touching the manager or the views.
        if (d == 0.0d) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // The manager applies the change and returns the refreshed figures, which are then
                // written to the visible page.
                WeiTuoChichangPersonalCapital.this.setTextViewDataAfterRefresh(WeiTuoChichangPersonalCapital.this.manager.updateCaptialSzData(d));
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        // init runs before super.onFinishInflate, once the XML children are attached.
        init();
        super.onFinishInflate();
    }

    @Override
    public void onForeground() {
        RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
        // A launch from another app takes precedence. Its "callstate" value picks the action: "0"
        // buy, "1" sell, "2" the 2683 trade page with an empty stock. An empty, missing, "-1" or
        // unknown state does nothing.
        if (HexinApplication.getHxApplication().isFromRemoteApp() && QsDataInfoManager.getInstance() != null) {
            HashMap<String, String> params = QsDataInfoManager.getInstance().getDataMap();
            if (params == null) {
                return;
            }
            String stockCode = params.get("stockcode");
            String stockName = params.get("stockname");
            String callState = params.get("callstate");
            if (callState != null && !"".equals(callState) && !"-1".equals(callState)) {
                if ("0".equals(callState)) {
                    // The buy state is stored before the jump, so the trade page sees it.
                    runtimeDataManager.setBuyState(true);
                    jumpToBuyOrSalePage(0, stockName, stockCode);
                } else if ("1".equals(callState)) {
                    runtimeDataManager.setBuyState(false);
                    jumpToBuyOrSalePage(1, stockName, stockCode);
                } else if ("2".equals(callState)) {
                    EQAction action = new EQGotoPageNaviAction(0, FrameIdProvider.getTradePageId(), 2683);
                    EQTechStockInfo stockInfo = new EQTechStockInfo("", "");
                    action.setParam(new EQGotoParam(21, stockInfo));
                    MiddlewareProxy.executorAction(action);
                    QsDataInfoManager.getInstance().clearData();
                    return;
                }
                return;
            }
            return;
        } else if (runtimeDataManager.getTransStock() == null) {
            return;
        } else {
            EQBasicStockInfo transStock = runtimeDataManager.getTransStock();
            jumpToBuyOrSalePage(runtimeDataManager.getNaviState(), transStock.mStockName, transStock.mStockCode);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    /**
     * Swiping updates the dots and the request target. Without real-time refresh, a page is
     * requested only while its cache slot is still null, so revisiting page 1 after its reply
     * reuses the cached table.
     */
    @Override
    public void onPageSelected(int i) {
        this.mCurrentItemIndex = i;
        setTipsTheme();
        this.mDefaultFrameId = FRAME_IDS[this.mCurrentItemIndex];
        this.mDefaultReqContext = REQ_CONTEXT_TEXTS[this.mCurrentItemIndex];
        if (!this.realTimeRefresh) {
            if (this.mResultStructList.get(this.mCurrentItemIndex) == null) {
                requestCurrentPageData(true);
            }
        } else {
            requestCurrentPageData(true);
        }
    }

    @Override
    public void onRemove() {
        // Releases the id obtained in init, so replies stop reaching this instance.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        RuntimeDataManager runtimeDataManager;
        // A stock-info parameter clears the pending transfer stock, so the next onForeground does
        // not jump to the trade page for it.
        if (runtimeParam != null && (runtimeParam.getValue() instanceof EQBasicStockInfo) && (runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager()) != null) {
            runtimeDataManager.setTransStock(null);
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // A table reply always fills the page that is current when it arrives. With real-time
        // refresh it is also given to the manager as the base for later market-value updates.
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;
            if (this.realTimeRefresh) {
                this.manager.saveCaptilaData_new(stuffBaseStruct);
            }
            showDataToView(stuffTableStruct, this.mCurrentItemIndex);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
            // Text replies missing a caption or content are dropped.
            if (stuffTextStruct.getContent() == null || stuffTextStruct.getCaption() == null) {
                return;
            }
            // Id 4100 carries the agreement flags asked for by the bank-transfer click. Any other
            // text reply is shown in a plain OK dialog.
            if (stuffTextStruct.getId() == 4100) {
                verifyYzzzAgreement(stuffBaseStruct);
            } else {
                showOKDialog(stuffTextStruct);
            }
        }
    }

    @Override
    public void request() {
        // The first request sends false to the listener, whereas page swipes pass true.
        requestCurrentPageData(false);
    }

    /**
     * The flag is passed only to the listener: false for the initial request(), true for a request
     * triggered by a page swipe or the refresh button.
     */
    public void requestCurrentPageData(boolean refreshList) {
        // The frame id and request context come from the current page, as set by onPageSelected.
        MiddlewareProxy.request(this.mDefaultFrameId, PAGE_ID, this.mInstanceid, this.mDefaultReqContext);
        CapitalChangeListener capitalChangeListener = this.captialChangeListener;
        if (capitalChangeListener != null) {
            capitalChangeListener.notifyCaptialChange(refreshList);
        }
    }

    public void setCaptialChangeListener(CapitalChangeListener capitalChangeListener) {
        this.captialChangeListener = capitalChangeListener;
    }

    /**
     * The reply content is parsed as a decimal integer and tested bit by bit. Empty or null
     * content does nothing.
     */
    public void verifyYzzzAgreement(StuffBaseStruct stuffBaseStruct) {
        StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
        String content = stuffTextStruct.getContent();
        final String caption = stuffTextStruct.getCaption();
        if (content == null || "".equals(content)) {
            return;
        }
        // Example: content "16384" gives binary "100000000000000" of length 15, so charArray[0],
        // which is bit 14, is '1' and the 2621 frame opens.
        char[] charArray = Integer.toBinaryString(Integer.parseInt(content)).toCharArray();
        // Bit 14 of the returned flags set: the agreement is already signed
        if (charArray.length > 14 && charArray[charArray.length - 15] == '1') {
            post(new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2621));
                }
            });
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WeiTuoChichangPersonalCapital.this.getContext());
                    builder.setTitle(caption);
                    builder.setMessage("您还未签署银证转账协议，暂时无法使用此功能。是否签署协议？");
                    builder.setPositiveButton(WeiTuoChichangPersonalCapital.this.getContext().getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (dialogInterface != null) {
                                dialogInterface.dismiss();
                                WeiTuoChichangPersonalCapital.this.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3902));
                                    }
                                });
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.create().show();
                }
            });
        }
    }

    /**
     * These Component callbacks are left empty. OnNotifyProcess always returns 0.
     */
    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController hXUIController) {
    }

    @Override
    public void unlock() {
    }

    /**
     * Serves the pre-built page views from mPageItemList instead of creating new ones. Each view
     * is both the page and its key object.
     */
    public class ChicangViewAdapter extends PagerAdapter {
        public ChicangViewAdapter() {
        }

        /**
         * Removes the same view instance that instantiateItem added, so the view can be added
         * again when the page comes back.
         */
        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            ((ViewPager) viewGroup).removeView(WeiTuoChichangPersonalCapital.this.mPageItemList.get(i));
        }

        @Override
        public int getCount() {
            return WeiTuoChichangPersonalCapital.this.mPageItemList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            View view = WeiTuoChichangPersonalCapital.this.mPageItemList.get(i);
            ((ViewPager) viewGroup).addView(view);
            return view;
        }

        /**
         * Identity comparison works because instantiateItem returns the view itself as the key.
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }

    /**
     * Constructor used for XML inflation, with the same defaults and click handler as the
     * code-only one.
     */
    public WeiTuoChichangPersonalCapital(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mCurrentItemIndex = 0;
        this.mDefaultFrameId = FRAME_IDS[0];
        this.mDefaultReqContext = REQ_CONTEXT_TEXTS[0];
        this.yzzzFrimaId = getResources().getInteger(R.integer.yzzz_frameid);
        this.yzzzJumpAction = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int jumpFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("yzzh_jump2_dyh", 0);
                int signFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("is_yzzz_sign_agreement", 0);
                if (jumpFlag == 10000) {
                    WeiTuoChichangPersonalCapital.this.yzzzFrimaId = 2901;
                }
                if (signFlag == 10000) {
                    MiddlewareProxy.request(2621, 22421, WeiTuoChichangPersonalCapital.this.mInstanceid, "");
                    return;
                }
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, WeiTuoChichangPersonalCapital.this.yzzzFrimaId));
            }
        };
    }

    /**
     * Constructor with a style attribute, with the same defaults and click handler as the others.
     */
    public WeiTuoChichangPersonalCapital(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.mCurrentItemIndex = 0;
        this.mDefaultFrameId = FRAME_IDS[0];
        this.mDefaultReqContext = REQ_CONTEXT_TEXTS[0];
        this.yzzzFrimaId = getResources().getInteger(R.integer.yzzz_frameid);
        this.yzzzJumpAction = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int jumpFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("yzzh_jump2_dyh", 0);
                int signFlag = MiddlewareProxy.getFunctionManager().getFunctionValue("is_yzzz_sign_agreement", 0);
                if (jumpFlag == 10000) {
                    WeiTuoChichangPersonalCapital.this.yzzzFrimaId = 2901;
                }
                if (signFlag == 10000) {
                    MiddlewareProxy.request(2621, 22421, WeiTuoChichangPersonalCapital.this.mInstanceid, "");
                    return;
                }
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, WeiTuoChichangPersonalCapital.this.yzzzFrimaId));
            }
        };
    }
}
