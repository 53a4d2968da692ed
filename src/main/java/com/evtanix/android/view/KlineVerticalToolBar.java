/*
 * Runs the vertical toolbar under a K-line chart: period tabs for day, week and month, a minute or
 * more-period tab and a technical-indicator tab that both open a selection popup, plus a settings
 * entry and first-use guide popups. Taps go through onClick to setSelectView. That either reports
 * a new period at once or opens KlineToolBarPopView, whose choice comes back through
 * onSelectedIndexChange. Both paths notify the PeriodTechListener and redraw the tab state from
 * the shared mSelectedPeriod and isMinutePeriodKline fields. The hosting page drives setValue,
 * onForeground, onBackground and the guide registration, and guides only appear while the toolbar
 * is attached and in the foreground.
 */
package com.evtanix.android.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.GGButton;
import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.curve.view.CurveUnit;
import com.evtanix.android.component.curve.view.CurveViewGroup;
import com.evtanix.android.component.curve.view.TechUnit;
import com.evtanix.android.component.function.FenshiFunctionDialog;
import com.evtanix.android.component.stockgroup.EditItsGroupDialog;
import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.forecast.select.SimilarKlinePopupWindow;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.ui.component.EQMenuItem;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.TabActivity;
import com.evtanix.util.GuideManager;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CurveBackHandler;
import unnamed.CurveConfig;
import unnamed.CurveIndicatorBase;
import unnamed.CurveNode;
import unnamed.DensityUtils2;
import unnamed.GainFormatUtil;
import unnamed.MarketUtils;
import unnamed.NetworkUtils2;
import unnamed.PeriodTechListener;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.SharedPrefUtils;
import unnamed.StatisticsUtil;
import unnamed.StatusBarUtils;
import unnamed.TechNameUtils;
import unnamed.ThemeAttrUtils;

/**
 * Acts as a page Component, receives its own tab clicks and listens for selection changes from the
 * popup list. Period and indicator changes leave only through onPeroidTechL2ButtonListListener, so
 * nothing is reported until the host sets it.
 */
public class KlineVerticalToolBar extends LinearLayout implements Component, View.OnClickListener, KlineToolBarPopView.PeriodChangeListener {
    //K线 周期、技术选择STATUS
    public static final int PEROID = 1;
    public static final int TECHLIST = 2;
    //以下常量为K线弹框数据的唯一标示
    public static final int DEFAULTDATA = 12;  //其他周期
    public static final int EXPANDDATA = 13;   //周期弹框列表中的周期
    public static final int OTHERDATA = 14;
    //分钟、年、季
    public static final int[] PERIOD_NAME_DEFAULT_DATAID = {
            10,
            4,
            3,
            2,
            1,
            0,
            9,
            8,
    };

    //240分钟  120分钟 60分钟 30分钟，15分钟，5分钟，1分钟，年，季
    public static final int[] PERIOD_NAME_EXPAND_DATAID = {
            11,
            10,
            4,
            3,
            2,
            1,
            0,
            9,
            8,
    };

    //日、周、月
    public static final int[] PERIOD_NAME_OTHER_DATAID = {
            5,
            6,
            7,
    };

    //分钟、年、季
    public static final String[] PERIOD_NAME_DEFAULT_CONTENT = {
            "120分",
            "60分",
            "30分",
            "15分",
            "5分",
            "1分",
            "年", "季",
    };

    //240分钟  120分钟 60分钟 30分钟， 15分钟，5分钟，1分钟，年，季
    public static final String[] PERIOD_NAME_EXPAND_CONTENT = {
            "240分",
            "120分",
            "60分",
            "30分",
            "15分",
            "5分",
            "1分", "年", "季",
    };
    /**
     * Limit checked against the stored show counts of both the CJE and the ENE guides. A guide is
     * skipped once its count reaches 2.
     */
    public static final int MAX_COUNT_SHOW_GUIDE_VIEW = 2;
    /**
     * Limit for the settings red tip. setKlineGuidRedTipShowed stops counting at 3, and from then
     * on initRedGuid passes 2 to the tip instead of 0.
     */
    public static final int FEEDBACK_TIMES = 3; // 设置按钮红点提示的最大次数
    public static final String PERIOD_MORE = "更多";
    /**
     * Static, so it is shared by every toolbar instance in the process. Once one toolbar reaches
     * the show stage of the CJE guide, no toolbar tries again until the process restarts.
     */
    public static boolean hasShowGuidePop = false;//是否已经显示过弹框，显示过，则不再弹
    public static boolean hasShowEneGuidePop = false;//是否已经显示过ENE引导弹框
    /**
     * Period id currently chosen. After a popup choice, the popup's dismiss listener redraws the
     * tabs from it.
     */
    public int mSelectedPeriod;
    /**
     * Kept parallel with mPeriodContents: the id at index i is labelled by the string at index i.
     * initPeriod always swaps both arrays together, so the popup position, the id and the label
     * stay aligned.
     */
    public int[] mPeriodDataId = PERIOD_NAME_DEFAULT_DATAID;
    public String[] mPeriodContents = PERIOD_NAME_DEFAULT_CONTENT;
    /**
     * 技术指标列表名称集合，模型变化时刷新
     */
    public String[] mTechContents = null;
    /**
     * 技术指标列表短名称集合，模型变化时刷新
     */
    public String[] mTechShortNames = null;
    /**
     * 技术指标列表ID集合，模型变化时刷新
     */
    public int[] mTechIds = null;
    /**
     * 技术指标id和名称的对应关系
     */
    public Map<Integer, String> techNameMap = null;
    public TextView mTechTv;
    public ImageView mTechImg;
    public ViewGroup mPeriodDayLayout;
    public ViewGroup mPeriodWeekLayout;
    public ViewGroup mPeriodMonthLayout;
    public ViewGroup mPeriodMinuteLayout;
    public ViewGroup mTechLayout;
    public TextView mPeriodDayTv;
    public TextView mPeriodWeekTv;
    public TextView mPeriodMonthTv;
    public TextView mPeriodMinuteTv;
    public RelativeLayout mSetLayout;
    public RedTipTextView mSetKlineTextView;
    public LinearLayout mSetLayoutPop;
    public ImageView mMoreIvPop;
    public TextView mMoreTvPop;
    /**
     * mSelecetDetail is the period or indicator list. The other three are the CJE guide, the ENE
     * guide and the similar-K-line prediction popup. onBackground dismisses all four.
     */
    public PopupWindow mSelecetDetail, mGuidePopupWindow, mEnePopupwindow, mPredictionPopup;
    public LinearLayout mCloseBtn;
    public FenshiFunctionDialog mMoreDialog;
    public ImageView mPeriodImg;
    public EQBasicStockInfo mStockInfo = null;
    /**
     * Together with isOnBackground, gates both guides. The guides are skipped unless the view is
     * attached and onForeground has run. isOnBackground starts true, so no guide shows before the
     * first onForeground.
     */
    public boolean hasAttachToWindow = false;
    public boolean isOnBackground = true;
    public View mPeriodDayLine;
    public View mPeriodWeekLine;
    public View mPeriodMonthLine;
    public View mPeriodMinuteLine;
    /**
     * Colour for the popup's item strip, read in onForeground. Until then it is 0, which is a
     * transparent colour.
     */
    public int kline_toolbar_item_backgroud;
    /**
     * Receives every period and indicator change. When it is a CurveSurfaceView, it is also used
     * to locate indicator areas, read the stock and chart data, and decide whether the guide and
     * prediction features apply.
     */
    public PeriodTechListener onPeroidTechL2ButtonListListener;
    public GuideManager.GuideListener mOnGuideDismissListener;//弹框引导删除的时候的回调
    public DismissGuidePopupTask mPopDismissCallback;//弹框自动删除的实例
    public GuideManager.Guide mCjeGuide;
    public GuideManager.Guide mEneGuide;
    public Dialog mKlineDKYinDaoDialog;
    /**
     * True while the selected period is shown on the minute tab. When set, updateKline does not
     * report a change, and the first branch of setMinuteTvValue is skipped.
     */
    public boolean isMinutePeriodKline = false;

    public KlineVerticalToolBar(Context context) {
        super(context);
    }

    public KlineVerticalToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(11)
    public KlineVerticalToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so all lookups and click bindings wait for this
        // callback.
        initViewAndVariable();
    }

    /**
     * Binds every tab, line indicator and settings entry, chooses which settings entry is visible
     * and applies the theme. Every later method assumes these fields are non-null.
     */
    private void initViewAndVariable() {
        mPeriodDayTv = (TextView) findViewById(com.evtanix.plat.android.R.id.dayperiodtv);
        mPeriodWeekTv = (TextView) findViewById(com.evtanix.plat.android.R.id.weekperiodtv);
        mPeriodMonthTv = (TextView) findViewById(com.evtanix.plat.android.R.id.monthperiodtv);
        mPeriodMinuteTv = (TextView) findViewById(com.evtanix.plat.android.R.id.minuteperiodtv);
        mPeriodDayLine = findViewById(com.evtanix.plat.android.R.id.day_period_line);
        mPeriodWeekLine = findViewById(com.evtanix.plat.android.R.id.week_period_line);
        mPeriodMonthLine = findViewById(com.evtanix.plat.android.R.id.month_period_line);
        mPeriodMinuteLine = findViewById(com.evtanix.plat.android.R.id.minute_period_line);
        mTechTv = (TextView) findViewById(com.evtanix.plat.android.R.id.techtv);
        mPeriodDayLayout = (ViewGroup) findViewById(com.evtanix.plat.android.R.id.day_period_layout);
        mPeriodDayLayout.setOnClickListener(this);
        mPeriodWeekLayout = (ViewGroup) findViewById(com.evtanix.plat.android.R.id.week_period_layout);
        mPeriodWeekLayout.setOnClickListener(this);
        mPeriodMonthLayout = (ViewGroup) findViewById(com.evtanix.plat.android.R.id.month_period_layout);
        mPeriodMonthLayout.setOnClickListener(this);
        mPeriodMinuteLayout = (ViewGroup) findViewById(com.evtanix.plat.android.R.id.minuteperiodlayout);
        mPeriodMinuteLayout.setOnClickListener(this);
        mPeriodMinuteLayout.setContentDescription(getContext().getString(com.evtanix.plat.android.R.string.minute_list));
        mTechLayout = (ViewGroup) findViewById(com.evtanix.plat.android.R.id.techlayout);
        mTechLayout.setOnClickListener(this);
        mTechLayout.setContentDescription(getContext().getString(com.evtanix.plat.android.R.string.tech_list));
        mSetLayout = (RelativeLayout) findViewById(com.evtanix.plat.android.R.id.setlayout);
        mSetKlineTextView = (RedTipTextView) findViewById(com.evtanix.plat.android.R.id.settv);
        //绑定设置点击事件
        mSetLayout.setOnClickListener(this);

        mSetLayoutPop = (LinearLayout) findViewById(com.evtanix.plat.android.R.id.setlayout_pop);
        mMoreIvPop = (ImageView) findViewById(com.evtanix.plat.android.R.id.iv_more_pop);
        mMoreTvPop = (TextView) findViewById(com.evtanix.plat.android.R.id.tv_more_pop);
        mSetLayoutPop.setOnClickListener(this);

        // Exactly one of the two settings entries is visible. mSetLayout opens the settings page
        // directly, while mSetLayoutPop opens the function dialog.
        if (MiddlewareProxy.isPopGGButton()) {
            mSetLayoutPop.setVisibility(VISIBLE);
            mSetLayout.setVisibility(GONE);
        } else {
            mSetLayoutPop.setVisibility(GONE);
            mSetLayout.setVisibility(VISIBLE);
        }

        // The map must exist before setValue runs, because setValue and findKeyIndex's caller read
        // it without a null check.
        techNameMap = new HashMap<Integer, String>();
        mPeriodImg = (ImageView) findViewById(com.evtanix.plat.android.R.id.periodimg);
        mTechImg = (ImageView) findViewById(com.evtanix.plat.android.R.id.techimg);
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.tabbar_bg));
        mPeriodImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.kline_toolbar_set_arrow));
        mTechImg.setImageResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.kline_toolbar_set_arrow));
        // setTheme runs after the visibility choice above, because it styles the popup-style entry
        // only when that entry is visible.
        setTheme();
    }

    /**
     * Markets that pass isExpandPeriodMarket get the nine-entry list, which adds id 11 ("240分") at
     * the front. Any other market, and a null stockInfo, get the eight-entry default list. Call
     * this before building a period popup so that the indexes match the labels.
     */
    public void initPeriod(EQBasicStockInfo stockInfo) {
        if (stockInfo != null && MarketUtils.isExpandPeriodMarket(stockInfo.mMarket)) {
            mPeriodDataId = PERIOD_NAME_EXPAND_DATAID;
            mPeriodContents = PERIOD_NAME_EXPAND_CONTENT;
        } else {
            mPeriodDataId = PERIOD_NAME_DEFAULT_DATAID;
            mPeriodContents = PERIOD_NAME_DEFAULT_CONTENT;
        }
    }

    //小于0按照默认处理
    private int getPeroidIndex(int peroid) {
        // Position of a period id in the current id array, used to pick its label. A negative id
        // and an id not in the array both give 0. For example, with the default list, id 2 is at
        // index 3 and is labelled "15分", while id 5 (day) gives 0, which is "120分".
        if (peroid < 0) {
            return 0;
        } else {
            for (int i = 0; i < mPeriodDataId.length; i++) {
                if (mPeriodDataId[i] == peroid) {
                    return i;
                }
            }
        }
        return 0;
    }


    /**
     * Maps each highlight key to the text view it selects. Ids 5, 6 and 7 are the day, week and
     * month tabs, matching the periods setSelectView assigns. Both minute keys point at the one
     * minute text view.
     */
    private SparseArray<View> initPeriodTimeViewMap() {
        SparseArray<View> map = new SparseArray<>();
        map.put(5, mPeriodDayTv);
        map.put(6, mPeriodWeekTv);
        map.put(7, mPeriodMonthTv);
        map.put(EXPANDDATA, mPeriodMinuteTv);
        map.put(DEFAULTDATA, mPeriodMinuteTv);
        return map;
    }


    private SparseArray<View> initPeriodTimeLineMap() {
        SparseArray<View> map = new SparseArray<>();
        map.put(5, mPeriodDayLine);
        map.put(6, mPeriodWeekLine);
        map.put(7, mPeriodMonthLine);
        map.put(EXPANDDATA, mPeriodMinuteLine);
        map.put(DEFAULTDATA, mPeriodMinuteLine);
        return map;
    }

    /**
     * Turns a period id into a highlight key. Ids in the expand list (11, 10, 4, 3, 2, 1, 0, 9, 8)
     * give EXPANDDATA, and the default ids are all in that list. Ids 5, 6 and 7 keep their own
     * value. Anything else, including negatives, gives DEFAULTDATA. For example, 4 gives 13, 6
     * gives 6 and 20 gives 12.
     */
    private int getSelcetKey(int peroid) {
        int res = peroid;
        if (findInArray(PERIOD_NAME_EXPAND_DATAID, peroid)) {
            res = EXPANDDATA;
        } else if (findInArray(PERIOD_NAME_OTHER_DATAID, peroid)) {
            res = peroid;
        } else {
            res = DEFAULTDATA;
        }
        return res;
    }


    private boolean isInOtherData(int position) {
        if (findInArray(PERIOD_NAME_OTHER_DATAID, position)) {
            return true;
        }
        return false;
    }

    private boolean findInArray(int[] dataId, int position) {
        for (int dataIds : dataId) {
            if (dataIds == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the underline of every tab, then colours only the one for selectKey red. An unmapped
     * key leaves no tab underlined.
     */
    private void setLineSelcet(int selectKey, SparseArray<View> map) {
        for (int i = 0; i < map.size(); i++) {
            map.valueAt(i).setBackgroundColor(0);
        }
        View selectView = map.get(selectKey);
        if (selectView != null) {
            selectView.setBackgroundColor(ThemeManager.getColor(
                getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_red));
        }
    }

    /**
     * Same reset-then-set pattern, using the selected state. The tab text colours come from a
     * colour state list, so this drives the highlighted text.
     */
    private void setViewSelcet(int selectKey, SparseArray<View> map) {
        for (int i = 0; i < map.size(); i++) {
            map.valueAt(i).setSelected(false);
        }
        View selectView = map.get(selectKey);
        if (selectView != null) {
            selectView.setSelected(true);
        }
    }

    /**
     * Variant without the click override. It changes the label and arrow only when one of its
     * three branches matches. The expand branch runs only if the flag was false, and a matching
     * branch also sets the flag.
     */
    private void setMinuteTvValue(int selectKey, int peroid) {
        if (selectKey == EXPANDDATA && !isMinutePeriodKline) {
            mPeriodMinuteTv.setText(mPeriodContents[getPeroidIndex(peroid)]);
            mPeriodImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.kline_toolbar_up_selected));
            isMinutePeriodKline = true;
        } else if (isInOtherData(peroid)) {
            mPeriodMinuteTv.setText(PERIOD_MORE);
            mPeriodImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.kline_toolbar_up));
            isMinutePeriodKline = false;
        } else if (findInArray(mPeriodDataId, peroid)) {
            mPeriodMinuteTv.setText(mPeriodContents[getPeroidIndex(peroid)]);
            mPeriodImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.kline_toolbar_up_selected));
            isMinutePeriodKline = true;
        }
    }

    private void updatePeriodLayout(int peroid) {
        updatePeriodLayout(peroid, false);
    }

    /**
     * Rebuilds both key maps, derives the key and updates the minute label before moving the
     * highlight and underline. isClick is true only when called from a popup selection.
     */
    private void updatePeriodLayout(int peroid, boolean isClick) {
        SparseArray<View> periodTimeViewMap = initPeriodTimeViewMap();
        SparseArray<View> periodLineMap = initPeriodTimeLineMap();
        int selcetKey = getSelcetKey(peroid);
        setMinuteTvValue(selcetKey, peroid, isClick);
        setViewSelcet(selcetKey, periodTimeViewMap);
        setLineSelcet(selcetKey, periodLineMap);
        // The maps are rebuilt on every call and only hold references to the fields, so clearing
        // them drops nothing else.
        periodTimeViewMap.clear();
        periodLineMap.clear();
    }

    /**
     * Chooses the minute tab's label and arrow. For an expand-list id seen while the flag is
     * false, or any id in the current list, it shows that period's label with the selected up
     * arrow and sets the flag. For day, week or month it shows "更多", and the flag is cleared. For
     * ids in neither list it shows "更多" with the plain up arrow.
     */
    private void setMinuteTvValue(int selectKey, int peroid, boolean isClick) {
        String text = "";
        int backRes = ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.kline_toolbar_up);
        if (selectKey == EXPANDDATA && !isMinutePeriodKline) {
            text = mPeriodContents[getPeroidIndex(peroid)];
            backRes = ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.kline_toolbar_up_selected);
            isMinutePeriodKline = true;
        } else if (isInOtherData(peroid)) {
            text = PERIOD_MORE;
            isMinutePeriodKline = false;
        } else if (findInArray(mPeriodDataId, peroid)) {
            text = mPeriodContents[getPeroidIndex(peroid)];
            backRes = ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.kline_toolbar_up_selected);
            isMinutePeriodKline = true;
        } else {
            text = PERIOD_MORE;
        }
        // During a popup pick, the label stays "更多" with the down arrow while the list is still
        // open. The dismiss listener later redraws the real label with isClick false.
        if (isClick) {
            text = PERIOD_MORE;
            backRes = ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.kline_toolbar_down);
        }
        mPeriodMinuteTv.setText(text);
        mPeriodImg.setBackgroundResource(backRes);
    }

    /**
     * 相关视图显示
     */
    private void setSelectView(View v) {
        // Day, week and month clear isMinutePeriodKline before updateKline, so the change is
        // always reported when a listener is set. They then redraw the tabs.
        if (v == mPeriodDayLayout) {
            isMinutePeriodKline = false;
            mSelectedPeriod = 5;
            updateKline(mSelectedPeriod);
            updatePeriodLayout(mSelectedPeriod);
        } else if (v == mPeriodWeekLayout) {
            isMinutePeriodKline = false;
            mSelectedPeriod = 6;
            updateKline(mSelectedPeriod);
            updatePeriodLayout(mSelectedPeriod);
        } else if (v == mPeriodMonthLayout) {
            isMinutePeriodKline = false;
            mSelectedPeriod = 7;
            updateKline(mSelectedPeriod);
            updatePeriodLayout(mSelectedPeriod);
        } else if (v == mPeriodMinuteLayout) {
            // Any list already open is closed before a new one is built. The label and arrow are
            // changed only after showPopWindowSelect, so findKeyIndex still reads the old label
            // and can pre-select the current period.
            dismissPopUpWindow(mSelecetDetail);
            showPopWindowSelect(PEROID, mPeriodContents);
            mPeriodImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.kline_toolbar_down));
            mPeriodMinuteTv.setText(PERIOD_MORE);
            // Keeps the minute tab highlighted while its list is open. _OnDismissListener_ resets
            // all tab states afterwards.
            mPeriodMinuteTv.setSelected(true);
        } else if (v == mTechLayout) {
            dismissPopUpWindow(mSelecetDetail);
            showPopWindowSelect(TECHLIST, mTechContents);
            mTechImg.setImageResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.kline_toolbar_down));
            int textSelectedColor = ThemeAttrUtils.getColor(getContext(),
                    com.evtanix.biometric.R.attr.hxui_color_tab_segment_selected);
            mTechTv.setTextColor(textSelectedColor);
        } else if (v == mSetLayout) {
            // The ENE guide points at the settings entry, so it is dismissed before either
            // settings entry acts.
            if (mEnePopupwindow != null && mEnePopupwindow.isShowing()) {
                dismissPopUpWindow(mEnePopupwindow);
            }
            setKlineGuidRedTipShowed();
            gotoKlineSettingPage();
        } else if (v == mSetLayoutPop) {
            if (mEnePopupwindow != null && mEnePopupwindow.isShowing()) {
                dismissPopUpWindow(mEnePopupwindow);
            }
            performMoreDialog();
        } else if (v == mCloseBtn) {
            // Pressing close on the ENE guide is what raises its stored show count. Once the count
            // reaches MAX_COUNT_SHOW_GUIDE_VIEW, handleEneGuidePopupwindow no longer shows the
            // guide.
            dismissPopUpWindow(mEnePopupwindow);
            //存储次数，如果超过2次，则不再弹框
            int count = SharedPrefUtils.getDefaultInt("_sp_addtechguid_tip", "kline_ene_setting_yindao_tip", 0);
            count++;
            SharedPrefUtils.saveDefaultInt("_sp_addtechguid_tip", "kline_ene_setting_yindao_tip", count);
        }
    }

    /**
     * 设置按钮处理
     */
    private void setKlineGuidRedTipShowed() {
        // Counts settings clicks in preferences up to FEEDBACK_TIMES. Each counted click passes 2
        // to the tip at once, and later clicks leave the count at 3.
        int count = SharedPrefUtils.getInt(getContext(), "_sp_addtechguid_tip", "kline_dk_setting_yindao_tip", 0);
        if (count < FEEDBACK_TIMES) {
            count++;
            mSetKlineTextView.setRedTipVisibility(2);
            SharedPrefUtils.saveInt(getContext(), "_sp_addtechguid_tip", "kline_dk_setting_yindao_tip", count);
        }
    }

    /**
     * 关闭正在显示的引导对话框
     */
    private void onToolbarBackBround() {
        if (mKlineDKYinDaoDialog != null && mKlineDKYinDaoDialog.isShowing()) {
            mKlineDKYinDaoDialog.dismiss();
        }
    }

    private void gotoKlineSettingPage() {
        // Page switch through the middleware executor. The arguments are passed as the action
        // expects them.
        EQGotoFrameAction execAction = new EQGotoFrameAction(1, 1724, false);
        MiddlewareProxy.executorAction(execAction);
    }

    /**
     * 初始化并显示详情
     */
    private void showPopWindowSelect(int type, String[] content) {
        // Builds a new list popup on each open. The list model is loaded with the type and labels
        // before the start position is computed, because that computation measures the inflated
        // children.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(com.evtanix.plat.android.R.layout.view_kline_v_toolbar_detail, null);
        contentView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.tabbar_bg));
        final KlineToolBarPopView index_list = (KlineToolBarPopView) contentView.findViewById(com.evtanix.plat.android.R.id.toolbar_index);
        final HorizontalScrollView scrollView = (HorizontalScrollView) contentView.findViewById(com.evtanix.plat.android.R.id.hscroll_period);
        index_list.initToolBarModel(type, content);
        index_list.addStateChangeListener(this);
        int[] location = new int[2];
        this.getLocationInWindow(location);
        // The popup's height is the toolbar's top y in the window, so it covers the area above the
        // toolbar. On API 21 and later, the status bar height is subtracted. For example, a top at
        // 1700 with a 60px status bar gives 1640.
        int toolbarHeight = location[1];
        if (Build.VERSION.SDK_INT >= 21) {
            mSelecetDetail = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, toolbarHeight - StatusBarUtils.getStatusBarHeight(), true);
        } else {
            mSelecetDetail = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, toolbarHeight, true);
        }
        //选中并居中以显示周期项
        mSelecetDetail.setFocusable(true);
        // Runs after the PopupWindow exists but before showAtLocation. The scroll itself is
        // posted, so it happens after layout.
        initItemStartPosition(type, index_list, scrollView);
        mSelecetDetail.setOutsideTouchable(true);
        // The background is replaced with a dark fill at alpha 70 out of 255, giving a translucent
        // dim. Only the item strip gets the opaque theme colour.
        contentView.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        contentView.setBackgroundColor(Color.parseColor("#030303"));
        contentView.getBackground().setAlpha(70);
        contentView.findViewById(com.evtanix.plat.android.R.id.index_list).setBackgroundColor(kline_toolbar_item_backgroud);
        contentView.findViewById(com.evtanix.plat.android.R.id.outside_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelecetDetail != null) {
                    mSelecetDetail.dismiss();
                }
            }
        });
        int[] screenMetrics = DensityUtils2.getViewMetrics(contentView);
        int screenHeight = screenMetrics[1];
        // Shown at the window's top-left. With the computed height, it fills from there down to
        // the toolbar.
        mSelecetDetail.showAtLocation(this, Gravity.NO_GRAVITY, 0, 0);
        // When dismissed by any means, this listener restores the labels, arrows and text colour
        // from the stored state.
        mSelecetDetail.setOnDismissListener(new _OnDismissListener_());
    }

    /**
     * Returns the horizontal offset of item number position by adding the widths of the TextView
     * items before it. Non-TextView children are skipped and do not advance the count. Each item
     * width is its measured text plus twice the left margin dimension plus 1. For example, texts
     * 40 and 42 with a margin of 10 give 40+21+42+21=124 for position 2.
     */
    private int getRelativeScrollX(KlineToolBarPopView innerView, int countInnser, int position) {
        int realDist = 0;
        int contentLen = 0;
        //累加选中项之前各项的宽度
        for (int i = 0; i < countInnser; i++) {
            View view = innerView.getChildAt(i);
            if (view instanceof TextView) {
                TextView item = ((TextView) view);
                //匹配到 返回不加此次的宽度，
                if (contentLen == position) {
                    return realDist;
                } else {
                    Paint pFont = new Paint();
                    pFont.setTextSize(item.getTextSize());
                    String value = (String) item.getText();
                    float valueLen = pFont.measureText(value);
                    // Added twice because an item has horizontal padding on both sides. The extra
                    // pixel matches one separator.
                    float dis = getResources().getDimension(com.evtanix.plat.android.R.dimen.kline_toolbar_detail_item_left) * 2 + 1;
                    realDist += valueLen + dis;
                    contentLen++;
                }
            }
        }
        return realDist;
    }

    /**
     * 详情弹框中选中项位置的初始化
     */
    public void initItemStartPosition(int type, KlineToolBarPopView index_list, final HorizontalScrollView view) {
        // Finds the current selection, scrolls it into view and marks it as the clicked item in
        // the list.
        int countInnser = index_list.getChildCount();
        int selectIndex = findKeyIndex(type);
        //选中并居中以显示周期项
        final int scrollX = getRelativeScrollX(index_list, countInnser, selectIndex);
        // Index 0 already starts at the left edge, so no scroll is posted. The post waits until
        // the HorizontalScrollView has laid out its children.
        if (selectIndex != 0) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.scrollTo(view.getScrollX() + scrollX, view.getScrollY());
                }
            });
        }
        // The item for index i is read at child i*2. This relies on each item TextView being
        // followed by one other child, the same layout getRelativeScrollX steps over.
        View selectView = index_list.getChildAt(selectIndex * 2);
        if (selectView instanceof TextView) {
            index_list.setShowClick(selectView);
        }
    }

    /**
     * Finds which list entry matches the label currently shown on the tab. For periods it returns
     * -1 when no label matches, for example when the tab reads "更多". For indicators it falls back
     * to 0.
     */
    private int findKeyIndex(int type) {
        int keyIndex = -1;
        if (type == PEROID) {
            String selectStr = mPeriodMinuteTv.getText().toString();
            for (int i = 0; i < mPeriodContents.length; i++) {
                if (mPeriodContents[i].equals(selectStr)) {
                    // The assignment inside return has no effect beyond returning i.
                    return (keyIndex = i);
                }
            }
        } else if (type == TECHLIST) {
            String selectStr = mTechTv.getText().toString();
            if (mTechContents != null) {
                for (int i = 0; i < mTechShortNames.length; i++) {
                    if (mTechShortNames[i].equals(selectStr)) {
                        return (keyIndex = i);
                    }
                }
            }
            // A missing or unknown indicator name selects the first indicator.
            if (keyIndex == -1) {//默认第一个
                keyIndex = 0;
            }
        }
        return keyIndex;
    }

    /**
     * 更新K线走势
     */
    private void updateKline(int value) {
        // Minute-tab periods are reported from onSelectedIndexChange instead. This path only
        // reports while the flag is false, which the day, week and month clicks ensure.
        if (onPeroidTechL2ButtonListListener != null && !isMinutePeriodKline) {
            onPeroidTechL2ButtonListListener.onPeroidOrTechChanage(PEROID, value);
        }
    }

    /**
     * Null-safe, and it skips windows that are not showing. Every popup close in this class goes
     * through it.
     */
    public void dismissPopUpWindow(PopupWindow window) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Read by both guide paths. A guide is never shown while the toolbar is detached.
        hasAttachToWindow = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        hasAttachToWindow = false;
    }

    @Override
    public void onClick(View v) {
        setSelectView(v);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {

    }

    @Override
    public int OnNotifyProcess(String notifyContent) {
        return 0;
    }

    @Override
    public void onActivity() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.tabbar_bg));
    }

    @Override
    public void onForeground() {
        // The item colour is read on every foreground, so the popup list picks up theme changes.
        kline_toolbar_item_backgroud = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.kline_toolbar_item_backgroudtheme);
        initRedGuid();
        isOnBackground = false;
        setTheme();
    }

    /**
     * Shows the settings red tip, passing 0, while fewer than FEEDBACK_TIMES clicks are stored,
     * and passes 2 once the limit is reached.
     */
    private void initRedGuid() {
        if (SharedPrefUtils.getInt(getContext(), "_sp_addtechguid_tip", "kline_dk_setting_yindao_tip", 0) < FEEDBACK_TIMES) {
            mSetKlineTextView.setRedTipVisibility(0);
        } else {
            mSetKlineTextView.setRedTipVisibility(2);
        }
    }

    @Override
    public void onBackground() {
        // Set first, so a guide callback arriving after this point also declines to show.
        isOnBackground = true;
        dismissPopUpWindow(mSelecetDetail);
        dismissPopUpWindow(mGuidePopupWindow);
        dismissPopUpWindow(mEnePopupwindow);
        dismissPopUpWindow(mPredictionPopup);
        onToolbarBackBround();
        // Drops the GuideManager callback. A guide shown later waits for a new showGuide call to
        // supply one.
        if (mOnGuideDismissListener != null) {
            mOnGuideDismissListener = null;
        }
        if (mMoreDialog != null && mMoreDialog.isShowing()) {
            mMoreDialog.dismissRightNow();
        }
    }

    @Override
    public void onRemove() {
        // Clearing the reference after dismissing means a removed page keeps no dialog alive.
        if (mKlineDKYinDaoDialog != null && mKlineDKYinDaoDialog.isShowing()) {
            mKlineDKYinDaoDialog.dismiss();
            mKlineDKYinDaoDialog = null;
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onSelectedIndexChange(int index, int changeposition, int lastposition) {
        if (onPeroidTechL2ButtonListListener != null) {
            if (index == PEROID) {
                if (lastposition != changeposition) {
                    onPeroidTechL2ButtonListListener.onPeroidOrTechChanage(PEROID, mPeriodDataId[changeposition]);
                    mSelectedPeriod = mPeriodDataId[changeposition];
                    // Stored before the redraw so the popup's dismiss listener redraws the same
                    // period, this time with its real label.
                    updatePeriodLayout(mPeriodDataId[changeposition], true);
                }
            } else if (index == TECHLIST) {
                if (lastposition != changeposition) {
                    // mTechIds is parallel to the indicator labels built in setValue, so the popup
                    // position maps directly to an id.
                    int techId = mTechIds[changeposition];
                    onPeroidTechL2ButtonListListener.onPeroidOrTechChanage(TECHLIST, techId);
                    if (techNameMap != null) {
                        // Shows the short name, matching what findKeyIndex compares against
                        // mTechShortNames.
                        mTechTv.setText(techNameMap.get(techId));
                    }
                }
            }
        }
    }

    private void setTheme() {
        int techTvColor = ThemeAttrUtils.getColor(getContext(),
                com.evtanix.lib.hxui.R.attr.hxui_color_text3);
        mTechTv.setTextColor(techTvColor);
        mPeriodDayTv.setTextColor(ThemeManager.getColorStateList(getContext(), com.evtanix.plat.android.R.color.hq_kline_toolbar_text_color));
        mPeriodWeekTv.setTextColor(ThemeManager.getColorStateList(getContext(), com.evtanix.plat.android.R.color.hq_kline_toolbar_text_color));
        mPeriodMonthTv.setTextColor(ThemeManager.getColorStateList(getContext(), com.evtanix.plat.android.R.color.hq_kline_toolbar_text_color));
        mPeriodMinuteTv.setTextColor(ThemeManager.getColorStateList(getContext(), com.evtanix.plat.android.R.color.hq_kline_toolbar_text_color));

        if (mSetLayoutPop.getVisibility() == View.VISIBLE) {
            mMoreIvPop.setImageResource(ThemeManager.getDrawableRes(this.getContext(), com.evtanix.plat.android.R.drawable.kline_more));
            mMoreTvPop.setTextColor(techTvColor);
        }
    }

    public EQBasicStockInfo getStockInfo() {
        return mStockInfo;
    }

    public void setStockInfo(EQBasicStockInfo stockInfo) {
        mStockInfo = stockInfo;
    }

    public void setOnPeroidTechL2ButtonListListener(PeriodTechListener listener) {
        onPeroidTechL2ButtonListListener = listener;
    }

    public void setShowText(int techId) {
        if (mTechTv != null) {
            if (techNameMap != null) {
                mTechTv.setText(techNameMap.get(techId));
            }
        }
    }

    /**
     * Host entry point. It rebuilds the indicator lists from techList, stores the period and
     * redraws the tabs, then shows the name of techId. A null or empty techList keeps the previous
     * lists.
     */
    public void setValue(int techId, int selectedPeriod, List<Integer> techList, List<EQMenuItem> menuItems) {
        if (techList != null && !techList.isEmpty()) {
            int size = techList.size();
            mTechContents = new String[size];
            mTechIds = new int[size];
            mTechContents = TechNameUtils.getTechNames(techList, false);
            mTechShortNames = TechNameUtils.getTechNames(techList, true);
            for (int i = 0; i < size; i++) {
                mTechIds[i] = techList.get(i).intValue();
                // The name map is only added to, never cleared, so ids from earlier lists keep
                // their names.
                techNameMap.put(mTechIds[i], mTechShortNames[i]);
            }
        }
        //日、周、月等非分钟周期
        if (selectedPeriod > 4 && selectedPeriod < 10) {
            isMinutePeriodKline = false;
        }
        // For periods 5 to 9 the flag has just been cleared. For other periods it keeps its value,
        // which decides which setMinuteTvValue branch runs.
        mSelectedPeriod = selectedPeriod;
        updatePeriodLayout(selectedPeriod);
        // Empty and null names both mean techId has no name. With a non-empty id list, the first
        // indicator is then picked. The -1 last position differs from 0, so the change goes
        // through onSelectedIndexChange and the listener is told.
        String techName = techNameMap.get(techId);
        if (!"".equals(techName) && techName != null) {
            mTechTv.setText(techName);
        } else if (mTechIds != null && mTechIds.length > 0) {
            onSelectedIndexChange(TECHLIST, 0, -1);
        }
    }

    /**
     * Creates each Guide object once and queues it with the GuideManager singleton. The manager
     * later calls showGuide, and the toolbar reports back with onGuideShow(false) when it declines
     * or with onGuideDismiss when the popup closes.
     */
    public void registerPopGuide() {
        //注册弹框引导的回调
        if (mCjeGuide == null) {
            mCjeGuide = new GuideManager.Guide() {
                @Override
                public void showGuide(GuideManager.GuideListener listener) {
                    mOnGuideDismissListener = listener;
                    initAndShowGuidePopWindow();
                }
            };
        }
        GuideManager.getInstance().addGuide(mCjeGuide);

        if (mEneGuide == null) {
            mEneGuide = new GuideManager.Guide() {
                @Override
                public void showGuide(GuideManager.GuideListener listener) {
                    mOnGuideDismissListener = listener;
                    enePopShowSelect();
                }
            };
        }
        // The ENE guide is queued only when the tech config does not hide indicator 7109.
        if (!MyTechDataManager.getInstance().isConfigHideTech(7109)) {
            GuideManager.getInstance().addGuide(mEneGuide);
        }
    }

    /**
     * The ENE guide is built only on tablets.
     */
    private void enePopShowSelect() {
        if (ScreenUtils.isTablet()) {
            handleEneGuidePopupwindow();
        }
    }

    /**
     * 单击引导弹框，触发对应坐标处技术指标的点击
     */
    private void changeTechByClickGuide(float x, float y) {
        // Forwards a tap on the guide to the indicator drawn under that point, as if the chart had
        // been clicked there.
        TechUnit techUnit = findCjeTechUnit(x, y);
        if (techUnit != null) {
            techUnit.onCurveViewClicked(techUnit, 4, null);
        }
    }

    private TechUnit findCjeTechUnit(float x, final float y) {
        // The tap point is in screen coordinates. Subtracting the title and status bar heights
        // moves it into the chart's coordinates before hit-testing.
        final int titleHeight = HexinUtils.getTitleBarHeight(getContext());
        final int statusHeight = StatusBarUtils.getStatusBarHeight();
        TechUnit techUnit = null;
        if (onPeroidTechL2ButtonListListener != null
                && onPeroidTechL2ButtonListListener instanceof CurveSurfaceView) {
            CurveSurfaceView curveview = (CurveSurfaceView) onPeroidTechL2ButtonListListener;
            techUnit = findTechUnid(curveview, x, y - titleHeight - statusHeight);
        }
        return techUnit;
    }

    /**
     * 根据坐标获得对应的 TechUnit 对象
     */
    private TechUnit findTechUnid(CurveSurfaceView curveSurfaceView, float x, float y) {
        // Returns the first child TechUnit of the chart's root group whose area contains the
        // point, or null when there is no root or no hit.
        CurveViewGroup viewgroup = curveSurfaceView.getCurveRootView();
        if (viewgroup != null) {
            for (CurveNode node : viewgroup.getChilds()) {
                if (node instanceof TechUnit) {
                    TechUnit techNode = (TechUnit) node;
                    boolean isContain = techNode.isContain(x, y);
                    if (isContain) {
                        return techNode;
                    }
                }
            }
        }
        return null;
    }

    @SuppressLint("NewApi")
    public void initAndShowGuidePopWindow() {
        // If the listener is a chart, stocks from filtered markets decline the guide. Otherwise
        // the market check is skipped and positioning uses the screen-size fallback.
        CurveSurfaceView curveSurfaceView = null;
        if (onPeroidTechL2ButtonListListener != null && onPeroidTechL2ButtonListListener instanceof CurveSurfaceView) {
            curveSurfaceView = (CurveSurfaceView) onPeroidTechL2ButtonListListener;
            EQBasicStockInfo curStockInfo = curveSurfaceView.getStockInfo();
            boolean isShowGuide = isNeedShowOnMarket(curStockInfo);
            if (!isShowGuide) {
                if (mOnGuideDismissListener != null) {
                    mOnGuideDismissListener.onGuideShow(false);
                }
                return;
            }
        }
        // Every declining path calls onGuideShow(false), so GuideManager can move on to its next
        // guide.
        if (hasShowGuidePop || !hasAttachToWindow || isOnBackground) {
            if (mOnGuideDismissListener != null) {
                mOnGuideDismissListener.onGuideShow(false);
            }
            return;
        }
        // Set before the count and tablet checks, so a toolbar that declines here still uses up
        // the one attempt.
        hasShowGuidePop = true;
        //获得显示次数，如果超过2次，则不再弹框
        int count = SharedPrefUtils.getDefaultInt("_sp_addtechguid_tip", "kline_cje_setting_yindao_tip", 0);
        // The guide needs a stored count below 2 and a tablet.
        boolean bNotShow = (count >= MAX_COUNT_SHOW_GUIDE_VIEW || !ScreenUtils.isTablet());
        if (bNotShow) {
            if (mOnGuideDismissListener != null) {
                mOnGuideDismissListener.onGuideShow(false);
            }
            return;
        }
        if (mGuidePopupWindow != null && mGuidePopupWindow.isShowing()) {
            return;
        }
        // Local only. The increased count is saved when the guide is tapped, so a guide dismissed
        // another way does not count.
        count++;
        // pos[0] is the popup height and pos[1] its top y.
        int[] pos = getNewGuidePosition(curveSurfaceView);
        final int surfaceTopY = pos[1];
        final int heigh = pos[0];
        final int width = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
        mGuidePopupWindow = new PopupWindow(getContext());
        mGuidePopupWindow.setHeight(heigh);
        mGuidePopupWindow.setWidth(width);
        // Not focusable and not outside-touchable, so the chart and toolbar keep receiving input
        // while it shows.
        mGuidePopupWindow.setFocusable(false);
        mGuidePopupWindow.setOutsideTouchable(false);
        mGuidePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mGuidePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Removing the delayed task here avoids a later dismiss call on a window that is
                // already closed. Notifying the manager lets it continue its queue.
                removeCallbacks(mPopDismissCallback);
                if (mOnGuideDismissListener != null) {
                    mOnGuideDismissListener.onGuideDismiss(mCjeGuide);
                }
            }
        });
        final View view = createGuideLayout(width, heigh, surfaceTopY, count);
        RoundGuideView centerRound = (RoundGuideView) view.findViewById(com.evtanix.plat.android.R.id.guide_center_round);
        mGuidePopupWindow.setContentView(view);
        mGuidePopupWindow.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, surfaceTopY);
        // Starts the ring animation after the window is shown.
        centerRound.start();
        // A new task is created on each show, and the dismiss listener removes that same instance.
        mPopDismissCallback = new DismissGuidePopupTask();
    }

    /**
     * Inflates the CJE guide: a ring centred across the width at heigh/2.6 and a bubble below it
     * with its arrow centred. For example, width 1080 and height 260 put the centre at (540, 100).
     */
    private View createGuideLayout(final int width, final int heigh, final int surfaceTopY, final int count) {
        final View view = LayoutInflater.from(getContext()).inflate(com.evtanix.plat.android.R.layout.new_guide_layout, null);
        BubbleLayout mGuideBottom = (BubbleLayout) view.findViewById(com.evtanix.plat.android.R.id.guide_bottom);
        mGuideBottom.setVisibility(View.VISIBLE);
        final TextView bottomTv = (TextView) view.findViewById(com.evtanix.plat.android.R.id.bottom_tv);
        final RoundGuideView centerRound = (RoundGuideView) view.findViewById(com.evtanix.plat.android.R.id.guide_center_round);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, heigh));
        int bubbleWidth = getResources().getDimensionPixelOffset(com.evtanix.plat.android.R.dimen.firstpage_node_entrylist_item_out_margin_bottom) + getResources().getDimensionPixelOffset(com.evtanix.plat.android.R.dimen.firstpage_node_ads_add_height);
        int bubbleHeight = getResources().getDimensionPixelOffset(com.evtanix.plat.android.R.dimen.firstpage_node_survey_margin_top);
        // The ring centre is stored in popup coordinates, and the click handler adds surfaceTopY
        // to convert it to screen y.
        final int centerY = (int) (heigh / 2.6f);
        final int centerX = width / 2;
        centerRound.setCenter(new Point(centerX, centerY));
        LinearLayout.LayoutParams roundParams = (LinearLayout.LayoutParams) centerRound.getLayoutParams();
        // The ring view is made tall enough to contain its largest radius below the centre.
        roundParams.height = (int) centerRound.getOuterMaxRadius2() + centerY;

        LinearLayout.LayoutParams btParams = (LinearLayout.LayoutParams) mGuideBottom.getLayoutParams();
        btParams.leftMargin = centerX - bubbleWidth / 2;
        btParams.width = bubbleWidth;
        btParams.height = bubbleHeight;

        // The arrow is 25/230 of the bubble width and 12/70 of its height, centred. For example, a
        // 230px by 70px bubble gets a 25px by 12px arrow at x 103.
        int labelWidth = bubbleWidth * 25 / 230;
        mGuideBottom.setArrowPosition(bubbleWidth / 2 - labelWidth / 2);
        mGuideBottom.setArrowWidth(labelWidth);
        mGuideBottom.setArrowHeight(bubbleHeight * 12 / 70);
        mGuideBottom.requestLayout();
        bottomTv.setText(com.evtanix.plat.android.R.string.pop_guide_cje_change);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopUpWindow(mGuidePopupWindow);
                // Dismissing first fires the dismiss listener. The tap at the ring centre is then
                // forwarded to the indicator beneath it.
                changeTechByClickGuide(centerX, centerY + surfaceTopY);
                //存储次数，如果超过2次，则不再弹框
                SharedPrefUtils.saveDefaultInt("_sp_addtechguid_tip", "kline_cje_setting_yindao_tip", count);
            }
        });
        return view;
    }

    /**
     * 过滤掉某些市场股票的弹框引导
     */
    private boolean isNeedShowOnMarket(EQBasicStockInfo curStockInfo) {
        // A null stock never shows the guide.
        if (curStockInfo == null) {
            return false;
        }
        String market = curStockInfo.mMarket;
        boolean bIsJinJiShi = MarketUtils.isJinJiShiMarket(market);
        boolean bIsGangGu = MarketUtils.isHkMarket(market);
        boolean bIsHuangJin = MarketUtils.isSpotMarket(market);
        boolean bIsTongMei = MarketUtils.isUsMarket(market);
        // The guide shows only when the market is none of the four tested market kinds.
        boolean bIsShow = (!bIsJinJiShi && !bIsGangGu && !bIsHuangJin && !bIsTongMei);
        return bIsShow;
    }

    /**
     * 处理ene引导弹窗
     */
    public void handleEneGuidePopupwindow() {
        // Same gating as the CJE guide, using its own static flag. Unlike that guide, the
        // declining paths here do not call the guide listener.
        if (hasShowEneGuidePop || !hasAttachToWindow || isOnBackground) {
            return;
        }
        hasShowEneGuidePop = true;
        // This count is raised only when the close button is pressed, in setSelectView.
        int count = SharedPrefUtils.getDefaultInt("_sp_addtechguid_tip", "kline_ene_setting_yindao_tip", 0);
        boolean bNotShow = (count >= MAX_COUNT_SHOW_GUIDE_VIEW);
        if (bNotShow) {
            return;
        } else if (mEnePopupwindow != null && mEnePopupwindow.isShowing()) {
            return;
        }
        int width = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.kline_ene_guide_width);
        int heigh = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.kline_ene_guide_heigh);
        final View view = createGuideLayout(width, heigh);
        mCloseBtn = (LinearLayout) view.findViewById(com.evtanix.plat.android.R.id.ene_close);
        mCloseBtn.setOnClickListener(this);
        // mCloseBtn is routed through onClick, which dismisses the guide and raises the stored
        // count.
        mEnePopupwindow = new PopupWindow(view, width, heigh, true);
        mEnePopupwindow.setAnimationStyle(com.evtanix.plat.android.R.style.guideAnim);
        mEnePopupwindow.setFocusable(false);
        mEnePopupwindow.setOutsideTouchable(false);
        mEnePopupwindow.setBackgroundDrawable(new BitmapDrawable());
        int areaWidth = mSetKlineTextView.getWidth() + getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.more_yellow_zone);
        // Offsets the popup so its arrow, placed 48/380 from the bubble's right, lines up with the
        // middle of the settings area. The value is 36/380 of the guide width. For example, a
        // 380px guide gives 36.
        int arrowOffset = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.kline_ene_guide_width) * 36 / 380;
        int x = areaWidth / 2 + getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.kline_toolbar_item_right) - arrowOffset;
        int xContract = x;
        // Measured up from the bottom edge, so the bubble sits above the toolbar and the
        // navigation bar.
        int yContract = getHeight()
                + StatusBarUtils.getNavigationBarHeight();
        mEnePopupwindow.showAtLocation(this, Gravity.BOTTOM | Gravity.RIGHT, xContract, yContract);
    }

    /**
     * Inflates the ENE bubble with its arrow near the right end. For example, width 380 and height
     * 74 give an arrow at x 332, 25px wide and 12px high.
     */
    private View createGuideLayout(int width, int height) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(com.evtanix.plat.android.R.layout.ene_guide_popview, null);
        BubbleLayout guideBubbleLayout = (BubbleLayout) view.findViewById(com.evtanix.plat.android.R.id.bubble_layout);
        int position = width - width * 48 / 380;
        guideBubbleLayout.setArrowPosition(position);
        guideBubbleLayout.setArrowWidth(width * 25 / 380);
        guideBubbleLayout.setArrowHeight(height * 12 / 74);
        guideBubbleLayout.requestLayout();
        return view;
    }

    /**
     * Places the CJE guide in a band of the chart: its height is 18% of the chart height and its
     * top is 64% down, below the status and title bars. For example, a 1000px chart with bars of
     * 60 and 120 gives a height of 180 and a top of 820.
     */
    private int[] getNewGuidePosition(CurveSurfaceView view) {
        int[] pos = new int[2];
        int topY = StatusBarUtils.getStatusBarHeight();
        int middleHeight = getResources().getDimensionPixelSize(com.weldera.R.dimen.titlebar_height);
        if (view != null) {
            int viewHeight = view.getMeasuredHeight();
            pos[0] = (int) (viewHeight * 0.18);
            pos[1] = topY + middleHeight + (int) (viewHeight * 0.64);
        } else {
            // The density is truncated to an int before scaling the 55-unit allowance. For
            // example, 2.75 becomes 2, giving 110px.
            int density = (int) ScreenUtils.getDensity();
            int otherHeight = 55 * density;
            int height = ScreenUtils.getScreenHeight() > ScreenUtils.getScreenWidth() ? ScreenUtils.getScreenHeight() : ScreenUtils.getScreenWidth();
            int viewHeight = height - topY - middleHeight - otherHeight;
            View root = getRootView();
            if (root != null) {
                // Without a measured chart, the chart height is estimated from the longer screen
                // side minus the bars, the allowance and any extra bar height.
                viewHeight = viewHeight - getSmartBarHeight(root);
            }
            pos[0] = (int) (viewHeight * 0.18);
            pos[1] = topY + middleHeight + (int) (viewHeight * (0.64));
        }
        return pos;
    }

    /**
     * Physical screen height minus the longer decor dimension. For example, 1920 minus 1800 gives
     * 120. The result is subtracted from the estimated chart height.
     */
    private int getSmartBarHeight(View decorView) {
        int realHeight = decorView.getHeight();
        int realWidth = decorView.getWidth();
        int physicsHeight = ScreenUtils.getScreenHeight();
        return physicsHeight - ((realHeight > realWidth) ? realHeight : realWidth);
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    /**
     * Looks for the GGButton under three ids, in order, in the activity root. The function dialog
     * opens only when a button is found and a stock is set.
     */
    private void performMoreDialog() {
        TabActivity activity = MiddlewareProxy.getHexin();
        if (activity != null) {
            View rootView = activity.getRootView();
            GGButton ggButton = null;
            View bottom = rootView.findViewById(R.id.bottom);
            if (bottom instanceof GGButton) {
                ggButton = (GGButton) bottom;
            }
            if (ggButton == null) {
                View bottomBar = rootView.findViewById(com.evtanix.plat.android.R.id.bottom_bar);
                if (bottomBar instanceof GGButton) {
                    ggButton = (GGButton) bottomBar;
                }
            }
            if (ggButton == null) {
                View bottom1 = rootView.findViewById(com.evtanix.plat.android.R.id.bottom1);
                if (bottom1 instanceof GGButton) {
                    ggButton = (GGButton) bottom1;
                }
            }
            // The dialog is kept in mMoreDialog so onBackground can close it at once.
            if (ggButton != null && mStockInfo != null) {
                mMoreDialog = new FenshiFunctionDialog(getContext());
                KlineFunction klineFunction = new KlineFunction(mMoreDialog, mStockInfo, ggButton);
                klineFunction.initKlineFunction();
                mMoreDialog.setFunctionClick(klineFunction);
                mMoreDialog.show();
            }
        }
    }

    /**
     * Runs whenever the list popup closes. It redraws the period tabs from mSelectedPeriod without
     * the click override and resets the indicator arrow and text colour that setSelectView changed
     * on open.
     */
    private class _OnDismissListener_ implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // This replaces the "更多" label and down arrow shown while the list was open.
            updatePeriodLayout(mSelectedPeriod);
            mTechImg.setImageResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.kline_toolbar_up));
            int textBaseColor = ThemeAttrUtils.getColor(getContext(),
                    com.evtanix.lib.hxui.R.attr.hxui_color_text3);
            mTechTv.setTextColor(textBaseColor);
        }
    }

    /**
     * Click handler for the function dialog opened from the popup-style settings entry. It reaches
     * the toolbar's stock, listener and tab state through the outer instance.
     */
    public class KlineFunction extends FenshiFunctionDialog.BaseFunctionClick {


        public KlineFunction(FenshiFunctionDialog fenshiFunctionDialog, EQBasicStockInfo stockinfo, GGButton ggButton) {
            // Qualified superclass call: BaseFunctionClick is an inner class, so it must be bound
            // to the dialog instance.
            fenshiFunctionDialog.super(stockinfo, ggButton);
        }

        public void initKlineFunction() {
            // Both function rows are initialised with the same argument.
            initFirstFunction(1);
            initSecondFunction(1);
        }

        @Override
        public String getCbasPrefix() {
            return "";
        }

        @Override
        public String getSharePrefix() {
            return "";
        }

        @Override
        public void onCmfbClick() {
            StatisticsUtil.reportResourceEvent(KlineVerticalToolBar.this.getContext(), com.evtanix.plat.android.R.array.event_hq_gg_cmfb);
            // Acts only when the listener is a chart whose rid is not a secondary kind. It then
            // switches orientation with a bundle asking the landscape page to open function type 1
            // at once.
            if (onPeroidTechL2ButtonListListener instanceof CurveSurfaceView) {
                int rid = ((CurveSurfaceView) onPeroidTechL2ButtonListListener).getmRid();
                if (!CurveConfig.isKindSecondary(rid)) {
                    MiddlewareProxy.handleIsClickToChanged(true);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("showFunctionNow", true);
                    bundle.putInt("landFunctionType", 1);
                    CurveBackHandler.changeOrientationWithBundle(KlineVerticalToolBar.this.mStockInfo, bundle);
                }
            }
        }

        @Override
        public void onGroupClick() {
            EditItsGroupDialog editItsGroupDialog = new EditItsGroupDialog(
                    KlineVerticalToolBar.this.getContext(), KlineVerticalToolBar.this.mStockInfo, null, null);
            editItsGroupDialog.show();
        }

        @Override
        public void onLineClick() {

        }

        @Override
        public void onPredictionClick() {
            // Each check in the nested chain that fails shows its own toast. The popup opens only
            // with a network, a chart, a K-line unit whose data matches this stock code, the day
            // tab selected and at least 30 data points.
            if (NetworkUtils2.isNetworkConnected()) {
                if (onPeroidTechL2ButtonListListener instanceof CurveSurfaceView) {
                    CurveUnit kUnit = ((CurveSurfaceView) onPeroidTechL2ButtonListListener).getKlineUnit();
                    if (kUnit != null) {
                        CurveIndicatorBase csb = kUnit.getCurveObj();
                        if (csb != null && KlineVerticalToolBar.this.mStockInfo != null && TextUtils.equals(
                                csb.getStockCode(), KlineVerticalToolBar.this.mStockInfo.mStockCode)) {
                            //只支持日K
                            if (mPeriodDayTv.isSelected()) {
                                //日K至少30个数据
                                int count = csb.getCount();
                                // For example, 29 daily points show the not-enough-data toast, and
                                // 30 open the popup.
                                if (count >= 30) {
                                    mPredictionPopup = SimilarKlinePopupWindow.showKlinePopup(
                                            mPredictionPopup, KlineVerticalToolBar.this, KlineVerticalToolBar.this.getContext(), KlineVerticalToolBar.this.mStockInfo, true);
                                } else {
                                    GainFormatUtil.showToast(KlineVerticalToolBar.this.getContext(), com.evtanix.plat.android.R.string.prediction_select_count_notenough);
                                }
                            } else {
                                GainFormatUtil.showToast(KlineVerticalToolBar.this.getContext(), com.evtanix.plat.android.R.string.prediction_select_only_day);
                            }
                        } else {
                            GainFormatUtil.showToast(KlineVerticalToolBar.this.getContext(), com.evtanix.plat.android.R.string.prediction_select_no_data);
                        }
                    } else {
                        GainFormatUtil.showToast(KlineVerticalToolBar.this.getContext(), com.evtanix.plat.android.R.string.prediction_select_unknown);
                    }
                } else {
                    GainFormatUtil.showToast(KlineVerticalToolBar.this.getContext(), com.evtanix.plat.android.R.string.prediction_select_unknown);
                }
            } else {
                GainFormatUtil.showToast(KlineVerticalToolBar.this.getContext(), com.evtanix.plat.android.R.string.forecast_no_network);
            }
        }
    }//==== END of class KlineFunction

    /**
     * Runnable that closes the CJE guide. The guide's dismiss listener removes it from the view's
     * queue, so it cannot run after the guide has closed.
     */
    public class DismissGuidePopupTask implements Runnable {

        private DismissGuidePopupTask() {
        }

        @Override
        public void run() {
            // Goes through dismissPopUpWindow, so running after the guide has closed does nothing.
            dismissPopUpWindow(mGuidePopupWindow);
        }
    }

}//==== END of class KlineVerticalToolBar
