/*
 * Shows the user's capital figures as one or three swipeable pages in a ViewPager, with a row of
 * dots marking the current page. After inflation, init picks the field IDs, builds the pages and
 * registers the instance. request and onPageSelected send a request built from the current page's
 * frame id and request context. receive maps each table reply back to a page, and showDataToView
 * copies its values into that page on the UI thread. mPageItemList and mResultStructList are
 * parallel lists that are always kept the same size. onForeground may instead open a buy, sell or
 * trading frame, using parameters from a remote app or a stock stored at runtime.
 */
package com.evtanix.android.weituo.hlt;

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
import unnamed.RuntimeDataManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

/**
 * 港股通持仓页面中的个人资金信息。
 * 
 */
public class WeiTuoChichangPersonalCapitalHLT extends RelativeLayout implements Component,
        DataReceiver, ViewPager.OnPageChangeListener {
    // 从服务器下发的资产信息中按ID取对应的值，顺序与下面的各个Flag一致。
    public static int[] IDS = new int[] { 36628, 36629, 36630, 36627, 36625, 36627 };
    /**
     * These flags are positions in IDS and also row indexes in the arrays that setTextViewData
     * switches on, so flag i displays the value of field IDS[i].
     */
    public static final int capitalTotalFlag = 0;
    public static final int capitalYKFlag = 1;
    public static final int capitalUseFlag = 2;
    public static final int capitaFlag = 3;
    public static final int capitalGetFlag = 4;
    public static final int capitalGgtszFlag = 5;
    /**
     * Set only in init when the ggt_personal_captal_show_kq switch equals 10000; initTheme then
     * swaps the label of the canget row.
     */
    public boolean isShowKq = false;
    /**
     * 沪港通资金对应的frameid
     */
    public static final int[] FRAME_IDS = { 3183, 2628, 2629 };

    /**
     * Entry i here and in FRAME_IDS belongs to page i. onPageSelected copies both into the
     * defaults, and receive maps a reply's frame id back to its page through FRAME_IDS.
     */
    public static final String[] REQ_CONTEXT_TEXTS = { "reqctrl=2012", "reqctrl=2013",
            "reqctrl=2014" };
    /**
     * 默认的沪港通frameid
     */
    public int mDefaultFrameId = FRAME_IDS[0];

    /**
     * Together with mDefaultFrameId, this always describes the current page, so
     * requestCurrentPageData needs no argument.
     */
    public String mDefaultReqContext = REQ_CONTEXT_TEXTS[0];

    /**
     * Set from InstanceRegistry.register in init and passed with every request; it stays 0 if
     * registration throws QueueFullException.
     */
    public int mInstanceid;
    /**
     * Sent as the page id in every request, whichever page is selected.
     */
    public static final int PAGE_ID = 1807;
    public static final String TAG = "WeiTuoChichangPersonalCapitalHLT";

    public LinearLayout mTipsLayout;
    public ViewPager mContainer;
    /**
     * Holds the page views in display order; the adapter serves these same objects, so their
     * TextViews keep their text while pages scroll away.
     */
    public ArrayList<View> mPageItemList = new ArrayList<View>();
    /**
     * Slot i caches the last reply shown on page i, or null until one arrives; init fills one null
     * per page so set and get stay in range.
     */
    public ArrayList<StuffTableStruct> mResultStructList = new ArrayList<StuffTableStruct>();

    /**
     * Starts at 0 and changes only in onPageSelected; it also serves as the fallback page in
     * receive.
     */
    public int mCurrentItemIndex = 0;
    public ChicangViewAdapter mViewAdapter;
    
    public int yzzzFrimaId=2621;

    public WeiTuoChichangPersonalCapitalHLT(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeiTuoChichangPersonalCapitalHLT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoChichangPersonalCapitalHLT(Context context) {
        super(context);
    }

    /**
     * 初始化界面
     */
    private void init() {
        // IDS is static, so this replaces the field IDs for every instance. Any non-empty entry of
        // ggt_cc_capital then overrides the default at the same index. For example, entries "" and
        // "123" keep the default at index 0 and set index 1 to 123. The string array must be no
        // longer than the default array, and its non-empty entries must parse as ints.
        IDS = getResources().getIntArray(R.array.ggt_cc_capital_default);
        String[] newIds = getResources().getStringArray(R.array.ggt_cc_capital);
        for (int i = 0; i < newIds.length; i++) {
            if (newIds[i] != null && !"".equals(newIds[i])) {
                IDS[i] = Integer.parseInt(newIds[i]);
            }
        }
        // When is_gzzq equals 1, the field read for the capitalGetFlag row (index 4) is replaced.
        int isOpenGzzq = MiddlewareProxy.getFunctionManager().getInt("is_gzzq", 0);
        if (isOpenGzzq == 1) {
            IDS[4] = 36623;
        }
        
        // Both switches may apply; they write the same value to IDS[4], so their order does not
        // matter.
        int isShowitem=MiddlewareProxy.getFunctionManager().getInt("ggt_personal_captal_show_kq", 0);
        if (isShowitem==10000) {
            isShowKq=true;
            IDS[4] = 36623;
        }
        
        // Children can be found here only because init runs from onFinishInflate, after the
        // layout's children exist.
        mContainer = (ViewPager) findViewById(com.evtanix.zzyq.R.id.container);
        mTipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
        // The default is 10000, so when the switch is absent the page runs in single-page mode:
        // one page and no dots.
        int onlyRenminbi = MiddlewareProxy.getFunctionManager().getInt("ggt_only_renminbi", 10000);
        // All three views are inflated in both modes, but only the ones added to mPageItemList are
        // ever shown or themed.
        LinearLayout view_RMB = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_hlt_chicang_personal_capital_item, null);
        LinearLayout view_HKD = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_hlt_chicang_personal_capital_item, null);
        LinearLayout view_USD = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_hlt_chicang_personal_capital_item, null);
        if (onlyRenminbi == 10000) {
            mTipsLayout.setVisibility(View.GONE);
            mPageItemList.add(view_RMB);
            // Adds exactly one null per page, so that mResultStructList.size() equals
            // mPageItemList.size() before any reply arrives.
            for (int i = 0; i < mPageItemList.size(); i++) {
                mResultStructList.add(null);
            }
        } else {
            mPageItemList.add(view_RMB);
            mPageItemList.add(view_HKD);
            mPageItemList.add(view_USD);
            for (int i = 0; i < mPageItemList.size(); i++) {
                mResultStructList.add(null);
            }
            bindBtnOnClickEvent(view_RMB);
            bindBtnOnClickEvent(view_HKD);
            bindBtnOnClickEvent(view_USD);
        }
        // The adapter must be set after mPageItemList is filled, because getCount reads its size.
        mViewAdapter = new ChicangViewAdapter();
        mContainer.setAdapter(mViewAdapter);
        mContainer.setOnPageChangeListener(this);
        mContainer.setCurrentItem(mCurrentItemIndex);
        // A failed registration is only printed; the view keeps working with instance id 0.
        try {
            mInstanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }

    private void bindBtnOnClickEvent(LinearLayout view) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        // init runs before the superclass callback, so the pager and pages are built as soon as
        // inflation ends.
        init();
        super.onFinishInflate();
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }

    @Override
    public void onForeground() {
        RuntimeDataManager runtimeDataManger=AppContext.getInstance().getRuntimeDataManager();
        
        // The remote-app branch takes priority. The stored-stock branch below runs only when the
        // app was not opened from a remote app, or when QsDataInfoManager has no instance.
        if (HexinApplication.getHxApplication().isFromRemoteApp() && QsDataInfoManager.getInstance() != null) {//打开买卖页面
            HashMap<String, String> reqParams = QsDataInfoManager.getInstance().getRequestParams();
            if (reqParams != null) {
                String stockCode = reqParams.get("stockcode");
                String stockName = reqParams.get("stockname");
                String callState = reqParams.get("callstate");
                // A null, empty or "-1" callstate, or any value other than "0", "1" or "2", leaves
                // the screen as it is and keeps the request params.
                if (callState != null && !"".equals(callState) && !"-1".equals(callState)) {
                    if("0".equals(callState)){//买入
                        // The buy state is stored even if the jump is then skipped for a missing
                        // name or code; the return branch below reads it through isBuyState.
                        runtimeDataManger.setBuyState(true);
                        jumpToBuyOrSalePage(true,stockName,stockCode);
                    }else if("1".equals(callState)){//卖出
                        runtimeDataManger.setBuyState(false);
                        jumpToBuyOrSalePage(false,stockName,stockCode);
                    }else if("2".equals(callState)){//港股通交易
                        // Opens frame 3180 with an empty stock name and code, navigating to 3184.
                        // The params are cleared right away, unlike the buy and sell paths, which
                        // clear them only after a successful jump.
                        EQAction eqAction = new EQGotoChargeFrameAction(1, 3180, (byte) 1, 0);
                        EQTechStockInfo eQParam = new EQTechStockInfo("", "");
                        eQParam.setPageNavi(3180, 3184);
                        EQGotoParam eParam = new EQGotoParam(21,eQParam);
                        eqAction.setParam(eParam);
                        MiddlewareProxy.executorAction(eqAction);
                        QsDataInfoManager qsManager = QsDataInfoManager.getInstance();
                        qsManager.clearRequestParams();
                    }
                }
            }
        }else if(runtimeDataManger.getTransStock()!=null){//从买卖页面返回
            // Reopens the buy or sell page for the stock kept at runtime, on the side given by the
            // stored buy state.
            EQBasicStockInfo stockBasicInfo=runtimeDataManger.getTransStock();
            jumpToBuyOrSalePage(runtimeDataManger.isBuyState(),stockBasicInfo.mStockName,stockBasicInfo.mStockCode);
        }
    }
    
    /**
     * 跳转去买入或者卖出页面。
     */
    private void jumpToBuyOrSalePage(boolean isBuy,String stockName,String stockCode){
        // Nothing happens unless both the code and the name are non-empty; in that case the
        // request params are also left in place.
        if (stockCode != null && !"".equals(stockCode) && stockName != null
                && !"".equals(stockName)) {
            EQAction action = new EQGotoChargeFrameAction(1,
                    3180, (byte) 1, 0);
            EQTechStockInfo info = new EQTechStockInfo(stockName, stockCode);
            // Buy and sell differ only in the second navigation id, 3181 versus 3182; the target
            // frame 3180 is the same.
            if (isBuy) {
                info.setPageNavi(3180, 3181);
            } else {
                info.setPageNavi(3180, 3182);
            }
            EQGotoParam eParam = new EQGotoParam(21, info);
            action.setParam(eParam);
            MiddlewareProxy.executorAction(action);
            // QsDataInfoManager is null-checked here because this method is also reached from the
            // stored-stock branch of onForeground, which does not check it.
            QsDataInfoManager qsManager = QsDataInfoManager.getInstance();
            if (qsManager != null) {
                qsManager.clearRequestParams();
            }
        }
    }

    /**
     * Row i of value is the reply for IDS[i], and only its first element is displayed. A row is
     * skipped when it is null or empty, or when colorValue is null or empty. colorValue serves
     * only as that guard, since the colors come from the theme.
     */
    private void setTextViewData(View view, String[][] value, int[][] colorValue) {
        TextView totalasset = (TextView) view.findViewById(R.id.totalasset_value);
        TextView totallosewin = (TextView) view.findViewById(R.id.totallosewin_value);
        TextView totalworth = (TextView) view.findViewById(R.id.totalworth_value);
        TextView canget = (TextView) view.findViewById(R.id.canget_value);
        TextView canuse = (TextView) view.findViewById(R.id.canuse_value);
        TextView ggt_sz = (TextView) view.findViewById(R.id.ggt_sz_value);
        int len = value.length;

        for (int i = 0; i < len; i++) {
            if (value[i] == null || value[i].length <= 0 || colorValue == null
                    || colorValue.length <= 0) {
                continue;
            }
            switch (i) {
                case capitalTotalFlag:
                    totalasset.setText(value[i][0]);
                    break;
                case capitalYKFlag:
                    // The sign picks both prefix and color. For example, "12.5" becomes "+12.5" in
                    // red and "-3" stays "-3" in blue. Zero or an unparseable value keeps ykd at
                    // 0.0 and is shown unchanged in black.
                    String yk = value[i][0];
                    if (yk == null || "".equals(yk)) {
                        break;
                    }
                    double ykd = 0.0;
                    try {
                        ykd = Double.parseDouble(yk);
                    } catch (Exception e) {
                    }
                    if (ykd > 0) {
                        totallosewin.setText("+" + value[i][0]);
                        totallosewin.setTextColor(ThemeManager.getColor(getContext(),
                                R.color.new_red));
                    } else if (ykd < 0) {
                        totallosewin.setText(value[i][0]);
                        totallosewin.setTextColor(ThemeManager.getColor(getContext(),
                                R.color.new_blue));
                    } else {
                        totallosewin.setText(value[i][0]);
                        totallosewin.setTextColor(ThemeManager.getColor(getContext(),
                                R.color.new_black));
                    }
                    break;
                case capitaFlag:
                    totalworth.setText(value[i][0]);
                    break;
                case capitalGetFlag:
                    canget.setText(value[i][0]);
                    break;
                case capitalGgtszFlag:
                        // "1200" is digits only, so it is parsed and shown as "+1200". "-35.2"
                        // contains a minus sign, so it is shown as "0.00". "35.2" has a dot, so it
                        // is neither digits only nor negative, and is shown as is.
                        String szValue = value[i][0];
                        if (szValue != null && !"".equals(szValue)) {
                            Double sz=null;
                            if (TextUtils.isDigitsOnly(szValue)) {
                                try {
                                    sz = Double.parseDouble(szValue);
                                } catch (NumberFormatException e) {
                                }
                                if (sz>=0) {
                                    ggt_sz.setText("+"+ value[i][0]);
                                }else{
                                    ggt_sz.setText(value[i][0]);
                                }
                            }else if(szValue.contains("-")){
                                ggt_sz.setText("0.00");
                            }else{
                                ggt_sz.setText(value[i][0]);
                            }
                        }
                        // initTheme hides this value and its label, so they become visible again
                        // only when this row is non-empty and the switch equals 10000.
                        int isShowitem=MiddlewareProxy.getFunctionManager().getInt("ggt_personal_captal_show_all_item", 0);
                        if (isShowitem==10000) {
                            ggt_sz.setVisibility(View.VISIBLE);
                            TextView canuseggt = (TextView) view.findViewById(R.id.canuseggt);
                            canuseggt.setVisibility(View.VISIBLE);
                        }
                        break;
                case capitalUseFlag:
                    // An empty value shows "--" instead of a blank field; a null or empty row is
                    // skipped earlier and keeps its old text.
                    String keygtValue = value[i][0];
                    if (keygtValue == null || "".equals(keygtValue)) {
                        canuse.setText("--");
                    } else {
                        canuse.setText(value[i][0]);
                    }
                    break;
            }
        }
    }

    /**
     * 设置小圆点分页提示状态
     */
    private void setTipsTheme() {
        // Child i is drawn as selected exactly when i equals mCurrentItemIndex. In single-page
        // mode the dots are still styled but the layout stays hidden.
        int len = mTipsLayout.getChildCount();
        for (int i = 0; i < len; i++) {
            View view = mTipsLayout.getChildAt(i);
            if (mCurrentItemIndex == i) {
                view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_chicang_round_point_selected));
            } else {
                view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.weituo_chicang_round_point_normal));
            }
        }
    }

    /**
     * 数据展示到指定页面上
     * 
     * @param struct
     */
    private void showDataToView(StuffTableStruct struct, int index) {
        // A null struct, or an index outside the page list, is ignored without caching. This
        // covers a reply carrying FRAME_IDS[1] or FRAME_IDS[2] in single-page mode.
        if (struct == null) {
            return;
        }
        if (index < 0 || index >= mPageItemList.size()) {
            return;
        }
        // The reply is cached before the view check, so onPageSelected will not request this page
        // again and initTheme can color its profit/loss value.
        mResultStructList.set(index, struct);
        final View pageView = mPageItemList.get(index);
        if (pageView == null) {
            return;
        }
        // Row i is read from field IDS[i], which lines up with flag i in setTextViewData. The
        // arrays are final so the runnable can capture them.
        final String[][] dataArray = new String[IDS.length][];
        final int[][] colorArray = new int[IDS.length][];
        for (int i = 0; i < IDS.length; i++) {
            String[] result = struct.getData(IDS[i]);
            dataArray[i] = result;
            int[] color = struct.getDataColor(IDS[i]);
            colorArray[i] = color;
        }

        // View.post queues the update on the view's message queue, so the TextViews are changed on
        // the UI thread whichever thread called receive.
        post(new Runnable() {

            @Override
            public void run() {
                setTextViewData(pageView, dataArray, colorArray);
            }
        });
    }

    /**
     * Reapplies theme colors to every page. The profit/loss color is recomputed from the cached
     * reply, because theming resets it to the plain dark color otherwise.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int darkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);

        for (int i = 0; i < mPageItemList.size(); i++) {
            View view = mPageItemList.get(i);
            LinearLayout main_layout = (LinearLayout) view.findViewById(R.id.main_layout);
            main_layout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.weituo_chicang_personal_capital_bg));
            ImageView flagView = (ImageView) view.findViewById(R.id.flag_image);
            TextView currency_text = (TextView) view.findViewById(R.id.currency_text);
            currency_text.setTextColor(darkColor);
            TextView totalasset_value = (TextView) view.findViewById(R.id.totalasset_value);
            totalasset_value.setTextColor(darkColor);
            TextView totalasset = (TextView) view.findViewById(R.id.totalasset);
            totalasset.setTextColor(textColor);
            TextView totallosewin_value = (TextView) view.findViewById(R.id.totallosewin_value);
            StuffTableStruct struct = mResultStructList.get(i);
            if (struct != null) {
                // IDS[1] is the field of the capitalYKFlag row. The sign rule below matches
                // setTextViewData: positive is red, negative is blue, and zero or unparseable is
                // black.
                String[] result = struct.getData(IDS[1]);
                if (result == null || result.length == 0) {
                    totallosewin_value.setTextColor(darkColor);
                } else {
                    String yk = result[0];
                    // An empty value leaves whatever color the view already has.
                    if (yk != null && !"".equals(yk)) {
                        double ykd = 0.0;
                        try {
                            ykd = Double.parseDouble(yk);
                        } catch (Exception e) {
                        }
                        if (ykd > 0) {
                            totallosewin_value.setTextColor(ThemeManager.getColor(getContext(),
                                    R.color.new_red));
                        } else if (ykd < 0) {
                            totallosewin_value.setTextColor(ThemeManager.getColor(getContext(),
                                    R.color.new_blue));
                        } else {
                            totallosewin_value.setTextColor(ThemeManager.getColor(getContext(),
                                    R.color.new_black));
                        }
                    }
                }
            } else {
                totallosewin_value.setTextColor(darkColor);
            }
            TextView totallosewin = (TextView) view.findViewById(R.id.totallosewin);
            totallosewin.setTextColor(textColor);
            TextView totalworth_value = (TextView) view.findViewById(R.id.totalworth_value);
            totalworth_value.setTextColor(darkColor);
            TextView totalworth = (TextView) view.findViewById(R.id.totalworth);
            totalworth.setTextColor(textColor);
            TextView canget_value = (TextView) view.findViewById(R.id.canget_value);
            canget_value.setTextColor(darkColor);
            TextView canget = (TextView) view.findViewById(R.id.canget);
            canget.setTextColor(textColor);
            if (isShowKq) {
                // The label is replaced only when isShowKq is true; otherwise the layout's own
                // label stays.
                canget.setText(getResources().getString(R.string.weituo_hkustrade_canget_inchicang));
            }
            TextView canuse_value = (TextView) view.findViewById(R.id.canuse_value);
            canuse_value.setTextColor(darkColor);
            TextView canuse = (TextView) view.findViewById(R.id.canuse);
            canuse.setTextColor(textColor);
            TextView ggt_sz_value = (TextView) view.findViewById(R.id.ggt_sz_value);
            ggt_sz_value.setTextColor(darkColor);
            // Hidden here on every theme pass; setTextViewData shows it again only when the
            // show_all_item switch equals 10000.
            ggt_sz_value.setVisibility(View.GONE);
            TextView canuseggt = (TextView) view.findViewById(R.id.canuseggt);
            canuseggt.setTextColor(textColor);
            canuseggt.setVisibility(View.GONE);
            View vline1 = view.findViewById(R.id.vline1);
            vline1.setBackgroundColor(divideColor);
            View vline2 = view.findViewById(R.id.vline2);
            vline2.setBackgroundColor(divideColor);
            View vline3 = view.findViewById(R.id.vline3);
            vline3.setBackgroundColor(divideColor);
            View hline = view.findViewById(R.id.hline);
            hline.setBackgroundColor(divideColor);
        }

        // Dots are restyled last, so they use the theme just applied.
        setTipsTheme();
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // The index must be set before setTipsTheme, and before the frame id and context lookups,
        // which all read it. position is always below 3, the length of both arrays, because at
        // most three pages exist.
        mCurrentItemIndex = position;
        setTipsTheme();
        mDefaultFrameId = FRAME_IDS[mCurrentItemIndex];
        mDefaultReqContext = REQ_CONTEXT_TEXTS[mCurrentItemIndex];
        // A page that already has a cached reply shows it again without a new request.
        StuffTableStruct struct = mResultStructList.get(mCurrentItemIndex);
        if (struct == null) {
            requestCurrentPageData();
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onRemove() {
        Logger2.log("WeiTuoChichangPersonalCapitalHLT", "onForegroud onRemove");
        // Undoes the registration made in init.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void request() {
        // Always asks for the page that is current when called, using its frame id and request
        // context.
        requestCurrentPageData();
    }

    /**
     * 请求当前页面的数据
     */
    public void requestCurrentPageData() {
        // For page 0 the header is
        // "reqctrl=2012\r\nctrlcount=1\nctrlid_0=2212\nctrlvalue_0=type*ggt|". Only the first line
        // break is "\r\n".
        StringBuffer header = new StringBuffer();
        header.append(mDefaultReqContext);
        header.append("\r\n");
        header.append("ctrlcount=1");
        header.append("\n");
        header.append("ctrlid_0=2212");
        header.append("\n");
        header.append("ctrlvalue_0=type*ggt|");
        MiddlewareProxy.request(mDefaultFrameId, PAGE_ID, mInstanceid, header.toString());
    }

    /**
     * viewpager 适配器
     */
    public class ChicangViewAdapter extends PagerAdapter {

        /**
         * Pages are prebuilt and never recreated, so destroyItem only detaches the view and the
         * same object is added back later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View pagerView = mPageItemList.get(position);
            ((ViewPager) container).removeView(pagerView);
        }

        @Override
        public int getCount() {
            return mPageItemList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            View pagerView = mPageItemList.get(position);
            ((ViewPager) container).addView(pagerView);
            return pagerView;
        }

        @Override
        public boolean isViewFromObject(View paramView, Object paramObject) {
            return paramView == paramObject;
        }
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        // Only table replies update a page; a StuffTextStruct, or any other struct type, leaves
        // the screen unchanged.
        if (arg0 instanceof StuffTableStruct) {
            StuffTableStruct st = (StuffTableStruct) arg0;
            // A reply is shown on the page whose frame id it carries, even if the user has
            // switched pages since; an unknown frame id falls back to the current page.
            int index = mCurrentItemIndex;
            for (int i = 0; i < FRAME_IDS.length; i++) {
                // There is no break, so if the same frame id appeared twice the last match would
                // win; FRAME_IDS holds distinct values.
                if (FRAME_IDS[i] == st.getFrameId()) {
                    index = i;
                }
            }
            showDataToView(st, index);
        } else if (arg0 instanceof StuffTextStruct) {
            StuffTextStruct stt = (StuffTextStruct) arg0;
        }

    }
}
