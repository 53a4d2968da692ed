/*
 * Switches this layout between two child quote pages, a GangGuPage and a MeiGuPage, when the user
 * taps one of two title tabs, and supplies the app title bar for whichever page is shown. onClick
 * sends a tab tap to showGanggu or showMeigu. These set mCurrentShowGangGu, swap page visibility,
 * start a request on the visible page, recolour the tabs and rebuild the title bar through
 * refreshTitle. getTitleStruct reads that flag to choose a refresh button or a search view on the
 * right, and a FunctionManager setting decides whether the left side is a pop-up more menu or a
 * plain text button. onFinishInflate looks up every view, so the other methods rely on it having
 * run; it also registers the theme listener that onComponentContainerRemove removes.
 */
package com.evtanix.android.component.hangqing;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.TitleBarLeftPopMoreView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ComponentLifecycle2;
import unnamed.DeviceUtil2;
import unnamed.ExtraMenuManager;
import unnamed.StatUtils;
import unnamed.ThemeAttrUtils;
import unnamed.ThemeChangeListener2;
import unnamed.TitleBarMoreItemModel;
import unnamed.TitleStruct;

/** 港美股组件 */
public class GangMeiGuPage extends RelativeLayout
        implements ComponentContainer, View.OnClickListener, ComponentLifecycle2, ThemeChangeListener2 {

    /**
     * Starts false, so the component opens on the MeiGu side; title colouring, the title-bar right
     * view and onComponentCreateCbasId all read this one flag.
     */
    public boolean mCurrentShowGangGu = false; // 当前是否显示港股
    public View mGangGuTitleLayout;
    public View mMeiGuTitleLayout;
    public TextView mGangGuName;
    public TextView mMeiGuName;
    public ImageView mGangGuIcon;
    public ImageView mMeiGuIcon;
    public GangGuPage mGangGuPage;
    public MeiGuPage mMeiGuPage;
    /**
     * Set only when getTitleStruct builds the pop-up more menu and null otherwise, which is why
     * onComponentContainerBackground checks it before closing.
     */
    public TitleBarLeftPopMoreView moreView;

    /**
     * Created in onFinishInflate and used by executeAction to open action strings from
     * manager-supplied menu items.
     */
    public HxURLIntent mHxURLIntent = null;

    /**
     * Prefixes for statistics event names. They start on the MeiGu values to match the initial
     * flag and are swapped by showGangGuPage and showMeiGuPage.
     */
    public String mCurrentPage = "hangqing_gangmeigu_meigu";
    public String mCurrentPageMore = "hangqing_gangmeigu_meigu_more";

    public GangMeiGuPage(Context context) {
        super(context);
    }

    public GangMeiGuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is set first because switchGMGTitleColor and getTitleStruct both read it;
     * refreshTitle runs last so the rebuilt title bar shows the refresh button for this side.
     */
    private void showGanggu() {
        mCurrentShowGangGu = true;
        showGangGuPage();
        switchGMGTitleColor(mCurrentShowGangGu);
        refreshTitle();
    }

    private void showMeigu() {
        mCurrentShowGangGu = false;
        showMeiGuPage();
        switchGMGTitleColor(mCurrentShowGangGu);
        refreshTitle();
    }

    /**
     * Does nothing when there is no title bar; otherwise the whole title struct is rebuilt,
     * including a new left view.
     */
    private void refreshTitle() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().updateTitleBar(getTitleStruct(), getResources().getString(R.string.hangqing_title));
        }
    }

    /**
     * Hides the MeiGu page first so only one child is visible, then brings GangGu to the
     * foreground and issues its request before the flush. The statistics prefixes switch to the
     * GangGu values, so later refresh and more-menu events carry that name.
     */
    private void showGangGuPage() {
        mMeiGuPage.setVisibility(View.GONE);
        mGangGuPage.setVisibility(View.VISIBLE);
        mGangGuPage.onForeground();
        mGangGuPage.request();
        MiddlewareProxy.requestFlush(false);
        mCurrentPage = "hangqing_gangmeigu_ganggu";
        mCurrentPageMore = "hangqing_gangmeigu_ganggu_more";
        StatUtils.logStockEvent("");
    }

    /**
     * Mirror of showGangGuPage with the roles swapped, restoring the MeiGu prefixes.
     */
    private void showMeiGuPage() {
        mGangGuPage.setVisibility(View.GONE);
        mMeiGuPage.setVisibility(View.VISIBLE);
        mMeiGuPage.onForeground();
        mMeiGuPage.request();
        MiddlewareProxy.requestFlush(false);
        mCurrentPage = "hangqing_gangmeigu_meigu";
        mCurrentPageMore = "hangqing_gangmeigu_meigu_more";
        StatUtils.logStockEvent("");
    }

    @Override
    public void onClick(View v) {
        // A tap on the tab that is already active is ignored, so a repeat tap neither re-sends the
        // request nor rebuilds the title.
        int id = v.getId();
        if (id == R.id.title_ganggu) {
            if (!mCurrentShowGangGu) {
                showGanggu();
            }
        } else if (id == R.id.title_meigu) {
            if (mCurrentShowGangGu) {
                showMeigu();
            }
        }
    }

    /**
     * The selected side gets hxui_color_text2 and its selected icon, and the other side gets text4
     * and its unselected icon. Colours and drawables are resolved from the current theme on each
     * call, so calling it again after a theme change recolours the tabs.
     */
    private void switchGMGTitleColor(boolean isGangGu) {
        if (isGangGu) {
            mGangGuName.setTextColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
            mMeiGuName.setTextColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text4));
            mGangGuIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_hk_selected));
            mMeiGuIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_us_unselected));
        } else {
            mMeiGuName.setTextColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
            mGangGuName.setTextColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text4));
            mMeiGuIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_us_selected));
            mGangGuIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hq_hk_unselected));
        }
    }

    @Override
    public void onFinishInflate() {
        // Every view used by the switching methods is looked up here; onClick, the show methods
        // and initTheme would hit null fields if they ran before inflation finished. The click
        // listener goes on both tab layouts, whose ids are the ones onClick compares.
        super.onFinishInflate();
        ThemeManager.addThemeChangeListener(this);
        mHxURLIntent = new HxURLIntent();
        mGangGuTitleLayout = findViewById(R.id.title_ganggu);
        mMeiGuTitleLayout = findViewById(R.id.title_meigu);
        mGangGuName = (TextView) findViewById(R.id.ganggu_title_name);
        mMeiGuName = (TextView) findViewById(R.id.meigu_title_name);
        mGangGuIcon = (ImageView) findViewById(R.id.ganggu_title_img);
        mMeiGuIcon = (ImageView) findViewById(R.id.meigu_title_img);
        mGangGuPage = (GangGuPage) findViewById(R.id.ganggu_page);
        mMeiGuPage = (MeiGuPage) findViewById(R.id.meigu_page);
        mGangGuTitleLayout.setOnClickListener(this);
        mMeiGuTitleLayout.setOnClickListener(this);
    }

    @Override
    public void onComponentContainerForeground() {
        // Re-applies theme colours each time the container returns to the foreground.
        initTheme();
    }

    @Override
    public void onComponentContainerBackground() {
        // Closes the more pop-up when getTitleStruct has built one.
        if (null != moreView) {
            moreView.closePoupWin();
        }
    }

    @Override
    public void onComponentContainerRemove() {
        // Pairs with the addThemeChangeListener call in onFinishInflate.
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        // The left view depends on the integer setting hq_titlebar_is_show_more. Only 10000 gives
        // the pop-up more menu; any other value, or a missing FunctionManager, gives a text button
        // that opens page 2309 with the frame id from getGotoRealFrameId. On pad a radio group is
        // also set as the centre view.
        TitleStruct titleStruct = new TitleStruct();
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager != null && functionManager.getInt("hq_titlebar_is_show_more", 0) == 10000) {
            moreView = getTitleBarLeftMoreView();
            titleStruct.setLeftView(moreView);
        } else {
            titleStruct.setLeftView(TitleBarViewBuilder.buildLeftTextView(getContext(),
                    "看资金", 3, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 2309, getGotoRealFrameId()));
                }
            }));
        }

        titleStruct.setTitle(getResources().getString(R.string.hq_gmg_title));
        // The refresh button appears only while the GangGu side is shown; its listener logs
        // mCurrentPage plus ".refresh", e.g. "hangqing_gangmeigu_ganggu.refresh", then refreshes,
        // requests and flushes.
        titleStruct.setRightView(mCurrentShowGangGu ? withClickListener(TitleBarViewBuilder.buildImageView(getContext(), R.drawable.hk_refresh_img), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatUtils.logEventWithFlag(mCurrentPage + ".refresh", false);
                if (mCurrentShowGangGu) {
                    mGangGuPage.refreshData();
                    mGangGuPage.request();
                } else {
                    mMeiGuPage.refreshData();
                    mGangGuPage.request();
                }
                MiddlewareProxy.requestFlush(false);
            }
        }) : TitleBarViewBuilder.buildSearchView(getContext()));
        if (unnamed.AppStateUtil.isPad()) {
            titleStruct.setCenterView(TitleBarViewBuilder.buildRadioGroup(getContext(), R.id.right_radio));
        }
        return titleStruct;
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    private void initTheme() {
        // The title strip takes the item background colour and both separators take the divider
        // colour; the tabs are then recoloured for the current side.
        int color = ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg);
        findViewById(R.id.hkus_hangqing_title).setBackgroundColor(color);
        findViewById(R.id.gmg_title_split).setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));
        findViewById(R.id.divider).setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_divider));
        switchGMGTitleColor(mCurrentShowGangGu);
    }

    private int getGotoRealFrameId() {
        // Maps the id of the last page node to a frame id: 2311, 2312 and 2314 give 2246, 2313
        // gives 2247, and any other id gives -1. The text button and the first more-menu item both
        // pass the result as the third argument of EQGotoPageNaviAction.
        int gotoRealFrameId = -1;
        switch (MiddlewareProxy.getLastPageNode().getId()) {
            case 2311:
            case 2312:
            case 2314:
                gotoRealFrameId = 2246;
                break;
            case 2313:
                gotoRealFrameId = 2247;
                break;
            default:
                gotoRealFrameId = -1;
                break;
        }
        return gotoRealFrameId;
    }

    private TitleBarLeftPopMoreView getTitleBarLeftMoreView() {
        // The view is inflated without a parent. Its listeners and item models are attached only
        // when the model list is non-empty, which always holds here because
        // getTitleBarMoreItemModels adds two fixed entries unconditionally.
        TitleBarLeftPopMoreView popMoreView = (TitleBarLeftPopMoreView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_title_left_more_poup, null);
        popMoreView.setText(getResources().getString(R.string.more_txt));
        popMoreView.setTextColor(getResources().getColor(R.color.white_FFFFFF));
        TitleBarLeftPopMoreView.ViewClickListener leftViewClickListener = new TitleBarLeftPopMoreView.ViewClickListener() {
            @Override
            public void onViewClick() {
                StatUtils.logEventWithFlag(mCurrentPage + ".more", false);
            }
        };
        List<TitleBarMoreItemModel> moreItemModels = getTitleBarMoreItemModels();
        TitleBarLeftPopMoreView.ItemClickListener itemClickListener = new TitleBarLeftPopMoreView.ItemClickListener() {

            @Override
            public void itemOnClick(int position, boolean isFromManager, String action) {
                if (position == 0) {
                    unnamed.CbasTracker.logEventWithPageId(mCurrentPageMore + ".kanzijin", 2309, false);
                    MiddlewareProxy.executorAction(new EQGotoPageNaviAction(1, 2309, getGotoRealFrameId()));
                } else if (position == 1) {
                    unnamed.CbasTracker.logEventWithPageId(mCurrentPageMore + ".wencai", 2804, false);
                    EQGotoFrameAction action1 = new EQGotoFrameAction(1, 2804);
                    action1.setReplaceOld(true);
                    String commonBrowserContentUrl = getResources().getString(R.string.hangqing_more_wencai_select_stock_url);
                    String commonBrowserTitle = getResources().getString(R.string.hangqing_more_wencai_select_stock_text);
                    action1.setParam(new EQGotoParam(19,
                            CommonBrowserLayout.createCommonBrowserEnity(commonBrowserTitle,
                                    commonBrowserContentUrl)));
                    MiddlewareProxy.executorAction(action1);
                } else if (isFromManager && null != action && action.length() > 0) {
                    executeAction(action);
                }
            }
        };
        if(moreItemModels != null &&  moreItemModels.size()>0){
            popMoreView.setLeftViewClickListener(leftViewClickListener);
            popMoreView.setListener(itemClickListener);
            popMoreView.setItemModels(moreItemModels);
        }
        return popMoreView;
    }

    private List<TitleBarMoreItemModel> getTitleBarMoreItemModels() {
        // Order matters: the item-click handler maps positions 0 and 1 to the first two entries,
        // so manager items must be appended after them.
        List<TitleBarMoreItemModel> moreItemModels = new ArrayList<>();
        // 看资金
        Bitmap bitmap = BitmapCacheManager.getInstance().getBitmap(getContext(),R.drawable.capital);
        TitleBarMoreItemModel kanzhijin = new TitleBarMoreItemModel(bitmap, getResources().getString(R.string.capitalname),
                getResources().getString(R.string.capitaldetail), false);
        moreItemModels.add(kanzhijin);

        // 问财
        Bitmap bitmapwc = BitmapCacheManager.getInstance().getBitmap(getContext(),R.drawable.hangqing_more_wencai_icon);
        TitleBarMoreItemModel wencai = new TitleBarMoreItemModel(bitmapwc, getResources().getString(R.string.hangqing_more_wencai_select_stock_text),
                getResources().getString(R.string.hangqing_more_wencai_select_stock_detailtext), false);
        moreItemModels.add(wencai);

        // 管理器定制的
        ExtraMenuManager menuManager = ExtraMenuManager.getInstance();
        // Manager items are added only when the manager has items and reports all of them active;
        // otherwise the menu holds just the two fixed entries.
        if (menuManager.hasItems() && menuManager.allItemsActive()) {
            ArrayList<ExtraMenuManager.ExtraMenuItem> items = menuManager.getSortedItems();
            if (items != null) {
                for (ExtraMenuManager.ExtraMenuItem item : items) {
                    // If the remote icon cannot be loaded, the bundled analysis drawable is
                    // decoded instead, and any bitmap obtained goes through the theme transform
                    // before use.
                    Bitmap iconBitmap = menuManager.loadBitmap(item.getImgUrl());
                    if (iconBitmap == null) {
                        Resources res = HexinApplication.getHxApplication().getResources();
                        iconBitmap = BitmapFactory.decodeResource(res, R.drawable.analysis);
                    }
                    if (iconBitmap != null) {
                        iconBitmap = ThemeManager.getTransformedBitmap(iconBitmap);
                    }
                    int sbuTitleColor = getSubTitleColor(item.getSubColor());
                    TitleBarMoreItemModel itemModel = new TitleBarMoreItemModel(iconBitmap, item.getTitle(), item.getSubtitle(), true);
                    itemModel.setFromManager(true);
                    itemModel.setUrl(item.getJumpUrl());
                    itemModel.setSubTitleColor(sbuTitleColor);
                    moreItemModels.add(itemModel);
                }
            }
        }
        return moreItemModels;
    }

    private int getSubTitleColor(String color) {
        // Parses the string as hex and forces full alpha, so "FF0000" gives 0xFFFF0000. Null,
        // empty or non-hex text returns -1, the int with every ARGB bit set. A value above
        // 0x7FFFFFFF such as "FFFFFFFF" makes parseInt throw, so it also returns -1.
        if (null != color && color.length() > 0) {
            try {
                int parseInt = Integer.parseInt(color, 16);
                int subTitleColor = 0xff000000 | parseInt;
                return subTitleColor;
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    private void executeAction(String action) {
        if (null == action) {
            return;
        }
        // The context is cast to Activity, so this view must sit in an Activity context; the
        // action string is passed as the second argument of urlLoading.
        mHxURLIntent.urlLoading(null, action, null, null, (Activity) getContext(), null, true, "");
    }


    @Override
    public String onComponentCreateCbasId(String pid) {
        // The id comes from the flag alone and ignores pid; it equals mCurrentPage for the side
        // being shown.
        return mCurrentShowGangGu ? "hangqing_gangmeigu_ganggu" : "hangqing_gangmeigu_meigu";
    }

    private static View withClickListener(View view, View.OnClickListener listener) {
        // Returns the same view, so getTitleStruct can attach the listener inside its conditional
        // expression.
        view.setOnClickListener(listener);
        return view;
    }
}
