/*
 * Builds the chart-indicator settings panel: a draggable list of the indicators shown on the
 * chart, fixed header rows for always-shown indicators, switches for K-line options saved in
 * SharedPreferences, and radio choices for bid display and cfq type. onFinishInflate binds and
 * themes the views. Each onForeground reloads mData from MyTechDataManager and attaches listeners.
 * Drags and deletions only change mData, the moved flag and deleteList. saveChangeLocal writes
 * them back to the manager on onBackground, before any edit page opens, and from the add row.
 * saveDataToCloud then calls saveTech only while the runtime change flag is set. Taps on help rows
 * open other frames through EQGotoFrameAction.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.ButtonBarView;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.android.view.RedTipTextView;
import com.evtanix.android.view.ThemeDrawableTextView;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import unnamed.BidDisplayPolicy;
import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.SharedPrefUtils;
import unnamed.ThemeAttrUtils;
import unnamed.TitleStruct;

/**
 * Acts as its own click listener for the help, add and bid rows, and as the RadioGroup listener
 * for the cfq ButtonBarView; the Component lifecycle callbacks below drive loading, saving and
 * listener wiring.
 */
public class MyTechSetting extends RelativeLayout implements Component, View.OnClickListener, ComponentContainer, RadioGroup.OnCheckedChangeListener {

    public static final String C_TAG = "MyTechSetting";
    public static final int KLINE_DK_EDIT_PAGE = -1;
    public static final int KLINE_TIAOKONG_EDIT_PAGE = -2;
    public static final int KLINE_COSTLINE_PAGE = -3;
    /**
     * Logger tag used by saveChangeLocal when it records each deleted indicator.
     */
    public static final String TAG = "curvedata";
    // 竞价选项：ZN开启
    public static final int BID_ZN_OPEN = 0;
    // 竞价选项：保持开启
    public static final int BID_KEEP_OPEN = 1;
    // 竞价选项：保持关闭
    public static final int BID_KEEP_CLOSE = 2;
    /**
     * 列表数据
     */
    public ArrayList<TechItem> mData = new ArrayList<MyTechSetting.TechItem>();
    // 拖动列表适配器
    public MyTechSettingAdapter adapter;
    // 是否发生过移动
    public boolean moved = false;
    // 需要删除的列表
    public ArrayList<String> deleteList = new ArrayList<String>();

    /**
     * 添加技术指标
     */
    public RelativeLayout addParamLayout;
    // 添加技术指标
    public ThemeDrawableTextView mTechAddView;
    /**
     * Rows are the always-show header views first, then one row per mData entry; setListViewHeight
     * sizes it to fit every row rather than letting it scroll.
     */
    public DragSortListView mDragSortListView;
    // 均线开关
    public HXSwitchButtonNew mHxSwitch;
    public MyTechGuideView mMyTechGuideView;
    // 成本线开关
    public HXSwitchButtonNew mHxSwitchCostLine;
    // 跳空线开关
    public HXSwitchButtonNew mHxSwitchKgap;
    // K线设置
    public LinearLayout klineSetting;
    // K线设置标题
    public TextView mSettingKLine;
    /**
     * Parent view in which most of the K-line, cfq, gap, cost-line, buy/sell-point and bid rows
     * are looked up.
     */
    public LinearLayout techHead;
    /**
     * Maps each always-show tech key to its header row; filled in initView, then labelled and
     * wired to HeadViewSettingClickListener in initThemeMode.
     */
    public HashMap<String, View> mHeadViewMap;
    /**
     * Help row for the DK option; a tap opens the edit page for "DK".
     */
    public LinearLayout mKline_DK_Help;
    /**
     * Info row of the gap option; a tap opens the edit page for "TIAOKONG".
     */
    public LinearLayout kgapInfo;
    /**
     * Help row of the cost line; a tap opens the edit page for "COST_LINE".
     */
    public LinearLayout mCostLineHelp;
    // 虚拟量帮助布局
    public LinearLayout mVirtualVolHelp;
    /**
     * Label of the DK row, drawn centred and recoloured with the theme.
     */
    public RedTipTextView mKline_DK_NameTxt;
    /**
     * Label of the gap row, drawn centred and recoloured with the theme.
     */
    public RedTipTextView redTipTvKgap;
    /**
     * DK switch; its state is stored under a per-user key, so onForeground re-reads it on every
     * visit.
     */
    public HXSwitchButtonNew mKline_DK_SwitchButton;
    // 虚拟量
    public HXSwitchButtonNew mHxSwitchVirtualVol;
    /**
     * Help row for buy/sell points; a tap opens the intro page instead of an edit page.
     */
    public LinearLayout mBSPointHelp;
    // 买卖点开关
    public HXSwitchButtonNew mHxSwitchBSPoint;
    //竞价设置项
    public RelativeLayout bidUnit;
    //竞价帮助
    public ImageView mBidHelp;
    //竞价 ZN开启
    public RelativeLayout mRlZNOpen;
    //竞价 保持开启
    public RelativeLayout mRlKeepOpen;
    //竞价 保持关闭
    public RelativeLayout mRlKeepClose;
    //竞价 ZN开启选中标记
    public ImageView zn_open_check;
    //竞价 保持开启选中标记
    public ImageView keep_open_check;
    //竞价 保持关闭选中标记
    public ImageView keep_close_check;
    // 虚拟量设置项
    public RelativeLayout virtualVolUnit;
    // 复权设置项
    public RelativeLayout cfqUnit;
    /**
     * Two-choice cfq selector: the left button stores cfq type 10 and the right button stores 0.
     */
    public ButtonBarView mRadioButton;
    /**
     * Only given the item background colour in initThemeMode.
     */
    public LinearLayout otherSetting;
    //分时macd布局
    public RelativeLayout mFenshiMACDLayout;
    //分时设置标题
    public TextView mSettingFenshi;
    //分时macd
    public TextView mSettingFenshiMACD;
    //分时macd帮助设置
    public ImageView mHelpFenshiMACD;
    //bspoint提示
    public TextView mBSPointTipTv;

    /**
     * Like the two constructors below, this only calls super, so every view field stays null until
     * onFinishInflate runs initView.
     */
    public MyTechSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyTechSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTechSetting(Context context) {
        super(context);
    }


    /**
     * 保存指标列表的本地改动
     */
    private void saveChangeLocal() {

        // Runs only after a drag or a delete. Otherwise nothing is written and the runtime change
        // flag is left as it was.
        if (moved || deleteList.size() > 0) {// 发生过改变即重新保存指标数据
            RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (mRuntimeDataManager != null) {
                // Raises the shared flag that saveDataToCloud checks, so the rebuilt lists are
                // persisted later from onRemove or the add row.
                mRuntimeDataManager.setChangeTech(true);
            }

            MyTechDataManager techManager = MyTechDataManager.getInstance();
            LinkedList<MyTechDataManager.TechItem> oldHideList = techManager.getHideTechList();
            LinkedList<MyTechDataManager.TechItem> oldShowList = techManager.getShowTechList();
            LinkedList<MyTechDataManager.TechItem> newShowList = new LinkedList<MyTechDataManager.TechItem>();
            LinkedList<MyTechDataManager.TechItem> newHideList = new LinkedList<MyTechDataManager.TechItem>();
            // 删除
            for (int i = deleteList.size() - 1; i >= 0; i--) {
                // Deleted codes are looked up in the old show list and go to the front of the new
                // hide list, in reverse order of deletion.
                newHideList.add(MyTechDataManager.findTechWithName(oldShowList, deleteList.get(i)));
                Logger2.debug(TAG, C_TAG + "_saveChangeLocal():DELETE Techs, techname=" + deleteList.get(i));
            }
            // Indicators that were already hidden follow the newly deleted ones.
            newHideList.addAll(oldHideList);
            // 重新设置显示列表
            // 0.设置固定项
            newShowList.add(MyTechDataManager.findTechWithName(oldShowList, "KLINE"));
            // Always-show indicators come next, in getAlwaysShowList order, skipping any not found
            // and any already added.
            for (String key : MyTechDataManager.getInstance().getAlwaysShowList()) {
                MyTechDataManager.TechItem item = MyTechDataManager.findTechWithName(oldShowList, key);
                if (item != null && !newShowList.contains(item)) {
                    newShowList.add(item);
                }
            }
            // Example: the show list is KLINE, VOL, MACD, KDJ, RSI with VOL always shown. The user
            // deletes KDJ and drags RSI above MACD, so mData is [RSI, MACD] and deleteList is
            // [KDJ]. The new show list is KLINE, VOL, RSI, MACD, and the hide list is KDJ followed
            // by the old hidden ones.
            int size = mData.size();
            // 1.判断经过拖动删除后的指标列表的具体位置
            for (int i = 0; i < size; i++) {
                TechItem oldItem = mData.get(i);
                newShowList.add(MyTechDataManager.findTechWithName(oldShowList, oldItem.getCode()));
            }
            // 2.保留未在列表中展示的指标（如隐藏的收费指标、分时MACD）
            for (MyTechDataManager.TechItem item : oldShowList) {
                // Step 2 keeps old show entries that mData never listed, such as charge indicators
                // hidden from the list, unless they were already placed or deleted.
                if (item != null && !newShowList.contains(item) && !newHideList.contains(item)) {
                    newShowList.add(item);
                }
            }

            // 重新设置指标
            techManager.reSetTechList(newShowList, newHideList);
            // Clearing the dirty state means a later onBackground with no new edits rebuilds
            // nothing.
            moved = false;
            deleteList.clear();
        }
    }

    /**
     * The flag is cleared before saveTech, so a second call with no new local change does nothing;
     * with no runtime manager nothing is saved.
     */
    private void saveDataToCloud() {
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        Logger2.info("sendlog", C_TAG + "_saveDataToCloud():ParamSetting onRemove is tech change ? "
                + (mRuntimeDataManager != null && mRuntimeDataManager.isChangeTech()));
        if (mRuntimeDataManager != null && mRuntimeDataManager.isChangeTech()) {
            mRuntimeDataManager.setChangeTech(false);
            MyTechDataManager.getInstance().saveTech();
        }

    }

    private void saveShowTechsToCbas() {
        //Nothing to do
    }

    /**
     * Stores 1 for on and 0 for off; isShowKGap treats only 1 as on.
     */
    private void changeKGapState(int gp) {
        Context ctx = getContext();
        SharedPrefUtils.saveInt(ctx, "sp_cfq_setting", "sp_kgap_setting", gp);
    }

    /**
     * With no runtime manager, neither the runtime struct nor the preference changes.
     * setCFQRadioBtnState reads the value back from the runtime struct, not from the preference.
     */
    private void changeCFQState(int gp) {
        if (MiddlewareProxy.getmRuntimeDataManager() != null) {
            MiddlewareProxy.getmRuntimeDataManager().getCurveRuntimeDataStruct().setCfqType(gp);
            Context ctx = getContext();
            SharedPrefUtils.saveInt(ctx, "sp_cfq_setting", "sp_key_cfq_setting", gp);
        }
    }

    /**
     * 跳转到指定技术指标设置页面
     */
    private void jumpToEditPage(String techName) {
        // Saves list edits first so the pending order and deletions reach MyTechDataManager before
        // frame 1723 opens with the tech key as its parameter.
        saveChangeLocal();
        EQAction action = new EQGotoFrameAction(1, 1723);
        action.setParam(new EQGotoParam(0, techName));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 跳转 到 技术指标 介绍页面
     */
    private void jumpToTechIndexPage(TechIntroducePage.IntroItem data) {
        // Unlike jumpToEditPage, this does not save pending list edits before opening frame 2743
        // with the intro item.
        EQAction action = new EQGotoFrameAction(1, 2743);
        action.setParam(new EQGotoParam(0, data));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 移动item
     *
     * @param from 开始
     * @param to   结束
     */
    private void moveItem(int from, int to) {
        // Marks the list dirty even when from equals to, so saveChangeLocal then rewrites an
        // unchanged order.
        moved = true;
        adapter.updateItem(from, to);
    }

    /**
     * Must run after initView because it dereferences the views bound there. Besides colours, it
     * labels the header rows and wires their setting icons.
     */
    private void initThemeMode() {

        int downLineColor = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider);

        //设置背景
        setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.biometric.R.attr.hxui_color_bg_global));

        //更新“添加指标”文字样式
        mTechAddView.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text3));
        mTechAddView.drawableUpdate();

        //更新“添加指标”分割线样式
        findViewById(R.id.add_tech_layout_line).setBackgroundColor(downLineColor);
        //设置复权名称样式
        TextView cfq_setname = (TextView) cfqUnit.findViewById(R.id.cfq_setname);
        cfq_setname.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
        redTipTvKgap.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
        //设置cell背景
        int item_bg = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg);
        //K线设置名称
        TextView kline_setname = (TextView) techHead.findViewById(R.id.kline_setname);
        kline_setname.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
        // K线多空line
        mKline_DK_NameTxt.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
        // 虚拟量设置项背景
        virtualVolUnit.setBackgroundColor(item_bg);
        // 复权设置项背景
        cfqUnit.setBackgroundColor(item_bg);

        otherSetting.setBackgroundColor(item_bg);

        int textColor = ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text3);
        // K线设置标题
        mSettingKLine.setTextColor(textColor);
        mSettingFenshi.setTextColor(textColor);
        TextView tv_techname = (TextView) techHead.findViewById(R.id.tv_techname);
        tv_techname.setTextColor(textColor);
        //成本线
        TextView costline = (TextView) techHead.findViewById(R.id.costline_setname);
        costline.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
        //买卖点
        mBSPointTipTv.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));

        //指标拖动列表
        mDragSortListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        mDragSortListView.setBackgroundColor(item_bg);
        //add technical
        addParamLayout.setBackgroundResource(ThemeAttrUtils.getThemeStyleId(getContext(), com.evtanix.lib.hxui.R.attr.hxui_drawable_selectable_bg));

        //分时macd项
        mFenshiMACDLayout.setBackgroundColor(item_bg);
        mSettingFenshiMACD.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
        mHelpFenshiMACD.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.setting_icon_setting));
        //bspoint
        findViewById(R.id.layout_bs_point).setBackgroundColor(item_bg);
        // For each always-show header, the setting icon opens that key's edit page. The display
        // name from the manager is both the row label and, with the "setting" string appended, the
        // icon's accessibility description.
        for (String key : mHeadViewMap.keySet()) {
            View view = mHeadViewMap.get(key);
            ImageView iv = (ImageView) view.findViewById(R.id.image_setting);
            iv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.setting_icon_setting));
            iv.setOnClickListener(new HeadViewSettingClickListener(key));
            String name = MyTechDataManager.getInstance().getShowNameByKey(key);
            iv.setContentDescription(name + getContext().getString(R.string.setting_set));
            TextView techName = (TextView) view.findViewById(R.id.view_touchinterceptor_techname);
            techName.setText(name);
            techName.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
            view.findViewById(R.id.line).setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));
        }

        final TextView virtualVol = (TextView) findViewById(R.id.tv_virtual_vol);
        virtualVol.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));

        // initView hid all three bid marks. Here the one for the stored status 0, 1 or 2 becomes
        // visible; any other value leaves all hidden.
        setBidBtnState(BidDisplayPolicy.getBidSwitchStatus());

    }

    private void initRedGuid() {
    }

    /**
     * Binds views and sets their initial states from preferences, the application and the runtime
     * manager. It also hides the rows for features MiddlewareProxy reports as unsupported.
     */
    private void initView() {
        addParamLayout = (RelativeLayout)findViewById(R.id.add_param_layout);
        mTechAddView = (ThemeDrawableTextView) findViewById(R.id.text_add_tech);
        mTechAddView.setDrawMid(true);
        mRadioButton = (ButtonBarView) findViewById(R.id.cfq_btn);
        // The listener is attached before setCFQRadioBtnState checks the stored button.
        mRadioButton.setOnCheckedChangeListener(this);
        setCFQRadioBtnState();
        techHead = (LinearLayout) findViewById(R.id.tech_head);
        mHeadViewMap = new HashMap<String, View>();
        mDragSortListView = (DragSortListView) findViewById(R.id.my_tech_drag_sort_list);
        // Without the list view the adapter stays null, so handleListViewDataSetChange and
        // setListViewHeight do nothing.
        if (mDragSortListView != null) {
            adapter = new MyTechSettingAdapter();
            mDragSortListView.setItemsCanFocus(false);
            mDragSortListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
            mDragSortListView.setDividerHeight(0);
            mDragSortListView.setItemsCanFocus(false);
            mDragSortListView.setFloatViewBackGroundDrawableRes(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg)); // 设置drag的图片
            // 将常驻指标固定在列表头部
            for (String tech : MyTechDataManager.getInstance().getAlwaysShowList()) {
                View header = RelativeLayout.inflate(getContext(), R.layout.view_mytech_setting_vol_item_temp, null);
                header.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_bg));
                mDragSortListView.addHeaderView(header);
                mHeadViewMap.put(tech, header);
            }

            mDragSortListView.setAdapter(adapter);

        }
        otherSetting = (LinearLayout) techHead.findViewById(R.id.other_setting);
        klineSetting = (LinearLayout) techHead.findViewById(R.id.layout_setting);
        // 复权
        cfqUnit = (RelativeLayout) techHead.findViewById(R.id.cfqline);
        klineSetting = (LinearLayout) techHead.findViewById(R.id.layout_setting);
        mHxSwitch = (HXSwitchButtonNew) techHead.findViewById(R.id.switch_button);
        // The MA switch mirrors the application-level flag. Its accessibility text names the
        // action a tap would take, so "close" is shown while it is on.
        if (HexinApplication.getHxApplication().isTurnOnDayAverage()) {
            mHxSwitch.setChecked(true);
            mHxSwitch.setContentDescription(getContext().getString(R.string.close_kline_MA));
        } else {
            mHxSwitch.setChecked(false);
            mHxSwitch.setContentDescription(getContext().getString(R.string.open_kline_MA));
        }
        mKline_DK_Help = (LinearLayout) techHead.findViewById(R.id.layout_help_dk);
        mKline_DK_SwitchButton = (HXSwitchButtonNew) techHead.findViewById(R.id.switch_button_dk);
        mKline_DK_NameTxt = (RedTipTextView) techHead.findViewById(R.id.kline_dk_setname);
        mKline_DK_NameTxt.setDrawMid(true);
        // 跳空线
        kgapInfo = (LinearLayout) techHead.findViewById(R.id.ll_gap_info);
        mHxSwitchKgap = (HXSwitchButtonNew) techHead.findViewById(R.id.switch_gap);
        // Gap display starts on only when the stored int is 1, with the same on/off wording rule
        // as the MA switch.
        if (isShowKGap()) {
            mHxSwitchKgap.setChecked(true);
            mHxSwitchKgap.setContentDescription(getContext().getString(R.string.close_gap_display));
        } else {
            mHxSwitchKgap.setChecked(false);
            mHxSwitchKgap.setContentDescription(getContext().getString(R.string.open_gap_display));
        }
        redTipTvKgap = (RedTipTextView) techHead.findViewById(R.id.tv_gap_setname);
        redTipTvKgap.setDrawMid(true);
        // 买卖点
        mBSPointHelp = (LinearLayout) techHead.findViewById(R.id.layout_bs_point_help);
        mBSPointTipTv = (TextView)techHead.findViewById(R.id.tv_bs_point);
        mHxSwitchBSPoint = (HXSwitchButtonNew) techHead.findViewById(R.id.switch_bs_point);
        // Buy/sell point, cost line and virtual volume start from their stored values. Each
        // defaults to on when nothing is stored.
        mHxSwitchBSPoint.setChecked(isBSPointOn());
        // 成本线
        mCostLineHelp = (LinearLayout) techHead.findViewById(R.id.layout_help_costline);
        mHxSwitchCostLine = (HXSwitchButtonNew) techHead.findViewById(R.id.switch_button_costline);
        mHxSwitchCostLine.setChecked(isShowCostLine());
        // 虚拟量
        virtualVolUnit = (RelativeLayout) findViewById(R.id.virtual_vol);
        mVirtualVolHelp = (LinearLayout) findViewById(R.id.ll_virtual_vol);
        mHxSwitchVirtualVol = (HXSwitchButtonNew) findViewById(R.id.switch_virtual_vol);
        mHxSwitchVirtualVol.setChecked(getVirtualVolStatus());

        mSettingFenshi = (TextView) findViewById(R.id.setting_fenshi);
        mSettingKLine = (TextView) findViewById(R.id.setting_kline);

        mFenshiMACDLayout = (RelativeLayout) findViewById(R.id.fenshi_macd);
        mSettingFenshiMACD = (TextView) findViewById(R.id.tv_fenshi_macd);
        mHelpFenshiMACD = (ImageView) findViewById(R.id.iv_fenshi_macd_help);


        // Feature gates: each unsupported option row is hidden. The rows stay bound and still get
        // listeners.
        if (!MiddlewareProxy.supportTechCostLine()) {
            techHead.findViewById(R.id.costline).setVisibility(View.GONE);
        }

        if (!MiddlewareProxy.supportSBPoint()) {
            techHead.findViewById(R.id.layout_bs_point).setVisibility(View.GONE);
            // Hiding the intraday title here is undone at the next step when FS MACD is supported.
            // The title therefore shows whenever FS MACD is supported, whatever the buy/sell-point
            // support.
            mSettingFenshi.setVisibility(View.GONE);
        }
        if (!MiddlewareProxy.isSupportTechFSMACD()) {
        	mFenshiMACDLayout.setVisibility(View.GONE);
        }else{
        	mFenshiMACDLayout.setVisibility(View.VISIBLE); 
        	mSettingFenshi.setVisibility(View.VISIBLE);
        }
        if (!MiddlewareProxy.supporttTechDK()) {
            techHead.findViewById(R.id.klineline_dk).setVisibility(View.GONE);
        }
        if (!MiddlewareProxy.supportTechXNCJL()) {
            techHead.findViewById(R.id.virtual_vol).setVisibility(View.GONE);
        }
        // 竞价
        bidUnit = (RelativeLayout) techHead.findViewById(R.id.bidline);
        // 竞价帮助
        mBidHelp = (ImageView)techHead.findViewById(R.id.iv_bid_help);
        // ZN开启
        zn_open_check = (ImageView)techHead.findViewById(R.id.zn_open_check);
        // 保持开启
        keep_open_check = (ImageView)techHead.findViewById(R.id.keep_open_check);
        // 保持关闭
        keep_close_check = (ImageView)techHead.findViewById(R.id.keep_close_check);
        // All bid marks start hidden; initThemeMode shows the one for the stored status.
        zn_open_check.setVisibility(View.GONE);
        keep_open_check.setVisibility(View.GONE);
        keep_close_check.setVisibility(View.GONE);
        mRlZNOpen = (RelativeLayout) techHead.findViewById(R.id.zn_open_layout);
        mRlKeepOpen = (RelativeLayout) techHead.findViewById(R.id.keep_open_layout);
        mRlKeepClose = (RelativeLayout) techHead.findViewById(R.id.keep_close_layout);
        mRlZNOpen.setClickable(true);
        mRlKeepOpen.setClickable(true);
        mRlKeepClose.setClickable(true);
        // The whole bid unit is hidden when supportFenshiJHJJ reports false, but its rows still
        // get click listeners in addEventListener.
        if (!MiddlewareProxy.supportFenshiJHJJ()) {
            bidUnit.setVisibility(GONE);
        }

    }

    private boolean getVirtualVolStatus() {
        // Read without a Context and defaults to true; onVirtualVolStateChanged writes the same
        // file and key.
        return SharedPrefUtils.getDefaultBoolean("sp_name_virtual_vol", "sp_key_virtual_vol", true);
    }

    private boolean isTurnOnDayAverage() {
        return SharedPrefUtils.getBoolean(getContext(), "sp_kline_average_open", "sp_key_kline_average_open", true);
    }

    private boolean isShowKGap() {
        // Shares the "sp_cfq_setting" file with the cfq and DK values. A missing value gives 0, so
        // gaps are off by default.
        return SharedPrefUtils.getInt(getContext(), "sp_cfq_setting", "sp_kgap_setting", 0) == 1;
    }

    private boolean isShowCostLine() {
        // A missing value gives 1, so the cost line is on until the user turns it off.
        return SharedPrefUtils.getInt(getContext(), "sp_costline_setting", "sp_tech_costline_state", 1) == 1;
    }

    private boolean isBSPointOn() {
        // Defaults to true; onBSPointStateChanged writes the same file and key.
        return SharedPrefUtils.getBoolean(getContext(), "sp_tech_bspoint", "sp_key_switch_bspoint", true);
    }

    /**
     * The key is suffixed with the user id, so each account keeps its own DK choice; for id "123"
     * the key is "sp_key_kline_dk_setting_123". With no user id the switch reads as off.
     */
    private boolean getKLineDkstate() {
        String currentUserId = getCurrentUserId();
        if (TextUtils.isEmpty(currentUserId)) {
            return false;
        }
        String key = "sp_key_kline_dk_setting_" + currentUserId;
        int isShowDkInt = SharedPrefUtils.getInt(getContext(), "sp_cfq_setting", key, 0);
        return isShowDkInt == 1;
    }

    private void changeKLineDkstate(int state) {
        String currentUserId = getCurrentUserId();
        // With no user id the change is dropped, so the next onForeground shows the switch off
        // again.
        if (TextUtils.isEmpty(currentUserId)) {
            return;
        }
        String key = "sp_key_kline_dk_setting_" + currentUserId;
        SharedPrefUtils.saveInt(getContext(), "sp_cfq_setting", key, state);

    }

    /**
     * A temporary user counts as no user, returning null just like a missing UserInfo.
     */
    private String getCurrentUserId() {
        boolean isTemp = MiddlewareProxy.isUserInfoTemp();
        if (isTemp) {
            return null;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return userInfo != null ? userInfo.getUserId() : null;
    }

    /**
     * Backs the drag list with the outer mData. DragSortListView calls drop once a drag ends and
     * remove for removal, and both refresh the list and its height.
     */
    public class MyTechSettingAdapter extends BaseAdapter implements DragSortListView.DragSortListener {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View retval = convertView;
            MyTechSettingItemView itemView = null;

            // Recycled rows are reused, which relies on the inflated layout root being a
            // MyTechSettingItemView.
            if (retval == null) {
                itemView = (MyTechSettingItemView) LayoutInflater.from(getContext()).inflate(R.layout.view_mytech_setting_item, null);
                retval = itemView;
            } else {
                itemView = (MyTechSettingItemView) convertView;
            }
            // The count passed in includes the header rows, so it matches the total row count the
            // delete rule uses.
            itemView.setData(mData.get(position), mData.size() + getHeadNum());
            // 添加监听器
            // 1.名字编辑
            itemView.findViewById(R.id.layout_setting).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    jumpToEditPage(mData.get(position).getCode());
                }
            });

            // 2.删除监听
            itemView.findViewById(R.id.view_touchinterceptor_removeflag).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deleting is allowed only while more than two rows remain in total. With one
                    // header and two items (3 rows) a delete goes through, and at 2 rows further
                    // deletes are ignored. The code is recorded before removal because
                    // saveChangeLocal finds the item by it.
                    if (mData.size() + getHeadNum() > 2) {
                        deleteList.add(mData.get(position).getCode());
                        remove(position);
                    }
                }
            });

            // 3、修改字体的颜色及分割线
            TextView itemTextView = (TextView) itemView.findViewById(R.id.view_touchinterceptor_techname);
            itemTextView.setTextColor(ThemeAttrUtils.getAttrColor(MyTechSetting.this.getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));

            View bottomLine = itemView.findViewById(R.id.bottom_line);
            bottomLine.setBackgroundColor(ThemeAttrUtils.getAttrColor(MyTechSetting.this.getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));

            return retval;
        }

        /**
         * Removes at from, then inserts at to in the shortened list, so to is the final index. For
         * [A, B, C, D] with from 0 and to 2, the list becomes [B, C, A, D]; from 3 and to 1 gives
         * [A, D, B, C].
         */
        public void updateItem(int from, int to) {
            if (from < to) {
                mData.add(to, mData.remove(from));// 下移
            } else {
                mData.add(to, mData.remove(from));// 上移
            }
        }

        /**
         * Appends and refreshes both the list and its height.
         */
        public void addItem(TechItem item) {
            mData.add(item);
            handleListViewDataSetChange();
        }

        @Override
        public void remove(int which) {
            // Removes the row and refreshes the list and its height. deleteList is not touched
            // here; the delete tap records the code before calling this.
            mData.remove(which);
            handleListViewDataSetChange();
        }

        /**
         * Empties mData from the end without notifying the list or resizing it, so a refresh must
         * follow.
         */
        public void clear() {
            if (mData != null) {
                for (int i = mData.size() - 1; i >= 0; i--) {
                    mData.remove(i);
                }
            }
        }

        @Override
        public void drag(int from, int to) {

        }

        @Override
        public void drop(int from, int to) {
            moveItem(from, to);
            handleListViewDataSetChange();
        }

        /**
         * Counts the always-show header rows, or 0 when the layout has no list.
         */
        private int getHeadNum() {
            return mDragSortListView != null ? mDragSortListView.getHeaderViewsCount() : 0;
        }

    }

    /**
     * One row of the drag list. code comes from the tech info's key2 and is what saveChangeLocal
     * and the edit page use to find the indicator. key is the show list's key3, state holds the
     * tech id, and checked is always false as built by initAdapterData.
     */
    public class TechItem {

        public String key;
        public String name;
        public String code;
        public int state;
        public boolean checked;

        public TechItem(String key, String name, String code, int state, boolean checked) {
            this.key = key;
            this.name = name;
            this.code = code;
            this.state = state;
            this.checked = checked;

        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

    }

    @Override
    public void onForeground() {

        if (getKLineDkstate()) {
            mKline_DK_SwitchButton.setChecked(true);
            mKline_DK_SwitchButton.setContentDescription(getContext().getString(R.string.close_dk));
        } else {
            mKline_DK_SwitchButton.setChecked(false);
            mKline_DK_SwitchButton.setContentDescription(getContext().getString(R.string.open_dk));
        }

        addEventListener();
        initAdapterData();
        initRedGuid();


    }

    /**
     * Counterpart of removeEventListener, called on each onForeground. The help rows, the add row
     * and the bid rows all route to onClick, and each switch writes its own setting.
     */
    private void addEventListener() {

        addParamLayout.setOnClickListener(this);
        klineSetting.setOnClickListener(this);
        mKline_DK_Help.setOnClickListener(this);
        kgapInfo.setOnClickListener(this);
        mBSPointHelp.setOnClickListener(this);
        mCostLineHelp.setOnClickListener(this);
        mVirtualVolHelp.setOnClickListener(this);
        mHelpFenshiMACD.setOnClickListener(this);
        mHxSwitch.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {
            @Override
            public void onChanged(HXSwitchButtonNew switchButtonNew, boolean state) {
                HexinApplication.getHxApplication().setTurnOnDayAverage(state);
                if (state) {
                    mHxSwitch.setContentDescription(getContext().getString(R.string.close_kline_MA));
                } else {
                    mHxSwitch.setContentDescription(getContext().getString(R.string.open_kline_MA));
                }
            }
        });

        mKline_DK_SwitchButton.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {
            @Override
            public void onChanged(HXSwitchButtonNew switchButtonNew, boolean state) {
                onKlineDkOptionChanged(state);
                if (state) {
                    mKline_DK_SwitchButton.setContentDescription(getContext().getString(R.string.close_dk));
                } else {
                    mKline_DK_SwitchButton.setContentDescription(getContext().getString(R.string.open_dk));
                }
            }
        });

        mHxSwitchKgap.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {
            @Override
            public void onChanged(HXSwitchButtonNew switchButtonNew, boolean state) {
                if (state) {
                    changeKGapState(1);
                    mHxSwitchKgap.setContentDescription(getContext().getString(R.string.close_gap_display));
                } else {
                    changeKGapState(0);
                    mHxSwitchKgap.setContentDescription(getContext().getString(R.string.open_gap_display));
                }

            }
        });
        mHxSwitchBSPoint.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {
            @Override
            public void onChanged(HXSwitchButtonNew switchButtonNew, boolean state) {
                onBSPointStateChanged(state);
            }
        });
        mHxSwitchCostLine.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {
            @Override
            public void onChanged(HXSwitchButtonNew switchButtonNew, boolean state) {
                onCostLineOptionChanged(state);

            }
        });
        mHxSwitchVirtualVol.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {

            @Override
            public void onChanged(HXSwitchButtonNew switchButtonNew, boolean state) {
                onVirtualVolStateChanged(state);
            }
        });

        // The view with id mytechScroll must implement OnDragScrollListener, or this cast throws.
        mDragSortListView.setOnDragScrollListener((DragSortListView.OnDragScrollListener) findViewById(R.id.mytechScroll));
        // 竞价
        mRlZNOpen.setOnClickListener(this);
        mRlKeepOpen.setOnClickListener(this);
        mRlKeepClose.setOnClickListener(this);
        mBidHelp.setOnClickListener(this);
    }

    private void removeEventListener() {
        addParamLayout.setOnClickListener(null);
        klineSetting.setOnClickListener(null);
        mKline_DK_Help.setOnClickListener(null);
        kgapInfo.setOnClickListener(this);
        mBSPointHelp.setOnClickListener(null);
        mCostLineHelp.setOnClickListener(null);
        mHxSwitch.setOnChangedListener(null);
        mHxSwitchKgap.setOnChangedListener(null);
        mKline_DK_SwitchButton.setOnChangedListener(null);
        mHelpFenshiMACD.setOnClickListener(null);
        mVirtualVolHelp.setOnClickListener(null);
        // 竞价
        mBidHelp.setOnClickListener(null);
        mRlZNOpen.setOnClickListener(null);
        mRlKeepOpen.setOnClickListener(null);
        mRlKeepClose.setOnClickListener(null);
        mDragSortListView.setOnDragScrollListener(null);

    }

    /**
     * 获取指标设置信息
     */
    private void initAdapterData() {
        // Rebuilds mData only when the manager returns a non-empty show list and a tech map;
        // otherwise the previous rows stay.
        LinkedList<MyTechDataManager.TechItem> showList = MyTechDataManager.getInstance().getShowTechListNoAlwaysShow();
        HashMap<String, MyTechDataManager.TechInfo> techStructMap = MyTechDataManager.getInstance().getTechStructMap();
        if (showList.size() > 0 && techStructMap != null) {
            //首先删除之前的数据
            mData.clear();

            for (MyTechDataManager.TechItem item : showList) {
                String key = item.getTechKey3();
                String name = "";
                //去除主图
                if ("KLINE".equals(key)) {
                    continue;
                }

                //如果隐藏收费指标，则去除
                if (MiddlewareProxy.isHideChargeIndex() && MiddlewareProxy.isChargeIndexByKey(key)) {
                    continue;
                }

                MyTechDataManager.TechInfo techInfo = techStructMap.get(key);
                // 去除分时macd
                if (techInfo != null && !"分时MACD".equals(techInfo.getTechName())) {
                    name = techInfo.getTechName();
                    // Stores techKey2 as the row's code, so edit-page jumps and saveChangeLocal
                    // lookups use key2 rather than the key3 read above.
                    TechItem data = new TechItem(key, name, techInfo.getTechKey2(), techInfo.getTechId(), false);
                    mData.add(data);
                }
            }
            handleListViewDataSetChange();
        }
    }

    /**
     * Every data change goes through here so the list height is recomputed along with the rows.
     */
    private void handleListViewDataSetChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            setListViewHeight();
        }
    }

    /**
     * 设置listView的高度
     */
    private void setListViewHeight() {
        // Height is the row count times the 50dp dimension, for example 1 header plus 4 items at
        // 150px per row gives 750px. This assumes every row has that height.
        if (mDragSortListView != null && adapter != null) {
            int count = mData.size() + adapter.getHeadNum();
            int param_add_layout_height = getResources().getDimensionPixelSize(com.evtanix.lib.hxui.R.dimen.hxui_dp_50);
            ViewGroup.LayoutParams params = mDragSortListView.getLayoutParams();
            params.height = count * param_add_layout_height;
            mDragSortListView.setLayoutParams(params);
        }
    }

    @Override
    public void onBackground() {
        saveChangeLocal();
        removeEventListener();
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void onFinishInflate() {
        initView();
        initRedGuid();
        initThemeMode();
        super.onFinishInflate();
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void onRemove() {
        saveDataToCloud();
        saveShowTechsToCbas();
        mHxSwitch.setOnChangedListener(null);
        mHxSwitch.clear();
        mHxSwitch = null;
        mKline_DK_SwitchButton.setOnChangedListener(null);
        mKline_DK_SwitchButton.clear();
        mKline_DK_SwitchButton = null;
        mHxSwitchKgap.setOnChangedListener(null);
        mHxSwitchKgap.clear();
        mHxSwitchKgap = null;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_param_layout:
                String key = "addtechguid_cje_tip";
                if (ScreenUtils.isPortrait()) {
                    key = "addtechguid_tip";
                }
                SharedPrefUtils.saveBoolean(getContext(), "_sp_addtechguid_tip", key, true);
                saveChangeLocal();
                saveDataToCloud();
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1725));
                break;
            case R.id.layout_setting:
                jumpToEditPage("KLINE");
                break;
            case R.id.image_setting:
                jumpToEditPage("VOL");
                break;
            case R.id.layout_help_dk:
                SharedPrefUtils.saveBoolean(getContext(), "_sp_addtechguid_tip", "kline_dk_zhibiao_tip", true);
                jumpToEditPage("DK");
                break;
            case R.id.ll_gap_info:
                jumpToEditPage("TIAOKONG");
                break;
            case R.id.layout_help_costline:
                jumpToEditPage("COST_LINE");
                break;
            case R.id.layout_bs_point_help:
                String title = getResources().getString(R.string.bs_point_name);
                String detail = getResources().getString(R.string.index_explain_bspoint_kline);
                jumpToTechIndexPage(new TechIntroducePage.IntroItem(title, R.drawable.img_detail_explain_bspoint, detail));
                break;
            case R.id.ll_virtual_vol:
                jumpToEditPage("VIRTUAL_VOL");
                break;
            case R.id.iv_fenshi_macd_help:
            	jumpToEditPage("MACDFS");
            	break;
            case R.id.zn_open_layout:
                setBidBtnState(BID_ZN_OPEN);
                BidDisplayPolicy.setBidSwitchStatus(0);
                break;
            case R.id.keep_open_layout:
                setBidBtnState(BID_KEEP_OPEN);
                BidDisplayPolicy.setBidSwitchStatus(1);
                break;
            case R.id.keep_close_layout:
                setBidBtnState(BID_KEEP_CLOSE);
                BidDisplayPolicy.setBidSwitchStatus(2);
                break;
            case R.id.iv_bid_help:
                handleBidHelpClick();
                break;
            default:
                break;
        }

    }

    /**
     * 竞价帮助按钮的点击事件，跳转到指标帮助页面。
     */
    private void handleBidHelpClick() {
        // 跳转到竞价帮助页面
        String title = getResources().getString(R.string.bid_point_name);
        // This intro item passes null for the text and supplies a BidIntroduceView for its
        // content.
        jumpToTechIndexPage(new TechIntroducePage.IntroItem(title, R.drawable.img_detail_explain_bid, null, new BidIntroduceView(getContext())));
    }

    /**
     * Shows exactly one of the three marks; any value other than the three constants leaves the
     * marks unchanged.
     */
    private void setBidBtnState(int state) {
        if (state == BID_ZN_OPEN) {
            zn_open_check.setVisibility(View.VISIBLE);
            keep_open_check.setVisibility(View.GONE);
            keep_close_check.setVisibility(View.GONE);
        } else if (state == BID_KEEP_OPEN) {
            zn_open_check.setVisibility(View.GONE);
            keep_open_check.setVisibility(View.VISIBLE);
            keep_close_check.setVisibility(View.GONE);
        } else if (state == BID_KEEP_CLOSE) {
            zn_open_check.setVisibility(View.GONE);
            keep_open_check.setVisibility(View.GONE);
            keep_close_check.setVisibility(View.VISIBLE);
        }
    }


    private void onKlineDkOptionChanged(boolean state) {
        // For a temporary user nothing is stored and an activity action runs instead. The switch
        // keeps its new position until the next onForeground, which reads off for such a user.
        if (MiddlewareProxy.isUserInfoTemp()) {
            EQGotoActivityAction action = new EQGotoActivityAction(1, 0, false);
            MiddlewareProxy.executorAction(action);
        } else {
            changeKLineDkstate(state ? 1 : 0);
        }
    }

    private void onCostLineOptionChanged(boolean state) {
        // Stored as 1 or 0 to match the int that isShowCostLine reads.
        SharedPrefUtils.saveInt(getContext(), "sp_costline_setting", "sp_tech_costline_state", state ? 1 : 0);
    }

    private void onBSPointStateChanged(boolean state) {
        SharedPrefUtils.saveBoolean(getContext(), "sp_tech_bspoint", "sp_key_switch_bspoint", state);
    }

    private void onVirtualVolStateChanged(boolean open) {
        SharedPrefUtils.saveBoolean(getContext(), "sp_name_virtual_vol", "sp_key_virtual_vol", open);
    }

    /**
     * One instance per always-show header key, so each header's setting icon opens the edit page
     * for its own indicator.
     */
    public class HeadViewSettingClickListener implements View.OnClickListener {

        public String mTechKey;

        public HeadViewSettingClickListener(@NonNull String key) {
            mTechKey = key;
        }

        @Override
        public void onClick(View v) {
            jumpToEditPage(mTechKey);
        }
    }
    
    

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        if (group == mRadioButton) {
            if (checkId == R.id.left_radio) {
                changeCFQState(10);
            } else if (checkId == R.id.right_radio) {
                changeCFQState(0);
            }
        }

    }

    /**
     * Any stored value other than 10 selects the right button, the choice that stores 0.
     */
    private void setCFQRadioBtnState() {
        int cfqValue = MiddlewareProxy.getmRuntimeDataManager().getCurveRuntimeDataStruct().getCfqType();
        if (cfqValue == 10) {
            mRadioButton.check(R.id.left_radio);
        } else {
            mRadioButton.check(R.id.right_radio);
        }

    }

}
