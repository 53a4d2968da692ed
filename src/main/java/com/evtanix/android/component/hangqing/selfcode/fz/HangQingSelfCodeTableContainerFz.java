/*
 * Hosts a stock table together with a sliding side menu of stock groups, and switches the table
 * between ordinary, index-type and query-driven (dynamic) groups. Foreground builds the menu, fake
 * status bar and title bar and registers with StockGroupManager; background and removal undo this.
 * updateStockGroup is the central path: handleDynamicGroups sets mOrigDgModel and mUsedDgModel,
 * then the table model, title, account header and request follow. A dynamic fetch reads the query
 * from mUsedDgModel, writes results into mOrigDgModel and re-clones it. mFetchStockSubscription is
 * cancelled on every group change, background and removal. The two guide popups appear after the
 * menu opens, create-group first.
 */
package com.evtanix.android.component.hangqing.selfcode.fz;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.evtanix.android.component.DragableListViewItemExt;
import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.hangqing.HangQingSelfCodeTableContainer;
import com.evtanix.android.component.stockgroup.BanKuaiView;
import com.evtanix.android.component.stockgroup.DynamicStockGroupQuery;
import com.evtanix.android.component.stockgroup.SlidingMenuContent;
import com.evtanix.android.component.stockgroup.SlidingMenuTitleView;
import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.component.stockgroup.chicangstock.SelfCodeHeaderAccount;
import com.evtanix.android.component.stockgroup.dynamicgroup.common.ZippedOnClickListener;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.security.Base64;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.ParentActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.bubblelayout.BubbleLayout;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import unnamed.StatUtils;
import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.DynamicGroupManager;
import unnamed.UiThreadHelper;
import unnamed.RuntimeParam;
import unnamed.WencaiResponse;
import unnamed.WencaiStockItem;
import unnamed.HttpRequestFactory;
import unnamed.DeviceUtil2;
import unnamed.TitleStruct;
import unnamed.DynamicGroupResponse;
import unnamed.ToastUtil;
import unnamed.SharedPrefUtils;
import unnamed.DynamicGroupUtils;
import unnamed.NetworkUtils2;
import unnamed.StockGroup;
import unnamed.ThemeAttrUtils;
import unnamed.ComponentContainerCallback;
import unnamed.DimensionHelper;
import unnamed.ThreadPoolManager;
import unnamed.StatusBarUtils;
import unnamed.ScreenUtils;

/**
 * Implements the sliding menu's open, close and scroll listener interfaces because initSlidingMenu
 * registers this instance as every one of those listeners. The container callback is registered
 * with StockGroupManager on foreground and unregistered on background or removal.
 */
public class HangQingSelfCodeTableContainerFz extends HangQingSelfCodeTableContainer implements
        SlidingMenu.OnCloseListener, SlidingMenu.OnClosedListener, SlidingMenu.OnOpenListener, SlidingMenu.OnOpenedListener,
        SlidingMenu.OnPageScrollListener, ComponentContainerCallback {
    public static final String TAG = HangQingSelfCodeTableContainerFz.class.getSimpleName();
    /**
     * Filled lazily with the screen width the first time initSlidingMenu runs; zero means it has
     * not been read yet.
     */
    public int mWindowWidth = 0;
    /**
     * These three values record how the menu was last opened: CLICK from the title-bar menu icon,
     * AUTO from the runtime flag in handleSlidingMenu, and SCROLL as the initial value.
     */
    public static final int OPENMENU_TYPE_CLICK = 0;
    public static final int OPENMENU_TYPE_SCROLL = 1;
    public static final int OPENMENU_TYPE_AUTO = 2;
    public static final double MENU_SLIDING_CENT = 0.2d;
    /**
     * Fraction of the stockgroup_slidingmenu_right dimension used as the menu's touch margin in
     * initSlidingMenu.
     */
    public static final double MENU_SLIDING_TOUCH = 0.8d;
    /**
     * Scroll offset at which the title-bar menu icon's draw percent reaches zero; onScroll maps
     * offsets 0 to 0.75 onto percents 1 to 0.
     */
    public static final float MAX_PRECENT = 0.75f;
    public static final float MENU_OFFSET_FADE_DEGREE = 0.45f;
    /**
     * Delay used both before the account header is set up and before a dynamic-group fetch started
     * by a group switch.
     */
    public static final long CHICAN_DELAY_MILLIS = 500L;
    /**
     * View id of the fake status bar that setStatusBarView adds and resetStatusBarView removes, so
     * both calls address the same view.
     */
    public static final int HX_PAGE_VIEW_FAKE_STATUS_BAR = R.id.hx_page_view_fake_status_bar_view;
    public static final long CLOSE_DPKJ_DELAY_MILLIS = 180000L;

    public int mOpenMenuType = OPENMENU_TYPE_SCROLL;
    public TextView mBackSelfCodeView;
    public SlidingMenuContent mSlidingMenuContent;
    public SlidingMenu mSlidingMenu;
    public SlidingMenuTitleView mTitleBarLeftView;
    public TextView mTitleBarMiddleView;
    public HangQingSelfcodeTableLandscapeFz mHQSelfCodeTable;
    public SelfCodeHeaderAccount mAccountLayout;
    /**
     * Holds the activity's original status bar color while the fake status bar is shown; -1 means
     * nothing is saved. setStatusBarView saves it only once, and resetStatusBarView restores it
     * and returns it to -1.
     */
    @ColorRes
    public int mStatusBarColorRes = -1;
    public PopupWindow mCreateGroupGuide;
    public PopupWindow mDynamicGroupGuide;
    public FrameLayout mLLAddStock;
    public ImageView mIVAddStock;
    public TextView mTVAddStock;
    public TextView mTvQueryHasNoStock;
    public ConstraintLayout mClDynamicGroupHeader;
    public TextView mTvDynamicGroupUpdateTip;
    public TextView mTvDynamicGroupUpdateTime;
    public TextView mTvDynamicGroupUpdate;
    public View mViewDynamicGroupUpdateDivider;
    public ProgressBar mPbLoadingProgress;
    /**
     * Working copy of the selected dynamic group, cloned from mOrigDgModel; the fetch reads its
     * query and type. Both fields are null whenever the selected group has no query.
     */
    public StockGroup mUsedDgModel;
    /**
     * The dynamic group object itself as handed to updateStockGroup; fetched stocks and the update
     * time are written into it, and mUsedDgModel is then re-cloned from it.
     */
    public StockGroup mOrigDgModel;
    /**
     * Kept so that a pending or running fetch can be cancelled when the group changes or the
     * container goes to background or is removed.
     */
    public Subscription mFetchStockSubscription;
    /**
     * The auto-dismiss runnables are stored so that a pending one can be removed before a new
     * popup is shown or when the popup is dismissed.
     */
    public Runnable mRunnableGuideDismiss;
    public Runnable mRunnableDynamicDismiss;

    public HangQingSelfCodeTableContainerFz(Context context) {
        super(context);
    }

    public HangQingSelfCodeTableContainerFz(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Forwards taps on the add-stock icon to the table; updateContainerView attaches it for
     * ordinary groups and removes it for query groups.
     */
    public View.OnClickListener mAddStockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mHQSelfCodeTable != null) {
                mHQSelfCodeTable.performAddClick();
            }
        }
    };

    /**
     * Runs 280 ms after the manager signals a change, then brings the table's group in line with
     * the manager's current group. A changed group that is checked goes through the full
     * updateStockGroup path; an unchecked one only sets the model, title and request. An unchanged
     * query group still goes through updateStockGroup so its dynamic header and fetch rules are
     * applied again.
     */
    @Override
    public void callBack() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mHQSelfCodeTable != null) {
                    StockGroup bkModel = StockGroupManager.getInstance().getCurrentGroup();

                    // A current group that is hidden and has no query is not shown; the group
                    // found by serial number 34 is used in its place.
                    if (bkModel != null && !bkModel.isVisible() && !bkModel.hasQuery()) {
                        bkModel = StockGroupManager.getInstance().findGroupBySn(34);
                    }

                    // isSameContent compares against what the table already shows, so a callback
                    // that brings no change causes no reload unless the group has a query.
                    if (bkModel != null && !bkModel.isSameContent(mHQSelfCodeTable.getBanKuaiModel())) {
                        if (bkModel.isChecked()) {
                            updateStockGroup(bkModel);
                        } else {
                            mHQSelfCodeTable.setBanKuaiModel(bkModel);
                            handleTitleBar();
                            resetTitleBarTitle();
                            sendRequest();
                        }
                    } else if (bkModel != null && bkModel.hasQuery()) {
                        updateStockGroup(bkModel);
                    }
                }
            }
        }, 280);
    }

    @Override
    public void addEventListener() {
        super.addEventListener();
        // The header may be absent, so the edit hook is only installed when it exists; tapping it
        // opens the same edit page as the left title view.
        if (mHQSelfCodeTable.header != null) {
            mHQSelfCodeTable.header.setSlidingMenuOnClickListener(new HeaderEditClickListener() {
                @Override
                public void onClick() {
                    gotoEditPage();
                }
            });
        }
    }

    private void gotoEditPage() {
        // Dispatches the edit-page frame action through the middleware; the numeric arguments are
        // passed as they stand.
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2228));
    }

    /**
     * Single-method callback that the table header invokes when its edit control is tapped.
     */
    public interface HeaderEditClickListener {
        public void onClick();
    }

    /**
     * Called as the menu starts closing: shows the header edit control again, releases the
     * portrait lock, dismisses both guides and re-enables the menu scroll view that onOpen
     * disabled.
     */
    @Override
    public void onClose() {
        initSlidingMenuHeadEditVisibity();
        setHexinOrientitionUser();
        closeCreateGroupGuide();
        closeDynamicGroupGuide();
        closeCreateGroupGuideAndEnableScrolling();
    }

    /**
     * Runs after the menu is fully closed, so setSlidingMenuStatus now publishes false before the
     * table is refreshed.
     */
    @Override
    public void onClosed() {
        setSlidingMenuStatus();
        mHQSelfCodeTable.refreshData();
    }

    @Override
    public void onComponentContainerBackground() {
        super.onComponentContainerBackground();
        // A fetch still in flight is cancelled so its observer cannot update views after the page
        // has left the foreground; the progress bar is hidden because onCompleted will no longer
        // run.
        if (mFetchStockSubscription != null && !mFetchStockSubscription.isUnsubscribed()) {
            mFetchStockSubscription.unsubscribe();
        }
        if (mPbLoadingProgress != null) {
            mPbLoadingProgress.setVisibility(View.GONE);
        }

        Hexin hexin = MiddlewareProxy.getHexin();

        // When the whole app is paused, the menu stays attached and only its content is paused;
        // the early return also leaves the StockGroupManager callback registered.
        if (hexin != null && hexin.isHexinPause()) {
            if (mSlidingMenuContent != null) {
                mSlidingMenuContent.onPause();
            }

            return;
        }

        if (mSlidingMenu != null) {
            mSlidingMenu.setOnClosedListener(null);
            mSlidingMenu.setOnOpenedListener(null);
            mSlidingMenu.setPageScrollListener(null);
            mSlidingMenu.setOnClosedListener(null);

            if (mSlidingMenuContent != null) {
                mSlidingMenuContent.onBackground();
            }

            // Unwraps the activity content from the sliding menu before the reference is dropped,
            // and puts the original status bar color back.
            removeSlidingMenu();
            resetStatusBarView();

            mSlidingMenu.setOnClosedListener(null);
            // Nulling the field makes the next handleSlidingMenu build a fresh menu, and makes
            // setSlidingMenuStatus below publish false.
            mSlidingMenu = null;

            setHexinOrientitionUser();
            setSlidingMenuStatus();
        }

        StockGroupManager.getInstance().removeCallback(this);
    }

    /**
     * Order matters: handleSlidingMenu first copies the manager's current group into the table and
     * builds the menu, so the title bar, title text and edit visibility that follow work from that
     * group and from existing menu views.
     */
    @Override
    public void onComponentContainerForeground() {
        super.onComponentContainerForeground();
        handleSlidingMenu();
        setStatusBarView();
        handleTitleBar();
        resetTitleBarTitle();
        initSlidingMenuHeadEditVisibity();
        StockGroupManager.getInstance().addCallback(this);

        if (mTitleBarLeftView != null) {
            // The title icon's draw state is reset from the possibly new menu instance so it does
            // not keep a percent left over from an earlier scroll.
            mTitleBarLeftView.resetDrawPercent(mSlidingMenu);
        }

        updateDynamicGroupDisplay();
    }

    /**
     * Same teardown as going to background, but all five menu listeners are cleared, the manager
     * callback is always removed, and the base class is notified last.
     */
    @Override
    public void onComponentContainerRemove() {
        if (mFetchStockSubscription != null && !mFetchStockSubscription.isUnsubscribed()) {
            mFetchStockSubscription.unsubscribe();
        }
        if (mPbLoadingProgress != null) {
            mPbLoadingProgress.setVisibility(View.GONE);
        }
        if (mSlidingMenu != null) {
            mSlidingMenu.setOnCloseListener(null);
            mSlidingMenu.setOnOpenListener(null);
            mSlidingMenu.setPageScrollListener(null);
            mSlidingMenu.setOnClosedListener(null);
            mSlidingMenu.setOnOpenedListener(null);
            removeSlidingMenu();
            resetStatusBarView();
            mSlidingMenu = null;
        }
        StockGroupManager.getInstance().removeCallback(this);
        super.onComponentContainerRemove();
    }

    @Override
    public void onFinishInflate() {
        // The table is looked up before calling super, so the field is already set when the base
        // class's onFinishInflate runs.
        mHQSelfCodeTable = (HangQingSelfcodeTableLandscapeFz) findViewById(R.id.selfCodeLandscape);
        super.onFinishInflate();
        // A ViewStub can be inflated only once; when this eager inflate succeeds,
        // inflateChiCanAccount reuses mAccountLayout instead of inflating again.
        ViewStub stub = (ViewStub) findViewById(R.id.stub_account);

        if (stub != null) {
            mAccountLayout = (SelfCodeHeaderAccount) stub.inflate();
        }

        initAddView();
        initDynamicGroup();
    }

    /**
     * attachToActivity wraps the activity content in the SlidingMenu; this undoes it. It only acts
     * when the first child of android.R.id.content is a SlidingMenu, so calling it twice is
     * harmless.
     */
    public void removeSlidingMenu() {
        ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        View v = content.getChildAt(0);

        if (v instanceof SlidingMenu) {
            removeSlidingMenuAllView((SlidingMenu) v, content);
        }
    }

    /**
     * The content view is detached from its old parent before being added to the root, because
     * Android refuses to add a view that still has a parent. Clearing the menu and root first
     * leaves the content as the root's only child.
     */
    private void removeSlidingMenuAllView(@NonNull SlidingMenu slidingMenu, ViewGroup contentRoot) {
        final View content = slidingMenu.getContent();
        ViewGroup oldParent = (ViewGroup) content.getParent();
        oldParent.removeView(content);
        slidingMenu.removeAllViews();
        contentRoot.removeAllViews();
        contentRoot.addView(content);
    }

    public void setStatusBarView() {
        // Skipped in landscape, so no fake status bar is added there; resetStatusBarView still
        // runs its removal in any orientation.
        if (HexinUtils.isLandscape()) {
            return;
        }

        Activity activity = MiddlewareProxy.getCurrentActivity();
        ViewGroup rootView = MiddlewareProxy.getHxPageRootView();

        if (activity instanceof ParentActivity && rootView != null) {
            ParentActivity parentActivity = (ParentActivity) activity;

            // The -1 check keeps the first saved color; without it a second foreground would save
            // the transparent color set just below and lose the original.
            if (mStatusBarColorRes == -1) {
                mStatusBarColorRes = parentActivity.getCurrentStatusBarColorRes();
            }

            parentActivity.setStatusBarColor(android.R.color.transparent);
            StatusBarUtils.addFakeStatusBar(rootView, HX_PAGE_VIEW_FAKE_STATUS_BAR,
                    ThemeAttrUtils.getColor(getContext(), mStatusBarColorRes));
        }
    }

    /**
     * Restores the saved color only when one was saved, then always removes the fake status bar by
     * its id. Returns early when either the activity or the page root is missing.
     */
    private void resetStatusBarView() {
        Activity activity = MiddlewareProxy.getCurrentActivity();
        ViewGroup rootView = MiddlewareProxy.getHxPageRootView();

        if (activity == null || rootView == null) {
            return;
        }

        ParentActivity parentActivity = (ParentActivity) activity;

        if (mStatusBarColorRes != -1) {
            parentActivity.setStatusBarColor(mStatusBarColorRes);
            mStatusBarColorRes = -1;
        }

        StatusBarUtils.removeFakeStatusBar(rootView, HX_PAGE_VIEW_FAKE_STATUS_BAR);
    }

    /**
     * Picks the title text by precedence: the default self-code title, then the short name for any
     * non-self-stock group, then the full name for a query group. For example, a query group that
     * is not a self-stock group shows getName, not getShortName. A null group keeps the default.
     */
    public void setTitleText(StockGroup stockGroup) {
        if (mTitleBarMiddleView != null) {
            String middleText = getResources().getString(R.string.selfcodebar_title);
            mTitleBarMiddleView.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_text_color));

            if (stockGroup != null && !stockGroup.isSelfStock()) {
                middleText = stockGroup.getShortName();
            }

            if (stockGroup != null && stockGroup.hasQuery()) {
                middleText = stockGroup.getName();
            }

            mTitleBarMiddleView.setText(middleText);
            mTitleBarMiddleView.setContentDescription(middleText);

            // Only query-group titles get end ellipsis, since their full names are used.
            if (stockGroup != null && stockGroup.hasQuery()) {
                mTitleBarMiddleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    /**
     * True when the table shows no group or a self-stock group; false when there is no table at
     * all.
     */
    private boolean isZiXuanModel() {
        if (mHQSelfCodeTable == null) {
            return false;
        }

        StockGroup bankuaiModel = mHQSelfCodeTable.getBanKuaiModel();
        return bankuaiModel == null || bankuaiModel.isSelfStock();
    }

    private void resetTitleBarTitle() {
        if (mHQSelfCodeTable != null) {
            setTitleText(mHQSelfCodeTable.getBanKuaiModel());
        }
    }

    /**
     * Builds a new left view on each call and repoints mTitleBarLeftView and mBackSelfCodeView at
     * it. The menu icon opens the menu and records a click open; the back text acts as though the
     * self-code entry in the menu was tapped.
     */
    private View getTitleBarLeftSlidingMenuView() {
        LinearLayout leftLinearLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.slidingmenu_selfcode_title_left, null);
        mTitleBarLeftView = (SlidingMenuTitleView) leftLinearLayout.findViewById(R.id.slidingmenu_menu);
        mTitleBarLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSlidingMenu != null) {
                    mOpenMenuType = OPENMENU_TYPE_CLICK;
                    mSlidingMenu.showMenu();
                }
            }
        });
        mBackSelfCodeView = (TextView) leftLinearLayout.findViewById(R.id.back_selfCode);

        mBackSelfCodeView.setTextColor(ThemeManager.getColor(getContext(), R.color.self_titlebar_title_color));

        mBackSelfCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BanKuaiView bkView = mSlidingMenuContent.getSelfCodeBankView();

                if (bkView != null) {
                    mSlidingMenuContent.onBKViewClick(bkView);
                }
            }
        });

        return leftLinearLayout;
    }


    private TextView getTitleBarMiddleView() {
        mTitleBarMiddleView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.title_bar_middle_text_view, null);
        return mTitleBarMiddleView;
    }

    /**
     * Each icon is shown and wired only when its resource boolean allows it. The multi-view action
     * carries the table's current sort info, or an empty string when there is no table.
     */
    @Override
    public View getTitleBarRightView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_selfcode_title_right, null);
        ImageView multiFenshi = (ImageView) view.findViewById(R.id.mutil_fenshi);
        multiFenshi.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.multi_fenshi_icon));

        if (multiFenshi != null && getContext().getResources().getBoolean(R.bool.is_multi_fenshi_button_display)) {
            multiFenshi.setVisibility(View.VISIBLE);
            multiFenshi.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    EQAction action = new EQGotoFrameAction(1, 2940);
                    action.setParam(new RuntimeParam(0, mHQSelfCodeTable == null ? "" : mHQSelfCodeTable.getSortInfo()));
                    MiddlewareProxy.executorAction(action);
                }
            });

        }
        ImageView robotService = (ImageView) view.findViewById(R.id.iv_robot_service);
        if (robotService != null && getContext().getResources().getBoolean(R.bool.is_titlebar_znkf_display)) {
            robotService.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_znkf));
            robotService.setVisibility(View.VISIBLE);
            robotService.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EQAction eqAction = new EQGotoFrameAction(0, 2200);
                    eqAction.setParam(new EQGotoParam(19, ""));
                    MiddlewareProxy.executorAction(eqAction);
                }
            });
        }
        return view;
    }

    @Override
    public View getTitleBarLeftEditView() {
        TitleBarTextView titleTextView = (TitleBarTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_title_left, null);
        titleTextView.setText(getResources().getString(R.string.titlebar_leftview_text));
        titleTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoEditPage();
            }
        });
        return titleTextView;
    }

    /**
     * Creates new left, right and center views every time, so the fields holding title views
     * always refer to the most recent build. The center is a radio group only when the flag is set
     * and the table is in self-stock mode; otherwise it is the text title.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        ts.setLeftView(getTitleBarLeftSlidingMenuView());
        ts.setRightView(getTitleBarRightView());

        if (DeviceUtil2.selfcodeHqTitlebar && mHQSelfCodeTable.isZiXuanModel()) {
            ts.setCenterView(TitleBarViewBuilder.buildRadioGroup(getContext(), R.id.left_radio));
        } else {
            ts.setCenterView(getTitleBarMiddleView());
        }

        return ts;
    }

    /**
     * Locks the activity to portrait only while the menu is actually showing; onOpened calls it
     * and onClose releases it.
     */
    private void setHexinOrientitionPortrait() {
        Hexin hexin = MiddlewareProxy.getHexin();

        if (hexin != null && mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
            hexin.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Returns the orientation to user choice unless a standout window is showing, in which case
     * the requested orientation is left unchanged.
     */
    private void setHexinOrientitionUser() {
        Hexin hexin = MiddlewareProxy.getHexin();

        if (hexin == null || MiddlewareProxy.isStandoutWindowShow()) {
            return;
        }

        hexin.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    /**
     * Publishes whether the menu is open to StockGroupManager; a missing menu counts as closed.
     */
    private void setSlidingMenuStatus() {
        boolean isMenuShow = false;

        if (mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
            isMenuShow = true;
        }

        StockGroupManager.getInstance().setSlidingMenuShow(isMenuShow);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here whenever isHasGoBack reports something to go back to, so it never
        // reaches the base handler in that case.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isHasGoBack()) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isHasGoBack() {
        // The menu content gets first chance to handle back; only if it declines does the base
        // class decide.
        if (mSlidingMenuContent != null && mSlidingMenuContent.handleOnKeyBack()) {
            return true;
        }
        return super.isHasGoBack();
    }

    /**
     * Scrolling inside the menu is disabled while the open animation runs; onOpened or onClose
     * turns it back on.
     */
    @Override
    public void onOpen() {
        initSlidingMenuHeadEditVisibity();

        if (mSlidingMenuContent != null && mSlidingMenuContent.getScrollView() != null) {
            mSlidingMenuContent.getScrollView().disableScrolling();
        }
    }

    /**
     * Once fully open: publish the open state, lock portrait, try the create-group guide and then
     * the dynamic guide, and make the content clickable, which initSlidingMenu had turned off.
     */
    @Override
    public void onOpened() {
        setSlidingMenuStatus();
        requestFocus();
        setHexinOrientitionPortrait();
        handleCreateGroupGuide();
        handleDynamicGroupGuide();

        if (mSlidingMenuContent != null && mSlidingMenuContent.getScrollView() != null) {
            mSlidingMenuContent.getScrollView().enableScrolling();
        }

        if (mSlidingMenuContent != null) {
            mSlidingMenuContent.setClickable(true);
        }
    }

    /**
     * The absolute offset drives the title icon: percent = (0.75 − offset) / 0.75, so offset 0
     * gives 1, 0.375 gives 0.5 and 0.75 gives 0.
     */
    @Override
    public void onScroll(float offset, int maxScreen) {
        float slidingOffset = Math.abs(offset);

        if (mTitleBarLeftView != null) {
            mTitleBarLeftView.setDrawPercent((MAX_PRECENT - slidingOffset) / MAX_PRECENT);
        }

        if (mHQSelfCodeTable != null && isNeedCloseGuidePopupWindow(slidingOffset)) {
            mHQSelfCodeTable.closeSlidingMenuPopupWindow();
            mHQSelfCodeTable.closeGuidePopupWindow();
            closeCreateGroupGuide();
            closeDynamicGroupGuide();
        }
    }

    /**
     * Guides close once the offset passes 0.375, half of MAX_PRECENT; an offset of exactly zero
     * never closes them.
     */
    private boolean isNeedCloseGuidePopupWindow(float slidingOffset) {
        if (slidingOffset == 0) {
            return false;
        }

        return 0.375f < slidingOffset;
    }

    /**
     * Shows or hides the whole add-stock area at once. The text is switched to the click-to-add
     * prompt only in self-stock mode; otherwise it keeps whatever text was set earlier, for
     * example by changeAddStockLayout.
     */
    public void setAddStockLayoutVisible(boolean visible) {
        if (mLLAddStock == null) {
            return;
        }

        mLLAddStock.setVisibility(visible ? View.VISIBLE : View.GONE);
        mIVAddStock.setVisibility(visible ? View.VISIBLE : View.GONE);
        mIVAddStock.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.stockgroup_add_stock_bg));
        boolean isZixuanModel = isZiXuanModel();

        if (isZixuanModel) {
            mTVAddStock.setText(R.string.selfstock_no_stock_click_to_add);
        }

        mTVAddStock.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTVAddStock.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_19));
    }

    /**
     * Shows or hides the no-stock text for query results and reapplies its theme color on every
     * call.
     */
    public void setNoDataLayoutDynamicVisible(boolean visible) {
        if (mTvQueryHasNoStock == null) {
            return;
        }

        mTvQueryHasNoStock.setVisibility(visible ? View.VISIBLE : View.GONE);
        mTvQueryHasNoStock.setTextColor(ThemeManager.getColor(getContext(), R.color.zixuan_tv_add_text_color));
    }

    /**
     * Copies the manager's current group into the table, then builds the menu once per attach if
     * the activity is not finishing, or else just refreshes which menu entry looks pressed.
     */
    private void handleSlidingMenu() {
        if (mHQSelfCodeTable != null) {
            mHQSelfCodeTable.setBanKuaiModel(StockGroupManager.getInstance().getCurrentGroup());
        }

        Hexin hexin = MiddlewareProxy.getHexin();

        if (hexin != null && !hexin.isFinishing()) {
            if (mSlidingMenu == null) {
                initSlidingMenu(hexin);
            } else {
                if (mSlidingMenuContent != null) {
                    mSlidingMenuContent.initBanKuaiViewPress();
                }
            }
        }

        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();

        if (mRuntimeDataManager != null) {
            boolean isMenuClick = mRuntimeDataManager.isSlidingMenuClick();

            // The runtime flag is cleared as soon as it is read, so the automatic open happens
            // once per request and is recorded as an auto open.
            if (isMenuClick && mSlidingMenu != null) {
                mOpenMenuType = OPENMENU_TYPE_AUTO;
                mRuntimeDataManager.setSlidingMenuClick(false);
                mSlidingMenu.showMenu(true);
            }
        }

        // Each foreground re-enables sliding and reapplies the menu background, and tells the menu
        // content it is visible again.
        if (mSlidingMenuContent != null && mSlidingMenu != null) {
            mSlidingMenuContent.onForeground();
            mSlidingMenu.setBackgroundResource(R.color.stockgroup_slidingmenu_bg);
            mSlidingMenu.setSlidingEnabled(true);
        }
    }

    private void handleTitleBar() {
        // Everything here depends on DeviceUtil2.selfcodeHqTitlebar. getTitleStruct runs first and
        // replaces mBackSelfCodeView, so the visibility below applies to the freshly built back
        // view: hidden in self-stock mode, shown otherwise.
        if (DeviceUtil2.selfcodeHqTitlebar) {
            if (MiddlewareProxy.getTitleBar() != null) {
                MiddlewareProxy.getTitleBar().updateTitleBar(getTitleStruct(), "自选股");
            }

            if (mBackSelfCodeView != null) {
                if (mHQSelfCodeTable.isZiXuanModel()) {
                    mBackSelfCodeView.setVisibility(View.GONE);
                } else {
                    mBackSelfCodeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Shortcut that always allows the dynamic-group fetch.
     */
    public void updateStockGroup(StockGroup stockGroup) {
        updateStockGroup(stockGroup, true);
    }

    /**
     * handleDynamicGroups runs first so the dynamic models and header are in place before the
     * table changes. The table model, title, account header and request are updated only while a
     * menu exists; updateContainerView always runs. isNeedRequest false suppresses only the
     * dynamic fetch.
     */
    public void updateStockGroup(StockGroup stockGroup, boolean isNeedRequest) {
        handleDynamicGroups(stockGroup);

        if (mSlidingMenu != null) {
            mHQSelfCodeTable.setBanKuaiModel(stockGroup);
            handleTitleBar();
            setTitleText(stockGroup);
            inflateChiCanAccount();
            handleZXGTableRequest();
        }

        updateContainerView(stockGroup, isNeedRequest);
    }


    /**
     * For a query group the edit control is hidden and a fetch is scheduled after
     * CHICAN_DELAY_MILLIS when the group has no update time or no cached stocks, or when it is
     * checked. The checked flag is cleared so that path runs once per check.
     */
    private void updateContainerView(StockGroup stockGroup, boolean isNeedRequest) {
        if (mTvQueryHasNoStock != null) {
            mTvQueryHasNoStock.setVisibility(View.GONE);
        }

        if (stockGroup != null && (stockGroup.hasQuery())) {
            if (mHQSelfCodeTable.header != null) {
                //选中动态分组 隐藏编辑按钮
                mHQSelfCodeTable.header.setEditLayoutVisible(View.GONE);
            }

            if (isNeedRequest && (TextUtils.isEmpty(stockGroup.getUpdateTime())
                    || stockGroup.getExtraStocks().isEmpty())) {
                fetchDynamicGroupStocksFromWencai(CHICAN_DELAY_MILLIS);
            }

            if (isNeedRequest && stockGroup.isChecked()) {
                fetchDynamicGroupStocksFromWencai(CHICAN_DELAY_MILLIS);
                stockGroup.setChecked(false);
            }

            // The add-stock icon is not tappable for query groups, since their stocks come from
            // the query; ordinary groups get the add listener back.
            if (mIVAddStock != null) {
                mIVAddStock.setOnClickListener(null);
            }
        } else {
            if (mIVAddStock != null) {
                mIVAddStock.setOnClickListener(mAddStockClickListener);
            }
        }

        if (mSlidingMenuContent != null && mSlidingMenuContent.getSlidingmenuDynamicGroupsAdapter() != null) {
            mSlidingMenuContent.getSlidingmenuDynamicGroupsAdapter().notifyDataSetChanged();
        }

        // The table is re-initialised and refreshed on every switch, whether or not a fetch was
        // started.
        mHQSelfCodeTable.initView();
        mHQSelfCodeTable.refreshData();
    }

    /**
     * Chooses between the list and the add-stock area. Trace: isListView true gives list visible,
     * add area and icon gone. False with an index-type group gives list gone, add area and icon
     * visible, text sync-now when a normal capital account is logged in, otherwise no-account.
     * False otherwise gives the add text with no icon.
     */
    public synchronized void changeAddStockLayout(StockGroup bankuaiModel, boolean isListView) {
        if (bankuaiModel == null) {
            return;
        }

        int strId = R.string.stockgroup_btn_add;
        int listVisibility = View.VISIBLE;
        int addState = View.GONE;
        int iconState;

        if (isListView) {
            iconState = View.GONE;
        } else {
            if (bankuaiModel.isIndexType()) {
                strId = HexinUtils.isNormalCapitalAccountLogin() ? R.string.ccg_sync_now : R.string.ccg_sync_no_account;
                iconState = View.VISIBLE;
            } else {
                iconState = View.GONE;
            }
            listVisibility = View.GONE;
            addState = View.VISIBLE;
        }

        if (mHQSelfCodeTable != null) {
            ListView listView = mHQSelfCodeTable.getListView();

            // Visibility is only written when it differs from the current value, so repeated calls
            // do not touch the views.
            if (listView != null && (listView.getVisibility() != listVisibility)) {
                listView.setVisibility(listVisibility);
            }
        }

        // The list visibility above is still applied when the add-stock area is missing from the
        // layout.
        if (mLLAddStock == null) {
            return;
        }

        if (mLLAddStock.getVisibility() != addState) {
            mLLAddStock.setVisibility(addState);
        }

        if (mIVAddStock != null && mIVAddStock.getVisibility() != iconState) {
            mIVAddStock.setVisibility(iconState);
        }

        if (mTVAddStock != null) {
            if (mTVAddStock.getVisibility() != addState) {
                mTVAddStock.setVisibility(addState);
            }

            if (addState == View.VISIBLE) {
                mTVAddStock.setText(strId);
                mTVAddStock.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_19));
            }
        }
    }

    /**
     * The top inset is zeroed before it is passed on, so the menu does not reserve space at the
     * top for the status bar.
     */
    private void initSlidingMenu(Hexin hx) {
        if (mWindowWidth == 0) {
            mWindowWidth = ScreenUtils.getScreenWidth();
        }
        mSlidingMenu = new SlidingMenu(hx) {
            @Override
            public boolean fitSystemWindows(Rect insets) {
                insets.top = 0;
                return super.fitSystemWindows(insets);
            }
        };
        // The literal arguments are the SlidingMenu library's mode constants; attachToActivity
        // wraps the activity content, which removeSlidingMenu later undoes.
        mSlidingMenu.setMode(0);
        mSlidingMenu.setTouchModeAbove(0);
        mSlidingMenu.setTouchModeBehind(0);
        float offset = DimensionHelper.instance.getDimension(R.dimen.stockgroup_slidingmenu_above_offset);
        mSlidingMenu.setBehindOffset((int) offset);
        mSlidingMenu.attachToActivity(hx, 1);

        mSlidingMenuContent = (SlidingMenuContent) LayoutInflater.from(getContext())
                .inflate(R.layout.slidingmenu_content, null);
        mSlidingMenu.setOnCloseListener(this);
        mSlidingMenu.setOnOpenListener(this);
        mSlidingMenu.setPageScrollListener(this);
        mSlidingMenu.setOnClosedListener(this);
        mSlidingMenu.setOnOpenedListener(this);
        // Touch margin is 0.8 of the right dimension; for a 100 px dimension, drags start within
        // 80 px.
        mSlidingMenu.setTouchMargin((int) (DimensionHelper.instance.getDimension(R.dimen.stockgroup_slidingmenu_right) * MENU_SLIDING_TOUCH));
        mSlidingMenu.setMenu(mSlidingMenuContent);
        mSlidingMenu.setOffsetFadeDegree(MENU_OFFSET_FADE_DEGREE);
        // The content stays non-clickable until onOpened, so taps do not reach menu entries while
        // it is closed or opening.
        mSlidingMenuContent.setClickable(false);
    }

    /**
     * These views may be absent from the layout; theme and click setup only run when the add-stock
     * frame was found.
     */
    private void initAddView() {
        mLLAddStock = (FrameLayout) findViewById(R.id.ll_add_stock);
        mIVAddStock = (ImageView) findViewById(R.id.iv_add_stock);
        mTVAddStock = (TextView) findViewById(R.id.tv_add_stock);
        mTvQueryHasNoStock = (TextView) findViewById(R.id.tv_query_has_no_stock);

        if (mLLAddStock != null) {
            mTVAddStock.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.lib.hxui.R.color.hxui_color_19));
            mIVAddStock.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.stockgroup_add_stock_bg));
            mIVAddStock.setOnClickListener(mAddStockClickListener);
        }
    }

    /**
     * The progress bar starts hidden and is shown only while a dynamic fetch or an update tap is
     * in progress.
     */
    private void initDynamicGroup() {
        mPbLoadingProgress = (ProgressBar) findViewById(R.id.pb_selfstock_progress);

        if (mPbLoadingProgress != null) {
            mPbLoadingProgress.setVisibility(View.GONE);
        }

        initDynamicGroupHeader();
    }

    private void initDynamicGroupHeader() {
        mClDynamicGroupHeader = (ConstraintLayout) findViewById(R.id.dragable_listview_header_dg_update);
        mTvDynamicGroupUpdateTip = (TextView) findViewById(R.id.dg_header_update_tip);
        mTvDynamicGroupUpdateTime = (TextView) findViewById(R.id.dg_header_update_time);
        mTvDynamicGroupUpdate = (TextView) findViewById(R.id.dg_header_update);
        mViewDynamicGroupUpdateDivider = findViewById(R.id.dg_header_divider);

        changeDynamicGroupHeaderTheme();

        // ZippedOnClickListener is built with 10000 and splits a tap into two hooks: onZippedClick
        // records the stat and fetches with no delay, while onEveryClick shows the progress bar
        // and hides it 1000 ms later whether or not a fetch began.
        mTvDynamicGroupUpdate.setOnClickListener(new ZippedOnClickListener(10000) {
            @Override
            public void onZippedClick(View v) {
                StatUtils.recordPageBehavior(1, "zixuan_fzqs.update");

                fetchDynamicGroupStocksFromWencai();
            }

            @Override
            public void onEveryClick(View v) {
                if (mPbLoadingProgress != null) {
                    mPbLoadingProgress.setVisibility(View.VISIBLE);
                    UiThreadHelper.postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              if (mPbLoadingProgress != null) {
                                                  mPbLoadingProgress.setVisibility(View.GONE);
                                              }
                                          }
                                      }
                            , 1000);
                }
            }
        });
    }

    /**
     * All four header views are recoloured together, guarded only by the header container being
     * present.
     */
    private void changeDynamicGroupHeaderTheme() {
        if (mClDynamicGroupHeader != null) {
            mTvDynamicGroupUpdateTip.setTextColor(DynamicGroupUtils.getThemeColor(R.color.gray_999999));
            mTvDynamicGroupUpdateTime.setTextColor(DynamicGroupUtils.getThemeColor(R.color.gray_999999));
            mTvDynamicGroupUpdate.setTextColor(DynamicGroupUtils.getThemeColor(R.color.blue_4691EE));
            mViewDynamicGroupUpdateDivider.setBackgroundColor(DynamicGroupUtils.getThemeColor(R.color.gray_CCCCCC_DG));
        }
    }

    /**
     * Runs 500 ms later. For an index-type group it reuses or inflates the account header,
     * attaches it to the table and header, loads cached data, and syncs when logged in. For other
     * groups it shows the header with its edit button, queues a table request and shows the
     * click-to-add text.
     */
    private void inflateChiCanAccount() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isCCGModel()) {
                    if (mAccountLayout != null) {
                        mAccountLayout.initTheme();
                    } else {
                        ViewStub stub = (ViewStub) findViewById(R.id.stub_account);
                        mAccountLayout = (SelfCodeHeaderAccount) stub.inflate();
                    }

                    mHQSelfCodeTable.setmHeaderAccount(mAccountLayout);

                    if (mHQSelfCodeTable.header != null) {
                        mHQSelfCodeTable.header.setHeaderAccount(mAccountLayout);
                    }

                    mAccountLayout.readCCGFromCache();
                    initSelfCodeTableHead(false);

                    if (MiddlewareProxy.getmRuntimeDataManager().isLoginState()) {
                        mHQSelfCodeTable.syncChicang();
                    }
                } else {
                    initSelfCodeTableHead(true);
                    handleZXGTableRequest();

                    if (mTVAddStock != null) {
                        mTVAddStock.setVisibility(View.VISIBLE);
                        mTVAddStock.setText(R.string.selfstock_no_stock_click_to_add);
                    }
                }
            }
        }, CHICAN_DELAY_MILLIS);
    }

    /**
     * Makes the header's sliding-menu control visible; called on foreground, open and close.
     */
    public void initSlidingMenuHeadEditVisibity() {
        if (mHQSelfCodeTable.header != null) {
            mHQSelfCodeTable.header.setSlidingMenuVisibility(View.VISIBLE);
        }
    }

    /**
     * The argument only switches the edit button; the extended head is made visible either way. In
     * both cases a visible account layout is hidden.
     */
    public void initSelfCodeTableHead(boolean hasLocalStock) {
        DragableListViewItemExt item = mHQSelfCodeTable.header;

        if (item != null) {
            if (hasLocalStock) {
                item.setEditButtonVisibility(true);
                item.setTableHeadExtVisibility(View.VISIBLE);
            } else {
                item.setTableHeadExtVisibility(View.VISIBLE);
                item.setEditButtonVisibility(false);
            }
        }

        if (mAccountLayout != null && mAccountLayout.getVisibility() == View.VISIBLE) {
            mAccountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Index-type groups get the account header; false when there is no table or group.
     */
    private boolean isCCGModel() {
        if (mHQSelfCodeTable == null) {
            return false;
        }

        StockGroup bankuaiModel = mHQSelfCodeTable.getBanKuaiModel();

        if (bankuaiModel != null && bankuaiModel.isIndexType()) {
            return true;
        }

        return false;
    }

    /**
     * The table request is posted 330 ms later, after the other deferred updates queued alongside
     * it.
     */
    private void handleZXGTableRequest() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                sendRequest();
            }
        }, 330);
    }

    /**
     * mWhenStopPosition is reset to -1 on the calling thread before stockGroupRequest runs on a
     * pool thread.
     */
    private void sendRequest() {
        mHQSelfCodeTable.mWhenStopPosition = -1;
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (mHQSelfCodeTable != null) {
                    mHQSelfCodeTable.stockGroupRequest();
                }
            }
        });
    }

    /**
     * Shown only when the create-group row is visible and the preference, true by default, has not
     * been cleared. The popup sits below the row, shifted right by a third of its width and down
     * 10 px, and closes after 3 s or on tap. Its dismiss listener saves false, so it shows once,
     * and then tries the dynamic guide.
     */
    public void handleCreateGroupGuide() {
        if (mSlidingMenuContent == null
                || mSlidingMenuContent.mLLCreateGroup == null
                || mSlidingMenuContent.mLLCreateGroup.getVisibility() != View.VISIBLE) {
            return;
        }

        boolean isNeedShow = SharedPrefUtils.getDefaultBoolean(
                "_sp_selfstock_create_group_tip",
                "sp_key_show_selfcode_create_group_guide", true);

        if (!isNeedShow) {
            return;
        }

        String guideText = getResources().getString(R.string.stockgroup_guide_create_group);
        BubbleLayout guideView = (BubbleLayout) LayoutInflater.from(getContext()).inflate(R.layout.stockgroup_guide_popview, null);
        TextView textView = (TextView) guideView.findViewById(R.id.ene_guide_text);
        textView.setText(guideText);

        mCreateGroupGuide = new PopupWindow(getContext());
        mCreateGroupGuide.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mCreateGroupGuide.setWidth((int) DimensionHelper.instance.getDimension(R.dimen.rzrq_buy_or_sell_guide_width));
        mCreateGroupGuide.setBackgroundDrawable(new BitmapDrawable());
        mCreateGroupGuide.setContentView(guideView);
        mSlidingMenuContent.mLLCreateGroup.removeCallbacks(mRunnableGuideDismiss);
        mCreateGroupGuide.showAsDropDown(mSlidingMenuContent.mLLCreateGroup,
                mSlidingMenuContent.mLLCreateGroup.getWidth() / 3, 10);
        mSlidingMenuContent.postDelayed(mRunnableGuideDismiss = new Runnable() {
            @Override
            public void run() {
                closeCreateGroupGuide();
            }
        }, 3000);

        mCreateGroupGuide.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mSlidingMenuContent.mLLCreateGroup.removeCallbacks(mRunnableGuideDismiss);
                SharedPrefUtils.saveDefaultBoolean(
                        "_sp_selfstock_create_group_tip",
                        "sp_key_show_selfcode_create_group_guide", false);
                handleDynamicGroupGuide();
            }
        });

        guideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCreateGroupGuide();
            }
        });
    }

    /**
     * The dynamic guide needs dynamic support, an open menu and a visible tip, and waits until the
     * create-group guide has been seen (its preference is false). With showAsDropDown the y offset
     * of minus twice the tip height places it above the tip. Touches outside dismiss it, and
     * dismissal saves false so it shows once.
     */
    public void handleDynamicGroupGuide() {
        if (!StockGroupManager.getInstance().isDynamicSupported()) {
            return;
        }

        if (mSlidingMenu == null
                || !mSlidingMenu.isMenuShowing()
                || mSlidingMenuContent == null
                || mSlidingMenuContent.mTvDynamicGroupsTopTip == null
                || mSlidingMenuContent.mTvDynamicGroupsTopTip.getVisibility() != View.VISIBLE) {
            return;
        }

        boolean isCreateGroupShow = SharedPrefUtils.getDefaultBoolean(
                "_sp_selfstock_create_group_tip",
                "sp_key_show_selfcode_create_group_guide", true);

        if (isCreateGroupShow) {
            return;
        }

        boolean isNeedShow = SharedPrefUtils.getDefaultBoolean(
                "_sp_selfstock_create_group_tip",
                "sp_key_show_selfcode_dynamic_group_guide", true);

        if (!isNeedShow) {
            return;
        }

        String guideText = getResources().getString(R.string.stockgroup_guide_dynamic_group);
        BubbleLayout guideView = (BubbleLayout) LayoutInflater.from(getContext()).inflate(R.layout.stockgroup_guide_popview_arrow_down, null);
        TextView textView = (TextView) guideView.findViewById(R.id.ene_guide_text);
        textView.setText(guideText);

        mDynamicGroupGuide = new PopupWindow(getContext());
        mDynamicGroupGuide.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mDynamicGroupGuide.setWidth((int) DimensionHelper.instance.getDimension(R.dimen.rzrq_buy_or_sell_guide_width));
        mDynamicGroupGuide.setBackgroundDrawable(new BitmapDrawable());
        mDynamicGroupGuide.setContentView(guideView);
        mDynamicGroupGuide.setOutsideTouchable(true);
        mSlidingMenuContent.removeCallbacks(mRunnableDynamicDismiss);
        mDynamicGroupGuide.showAsDropDown(mSlidingMenuContent.mTvDynamicGroupsTopTip,
                0, -mSlidingMenuContent.mTvDynamicGroupsTopTip.getHeight() * 2);
        mSlidingMenuContent.postDelayed(mRunnableDynamicDismiss = new Runnable() {
            @Override
            public void run() {
                closeDynamicGroupGuide();
            }
        }, 3000);

        mDynamicGroupGuide.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mSlidingMenuContent.removeCallbacks(mRunnableDynamicDismiss);
                SharedPrefUtils.saveDefaultBoolean(
                        "_sp_selfstock_create_group_tip",
                        "sp_key_show_selfcode_dynamic_group_guide", false);
            }
        });

        guideView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDynamicGroupGuide();
            }
        });
    }

    private void closeCreateGroupGuide() {
        if (mCreateGroupGuide != null && mCreateGroupGuide.isShowing()) {
            mCreateGroupGuide.dismiss();
        }
    }

    /**
     * Despite the name this only re-enables scrolling in the menu's scroll view; guide dismissal
     * is done by the separate close methods.
     */
    private void closeCreateGroupGuideAndEnableScrolling() {
        if (mSlidingMenuContent != null && mSlidingMenuContent.getScrollView() != null) {
            mSlidingMenuContent.getScrollView().enableScrolling();
        }
    }

    private void closeDynamicGroupGuide() {
        if (mDynamicGroupGuide != null && mDynamicGroupGuide.isShowing()) {
            mDynamicGroupGuide.dismiss();
        }
    }

    /**
     * A fetch needs network, a current dynamic group and a non-empty query; each failed check is
     * logged and stops the fetch.
     */
    private boolean canDownload() {
        if (!NetworkUtils2.isNetworkConnected()) {
            Logger2.warn(TAG, "No network");
            return false;
        }

        if (mUsedDgModel == null) {
            Logger2.error(TAG, "current dynamic group is null");
            return false;
        }

        if (TextUtils.isEmpty(mUsedDgModel.getQuery())) {
            Logger2.error(TAG, "query is null or empty");
            return false;
        }

        return true;
    }

    /**
     * Fetch with no delay, used by the update button.
     */
    public void fetchDynamicGroupStocksFromWencai() {
        fetchDynamicGroupStocksFromWencai(0);
    }

    /**
     * The query is URL-encoded first only as a check; the encoded form is logged and not sent. On
     * failure the user sees a toast and nothing is requested. The request is built from
     * mUsedDgModel, delayed, run on the io scheduler and observed on the main thread.
     */
    public void fetchDynamicGroupStocksFromWencai(long delayMillis) {
        if (!canDownload()) {
            return;
        }

        String query = mUsedDgModel.getQuery();
        String encodedQuery = "";

        try {
            encodedQuery = URLEncoder.encode(query, "UTF-8");
            Logger2.info(TAG, "succeeded to encode query: \""
                    + query + "\" to \"" + encodedQuery + "\"");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ToastUtil.makeText(getContext(), getResources()
                    .getString(R.string.dg_stocks_query_not_accepted_please_add_it_again),
                    Toast.LENGTH_SHORT)
                    .show();
            Logger2.error(TAG, "failed to encode query: \""
                    + query + "\"");
            return;
        }

        Observable<ArrayList<EQBasicStockInfo>> observable = getQSFetchDynamicStocksObservable();
        Observer<ArrayList<EQBasicStockInfo>> observer = getFetchDynamicStocksObserver();

        // The subscription is stored so handleDynamicGroups, background and removal can cancel it;
        // the progress bar shows immediately, including during the delay.
        mFetchStockSubscription = observable.delay(delayMillis, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        if (mPbLoadingProgress != null) {
            mPbLoadingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Performs a plain HTTP GET of the given URL, parses the body with Gson and emits the
     * converted stocks once; an exception leaves the body null, which is reported through onError.
     */
    @NonNull
    private Observable<ArrayList<EQBasicStockInfo>> getFetchDynamicStocksObservable(final String str) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<EQBasicStockInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<EQBasicStockInfo>> subscriber) {
                String msg = null;

                try {
                    msg = (String) HttpRequestFactory.get(str).execute().getBody();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (msg != null) {
                    DynamicGroupResponse response = new Gson().fromJson(msg, DynamicGroupResponse.class);
                    Logger2.debug(TAG, response.toString());
                    subscriber.onNext(DynamicGroupUtils.toStockInfos(response.data.stocks));
                    subscriber.onCompleted();
                } else if (msg == null) {
                    subscriber.onError(new com.evtanix.exception.Exception("msg == null"));
                } else {
                    subscriber.onError(new com.evtanix.exception.Exception("msg.contentBytes == null"));
                }
            }
        });
    }

    /**
     * Builds the request parameters from mUsedDgModel: idStr is its type, queryStr is its query as
     * UTF-8, Base64-encoded, trimmed and URL-encoded, and type is 7 for a temp user, else 4. With
     * standard Base64, type 5 and query "abc" give idStr=5&queryStr=YWJj&type=4.
     */
    private Observable<ArrayList<EQBasicStockInfo>> getQSFetchDynamicStocksObservable() {
        StringBuilder sb = new StringBuilder();
        sb.append("idStr=");
        sb.append(mUsedDgModel.getType());
        sb.append("&");

        try {
            byte[] encryBytes = Base64.encode(mUsedDgModel.getQuery().toString().getBytes("UTF-8"), 0);
            sb.append("queryStr=");
            sb.append(URLEncoder.encode(new String(encryBytes).trim(), "utf-8")).append("&");
        } catch (UnsupportedEncodingException e) {
            Logger2.printException(e);
        }

        if (MiddlewareProxy.isUserInfoTemp()) {
            sb.append("type=7");
        } else {
            sb.append("type=4");
        }

        return Observable.create(new DynamicStockGroupQuery<ArrayList<EQBasicStockInfo>, WencaiResponse>(
                0L, "cloud_store_iwencai",
                sb.toString()) {
            @Override
            public ArrayList<EQBasicStockInfo> transDataF2T(WencaiResponse jsonObject) {
                // Yields null unless the response reports success and its first stock item exists;
                // only that first item's data is converted.
                if (jsonObject == null || !jsonObject.success ||
                        jsonObject.stockItems == null || jsonObject.stockItems.size() <= 0
                        || jsonObject.stockItems.get(0) == null) {
                    return null;
                }

                ArrayList<WencaiStockItem> stockItems = jsonObject.stockItems;
                WencaiStockItem wencaiStockItem = stockItems.get(0);
                return DynamicGroupUtils.toStockInfosWithMarket(wencaiStockItem.data);
            }
        });
    }

    /**
     * onNext stores the stocks in mOrigDgModel, stamps it with server time, points the table at it
     * and re-clones mUsedDgModel. It queues a request, refreshes, toggles the no-stock text and
     * notifies the menu and manager. The progress bar is hidden in onCompleted or onError.
     */
    @NonNull
    private Observer<ArrayList<EQBasicStockInfo>> getFetchDynamicStocksObserver() {
        return new Observer<ArrayList<EQBasicStockInfo>>() {
            @Override
            public void onNext(ArrayList<EQBasicStockInfo> stocks) {
                Logger2.debug(TAG, "fetch onNext()");

                // A group switch sets both models to null; results arriving after that are dropped
                // here.
                if (mUsedDgModel == null || mOrigDgModel == null) {
                    Logger2.warn(TAG, "current dynamic group is null");
                    return;
                }

                mOrigDgModel.setExtraStocks(stocks);
                mOrigDgModel.setStocks(stocks);

                if (mTvDynamicGroupUpdateTime != null) {
                    Date date = new Date(WeituoDateTimeManager.getInstance().getServerTimeMillis());
                    mOrigDgModel.setUpdateTime(date);
                    // This shows the clone's older time; the block further down then sets the time
                    // text from mOrigDgModel, so the new time is what remains on screen.
                    updateDynamicGroupTime(mUsedDgModel.getUpdateTime());
                }

                mHQSelfCodeTable.setBanKuaiModel(mOrigDgModel);
                mUsedDgModel = mOrigDgModel.clone();
                handleZXGTableRequest();
                mHQSelfCodeTable.refreshData();
                setAddStockLayoutVisible(false);

                // resolveStocks decides between showing and hiding the no-stock text; an empty
                // result shows it.
                if (mOrigDgModel.resolveStocks().size() > 0) {
                    if (mTvQueryHasNoStock != null) {
                        mTvQueryHasNoStock.setVisibility(View.GONE);
                    }
                } else {
                    if (mTvQueryHasNoStock != null) {
                        mTvQueryHasNoStock.setVisibility(View.VISIBLE);
                    }
                }

                if (mTvDynamicGroupUpdateTip != null && mTvDynamicGroupUpdateTime != null) {
                    mTvDynamicGroupUpdateTip.setText(R.string.dg_stocks_update_tip);
                    mTvDynamicGroupUpdateTime.setText(mOrigDgModel.getUpdateTime());
                }

                if (mSlidingMenuContent != null && mSlidingMenuContent.getSlidingmenuDynamicGroupsAdapter() != null) {
                    mSlidingMenuContent.getSlidingmenuDynamicGroupsAdapter().notifyDataSetChanged();
                }

                DynamicGroupManager.getInstance().notifyGroupsUpdated();
            }

            // On failure the models keep their previous stocks; only the progress bar is hidden
            // and a toast is shown.
            @Override
            public void onError(Throwable e) {
                if (mPbLoadingProgress != null) {
                    mPbLoadingProgress.setVisibility(View.GONE);
                }

                Logger2.debug(TAG, "fetch onError()");
                ToastUtil.makeText(getContext(), getResources().getString(R.string.dg_stocks_update_failed_try_later), Toast.LENGTH_SHORT)
                        .show();
                Logger2.error(TAG, "failed to fetch json from wencai");
                e.printStackTrace();
            }

            @Override
            public void onCompleted() {
                UiThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPbLoadingProgress != null) {
                            mPbLoadingProgress.setVisibility(View.GONE);
                        }
                    }
                });
                Logger2.debug(TAG, "fetch onCompleted()");
            }
        };
    }

    /**
     * Cancels any running fetch first, so results for the previous group cannot land in the new
     * models. For a query group both models start from the cached extra stocks and the header
     * shows the stored time; otherwise both models are cleared and the header is hidden.
     */
    private void handleDynamicGroups(StockGroup stockGroup) {
        if (mFetchStockSubscription != null && !mFetchStockSubscription.isUnsubscribed()) {
            mFetchStockSubscription.unsubscribe();
        }

        if (mPbLoadingProgress != null) {
            mPbLoadingProgress.setVisibility(View.GONE);
        }

        if (stockGroup != null) {
            StockGroupManager.getInstance().setSlidingMenuIndex(stockGroup.getType());
        }

        if (stockGroup != null && stockGroup.hasQuery()) {
            mClDynamicGroupHeader.setVisibility(View.VISIBLE);
            mOrigDgModel = stockGroup;
            mUsedDgModel = stockGroup.clone();
            // The original and the clone are both seeded from the clone's extra stocks, so the
            // table shows the last fetched result until a new fetch completes.
            mOrigDgModel.setStocks(mUsedDgModel.getExtraStocks());
            mUsedDgModel.setStocks(mUsedDgModel.getExtraStocks());

            if (mLLAddStock != null) {
                mLLAddStock.setVisibility(View.GONE);
            }

            updateDynamicGroupTime(stockGroup.getUpdateTime());
        } else {
            mOrigDgModel = null;
            mUsedDgModel = null;

            if (mClDynamicGroupHeader != null) {
                mClDynamicGroupHeader.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null time is logged; null or empty shows the not-updated tip, any other value the update
     * tip, and the time text is set in every case.
     */
    private void updateDynamicGroupTime(String timestr) {
        if (timestr == null) {
            Logger2.error(TAG, "model update time is null!");
        }

        if (TextUtils.isEmpty(timestr)) {
            mTvDynamicGroupUpdateTip.setText(R.string.dg_stocks_group_not_updated);
        } else {
            mTvDynamicGroupUpdateTip.setText(R.string.dg_stocks_update_tip);
        }

        mTvDynamicGroupUpdateTime.setText(timestr);
    }

    /**
     * Restores the menu content 350 ms later if it was shown before. It then checks that the
     * current dynamic group still exists: a regular user's group is looked up by query and
     * replaced by serial 34 when gone; a temp user's missing group is replaced by serial 34.
     */
    private void updateDynamicGroupDisplay() {
        if ((mSlidingMenuContent != null) && mSlidingMenuContent.wasShown()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSlidingMenuContent.restoreFromIntroBackground();
                }
            }, 350L);
        }

        if (!MiddlewareProxy.isUserInfoTemp()) {
            if (mOrigDgModel != null &&
                    !DynamicGroupManager.getInstance().getDynamicGroups().contains(mOrigDgModel)) {
                StockGroup group = DynamicGroupManager.getInstance().findGroupByQuery(mOrigDgModel.getQuery());

                if (group == null
                        || !DynamicGroupManager.getInstance().containsQuery(group.getQuery())) {
                    // A group found by query is kept only if the manager still lists that query;
                    // otherwise the serial-34 group is used, and a null result leaves the display
                    // unchanged.
                    group = StockGroupManager.getInstance().findGroupBySn(34);
                }

                if (group == null) {
                    return;
                }

                updateStockGroup(group);
            }
        } else {
            if (mOrigDgModel != null
                    && DynamicGroupManager.getInstance().findTempGroupByQuery(mOrigDgModel.getQuery()) == null) {
                StockGroup group = StockGroupManager.getInstance().findGroupBySn(34);
                updateStockGroup(group);
            }
        }
    }
}
