/*
 * Shows a Hong Kong connect (ggt) account's capital summary on one or three swipeable pages, each
 * built from an inflated item layout. The page fields are total assets, floating profit/loss,
 * market value, withdrawable, usable and connect amounts. init builds the pages and registers the
 * view for an instance id, and request and onPageSelected send a table query for the current page.
 * receive caches each reply per page and posts its values onto that page's text views; the cache
 * lets onPageSelected skip re-querying and lets initTheme color profit/loss. Separately,
 * onForeground navigates to a buy, sell or other trade page from remote call parameters or a
 * pending stock.
 */
package com.evtanix.android.weituo.hkstock;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.supprtthirdqs.QsDataInfoManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoChargeFrameAction;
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

import unnamed.Logger2;
import unnamed.NumberParser;
import unnamed.RuntimeDataManager;
import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * Serves as a page component, as a receiver of middleware replies, and as the listener of its own
 * ViewPager.
 */
public class WeiTuoChichangPersonalCapitalHK extends RelativeLayout
        implements Component, DataReceiver, ViewPager.OnPageChangeListener {

    public static final String TAG = "WeiTuoChichangPersonalCapitalHK";

    /**
     * Each flag is both the position in IDS of a data column and the switch case in
     * setTextViewData that displays that column.
     */
    public static final int capitalTotalFlag = 0;

    public static final int capitalYKFlag = 1;

    public static final int capitalUseFlag = 2;

    public static final int capitaFlag = 3;

    public static final int capitalGetFlag = 4;

    public static final int capitalGgtszFlag = 5;

    /**
     * Column ids read from each reply, indexed by flag position. init replaces the whole array
     * from resources, and because the field is static every instance sees the replacement.
     */
    public static int[] IDS = {36628, 36629, 36630, 36627, 36625, 36627};

    /**
     * Frame id per page index; onPageSelected picks the entry for the selected page, so there must
     * be one entry for each possible page.
     */
    public static final int[] FRAME_IDS = {3183, 2628, 2629};

    /**
     * Request prefix per page index, always switched together with FRAME_IDS.
     */
    public static final String[] REQ_CONTEXT_TEXTS = {"reqctrl=2012", "reqctrl=2013", "reqctrl=2014"};

    public ArrayList<View> mPageItemList = new ArrayList<>();

    /**
     * Runs parallel to mPageItemList: slot i holds the last reply shown on page i, or null until
     * that page has one. onPageSelected uses the null to decide whether to query.
     */
    public ArrayList<StuffTableStruct> mResultStructList = new ArrayList<StuffTableStruct>();

    public ViewPager mContainer;

    /**
     * The selected page; receive files every reply under this index.
     */
    public int mCurrentItemIndex = 0;

    /**
     * Id from InstanceRegistry that is sent with each request; it stays 0 if registration throws.
     */
    public int mInstanceid;

    public static final int PAGE_ID = 1807;

    /**
     * Frame id and request prefix for the current page, updated together in onPageSelected; both
     * start at page 0.
     */
    public int mDefaultFrameId = FRAME_IDS[0];

    public String mDefaultReqContext = REQ_CONTEXT_TEXTS[0];

    public ChicangViewAdapter mViewAdapter;

    /**
     * Set in init when its function value is 10000; it makes initTheme relabel the withdrawable
     * title.
     */
    public boolean isShowKq;

    public int yzzzFrimaId = 2621;

    /**
     * Page indicator dots, one child per page index.
     */
    public LinearLayout mTipsLayout;

    public WeiTuoChichangPersonalCapitalHK(Context context) {
        super(context);
    }

    public WeiTuoChichangPersonalCapitalHK(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoChichangPersonalCapitalHK(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        // The pager and tips layout exist only once inflation has finished, and init's
        // findViewById calls rely on that.
        init();
        super.onFinishInflate();
    }

    private void init() {
        // Resource defaults come first, then each non-empty entry of the string array overrides
        // the id at the same position. For example, an entry "" at position 2 keeps the default
        // for the usable-amount column.
        IDS = getResources().getIntArray(R.array.ggt_cc_capital_default);
        String[] chicang = getResources().getStringArray(R.array.ggt_cc_capital);
        for (int i = 0; i < chicang.length; i++) {
            if (chicang[i] == null || "".equals(chicang[i])) {
                continue;
            }
            IDS[i] = Integer.parseInt(chicang[i]);
        }
        // Either function flag points the withdrawable column (position 4) at 36623; the second
        // flag also turns on isShowKq.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_gzzq", 0) == 1) {
            IDS[4] = 36623;
        }
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_personal_captal_show_kq", 0)
                == 10000) {
            isShowKq = true;
            IDS[4] = 36623;
        }

        mContainer = (ViewPager) findViewById(com.evtanix.zzyq.R.id.container);

        mTipsLayout = (LinearLayout) findViewById(R.id.tips_layout);

        // Defaults to 10000, which gives a single page unless the function value says otherwise.
        int onlyShowRmb = MiddlewareProxy.getFunctionManager()
                .getFunctionValue("ggt_only_renminbi", 10000);

        // One layout serves every page; a different one is used when QsInfoManager's qsId is
        // "331".
        int layoutId = R.layout.component_weituo_ggt_chicang_personal_capital_item;
        if ("331".equals(QsInfoManager.get().qsId)) {
            layoutId = R.layout.component_weituo_ggt_chicang_personal_capital_item_guojin;
        }
        LinearLayout item1 = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(layoutId, null);
        LinearLayout item2 = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(layoutId, null);
        LinearLayout item3 = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(layoutId, null);

        // With 10000 there is one page, no dots and one null result slot; otherwise there are
        // three of each. Keeping result slots equal to pages lets the bounds check in
        // showDataToView and the indexing in onPageSelected line up.
        if (onlyShowRmb == 10000) {
            mTipsLayout.setVisibility(GONE);
            mPageItemList.add(item1);
            for (int i = 0; i < mPageItemList.size(); i++) {
                mResultStructList.add(null);
            }
        } else {
            mPageItemList.add(item1);
            mPageItemList.add(item2);
            mPageItemList.add(item3);
            for (int i = 0; i < mPageItemList.size(); i++) {
                mResultStructList.add(null);
            }
            bindBtnOnClickEvent(item1);
            bindBtnOnClickEvent(item2);
            bindBtnOnClickEvent(item3);
        }
        // The adapter serves mPageItemList directly, so the page count is fixed here.
        mViewAdapter = new ChicangViewAdapter();
        mContainer.setAdapter(mViewAdapter);
        mContainer.setOnPageChangeListener(this);
        mContainer.setCurrentItem(mCurrentItemIndex);

        // Registration yields the id used in requests; if the registry queue is full the exception
        // is only printed and mInstanceid stays 0.
        try {
            mInstanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }

    private void bindBtnOnClickEvent(LinearLayout item) {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public int OnNotifyProcess(String notifyText) {
        return 0;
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
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
        // Remote-launch parameters take precedence. When the app was opened from another app, the
        // pending trans-stock branch is never reached, even if the map is null.
        if (HexinApplication.getHxApplication().isFromRemoteApp()
                && QsDataInfoManager.getInstance() != null) {
            HashMap<String, String> map = QsDataInfoManager.getInstance().getCallParams();
            if (map != null) {
                String stockGid = map.get("stockcode");
                String stockName = map.get("stockname");
                String type = map.get("callstate");
                // callstate "0" navigates to buy and "1" to sell, each after recording the buy
                // state on runtimeDataManager. "2" opens a page with an empty stock, and an empty
                // value, "-1" or any other value does nothing.
                if (type != null && !"".equals(type) && !"-1".equals(type)) {
                    if ("0".equals(type)) {
                        runtimeDataManager.setBuyState(true);
                        jumpToBuyOrSalePage(true, stockName, stockGid);
                    } else if ("1".equals(type)) {
                        runtimeDataManager.setBuyState(false);
                        jumpToBuyOrSalePage(false, stockName, stockGid);
                    } else if ("2".equals(type)) {
                        // Builds the same goto action as jumpToBuyOrSalePage, but with a blank
                        // stock and sub-page 3184, and clears the call parameters right here.
                        EQAction buyOrSaleAction =
                                new EQGotoChargeFrameAction(1,
                                        3180, (byte) 1, 0);
                        EQTechStockInfo gotoStockInfo = new EQTechStockInfo("", "");
                        gotoStockInfo.setPageNavi(3180, 3184);
                        EQGotoParam gotoParam = new EQGotoParam(21,
                                gotoStockInfo);
                        buyOrSaleAction.setParam(gotoParam);
                        MiddlewareProxy.executorAction(buyOrSaleAction);
                        QsDataInfoManager.getInstance().clearCallParams();
                    }
                }

            }
        } else if (runtimeDataManager.getTransStock() != null) {
            EQBasicStockInfo stock = runtimeDataManager.getTransStock();
            jumpToBuyOrSalePage(runtimeDataManager.isBuyState(), stock.mStockName, stock.mStockCode);
        }
    }

    /**
     * Builds a goto action into frame 3180 carrying the stock, with sub-page 3181 for buy and 3182
     * for sell. Name and code must both be non-empty; otherwise nothing happens and the call
     * parameters stay, so the next onForeground reads them again.
     */
    private void jumpToBuyOrSalePage(boolean isBuy, String name, String code) {
        if (code != null && !"".equals(code) && name != null && !"".equals(name)) {
            EQAction buyOrSaleAction =
                    new EQGotoChargeFrameAction(1,
                            3180, (byte) 1, 0);
            EQTechStockInfo gotoStockInfo = new EQTechStockInfo(name, code);
            if (isBuy) {
                gotoStockInfo.setPageNavi(3180, 3181);
            } else {
                gotoStockInfo.setPageNavi(3180, 3182);
            }
            EQGotoParam gotoParam = new EQGotoParam(21,
                    gotoStockInfo);
            buyOrSaleAction.setParam(gotoParam);
            MiddlewareProxy.executorAction(buyOrSaleAction);
            // Without this clear, the next onForeground would find the same call parameters and
            // navigate again.
            if (QsDataInfoManager.getInstance() != null) {
                QsDataInfoManager.getInstance().clearCallParams();
            }
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void onRemove() {
        Logger2.info("WeiTuoChichangPersonalCapitalHK", "onForegroud onRemove");
        // Pairs with the register call in init.
        InstanceRegistry.unregister(this);
    }

    /**
     * 显示查询结果
     */
    private void showDataToView(StuffTableStruct result, int position) {
        // Ignores null replies and positions outside the page list; for example, position 1 in
        // single-page mode returns without caching anything.
        if (result == null || position < 0 || position >= mPageItemList.size()) {
            return;
        }
        // Cached before the view update, so initTheme and onPageSelected see this reply.
        mResultStructList.set(position, result);
        final View pageView = mPageItemList.get(position);
        if (pageView == null) {
            return;
        }
        // Values and colors are read from the reply now, by IDS position, so the posted Runnable
        // only touches views; post runs it on the UI thread.
        int idsLength = IDS.length;
        final String[][] datas = new String[idsLength][];
        final int[][] dataColors = new int[idsLength][];
        for (int i = 0; i < idsLength; i++) {
            datas[i] = result.getData(IDS[i]);
            dataColors[i] = result.getDataColor(IDS[i]);
        }
        post(new Runnable() {
            public void run() {
                setTextViewData(pageView, datas, dataColors);
            }
        });
    }

    /**
     * 设置数据到tv上
     */

    private void setTextViewData(View pageView,
                                 String[][] datas, int[][] dataColors) {
        // Every page has its own views with these ids, so each lookup goes through pageView.
        TextView totalAssetTv = (TextView) pageView.findViewById(R.id.totalasset_value);
        TextView totoalLoseWinTv = (TextView) pageView.findViewById(R.id.totallosewin_value);
        TextView totalWorthTv = (TextView) pageView.findViewById(R.id.totalworth_value);
        TextView canGetTv = (TextView) pageView.findViewById(R.id.canget_value);
        TextView canUseTv = (TextView) pageView.findViewById(R.id.canuse_value);
        TextView canUseGgtTv = (TextView) pageView.findViewById(R.id.ggt_sz_value);
        for (int i = 0, size = datas.length; i < size; i++) {
            // Positions with no data leave their view unchanged.
            if (datas[i] == null || datas[i].length <= 0 || dataColors == null || dataColors.length <= 0) {
                continue;
            }
            // The loop index equals the position in IDS, which is what the flag constants name.
            int index = i;
            switch (index) {
                case capitalTotalFlag://总资产
                    totalAssetTv.setText(datas[i][0]);
                    break;
                case capitalYKFlag://浮动盈亏
                    // An empty value leaves text and color as they were, and a parse failure keeps
                    // 0. For example, "12.50" becomes "+12.50" in red, "-3.20" shows in blue, and
                    // "abc" shows as-is in black.
                    String lostAndWon = datas[i][0];
                    if (lostAndWon == null || "".equals(lostAndWon)) {
                    } else {
                        double lostAndWonTemp = 0;
                        try {
                            lostAndWonTemp = Double.parseDouble(lostAndWon);
                        } catch (Exception e) {
                        }
                        if (lostAndWonTemp > 0) {
                            totoalLoseWinTv.setText("+" + datas[i][0]);
                            totoalLoseWinTv.setTextColor(ThemeManager.getColor(getContext(),
                                    R.color.new_red));
                        } else if (lostAndWonTemp < 0) {
                            totoalLoseWinTv.setText(datas[i][0]);
                            totoalLoseWinTv.setTextColor(ThemeManager.getColor(getContext(),
                                    R.color.new_blue));
                        } else {
                            totoalLoseWinTv.setText(datas[i][0]);
                            totoalLoseWinTv.setTextColor(ThemeManager.getColor(getContext(),
                                    R.color.new_black));
                        }
                    }
                    break;
                case capitalUseFlag://可用金额

                    // An empty usable amount shows "--" instead of leaving the old text.
                    String caUse = datas[i][0];
                    if (caUse != null && !"".equals(caUse)) {
                        canUseTv.setText(datas[i][0]);
                    } else {
                        canUseTv.setText("--");
                    }
                    break;
                case capitaFlag://证券市值
                    totalWorthTv.setText(datas[i][0]);
                    break;
                case capitalGetFlag: //可取金额
                    canGetTv.setText(datas[i][0]);
                    break;
                case capitalGgtszFlag: //港股通
                    // isDigitsOnly rejects signs and decimal points, so the parsed value is never
                    // negative and pure digits gain "+", e.g. "1500" becomes "+1500". Any other
                    // text that contains "-" shows "0.00" (for example "-20.50"); otherwise the
                    // text is shown as-is (for example "20.50").
                    String ggtSzCapital = datas[i][0];
                    if (ggtSzCapital == null || ("".equals(ggtSzCapital))) {
                        //do nothing
                    } else if (TextUtils.isDigitsOnly(ggtSzCapital)) {
                        Double ggtSzCapitalDouble = null;
                        try {
                            ggtSzCapitalDouble = Double.parseDouble(ggtSzCapital);
                        } catch (NumberFormatException e) {
                            //do nothing
                        }
                        if (ggtSzCapitalDouble >= 0) {
                            canUseGgtTv.setText("+" + datas[i][0]);
                        } else {
                            canUseGgtTv.setText(datas[i][0]);
                        }
                    } else {
                        if (ggtSzCapital.contains("-")) {
                            canUseGgtTv.setText("0.00");
                        } else {
                            canUseGgtTv.setText(datas[i][0]);
                        }
                    }
                    // initTheme hides this value and its title, and only this function value shows
                    // them again once data arrives.
                    if (MiddlewareProxy.getFunctionManager()
                            .getFunctionValue("ggt_personal_captal_show_all_item", 0)
                            == 10000) {
                        canUseGgtTv.setVisibility(VISIBLE);
                        TextView canuseggt = (TextView) pageView.findViewById(R.id.canuseggt);
                        canuseggt.setVisibility(VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void request() {
        // Always queries the current page, even when it already has a cached result.
        requestCurrentPageData();
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // A table goes to whichever page is selected when it arrives; text structs are ignored.
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct result = (StuffTableStruct) stuffBaseStruct;
            showDataToView(result, mCurrentItemIndex);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
        }
    }

    public void requestCurrentPageData() {
        // For page 0 this sends
        // "reqctrl=2012\r\nctrlcount=1\nctrlid_0=2212\nctrlvalue_0=type*ggt|" to frame 3183 with
        // page id 1807.
        StringBuffer sb = new StringBuffer();
        sb.append(mDefaultReqContext);
        sb.append("\r\nctrlcount=1\nctrlid_0=2212\nctrlvalue_0=type*ggt|");
        MiddlewareProxy.request(mDefaultFrameId, PAGE_ID, mInstanceid, sb.toString());
    }

    /**
     * Recolors every page, including the ones not shown, and takes the profit/loss color from each
     * page's cached result.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int normalColor = ThemeManager.getColor(getContext(), R.color.text_light_color);//副字色
        int darkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);//深色
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);//分割线的颜色
        for (int i = 0; i < mPageItemList.size(); i++) {
            View pageView = mPageItemList.get(i);
            LinearLayout capitalMainLy = (LinearLayout) pageView.findViewById(R.id.main_layout);
            capitalMainLy.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.weituo_chicang_personal_capital_bg));

            ImageView flagImageView = (ImageView) pageView.findViewById(R.id.flag_image);

            TextView currencyTextView = (TextView) pageView.findViewById(R.id.currency_text);
            currencyTextView.setTextColor(darkColor);
            TextView totalAsset = (TextView) pageView.findViewById(R.id.totalasset_value);
            totalAsset.setTextColor(darkColor);
            TextView totalAssetTitle = (TextView) pageView.findViewById(R.id.totalasset);
            totalAssetTitle.setTextColor(normalColor);

            TextView totalLosewin = (TextView) pageView.findViewById(R.id.totallosewin_value);
            // Repeats the red/blue/black choice of setTextViewData, using NumberParser with a
            // default of 0. With no cached result or no column the text gets the dark color, and
            // an empty first value leaves the color as it is.
            StuffTableStruct result = mResultStructList.get(i);
            if (result != null) {
                String lostAndWon[] = result.getData(IDS[1]);
                if (lostAndWon == null || lostAndWon.length == 0) {
                    totalLosewin.setTextColor(darkColor);
                } else if (lostAndWon[0] == null || "".equals(lostAndWon[0])) {
                } else {
                    double lostAndWonTemp = NumberParser.parseDouble(lostAndWon[0], 0);
                    if (lostAndWonTemp > 0) {
                        totalLosewin.setTextColor(ThemeManager.getColor(getContext(),
                                R.color.new_red));
                    } else if (lostAndWonTemp < 0) {
                        totalLosewin.setTextColor(ThemeManager.getColor(getContext(),
                                R.color.new_blue));
                    } else {
                        totalLosewin.setTextColor(ThemeManager.getColor(getContext(),
                                R.color.new_black));
                    }
                }
            } else {
                totalLosewin.setTextColor(darkColor);
            }
            TextView totalLosewinLabel = (TextView) pageView.findViewById(R.id.totallosewin);
            totalLosewinLabel.setTextColor(normalColor);

            TextView totalWorth = (TextView) pageView.findViewById(R.id.totalworth_value);
            totalWorth.setTextColor(darkColor);
            TextView totalWorthTitle = (TextView) pageView.findViewById(R.id.totalworth);
            totalWorthTitle.setTextColor(normalColor);

            TextView canGet = (TextView) pageView.findViewById(R.id.canget_value);
            canGet.setTextColor(darkColor);
            TextView canGetTitle = (TextView) pageView.findViewById(R.id.canget);
            canGetTitle.setTextColor(normalColor);
            // With isShowKq set, the withdrawable title is replaced by the in-position
            // withdrawable string on every page.
            if (isShowKq) {
                String kqtext = getResources().getString(
                        R.string.weituo_hkustrade_canget_inchicang);
                canGetTitle.setText(kqtext);
            }

            TextView canUse = (TextView) pageView.findViewById(R.id.canuse_value);
            canUse.setTextColor(darkColor);
            TextView canUseTitle = (TextView) pageView.findViewById(R.id.canuse);
            canUseTitle.setTextColor(normalColor);

            // Hidden on each theme pass; setTextViewData shows it again only under its function
            // flag.
            TextView canUseGgt = (TextView) pageView.findViewById(R.id.ggt_sz_value);
            canUseGgt.setTextColor(darkColor);
            canUseGgt.setVisibility(GONE);
            TextView canUseGgtTitle = (TextView) pageView.findViewById(R.id.canuseggt);
            canUseGgtTitle.setTextColor(normalColor);
            canUseGgtTitle.setVisibility(GONE);

            pageView.findViewById(R.id.vline1).setBackgroundColor(lineColor);
            pageView.findViewById(R.id.vline2).setBackgroundColor(lineColor);
            pageView.findViewById(R.id.vline3).setBackgroundColor(lineColor);
            pageView.findViewById(R.id.hline).setBackgroundColor(lineColor);

        }

        // Dots are refreshed last so they match the current page in the current theme.
        setTipsTheme();
    }

    /**
     * Pages are prebuilt views held in mPageItemList, so the adapter never creates or discards
     * page content.
     */
    public class ChicangViewAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so the page can be added back
            // later with its text intact.
            View pageView = mPageItemList.get(position);
            ((ViewPager) container).removeView(pageView);
        }

        @Override
        public int getCount() {
            return mPageItemList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = mPageItemList.get(position);
            ((ViewPager) container).addView(pageView);
            // Returning the view itself is what makes the identity test in isViewFromObject match.
            return pageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentItemIndex = position;
        setTipsTheme();
        // Switches both request parameters before any query; for example, page 2 uses frame 2629
        // and "reqctrl=2014". It queries only when that page has no cached result, so revisiting a
        // loaded page shows its earlier values without refreshing.
        mDefaultFrameId = FRAME_IDS[mCurrentItemIndex];
        mDefaultReqContext = REQ_CONTEXT_TEXTS[mCurrentItemIndex];
        if (mResultStructList.get(mCurrentItemIndex) == null) {
            requestCurrentPageData();
        }
    }

    private void setTipsTheme() {
        // Dot i gets the selected drawable when i equals the current page; all other dots get the
        // normal one.
        int tipsCount = mTipsLayout.getChildCount();
        for (int i = 0; i < tipsCount; i++) {
            View tips = mTipsLayout.getChildAt(i);
            if (mCurrentItemIndex == i) {
                tips.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_chicang_round_point_selected));
            } else {
                tips.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_chicang_round_point_normal));
            }
        }
    }
}
