/*
 * Shows a margin-trading account summary: it fills a row of labelled totals and a tab area with
 * positions, and aligns a floating column header with that list. Calling request() starts two
 * independent fetches: the tab layout loads the position list, while RzrqChiCangClient asks the
 * middleware for a position table. The table reply is summed into the shared capitalDateTbale map
 * and then triggers RZRQZJDataClient. That client's control reply adds more values to the same
 * map, which is then rendered on the UI thread by updateRZRQView. initView must run, through
 * onPageFinishInflate, before any other method that touches the views.
 */
package com.evtanix.android.weituo.rzrq;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.TabLayout;
import com.evtanix.android.weituo.component.ZcfZTabContentView;
import com.evtanix.android.weituo.rzrq.view.RZRQScrollView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Map;

import unnamed.DataReceiver;
import unnamed.Logger2;
import unnamed.ModelUpdateListener;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.DimenUtils;
import unnamed.WeituoAccount2;
import unnamed.TableModel2;
import unnamed.StuffBaseStruct;
import unnamed.AccountManager;

/**
 * Serves as a page component, as the click handler for its own title and help buttons, and as the
 * scroll view's and tab content's listener for the sticky list header.
 */
public class RZRQZcfzTable extends RelativeLayout implements Component, ComponentContainer, View.OnClickListener, DataReceiver,
        RZRQScrollView.OnShowListHeaderListener, ModelUpdateListener {
    /**
     * CAPITAL_IDS_SZ and CAPITAL_IDS_YK are positions in CAPITAL_IDS, not keys. Index 3 gives key
     * 2125 and index 5 gives key 2147, which are the two keys that analyCapitalData writes.
     */
    public static final int CAPITAL_IDS_SZ = 3;
    public static final int CAPITAL_IDS_YK = 5;
    /**
     * Scale used in analyCapitalData for every summed cell, so "1.5" becomes 1.500 before it is
     * added.
     */
    public static final int CAPITAL_POINT_COUNT = 3;
    public static final String DEFAULT_TEXT = "--";
    /**
     * Control ids whose contents RZRQZJDataClient copies from a StuffCtrlStruct reply into
     * capitalDateTbale. Ids with no content in a reply are skipped.
     */
    public static final int[] RZRQ_CAPITAL_IDS = {
            36871, 36879, 36878, 36877, 36876, 36875, 36885, 36874, 36873, 36883, 36872
    };
    public static final String TAG = "RZRQZcfcTable ";
    public TextView mCollateralRatioNameTV;
    public TextView mCollateralRatioValueTV;
    public TextView mAvailableMarginNameTV;
    public TextView mAvailableMarginValueTV;
    public TextView mTotalMarketTV;
    public TextView mTotalMarketValueTV;
    public TextView mTotalProfileTV;
    public TextView mTotalProfileValueTV;
    public TextView mTotalCapitalNameTV;
    public TextView mTotalCapitalValueTV;
    public TextView mTotalLiabilityNameTV;
    public TextView mTotalLiabilityValueTV;
    public TextView mTodayProfiteTV;
    public TextView mTodayProfiteValueTV;
    public TextView mNetWorthTV;
    public TextView mNetWorthValueTV;
    public TextView mAvaileValue;
    public TextView mAvailable;
    public View content;
    public TextView mTextLeft;
    public TextView mTextRight;
    public View mDivideLine;
    public ZcfZTabContentView mTabContentView;
    public Dialog mDialog;

    /**
     * Last received display strings. Each is overwritten only when a reply carries its key, so a
     * reply that lacks a key keeps showing the earlier value until setDefaultText nulls them all.
     */
    public String mAccountCollateralRatio;
    public String mAccountAvailableMargin;
    public String mAccountTotalCapital;
    public String mAccountTotalLiability;
    public String mTotalprofitValue = null;
    public String mTotalMarketValue = null;
    public String mClearCapital;
    public TabLayout mTabLayout;
    public int mTitleType;
    public WeituoTitleBuilder builder = new WeituoTitleBuilder();
    public DragableListViewItemExt mListHeader;

    public LinearLayout mLayouttitle;
    public RzrqChiCangClient rzrqChiCangClient;
    public RZRQZJDataClient rzrqzjDataClient;
    /**
     * Holds both the table sums and the control contents, keyed by id. It is written on whatever
     * thread delivers replies and read on the UI thread. This class never removes entries, so a
     * key missing from a later reply keeps its old value.
     */
    public Map<Integer, String> capitalDateTbale = new Hashtable<Integer, String>();
    /**
     * Only indexes CAPITAL_IDS_SZ and CAPITAL_IDS_YK of this array are read in this class.
     */
    public final int[] CAPITAL_IDS = {2103, 2102, 2117, 2125, 2124, 2147, 2121, 3616};
    /**
     * Index 0 is the column summed as one total and index 1 as the other. analyCapitalData picks
     * the branch by comparing against these positions.
     */
    public final int[] RZRQ_CAPITAL_KEY = {2125, 2147};


    @TargetApi(11)
    public RZRQZcfzTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RZRQZcfzTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RZRQZcfzTable(Context context) {
        super(context);
    }


    /**
     * Returns its argument unchanged, null included, so callers keep their own null checks.
     */
    private String getIndexString(String indexStr) {
        return indexStr;
    }

    /**
     * Resets the value texts to DEFAULT_TEXT and clears the tab content, but leaves the cached
     * strings and their colors as they are.
     */
    private void clearPage() {
        mCollateralRatioValueTV.setText(DEFAULT_TEXT);
        mAvailableMarginValueTV.setText(DEFAULT_TEXT);
        mTotalProfileValueTV.setText(DEFAULT_TEXT);
        mTotalCapitalValueTV.setText(DEFAULT_TEXT);
        mTotalLiabilityValueTV.setText(DEFAULT_TEXT);
        mTotalMarketValueTV.setText(DEFAULT_TEXT);
        mNetWorthValueTV.setText(DEFAULT_TEXT);
        mTabContentView.clear();
    }

    /**
     * 盈亏说明弹框
     */
    private void showTipDialog(String titleMsg, String tips) {
        // The dialog is local and dismissed only by its own OK button. Earlier dialogs from this
        // method are not tracked, and a failure while showing is logged instead of thrown.
        final HexinDialog dialog = DialogFactory.createSingleButtonDialog(getContext(), titleMsg, tips,
                getResources().getString(R.string.button_ok));
        if (dialog != null) {
            dialog.findViewById(R.id.ok_btn).setOnClickListener(
                    new OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
            try {
                dialog.show();
            } catch (Exception e) {
                Logger2.printStackTrace(e);
            }
        }
    }

    /**
     * tip弹框
     *
     * @param titleMsg 信息弹出弹框消息标题
     */
    public void showTipsDialog(String titleMsg, String tips) {
        // Unlike showTipDialog, this keeps the dialog in mDialog so that a new call first
        // dismisses one still on screen. At most one such dialog is shown at a time.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = DialogFactory.createSingleButtonDialog(getContext(), titleMsg, tips,
                getResources().getString(R.string.button_ok));

        if (mDialog == null) {
            return;
        }
        mDialog.findViewById(R.id.ok_btn).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mDialog.dismiss();
                    }
                });
        mDialog.show();
    }

    /**
     * Copies the new model's heads and filter index into the sticky header. It scrolls the header
     * to the list's current horizontal offset and hands it to the list, so the header columns stay
     * aligned with the rows. A null model or list leaves the header untouched.
     */
    @Override
    public void onModelUpdate(TableModel2 model, ColumnDragableListView list, int offSetX) {
        if (null != model && null != list) {
            mListHeader.setFixColumnVisisble(true);
            mListHeader.setModel(model);
            mListHeader.setValues(model.getTableHeads(),
                    model.getFilterIndex());
            mListHeader.getScrollableView().scrollTo(
                    offSetX, mListHeader.getScrollY());
            list.addScrollableListItems(mListHeader);
        }
    }

    /**
     * Reapplies theme colors on every foreground. Label texts get the light color and value texts
     * the dark one.
     */
    private void initTheme() {
        //title 背景和边框
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));

        View line0 = findViewById(R.id.line0);
        line0.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.list_divide_color));
        findViewById(R.id.split_view).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color_new));
        //title 值 颜色
        int color1 = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int color2 = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        mCollateralRatioNameTV.setTextColor(color1);
        mAvailableMarginNameTV.setTextColor(color1);
        mTotalCapitalNameTV.setTextColor(color1);
        mTotalLiabilityNameTV.setTextColor(color1);
        mTotalProfileTV.setTextColor(color1);
        mTodayProfiteTV.setTextColor(color1);
        mNetWorthTV.setTextColor(color1);
        mTotalMarketTV.setTextColor(color1);
        mAvailableMarginValueTV.setTextColor(color2);
        mAvaileValue.setTextColor(color2);
        mNetWorthValueTV.setTextColor(color2);
        mTotalCapitalValueTV.setTextColor(color2);
        mTotalLiabilityValueTV.setTextColor(color2);
        mTotalMarketValueTV.setTextColor(color2);
        // The two profit values are recolored only while they still show the placeholder.
        // Otherwise they keep the color set by WeiTuoUtil.setProfitTextColor in updateRZRQView.
        String nullStr = "--";
        //默认值使用 text_dark_color
        if (nullStr.equals(mTodayProfiteValueTV.getText().toString())) {
            mTodayProfiteValueTV.setTextColor(color2);
        }
        if (nullStr.equals(mTotalProfileValueTV.getText().toString())) {
            mTotalProfileValueTV.setTextColor(color2);
        }
        mCollateralRatioValueTV.setTextColor(color2);
        
        mAvailable.setTextColor(color1);

        mTextLeft.setTextColor(color1);
        mTextRight.setTextColor(color1);

        //分割线
        int dividerColor = ThemeManager.getColor(getContext(),
                R.color.wt_firstpage_line_color);
        mDivideLine.setBackgroundColor(dividerColor);
        
		findViewById(R.id.divide_line_container).setBackgroundColor(
				ThemeManager.getColor(getContext(), R.color.white_FFFFFF));

        //表头
        mListHeader.setBackgroundColorResId(R.color.apply_item_bg);
        mListHeader.initTheme();
    }

    /**
     * Binds every view field used by the rest of the class and must run before them. The title
     * type read here later decides in getTitleStruct whether a title bar is built.
     */
    public void initView() {
        mTitleType = MiddlewareProxy.getFunctionManager().getIntValue(
                "weituo_transation_page_title", 0);
        mLayouttitle = (LinearLayout) findViewById(R.id.layouttitle);
        mLayouttitle.setOnClickListener(this);

        mCollateralRatioNameTV = (TextView) findViewById(R.id.collateral_ratio);
        mAvailableMarginNameTV = (TextView) findViewById(R.id.available_margin);
        mTotalCapitalNameTV = (TextView) findViewById(R.id.total_capital);
        mTotalLiabilityNameTV = (TextView) findViewById(R.id.total_liability);
        mTotalProfileTV = (TextView) findViewById(R.id.total_profit);
        mTotalProfileValueTV = (TextView) findViewById(R.id.total_profit_value);
        mTotalMarketTV = (TextView) findViewById(R.id.total_market);
        mTotalMarketValueTV = (TextView) findViewById(R.id.total_market_values);
        mCollateralRatioValueTV = (TextView) findViewById(R.id.collateral_ratio_value);
        mAvailableMarginValueTV = (TextView) findViewById(R.id.available_margin_value);
        mTotalCapitalValueTV = (TextView) findViewById(R.id.total_capital_value);
        mTotalLiabilityValueTV = (TextView) findViewById(R.id.total_liability_value);
        //右边
        mTodayProfiteTV = (TextView) findViewById(R.id.today_profit);
        mTodayProfiteValueTV = (TextView) findViewById(R.id.today_profit_value);
        mNetWorthTV = (TextView) findViewById(R.id.net_worth);
        mNetWorthValueTV = (TextView) findViewById(R.id.net_worth_value);
        // A unit of 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied as raw pixels.
        mCollateralRatioNameTV.setTextSize(0, DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.font_24));
        mAvailableMarginNameTV.setTextSize(0, DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.font_24));
        mTotalMarketTV.setTextSize(0, DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.font_24));
        mTotalCapitalNameTV.setTextSize(0, DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.font_24));
        mTotalLiabilityNameTV.setTextSize(0, DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.font_24));
        mTotalProfileTV.setTextSize(0, DimenUtils.DimensionHelper.getDimension(getContext(), R.dimen.font_24));

        findViewById(R.id.help_btn).setOnClickListener(this);
        findViewById(R.id.jryk_help_btn).setOnClickListener(this);
        //可清资产
        this.mAvailable = (TextView) findViewById(R.id.available);
        this.mAvaileValue = (TextView) findViewById(R.id.available_value);
        this.mTextLeft = (TextView) findViewById(R.id.text_left);
        this.mTextRight = (TextView) findViewById(R.id.text_right);
        mDivideLine = findViewById(R.id.divide_line);
        content = findViewById(com.evtanix.R.id.content);
        mTabLayout = (TabLayout) findViewById(R.id.tab);
        mTabContentView = (ZcfZTabContentView) findViewById(R.id.tabcontent);
        // Tab content reports model changes back to onModelUpdate, which keeps the sticky header
        // in sync.
        mTabContentView.setOnModelUpdateListener(this);
        RZRQScrollView scrollView = (RZRQScrollView) findViewById(R.id.scroll_view);
        // The scroll view calls onShowListHeader to show or hide the sticky header as the list
        // scrolls.
        scrollView.setOnShowListHeaderListener(mTabContentView, this);
        mListHeader = (DragableListViewItemExt) findViewById(R.id.header);
        mListHeader.setFontType(2);
        // Starts hidden and becomes visible only through onShowListHeader.
        mListHeader.setVisibility(View.INVISIBLE);
        mListHeader.setColumnGravity(Gravity.CENTER);
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        // 视图在此处初始化
        initView();
    }

    /**
     * Uses INVISIBLE rather than GONE so the header keeps its layout space while hidden.
     */
    @Override
    public void onShowListHeader(boolean isShow) {
        if (isShow) {
            mListHeader.setVisibility(View.VISIBLE);
        } else {
            mListHeader.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void lock() {

    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }


    /**
     * Nulls every cached value so that the next updateRZRQView cannot reuse old numbers. It then
     * puts DEFAULT_TEXT in each value text with the dark color.
     */
    private void setDefaultText() {
        mClearCapital = null;
        mAccountCollateralRatio = null;
        mAccountAvailableMargin = null;
        mAccountTotalCapital = null;
        mAccountTotalLiability = null;
        mTotalMarketValue = null;
        mTotalprofitValue = null;
        mAvaileValue.setText(DEFAULT_TEXT);
        mAvaileValue.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mNetWorthValueTV.setText(DEFAULT_TEXT);
        mNetWorthValueTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mCollateralRatioValueTV.setText(DEFAULT_TEXT);
        mCollateralRatioValueTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mAvailableMarginValueTV.setText(DEFAULT_TEXT);
        mAvailableMarginValueTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mTotalCapitalValueTV.setText(DEFAULT_TEXT);
        mTotalCapitalValueTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mTotalLiabilityValueTV.setText(DEFAULT_TEXT);
        mTotalLiabilityValueTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mTotalMarketValueTV.setText(DEFAULT_TEXT);
        mTotalMarketValueTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mTotalProfileValueTV.setText(DEFAULT_TEXT);
        mTotalProfileValueTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mTodayProfiteValueTV.setText(DEFAULT_TEXT);
        mTodayProfiteValueTV.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    private void refreshChicangList() {
        mTabContentView.refresh();
    }

    /**
     * 请求新的资产负债
     */
    private void requXYchicang() {
        if (rzrqChiCangClient == null) {
            rzrqChiCangClient = new RzrqChiCangClient();
        }
        rzrqChiCangClient.request();
    }

    /**
     * 请求持仓信息
     */
    private void requestChiCang() {
        if (mTabLayout != null) {
            mTabLayout.request();
        }
    }


    @Override
    public void onComponentContainerRemove() {

    }

    /**
     * Dispatches on the clicked view. The title layout navigates, help_btn opens a browser frame
     * with formatted help text, and jryk_help_btn shows the profit tip dialog.
     */
    @Override
    public void onClick(View paramView) {
        if (mLayouttitle == paramView) {
            MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 2834, 0));
        } else if (R.id.help_btn == paramView.getId()) {
            // With no account at index 0, qsId stays empty and the help text is formatted with an
            // empty string.
            WeituoAccount2 weituoAccount2 = AccountManager.getAccount(0);
            String qsId = "";
            if (weituoAccount2 != null) {
                qsId = weituoAccount2.getQsId();
            }
            String helpStr = String.format(getResources().getString(R.string.rzrq_collateral_des), qsId);
            EQAction action = new EQGotoFrameAction(1, 2833);
            action.setParam(new RuntimeParam(19, CommonBrowserLayout.createCommonBrowserEnity(getResources().getString(R.string.rzrq_dbp_des_page_title),
                    helpStr)));
            MiddlewareProxy.executorAction(action);
        } else if (R.id.jryk_help_btn == paramView.getId()) {
            showTipDialog(getResources().getString(R.string.weituo_firstpage_yingkui_tip_title),
                    getResources().getString(R.string.weituo_firstpage_yingkui_tips));
        }
    }

    @Override
    public void onBackground() {
        if (mTabLayout != null) {
            mTabLayout.onBackground();
        }
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {
        // Only background colors are set here. Text colors are set in onForeground through
        // initTheme.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        if (content != null) {
            content.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.curve_bg));
        }

    }

    @Override
    public boolean onMenuItemSelected(MenuItem paramMenuItem) {
        return false;
    }

    /* (non-Javadoc)
     * @see com.evtanix.android.ui.Component#onForeground()
     */
    @Override
    public void onForeground() {
        // Themes are reapplied first, so views already show the current colors when the tab layout
        // resumes.
        initTheme();
        if (mTabLayout != null) {
            mTabLayout.onForeground();
        }

    }

    /**
     * Releases the title builder. A later getTitleStruct would reuse this same released builder
     * instance.
     */
    @Override
    public void onRemove() {
        if (mTabLayout != null) {
            mTabLayout.onRemove();
        }
        builder.release();
    }

    /**
     * A title type of 10000 yields an empty TitleStruct. Any other value builds a title with a
     * refresh button that reruns request().
     */
    @Override
    public TitleStruct getTitleStruct() {
        if (mTitleType == 10000) {
            return new TitleStruct();
        }
        builder.setShowRefreshButton(true);
        builder.setTitle((String) null);
        builder.setRefreshListener(new WeituoTitleBuilder.TitleRefreshListener() {

            @Override
            public void refreshOnClick(View paramView) {
                RZRQZcfzTable.this.request();
            }
        });
        return builder.build(getContext());
    }

    @Override
    public int OnNotifyProcess(String tip) {
        return 0;
    }

    @Override
    public void onActivity() {
        if (mTabLayout != null) {
            mTabLayout.onActivity();
        }

    }

    /* (non-Javadoc)
     * @see unnamed.DataReceiver#receive(unnamed.StuffBaseStruct)
     */
    @Override
    public void receive(StuffBaseStruct arg0) {
    }

    /**
     * Starts the capital chain and the position list separately. Neither waits for the other, and
     * replies may arrive in either order.
     */
    @Override
    public void request() {
        requXYchicang();
        requestChiCang();
    }

    /**
     * Defers the render to the UI thread because replies arrive through DataReceiver.receive. The
     * map passed in is the shared capitalDateTbale itself, not a copy, so the render sees its
     * contents at run time.
     */
    public void updateCapitalView(final Map<Integer, String> datatable) {
        post(new Runnable() {

            @Override
            public void run() {
                if (datatable != null) {
                    updateRZRQView(datatable);
                }
            }
        });

    }

    /**
     * Each known key updates its cached string only when present, and then all value texts are
     * rewritten from the caches. A cache still null therefore sets a null text. The value under
     * 36881 is overwritten later in this method when the CAPITAL_IDS_YK key is also present.
     */
    private void updateRZRQView(Map<Integer, String> datatable) {
        String value;
        if (datatable != null) {
            value = datatable.get(36883);
            if (value != null) {
                Logger2.info("availableValue", value);
            }
            value = getIndexString(value);
            if (value != null) {
                int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
                mAvaileValue.setText(value);
                mAvaileValue.setTextColor(color);
            }
            value = getIndexString(datatable.get(36874));
            if (value != null) {
                mAccountCollateralRatio = value;
            }
            value = getIndexString(datatable.get(36875));
            if (value != null) {
                mAccountAvailableMargin = value;
            }

            value = getIndexString(datatable.get(36876));
            if (value != null) {
                mAccountTotalCapital = value;
            }
            value = getIndexString(datatable.get(36877));
            if (value != null) {
                mAccountTotalLiability = value;
            }

            value = getIndexString(datatable.get(36881));
            if (value != null) {
                mTotalprofitValue = value;
            }

            // Net worth is computed only when both totals are known. Grouping commas are stripped
            // before parsing, so "1,234.50" and "200.10" give 1234.5 - 200.1.
            if (mAccountTotalCapital != null && mAccountTotalLiability != null) {
                String assetsStr = mAccountTotalCapital.replace(",", "");
                String liabilityStr = mAccountTotalLiability.replace(",", "");
                // The pattern keeps at most two decimals and drops trailing zeros, so the example
                // above formats as "1034.4", and 5.00 would format as "5".
                DecimalFormat dc = new DecimalFormat("###.##");
                mClearCapital = dc.format(Double.parseDouble(assetsStr) - Double.parseDouble(liabilityStr));
            }

            // CAPITAL_IDS[3] is 2125, the same key as RZRQ_CAPITAL_KEY[0]. This therefore shows
            // the column sum stored by analyCapitalData, already passed through getMoneyNumber.
            value = datatable.get(CAPITAL_IDS[CAPITAL_IDS_SZ]);
            if (value != null) {
                mTotalMarketValue = value;
            }

            // CAPITAL_IDS[5] is 2147, which equals RZRQ_CAPITAL_KEY[1]. This therefore takes the
            // second column sum stored by analyCapitalData, and it replaces any value read from
            // 36881.
            value = datatable.get(CAPITAL_IDS[CAPITAL_IDS_YK]);
            if (value != null) {
                mTotalprofitValue = value;
            }

            // The net worth text is built from mClearCapital, which stays null until both totals
            // have arrived once or again after setDefaultText.
            mNetWorthValueTV.setText(HexinUtils.getMoneyNumber(mClearCapital));
            mCollateralRatioValueTV.setText(mAccountCollateralRatio);
            mAvailableMarginValueTV.setText(mAccountAvailableMargin);
            mTotalCapitalValueTV.setText(mAccountTotalCapital);
            mTotalLiabilityValueTV.setText(mAccountTotalLiability);
            mTotalMarketValueTV.setText(mTotalMarketValue);
            WeiTuoUtil.setProfitTextColor(mTotalProfileValueTV, mTotalprofitValue, getContext());
        }
    }

    /**
     * <p>
     * <b>功能：</b>请求持仓信息 <br>
     **/
    public class RzrqChiCangClient implements DataReceiver {
        /**
         * Shadows the outer TAG inside this client.
         */
        public static final String TAG = "RequesCapitalAndStockListData";

        @Override
        public void request() {
            // The id from InstanceRegistry for this client object is sent with the request.
            // receive below removes that same object from the registry once the reply has been
            // handled.
            MiddlewareProxy.request(2832, 2010,
                    InstanceRegistry.getInstanceIdQuietly(this), "");
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Handles the reply before leaving the registry. A table reply thereby starts the
            // RZRQZJDataClient request from inside this call.
            analyCapitalData(stuffBaseStruct);
            InstanceRegistry.removeInstance(this);
        }
    }

    /**
     * Second step of the chain, created only through requestZJData. It turns a control reply into
     * map entries, and a text reply into a dialog or a reconnect.
     */
    public class RZRQZJDataClient implements DataReceiver {
        private RZRQZJDataClient() {
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Removes itself from the registry before handling, unlike RzrqChiCangClient, so each
            // request gets exactly one reply handled.
            InstanceRegistry.removeInstance(this);
            // Text replies carry a message rather than data. The UI work is posted because this
            // method may run off the UI thread.
            if (stuffBaseStruct instanceof StuffTextStruct) {
                StuffTextStruct stuffTextStruct = (StuffTextStruct) stuffBaseStruct;
                final String caption = stuffTextStruct.getCaption();
                final String content = stuffTextStruct.getContent();
                final int id = stuffTextStruct.getId();
                post(new Runnable() {

                    @Override
                    public void run() {
                        // 3051: 需要重新登录
                        if (3051 == id) {
                            MiddlewareProxy.rzrqTryToReconnect(getContext(), content);
                        } else {
                            showTipsDialog(caption, content);
                        }
                    }
                });
            } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
                StuffCtrlStruct stuffStruct = (StuffCtrlStruct) stuffBaseStruct;
                // Only the listed ids are copied, and only when the control has content. Earlier
                // entries under the same id are overwritten, and ones absent from this reply
                // remain.
                for (int capitalId : RZRQ_CAPITAL_IDS) {
                    String content = stuffStruct.getCtrlContent(capitalId);
                    if (content != null) {
                        capitalDateTbale.put(capitalId, content);
                    }
                }

                // Renders the whole shared map, including the two column sums stored earlier by
                // analyCapitalData.
                updateCapitalView(capitalDateTbale);
            }
        }

        @Override
        public void request() {
            MiddlewareProxy.request(2832, 2100, InstanceRegistry.getInstanceIdQuietly(this), "");
        }
    }

    /**
     * Reuses a single client across refreshes. Each call sends a fresh request.
     */
    private void requestZJData() {
        if (rzrqzjDataClient == null) {
            rzrqzjDataClient = new RZRQZJDataClient();
        }
        rzrqzjDataClient.request();
    }

    /**
     * Only a StuffTableStruct reply is summed and continues the chain. Any other reply type ends
     * it here, so no control data is requested.
     */
    public void analyCapitalData(StuffBaseStruct stuffTabledata) {
        if (stuffTabledata instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffTabledata;
            String[] data;
            int row = stuffTableStruct.getRow();
            // liabilities starts as the same ZERO instance, which is harmless because
            // BigDecimal.add returns a new object.
            BigDecimal assets = BigDecimal.ZERO;
            BigDecimal liabilities = assets;
            // For each row, both key columns are fetched again and the cell at that row is added.
            // Rows "1.5" and "2" in the first column sum to 3.500. A missing column is skipped and
            // its sum stays zero.
            for (int i = 0; i < row; i++) {
                for (int wantedKey : RZRQ_CAPITAL_KEY) {
                    data = stuffTableStruct.getData(wantedKey);
                    if (data != null && wantedKey == RZRQ_CAPITAL_KEY[0]) {
                        String asset = data[i];
                        // setScale(3) without a rounding mode throws ArithmeticException for a
                        // cell with more than three decimals. A cell that is not a number throws
                        // NumberFormatException from the BigDecimal constructor.
                        assets = assets.add(new BigDecimal(asset).setScale(CAPITAL_POINT_COUNT));
                    } else if (data != null && wantedKey == RZRQ_CAPITAL_KEY[1]) {
                        String liability = data[i];
                        liabilities = liabilities.add(new BigDecimal(liability).setScale(CAPITAL_POINT_COUNT));
                    }
                }
            }
            // The first sum is stored through getMoneyNumber, while the second is stored as plain
            // BigDecimal text such as "3.500".
            capitalDateTbale.put(RZRQ_CAPITAL_KEY[0], HexinUtils.getMoneyNumber(assets.toString()));
            capitalDateTbale.put(RZRQ_CAPITAL_KEY[1], liabilities.toString());
            // The control-data request is sent only after the sums are stored, so the later render
            // always has both column keys present.
            requestZJData();
        }
    }
}
