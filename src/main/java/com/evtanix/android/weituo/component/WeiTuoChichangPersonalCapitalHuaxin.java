/*
 * Shows a trading account's personal capital as swipeable pages, one per account currency, and
 * hands a derived figure to an optional listener. On inflation it builds either a single page or
 * three pages, registers itself with InstanceRegistry for replies and wires a ViewPager. Page
 * changes set the frame id and request context that requestCurrentPageData sends, and a table
 * reply arriving in receive is cached per page and drawn onto that page's views. onForeground can
 * instead navigate straight to a buy, sell or other trade page from data handed over by another
 * app or from a pending stock in the runtime data manager.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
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
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoChargeFrameAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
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

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.QsInfoManager;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TextFormatter;
import unnamed.AppContext;

public class WeiTuoChichangPersonalCapitalHuaxin extends RelativeLayout implements Component, DataReceiver,
        ViewPager.OnPageChangeListener {

    /**
     * Callback for receive: the first argument is the 36626 field minus the 36627 field, or the
     * raw 36626 text when either fails to parse; the second is the raw 36627 text.
     */
    public interface DataListener {

        void setDate(String str, String str2);
    }

    /**
     * Serves the prebuilt views in mPageItemList instead of creating pages. Each view is its own
     * page key, so isViewFromObject can compare by identity.
     */
    public class ChicangViewAdapter extends PagerAdapter {

        public int getCount() {
            return WeiTuoChichangPersonalCapitalHuaxin.this.mPageItemList.size();
        }

        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        /**
         * Adds the cached view and returns that same view as the key, which is what
         * isViewFromObject checks against.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View childAt = WeiTuoChichangPersonalCapitalHuaxin.this.mPageItemList.get(position);
            ((ViewPager) container).addView(childAt);
            return childAt;
        }

        /**
         * Only detaches the view; it stays in mPageItemList and is re-added on the next
         * instantiateItem.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(WeiTuoChichangPersonalCapitalHuaxin.this.mPageItemList.get(position));
        }
    }

    /**
     * The flag values 0 to 4 match the switch cases in setTextViewData.
     */
    public static final int PAGE_ID = 1807;
    public static final int capitaFlag = 3;
    public static final int capitalGetFlag = 4;
    public static final int capitalTotalFlag = 0;
    public static final int capitalUseFlag = 2;
    public static final int capitalYKFlag = 1;
    /**
     * Indexed by page position together with FRAME_IDS; three entries, one per page in the
     * three-page layout.
     */
    public static final String[] REQ_CONTEXT_TEXTS = new String[]{"reqctrl=2012", "reqctrl=2013", "reqctrl=2014"};

    public static final int[] FRAME_IDS = new int[]{2605, 2628, 2629};

    /**
     * Field ids read from a table reply, in the order setTextViewData expects: total asset,
     * profit/loss, available, total worth, withdrawable.
     */
    public static final int[] IDS = new int[]{36628, 36629, 36625, 36626, 36623};
    public static final String TAG = "WeiTuoChichangPersonalCapital";

    public DataListener listener;

    /**
     * Pages in display order; index 0 is always the first-currency page, which
     * setTotalWorthDataRMB relies on.
     */
    public ArrayList<View> mPageItemList = new ArrayList<>();
    /**
     * Parallel to mPageItemList; a null entry means that page has no reply yet, which triggers a
     * request in onPageSelected and the default profit/loss colour in initTheme.
     */
    public ArrayList<StuffTableStruct> mResultStructList = new ArrayList<>();
    public int mCurrentItemIndex = 0;
    public ViewPager mContainer;
    public int mInstanceid;
    /**
     * Start with page 0's request settings; onPageSelected replaces both together.
     */
    public int mDefaultFrameId = FRAME_IDS[0];
    public String mDefaultReqContext = REQ_CONTEXT_TEXTS[0];
    /**
     * Frame opened by the transfer button in the multi-page layout.
     */
    public int yzzzFrimaId = 2621;
    public LinearLayout mTipsLayout;
    public ChicangViewAdapter mViewAdapter;

    /**
     * Fills one page from the field values gathered in showDataToView; entry k of datas goes to
     * the view chosen by case k. dataColor is only checked for being non-empty, and when it is
     * null or empty every field is skipped.
     */
    private void setTextViewData(View pageView, String[][] datas,
                                 int[][] dataColor) {
        TextView totalAsset = (TextView) pageView
                .findViewById(R.id.totalasset_value);
        TextView totalLoseWin = (TextView) pageView
                .findViewById(R.id.totallosewin_value);
        TextView totalWorth = (TextView) pageView
                .findViewById(R.id.totalworth_value);
        TextView canGet = (TextView) pageView.findViewById(R.id.canget_value);
        TextView canUse = (TextView) pageView.findViewById(R.id.canuse_value);
        int capLen = datas.length;
        for (int index = 0; index < capLen; index++) {
            if (datas[index] == null || datas[index].length <= 0) {
                continue;
            }
            if (dataColor == null || dataColor.length <= 0) {
                continue;
            }

            // For example datas[1][0] = "350" passes isDigitsOnly, parses to 350.0 and is shown as
            // "+350" in red, whereas text with a sign or decimal point such as "-12.5" or "12.5"
            // fails isDigitsOnly and is shown unchanged in blue.
            switch (index) {
                case 0:
                    totalAsset.setText(datas[index][0]);
                    break;
                case 1:
                    // profit/loss: red with a plus sign when not negative, blue otherwise
                    String loseOrra = datas[index][0];
                    if (loseOrra == null) {
                        break;
                    }
                    if (loseOrra.equals("")) {
                        break;
                    }

                    Double v = null;
                    if (TextUtils.isDigitsOnly(loseOrra)) {
                        try {
                            v = Double.parseDouble(loseOrra);
                        } catch (NumberFormatException e) {
                        }
                    } else {
                        totalLoseWin.setText(datas[index][0]);
                        totalLoseWin.setTextColor(ThemeManager.getColor(
                                getContext(), R.color.new_blue));
                        break;
                    }

                    if (v >= 0) {
                        totalLoseWin.setText("+" + datas[index][0]);
                        totalLoseWin.setTextColor(ThemeManager.getColor(
                                getContext(), R.color.new_red));
                    } else {
                        totalLoseWin.setText(datas[index][0]);
                        totalLoseWin.setTextColor(ThemeManager.getColor(
                                getContext(), R.color.new_blue));
                    }
                    break;
                case 2:
                    canUse.setText(datas[index][0]);
                    break;
                case 3:
                    totalWorth.setText(datas[index][0]);
                    break;
                case 4:
                    canGet.setText(datas[index][0]);
                    break;
            }
        }
    }

    /**
     * Runs from onFinishInflate, so the container and tips views already exist.
     */
    private void init() {
        this.mContainer = (ViewPager) findViewById(com.evtanix.zzyq.R.id.container);
        this.mTipsLayout = (LinearLayout) findViewById(R.id.tips_layout);

        // 10000 means only the RMB account page is shown
        int capitalOnlyRenminbi = MiddlewareProxy.getFunctionManager().getInt("pt_capital_only_renminbi", 0);
        // The three pages are inflated from the same layout; initTheme later gives each its
        // currency label and flag by position.
        LinearLayout itemRMBResult = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_chicang_personal_capital_item, null);
        LinearLayout itemUSAResult = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_chicang_personal_capital_item, null);
        LinearLayout itemHKResult = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_chicang_personal_capital_item, null);
        // Single-page mode hides the page-indicator dots and gives the button the alternative
        // label and target.
        if (capitalOnlyRenminbi == 10000) {
            this.mTipsLayout.setVisibility(View.GONE);
            this.mPageItemList.add(itemRMBResult);
            // Pads mResultStructList with one null per page so its indices line up with
            // mPageItemList.
            int len = this.mPageItemList.size();
            for (int i = 0; i < len; i++) {
                this.mResultStructList.add(null);
            }
            goldBtnOnClickEvent(itemRMBResult);
        } else {
            this.mPageItemList.add(itemRMBResult);
            this.mPageItemList.add(itemUSAResult);
            this.mPageItemList.add(itemHKResult);
            int len = this.mPageItemList.size();
            for (int i = 0; i < len; i++) {
                this.mResultStructList.add(null);
            }
            bindBtnOnClickEvent(itemRMBResult);
            bindBtnOnClickEvent(itemUSAResult);
            bindBtnOnClickEvent(itemHKResult);
        }

        // The adapter is created only after mPageItemList is filled, since getCount reads its
        // size.
        this.mViewAdapter = new ChicangViewAdapter();
        this.mContainer.setAdapter(this.mViewAdapter);
        this.mContainer.setOnPageChangeListener(this);
        this.mContainer.setCurrentItem(this.mCurrentItemIndex);
        // The returned id tags outgoing requests; if the registry is full the exception is printed
        // and mInstanceid stays 0.
        try {
            this.mInstanceid = InstanceRegistry.register((DataReceiver) this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the transfer button for the two listed qsId values; otherwise a click opens frame
     * yzzzFrimaId.
     */
    private void bindBtnOnClickEvent(LinearLayout pageItemView) {
        Button button = (Button) pageItemView.findViewById(R.id.bank_transfer);
        String qsid = QsInfoManager.getInstance().qsId;
        if ("166".equals(qsid) || "301".equals(qsid)) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(
                            0, yzzzFrimaId));
                }
            });
        }
    }

    /**
     * Used only in single-page mode: relabels the button, hides it for one qsId, otherwise a click
     * opens frame 3069.
     */
    private void goldBtnOnClickEvent(LinearLayout itemview) {
        Button button = (Button) itemview.findViewById(R.id.bank_transfer);
        button.setText("\u51fa\u5165\u91d1");
        if ("166".equals(QsInfoManager.getInstance().qsId)) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    MiddlewareProxy.executorAction(new EQGotoFrameAction(
                            0,
                            3069));
                }
            });
        }
    }

    public WeiTuoChichangPersonalCapitalHuaxin(Context context,
                                               AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoChichangPersonalCapitalHuaxin(Context context,
                                               AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeiTuoChichangPersonalCapitalHuaxin(Context context) {
        super(context);
    }

    /**
     * Undoes the registration made in init.
     */
    public void onRemove() {
        Logger2.log(TAG, "onForegroud onRemove");
        InstanceRegistry.unregister(this);
    }

    public void onBackground() {
    }

    /**
     * When launched from another app, the shared data map decides the target page; otherwise a
     * stock left in the runtime data manager is reopened in its stored buy or sell state.
     */
    public void onForeground() {
        RuntimeDataManager rdm = AppContext.getInstance().getRuntimeDataManager();

        if (HexinApplication.getHxApplication().isFromRemoteApp()
                && QsDataInfoManager.getInstance() != null) {
            String stockcode = null;
            String stockname = null;
            HashMap<String, String> dataMap = QsDataInfoManager.getInstance().getDataMap();
            if (dataMap != null) {
                stockcode = dataMap.get("stockcode");
                stockname = dataMap.get("stockname");
                String callState = dataMap.get("callstate");
                // A missing, empty or "-1" call state leaves this page as it is.
                if (callState == null || "".equals(callState) || "-1".equals(callState))
                    return;
                // "0" and "1" record the buy state before navigating; "2" opens the trade frame
                // with an empty stock and page navigation 2683.
                if ("0".equals(callState)) {
                    rdm.setBuyState(true);
                    jumpToBuyOrSalePage(true, stockname, stockcode);
                } else if ("1".equals(callState)) {
                    rdm.setBuyState(false);
                    jumpToBuyOrSalePage(false, stockname, stockcode);
                } else if ("2".equals(callState)) {
                    EQAction action = new EQGotoChargeFrameAction(1, 2607, (byte) 1, 0);
                    EQTechStockInfo info = new EQTechStockInfo("", "");
                    info.setPageNavi(2607, 2683);
                    EQGotoParam param = new EQGotoParam(21, info);
                    action.setParam(param);
                    MiddlewareProxy.executorAction(action);
                    // Only this branch clears the handed-over data here; the buy and sell branches
                    // clear it inside jumpToBuyOrSalePage, and only when they navigate.
                    QsDataInfoManager.getInstance().clearData();
                }
            }
        } else if (rdm.getTransStock() != null) {
            EQBasicStockInfo info = rdm.getTransStock();
            jumpToBuyOrSalePage(rdm.isBuyState(), info.mStockName, info.mStockCode);
        }
    }

    /**
     * Opens trade frame 2607 with the stock attached, picking navigation 2682 for buy and 2604 for
     * sell.
     */
    private void jumpToBuyOrSalePage(boolean buyOrSale, String name, String code) {
        // An empty or null code or name cancels the jump, so the shared data is then not cleared
        // either.
        if (code == null || "".equals(code) || name == null || "".equals(name))
            return;
        EQAction action = new EQGotoChargeFrameAction(1, 2607, (byte) 1, 0);
        EQTechStockInfo info = new EQTechStockInfo(name, code);
        int id = buyOrSale ? 2682 : 2604;
        info.setPageNavi(2607, id);
        EQGotoParam param = new EQGotoParam(21, info);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
        if (QsDataInfoManager.getInstance() != null)
            QsDataInfoManager.getInstance().clearData();
    }

    public void onActivity() {
    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * Every table reply is drawn onto the page that is current when it arrives, and, if a listener
     * is registered, the derived pair is handed over on the view's message queue.
     */
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) data;
            showDataToView(tableStruct, this.mCurrentItemIndex);

            if (this.listener != null) {
                final String[][] values = {
                        tableStruct.getData(36626), tableStruct.getData(36627)};
                // Either field missing stops the listener update, but the page has already been
                // filled above.
                if (values[0] == null || values[1] == null)
                    return;
                post(new Runnable() {

                    public void run() {
                        double totalWorth = 0;
                        double canUse = 0;
                        String totalAsset = null;
                        try {
                            totalWorth = Double.parseDouble(values[0][0]);
                            canUse = Double.parseDouble(values[1][0]);
                            // For example "1500.00" and "300.00" give 1200.0, which is then
                            // formatted; a parse failure hands over the raw 36626 text instead.
                            totalAsset = TextFormatter.format(totalWorth - canUse);
                        } catch (NumberFormatException ee) {
                            totalAsset = values[0][0];
                        }
                        listener.setDate(totalAsset, values[1][0]);
                    }
                });
            }
        } else if (data instanceof StuffTextStruct) {
        }

    }

    /**
     * Caches the reply for the page, copies out the five IDS fields and their colours, then posts
     * the actual view update.
     */
    private void showDataToView(final StuffTableStruct data, final int index) {
        // An out-of-range index or null reply is ignored, leaving the page's cache entry as it
        // was.
        if (data == null || index<0 ||index >= this.mPageItemList.size())
            return;
        this.mResultStructList.set(index, data);

        final View pageView = this.mPageItemList.get(index);
        if (pageView == null) {
            return;
        }
        int len = IDS.length;
        final String[][] values = new String[len][];
        final int[][] colors = new int[len][];
        for (int k = 0; k < len; k++) {
            values[k] = data.getData(IDS[k]);
            colors[k] = data.getDataColor(IDS[k]);
        }
        post(new Runnable() {

            public void run() {
                setTextViewData(pageView, values, colors);
            }
        });
    }

    public void lock() {
    }

    public void unlock() {
    }

    /**
     * Sends the request for whichever page is currently selected.
     */
    public void request() {
        requestCurrentPageData();
    }

    /**
     * The second argument equals PAGE_ID; the instance id routes the reply back to receive.
     */
    public void requestCurrentPageData() {
        MiddlewareProxy.request(this.mDefaultFrameId,
                1807, this.mInstanceid, this.mDefaultReqContext);
    }

    /**
     * Reapplies theme colours and backgrounds to every page, then the indicator dots.
     */
    public void initTheme() {
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int darkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int linedivideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);

        int len = this.mPageItemList.size();
        for (int k = 0; k < len; k++) {
            View pageView = this.mPageItemList.get(k);
            LinearLayout totalLayout = (LinearLayout) pageView
                    .findViewById(R.id.main_layout);
            totalLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.weituo_chicang_personal_capital_bg));
            ImageView flagImage = (ImageView) pageView
                    .findViewById(R.id.flag_image);
            TextView currency_text = (TextView) pageView
                    .findViewById(R.id.currency_text);
            currency_text
                    .setTextColor(darkColor);
            ((TextView) pageView.findViewById(R.id.totalasset_value))
                    .setTextColor(darkColor);
            ((TextView) pageView.findViewById(R.id.totalasset))
                    .setTextColor(textLightColor);
            TextView totallosewinTv = (TextView) pageView
                    .findViewById(R.id.totallosewin_value);
            // The profit/loss colour is recomputed from the cached reply: zero or more is red,
            // negative is blue, and no cached reply or no field falls back to the dark text
            // colour.
            StuffTableStruct tableStruct = this.mResultStructList.get(k);
            if (tableStruct != null) {
                String[] totallosewin = tableStruct.getData(IDS[1]);
                if (totallosewin == null || totallosewin.length == 0) {
                    totallosewinTv
                            .setTextColor(darkColor);
                } else {
                    String loseOrra = totallosewin[0];
                    if (loseOrra != null && !"".equals(loseOrra)) {
                        double v = Double.valueOf(Double.parseDouble(loseOrra));
                        if (v >= 0) {
                            totallosewinTv.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                        } else {
                            totallosewinTv.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                        }
                    }
                }
            } else {
                totallosewinTv
                        .setTextColor(darkColor);
            }
            ((TextView) pageView.findViewById(R.id.totallosewin))
                    .setTextColor(textLightColor);
            ((TextView) pageView.findViewById(R.id.totalworth_value))
                    .setTextColor(darkColor);
            ((TextView) pageView.findViewById(R.id.totalworth))
                    .setTextColor(textLightColor);
            ((TextView) pageView.findViewById(R.id.canget_value))
                    .setTextColor(darkColor);
            ((TextView) pageView.findViewById(R.id.canget))
                    .setTextColor(textLightColor);
            ((TextView) pageView.findViewById(R.id.canuse_value))
                    .setTextColor(darkColor);
            ((TextView) pageView.findViewById(R.id.canuse))
                    .setTextColor(textLightColor);
            pageView.findViewById(R.id.vline1).setBackgroundColor(linedivideColor);
            pageView.findViewById(R.id.vline2).setBackgroundColor(linedivideColor);
            pageView.findViewById(R.id.hline).setBackgroundColor(linedivideColor);
            Button bankTransferBtn = (Button) pageView
                    .findViewById(R.id.bank_transfer);
            bankTransferBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyb_map_btn_background));
            // Position decides the currency label and flag, so page 0 always gets the first
            // currency even in single-page mode.
            if (k == 0) {
                currency_text.setText("\u4eba\u6c11\u5e01\u8d26\u6237");
                flagImage.setImageResource(R.drawable.jiaoyi_account_icon_rmb);
            } else if (k == 1) {
                currency_text.setText("\u7f8e\u5143\u8d26\u6237");
                flagImage.setImageResource(R.drawable.jiaoyi_account_icon_usa);
            } else if (k == 2) {
                currency_text.setText("\u6e2f\u5e01\u8d26\u6237");
                flagImage.setImageResource(R.drawable.jiaoyi_account_icon_hk);
            }
        }

        setTipsTheme();
    }


    /**
     * init must run before the super call so the views and the adapter exist first.
     */
    @Override
    public void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Switches the request settings to the new page and fetches only when that page has no cached
     * reply.
     */
    @Override
    public void onPageSelected(int position) {
        this.mCurrentItemIndex = position;
        setTipsTheme();
        // Position indexes the three-entry FRAME_IDS and REQ_CONTEXT_TEXTS arrays.
        mDefaultFrameId = FRAME_IDS[this.mCurrentItemIndex];
        mDefaultReqContext = REQ_CONTEXT_TEXTS[this.mCurrentItemIndex];
        if (this.mResultStructList.get(this.mCurrentItemIndex) == null) {
            // no data for this page yet
            requestCurrentPageData();
        }
    }

    /**
     * Highlights the dot whose child index equals mCurrentItemIndex; in single-page mode the dots
     * are hidden but still updated.
     */
    private void setTipsTheme() {
        int count = mTipsLayout.getChildCount();
        for (int index = 0; index < count; index++) {
            View pointView = mTipsLayout.getChildAt(index);

            if (mCurrentItemIndex == index)
                pointView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_chicang_round_point_selected));
            else
                pointView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_chicang_round_point_normal));
        }
    }

    /**
     * Adds value to the total asset and total worth shown on page 0. For example "100" on top of
     * "2000" shows 2100 after formatting. Each call adds again to the displayed text.
     */
    public void setTotalWorthDataRMB(final String value) {
        final View rmbPage = this.mPageItemList.get(0);
        if (rmbPage == null) {
            return;
        }
        post(new Runnable() {
            public void run() {
                double rmbValue = 0;
                try {
                    // A non-numeric value leaves both fields unchanged.
                    rmbValue = Double.parseDouble(value);
                } catch (NumberFormatException e) {
                    return;
                }
                TextView totalAsset = (TextView) rmbPage.findViewById(R.id.totalasset_value);
                try {
                    // Each field is updated only if its current text parses; a failure in one does
                    // not stop the other.
                    double assetValue = Double.parseDouble(totalAsset.getText().toString()) + rmbValue;
                    totalAsset.setText(TextFormatter.format(assetValue));
                } catch (NumberFormatException e) {
                }

                TextView totalWorth = (TextView) rmbPage.findViewById(R.id.totalworth_value);
                try {
                    double totalWorthValue = rmbValue + Double.parseDouble(totalWorth.getText().toString());
                    totalWorth.setText(TextFormatter.format(totalWorthValue));
                } catch (NumberFormatException e) {
                }
            }
        });

    }

    /**
     * A null listener leaves any existing listener registered.
     */
    public void registerOnLister(DataListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

}
