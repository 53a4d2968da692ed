/*
 * Builds the order-entry form of a condition order: the chosen stock's name, code and three quote
 * values, a holdings panel that can be expanded, a buy/sell tab, and a bottom bar that leads to
 * the settings page or to a confirm screen. A controller pushes data in through setCondition,
 * setStockInfo and setHangqingInfo. setStockInfo runs judgeChiCangShow, whose ConditionChiCang
 * callback shows or hides the holdings entry, sets up the tab and calls canGoPlacePage on the
 * listener. The listener given to setNotifyNewOrderPageListener supplies the upload data that
 * checkWeiTuoData validates and that gotoConfirmPage packs into a frame action. Child views are
 * bound only in onFinishInflate, so the view fields are null until inflation finishes.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ThemeDrawableTextView;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.utils.ConditionChiCang;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ConditionOrderUtils;
import unnamed.MarketUtils;
import unnamed.NewOrderCondition;
import unnamed.NewOrderPageController;
import unnamed.NewOrderPageListener;
import unnamed.NewOrderPlaceView;
import unnamed.OrderInfoHolder;
import unnamed.PlaceOrderInput;
import unnamed.RuntimeParam;

/**
 * 下单界面
 *
 */
public class NewOrderPlacePage extends RelativeLayout implements NewOrderPlaceView, NewOrderPageController, View.OnClickListener {

    /**
     * The current condition. It is null until the first setCondition call, and judgeBuyOrSellTab,
     * judgeChiCangShow and gotoConfirmPage each test it for null before reading its id or type.
     */
    public NewOrderCondition mData;
    public EQBasicStockInfo mStockInfo;
    public PlaceChiCangView mChiCangView;
    public DigitalTextView mSearchStockCodeTV;
    public DigitalTextView mStockPriceTV;
    public DigitalTextView mPriceRiseTV;
    public DigitalTextView mPriceRisePercentTV;
    /**
     * Recomputed on every setStockInfo call through MarketUtils.isKcbInfo and passed on to the
     * tab.
     */
    public boolean isKCBStock = false;// 是否为科创板股票
    public ScrollView mContentSV;
    public RelativeLayout mContentRL;
    public TextView mSearchStockNameTV;
    public TextView mSettingTV;
    public View mSpliteView1;
    public LinearLayout mChiCangEnterLL;
    public TextView mChiCangEnterTV;
    public ImageView mChiCangEnterIV;
    public PlaceBuyAndSellTab mBuyOrSellTab;
    public View mSplitTV;
    public View mBlankSpaceView;
    public RelativeLayout mBottomRL;
    public View mSpliteView3;
    public ThemeDrawableTextView mGotoSettingPageTDTV;
    public TextView mGotoConfirmPageTV;
    /**
     * reSetFocus, onClick, gotoConfirmPage, getMACDStatus and getUploadStatus call this without a
     * null test, so it must be registered before those run. remove sets it back to null.
     */
    public NewOrderPageListener mNotifyNewOrderPageListener;
    /**
     * 是否自动跳转到确认页面
     * 默认为true
     */
    public boolean isAutoJumpConfirmPage;

    public NewOrderPlacePage(Context context) {
        super(context);
    }

    /**
     * Android uses this constructor when it inflates the view from XML. onFinishInflate then binds
     * the child views.
     */
    public NewOrderPlacePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView must run before initEvent, because initEvent attaches listeners to the views
        // that initView looks up.
        initView();
        initData();
        initEvent();
    }

    /**
     * 纵向滚动内容区域
     *
     * @param scroll 需要滚动的距离
     */
    @Override
    public void reScroll(int scroll) {
        // Scrolls the inner RelativeLayout by the given offset, not the outer ScrollView. A
        // positive value moves the content up by that many pixels.
        mContentRL.scrollBy(0, scroll);
    }

    @Override
    public void reSetFocus(boolean focus) {
        mNotifyNewOrderPageListener.reSetFocus(focus);
    }

    @Override
    public void setCondition(NewOrderCondition data) {
        // A condition with the same id as the current one is ignored, so the tab inputs survive. A
        // new id replaces mData, sets the tab's flag from the id and clears the inputs. Example:
        // the current id is 100404 and 100901 arrives, so setZhangTingBuy(true) is called and the
        // inputs are cleared. data must not be null.
        if (mData == null || mData.getConditionId() != data.getConditionId()) {
            this.mData = data;
            if (data.getConditionId() == 100901) {
                mBuyOrSellTab.setZhangTingBuy(true);
            } else {
                mBuyOrSellTab.setZhangTingBuy(false);
            }
            mBuyOrSellTab.clearInputData();
        }
    }

    @Override
    public void setStockInfo(EQBasicStockInfo stockInfo) {
        this.mStockInfo = stockInfo;
        // Clears the placeholder hint now that a real stock name is shown.
        mSearchStockNameTV.setHint("");
        mSearchStockNameTV.setText(stockInfo.mStockName);
        mSearchStockCodeTV.setText(stockInfo.mStockCode);
        // Inputs typed for the previous stock are cleared first. mStockInfo is assigned above
        // because judgeChiCangShow reads it.
        mBuyOrSellTab.clearInputData();
        judgeChiCangShow();
        isKCBStock = MarketUtils.isKcbInfo(stockInfo);
        mBuyOrSellTab.setKCBStock(isKCBStock);
    }

    @Override
    public void setHangqingInfo(String[] valueTVs, int[] valueColors, boolean isKCB) {
        mBuyOrSellTab.setMaybeKCBIPOFirstFiveDay(isKCB);
        // Counts the entries that are null or empty. Only exactly three such entries switch all
        // three fields to "--"; a partial set is shown as it is. Example: {"12.30","",""} gives a
        // count of 2, so the price is shown and the two rise fields stay blank. Both arrays need
        // at least three elements.
        int nullCount = 0;
        for (String value : valueTVs) {
            if (TextUtils.isEmpty(value)) {
                nullCount++;
            }
        }
        if (nullCount == 3) {
            mStockPriceTV.setText("--");
            mStockPriceTV.setTextColor(valueColors[0]);

            mPriceRiseTV.setText("--");
            mPriceRiseTV.setTextColor(valueColors[1]);

            mPriceRisePercentTV.setText("--");
            mPriceRisePercentTV.setTextColor(valueColors[2]);
            return;
        }
        mStockPriceTV.setText(valueTVs[0]);
        mStockPriceTV.setTextColor(valueColors[0]);

        mPriceRiseTV.setText(valueTVs[1]);
        mPriceRiseTV.setTextColor(valueColors[1]);

        mPriceRisePercentTV.setText(valueTVs[2]);
        mPriceRisePercentTV.setTextColor(valueColors[2]);
    }

    @Override
    public EQBasicStockInfo getStockInfo() {
        return mStockInfo;
    }

    @Override
    public String getStockPrice() {
        // Returns the displayed text, which can be "--" when the quote was empty, so callers get a
        // string, not a parsed number.
        return mStockPriceTV.getText().toString();
    }

    @Override
    public void remove() {
        // The listener is dropped first, so later judgeChiCangShow callbacks skip canGoPlacePage
        // through their null checks.
        mNotifyNewOrderPageListener = null;
        mChiCangView.removeAllViews();
        mBuyOrSellTab.remove();
        mBuyOrSellTab.removeAllViews();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
        // Makes the same hideView call that is made before the holdings panel toggles.
        mBuyOrSellTab.hideView();
    }

    /**
     * 注册x条件单界面回调接口
     */
    @Override
    public void setNotifyNewOrderPageListener(NewOrderPageListener listener) {
        mNotifyNewOrderPageListener = listener;
    }

    //-----------------------------------------------------------------------

    private void initData() {

    }

    /**
     * Each lookup needs the inflated layout to contain that id. A missing id leaves the field null
     * and fails later, on first use.
     */
    private void initView() {
        //获取首部份输入区域
        mContentSV = (ScrollView) findViewById(R.id.sv_new_place_content);
        mContentRL = (RelativeLayout) findViewById(R.id.rl_content);
        mSplitTV = findViewById(R.id.tv_new_place_split);
        mSettingTV = (TextView) findViewById(R.id.tv_new_place);
        mSearchStockNameTV = (TextView) findViewById(R.id.tv_new_setting_stock_name);
        mSearchStockCodeTV = (DigitalTextView) findViewById(R.id.tv_new_setting_stock_code);
        mSpliteView1 = findViewById(R.id.v_new_place_split1);

        mStockPriceTV = (DigitalTextView) findViewById(R.id.tv_stock_price);
        mPriceRiseTV = (DigitalTextView) findViewById(R.id.tv_price_rise);
        mPriceRisePercentTV = (DigitalTextView) findViewById(R.id.tv_price_rise_percent);

        //获取持仓区域
        mChiCangEnterLL = (LinearLayout) findViewById(R.id.ll_zhanshichicang);
        mChiCangEnterTV = (TextView) findViewById(R.id.tv_zhanshichicang);
        mChiCangEnterIV = (ImageView) findViewById(R.id.iv_zhanshichicang);
        mChiCangView = (PlaceChiCangView) findViewById(R.id.new_chicang_view);
        //买卖区域
        mBuyOrSellTab = (PlaceBuyAndSellTab) findViewById(R.id.new_place_buy_sell_view);

        mBlankSpaceView = findViewById(R.id.view_blank_space);
        mBottomRL = (RelativeLayout) findViewById(R.id.ll_new_place_bottom);
        mSpliteView3 = findViewById(R.id.v_new_place_split3);
        mGotoSettingPageTDTV = (ThemeDrawableTextView) findViewById(R.id.tdtv_new_place_gotosettingpage);
        mGotoConfirmPageTV = (TextView) findViewById(R.id.tv_new_place_gotoconfirm_page);

        // Nothing in this class reads this flag after it is set.
        isAutoJumpConfirmPage = true;
    }

    private void initEvent() {
        // The confirm button is not registered here. changeBottomTheme attaches or removes its
        // click listener according to validation.
        mChiCangEnterLL.setOnClickListener(this);
        mGotoSettingPageTDTV.setOnClickListener(this);
        // Registers this page as the tab's NewOrderPageController callback.
        mBuyOrSellTab.setNotifyNewPlacePageListener(this);
    }

    @Override
    public void setTheme() {
        mContentSV.setBackgroundColor(getColor(R.color.white_FFFFFF));
        mSplitTV.setBackgroundColor(getColor(R.color.red_E93030));
        mSettingTV.setTextColor(getColor(R.color.gray_323232));
        mSearchStockNameTV.setTextColor(getColor(R.color.gray_323232));
        mSearchStockCodeTV.setTextColor(getColor(R.color.gray_323232));
        mSpliteView1.setBackgroundColor(getColor(R.color.divide_bg));

        mChiCangEnterTV.setTextColor(getColor(R.color.gray_323232));
        // The arrow is chosen from the panel's current visibility, so a theme switch keeps it
        // matching the expanded or collapsed state.
        if (mChiCangView.getVisibility() == View.GONE) {
            mChiCangEnterIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.arrow_down_condition));
        } else {
            mChiCangEnterIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.arrow_up_condition));
        }
        mChiCangView.setTheme();

        mBlankSpaceView.setBackgroundColor(getColor(R.color.wt_firstpage_bg_color));
        mBuyOrSellTab.setTheme();
        mBottomRL.setBackgroundColor(getColor(R.color.white_FFFFFF));
        mSpliteView3.setBackgroundColor(getColor(R.color.qjbj_page_listitem_selected_bg));
        mGotoSettingPageTDTV.setTextColor(getColor(R.color.gray_323232));
        // Runs validation again, so a theme change also refreshes the confirm button's colour and
        // clickability.
        changeBottomTheme(mBuyOrSellTab.getTabData().isBuy());
        mGotoConfirmPageTV.setTextColor(getColor(R.color.weituo_login_component_clickable_textcolor));
    }

    /**
     * Resolves the colour for the current theme through ThemeManager instead of reading the raw
     * resource.
     */
    private int getColor(int id) {
        return ThemeManager.getColor(getContext(), id);
    }

    /**
     * 点击事件统一处理在onClick()方法中
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_zhanshichicang:
                isChiCangViewShow();
                break;
            case R.id.tdtv_new_place_gotosettingpage:
                // Tests the visibility of the entry row, not of the panel. When the entry is
                // visible, the panel is collapsed before the listener is told to drop focus and
                // switch to page 0.
                if (mChiCangEnterLL.getVisibility() == View.VISIBLE) {
                    hideChiCang();
                }
                mNotifyNewOrderPageListener.reSetFocus(false);
                mNotifyNewOrderPageListener.gotoPage(0);
                break;
            case R.id.tv_new_place_gotoconfirm_page:
                // Runs the strict validation: ConditionOrderUtils with true, then the tab's own
                // checkInput. Navigation happens only when both pass.
                if (checkWeiTuoData(true)) {
                    gotoConfirmPage();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 判断持仓view是否显示
     */
    private void isChiCangViewShow() {
        // The tab's view is hidden before the panel toggles.
        mBuyOrSellTab.hideView();
        // INVISIBLE matches neither branch, so in that state a tap only hides the tab's view.
        if (mChiCangView.getVisibility() == View.VISIBLE) {
            hideChiCang();
        } else if (mChiCangView.getVisibility() == View.GONE) {
            showChiCang();
        }
    }

    /**
     * 显示持仓view
     */
    private void showChiCang() {
        mChiCangView.setVisibility(View.VISIBLE);
        mChiCangEnterTV.setText(getResources().getString(R.string.new_order_place_chicang_hide));
        mChiCangEnterIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.arrow_up_condition));
    }

    /**
     * 隐藏持仓view
     */
    private void hideChiCang() {
        mChiCangView.setVisibility(View.GONE);
        mChiCangEnterTV.setText(getResources().getString(R.string.new_order_place_chicang));
        mChiCangEnterIV.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.arrow_down_condition));
    }

    /**
     * 在显示持仓界面，必不可少的一步
     * 需要查询持仓、资金信息。
     */
    public void judgeChiCangShow() {
        // With invalid stock info, the holdings UI and the tab keep whatever state they had
        // before.
        if (!HexinUtils.isStockInfoValidate(mStockInfo)) {
            return;
        }
        // A new helper is created on each call, and the anonymous callback captures that instance
        // and the current mStockInfo.
        final ConditionChiCang conditionChiCang = new ConditionChiCang();
        conditionChiCang.setJudgeChiCangDataListener(new ConditionChiCang.JudgeChiCangDataListener() {
            @Override
            public void judgeChiCangData() {
                SparseArray<String> parseAbsWTDataItem = conditionChiCang.parseAbsWTDataItem(mStockInfo);
                SparseArray<Integer> parseAbsWTColorDataItem = conditionChiCang.parseAbsWTColorDataItem(mStockInfo);

                // A null result means the holdings cache has no entry for this stock. The entry
                // row and the panel are hidden, setTabOneOrTwo(false, true) and
                // setTabMaiRuOrMaiChu(true) are applied, and the tab's canuse data is cleared.
                if (parseAbsWTDataItem == null) {// 如果持仓缓冲里没有
                    if (mChiCangEnterLL.getVisibility() == View.VISIBLE) {
                        mChiCangEnterLL.setVisibility(GONE);
                    }
                    if (mChiCangView.getVisibility() == View.VISIBLE) {
                        mChiCangView.setVisibility(GONE);
                    }
                    mBuyOrSellTab.setTabOneOrTwo(false, true);
                    mBuyOrSellTab.setTabMaiRuOrMaiChu(true);
                    mBuyOrSellTab.setCanuseData(null);
                    if (mNotifyNewOrderPageListener != null) {
                        mNotifyNewOrderPageListener.canGoPlacePage();
                    }
                    return;
                }
                //以上情况是当持仓缓冲里没有数据的时候执行的逻辑。
                //以下是有持仓缓冲存在的时候所执行的逻辑。
                if (mChiCangEnterLL.getVisibility() == View.GONE) {
                    mChiCangEnterLL.setVisibility(View.VISIBLE);
                }
                if (mChiCangView.getVisibility() == View.VISIBLE) {
                    hideChiCang();
                }
                mChiCangView.setData(parseAbsWTDataItem, parseAbsWTColorDataItem);

                // The condition id picks the tab arguments: 100404 gives (false, false), 100901
                // gives (false, true), and any other id or a null mData gives (true, true).
                if (mData != null && mData.getConditionId() == 100404) {
                    mBuyOrSellTab.setTabOneOrTwo(false, false);
                } else if (mData != null && mData.getConditionId() == 100901) {
                    mBuyOrSellTab.setTabOneOrTwo(false, true);
                } else {
                    mBuyOrSellTab.setTabOneOrTwo(true, true);
                }

                // The tab state is chosen before the canuse data is handed over, and the listener
                // is notified last.
                judgeBuyOrSellTab();
                mBuyOrSellTab.setCanuseData(parseAbsWTDataItem);

                if (mNotifyNewOrderPageListener != null) {
                    mNotifyNewOrderPageListener.canGoPlacePage();
                }
            }
        });
        // Starts building the cache. The listener is attached beforehand so that its
        // judgeChiCangData callback is received.
        conditionChiCang.initWTDataCache();
    }

    /**
     * 判断买入卖出Tab应该处于哪个状态
     */
    private void judgeBuyOrSellTab() {
        // With no condition set, setTabMaiRuOrMaiChu(true) is applied directly.
        if (null == mData) {
            mBuyOrSellTab.setTabMaiRuOrMaiChu(true);
            return;
        }
        // An upload status of "3" takes priority over the condition id and calls
        // nodifyTabMaiRuOrMaiChu instead.
        if ("3".equals(getUploadStatus())) {
            mBuyOrSellTab.nodifyTabMaiRuOrMaiChu();
            return;
        }
        // The ids listed with false get false, 100901 gets true, and 100600 depends on
        // getMACDStatus. Any other id leaves the tab as it was.
        switch (mData.getConditionId()) {
            case 100101:
                mBuyOrSellTab.setTabMaiRuOrMaiChu(false);
                break;
            case 100201:
                mBuyOrSellTab.setTabMaiRuOrMaiChu(false);
                break;
            case 100301:
                mBuyOrSellTab.setTabMaiRuOrMaiChu(false);
                break;
            case 100302:
                mBuyOrSellTab.setTabMaiRuOrMaiChu(false);
                break;
            case 100404:
                mBuyOrSellTab.setTabMaiRuOrMaiChu(false);
                break;
            case 100600:
                if (getMACDStatus()) {
                    mBuyOrSellTab.setTabMaiRuOrMaiChu(true);
                } else {
                    mBuyOrSellTab.setTabMaiRuOrMaiChu(false);
                }
                break;
            case 100901:
                mBuyOrSellTab.setTabMaiRuOrMaiChu(true);
                break;
            default:
                break;
        }
    }

    /**
     * 判断底部数据逻辑，如果不通过底部跳转逻辑实现灰色，通过逻辑内部控制。
     */
    @Override
    public void changeBottomTheme(boolean position) {
        // Uses the lenient check, without the tab's checkInput. Valid input gets the active colour
        // pair and a click listener. Otherwise the alternate colour pair is used and the listener
        // is set to null, so taps do nothing. position picks which colour of each pair is used.
        if (checkWeiTuoData(false)) {
            if (position) {
                mGotoConfirmPageTV.setBackgroundColor(getColor(R.color.red_E93030));
            } else {
                mGotoConfirmPageTV.setBackgroundColor(getColor(R.color.blue_4691EE));
            }
            mGotoConfirmPageTV.setOnClickListener(this);
        } else {
            if (position) {
                mGotoConfirmPageTV.setBackgroundColor(getColor(R.color.condition_new_order_confirm_submit_bg_buy_color));
            } else {
                mGotoConfirmPageTV.setBackgroundColor(getColor(R.color.condition_new_order_confirm_submit_bg_sale_color));
            }
            mGotoConfirmPageTV.setOnClickListener(null);
        }
    }

    private void gotoConfirmPage() {
        // The listener must be set. The clone() of its upload data is wrapped in a RuntimeParam
        // and sent through MiddlewareProxy.
        OrderInfoHolder infoHolder = (OrderInfoHolder) mNotifyNewOrderPageListener.getUploadData().clone();
        EQAction action = new EQGotoFrameAction(1, 3786);
        RuntimeParam param = new RuntimeParam(78, infoHolder);
        if (mData != null) {
            // The condition_type extra is added only when a condition has been set.
            param.putExtraKeyValue("condition_type", mData.getConditionType());
        }
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onClickCancel() {
    }

    @Override
    public void setDataFormMyOrder(ConditionOrderData myOrderChage) {
        mBuyOrSellTab.setDataFormMyOrder(myOrderChage);
    }

    /**
     * 校验所有数据是否都填写完全，则是否进入确认界面。
     */
    private boolean checkWeiTuoData(Boolean cleanToDo) {
        // Without a listener this always returns false, which changeBottomTheme turns into a
        // non-clickable button.
        if (mNotifyNewOrderPageListener != null) {
            PlaceOrderInput placeOrderInput = mBuyOrSellTab.getTabData();
            OrderInfoHolder uploadData = mNotifyNewOrderPageListener.getUploadData();
            // With cleanToDo true, a failed checkPlaceInput falls through to return false, and a
            // pass defers to the tab's checkInput. With false, only checkPlaceInput runs, with its
            // flag set to false.
            if (cleanToDo) {
                if (ConditionOrderUtils.checkPlaceInput(getContext(), placeOrderInput, uploadData, Boolean.valueOf(true))) {
                    boolean checkInput = mBuyOrSellTab.checkInput();
                    return checkInput;
                }
            } else {
                return ConditionOrderUtils.checkPlaceInput(getContext(), placeOrderInput, uploadData, false);
            }
        }
        return false;
    }

    /**
     * 上传数据的条件函数包含金叉、二次金叉或底背离任一项时返回true。
     */
    private boolean getMACDStatus() {
        // The listener must be set. A null or empty function id gives false. Otherwise a match on
        // any of the three substrings gives true, for example an id containing
        // "FUNC_BOTTOM_DIVERGENCE".
        String status = mNotifyNewOrderPageListener.getUploadData().getFuncId();
        if (!TextUtils.isEmpty(status)) {
            if (status.contains("FUNC_GOLDEN_CORSS")
                    || status.contains("FUNC_GOLDEN_CROSS_TWICE")
                    || status.contains("FUNC_BOTTOM_DIVERGENCE")) {
                return true;
            }
        }
        return false;
    }

    private String getUploadStatus() {
        // judgeBuyOrSellTab compares this value with "3". The listener must be set.
        return mNotifyNewOrderPageListener.getUploadData().getStatus();
    }
}
