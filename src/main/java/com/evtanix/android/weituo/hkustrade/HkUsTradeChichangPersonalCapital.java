/*
 * Shows a trade account's capital summary (total assets, profit and loss, market value,
 * withdrawable and available funds, and risk-control figures) in a ViewPager of prebuilt page
 * views, and fetches those figures through the middleware. onFinishInflate runs init, which reads
 * the account type and broker id, inflates one page layout chosen by the type, wires the click
 * targets, attaches the adapter and registers with InstanceRegistry to get an instance id. request
 * or onPageSelected sends a query keyed by that id, and receive caches the returned table under
 * the current page. It then reads one field code per IDS slot and posts setTextViewData to fill
 * the views on the UI thread. onForeground resets the figures to placeholders when the logged-in
 * account changes, and initTheme recolours everything from ThemeManager using the cached table.
 */
package com.evtanix.android.weituo.hkustrade;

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

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.AccountTypeUtils;
import unnamed.BrokerAccountHelper;
import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;

/**
 * 交易持仓个人资产
 * view pager左右切换
 *
 */
public class HkUsTradeChichangPersonalCapital extends RelativeLayout implements Component, DataReceiver,
        ViewPager.OnPageChangeListener, View.OnClickListener {


    //总资产
    public static final int capitalUseFlag = 2;
    //盈亏
    public static final int capitalYKFlag = 1;
    //总市值
    public static final int capitaFlag = 3;
    /**
     * Placeholder shown in every value view after clearUiData and in the risk-control values when
     * initFengKongTheme is called with true.
     */
    public static final String DEFAULTSTR = "--";
    //可取资金
    public static final int capitalGetFlag = 4;
    /**
     * Field codes read from each result table, one per slot; the slot positions are the flag
     * constants above and below, and setTextViewData switches on the same positions. The array is
     * static, so the codes that clearUiData and showDataToView write into slots 2 and 4 for the
     * account type are shared by every instance.
     */
    public static int[] IDS = {3003, 2147, 2116, 2125, 3009, 36631, 36632, 36633, 3686, 2004, 3726, 2975, 2966, 2115,
            2116};
    // 内部风控
    public TextView mChicang_tip;
    /**
     * Link next to the risk-level tip; init makes it open the help page in the common browser
     * frame.
     */
    public TextView mChicang_link;
    public LinearLayout mChicang_tiplayout;

    /**
     * Value that slot 13 returns when there is no limit; setTextViewData shows NO_LIMIT_NAME
     * instead of it.
     */
    public static final String NO_LIMIT_VALUE = "-1";
    public static final String NO_LIMIT_NAME = "\u65e0\u9650\u5236";

    /**
     * Slot-2 and slot-4 codes for account type 4; UScapitalUseFlagCode and UScapitalGetFlagCode
     * are the pair used for type 3.
     */
    public static final int HKcapitalUseFlagCode = 2116;
    public static final int HKcapitalGetFlagCode = 2114;

    public static final int UScapitalUseFlagCode = 3003;
    public static final int UScapitalGetFlagCode = 3009;
    /**
     * Further slot positions in IDS: 9 is the risk-level tip, 11 and 12 are the two risk-control
     * texts, 13 is written to the withdrawable view and 14 to the available view, all handled in
     * setTextViewData.
     */
    public static final int capitalRNCount = 9;
    public static final String HTML = ".html";
    public static final String URL_QSID = "_";
    /**
     * Page views shown by the pager, filled once by initViewByQs; mResultStructList is kept the
     * same length so both lists share an index.
     */
    public ArrayList<View> mPageItemList = new ArrayList<View>();
    public static final int capitalGeyefengkong = 12;
    public static final int capitalRineifengkong = 11;
    public View mFengKongLayout;
    public static final int capitaltjia0 = 13;
    public static final int capitalgoumaili = 14;

    //用来标识页面是哪个位置
    public LinearLayout mTipsLayout;
    /**
     * Page id sent with every request together with mDefaultFrameId and mInstanceid.
     */
    public static final int PAGE_ID = 22001;

    // 请求回来的表格数据
    public ArrayList<StuffTableStruct> mResultStructList = new ArrayList<StuffTableStruct>();

    /**
     * Account seen on the last onForeground or init; compared with the current login to detect an
     * account switch.
     */
    public WeituoAccount2 mCurrentLoginAccount;

    /**
     * Index of the page on screen; receive stores results under this index whatever page sent the
     * request.
     */
    public int mCurrentItemIndex = 0;

    public ChicangViewAdapter mViewAdapter;
    public ViewPager mContainer;

    public ImageView mRefreshBtn;
    /**
     * Frame id passed as the first argument of MiddlewareProxy.request.
     */
    public int mDefaultFrameId = 3301;
    /**
     * Id returned by InstanceRegistry.register in init; it stays 0 if registration throws
     * QueueFullException.
     */
    public int mInstanceid;
    public String mCurrentLoginQsId;
    public TextView mTodayTransactionTip;
    // 交易账户类型（港股、美股）
    public int mTradeAccountType = -1;

    /**
     * None of the constructors does setup; views are looked up only in init, which onFinishInflate
     * calls once the children exist.
     */
    public HkUsTradeChichangPersonalCapital(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HkUsTradeChichangPersonalCapital(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HkUsTradeChichangPersonalCapital(Context context) {
        super(context);
    }

    /**
     * Must run after inflation: it reads the account first, because initData and initViewByQs
     * depend on the account type and broker id it sets up, and mFengKongLayout must be set before
     * initFengKongTheme or initViewAfterChangeAccount can use it.
     */
    private void init() {
        mCurrentLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();

        initData();

        // Adds the single page view for the current account type to mPageItemList; the cache
        // padding below depends on that list already being filled.
        initViewByQs();
        mFengKongLayout = findViewById(R.id.main_fengkong_layout);
        // The risk-control panel is shown and clickable only for brokers that
        // BrokerAccountHelper.hasWtFlagB accepts; otherwise the click listener is cleared as well,
        // so a hidden panel cannot trigger gotoFengKongPage.
        if (BrokerAccountHelper.hasWtFlagB(mCurrentLoginQsId)) {
            mFengKongLayout.setVisibility(View.VISIBLE);
            mFengKongLayout.setOnClickListener(this);
        } else {
            mFengKongLayout.setVisibility(View.GONE);
            mFengKongLayout.setOnClickListener(null);
        }
        mTodayTransactionTip = (TextView) findViewById(R.id.today_jiaoyi_tip);
        mContainer = (ViewPager) findViewById(com.evtanix.zzyq.R.id.container);
        mTipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
        // The page-indicator dots are kept hidden; setTipsTheme still colours whatever children
        // this layout has.
        mTipsLayout.setVisibility(GONE);

        mChicang_tip = (TextView) findViewById(R.id.weituo_hkustrade_chicang_tip);
        mChicang_link = (TextView) findViewById(R.id.weituo_hkustrade_chicang_tip_link);
        mChicang_tiplayout = (LinearLayout) findViewById(R.id.weituo_hkustrade_chicang_tip_layout);

        // Opens the help page in the common browser frame, with the title and an address that
        // BrokerAccountHelper builds from a string resource.
        mChicang_link.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //跳转帮助说明
                String address = BrokerAccountHelper.buildHtmlUrl(getResources().getString(R.string.meigu_help_url));
                String title = getResources().getString(R.string.weituo_firstpage_bz_text);
                EQAction action = new EQGotoFrameAction(1, 2804);
                EQGotoParam param = new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, address));
                action.setParam(param);
                MiddlewareProxy.executorAction(action);
            }
        });

        // Pads the result cache with one null per page so that get and set by page index never go
        // out of range; with one page the cache holds a single null.
        for (int i = 0; i < mPageItemList.size(); i++) {
            mResultStructList.add(null);
        }
        mViewAdapter = new ChicangViewAdapter();
        mContainer.setAdapter(mViewAdapter);
        // Listening for page changes lets onPageSelected fetch data for a page that has none
        // cached.
        mContainer.setOnPageChangeListener(this);
        mContainer.setCurrentItem(mCurrentItemIndex);
        // Registration yields the id that MiddlewareProxy.request uses to route replies back to
        // receive; onRemove undoes it.
        try {
            mInstanceid = InstanceRegistry.register((DataReceiver) this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the account type and broker id from AccountTypeUtils; called at init and again
     * after an account switch, so later branches on these fields see the new account.
     */
    private void initData() {
        mTradeAccountType = AccountTypeUtils.getTradeAccountType();
        mCurrentLoginQsId = AccountTypeUtils.getQsId();
    }

    /**
     * Styles the risk-control panel only while it is visible. With flag true it also resets both
     * risk values to DEFAULTSTR, which happens after an account switch; initTheme passes false so
     * values already received are kept.
     */
    private void initFengKongTheme(boolean flag) {
        if (mFengKongLayout.getVisibility() == View.VISIBLE) {
            mFengKongLayout.setBackgroundResource(ThemeManager.getDrawableRes(HkUsTradeChichangPersonalCapital.this.getContext(), R.drawable.weituo_firstpage_menu_bg_color));
            int lightColor = ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(), R.color.text_light_color);
            int darkColor = ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(), R.color.text_dark_color);
            //内部
            ((TextView) mFengKongLayout.findViewById(R.id.rinei_fengkong_name)).setTextColor(lightColor);
            TextView tv = (TextView) mFengKongLayout.findViewById(R.id.rinei_fengkong_value);
            tv.setTextColor(darkColor);
            if (flag) {
                tv.setText(DEFAULTSTR);
            }
            //隔夜
            ((TextView) mFengKongLayout.findViewById(R.id.geye_fengkong_name)).setTextColor(lightColor);
            tv = (TextView) mFengKongLayout.findViewById(R.id.geye_fengkong_value);
            tv.setTextColor(darkColor);
            if (flag) {
                tv.setText(DEFAULTSTR);
            }
            ImageView iv = (ImageView) mFengKongLayout.findViewById(R.id.geye_fengkong_help);
            iv.setImageResource(ThemeManager.getDrawableRes(HkUsTradeChichangPersonalCapital.this.getContext(), R.drawable.chicang_help_icon));

            mFengKongLayout.findViewById(R.id.row1_fengkong_vertical_line1).setBackgroundColor(ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(), R.color.list_divide_color));
            int dividerColor = ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(), R.color.list_divide_color);
            mFengKongLayout.findViewById(R.id.fengkong_horizonal_line1).setBackgroundColor(dividerColor);
            mFengKongLayout.findViewById(R.id.fengkong_horizonal_line2).setBackgroundColor(dividerColor);
        }
    }

    /**
     * Extra styling used only for account type 3 pages: divider colour, a white title on a button
     * background, and the themed help icon.
     */
    private void initOptionalTheme(View itemView) {
        itemView.findViewById(R.id.row2_vertical_line2).setBackgroundColor(ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(), R.color.list_divide_color));

        TextView tv = (TextView) itemView.findViewById(R.id.total_cash_title);
        tv.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
        tv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyb_map_btn_background));

        int helpIcon = ThemeManager.getDrawableRes(HkUsTradeChichangPersonalCapital.this.getContext(), R.drawable.chicang_help_icon);
        ImageView iv = (ImageView) itemView.findViewById(R.id.avaliable_help);
        iv.setImageResource(helpIcon);
    }

    /**
     * Chooses the page layout by account type. Type 3 gets the rt layout, whose four rows send
     * clicks to onClick; any other type gets the standard layout, adjusted by switchShowValues.
     * Either way exactly one view is added to mPageItemList.
     */
    private void initViewByQs() {

        LinearLayout ll;
        if (mTradeAccountType == 3) {
            ll = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.component_hkustrade_chicang_personal_capital_item_rt, null);
            ll.findViewById(R.id.firstrow).setOnClickListener(this);
            ll.findViewById(R.id.secondrow1).setOnClickListener(this);
            ll.findViewById(R.id.secondrow2).setOnClickListener(this);
            ll.findViewById(R.id.secondrow3).setOnClickListener(this);


        } else {
            ll = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.component_hkustrade_chicang_personal_capital_item, null);

            // 根据券商类型显示资产字段
            switchShowValues(ll);
        }


        mPageItemList.add(ll);


    }

    /**
     * 根据券商类型，显示资产字段
     */
    private void switchShowValues(LinearLayout ll) {
        // 根据券商类型，岁资产字段名赋值
        if (mTradeAccountType == 3) {
            ((TextView) ll.findViewById(R.id.totalasset)).setText(R.string.weituo_firstpage_canuse_text);
            // 总资产描述
            ll.findViewById(R.id.totalasset_panel).setVisibility(View.VISIBLE);
            // 除线
            ll.findViewById(R.id.row1_vertical_line1).setVisibility(View.VISIBLE);
            // 隐藏港元、美元标识
            ll.findViewById(R.id.flag_layout).setVisibility(View.GONE);
        } else if (mTradeAccountType == 4) {
            // 总资产描述
            ll.findViewById(R.id.totalasset_panel).setVisibility(View.GONE);
            // 除线
            ll.findViewById(R.id.row1_vertical_line1).setVisibility(View.GONE);
            // 显示港元、美元标识
            ll.findViewById(R.id.flag_layout).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Re-applies theme colours to every page and to the tips, link and risk panel, and sizes the
     * pager. It reads mResultStructList, so the loss/win colour follows the last data received.
     */
    @SuppressWarnings("deprecation")
    public void initTheme() {

        int lightColor = ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(), R.color.text_light_color);
        int darkColor = ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(), R.color.text_dark_color);
        int dividerColor = ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(), R.color.list_divide_color);


        mChicang_tip.setTextColor(ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(),
                R.color.weituo_hkustrade_churujin_texttip));
        mChicang_link.setTextColor(ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(),
                R.color.new_blue));
        for (int i = 0; i < mPageItemList.size(); i++) {
            View itemView = mPageItemList.get(i);
            LinearLayout lay = (LinearLayout) itemView.findViewById(R.id.main_layout);

            // Pager height is twice the half-view height, plus the title height and 1 for the
            // standard layout, or plus 2 for type 3. For example, with a 60px half height and a
            // 30px title, that gives 151px for the standard layout and 122px for type 3.
            int viewHeight = (int) (getResources().getDimension(R.dimen.weituo_chicang_capital_half_view_height) * 2);
            if (mTradeAccountType != 3) {
                viewHeight += (int) (getResources().getDimension(R.dimen.weituo_chicang_capital_title_height)) + 1;
                lay.setBackgroundResource(ThemeManager.getDrawableRes(HkUsTradeChichangPersonalCapital.this.getContext(), R.drawable.weituo_chicang_personal_capital_bg));
            } else {
                viewHeight = viewHeight + 1 + 1;
                lay.setBackgroundResource(ThemeManager.getDrawableRes(HkUsTradeChichangPersonalCapital.this.getContext(), R.drawable.weituo_firstpage_menu_bg_color));

                lay.findViewById(R.id.bottom_line).setBackgroundColor(ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(), R.color.list_divide_color));
            }
            LayoutParams lps = new LayoutParams(LayoutParams.FILL_PARENT, viewHeight);

            // The pager gets its height from the page loop, so the last page processed decides it;
            // with one page that is simply that page's height.
            mContainer.setLayoutParams(lps);
            mContainer.setBackgroundColor(getResources().getColor(com.weldera.R.color.blue));

            TextView currency_text = (TextView) itemView.findViewById(R.id.currency_text);
            currency_text.setTextColor(darkColor);
            ImageView flagImage = (ImageView) itemView.findViewById(R.id.flag_image);

            //总资产
            TextView data_text = (TextView) itemView.findViewById(R.id.totalasset_value);
            data_text.setTextColor(darkColor);
            data_text = (TextView) itemView.findViewById(R.id.totalasset);
            data_text.setTextColor(lightColor);

            //盈亏
            data_text = (TextView) itemView.findViewById(R.id.totallosewin_value);
            // Colours the loss/win value from the cached table: a positive number gives new_red,
            // zero or unparsable text gives dark, and a negative number gives new_blue. No cached
            // data, or a missing or empty field, also gives dark; a present but empty string
            // leaves the colour unchanged.
            StuffTableStruct rzrqData = mResultStructList.get(i);
            if (rzrqData != null) {
                String[] ykTypeArray = rzrqData.getData(IDS[capitalYKFlag]);
                if (ykTypeArray == null || ykTypeArray.length == 0) {
                    data_text.setTextColor(darkColor);
                } else {
                    String ykType = ykTypeArray[0];
                    if (null != ykType && !"".equals(ykType)) {
                        Double ykVal = 0d;
                        try {
                            ykVal = Double.parseDouble(ykType);
                        } catch (Exception e) {
                            //如果传出的值不是数字就是0
                            ykVal = 0d;
                        }
                        if (ykVal > 0) {
                            data_text.setTextColor(ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(), R.color.new_red));
                        } else if (ykVal == 0) {
                            data_text.setTextColor(ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(), R.color.text_dark_color));
                        } else {
                            data_text.setTextColor(ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(), R.color.new_blue));
                        }
                    }
                }
            } else {
                data_text.setTextColor(darkColor);
            }
            data_text = (TextView) itemView.findViewById(R.id.totallosewin);
            data_text.setTextColor(lightColor);

            //总市值
            data_text = (TextView) itemView.findViewById(R.id.totalworth_value);
            data_text.setTextColor(darkColor);
            data_text = (TextView) itemView.findViewById(R.id.totalworth);
            data_text.setTextColor(lightColor);

            //可取资金
            data_text = (TextView) itemView.findViewById(R.id.can_take_out_value);
            data_text.setTextColor(darkColor);
            mTodayTransactionTip.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hk_level2_background));

            data_text = (TextView) itemView.findViewById(R.id.can_take_out_title);
            data_text.setTextColor(lightColor);

            // 可用资金
            data_text = (TextView) itemView.findViewById(R.id.avaliable_value);
            data_text.setTextColor(darkColor);
            data_text = (TextView) itemView.findViewById(R.id.avaliable_title);
            data_text.setTextColor(lightColor);

            //分割线
            itemView.findViewById(R.id.row1_vertical_line1).setBackgroundColor(dividerColor);
            itemView.findViewById(R.id.row1_vertical_line2).setBackgroundColor(dividerColor);
            itemView.findViewById(R.id.row2_vertical_line1).setBackgroundColor(dividerColor);
            itemView.findViewById(R.id.horizonal_line1).setBackgroundColor(dividerColor);
            // Type 4 shows a fixed currency caption and a flag icon; type 3 hides the flag row and
            // applies initOptionalTheme.
            if (mTradeAccountType == 4) {
                currency_text.setText("\u6e2f\u5143\u8d26\u6237");
                flagImage.setBackgroundResource(R.drawable.jiaoyi_account_icon_hk);
            } else if (mTradeAccountType == 3) {
                itemView.findViewById(R.id.flag_layout).setVisibility(View.GONE);

                initOptionalTheme(itemView);

            }

        }
        // Theme changes also reach the dots and the risk panel; false keeps any risk values
        // already shown.
        setTipsTheme();

        initFengKongTheme(false);
    }

    /**
     * Marks the dot at mCurrentItemIndex as selected and all others as normal; a dot count
     * different from the page count just leaves some dots unmatched.
     */
    private void setTipsTheme() {
        int count = mTipsLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = mTipsLayout.getChildAt(i);
            if (mCurrentItemIndex == i) {
                v.setBackgroundResource(ThemeManager.getDrawableRes(HkUsTradeChichangPersonalCapital.this.getContext(), R.drawable.weituo_chicang_round_point_selected));
            } else {
                v.setBackgroundResource(ThemeManager.getDrawableRes(HkUsTradeChichangPersonalCapital.this.getContext(), R.drawable.weituo_chicang_round_point_normal));
            }
        }
    }

    /**
     * Handles a switch to another login: re-reads the type and broker id, re-decides whether the
     * risk panel is shown, drops the cached table for the current page so the next page selection
     * or initTheme does not use the old account's data, then blanks the figures.
     */
    public void initViewAfterChangeAccount() {
        // 初始化数据
        initData();

        // 风控入口
        if (BrokerAccountHelper.hasWtFlagB(mCurrentLoginQsId)) {
            mFengKongLayout.setVisibility(View.VISIBLE);
            mFengKongLayout.setOnClickListener(this);
        } else {
            mFengKongLayout.setVisibility(View.GONE);
            mFengKongLayout.setOnClickListener(null);
        }

        // Requires init to have padded mResultStructList, otherwise set at mCurrentItemIndex would
        // throw.
        mResultStructList.set(mCurrentItemIndex, null);
        clearUiData();
        // True resets the risk values to DEFAULTSTR as well, which clearUiData does not touch.
        initFengKongTheme(true);
    }

    /**
     * 清空界面数据
     */
    private void clearUiData() {
        // 根据交易账户类型，设置请求的字段
        if (mTradeAccountType == 4) {
            // Points slots 2 and 4 of IDS at the codes for the new account type before any data
            // arrives; other types keep whatever codes the slots already hold.
            IDS[capitalGetFlag] = HKcapitalGetFlagCode;
            IDS[capitalUseFlag] = HKcapitalUseFlagCode;
        } else if (mTradeAccountType == 3) {
            IDS[capitalGetFlag] = UScapitalGetFlagCode;
            IDS[capitalUseFlag] = UScapitalUseFlagCode;
        }

        // With no page view at the current index, nothing is blanked, and the today-transaction
        // tip keeps its state.
        View itemView = mPageItemList.get(mCurrentItemIndex);
        if (itemView == null) {
            return;
        }
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        TextView totalasset_value = (TextView) itemView.findViewById(R.id.totalasset_value);
        TextView totallosewin_value = (TextView) itemView.findViewById(R.id.totallosewin_value);
        TextView total_worth_value = (TextView) itemView.findViewById(R.id.totalworth_value);
        final TextView tv_can_take_out_value = (TextView) itemView.findViewById(R.id.can_take_out_value);
        TextView tv_avaliable_value = (TextView) itemView.findViewById(R.id.avaliable_value);
        totalasset_value.setText(DEFAULTSTR);
        totalasset_value.setTextColor(textColor);
        totallosewin_value.setText(DEFAULTSTR);
        totallosewin_value.setTextColor(textColor);
        total_worth_value.setText(DEFAULTSTR);
        total_worth_value.setTextColor(textColor);
        totalasset_value.setText(DEFAULTSTR);
        totalasset_value.setTextColor(textColor);
        tv_can_take_out_value.setText(DEFAULTSTR);
        tv_can_take_out_value.setTextColor(textColor);

        tv_avaliable_value.setText(DEFAULTSTR);
        tv_avaliable_value.setTextColor(textColor);
        // Hides the tip that setTextViewData shows when the slot-13 value is zero, so it does not
        // outlive the old account's data.
        mTodayTransactionTip.setVisibility(View.GONE);
    }

    @Override
    public void onForeground() {
        // Treats the account as changed when either side is null, or when the stored account has a
        // non-empty number that differs from the current one. For example, a stored "A1" against a
        // current "B2" resets the view, while a stored empty number never does.
        WeituoAccount2 currentLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        // 本地保存上次登录的账户为空 或者 当前登录的账户为空 或者前后两次账户不同 更新交易账户类型，以及界面数据
        if (currentLoginAccount == null || mCurrentLoginAccount == null ||
                (!TextUtils.isEmpty(mCurrentLoginAccount.getAccount()) && !TextUtils.equals(mCurrentLoginAccount.getAccount(), currentLoginAccount.getAccount()))) {
            initViewAfterChangeAccount();
        }
        // Always records the current account, including null, so the next call compares against
        // this one.
        mCurrentLoginAccount = currentLoginAccount;
    }

    // pager change start.
    @Override
    public void onPageSelected(int position) {
        // Updates the dots, then fetches only if the newly shown page has no cached table, so
        // swiping back to a loaded page sends no request.
        mCurrentItemIndex = position;
        setTipsTheme();
        if (mResultStructList.get(mCurrentItemIndex) == null) {
            requestCurrentPageData();
        }

    }

    @Override
    public void request() {
        // Explicit refreshes always send a request, even when a table is cached.
        requestCurrentPageData();
    }

    /**
     * do request
     */
    public void requestCurrentPageData() {
        // Builds a single-control request. For type 4 the body is ctrlcount=1, ctrlid_0=36800 and
        // ctrlvalue_0=HK, each ending in CRLF; type 3 uses US. Other types send an empty
        // ctrlvalue_0 with no trailing CRLF.
        StringBuilder buffer = new StringBuilder();
        buffer.append("ctrlcount=1\r\nctrlid_0=36800\r\nctrlvalue_0=");
        if (mTradeAccountType == 4) {
            buffer.append("HK");
            buffer.append("\r\n");
        } else if (mTradeAccountType == 3) {
            buffer.append("US");
            buffer.append("\r\n");
        }

        // The reply comes back through receive, routed by mInstanceid.
        MiddlewareProxy.request(mDefaultFrameId, PAGE_ID, mInstanceid, buffer.toString());
    }

    @Override
    public int OnNotifyProcess(String process) {
        return 0;
    }

    private void clearRefreshAnimation() {
        // Posted so that clearAnimation runs on the view's UI thread whatever thread receive is
        // called on; nothing happens if setRefreshBtn was never called.
        post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshBtn != null)
                    mRefreshBtn.clearAnimation();
            }
        });
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Reacts only when the runtime value is an EQBasicStockInfo: it then clears the trans
        // stock held by the runtime data manager so the same stock is not applied again. The stock
        // itself is not used here, and other values are ignored.
        if (arg0 != null) {
            Object value = arg0.getValue();
            // 判断是否为外部传入的委托参数，根据传入参数设置界面
            if (value instanceof EQBasicStockInfo) {
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    // 每次用完要清空，防止多次赋值
                    runtimeDataManager.setTransStock(null);
                }
            }
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    public void setRefreshBtn(ImageView imgview) {
        mRefreshBtn = imgview;
    }

    /**
     * Pages are the prebuilt views in mPageItemList, so the adapter creates nothing; it attaches
     * and detaches those same objects, and the count follows the list size.
     */
    public class ChicangViewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPageItemList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance is added back each time the pager instantiates this position,
            // so it must have been removed by destroyItem first.
            View v = mPageItemList.get(position);
            setGGTShiZhiView(v);
            ((ViewPager) container).addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view so that a later instantiateItem can add it again.
            View v = mPageItemList.get(position);

            ((ViewPager) container).removeView(v);
        }


    }

    private void setGGTShiZhiView(View v) {

    }

    /**
     * 设置textview数据
     */
    private void setTextViewData(final View itemView, final String data[][], final int colors[][]) {

        // Fills one page from values indexed like IDS. The page's value views, and the risk views
        // from mFengKongLayout, are looked up once before the loop.
        TextView totalasset_value = (TextView) itemView.findViewById(R.id.totalasset_value);
        TextView totallosewin_value = (TextView) itemView.findViewById(R.id.totallosewin_value);
        TextView total_worth_value = (TextView) itemView.findViewById(R.id.totalworth_value);
        TextView tv_can_take_out_value = (TextView) itemView.findViewById(R.id.can_take_out_value);

        //额度信息
        TextView tv_avaliable_value = (TextView) itemView.findViewById(R.id.avaliable_value);

        // 风控控件
        TextView tv_rineifengkong_value = (TextView) mFengKongLayout.findViewById(R.id.rinei_fengkong_value);
        TextView tv_geyefengkong_value = (TextView) mFengKongLayout.findViewById(R.id.geye_fengkong_value);


        // Slots whose field is missing or empty are skipped, so their views keep what they showed
        // before. Slots 0, 5, 6, 7, 8 and 10 have no case and are never shown.
        int colorLen = data.length;
        for (int i = 0; i < colorLen; i++) {
            if (data[i] != null && data[i].length > 0 && colors != null && colors.length > 0) {
                switch (i) {
                    case capitalUseFlag://总资产
                        // For type 3 slot 2 fills the total-asset view and controls the red badge.
                        // For example, "0" or "-3.2" shows it, "15.8" hides it, and text that
                        // StringUtils4.isNumber rejects hides it.
                        if (mTradeAccountType == 3) {
                            String str = data[i][0];
                            totalasset_value.setText(str);
                            //如果小于等于0，显示本地红色角标
                            ImageView img = (ImageView) itemView.findViewById(R.id.red_img);
                            if (img != null) {
                                if (StringUtils4.isNumber(str)) {
                                    if (Double.parseDouble(str) <= (double) 0) {
                                        img.setVisibility(View.VISIBLE);
                                    } else {
                                        img.setVisibility(View.GONE);
                                    }
                                } else {
                                    img.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // For other types the slot-2 value goes to the available-funds view
                            // instead of total assets.
                            tv_avaliable_value.setText(data[i][0]);
                        }
                        break;
                    case capitalYKFlag://盈亏
                        // An empty or null value leaves the loss/win view unchanged. Otherwise,
                        // "12.3" shows "+12.3" in new_red, "-5" shows as is in new_blue, and "0"
                        // or unparsable text shows as is in dark.
                        String numstr = data[i][0];
                        if (numstr == null || "".equals(numstr)) {
                            break;
                        }
                        Double ykVal = 0d;
                        try {
                            ykVal = Double.parseDouble(numstr);
                        } catch (Exception e) {
                            //如果传出的值不是数字就是0
                            ykVal = 0d;
                        }

                        if (ykVal > 0) {
                            totallosewin_value.setText("+" + data[i][0]);
                            totallosewin_value.setTextColor(ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(), R.color.new_red));
                        } else if (ykVal == 0) {
                            totallosewin_value.setText(data[i][0]);
                            totallosewin_value.setTextColor(ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(), R.color.text_dark_color));
                        } else {
                            totallosewin_value.setText(data[i][0]);
                            totallosewin_value.setTextColor(ThemeManager.getColor(HkUsTradeChichangPersonalCapital.this.getContext(), R.color.new_blue));
                        }
                        break;
                    case capitaFlag://总市值
                        total_worth_value.setText(data[i][0]);
                        break;
                    case capitalGetFlag://可取资金
                        tv_can_take_out_value.setText(data[i][0]);
                        break;
                    case capitalRNCount:// 内部风控等级

                        // The risk-level tip is shown only for brokers accepted by hasWtFlagC and
                        // only with a non-empty value, which is passed into the tip string
                        // resource; otherwise the tip row is made INVISIBLE, so it keeps its
                        // space.
                        if (BrokerAccountHelper.hasWtFlagC(mCurrentLoginQsId)) {
                            if (!TextUtils.isEmpty(data[i][0])) {
                                mChicang_tiplayout.setVisibility(VISIBLE);
                                //需要提示文案  数据的实际值是数字 自己加备注
                                mChicang_tip.setText(getContext().getString(R.string.weituo_hkustrade_chicang_tip_info, data[i][0]));
                            } else {
                                mChicang_tiplayout.setVisibility(INVISIBLE);
                            }
                        } else {
                            mChicang_tiplayout.setVisibility(INVISIBLE);
                        }
                        break;
                    // Slot 11 falls through into the slot-12 case, so its text goes to both risk
                    // views. Because the loop runs upward, slot 12's own value then replaces the
                    // second view's text when that slot has data; if it has none, the second view
                    // keeps slot 11's text.
                    case capitalRineifengkong:// 内部风控文本
                        if (mTradeAccountType == 3 && tv_rineifengkong_value != null) {
                            tv_rineifengkong_value.setText(data[i][0]);
                        }
                        // 继续执行隔夜风控文本的设置
                    case capitalGeyefengkong:// 隔夜风控文本
                        if (mTradeAccountType == 3 && tv_geyefengkong_value != null) {
                            tv_geyefengkong_value.setText(data[i][0]);
                        }
                        break;
                    case capitaltjia0:
                        // For type 3 slot 13 is written to the withdrawable view, replacing what
                        // slot 4 wrote earlier in the loop. For example, "-1" becomes
                        // NO_LIMIT_NAME, and "0" also shows the today-transaction tip.
                        if (mTradeAccountType == 3 && tv_can_take_out_value != null) {
                            String ketiValue = data[i][0];
                            // 返回 -1 的时候显示 无限制 三个字
                            if (TextUtils.equals(NO_LIMIT_VALUE, ketiValue)) {
                                ketiValue = NO_LIMIT_NAME;
                            }

                            if (mTodayTransactionTip != null) {
                                if (StringUtils4.isNumber(ketiValue) && Double.parseDouble(ketiValue) == 0) {
                                    mTodayTransactionTip.setVisibility(View.VISIBLE);
                                } else {
                                    mTodayTransactionTip.setVisibility(View.GONE);
                                }
                            }
                            tv_can_take_out_value.setText(ketiValue);
                        }
                        break;
                    case capitalgoumaili:
                        // For type 3 slot 14 is written to the available-funds view; other types
                        // fill that view from slot 2.
                        if (mTradeAccountType == 3 && tv_avaliable_value != null) {
                            tv_avaliable_value.setText(data[i][0]);
                        }
                        break;

                }
            }
        }

    }


    @Override
    public void receive(StuffBaseStruct arg0) {
        // Stops the refresh animation on any reply, including text replies that fill nothing.
        clearRefreshAnimation();
        if (arg0 instanceof StuffTableStruct) {
            final StuffTableStruct data = (StuffTableStruct) arg0;
            // The table is stored under the page shown when it arrives, not necessarily the page
            // that sent the request.
            showDataToView(data, mCurrentItemIndex);
        } else if (arg0 instanceof StuffTextStruct) {

        }
    }


    /**
     * 显示数据
     */
    private void showDataToView(final StuffTableStruct data, int position) {
        // Caches the table, resolves one value and colour array per IDS slot, and posts the view
        // update. Null data, an out-of-range position or a missing page view changes nothing and
        // caches nothing.
        if (data != null) {
            if (position < 0 || position >= mPageItemList.size()) {
                return;
            }

            // Caching before the UI update lets initTheme and onPageSelected see this table even
            // before the posted runnable runs.
            mResultStructList.set(position, data);

            final View itemView = mPageItemList.get(position);
            if (itemView == null) {
                return;
            }

            int fieldNumber = IDS.length;
            // 根据交易账户类型，设置请求的字段
            if (mTradeAccountType == 4) {
                IDS[capitalGetFlag] = HKcapitalGetFlagCode;
                IDS[capitalUseFlag] = HKcapitalUseFlagCode;
            } else if (mTradeAccountType == 3) {
                IDS[capitalGetFlag] = UScapitalGetFlagCode;
                IDS[capitalUseFlag] = UScapitalUseFlagCode;
            }
            final String[][] values = new String[fieldNumber][];
            final int[][] colors = new int[fieldNumber][];

            // values and colors line up with IDS by index; getData may return null for a code
            // absent from the table, which setTextViewData skips.
            for (int i = 0; i < fieldNumber; i++) {
                values[i] = data.getData(IDS[i]);
                colors[i] = data.getDataColor(IDS[i]);
            }

            // Posted so that the views are written on the view's UI thread, using the arrays
            // captured here rather than the shared IDS.
            post(new Runnable() {
                @Override
                public void run() {
                    setTextViewData(itemView, values, colors);
                }
            });
        }
    }

    @Override
    public void onRemove() {
        // Stops replies to this instance id reaching receive after the component is removed.
        InstanceRegistry.unregister((DataReceiver) this);

    }

    @Override
    public void onFinishInflate() {
        // init runs before super.onFinishInflate, but the child views already exist at this point,
        // so its findViewById calls succeed.
        init();
        super.onFinishInflate();

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onClick(View v) {
        // Each recognised click logs a tracking id built from a prefix and the broker id, then
        // navigates; an unrecognised view logs an empty id and does not navigate. The three row
        // ids are wired only in the type 3 layout, and the risk panel only when hasWtFlagB passes.
        String cbasPageId = "";
        int id = v.getId();
        if (id == R.id.firstrow || id == R.id.secondrow1 || id == R.id.secondrow2) {
            cbasPageId = HKUSTradeUtils.joinWithDot("chicangkeyong", mCurrentLoginQsId);
            gotoChiCangDeclarePage();
        } else if (id == R.id.secondrow3) {
            cbasPageId = String.format("cunruzijin.%s", mCurrentLoginQsId);
            gotoStoreMoneyPage();
        } else if (id == R.id.main_fengkong_layout) {
            cbasPageId = HKUSTradeUtils.joinWithDot("fengkong", mCurrentLoginQsId);
            gotoFengKongPage();
        }

        CbasTracker.logCurrentPageEvent(cbasPageId);
    }

    // 存入资金页面点击
    private void gotoStoreMoneyPage() {
        // BrokerAccountHelper may return no action; nothing happens then.
        EQAction action = BrokerAccountHelper.buildGotoAction();
        if (action != null) {
            MiddlewareProxy.executorAction(action);
        }
    }

    // 持仓说明页面点击
    private void gotoChiCangDeclarePage() {

        // Uses the broker id read fresh from AccountTypeUtils, not mCurrentLoginQsId, and does
        // nothing when it is empty. The id is formatted into the declaration address string
        // resource, which opens in the common browser frame.
        String qsId = AccountTypeUtils.getQsId();

        if (!TextUtils.isEmpty(qsId)) {
            String chiCangDeclareAddress = String.format(getResources().getString(R.string.wt_mg_chicang_declare),
                    qsId);
            EQAction action = new EQGotoFrameAction(0, 2804);
            EQGotoParam param = new EQGotoParam(19, null);
            param.setValue(CommonBrowserLayout.createCommonBrowserEnity(getResources().getString(R.string.chicang_declare_title), chiCangDeclareAddress, "no"));
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }

    // 风控页面点击
    private void gotoFengKongPage() {

        // Same flow as gotoChiCangDeclarePage, using the risk-control address and title resources;
        // an empty broker id means no navigation.
        String qsId = AccountTypeUtils.getQsId();

        if (!TextUtils.isEmpty(qsId)) {
            String chiCangDeclareAddress = String.format(getResources().getString(R.string.wt_mg_fengkong_declare),
                    qsId);
            EQAction action = new EQGotoFrameAction(0, 2804);
            EQGotoParam param = new EQGotoParam(19, null);
            param.setValue(CommonBrowserLayout.createCommonBrowserEnity(getResources().getString(R.string.fengkong_declare_title), chiCangDeclareAddress, "no"));
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }

}
