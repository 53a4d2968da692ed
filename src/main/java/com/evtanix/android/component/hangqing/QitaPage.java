/*
 * Builds a market-category page as an expandable list of five groups, each with a label-bar header
 * and exactly one child holding a three-column grid of tappable market buttons. initVariables
 * turns string-array resources into MarketItem lists through paresValues, and getChildView picks
 * one list per group and hands it to initMarketViews, which wires a RecyclerView to a
 * BaseMarketViewAdapter. Tapping a button reports statistics, clears that button's "new" badge
 * flag in the "sp_hangqing_qi" preferences that binding reads, and dispatches a frame action; the
 * fund-app button instead launches that app or offers to download it. The group count comes from
 * the filldata array that initVariables allocates, so the adapter needs initVariables to have run
 * first. The page also owns an hsgz button whose visibility depends on a function flag, a
 * preference and a resource boolean.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.hxui.widget.viewscroller.HXUIViewScroller;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.BanKuaiFundFlowData;
import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.IntentAppInstallChecker;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StatisticsUtil;
import unnamed.ThemeAttrUtils;
import unnamed.ThemeChangeListener2;

/**
 * Market page that acts as its own click listener for the hsgz button and as a theme listener,
 * registering with ThemeManager once its layout is inflated.
 */
public class QitaPage extends ExpandablePage implements Component, View.OnClickListener, ThemeChangeListener2 {
    /**
     * File name given to the download descriptor in startDownloadApk.
     */
    public static final String APPNAME = "Ifund.Apk";
    /**
     * Behavior id recorded when the install dialog's left button is pressed; CLICK_OK is recorded
     * for the right button.
     */
    public static final String CLICK_CANCEL = "2314.lovejj.cancel";
    public static final String CLICK_OK = "2314.lovejj.ok";
    /**
     * Column count passed to GridLayoutManager for every section grid.
     */
    public static final int DEFAULT_GRIDVIEW_COLUMN_COUNT = 3;
    /**
     * Last folder segment of the download directory built in startDownloadApk.
     */
    public static final String FOLDER = "downApk";
    /**
     * Number of onForeground visits that still trigger the one-time jump; with 1, only the visit
     * whose stored count is 0 jumps.
     */
    public static final int GUOZHAINIHUIGOU_COUNT_MAX = 1;
    /**
     * Position passed to expandableListView.setSelection for that first-visit jump.
     */
    public static final int HUSHENHUOZHAI = 7;
    /**
     * Name given to the download notification.
     */
    public static final String SHOWTITLE = "爱基金";
    public static final int UNINSTALLED = 0;
    /**
     * Same activity and package strings that the fund-button click passes literally to the install
     * check and launch.
     */
    public static final String mClassName = "com.evtanix.android.bank.LogoActivity";
    public static final String mPackageName = "com.evtanix.android.bank";
    /**
     * Replaced on every initMarketViews call, so it holds the adapter of the most recently built
     * child grid only.
     */
    public BaseMarketViewAdapter marketViewAdapter;
    /**
     * Read from resources in initVariables and used as the download site URL.
     */
    public String Url;
    /**
     * Each section list comes from paresValues and is null when its resource array is empty.
     */
    public List<MarketItem> bondItemValues;
    public List<MarketItem> cdrItemValues;
    public List<MarketItem> fundItemValues;
    public ImageView gjsImg;
    public List<MarketItem> golableItemValues;
    public ImageView hkImg;
    /**
     * Looked up in each child view that initMarketViews builds; null when that layout has no hsgz
     * view.
     */
    public TextView hsgz;
    public ImageView hsgzNewIv;
    public List<MarketItem> stocksItemValues;
    /**
     * Reloaded in both onForeground and notifyThemeChanged so it follows the current theme.
     */
    public ColorStateList textColor;
    public List<MarketItem> xianhuoItemValues;
    public ImageView xsbImg;

    /**
     * Grid adapter over one section's MarketItem list; a null list yields an empty grid.
     */
    public class BaseMarketViewAdapter extends RecyclerView.Adapter<marketViewHolder> {
        public List<MarketItem> mDatas;

        public BaseMarketViewAdapter(List<MarketItem> list) {
            this.mDatas = list;
        }

        @Override
        public void onBindViewHolder(marketViewHolder marketviewholder, final int position) {
            marketviewholder.textView.setText(this.mDatas.get(position).label);
            marketviewholder.textView.setBackgroundResource(ThemeManager.getDrawableRes(QitaPage.this.getContext(), R.drawable.hangqing_qita_item_bg));
            marketviewholder.textView.setTextColor(ThemeAttrUtils.getAttrColor(QitaPage.this.getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
            marketviewholder.textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // An arrayResId of 0 means the entry named no array, so no resource statistics
                    // are reported.
                    if (BaseMarketViewAdapter.this.mDatas.get(position).arrayResId != 0) {
                        StatisticsUtil.reportResourceEvent(QitaPage.this.getContext(), BaseMarketViewAdapter.this.mDatas.get(position).arrayResId);
                    }
                    // Buttons are recognised by comparing the entry's label with localized
                    // strings, so the label in the array resource must equal that string exactly.
                    if (QitaPage.this.getContext().getString(R.string.qita_btn_string_thsajj).equals(BaseMarketViewAdapter.this.mDatas.get(position).label)) {
                        CbasTracker.logModelEventWithFlag("aijijin", new CbasEvent("", null, "fundbus_topshouyi"), true);
                        // Launch the fund app if installed, otherwise offer to download it
                        if (IntentAppInstallChecker.getAppVersionCode("com.evtanix.android.bank", "com.evtanix.android.bank.LogoActivity") > 0) {
                            IntentAppInstallChecker.launchApp("com.evtanix.android.bank", "com.evtanix.android.bank.LogoActivity");
                        } else {
                            QitaPage.this.showInstallDialog();
                        }
                        // Returning here skips the generic tracking and navigation below, so the
                        // fund button never dispatches a frame action even if its frameId is set.
                        return;
                    } else if (QitaPage.this.getContext().getString(R.string.qita_btn_string_ggqq).equals(BaseMarketViewAdapter.this.mDatas.get(position).label)) {
                        // Each branch clears the badge flag for its label; commit writes
                        // synchronously, so any later bind reads false and hides the badge.
                        QitaPage.this.getContext().getSharedPreferences("sp_hangqing_qi", 0).edit().putBoolean("show_hkstock_new", false).commit();
                    } else if (QitaPage.this.getContext().getString(R.string.sba).equals(BaseMarketViewAdapter.this.mDatas.get(position).label)) {
                        QitaPage.this.getContext().getSharedPreferences("sp_hangqing_qi", 0).edit().putBoolean("sp_key_show_xinsanban_hot", false).commit();
                    } else if (QitaPage.this.getContext().getString(R.string.kcb).equals(BaseMarketViewAdapter.this.mDatas.get(position).label)) {
                        QitaPage.this.getContext().getSharedPreferences("sp_hangqing_qi", 0).edit().putBoolean("sp_key_show_kcb_new", false).commit();
                    } else if (QitaPage.this.getContext().getString(R.string.reits).equals(BaseMarketViewAdapter.this.mDatas.get(position).label)) {
                        QitaPage.this.getContext().getSharedPreferences("sp_hangqing_qi", 0).edit().putBoolean("sp_key_show_reits_new", false).commit();
                    } else if (QitaPage.this.getContext().getString(R.string.kzz).equals(BaseMarketViewAdapter.this.mDatas.get(position).label)) {
                        QitaPage.this.getContext().getSharedPreferences("sp_hangqing_qi", 0).edit().putBoolean("sp_key_show_kzz_new", false).commit();
                    } else if (QitaPage.this.getContext().getString(R.string.bzag).equals(BaseMarketViewAdapter.this.mDatas.get(position).label)) {
                        QitaPage.this.getContext().getSharedPreferences("sp_hangqing_qi", 0).edit().putBoolean("sp_key_show_bzag_new", false).commit();
                    }
                    // Logged with the page's current cbasObj, which onClick changes when the hsgz
                    // button is pressed.
                    CbasTracker.logStockEventWithSwitch(1, QitaPage.this.cbasObj, (EQBasicStockInfo) null, true);
                    // -1 is the "none" value: frameId -1 means no navigation and actionParam -1
                    // means no parameter; e.g. actionParam 3 with frameId 100 dispatches
                    // EQGotoFrameAction(1, 100) carrying RuntimeParam(40, 3).
                    if (BaseMarketViewAdapter.this.mDatas.get(position).frameId != -1) {
                        EQAction eQGotoFrameAction = new EQGotoFrameAction(1, BaseMarketViewAdapter.this.mDatas.get(position).frameId);
                        if (BaseMarketViewAdapter.this.mDatas.get(position).actionParam != -1) {
                            eQGotoFrameAction.setParam(new RuntimeParam(40, Integer.valueOf(BaseMarketViewAdapter.this.mDatas.get(position).actionParam)));
                        }
                        MiddlewareProxy.executorAction(eQGotoFrameAction);
                    }
                }
            });
            // An entry with an empty drawable name has hotIconRes 0 and never shows a badge;
            // INVISIBLE keeps the badge's space in the cell layout.
            if (this.mDatas.get(position).hotIconRes == 0) {
                marketviewholder.hot.setVisibility(View.INVISIBLE);
                return;
            }
            marketviewholder.hot.setBackgroundResource(ThemeManager.getDrawableRes(QitaPage.this.getContext(), this.mDatas.get(position).hotIconRes));
            // Six labels have dismissible badges whose flags default to true, so they show until
            // first clicked; any other label with an icon always shows it.
            if (QitaPage.this.getContext().getString(R.string.qita_btn_string_ggqq).equals(this.mDatas.get(position).label)) {
                if (QitaPage.this.getContext().getSharedPreferences("sp_hangqing_qi", 0).getBoolean("show_hkstock_new", true)) {
                    marketviewholder.hot.setVisibility(View.VISIBLE);
                } else {
                    marketviewholder.hot.setVisibility(View.INVISIBLE);
                }
            } else if (QitaPage.this.getContext().getString(R.string.sba).equals(this.mDatas.get(position).label)) {
                if (QitaPage.this.getContext().getSharedPreferences("sp_hangqing_qi", 0).getBoolean("sp_key_show_xinsanban_hot", true)) {
                    marketviewholder.hot.setVisibility(View.VISIBLE);
                } else {
                    marketviewholder.hot.setVisibility(View.INVISIBLE);
                }
            } else if (QitaPage.this.getContext().getString(R.string.kcb).equals(this.mDatas.get(position).label)) {
                if (QitaPage.this.getContext().getSharedPreferences("sp_hangqing_qi", 0).getBoolean("sp_key_show_kcb_new", true)) {
                    marketviewholder.hot.setVisibility(View.VISIBLE);
                } else {
                    marketviewholder.hot.setVisibility(View.INVISIBLE);
                }
            } else if (QitaPage.this.getContext().getString(R.string.reits).equals(this.mDatas.get(position).label)) {
                if (QitaPage.this.getContext().getSharedPreferences("sp_hangqing_qi", 0).getBoolean("sp_key_show_reits_new", true)) {
                    marketviewholder.hot.setVisibility(View.VISIBLE);
                } else {
                    marketviewholder.hot.setVisibility(View.INVISIBLE);
                }
            } else if (QitaPage.this.getContext().getString(R.string.kzz).equals(this.mDatas.get(position).label)) {
                if (QitaPage.this.getContext().getSharedPreferences("sp_hangqing_qi", 0).getBoolean("sp_key_show_kzz_new", true)) {
                    marketviewholder.hot.setVisibility(View.VISIBLE);
                } else {
                    marketviewholder.hot.setVisibility(View.INVISIBLE);
                }
            } else if (QitaPage.this.getContext().getString(R.string.bzag).equals(this.mDatas.get(position).label)) {
                if (QitaPage.this.getContext().getSharedPreferences("sp_hangqing_qi", 0).getBoolean("sp_key_show_bzag_new", true)) {
                    marketviewholder.hot.setVisibility(View.VISIBLE);
                } else {
                    marketviewholder.hot.setVisibility(View.INVISIBLE);
                }
            } else {
                marketviewholder.hot.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public marketViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The parent is passed for layout params but not attached, since RecyclerView attaches
            // the item view itself.
            return new marketViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.qita_recyclerview_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            // A null list, which paresValues returns for an empty array, counts as zero items.
            List<MarketItem> list = this.mDatas;
            if (list == null) {
                return 0;
            }
            return list.size();
        }
    }

    public static class DigitalTextGroup {
        public DigitalTextView firstText;
        public DigitalTextView fourthText;
        public DigitalTextView secondText;
        public DigitalTextView thirdText;
    }

    public QitaPage(Context context) {
        super(context);
    }

    public QitaPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public QitaPage(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public String getDefaultTitleText() {
        // Page title is a fixed string resource.
        return getResources().getString(R.string.hq_qita_title);
    }

    @Override
    public void onForeground() {
        initDayorNightMode();
        this.textColor = ThemeManager.getColorStateList(getContext(), R.color.hq_qita_text_cover);
        HXUIViewScroller hXUIViewScroller = this.viewScroller;
        if (hXUIViewScroller != null) {
            hXUIViewScroller.visibleChanged(true);
        }
        int i = this.mLastFirstVisibleItem;
        // -1 means no position has been saved, so the list keeps its current scroll.
        if (i != -1) {
            this.expandableListView.setSelection(i);
        }
        // On the first visit, jump once to the Shanghai/Shenzhen bond section
        int visitCount = SharedPrefUtils.getInt(getContext(), "sp_key_gznhg_hsgz_count", "sp_key_gznhg_hsgz_count", 0);
        // E.g. stored count 0: 0 < 1, so the list selects position 7 and 1 is saved; on the next
        // visit 1 < 1 fails and only the restored position applies. Because the jump runs after
        // the restore, it wins on the first visit.
        if (visitCount < GUOZHAINIHUIGOU_COUNT_MAX) {
            this.expandableListView.setSelection(HUSHENHUOZHAI);
            SharedPrefUtils.saveInt(getContext(), "sp_key_gznhg_hsgz_count", "sp_key_gznhg_hsgz_count", visitCount + 1);
        }
    }

    @Override
    public int getHorizontalScrollbarHeight() {
        return super.getHorizontalScrollbarHeight();
    }

    @Override
    public void initVariables() {
        this.cdrItemValues = paresValues(getResources().getStringArray(R.array.qita_cdr_itemviews));
        this.golableItemValues = paresValues(getResources().getStringArray(R.array.qita_golable_itemviews));
        this.fundItemValues = paresValues(getResources().getStringArray(R.array.qita_fund_itemviews));
        this.stocksItemValues = paresValues(getResources().getStringArray(R.array.qita_stocks_itemviews));
        this.bondItemValues = paresValues(getResources().getStringArray(R.array.qita_bond_itemviews));
        this.xianhuoItemValues = paresValues(getResources().getStringArray(R.array.qita_xianhuo_itemviews));
        this.mAdapter = new ExpandableItemAdapter();
        this.Url = getContext().getString(R.string.aijijin_download_url);
        // getGroupCount returns filldata.length, so this length fixes the list at five groups,
        // positions 0 to 4.
        this.filldata = new BanKuaiFundFlowData[5];
        this.boundPosition = new int[6];
        this.expandRect = new boolean[5];
        this.lastNeedRequestItem = new boolean[5];
    }

    /**
     * Adapter whose groups are fixed section positions; getGroup and getChild return null because
     * the views are built straight from the page's list fields.
     */
    public class ExpandableItemAdapter extends BaseExpandableListAdapter {
        public ExpandableItemAdapter() {
        }

        @Override
        public int getGroupCount() {
            return QitaPage.this.filldata.length;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each section has a single child: the whole button grid.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return (long) groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return (long) childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            View view2;
            View inflate = LayoutInflater.from(QitaPage.this.getContext()).inflate(R.layout.qita_item_data_view, viewGroup, false);
            List list = null;
            // E.g. group 4 swaps in the qita_bond_item layout with bondItemValues, while group 2
            // keeps qita_item_data_view with fundItemValues; any other position leaves list null.
            if (groupPosition != 0) {
                if (groupPosition != 1) {
                    if (groupPosition != 2) {
                        if (groupPosition != 3) {
                            if (groupPosition == 4) {
                                inflate = LayoutInflater.from(QitaPage.this.getContext()).inflate(R.layout.qita_bond_item, viewGroup, false);
                                list = QitaPage.this.bondItemValues;
                            }
                            view2 = inflate;
                        } else {
                            list = QitaPage.this.stocksItemValues;
                            view2 = inflate;
                        }
                    } else {
                        list = QitaPage.this.fundItemValues;
                        view2 = inflate;
                    }
                } else {
                    list = QitaPage.this.golableItemValues;
                    view2 = inflate;
                }
            } else {
                list = QitaPage.this.cdrItemValues;
                view2 = inflate;
            }
            // A null or empty list returns a bare View, so that section shows no grid.
            if (QitaPage.this.isNeedShow(list)) {
                QitaPage.this.initMarketViews(view2, list, DEFAULT_GRIDVIEW_COLUMN_COUNT);
                View findViewById = view2.findViewById(R.id.space_split);
                view2.setBackgroundColor(ThemeAttrUtils.getAttrColor(QitaPage.this.getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
                findViewById.setBackgroundColor(ThemeAttrUtils.getAttrColor(QitaPage.this.getContext(), com.evtanix.biometric.R.attr.hxui_color_bg_global));
            } else {
                view2 = new View(QitaPage.this.getContext());
            }
            return view2;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(QitaPage.this.getContext()).inflate(R.layout.hq_label_bar, (ViewGroup) null);
            }
            // Hide the label of an empty global or CDR section
            if (!(QitaPage.this.isNeedShow(QitaPage.this.golableItemValues) || groupPosition != 1) || (!QitaPage.this.isNeedShow(QitaPage.this.cdrItemValues) && groupPosition == 0)) {
                // Only groups 1 and 0 are hidden this way; the other groups keep their label even
                // when their list is empty.
                return new View(QitaPage.this.getContext());
            }
            // A recycled view may be the bare placeholder returned above, so anything that is not
            // a LinearLayout is replaced by a freshly inflated label bar.
            if (!(view instanceof LinearLayout)) {
                view = LayoutInflater.from(QitaPage.this.getContext()).inflate(R.layout.hq_label_bar, (ViewGroup) null);
            }
            QitaPage.this.initLabelView(view, 3, groupPosition, true);
            View findViewById = view.findViewById(R.id.top_space);
            // The top spacer only appears above the first group, painted in the global background
            // color.
            if (groupPosition == 0) {
                findViewById.setBackgroundColor(ThemeAttrUtils.getAttrColor(QitaPage.this.getContext(), com.evtanix.biometric.R.attr.hxui_color_bg_global));
                findViewById.setVisibility(View.VISIBLE);
            } else {
                findViewById.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    @Override
    public void initLabelView(View view, int i, int i2, boolean z) {
        super.initLabelView(view, i, i2, z);
        ((ImageView) view.findViewById(R.id.expand_iv)).setVisibility(View.GONE);
    }

    /**
     * Treats both null and empty lists as nothing to show.
     */
    private boolean isNeedShow(List<MarketItem> list) {
        return list != null && list.size() > 0;
    }

    /**
     * hideHsgz is true when the function flag "qita_fdb_isneed" is 0, which is also its default
     * when unset. The new icon needs hsgz shown, the preference flag (default true) and the
     * resource boolean all true; e.g. flag 1, preference unset and boolean true show the icon
     * until onClick sets the preference to false.
     */
    private void initMarketViews(View view, List<MarketItem> list, int columnCount) {
        boolean showNewIcon;
        boolean hideHsgz = MiddlewareProxy.getFunctionManager().getInt("qita_fdb_isneed", 0) == 0;
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("sp_hangqing_qi", 0);
        boolean newIconEnabled = sharedPreferences.getBoolean("sp_key_hsgznhg_new_icon_show", true) && getResources().getBoolean(R.bool.is_show_hangqing_gznhg_new);
        this.hsgz = (TextView) view.findViewById(R.id.hsgz);
        this.hsgzNewIv = (ImageView) view.findViewById(R.id.hsgz_hot);
        TextView textView = this.hsgz;
        // Layouts without an hsgz view skip its setup.
        if (textView != null) {
            textView.setOnClickListener(this);
            this.hsgz.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hangqing_qita_item_red_bg));
            this.hsgz.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_common_color_red));
            if (hideHsgz) {
                // Only ever set to GONE here; since child layouts are freshly inflated on each
                // call, the layout's own visibility applies otherwise.
                this.hsgz.setVisibility(View.GONE);
            }
        }
        ImageView imageView = this.hsgzNewIv;
        if (imageView != null) {
            imageView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_new_icon));
            if (hideHsgz) {
                showNewIcon = false;
            } else {
                showNewIcon = newIconEnabled;
            }
            if (!showNewIcon) {
                this.hsgzNewIv.setVisibility(View.GONE);
            }
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.item_data_listview);
        // columnCount: the caller passes DEFAULT_GRIDVIEW_COLUMN_COUNT (3).
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), columnCount));
        // The grid sits inside the expandable list, so overscroll and nested scrolling are turned
        // off and the outer list does the scrolling.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setNestedScrollingEnabled(false);
        // A new adapter is built for each child view and replaces the field's previous value.
        this.marketViewAdapter = new BaseMarketViewAdapter(list);
        recyclerView.setAdapter(this.marketViewAdapter);
    }

    /**
     * Caches the label and badge views of one grid cell; the label id comes from a different
     * generated resource class than the badge id.
     */
    public class marketViewHolder extends RecyclerView.ViewHolder {
        public ImageView hot;
        public TextView textView;

        public marketViewHolder(View view) {
            super(view);
            this.textView = (TextView) view.findViewById(com.evtanix.R.id.text);
            this.hot = (ImageView) view.findViewById(R.id.hot);
        }
    }

    /**
     * paresValues sets every field, so the initializers just show the "none" values the code tests
     * for: -1 for frameId and actionParam, 0 for resource ids.
     */
    public class MarketItem {
        public int actionParam = -1;
        public int frameId = -1;
        public int arrayResId = 0;
        public String subtitle = "";
        public int hotIconRes = 0;
        public String label = "";

        public MarketItem(int actionParam, int frameId, int arrayResId, String subtitle, int hotIconRes, String label) {
            this.actionParam = actionParam;
            this.frameId = frameId;
            this.arrayResId = arrayResId;
            this.subtitle = subtitle;
            this.hotIconRes = hotIconRes;
            this.label = label;
        }
    }

    // Each entry has six colon-separated fields: actionParam, frameId, array name, subtitle, drawable name, label
    private List<MarketItem> paresValues(String[] strArr) {
        int arrayResId;
        int hotIconRes;
        // A null or empty array yields null rather than an empty list; isNeedShow and getItemCount
        // both handle null.
        if (strArr == null || strArr.length <= 0) {
            return null;
        }
        List<MarketItem> arrayList = new ArrayList<>(strArr.length);
        for (String entry : strArr) {
            // The -1 limit keeps trailing empty fields, so "0:-1::sub::Label" still gives six
            // parts; without it an entry ending in ":" would lose its last field and be skipped.
            String[] split = entry.split(":", -1);
            // Entries with any other field count are skipped without notice.
            if (split.length == 6) {
                if (TextUtils.isEmpty(split[2])) {
                    arrayResId = 0;
                } else {
                    // getIdentifier returns 0 for an unknown name, so a misspelled name behaves
                    // like an empty one.
                    arrayResId = getResources().getIdentifier(split[2], "array", getContext().getPackageName());
                }
                if (TextUtils.isEmpty(split[4])) {
                    hotIconRes = 0;
                } else {
                    hotIconRes = getResources().getIdentifier(split[4], "drawable", getContext().getPackageName());
                }
                // Integer.valueOf throws NumberFormatException on a non-numeric first or second
                // field, and nothing here catches it, so one such entry ends the whole parse.
                arrayList.add(new MarketItem(Integer.valueOf(split[0]).intValue(), Integer.valueOf(split[1]).intValue(), arrayResId, split[3], hotIconRes, split[5]));
            }
        }
        return arrayList;
    }

    private void showInstallDialog() {
        // Builds a two-button dialog around the install-tip layout; if the factory returns null
        // nothing is shown.
        HexinDialog createSwitchableViewDialog = DialogFactory.createSwitchableViewDialog(getContext(), getContext().getString(R.string.qitapage_titile_text), LayoutInflater.from(getContext()).inflate(R.layout.view_install_tip, (ViewGroup) null), getContext().getString(R.string.button_cancel), getContext().getString(R.string.button_ok), false);
        if (createSwitchableViewDialog != null) {
            createSwitchableViewDialog.setLeftBtnClickListener((view, dialog1) -> sendCbasData(CLICK_CANCEL));
            // The right button starts the download and then records CLICK_OK; the left button only
            // records CLICK_CANCEL.
            createSwitchableViewDialog.setRightBtnClickListener((view, dialog1) -> {
                startDownloadApk();
                sendCbasData(CLICK_OK);
            });
            createSwitchableViewDialog.show();
        }
    }

    public void sendCbasData(String cbasId) {
        // Records the given behavior id together with the current active time from
        // UserBehaviorAnalysis.
        CbasTracker.recordBehavior(cbasId, 1, UserBehaviorAnalysis.getActimeTime(), 0, 0);
    }

    /**
     * Builds a download descriptor for the fund app and dispatches it; with no external storage
     * directory nothing happens.
     */
    public void startDownloadApk() {
        EQSiteInfoBean eQSiteInfoBean = new EQSiteInfoBean();
        File storageDir = FileUtils.getExternalStorageDir();
        if (storageDir != null) {
            // The target folder sits under the external storage root and ends in FOLDER; it is
            // created if missing before the path is handed over.
            String folderPath = storageDir.getPath() + File.separator + "10jqka" + File.separator + FOLDER;
            File file = new File(folderPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            eQSiteInfoBean.setSiteURL(this.Url);
            eQSiteInfoBean.setFileName(APPNAME);
            eQSiteInfoBean.setFilePath(folderPath);
            eQSiteInfoBean.setNotificationName(SHOWTITLE);
            try {
                // Exceptions from dispatching are printed and swallowed, so a failed dispatch does
                // not propagate out of the dialog button callback.
                MiddlewareProxy.dispatchNotification(eQSiteInfoBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onComponentContainerRemove() {
        super.onComponentContainerRemove();
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public boolean isMoreClickable() {
        return false;
    }

    /**
     * The page reports itself as not expandable, in line with the hidden expand arrow in
     * initLabelView.
     */
    @Override
    public boolean isExpandable() {
        return false;
    }

    /**
     * The page makes no network requests: it reports no network client and its client hooks are
     * empty.
     */
    @Override
    public boolean hasInitNetWorkClient() {
        return false;
    }

    @Override
    public void initNetWorkClient() {
    }

    @Override
    public void destoryNetWorkClient() {
    }

    @Override
    public void updateRequestInfo(boolean z, boolean z2) {
    }

    @Override
    public void notifyScrollerVisibleChanged(boolean z) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onPageFinishInflate(HXUIController hXUIController) {
        ThemeManager.addThemeChangeListener(this);
    }

    @Override
    public void rightClickZoneEvent(View view, int i, boolean z) {
    }

    @Override
    public void notifyThemeChanged() {
        initDayorNightMode();
        super.notifyThemeChanged();
        this.textColor = ThemeManager.getColorStateList(getContext(), R.color.hq_qita_text_cover);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.hsgz) {
            this.cbasObj = "hushenzhaiquan";
            CbasTracker.logStockEventWithSwitch(1, this.cbasObj, (EQBasicStockInfo) null, true);
            getContext().getSharedPreferences("sp_hangqing_qi", 0).edit().putBoolean("sp_key_hsgznhg_new_icon_show", false).apply();
            MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 2380, 2381));
        }
    }

    @Override
    public String getCurrentPageCbas() {
        return "hangqing_qita";
    }

    @Override
    public String getCurrentPageMoreCbas() {
        return "hangqing_qita_more";
    }

    @Override
    public void notifySubtreeAccessibilityStateChanged(View view, View view2, int i) {
        super.notifySubtreeAccessibilityStateChanged(view, view2, i);
    }
}
