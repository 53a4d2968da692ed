/*
 * Runs the stock-group side menu as one vertical scroll view with two pseudo-pages: ten fixed
 * group tiles (BanKuaiView) with create, sort and rename buttons at the top, and a RecyclerView of
 * dynamic groups below. Group models are read from StockGroupManager's cache and reduced to the
 * visible ones. They are bound in order onto the first free tiles, and each tile's laid-out
 * rectangle is recorded after layout as the slot grid used for dragging and deletion. A
 * three-value state (idle, sort, rename) gates the clicks. Entering sort or rename scrolls to the
 * top, locks scrolling and slides the content pane aside; the complete button or the back key
 * undoes this and sends the new order or names through StockGroupOperation. Scroll position, the
 * current pseudo-page and the intro flag are static, so they outlive a single instance's
 * background and foreground cycle.
 */
package com.evtanix.android.component.stockgroup;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.hangqing.selfcode.fz.HangQingSelfCodeTableContainerFz;
import com.evtanix.android.component.stockgroup.dynamicgroup.PseudoPageGestureListener;
import com.evtanix.android.component.stockgroup.dynamicgroup.SlidingmenuDynamicGroupsAdapter;
import com.evtanix.android.component.stockgroup.dynamicgroup.common.DynamicScrollView;
import com.evtanix.android.component.stockgroup.dynamicgroup.common.ZippedOnClickListener;
import com.evtanix.android.service.SelfListSyncManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.component.IComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove;
import com.jeremyfeinstein.slidingmenu.lib.CustomViewBehind;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import unnamed.DownloadSyncCallback;
import unnamed.DynamicGroupData;
import unnamed.DynamicGroupManager;
import unnamed.StatUtils;
import unnamed.DynamicGroupUtils;
import unnamed.ComponentContainerCallback;
import unnamed.ConfigManager2;
import unnamed.DimensionHelper;
import unnamed.ImportCallback;
import unnamed.Logger2;
import unnamed.NetworkUtils2;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.SelfStockChangeListener;
import unnamed.StatusBarUtils;
import unnamed.StockGroup;
import unnamed.StockListItem;
import unnamed.UiThreadHelper;

/**
 * Receives tile touch, click and long-click callbacks, StockGroupManager change notices
 * (callBack), self-stock sync results and Component lifecycle calls. All of them run against the
 * single tile, model and slot lists below.
 */
public class SlidingMenuContent extends DynamicScrollView
        implements OnClickListener,
        BanKuaiView.OnTouchCallback, BanKuaiView.OnClickCallback, BanKuaiView.OnLongClickCallback,
        ComponentContainerCallback, SelfStockChangeListener, Component {
    public static final String TAG = SlidingMenuContent.class.getSimpleName();

    /**
     * Threshold for the ratio of the dynamic-group container's on-screen Y to its layout Y. For
     * example, releasing on the stock-group page with a ratio below 0.85 pages down, and releasing
     * on the dynamic page with a ratio above 0.15 pages up.
     */
    public static final float PAGING_RATIO = 0.15F;//自选股分组折叠比例

    /**
     * The create, sort and rename buttons only act in this state; the complete button and the back
     * key return here from the other two states.
     */
    public static final int STATE_IDLE = -1;//空闲状态 即没有触发任何功能
    public static final int STATE_SORT_GROUP = 1;//排序
    public static final int STATE_RENAME_GROUP = 2;//重命名

    /**
     * Read by every callback that must behave differently while editing. It is set to the sort or
     * rename value by performSortGroup and performRenameGroup, and back to idle by
     * hanldeCompleteClick and handleOnKeyBack only after the matching complete routine has run.
     */
    public int mCurrentState = STATE_IDLE;

    /**
     * 每个自选股分组模型
     */
    public List<StockGroup> mBKModelList = new ArrayList<StockGroup>();

    /**
     * 自选股分组View
     */
    public List<BanKuaiView> mBKViewList = new ArrayList<BanKuaiView>();


    /**
     * Indexed like mBKViewList; initDashLineView shows the first N lines, where N is the number of
     * visible tiles.
     */
    public List<View> mDashLineList = new ArrayList<View>();


    /**
     * One {left, top, right, bottom} array per tile, in mBKViewList order, with {0, 0, 0, 0} for a
     * hidden tile. It is rebuilt after layout by initBKViewListPosAndScope, and deleting a group
     * zeroes its last non-zero entry.
     */
    public List<int[]> mBKViewOriginalScopeList = new ArrayList<int[]>();

    public LinearLayout mLLSortGroup;
    public ImageView mIVSortGroup;
    public TextView mTVSortGroup;
    public LinearLayout mLLCreateGroup;
    public LinearLayout mLLRenameGroup;
    public ImageView mIVRenameGroup;
    public TextView mTVRenameGroup;

    /**
     * Set while hideSlidingContent's slide-out animation runs; the complete button and the back
     * key do nothing while it is true.
     */
    public boolean mInAnination = false; // 动画中不重复执行

    /**
     * Pixel width taken from a dimension in onFinishInflate. It is used as the button width, the
     * menu's behind offset, the pane translation in sort or rename mode, and the amount subtracted
     * from screen width for the dynamic-group panel.
     */
    public int slidingWith;
    public CreateGroupDialog mCreateGroupDialog;
    public GestureDetector mGestureDetector;
    /**
     * Cleared on each accepted header click and set again 500 ms later, so a second tap inside
     * that window is dropped.
     */
    public boolean mClickEnable = true;
    public DownloadSyncCallback mDownloadSyncCallback;

    /**
     * 完成
     */
    public RelativeLayout mRLComplete;
    /**
     * 删除分组
     */
    public BanKuaiView banKuaiViewDelete;

    public LinearLayout mLLCreateGroupTip;
    public LinearLayout mLLSortGroupTip;
    public TextView mTVSortGroupTip;
    public SlidingMenu mSlidingMenu;
    public CustomViewAbove mAboveView;
    public CustomViewBehind mBehindView;


    /**
     * RecyclerView
     */
    public LinearLayoutManager mLinearLayoutManager;
    public RecyclerView mRvDynamicGroupsList;
    public SlidingmenuDynamicGroupsAdapter mDynamicGroupsListAdapter;
    public FrameLayout mDynamicGroups;
    public View mStockGroupView;
    public ImageView mIvDynamicGroupsIntro;
    public ImageView mIvDynamicGroupsTopArrow;
    public TextView mTvDynamicGroupsTopTip;
    public TextView mTvDynamicGroupsViewAll;
    public ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    public int mScreenHeight;
    public int mStatusBarHeight;
    public int mFinalDynamicGroupsHeight;

    public int mLastX; //当前用户操作X坐标
    public int mLastY; //当前用户操作Y坐标
    public int mOffX; //当前用户操作偏离上一次用户操作X坐标
    public int mOffY; //当前用户操作偏离上一次用户操作y坐标
    public TextView mTVRenameGroupTip;
    public LinearLayout mLLRenameGroupTip;
    /**
     * 临时分组备份
     */
    public SparseArray<String> mTempBKNameArray;

    /**
     * Number of visible self-code or index-type groups, recomputed in clearInVisibleModel. When
     * mBKModelList.size() equals it, sort and rename only show a tip.
     */
    public int fixedCount = 1;

    /**
     * Holds only the most recently posted auto-hide runnable, so removeCallbacks can cancel that
     * one alone before a new tip is shown.
     */
    public Runnable mRunnableSetTipGone;//tip消失runnable

    /**
     * Set by a long press just before performSortGroup. It is consumed in setHeaderViewTipVisible,
     * which turns it into interceptBankuaiViewClick when there are no user groups to sort.
     */
    public boolean isLongClick = false;

    /**
     * When true, the next gotoHangqingSelfPage call clears it and returns without navigating.
     */
    public boolean interceptBankuaiViewClick = false;//是否拦截bankuaiview的单击事件

    /**
     * Set when the intro or the full dynamic-group frame is opened from this menu;
     * restoreFromIntroBackground reopens the menu if it is set and then clears it.
     */
    public static boolean sWasShown = false;
    /**
     * Written by saveScrollStatus and applied in onForeground. Being static, the values carry over
     * to a newly inflated instance.
     */
    public static int mLastScrollX;
    public static int mLastScrollY;
    /**
     * Tracks which pseudo-page the scroll view is snapped to. It is updated by the scroll helpers
     * and read by handleActionUpAndCancel to choose the paging threshold.
     */
    public static PseudoPage mCurrentPage = PseudoPage.PAGE_STOCK_GROUP;
    public static final int INDEX_THREE = 3;
    public static final int SLIDING_HEAD_SHOW_TIME = 3000;//滑动头部tip显示时间
    public static final int SLIDING_ANIMATION_TIME = 250;
    /**
     * Duration in milliseconds of the animated scroll to the top when sort or rename starts.
     */
    public static final int SCROLL_ANIM_DURATION = 200;


    /**
     * All three constructors only log; the child lookups and setup happen in onFinishInflate, once
     * the children exist.
     */
    public SlidingMenuContent(Context context) {
        super(context);
        Logger2.debug(TAG, "SlidingMenuContent(Context context)");
    }

    public SlidingMenuContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        Logger2.debug(TAG, "SlidingMenuContent(Context context, AttributeSet attrs)");
    }

    public SlidingMenuContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Logger2.debug(TAG, "SlidingMenuContent(Context context, AttributeSet attrs, int defStyle)");
    }

    /**
     * Sizes the header row and the three header buttons from dimension resources, and wires the
     * create, sort, rename and complete views to this class's onClick. It must run after
     * slidingWith is set.
     */
    private void initHeaderAndFooterViews() {

        LinearLayout llHeaderView = (LinearLayout) findViewById(R.id.ll_header_view);
        // The cast requires ll_header_view to sit in a RelativeLayout; its width is fixed and its
        // height wraps its content.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) DimensionHelper.instance.getDimension(R.dimen.slidingmenu_head_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) DimensionHelper.instance.getDimension(com.chad.library.R.dimen.dp_40);
        layoutParams.bottomMargin = (int) DimensionHelper.instance.getDimension(R.dimen.dp_13);
        llHeaderView.setLayoutParams(layoutParams);

        // One LayoutParams instance is shared by all three buttons, so each is slidingWith wide
        // and a change to this object affects all of them.
        LinearLayout.LayoutParams divLayoutParams = new LinearLayout.LayoutParams(slidingWith, ViewGroup.LayoutParams.WRAP_CONTENT);
        // getTextSize yields a pixel value, which is why the text views set their size with
        // COMPLEX_UNIT_PX.
        float textSize = DimensionHelper.instance.getTextSize(R.dimen.font_24);

        mLLCreateGroup = (LinearLayout) findViewById(R.id.ll_create_group);
        mLLCreateGroup.setOnClickListener(this);
        mLLCreateGroup.setLayoutParams(divLayoutParams);
        TextView urlTextView = (TextView) findViewById(R.id.tv_create_group);
        urlTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        mLLSortGroup = (LinearLayout) findViewById(R.id.ll_sort_group);
        mLLSortGroup.setLayoutParams(divLayoutParams);
        mLLSortGroup.setOnClickListener(this);
        mIVSortGroup = (ImageView) findViewById(R.id.iv_sort_group);
        mTVSortGroup = (TextView) findViewById(R.id.tv_sort_group);
        mTVSortGroup.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        mLLRenameGroup = (LinearLayout) findViewById(R.id.ll_rename_group);
        mLLRenameGroup.setOnClickListener(this);
        mLLRenameGroup.setLayoutParams(divLayoutParams);
        mIVRenameGroup = (ImageView) findViewById(R.id.iv_rename_group);
        mTVRenameGroup = (TextView) findViewById(R.id.tv_rename_group);
        mTVRenameGroup.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        mLLCreateGroupTip = (LinearLayout) findViewById(R.id.ll_create_group_tip);

        mLLSortGroupTip = (LinearLayout) findViewById(R.id.ll_sort_group_tip);
        mTVSortGroupTip = (TextView) findViewById(R.id.tv_sort_group_tip);

        mLLRenameGroupTip = (LinearLayout) findViewById(R.id.ll_rename_group_tip);
        mTVRenameGroupTip = (TextView) findViewById(R.id.tv_rename_group_tip);

        mRLComplete = (RelativeLayout) findViewById(R.id.rl_complete);
        mRLComplete.setOnClickListener(this);
    }

    /**
     * 初始化分组View列表
     */
    private void initBKViewList() {
        // The order bankuai_0 to bankuai_9 is the tile order used throughout. Models bind in this
        // order, the slot list and the dash lines are indexed by it, and setAllRenameBGResource
        // pairs model i with tile i.
        mBKViewList.add(resizeBkView((BanKuaiView) findViewById(R.id.bankuai_0)));
        mBKViewList.add(resizeBkView((BanKuaiView) findViewById(R.id.bankuai_1)));
        mBKViewList.add(resizeBkView((BanKuaiView) findViewById(R.id.bankuai_2)));
        mBKViewList.add(resizeBkView((BanKuaiView) findViewById(R.id.bankuai_3)));
        mBKViewList.add(resizeBkView((BanKuaiView) findViewById(R.id.bankuai_4)));
        mBKViewList.add(resizeBkView((BanKuaiView) findViewById(R.id.bankuai_5)));
        mBKViewList.add(resizeBkView((BanKuaiView) findViewById(R.id.bankuai_6)));
        mBKViewList.add(resizeBkView((BanKuaiView) findViewById(R.id.bankuai_7)));
        mBKViewList.add(resizeBkView((BanKuaiView) findViewById(R.id.bankuai_8)));
        mBKViewList.add(resizeBkView((BanKuaiView) findViewById(R.id.bankuai_9)));
    }

    /**
     * 按尺寸资源重设bankuaiView的大小和边距
     */
    private BanKuaiView resizeBkView(BanKuaiView bkView) {

        // Width and height come from the same dimension, so every tile is square; the left and top
        // margins likewise share one dimension.
        int bkImageSize = (int) DimensionHelper.instance.getDimension(R.dimen.stockgroup_textview_width);

        int bkImageHeight = (int) DimensionHelper.instance.getDimension(R.dimen.stockgroup_textview_width);
        ViewGroup.LayoutParams param = bkView.getLayoutParams();
        // The tile's parent must supply RelativeLayout.LayoutParams, otherwise this cast throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) param;
        params.width = bkImageSize;
        params.height = bkImageHeight;
        // Setting both margins to the same value gives an equal gap above and to the left of each
        // tile.
        params.leftMargin = (int) DimensionHelper.instance.getDimension(R.dimen.selfcode_slidingmenu_bk_margin_left);
        params.topMargin = (int) DimensionHelper.instance.getDimension(R.dimen.selfcode_slidingmenu_bk_margin_left);
        bkView.setLayoutParams(params);
        return bkView;
    }

    /**
     * 初始化虚线List
     */
    private void initDashLineList() {
        // The first three dash lines get their own top and left margins. The other seven pass -1,
        // keep the left margin from the layout and share a single top-margin dimension.
        mDashLineList.add(resizeDashView((ImageView) findViewById(R.id.vl_0), R.dimen.dp_190, R.dimen.selfcode_slidingmenu_bk_zero_marginleft));
        mDashLineList.add(resizeDashView((ImageView) findViewById(R.id.vl_1), R.dimen.dp_240, R.dimen.selfcode_slidingmenu_bk_one_marginleft));
        mDashLineList.add(resizeDashView((ImageView) findViewById(R.id.vl_2), R.dimen.dp_240, R.dimen.selfcode_slidingmenu_bk_two_marginleft));
        mDashLineList.add(resizeDashView((ImageView) findViewById(R.id.vl_3), R.dimen.selfcode_slidingmenu_bk_margintop, -1));
        mDashLineList.add(resizeDashView((ImageView) findViewById(R.id.vl_4), R.dimen.selfcode_slidingmenu_bk_margintop, -1));
        mDashLineList.add(resizeDashView((ImageView) findViewById(R.id.vl_5), R.dimen.selfcode_slidingmenu_bk_margintop, -1));
        mDashLineList.add(resizeDashView((ImageView) findViewById(R.id.vl_6), R.dimen.selfcode_slidingmenu_bk_margintop, -1));
        mDashLineList.add(resizeDashView((ImageView) findViewById(R.id.vl_7), R.dimen.selfcode_slidingmenu_bk_margintop, -1));
        mDashLineList.add(resizeDashView((ImageView) findViewById(R.id.vl_8), R.dimen.selfcode_slidingmenu_bk_margintop, -1));
        mDashLineList.add(resizeDashView((ImageView) findViewById(R.id.vl_9), R.dimen.selfcode_slidingmenu_bk_margintop, -1));
    }

    /**
     * 重设虚线尺寸
     */
    private ImageView resizeDashView(ImageView dashImageView, int topMarginId, int leftMarginId) {

        // Dash images are sized square from a single dimension, like the tiles.
        int dashImageSize = (int) DimensionHelper.instance.getDimension(R.dimen.selfcode_slidingmenu_dash_line_width);

        ViewGroup.LayoutParams param = dashImageView.getLayoutParams();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) param;
        params.width = dashImageSize;
        params.height = dashImageSize;
        params.topMargin = (int) DimensionHelper.instance.getDimension(topMarginId);
        // -1 is the marker for "keep the left margin already in the layout params".
        if (leftMarginId != -1) {
            params.leftMargin = (int) DimensionHelper.instance.getDimension(leftMarginId);
        }
        dashImageView.setLayoutParams(params);
        return dashImageView;
    }

    /**
     * The order matters here. slidingWith must be read before the header and dynamic-group setup
     * that use it. The tile and dash lists must be filled before initAllBKView binds models and
     * before initDashLineView counts visible tiles. mDownloadSyncCallback must be built before it
     * is registered.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        Logger2.debug(TAG, "onFinishInflate()");
        // Must be read first, because initHeaderAndFooterViews and initDynamicGroupView both size
        // views from it.
        slidingWith = (int) DimensionHelper.instance.getDimension(R.dimen.stockgroup_slidingmenu_above_offset);

        initHeaderAndFooterViews();

        initBKViewList();
        initDashLineList();
        // Binds models before initBanKuaiViewPress, which looks tiles up by sn and highlights only
        // visible ones.
        initAllBKView();
        initBanKuaiViewPress();

        initDashLineView();

        initSlidingMenuContent();

        hideAllCloseView();

        initDynamicGroupView();
        initDynamicGroupCallback();


        // Registers callBack() for group-cache changes; onDetachedFromWindow removes this
        // registration.
        StockGroupManager.getInstance().addCallback(this);
        // Depends on initDynamicGroupCallback having run on the line before; registering earlier
        // would hand the manager a null callback.
        DynamicGroupManager.getInstance().addDownloadSyncCallback(mDownloadSyncCallback);
    }

    /**
     * The callback body is posted, so the RecyclerView and its adapter are only touched from the
     * UI thread's message queue, whatever thread calls onDownloadSyncComplete.
     */
    private void initDynamicGroupCallback() {
        mDownloadSyncCallback = new DownloadSyncCallback() {
            @Override
            public void onDownloadSyncComplete() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops cached item views, so rows for the new list are built fresh
                        // instead of rebinding recycled holders.
                        mRvDynamicGroupsList.getRecycledViewPool().clear();
                        // The adapter gets its own list built from the manager's groups rather
                        // than the list the manager returned.
                        List<StockGroup> stockGroups = new ArrayList<>();
                        stockGroups.addAll(DynamicGroupManager.getInstance().getDynamicGroups());
                        // mRvDynamicGroupsList is looked up even when dynamic groups are
                        // unsupported, but the adapter exists only when they are supported, hence
                        // this check.
                        if (mDynamicGroupsListAdapter != null) {
                            mDynamicGroupsListAdapter.setDynamicGroups(stockGroups);
                        }
                    }
                });

            }
        };

    }

    /**
     * Takes the SlidingMenu and its above and behind views from the current page's container, but
     * only when it is a HangQingSelfCodeTableContainerFz. Otherwise all three stay null, and every
     * method that checks them skips its menu work.
     */
    private void initSlidingMenuContent() {
        HXUIController currentPage = MiddlewareProxy.getCurrentPage();
        IComponentContainer componentContainer = currentPage.getComponentContainer();
        if (componentContainer instanceof HangQingSelfCodeTableContainerFz) {
            mSlidingMenu = ((HangQingSelfCodeTableContainerFz) componentContainer).mSlidingMenu;
            View aboveView = mSlidingMenu.getAboveView();
            if (aboveView != null) {
                mAboveView = (CustomViewAbove) aboveView;
            }

            View behindView = mSlidingMenu.getBehindView();
            if (behindView != null) {
                mBehindView = (CustomViewBehind) behindView;
            }
        }

    }

    /**
     * 更新自选股视图位置和状态
     */
    public void initAllBKView() {

        // Replaces the local list with the manager's current cache and rebinds all tiles from it.
        mBKModelList.clear();
        mBKModelList.addAll(StockGroupManager.getInstance().getGroupCache());

        reShowBanKuaiView();
    }

    /**
     * Highlights the tile of the current group. When there is no current group, or the current
     * group is hidden and has no query, it falls back to sn 34; in the hidden case it also stores
     * 34 as the menu index. For example, if the current group was just deleted, the index becomes
     * 34 and that tile is highlighted.
     */
    public void initBanKuaiViewPress() {
        removeAllPress();
        StockGroup stockGroup = StockGroupManager.getInstance().getCurrentGroup();
        int sn;
        if (stockGroup != null) {
            // Both conditions must hold for the fallback; a hidden group that still has a query
            // keeps its own type as the sn.
            if (!stockGroup.isVisible() && !stockGroup.hasQuery()) {
                StockGroupManager.getInstance().setSlidingMenuIndex(34);
                sn = 34;
            } else {
                sn = stockGroup.getType();
            }

        } else {
            sn = 34;
        }

        // findBanKuaiViewBySn can return a hidden tile, so visibility is checked before
        // highlighting.
        BanKuaiView banKuaiView = findBanKuaiViewBySn(sn);
        if (null != banKuaiView && banKuaiView.getVisibility() == VISIBLE) {
            banKuaiView.setColorPress(true);
        }
    }

    /**
     * 去除所有选中状态，即所有任务列表的按下状态重置，此处应包含对所有BanKuaiView的reset
     */
    public void removeAllPress() {
        // Only visible tiles are reset; hidden tiles keep whatever press state they had.
        if (null != mBKViewList) {
            for (BanKuaiView view : mBKViewList) {
                if (view != null) {
                    if (view.getVisibility() == View.VISIBLE) {
                        view.setColorPress(false);
                    }
                }
            }
        }
    }


    /**
     * 根据sn取得对应BanKuaiView
     */
    private BanKuaiView findBanKuaiViewBySn(int sn) {
        // Returns the first tile in list order whose sn matches, visible or not, or null; callers
        // check visibility themselves.
        if (null != mBKViewList) {
            for (BanKuaiView view : mBKViewList) {
                if (view != null && view.getSn() == sn) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * 当前选中的分组已不可见时，重置为自选股分组
     */
    private void checkoutForBanKuaiDelete() {
        // getCurrentIndex is used as an sn here. If no visible tile carries it, the index is reset
        // to 34 and the container is switched to that group.
        BanKuaiView currentView = findBanKuaiViewBySn(StockGroupManager.getInstance().getCurrentIndex());
        if (currentView == null || currentView.getVisibility() != View.VISIBLE) {
            StockGroupManager.getInstance().setSlidingMenuIndex(34);
            IComponentContainer componentContainer = MiddlewareProxy.getCurrentPage().getComponentContainer();
            if (componentContainer instanceof HangQingSelfCodeTableContainerFz) {
                ((HangQingSelfCodeTableContainerFz) componentContainer).updateStockGroup(StockGroupManager.getInstance().getCurrentGroup());
            }
        }
    }

    /**
     * Appends "zixuan_fz" plus a suffix without clearing the builder: "cc" for an index-type
     * group, "zx" for the self-stock group, otherwise the type number. For example, a type of 5
     * appends "zixuan_fz5".
     */
    private void changeModelBuilder(StringBuilder builder, StockGroup stockGroup) {
        if (stockGroup.isIndexType()) {
            builder.append(String.format("zixuan_fz%s", "cc"));
        } else {
            builder.append(String.format("zixuan_fz%s", stockGroup.isSelfStock() ? "zx" : String.valueOf(stockGroup.getType())));
        }
    }


    /**
     * 根据可见分组数量显示或隐藏虚线
     */
    private void initDashLineView() {

        int visibleBKSize = 0;
        int bkViewSize = 0;
        if (mBKViewList != null) {
            bkViewSize = mBKViewList.size();
            for (BanKuaiView banKuaiView : mBKViewList) {
                if (banKuaiView != null && banKuaiView.getVisibility() == View.VISIBLE) {
                    visibleBKSize++;
                }
            }
        }

        // The index i carries over from the first loop into the second, so together they touch
        // each line position below bkViewSize exactly once.
        if (mDashLineList != null) {
            int i = 0;
            for (; i < visibleBKSize; i++) {
                View dashLineView = mDashLineList.get(i);
                if (dashLineView != null) {
                    dashLineView.setVisibility(View.VISIBLE);
                }
            }

            for (; i < bkViewSize; i++) {
                View dashLineView = mDashLineList.get(i);
                if (dashLineView != null) {
                    dashLineView.setVisibility(INVISIBLE);
                }

            }

        }


    }


    /**
     * Reapplies the visual state of the current mode, since tiles may have been rebound while in
     * the background; sort mode also rebuilds the tiles and slots. It then re-registers the scroll
     * listener and restores the saved scroll offset.
     */
    @Override
    public void onForeground() {
        if (mCurrentState == STATE_IDLE) {
            hideAllCloseView();
        } else if (mCurrentState == STATE_SORT_GROUP) {
            reShowBanKuaiView();
            showAllCloseView();
            startAllViewShake();
            initDashLineView();
            removeAllPress();
        } else if (mCurrentState == STATE_RENAME_GROUP) {
            removeAllPress();
            setAllRenameBGResource(R.drawable.slidingmenu_rename_group_bg);
            hideAllDashLine();
        }
        if (mOnScrollChangedListener != null) {
            // Removing before adding keeps a single registration if onForeground runs twice
            // without onBackground in between.
            getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
            getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
        }

        //running on UI thread
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restores the offset saved by saveScrollStatus in onBackground or before a login
                // jump.
                SlidingMenuContent.this.scrollTo(mLastScrollX, mLastScrollY);
                // Any positive Y, not only a full scroll to the bottom, marks the dynamic-group
                // page and hides the partly visible row.
                if (mLastScrollY > 0) {
                    mCurrentPage = PseudoPage.PAGE_DYNAMIC_GROUP;
                    hideIncompleteItem();
                } else {
                    mCurrentPage = PseudoPage.PAGE_STOCK_GROUP;
                }
            }
        });
    }

    /**
     * Stops shaking, dismisses an open create dialog, saves the scroll offset for onForeground and
     * unregisters the scroll listener.
     */
    @Override
    public void onBackground() {
        stopAllViewShake();
        if (mCreateGroupDialog != null) {
            mCreateGroupDialog.dismiss();
        }

        saveScrollStatus();
        getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
    }

    @Override
    public void onActivity() {

    }

    /**
     * 重置header及tail view状态。
     */
    private void resetHeaderAndFooterViews() {
        // Restores the idle header: all three buttons visible and clickable with their normal icon
        // and colour, all tips and the complete button hidden, and the complete button's normal
        // background.
        mLLCreateGroup.setVisibility(VISIBLE);

        mLLSortGroup.setVisibility(VISIBLE);
        mLLSortGroup.setClickable(true);
        mIVSortGroup.setImageResource(R.drawable.slidingmenu_sort_group);
        mTVSortGroup.setTextColor(getResources().getColor(R.color.stockgroup_slidingmenu_tv_sort_group_text_color));

        mLLRenameGroup.setVisibility(VISIBLE);
        mLLRenameGroup.setClickable(true);
        mIVRenameGroup.setImageResource(R.drawable.slidingmenu_rename_group);
        mTVRenameGroup.setTextColor(getResources().getColor(R.color.stockgroup_slidingmenu_tv_rename_group_text_color));

        mLLCreateGroupTip.setVisibility(View.GONE);
        mLLSortGroupTip.setVisibility(View.GONE);
        mLLRenameGroupTip.setVisibility(View.GONE);

        mRLComplete.setVisibility(GONE);
        mRLComplete.setBackgroundResource(R.drawable.slidingmenu_content_btn_complete_bg);
    }

    /**
     * 设置所有分组名可编辑外框显示
     */
    private void setAllRenameBGResource(int resId) {

        // Model i is paired with tile i, which matches how reShowBanKuaiView binds the filtered
        // list to tiles in order. Self-stock and index-type groups are skipped, since
        // onBKViewClick never opens a rename dialog for them.
        if (mBKModelList != null && mBKViewList != null) {
            for (int i = 0; i < mBKModelList.size(); i++) {
                if (!mBKModelList.get(i).isSelfStock() && !mBKModelList.get(i).isIndexType())
                    mBKViewList.get(i).setBackgroundResource(resId);
            }
        }
    }

    /**
     * 隐藏所有删除外框
     */
    private void hideAllCloseView() {
        if (null != mBKViewList) {
            for (BanKuaiView view : mBKViewList) {
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    view.hideCloseView();
                }
            }
        }
    }

    /**
     * 显示所有删除外框
     */
    private void showAllCloseView() {
        if (null != mBKViewList) {
            for (BanKuaiView view : mBKViewList) {
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    view.showCloseView();
                }
            }
        }
    }

    /**
     * 隐藏所有虚线
     */
    private void hideAllDashLine() {
        if (mDashLineList != null) {
            for (View dashLineView : mDashLineList) {
                if (dashLineView != null) {
                    dashLineView.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * 隐藏ListView最后一个不完整Item。
     */
    private void hideIncompleteItem() {
        // Takes the last completely visible adapter position and hides the RecyclerView child at
        // the next index. It passes that position to the adapter, so a row cut off at the bottom
        // edge is not shown. Nothing changes if no child exists at that index.
        int adapterLastPosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
        Logger2.debug(TAG, "LastCompletelyVisibleItemPosition: " + adapterLastPosition);
        int recyclerViewLastPosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
        View lastView = mRvDynamicGroupsList.getChildAt(recyclerViewLastPosition + 1);
        if (lastView != null) {
            lastView.setVisibility(GONE);
            mDynamicGroupsListAdapter.setLastCompletelyVisibleItemPosition(recyclerViewLastPosition);
        }
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {
    }


    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    /**
     * Ignored until StockGroupManager is initialized and during the 500 ms debounce; otherwise it
     * dispatches on the clicked view's id.
     */
    @Override
    public void onClick(View v) {
        if (!StockGroupManager.getInstance().isInitialized()) {
            return;
        }

        if (!mClickEnable) {
            return;
        }
        // The flag is dropped before dispatch and restored by a delayed runnable;
        // hanldeCompleteClick also sets it back at once.
        mClickEnable = false;
        postDelayed(new Runnable() {//控制控件连续点击
            @Override
            public void run() {
                mClickEnable = true;
            }
        }, 500);

        int id = v.getId();
        if (id == R.id.ll_create_group) {
            handleCreateGroupClick(v);
        } else if (id == R.id.ll_sort_group) {
            handleSortGroupClick();
        } else if (id == R.id.ll_rename_group) {
            handleRenameGroupClick();
        } else if (id == R.id.tv_feedback) {
            handleFeedBackClick();
        } else if (id == R.id.rl_complete) {
            hanldeCompleteClick();
        }
    }

    /**
     * Works only in the idle state. Offline it shows a toast and stops. A temporary user has the
     * scroll offset saved and is sent to login. Otherwise the create dialog opens if the group
     * count is within the limit, or the create tip is shown.
     */
    private void handleCreateGroupClick(View v) {
        if (mCurrentState != STATE_IDLE) {
            //当前属于非初始状态，直接返回
            return;
        }

        // Network availability is checked before login state, so an offline temporary user sees
        // the toast rather than the login page.
        if (!NetworkUtils2.isNetworkAvailable()) {
            StockGroupToastDialog toastDialog = new StockGroupToastDialog(getContext(), 8);
            toastDialog.show();
            return;
        }

        if (MiddlewareProxy.isUserInfoTemp()) {
            saveScrollStatus();
            MiddlewareProxy.gotoLoginActivity();
        } else {
            if (null != mBKModelList) {
                // The limit is 10 when isCcgSupported is true and 9 otherwise. For example, with
                // support on and 10 models the limit is reached and the tip is shown.
                int maxBKSize = StockGroupManager.getInstance().isCcgSupported() ? 9 + 1 : 9;

                // An empty model list also falls to the tip branch, because creation requires at
                // least one model.
                if (mBKModelList.size() > 0 && mBKModelList.size() < maxBKSize) {
                    if (mSlidingMenu != null) {
                        // Closes the menu first; the dialog is shown 330 ms later, after the
                        // slide.
                        mSlidingMenu.showContent();
                    }
                    // The dialog is kept in a field so that onBackground can dismiss it.
                    mCreateGroupDialog = new CreateGroupDialog(getContext(), new CreateGroupDialog.Callback2() {

                        @Override
                        public void onSuccess(final StockGroup stockGroup) {
                            // 设置成功
                            if (stockGroup != null) {
                                // The new group becomes the current index at once. Highlighting
                                // and navigation run 100 ms later from the posted runnable.
                                StockGroupManager.getInstance().setSlidingMenuIndex(stockGroup.getType());
                            }
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (stockGroup != null) {
                                        initBanKuaiViewPress();
                                        gotoHangqingSelfPage(stockGroup);
                                    }
                                }
                            }, 100);
                        }

                        // Both failure and cancel call showMenuContentDelay(false), which closes
                        // the menu 100 ms later if it is open.
                        @Override
                        public void onFailure() {
                            // 设置失败
                            showMenuContentDelay(false);
                        }

                        @Override
                        public void onCancel() {
                            // 取消设置
                            showMenuContentDelay(false);
                        }
                    });
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mCreateGroupDialog) {
                                mCreateGroupDialog.show();
                            }
                        }
                    }, 330);
                } else {
                    setHeaderViewTipVisible(mLLCreateGroupTip);
                }
            }
        }
    }

    /**
     * Acts 100 ms later and only when a SlidingMenu was found. Every caller in this class passes
     * false, which closes the menu if it is showing.
     */
    private void showMenuContentDelay(final boolean menu) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSlidingMenu != null) {
                    if (menu && !mSlidingMenu.isMenuShowing()) {
                        mSlidingMenu.showMenu();
                    } else if (mSlidingMenu.isMenuShowing()) {
                        mSlidingMenu.showContent();
                    }
                }
            }
        }, 100);

    }

    /**
     * A pending interceptBankuaiViewClick swallows exactly one call. Otherwise, when the container
     * is HangQingSelfCodeTableContainerFz and the menu exists, it closes the menu after a delay
     * and switches the container to the given group right away.
     */
    private void gotoHangqingSelfPage(final StockGroup stockGroup) {
        if (interceptBankuaiViewClick) {
            interceptBankuaiViewClick = false;
            return;
        }
        IComponentContainer componentContainer = MiddlewareProxy.getCurrentPage().getComponentContainer();
        if (componentContainer instanceof HangQingSelfCodeTableContainerFz && mSlidingMenu != null) {
            HangQingSelfCodeTableContainerFz fz = ((HangQingSelfCodeTableContainerFz) componentContainer);
            showMenuContentDelay(false);
            fz.updateStockGroup(stockGroup);
        }
    }

    /**
     * Uses the same idle, network and login gates as creation, but does not save the scroll offset
     * before the login jump.
     */
    private void handleSortGroupClick() {
        if (mCurrentState != STATE_IDLE) {
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable()) {
            StockGroupToastDialog toastDialog = new StockGroupToastDialog(getContext(), 8);
            toastDialog.show();
            return;
        }
        if (MiddlewareProxy.isUserInfoTemp()) {
            MiddlewareProxy.gotoLoginActivity();
        } else {
            performSortGroup();
        }
    }

    private void handleRenameGroupClick() {
        if (mCurrentState != STATE_IDLE) {
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable()) {
            StockGroupToastDialog toastDialog = new StockGroupToastDialog(getContext(), 8);
            toastDialog.show();
            return;
        }

        if (MiddlewareProxy.isUserInfoTemp()) {
            MiddlewareProxy.gotoLoginActivity();
        } else {
            performRenameGroup();
        }
    }


    /**
     * 处理点击反馈按钮
     */
    private void handleFeedBackClick() {

        // Builds a goto-frame action that opens a common browser page titled with the group string
        // at the configured feedback URL. It flags the runtime data as a sliding-menu click and
        // fires the action 280 ms later.
        final String url = ConfigManager2.getInstance().getText(R.string.stockgroup_feedback_url);
        String title = getContext().getString(R.string.stockgroup_zxg_fenzu);
        final EQAction action = new EQGotoFrameAction(1, 2804);
        action.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, url)));
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        // The flag is set only when the runtime data manager exists; the action is still executed
        // either way.
        if (mRuntimeDataManager != null) {
            mRuntimeDataManager.setSlidingMenuClick(true);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                MiddlewareProxy.executorAction(action);
            }
        }, 280);

    }

    /**
     * Same flow as handleFeedBackClick, but it opens the configured vote URL.
     */
    private void handleSyncPcClick() {
        final String url = ConfigManager2.getInstance().getText(R.string.stockgroup_vote_url);
        String title = getContext().getString(R.string.stockgroup_zxg_fenzu);
        final EQAction action = new EQGotoFrameAction(1, 2804);
        action.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(title, url)));
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (mRuntimeDataManager != null) {
            mRuntimeDataManager.setSlidingMenuClick(true);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                MiddlewareProxy.executorAction(action);
            }
        }, 280);
    }


    /**
     * Undoes each registration made by this class: the group-manager callback, the download
     * callback, the self-stock listener and the scroll listener. It also detaches this class from
     * every tile and empties the tile, model and dash-line lists, so later loops over them do
     * nothing.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StockGroupManager.getInstance().removeCallback(this);
        DynamicGroupManager.getInstance().removeDownloadSyncCallback(mDownloadSyncCallback);
        // Matches the addSelfStockChangeListener made in onBKModelDelete while a sync-then-delete
        // was pending.
        MiddlewareProxy.removeSelfStockChangeListener(this);
        getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        if (null != mBKViewList) {
            for (BanKuaiView bv : mBKViewList) {
                if (bv != null) {
                    bv.setOnTouchCallback(null);
                    bv.setOnClickCallback(null);
                    bv.setOnLongClickCallback(null);
                }

            }
            mBKViewList.clear();
        }
        if (mBKModelList != null) {
            mBKModelList.clear();
        }

        if (mDashLineList != null) {
            mDashLineList.clear();
        }


    }


    /**
     * Ignored while the slide-out animation runs. Clicks are re-enabled at once, the complete
     * routine for the current mode runs with the state still set, and only then does the state
     * become idle.
     */
    private void hanldeCompleteClick() {
        if (mInAnination) {
            return;
        }
        // Sets the debounce flag back straight away, so header buttons respond without waiting out
        // the 500 ms.
        mClickEnable = true;
        if (mCurrentState == STATE_SORT_GROUP) {
            performSortComplete();
        } else if (mCurrentState == STATE_RENAME_GROUP) {
            performRenameComplete();
        }
        mCurrentState = STATE_IDLE;

    }

    /**
     * Brings back the dynamic-group panel when supported, unlocks scrolling, resets the header,
     * rehighlights the current group, slides the content back and drops the name backup. When
     * online it sends the models of all tiles; offline the new names exist only on the tiles.
     */
    private void performRenameComplete() {

        if (StockGroupManager.getInstance().isDynamicSupported()) {
            mDynamicGroups.setVisibility(VISIBLE);
        }
        enableScrolling();

        resetHeaderAndFooterViews();

        initBanKuaiViewPress();
        hideAllCloseView();
        showSlidingContent();

        // Clearing the backup before the upload does not matter here, because the upload uses the
        // tiles' models, not the backup.
        clearTempBKNameArray();

        // A failed upload only shows a toast; the tiles keep the new names.
        if (NetworkUtils2.isNetworkAvailable()) {
            StockGroupOperation.getInstance().updateRenameAllBanKuaiModels(getAllBanKuaiModel(), new ImportCallback() {
                @Override
                public void callBack(boolean isSuccess) {
                    if (!isSuccess) {
                        StockGroupToastDialog toastDialog = new StockGroupToastDialog(
                                getContext(), 4);
                        toastDialog.show();
                    }
                }

            });
        }
    }

    private void clearTempBKNameArray() {
        // The field is set to null, not just emptied, so a later rename dialog receives null until
        // initTempBKNameArray runs again.
        if (null != mTempBKNameArray) {
            mTempBKNameArray.clear();
            mTempBKNameArray = null;
        }
    }

    /**
     * Collects models in tile order, including hidden tiles that still hold a model, such as the
     * hidden clone left by a deletion.
     */
    public List<StockGroup> getAllBanKuaiModel() {
        List<StockGroup> banKuaiModelList = new ArrayList<StockGroup>();
        if (mBKViewList != null) {
            for (int i = 0; i < mBKViewList.size(); i++) {
                if (null != mBKViewList.get(i) && null != mBKViewList.get(i).getBanKuaiModel()) {
                    banKuaiModelList.add(mBKViewList.get(i).getBanKuaiModel());
                }
            }
        }
        return banKuaiModelList;
    }


    /**
     * With only fixed groups it shows the rename tip and stays idle. Otherwise it enters rename
     * mode, scrolls up and locks scrolling, marks the header, shows the tip and complete button,
     * switches the tiles to editable backgrounds, slides the content pane aside and backs up the
     * current names.
     */
    private void performRenameGroup() {
        if (mBKModelList != null) {
            // For example, with only the self-code and index groups visible, fixedCount is 2, the
            // size is 2, and nothing can be renamed.
            if (mBKModelList.size() == fixedCount) {
                setHeaderViewTipVisible(mLLRenameGroupTip);
            } else {
                mCurrentState = STATE_RENAME_GROUP;

                //通知ContentView滚动到顶部
                scrollToTopAndHideDynamicGroups();

                setHeaderViewVisible(mLLRenameGroup);
                setHeaderViewTipVisible(mLLRenameGroupTip);

                setFooterViewVisible(mRLComplete);

                //去除所有选中外框，选择背景图片，隐藏所有分割线
                this.removeAllPress();
                this.setAllRenameBGResource(R.drawable.slidingmenu_rename_group_bg);
                this.hideAllDashLine();

                //隐藏右侧菜单
                hideSlidingContent();
                // The backup is keyed by group type and is passed to every RenameGroupDialog
                // opened during this session.
                initTempBKNameArray();
            }
        }
    }

    /**
     * Records type to name for each tile that holds a model, hidden tiles included.
     */
    private void initTempBKNameArray() {
        mTempBKNameArray = new SparseArray<String>();
        if (mBKViewList != null && mBKViewList.size() > 0) {
            for (BanKuaiView item : mBKViewList) {
                StockGroup banKuaiModel = item.getBanKuaiModel();
                if (banKuaiModel != null) {
                    mTempBKNameArray.put(banKuaiModel.getType(), banKuaiModel.getName());
                }
            }
        }

    }

    /**
     * Brings back the dynamic-group panel when supported, unlocks scrolling, resets the header,
     * resolves a deleted current group, rehighlights, stops shaking and slides the content back.
     * When online it sends the on-screen order unless that order already matches the cache.
     */
    private void performSortComplete() {

        if (StockGroupManager.getInstance().isDynamicSupported()) {
            mDynamicGroups.setVisibility(VISIBLE);
        }
        enableScrolling();

        // Layout suppression applies only when the behind view exists.
        // 在恢复左侧菜单时不执行requset操作
        if (mBehindView != null) {
            // Set before the header reset, highlight and slide-back, and cleared again right after
            // the slide-back starts.
            mBehindView.mNotReqeustLayout = true;
        }
        resetHeaderAndFooterViews();

        /**
         * 检测到删除最后一个分组后，查找自选股重置
         */
        checkoutForBanKuaiDelete();

        this.initBanKuaiViewPress();
        stopAllViewShake();//关闭抖动
        hideAllCloseView();
        showSlidingContent();
        if (mBehindView != null) {
            mBehindView.mNotReqeustLayout = false;
        }
        if (NetworkUtils2.isNetworkAvailable()) {
            // The order is read from the tiles' current slots, which dragging and deletion have
            // rearranged, not from mBKModelList.
            List<StockGroup> allBanKuaiModel = getSortedListView();
            // 排除不必要的更新操作
            if (StockGroupManager.getInstance().isSameAsCache(allBanKuaiModel)) {
                requestLayout();
                return;
            }
            StockGroupOperation.getInstance().updateSortAllBanKuaiModels(allBanKuaiModel,
                    new ImportCallback() {
                        @Override
                        public void callBack(final boolean isSuccess) {
                            post(new Runnable() {
                                public void run() {
                                    // On failure the layout is refreshed, a toast is shown and the
                                    // tiles are rebound from the manager's cache, which drops the
                                    // local order.
                                    if (!isSuccess) {
                                        requestLayout();//刷新slidingmenucontent
                                        StockGroupToastDialog toastDialog = new StockGroupToastDialog(
                                                getContext(), 4);
                                        toastDialog.show();

                                        initAllBKView();
                                    }
                                }

                            });
                        }
                    });
        }
    }

    /**
     * 获取自选股移动后的顺序集合
     */
    private List<StockGroup> getSortedListView() {
        // Sorts the visible tiles' slots top to bottom and left to right, then maps each slot back
        // to the tile that holds it with a visible model. Finally it appends any remaining tile
        // model not yet listed. For example, if A and B at (0,0) and (100,0) were swapped and C is
        // at (0,120), the result is B, A, C, followed by hidden groups.
        List<BanKuaiView> bkViews = mBKViewList;
        List<int[]> sortedList = new ArrayList<int[]>();
        for (BanKuaiView bkView : bkViews) {
            if (bkView != null && bkView.getVisibility() == View.VISIBLE) {
                int[] initPosArray = bkView.getInitPosArray();
                sortListByY(initPosArray, sortedList);
            }
        }
        // The break takes only the first tile per slot; a tile whose model is hidden is passed
        // over, and the search goes on.
        List<StockGroup> allBanKuaiModel = new ArrayList<StockGroup>();
        for (int[] localPos : sortedList) {
            for (BanKuaiView bkView : bkViews) {
                if (bkView == null) {
                    continue;
                }
                int[] itemInitPosArray = bkView.getInitPosArray();
                if (isSamePosArray(itemInitPosArray, localPos)) {
                    StockGroup banKuaiModel = bkView.getBanKuaiModel();
                    if (banKuaiModel != null && banKuaiModel.isVisible()) {
                        allBanKuaiModel.add(banKuaiModel);
                        break;
                    }
                }
            }
        }
        // 检测是否有遗漏的分组位置未修改 添加至集合末尾
        for (BanKuaiView bkView : mBKViewList) {
            // This pass covers every tile, so deleted groups, whose clones are hidden, end up
            // after all visible groups.
            StockGroup banKuaiModel = bkView.getBanKuaiModel();
            if (banKuaiModel == null) {
                continue;
            }
            boolean isExistence = false;
            // Any isSameGroup match marks the model as present; the scan does not stop at the
            // first match.
            for (StockGroup model : allBanKuaiModel) {
                if (banKuaiModel.isSameGroup(model)) {
                    isExistence = true;
                }
            }
            if (!isExistence) {
                allBanKuaiModel.add(banKuaiModel);
            }

        }
        return allBanKuaiModel;
    }

    /**
     * 无序的按照坐标插入相应分组，坐标的排列顺序代表分组在界面上的位置，此方法是将默认的基于顺序排序的队列转换成坐标排序的队列。
     *
     * @param itemInitPosArray
     * @param sortedList
     */
    private void sortListByY(int[] itemInitPosArray, List<int[]> sortedList) {
        // Inserts one {x, y, ...} array into an already sorted list, ordered by y and then by x.
        // For example, inserting (50,0) into [(0,0),(100,0)] places it at index 1.
        if (itemInitPosArray == null) {
            return;
        }
        boolean isInsert = false;
        // Index 1 holds the top coordinate and index 0 the left, matching the slot layout {left,
        // top, right, bottom}.
        int y = itemInitPosArray[1];
        int x = itemInitPosArray[0];
        int size = sortedList.size();
        for (int i = 0; i < size; i++) {
            int itemInitPosY = sortedList.get(i)[1];
            int itemInitPosX = sortedList.get(i)[0];
            // The first entry whose y is larger marks the insertion point, so rows stay grouped by
            // top edge.
            if (y < itemInitPosY) {
                sortedList.add(i, itemInitPosArray);
                isInsert = true;
                break;
            } else if (y == itemInitPosY) {
                //y 轴一致，分组按照x轴 从小到大排序
                if (x < itemInitPosX) {
                    sortedList.add(i, itemInitPosArray);// 将范围放置在当前元素之前
                    isInsert = true;
                    break;
                } else if (x == itemInitPosX) {
                    // An equal position is left out; its group is appended by the caller once.
                    isInsert = true;
                    break;
                }
            }
        }
        // A position after every entry, or an empty list, falls through to here.
        if (!isInsert) {
            // sortedList中不含itemInitPosArray y 轴值，添加到队列尾部。
            sortedList.add(itemInitPosArray);
        }
    }

    /**
     * 判断两个点的坐标是否一致
     */
    private boolean isSamePosArray(int[] initPosArray, int[] localPos) {
        // Equal only when both arrays are non-null, have the same length and match element by
        // element.
        if (initPosArray == null || localPos == null) {
            return false;
        }
        if (initPosArray.length != localPos.length) {
            return false;
        }

        boolean isSame = true;
        for (int i = 0; i < initPosArray.length; i++) {
            if (localPos[i] != initPosArray[i]) {
                isSame = false;
            }
        }
        return isSame;
    }


    /**
     * Needs both the above view and the menu. It sets the behind offset to 0 and slides the above
     * view right by slidingWith over 250 ms. Sliding is disabled when the animation starts; when
     * it ends the animation flag is cleared and the container gets focus.
     */
    private void hideSlidingContent() {
        if (mAboveView != null) {
            if (mSlidingMenu != null) {
                final View view = mAboveView;
                int leftScreenOffset = slidingWith;
                // The offset goes to 0 before the slide, so the menu behind takes the full width
                // while the pane is pushed aside.
                mSlidingMenu.setBehindOffset(0);
                String property = "translationX";
                ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(view, property, new float[]{0, leftScreenOffset});
                mInAnination = true;
                int animationTime = 250;
                translationXAnim.setDuration(animationTime);
                translationXAnim.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationCancel(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        mInAnination = false;
                        HXUIController currentPage = MiddlewareProxy.getCurrentPage();
                        if (currentPage != null) {
                            IComponentContainer componentContainer = currentPage.getComponentContainer();
                            if (componentContainer instanceof HangQingSelfCodeTableContainerFz) {
                                HangQingSelfCodeTableContainerFz fz = ((HangQingSelfCodeTableContainerFz) componentContainer);
                                fz.requestFocus();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {

                    }

                    @Override
                    public void onAnimationStart(Animator arg0) {
                        // Stops the user from dragging the pane while sort or rename is active;
                        // showSlidingContent turns sliding back on.
                        mAboveView.setSlidingEnabled(false);
                    }
                });
                translationXAnim.start();
            }
        }
    }


    /**
     * With only fixed groups it shows the sort tip and stays idle. Otherwise it enters sort mode,
     * scrolls up and locks scrolling, marks the header, shows the tip and complete button, clears
     * highlights, slides the content aside, shows close badges and starts every tile shaking.
     */
    private void performSortGroup() {
        if (mBKModelList != null) {
            if (mBKModelList.size() == fixedCount) {
                setHeaderViewTipVisible(mLLSortGroupTip);
            } else {
                mCurrentState = STATE_SORT_GROUP;

                // Must run before the header changes so the tile grid is in view when sorting
                // starts.
                scrollToTopAndHideDynamicGroups();

                //设置HeaderView效果
                setHeaderViewVisible(mLLSortGroup);
                setHeaderViewTipVisible(mLLSortGroupTip);

                setFooterViewVisible(mRLComplete);

                //去除所有选中外框
                this.removeAllPress();

                // 隐藏右侧菜单
                hideSlidingContent();
                //设置所有分组开始晃动
                showAllCloseView();
                startAllViewShake();

                initDashLineView();
            }
        }
    }

    /**
     * Hides the dynamic-group panel and animates scrollY to 0 over 200 ms with a decelerate curve.
     * It marks the stock-group page and locks scrolling; each complete routine calls
     * enableScrolling to unlock it.
     */
    private void scrollToTopAndHideDynamicGroups() {
        // Scrolling is unlocked before the scroll animation starts and locked again right after
        // start returns.
        enableScrolling();

        mDynamicGroups.setVisibility(INVISIBLE);

        int scrollTop = 0;
        // With a single target value, ObjectAnimator takes the current scrollY as the start, so
        // the scroll runs from wherever the view is now to 0.
        ObjectAnimator translationXAnim = ObjectAnimator.ofInt(this, "scrollY", new int[]{scrollTop,});
        Logger2.debug(TAG, "" + mDynamicGroups.getY());
        translationXAnim.setDuration(SCROLL_ANIM_DURATION);
        translationXAnim.setInterpolator(new DecelerateInterpolator(1F));
        translationXAnim.start();
        mCurrentPage = PseudoPage.PAGE_STOCK_GROUP;

        disableScrolling();
    }

    /**
     * Slides the above view from its current translationX back to 0 over 250 ms. The behind offset
     * is restored to slidingWith at once, and sliding is turned back on when the animation ends.
     */
    private void showSlidingContent() {
        if (mAboveView != null) {
            ViewGroup targetView = mAboveView;
            float TranslationX = targetView.getTranslationX();
            final ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(targetView, "translationX", new float[]{TranslationX, 0});
            int animationTime = 250;
            translationXAnim.setDuration(animationTime);
            // mSlidingMenu is used without a check; this holds because mAboveView is only ever set
            // from a non-null mSlidingMenu.
            mSlidingMenu.setBehindOffset(slidingWith);
            HXUIController currentPage = MiddlewareProxy.getCurrentPage();
            if (currentPage != null) {
                IComponentContainer componentContainer = currentPage.getComponentContainer();
                if (componentContainer instanceof HangQingSelfCodeTableContainerFz) {
                    HangQingSelfCodeTableContainerFz fz = ((HangQingSelfCodeTableContainerFz) componentContainer);
                    fz.requestFocus();
                }
            }
            translationXAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mAboveView.setSlidingEnabled(true);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            });
            translationXAnim.start();
        }
    }

    /**
     * In sort mode the create and rename buttons become INVISIBLE and keep their space. In rename
     * mode the create button becomes GONE and sort becomes INVISIBLE. The active button is made
     * unclickable and shown with its pressed icon and colour.
     */
    private void setHeaderViewVisible(View view) {
        int id = view.getId();
        if (id == R.id.ll_sort_group) {
            mLLCreateGroup.setVisibility(INVISIBLE);

            mLLRenameGroup.setVisibility(INVISIBLE);

            mLLSortGroup.setClickable(false);
            mIVSortGroup.setImageResource(R.drawable.slidingmenu_sort_group_pressed);
            mTVSortGroup.setTextColor(getResources().getColor(R.color.stockgroup_slidingmenu_tv_sort_group_text_color_pressed));

        } else if (id == R.id.ll_rename_group) {
            // GONE, unlike INVISIBLE, removes the create button from layout, so the remaining
            // buttons in the row move over.
            mLLCreateGroup.setVisibility(View.GONE);

            mLLSortGroup.setVisibility(INVISIBLE);

            mLLRenameGroup.setClickable(false);
            mIVRenameGroup.setImageResource(R.drawable.slidingmenu_rename_group_pressed);
            mTVRenameGroup.setTextColor(getResources().getColor(R.color.stockgroup_slidingmenu_tv_rename_group_text_color_pressed));
        }
    }


    /**
     * Shows one tip and hides the other two, cancelling any pending auto-hide first. The create
     * tip always hides after 3000 ms. The sort and rename tips hide on their own only when no user
     * group exists; otherwise they stay until resetHeaderAndFooterViews.
     */
    private void setHeaderViewTipVisible(View view) {
        int id = view.getId();
        if (id == R.id.ll_create_group_tip) {
            removeCallbacks(mRunnableSetTipGone);

            mLLCreateGroupTip.setVisibility(VISIBLE);
            // The runnable is stored in mRunnableSetTipGone as it is posted, so the next tip can
            // cancel it.
            postDelayed(mRunnableSetTipGone = new Runnable() {
                @Override
                public void run() {
                    mLLCreateGroupTip.setVisibility(View.GONE);
                }
            }, SLIDING_HEAD_SHOW_TIME);

            mLLSortGroupTip.setVisibility(View.GONE);
            mLLRenameGroupTip.setVisibility(View.GONE);
        } else if (id == R.id.ll_sort_group_tip) {
            removeCallbacks(mRunnableSetTipGone);
            mLLCreateGroupTip.setVisibility(View.GONE);

            mLLSortGroupTip.setVisibility(VISIBLE);
            //除无关联分组之外
            if (mBKModelList != null) {
                // For example, with self-code and index groups only, size 2 equals fixedCount 2,
                // so the no-other-group text is shown and hidden after 3000 ms.
                if (mBKModelList.size() == fixedCount) {

                    // A long press that reached here without starting sort arms the one-shot
                    // intercept, so the following navigation attempt is dropped.
                    if (isLongClick) {
                        interceptBankuaiViewClick = true;
                        isLongClick = false;
                    }

                    mTVSortGroupTip.setText(R.string.stockgroup_sort_group_tip_with_no_other_group);
                    postDelayed(mRunnableSetTipGone = new Runnable() {
                        @Override
                        public void run() {
                            mLLSortGroupTip.setVisibility(View.GONE);
                        }
                    }, SLIDING_HEAD_SHOW_TIME);
                } else {
                    mTVSortGroupTip.setText(R.string.stockgroup_sort_group_tip);
                }
            }

            mLLRenameGroupTip.setVisibility(View.GONE);
        } else if (id == R.id.ll_rename_group_tip) {
            removeCallbacks(mRunnableSetTipGone);
            mLLCreateGroupTip.setVisibility(View.GONE);
            mLLSortGroupTip.setVisibility(View.GONE);

            mLLRenameGroupTip.setVisibility(VISIBLE);
            //除无关联分组之外
            if (mBKModelList != null) {
                if (mBKModelList.size() == fixedCount) {
                    mTVRenameGroupTip.setText(R.string.stockgroup_rename_group_tip_with_no_other_group);
                    postDelayed(mRunnableSetTipGone = new Runnable() {
                        @Override
                        public void run() {
                            mLLRenameGroupTip.setVisibility(View.GONE);
                        }
                    }, SLIDING_HEAD_SHOW_TIME);
                } else {
                    mTVRenameGroupTip.setText(R.string.stockgroup_rename_group_tip);
                }
            }

        }
    }


    /**
     * Places the complete button with a top margin so that its bottom edge meets the screen
     * bottom, less the smart-bar adjustment when one exists. For example, a screen height of 1920,
     * no smart bar and a height of 120 give a top margin of 1800.
     */
    private void setFooterViewVisible(View view) {
        int id = view.getId();
        if (id == R.id.rl_complete) {
            // With a smart bar, the bar height less 5 dp is subtracted, which lifts the button
            // above the bar.
            int bottomMargin = 0;
            if (StatusBarUtils.hasSmartBar()) {
                bottomMargin = HexinUtils.getMeizuSmartBarHeight(getContext())
                        - getContext().getResources().getDimensionPixelSize(R.dimen.dp_5);
            }
            // The margin is changed only for RelativeLayout params; the button is made visible in
            // either case.
            ViewGroup.LayoutParams lp = mRLComplete.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) lp).setMargins(
                        ((RelativeLayout.LayoutParams) lp).leftMargin,
                        getScreenHeight() - bottomMargin - ((RelativeLayout.LayoutParams) lp).height,
                        ((RelativeLayout.LayoutParams) lp).rightMargin,
                        ((RelativeLayout.LayoutParams) lp).bottomMargin);
            }
            mRLComplete.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 暂停抖动动画
     */
    public void onPause() {
        // Public hook for the host to stop the tile animations when it pauses.
        stopAllViewShake();
    }

    /**
     * 设置所有任务开始晃动
     */
    private void startAllViewShake() {
        // Only visible tiles shake; stopAllViewShake, by contrast, stops every tile.
        for (BanKuaiView view : mBKViewList) {
            if (view != null && view.getVisibility() == View.VISIBLE) {
                view.startShake();
            }
        }
    }

    /**
     * 关闭所有任务的晃动
     */
    private void stopAllViewShake() {
        if (mBKViewList != null) {
            for (BanKuaiView view : mBKViewList) {
                if (view != null) {
                    view.stopShake();
                }
            }
        }

    }

    /**
     * Full display height in pixels from the display metrics, used to size the complete button's
     * margin and the dynamic-group panel.
     */
    public int getScreenHeight() {

        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Collects counts for the delete dialog: the group's stocks, the sn 34 group's stocks and the
     * Hong Kong stocks in each. On confirm it deletes at once when the group is empty or syncing
     * is declined. Otherwise it remembers the tile, listens for sync results and merges the
     * group's stocks into the self-code list first.
     */
    @Override
    public void onBKModelDelete(final BanKuaiView banKuaiView) {
        final StockGroup banKuaiModel = banKuaiView.getBanKuaiModel();
        if (banKuaiModel == null) {
            return;
        }
        List<EQBasicStockInfo> stockList = banKuaiModel.resolveStocks();
        StockGroup selfCodeGroup = StockGroupManager.getInstance().findGroupBySn(34);
        int stockCount;
        int selfCodeCount;
        int selfCodeHKCount;
        int groupHKCount;
        if (stockList != null) {
            stockCount = stockList.size();
            // The sn 34 count is filled only when this group has stocks; an empty group reports 0.
            selfCodeCount = stockCount > 0 && selfCodeGroup != null && selfCodeGroup.resolveStocks() != null
                    ? selfCodeGroup.resolveStocks().size() : 0;
            selfCodeHKCount = selfCodeGroup != null && selfCodeGroup.resolveStocks() != null
                    ? getHKSize(selfCodeGroup.resolveStocks()) : 0;
            groupHKCount = getHKSize(banKuaiModel.resolveStocks());
        } else {
            stockCount = 0;
            selfCodeCount = 0;
            selfCodeHKCount = 0;
            groupHKCount = 0;
        }
        // Copied to a final local so the dialog callback can read it.
        final int finalStockCount = stockCount;
        new DeleteGroupDialog(getContext(), getPageObj(), banKuaiModel.getName(), stockCount, selfCodeCount,
                selfCodeHKCount, groupHKCount, new DeleteGroupDialog.ConfirmCallback() {
            @Override
            public void onConfirm(boolean syncStocks) {
                // Offline, a confirmation is dropped without a message and the tile stays in
                // place.
                if (!NetworkUtils2.isNetworkAvailable()) {
                    return;
                }
                if (finalStockCount == 0) {
                    performDeleteBanKuai(banKuaiView);
                } else if (syncStocks) {
                    // 先把分组内的股票同步到自选股，成功后再删除分组
                    banKuaiViewDelete = banKuaiView;
                    // The actual deletion waits for syncSelfStockSuccess, which also removes this
                    // listener.
                    MiddlewareProxy.addSelfStockChangeListener(SlidingMenuContent.this);
                    syncSelfStock(banKuaiModel);
                } else {
                    performDeleteBanKuai(banKuaiView);
                }
            }
        }).show3();
    }

    /**
     * In idle it makes the group current, navigates to it and moves the highlight to this tile. In
     * rename it opens a rename dialog for any group except self-stock and index types. In sort it
     * does nothing.
     */
    @Override
    public void onBKViewClick(final BanKuaiView banKuaiView) {
        StockGroup model = banKuaiView.getBanKuaiModel();

        if (model == null) {
            return;
        }
        String pageObj = getPageObj();
        // Sort mode has no branch, so taps while sorting only affect the shake and drag handled in
        // onBKViewTouch.
        if (mCurrentState == STATE_IDLE) {
            StockGroupManager.getInstance().setSlidingMenuIndex(model.getType());
            gotoHangqingSelfPage(model);
            this.removeAllPress();
            banKuaiView.setColorPress(true);

        } else if (mCurrentState == STATE_RENAME_GROUP) {
            //  一些特殊的分组不可修改名称
            final StockGroup newModel = model.clone();
            // These two group kinds are never renamed, matching the tiles that
            // setAllRenameBGResource leaves without the editable frame.
            if (newModel.isSelfStock() || newModel.isIndexType()) {
                return;
            }
            // The tile's model is replaced by the renamed clone, and the backup array is updated
            // so later dialogs in the same session see the new name.
            new RenameGroupDialog(getContext(), pageObj, newModel.getName(), mTempBKNameArray, new RenameGroupDialog.RenameCallback() {
                @Override
                public void onRename(final String content) {
                    newModel.setName(content);
                    banKuaiView.setBanKuaiModel(newModel);
                    banKuaiView.setText();
                    if (mTempBKNameArray != null) {
                        mTempBKNameArray.put(newModel.getType(), content);
                    }

                }
            }
            ).show();
        }

    }

    /**
     * In idle, an offline long press shows a toast; an online one flags isLongClick and starts
     * sort mode. The event is consumed in every state.
     */
    @Override
    public boolean onBKViewLongClick(BanKuaiView banKuaiView) {
        if (mCurrentState == STATE_IDLE) {
            if (!NetworkUtils2.isNetworkAvailable()) {
                StockGroupToastDialog toastDialog = new StockGroupToastDialog(getContext(), 8);
                toastDialog.show();
                mCurrentState = STATE_IDLE;
            } else {
                // Must be set before performSortGroup, because setHeaderViewTipVisible reads it
                // when there is nothing to sort.
                isLongClick = true;
                performSortGroup();
            }
            return true;
        }
        return true;
    }

    /**
     * Returns the index of the first slot that strictly contains the point, or -1. An all-zero
     * slot can never match, since the point would need x > 0 and x < 0.
     */
    public int isPosInViewScope(int centerX, int centerY) {
        if (mBKViewOriginalScopeList != null) {
            for (int i = 0; i < mBKViewOriginalScopeList.size(); i++) {
                int[] position = mBKViewOriginalScopeList.get(i);
                if (centerX > position[0] && centerY > position[1] &&
                        centerX < position[2] && centerY < position[3]) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Drives drag sorting. DOWN records the touch point inside the tile. MOVE in sort mode shifts
     * the tile by the change since that point and swaps slots once its centre is over another
     * slot. UP or CANCEL snaps it to its current slot and restarts shaking.
     */
    @Override
    public void onBKViewTouch(BanKuaiView view, MotionEvent event) {
        int xStart = (int) event.getX(); //触摸起点X坐标
        int yStart = (int) event.getY(); //触摸起点Y坐标
        // The tile's centre in parent coordinates, used for hit-testing against slots rather than
        // the raw finger position.
        int eventX = view.getLeft() + view.getWidth() / 2;
        int eventY = view.getTop() + view.getHeight() / 2;

        // Checked against the slot list built after layout, while getTargetView checks against the
        // tiles' current slots.
        int dragPosIndex = isPosInViewScope(eventX, eventY);//判断触摸位置所在的范围，返回对应的位置的下标，否则返回-1
        BanKuaiView targetView = getTargetView(eventX, eventY);

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                mLastX = xStart;
                mLastY = yStart;

                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurrentState == STATE_SORT_GROUP) {

                    // Event coordinates are relative to the tile, and the tile moves with the
                    // finger. So the offset from the down point is the change since the last move.
                    // For example, a down at x=40 followed by an event at x=50 moves the tile 10
                    // px right.
                    mOffX = xStart - mLastX;
                    mOffY = yStart - mLastY;

                    // 重新排序时取消自选股抖动
                    view.stopShake();

                    // 根据手指移动的距离更新原控件位置
                    view.layout(view.getLeft() + mOffX, view.getTop() + mOffY, view.getRight() + mOffX,
                            view.getBottom() + mOffY);
                    // The dragged tile itself can be the target; changeTwoBKPosition ignores that
                    // case.
                    if (dragPosIndex != -1) {
                        changeTwoBKPosition(view, targetView);
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mCurrentState == STATE_SORT_GROUP) {
                    // The slot may already be the one taken over by a swap during the drag, so the
                    // tile settles in its new place.
                    view.smoothLayout(view.getInitPosArray());
                    // 重新编辑更新自选抖动状态
                    stopAllViewShake();
                    startAllViewShake();
                }
                break;

        }
    }

    /**
     * Returns the first tile whose current slot contains the point, edges included, or null.
     */
    private BanKuaiView getTargetView(int eventX, int eventY) {
        if (mBKViewList != null) {
            for (int i = 0; i < mBKViewList.size(); i++) {
                BanKuaiView bkView = mBKViewList.get(i);
                if (bkView != null) {
                    int[] pos = bkView.getInitPosArray();
                    if (eventX >= pos[0] && eventY >= pos[1] && eventX <= pos[2] && eventY <= pos[3]) {
                        return bkView;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Swaps the slots of the dragged and target tiles. Only the target animates to the dragged
     * tile's old slot; the dragged tile keeps following the finger until release.
     */
    private void changeTwoBKPosition(BanKuaiView view, BanKuaiView targetView) {
        if (targetView == null || view == targetView) {
            return;
        }

        int[] targetPos = targetView.getInitPosArray();
        int[] currentPos = view.getInitPosArray();

        // Both slot arrays are read before either assignment, so the swap does not overwrite one
        // with the other.
        view.setInitPosArray(targetPos);
        targetView.setInitPosArray(currentPos);
        targetView.smoothLayout(currentPos);
        view.getBanKuaiModel();
    }

    /**
     * 删除分组：隐藏该分组View并把其后的分组依次前移
     */
    private void performDeleteBanKuai(BanKuaiView view) {
        // Hides the tile and its children, marks its model hidden and gives the tile a hidden
        // clone of that model, named by its sector label and emptied of stocks. Later tiles then
        // shift back one slot, and the last occupied slot is zeroed.
        view.setVisibility(INVISIBLE);
        view.setChildView(INVISIBLE);
        StockGroup banKuaiModel = view.getBanKuaiModel();
        // The model is marked hidden before cloning, so the clone starts hidden as well;
        // setVisible(false) is applied again on the clone.
        banKuaiModel.setVisible(false);
        StockGroup newModel = banKuaiModel.clone();
        newModel.setName(newModel.getSectorLabel());
        newModel.setVisible(false);
        newModel.clearStocks();
        view.setBanKuaiModel(newModel);
        // Runs after the tile is hidden, so getAfterView, which only looks at visible tiles,
        // leaves it out.
        moveAfterView(view);
        view.setBackgroundDrawable(null);
        initDashLineView();
        // With one group fewer, the last occupied slot is zeroed so isPosInViewScope can no longer
        // drop a tile there.
        deleteLastViewPostionScope();
    }

    /**
     * Splits the visible tiles around the deleted tile's slot. Later tiles animate back one slot
     * and take it over, and earlier tiles are laid out again at their slots after a post. For
     * example, deleting the tile in slot 2 of 5 moves the tiles in slots 3 and 4 to slots 2 and 3.
     */
    private void moveAfterView(BanKuaiView view) {
        int[] initPosArray = view.getInitPosArray();
        final List<BanKuaiView> beforeViews = new ArrayList<BanKuaiView>();
        List<BanKuaiView> afterViews = getAfterView(initPosArray, beforeViews);
        int size = afterViews.size();
        // Posted so that the relayout of earlier tiles happens after the current message, once the
        // deleted tile's visibility change has been handled.
        post(new Runnable() {
            @Override
            public void run() {
                for (BanKuaiView beforeView : beforeViews) {
                    if (beforeView != null) {
                        int[] beforePos = beforeView.getInitPosArray();
                        if (beforeView.getBanKuaiModel() != null) {
                            beforeView.layout(beforePos);
                        }
                    }
                }
            }
        });
        // Each later tile animates to the slot before its own and then records that slot as its
        // own.
        for (int i = 0; i < size; i++) {
            BanKuaiView afterView = afterViews.get(i);
            if (afterView != null) {
                int[] targetBeforPos = getTargetBeforPos(afterView.getInitPosArray());
                afterView.smoothLayout(targetBeforPos);
                afterView.setInitPosArray(targetBeforPos);
            }
        }
    }

    /**
     * 按位置把可见分组View分为在pos之后的（返回）和之前的（加入beforeViews）
     */
    private List<BanKuaiView> getAfterView(int[] pos, List<BanKuaiView> beforeViews) {
        // A tile comes after pos when it is on a lower row, or on the same row further right;
        // every other visible tile goes into beforeViews.
        List<BanKuaiView> afterViews = new ArrayList<BanKuaiView>();
        if (mBKViewList != null) {
            for (BanKuaiView bkView : mBKViewList) {
                if (bkView != null && bkView.getVisibility() == View.VISIBLE) {
                    int[] initPosArray = bkView.getInitPosArray();
                    if (initPosArray[1] > pos[1]) {
                        afterViews.add(bkView);
                        continue;
                    }
                    if (initPosArray[1] == pos[1] && initPosArray[0] > pos[0]) {
                        afterViews.add(bkView);
                        continue;
                    }
                    beforeViews.add(bkView);
                }
            }
        }
        return afterViews;
    }

    /**
     * 取得pos所在范围的前一个位置范围
     */
    private int[] getTargetBeforPos(int[] pos) {
        // Finds the last slot whose left and top match pos and returns the slot before it. When
        // the match is slot 0, or nothing matches, slot 0 is returned. For example, a match at
        // index 3 returns slot 2.
        int index = 0;
        if (mBKViewOriginalScopeList != null) {
            int size = mBKViewOriginalScopeList.size();
            for (int i = 0; i < size; i++) {
                int[] scope = mBKViewOriginalScopeList.get(i);
                if (scope[0] == pos[0] && scope[1] == pos[1]) {
                    index = i;
                }
            }
        }
        int beforeIndex = index - 1;
        // index stays 0 when nothing matches, so beforeIndex is -1 and the fallback returns the
        // first slot.
        if (beforeIndex >= 0 && beforeIndex < mBKViewOriginalScopeList.size()) {
            return mBKViewOriginalScopeList.get(beforeIndex);
        }
        return mBKViewOriginalScopeList.get(0);
    }

    /**
     * 清空最后一个非空的位置范围
     */
    private void deleteLastViewPostionScope() {
        // Walks from the end and zeroes, in place, the first slot whose values do not sum to 0,
        // leaving earlier slots intact.
        for (int i = mBKViewOriginalScopeList.size() - 1; i >= 0; i--) {
            int[] scope = mBKViewOriginalScopeList.get(i);
            int sum = 0;
            for (int k = 0; k < scope.length; k++) {
                sum += scope[k];
            }
            // An all-zero slot belongs to a hidden tile and is skipped.
            if (sum == 0) {
                continue;
            }
            for (int k = 0; k < scope.length; k++) {
                mBKViewOriginalScopeList.get(i)[k] = 0;
            }
            break;
        }
    }

    /**
     * In idle it closes an open menu and consumes the key. While editing it consumes the key
     * during the slide-out animation, and otherwise finishes sort or rename as the complete button
     * would. It returns false when nothing was done, so the caller handles back.
     */
    public boolean handleOnKeyBack() {
        if (mCurrentState == STATE_IDLE) {
            if (mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
                mSlidingMenu.showContent();
                return true;
            }
        } else {
            // Unlike the complete button, this path leaves the click debounce flag as it is.
            if (mInAnination) {
                return true;
            }
            if (mCurrentState == STATE_SORT_GROUP) {
                performSortComplete();
                mCurrentState = STATE_IDLE;
                return true;
            } else if (mCurrentState == STATE_RENAME_GROUP) {
                performRenameComplete();
                mCurrentState = STATE_IDLE;
                return true;
            }


        }
        return false;
    }


    /**
     * 按分组模型重新显示分组View
     */
    private void reShowBanKuaiView() {
        // Drops hidden models and recomputes fixedCount, then clears every tile. Each model is
        // then bound to the next free tile in list order, and slots are recorded after layout. For
        // example, 4 models fill tiles 0 to 3; a model past the tenth finds no free tile and is
        // skipped.
        clearInVisibleModel();

        clearBanKuaiView();

        if (mBKModelList != null) {
            for (int i = 0; i < mBKModelList.size(); i++) {
                StockGroup banKuaiModel = mBKModelList.get(i);
                // Tiles were all hidden just before, so "next free" means the next tile in list
                // order.
                BanKuaiView nextBankuaiView = getNextBanKuaiView();
                if (banKuaiModel.isVisible() && nextBankuaiView != null) {
                    nextBankuaiView.setVisibility(VISIBLE);
                    nextBankuaiView.setChildView(View.VISIBLE);
                    nextBankuaiView.initPosArray();
                    nextBankuaiView.setBanKuaiModel(banKuaiModel);
                    nextBankuaiView.setOnTouchCallback(this);
                    nextBankuaiView.setOnClickCallback(this);
                    nextBankuaiView.setOnLongClickCallback(this);
                    nextBankuaiView.setText();
                }
            }
            // Slots must be taken after layout, because left and top are still the old values at
            // this point.
            initBKViewListPosAndScope();
        }
    }

    /**
     * Posts the slot capture so that it runs after the pending layout. Visible tiles record their
     * real bounds; hidden tiles record zeros. Each tile also gets its own slot as its initial
     * position.
     */
    private void initBKViewListPosAndScope() {
        //布局完成后记录各分组View的位置范围
        post(new Runnable() {
            @Override
            public void run() {
                // The old slots are discarded only when the posted runnable runs, so drags in
                // between still use them.
                mBKViewOriginalScopeList.clear();

                if (mBKViewList != null) {
                    for (BanKuaiView view : mBKViewList) {

                        if (view != null) {
                            int[] scope = null;
                            // Hidden tiles get {0, 0, 0, 0}, which deleteLastViewPostionScope
                            // skips and isPosInViewScope never matches.
                            if (view.getVisibility() == VISIBLE) {
                                scope = new int[]{view.getLeft(),
                                        view.getTop(), view.getRight(), view.getBottom()};
                            } else {
                                scope = new int[]{0, 0, 0, 0};
                            }

                            mBKViewOriginalScopeList.add(scope);
                            view.setInitPosArray(scope);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the first tile in list order that is not visible, or null when all ten are shown.
     */
    public BanKuaiView getNextBanKuaiView() {
        for (int i = 0; i < mBKViewList.size(); i++) {
            BanKuaiView bankuaiView = mBKViewList.get(i);
            if (bankuaiView.getVisibility() != VISIBLE) {
                return bankuaiView;
            }
        }
        return null;
    }

    /**
     * Keeps only visible models. fixedCount is recomputed over the visible models as the
     * number of self-code and holding groups. A list whose size equals fixedCount has no user
     * group left to sort or rename.
     */
    private void clearInVisibleModel() {
        // Starts from 0, so with no fixed groups it is 0. For example, self-code, index and two
        // user groups give fixedCount 2 and a size of 4.
        fixedCount = 0;
        List<StockGroup> newBKModeList = new ArrayList<StockGroup>();
        for (int i = 0; i < mBKModelList.size(); i++) {
            StockGroup model = mBKModelList.get(i);
            if (model.isVisible()) {
                newBKModeList.add(model);
                // Only visible models are counted, since hidden ones have already been filtered
                // out.
                if (model.isSelfStock() || model.isIndexType()) {
                    fixedCount++;
                }
            }
        }
        mBKModelList.clear();
        mBKModelList.addAll(newBKModeList);
    }

    private void clearBanKuaiView() {
        // Hides every tile and removes its model; the tile callbacks stay attached and are set
        // again when the tile is rebound.
        if (mBKViewList != null) {
            for (BanKuaiView view : mBKViewList) {
                if (view != null) {
                    view.setVisibility(INVISIBLE);
                    view.setBanKuaiModel(null);
                }
            }
        }
    }

    /**
     * Turns the group into two rows, codes and markets, merges them into the local self-code list
     * and sends the result as a request string. When there is no local list, the group's stocks
     * are sent alone.
     */
    private void syncSelfStock(StockGroup deleModel) {
        String[][] selfCodeList = MiddlewareProxy.getSelfCodeList();
        String[][] selfCodeListAfterDelete = null;
        if (deleModel != null) {
            selfCodeListAfterDelete = deleModel.toArrays();
        }
        // Nothing is sent when the group gives no array.
        if (selfCodeListAfterDelete != null) {
            if (selfCodeList == null) {
                SelfListSyncManager.getInstance().syncToServer(getReqStr(selfCodeListAfterDelete));
            } else {
                String[][] reqList = getReqList(selfCodeList, selfCodeListAfterDelete);
                SelfListSyncManager.getInstance().syncToServer(getReqStr(reqList));
            }
        }
    }

    /**
     * 获取同步自选股的参数
     *
     * @param selfCodeList            本地自选股
     * @param selfCodeListAfterDelete 删除分组后的自选股
     */
    private String[][] getReqList(String[][] selfCodeList,
                                  String[][] selfCodeListAfterDelete) {
        // Row 0 holds stock codes and row 1 markets; both are copied into growable lists for the
        // merge.
        List<String> stkCodeList = new ArrayList<String>(Arrays.asList(selfCodeList[0]));
        List<String> marketList = new ArrayList<String>(Arrays.asList(selfCodeList[1]));

        // Walks the group's stocks from last to first and prepends each one missing from the list,
        // so they end up in front in the group's own order. For example, a self list [A] and a
        // group [B, C] give [B, C, A].
        for (int i = selfCodeListAfterDelete[0].length - 1; i >= 0; i--) {
            boolean isExist = false;
            for (int k = 0; k < stkCodeList.size(); k++) {
                if (k < marketList.size() && selfCodeListAfterDelete[0][i].equals(stkCodeList.get(k))
                        && selfCodeListAfterDelete[1][i].equals(marketList.get(k))) {
                    isExist = true;
                    break;
                }
            }
            // A stock counts as present only when both its code and its market match the same
            // entry.
            if (!isExist) {
                stkCodeList.add(0, selfCodeListAfterDelete[0][i]);
                marketList.add(0, selfCodeListAfterDelete[1][i]);
            }
        }
        // Sized to the merged count, so both rows fill exactly from the lists.
        String[][] reqList = new String[2][stkCodeList.size()];
        stkCodeList.toArray(reqList[0]);
        marketList.toArray(reqList[1]);
        return reqList;
    }

    /**
     * 得到请求同步自选股的字符串
     */
    public String getReqStr(String[][] list) {
        // Joins the codes with "|" after each one; when a market row exists it appends "," and the
        // markets the same way. For example, codes A1 and B2 with markets m1 and m2 give
        // "A1|B2|,m1|m2|". It returns null when there are no codes.
        StringBuilder sb = new StringBuilder();
        StringBuilder sbMarket = new StringBuilder();
        // An empty outer array, a null code row or zero codes all lead to null.
        if (list.length != 0 && list[0] != null && list[0].length > 0) {
            String[] stkCodeList = list[0];
            String[] marketList = null;
            if (list.length > 1) {
                marketList = list[1];
            }
            for (int i = 0, len = stkCodeList.length; i < len; i++) {
                sb.append(stkCodeList[i]).append("|");
                if (marketList != null) {
                    sbMarket.append(marketList[i]).append("|");
                }
            }
            // The market row is read at the same index as each code, so it needs at least as many
            // entries as codes.
            if (marketList != null) {
                sb.append(",").append(sbMarket);
            }
            return sb.toString();
        }
        return null;
    }

    @Override
    public void selfStockChange(boolean isSyncServerSucess, StockListItem stockListItem) {

    }

    /**
     * Acts only when a sync-then-delete is pending. It posts the deletion to the tile, clears the
     * pending tile and stops listening.
     */
    @Override
    public void syncSelfStockSuccess() {
        if (banKuaiViewDelete != null) {
            // Posting to the tile runs the deletion on the UI thread, whatever thread reports the
            // sync.
            banKuaiViewDelete.post(new Runnable() {
                @Override
                public void run() {
                    performDeleteBanKuai(banKuaiViewDelete);
                    banKuaiViewDelete = null;
                    MiddlewareProxy.removeSelfStockChangeListener(SlidingMenuContent.this);
                }
            });
        }
    }

    /**
     * Called by StockGroupManager when groups change. On the UI thread it rebinds tiles, redraws
     * dash lines and rehighlights the current group, reapplies the visuals of the current mode and
     * requests layout.
     */
    @Override
    public void callBack() {
        Logger2.info("SlidingMenuContent", "  callBack ");
        // The highlight is applied after rebinding; sort and rename then clear it again, as those
        // modes show no selection.
        post(new Runnable() {
            @Override
            public void run() {
                initAllBKView();
                initDashLineView();//隐藏分割线
                initBanKuaiViewPress();//新建分组并且跳转选中状态
                if (mCurrentState == STATE_IDLE) {
                    hideAllCloseView();
                } else if (mCurrentState == STATE_SORT_GROUP) {
                    showAllCloseView();
                    startAllViewShake();
                    removeAllPress();
                } else if (mCurrentState == STATE_RENAME_GROUP) {
                    removeAllPress();
                    setAllRenameBGResource(R.drawable.slidingmenu_rename_group_bg);
                    hideAllDashLine();
                }
                requestLayout();
            }
        });
    }

    public boolean wasShown() {
        return sWasShown;
    }

    public enum PseudoPage {
        PAGE_STOCK_GROUP, PAGE_DYNAMIC_GROUP
    }

    public PseudoPage getCurrentPage() {
        return mCurrentPage;
    }

    public DynamicScrollView getScrollView() {
        return this;
    }

    /**
     * 回到前台时，恢复左侧菜单。
     */
    public void restoreFromIntroBackground() {
        // Reopens the menu only if this menu opened the intro or the full frame; the flag is then
        // cleared either way.
        if (wasShown() && mSlidingMenu != null) {
            mSlidingMenu.showMenu();
        }
        sWasShown = false;
        enableScrolling();
        // Asks DynamicGroupManager to download again after coming back from the intro or the
        // frame.
        StockGroupManager.getInstance().requestDownload();

    }

    /**
     * Records a ".open" stat with the given type, scrolls fully down, marks the dynamic-group page
     * and hides the partly visible row. Type 1 comes from tapping the tip, type 2 from releasing a
     * drag.
     */
    public void simpleScrollToBottom(int statType) {
        StatUtils.recordPageBehavior(statType, DynamicGroupUtils.getStatPrefix() + ".open");
        this.fullScroll(FOCUS_DOWN);
        mCurrentPage = SlidingMenuContent.PseudoPage.PAGE_DYNAMIC_GROUP;
        hideIncompleteItem();
    }

    /**
     * Records a ".close" stat, scrolls fully up and marks the stock-group page.
     */
    public void simpleScrollToTop(int statType) {
        StatUtils.recordPageBehavior(statType, DynamicGroupUtils.getStatPrefix() + ".close");
        this.fullScroll(FOCUS_UP);
        mCurrentPage = SlidingMenuContent.PseudoPage.PAGE_STOCK_GROUP;
    }

    /**
     * 获取自选股分组View。
     */
    public BanKuaiView getSelfCodeBankView() {
        // Returns the tile carrying sn 34, visible or not, or null.
        if (mBKViewList != null) {
            for (BanKuaiView bkView : mBKViewList) {
                if (bkView != null && bkView.getSn() == 34) {
                    return bkView;
                }
            }
        }
        return null;
    }

    /**
     * Counts stocks that are Hong Kong stocks by code or by market; the list must not be null.
     */
    public int getHKSize(List<EQBasicStockInfo> mHqList) {
        int hkStockNum = 0;
        Iterator<EQBasicStockInfo> iterator = mHqList.iterator();
        while (iterator.hasNext()) {
            EQBasicStockInfo stock = iterator.next();
            if (HexinUtils.isHKStock(stock.mStockCode) || HexinUtils.isHKStockByMarket(stock.mMarket)) {
                ++hkStockNum;
            }
        }
        return hkStockNum;
    }

    /**
     * Stored in static fields, so a new instance can restore the offset in onForeground.
     */
    private void saveScrollStatus() {
        mLastScrollX = getScrollX();
        mLastScrollY = getScrollY();
    }

    private String getPageObj() {
        return "";
    }

    /**
     * Wires the intro and view-all buttons and a scroll listener that updates the arrow, tip and
     * fade. It also sets up a touch listener that snaps between the two pseudo-pages on release,
     * and a widened tap area on the top tip that toggles between them.
     */
    private void initDynamicGroupListeners() {

        mIvDynamicGroupsIntro.setOnClickListener(new ZippedOnClickListener() {
            @Override
            public void onZippedClick(View v) {
                StatUtils.logPageEventVarargs(DynamicGroupUtils.getStatPrefix() + ".intro", "free_intro_fzqs");
                // Setting the flag makes restoreFromIntroBackground reopen the menu on return.
                sWasShown = true;
                DynamicGroupUtils.openGroupIntro();
            }
        });

        mTvDynamicGroupsViewAll.setOnClickListener(new ZippedOnClickListener() {
            @Override
            public void onZippedClick(View v) {
                if (MiddlewareProxy.isUserInfoTemp()) {
                    StatUtils.recordPageBehavior(1, DynamicGroupUtils.getStatPrefix() + ".check.login");
                    saveScrollStatus();
                    MiddlewareProxy.gotoLoginActivity();
                } else {
                    StatUtils.logPageEventVarargs(DynamicGroupUtils.getStatPrefix() + ".check", String.valueOf(4223));
                    HXPage targetPage = MiddlewareProxy.getCurrentPage();
                    // Set for the same reason as for the intro, so the menu reopens after
                    // returning from the frame.
                    sWasShown = true;
                    DynamicGroupUtils.openGroupFrame(targetPage);
                }
            }
        });

        // Computes the ratio on each scroll and posts the icon, text and alpha updates. For
        // example, a layout Y of 1000 and a screen Y of 400 give 0.4: arrow up, "open" text and 40
        // % opacity for the stock-group part.
        mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The ratio falls as the dynamic-group container moves up the screen; it is the
                // same measure the paging logic uses.
                final float ratio = (float) DynamicGroupUtils.getViewScreenY(mDynamicGroups) / (int) mDynamicGroups.getY();
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Above 0.15 the panel is treated as mostly below, and the tip offers to
                        // open it; otherwise it offers to close it.
                        if (ratio > PAGING_RATIO) {
                            mIvDynamicGroupsTopArrow.setImageResource(R.drawable.icon_arrowup);
                            mTvDynamicGroupsTopTip.setText(R.string.dg_sliding_menu_open_dynamic_groups);
                        } else {
                            mIvDynamicGroupsTopArrow.setImageResource(R.drawable.icon_arrowdown);
                            mTvDynamicGroupsTopTip.setText(R.string.dg_sliding_menu_close_dynamic_groups);
                        }
                        // The stock-group section fades in step with the ratio as the dynamic page
                        // scrolls into view.
                        mStockGroupView.setAlpha(ratio);
                    }
                });


            }
        };
        // onForeground removes and adds this same listener again, and onBackground and
        // onDetachedFromWindow remove it.
        getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // PseudoPageGestureListener gets the first chance at each event; when it consumes
                // one, the release snap below does not run.
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Returning true on release keeps the scroll view's own touch handling
                        // from acting on that event, so only the snap scroll runs.
                        return handleActionUpAndCancel();
                    case MotionEvent.ACTION_MOVE:
                        // Returning false lets the scroll view follow the finger while dragging.
                        return handleActionMove();
                    default:
                        return false;
                }
            }
        });

        // Posted so that the tip's hit rectangle is read after layout. The delegate extends the
        // tap area to the right.
        final View parent = (View) mTvDynamicGroupsTopTip.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect r = new Rect();
                mTvDynamicGroupsTopTip.getHitRect(r);
                // The new right edge is 1.5 times the old one. For example, a right edge of 200
                // becomes 300.
                int width = r.right;
                width = (width / 2) + width;
                r.right = width;
                parent.setTouchDelegate(new TouchDelegate(r, mTvDynamicGroupsTopTip));
            }
        });
        mTvDynamicGroupsTopTip.setOnClickListener(new ZippedOnClickListener() {
            @Override
            public void onZippedClick(View v) {
                // Uses the tip's own screen Y against the container's layout Y to decide which way
                // to page.
                final float ratio = (float) DynamicGroupUtils.getViewScreenY(v) / (int) mDynamicGroups.getY();
                if (ratio > PAGING_RATIO) {//need to scroll to bottom
                    simpleScrollToBottom(1);
                } else {//need to scroll to top
                    simpleScrollToTop(1);
                }
            }
        });

    }

    /**
     * Returns false so moves stay with the scroll view; the measured positions only go to the
     * debug log.
     */
    private boolean handleActionMove() {
        final int yOnScreen = DynamicGroupUtils.getViewScreenY(mDynamicGroups);
        final int yInLayout = (int) mDynamicGroups.getY();
        Logger2.debug(TAG, "yOnScreen: " + yOnScreen);
        Logger2.debug(TAG, "yInLayout: " + yInLayout);
        Logger2.debug(TAG, "f: " + (float) yOnScreen / yInLayout);

        return false;
    }

    /**
     * Snaps to a pseudo-page on release or cancel. On the stock-group page a ratio below 0.85
     * pages down; on the dynamic page a ratio above 0.15 pages up, so a drag of more than 15 %
     * flips the page. It always consumes the event.
     */
    private boolean handleActionUpAndCancel() {
        int yOnScreen = DynamicGroupUtils.getViewScreenY(mDynamicGroups);
        int yInLayout = (int) mDynamicGroups.getY();
        // For example, a layout Y of 1000 and a screen Y of 800 give 0.8.
        float ratio = (float) yOnScreen / yInLayout;

        Logger2.debug(TAG, "yOnScreen: " + yOnScreen);
        Logger2.debug(TAG, "yInLayout: " + yInLayout);
        Logger2.debug(TAG, "f: " + (float) yOnScreen / yInLayout);

        switch (mCurrentPage) {
            case PAGE_STOCK_GROUP:
                // 0.8 is below 0.85, so the earlier example pages down to the dynamic groups.
                if (ratio < (1 - PAGING_RATIO)) {//need to scroll to bottom
                    simpleScrollToBottom(2);
                } else {//need to scroll to top
                    simpleScrollToTop(2);
                }
                return true;
            case PAGE_DYNAMIC_GROUP:
                // Leaving the dynamic page needs the container to have moved back down past 15 %
                // of its layout Y.
                if (ratio > PAGING_RATIO) {//need to scroll to top
                    simpleScrollToTop(2);
                } else {//need to scroll to bottom
                    simpleScrollToBottom(2);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Looks up the dynamic-group views in every case. When dynamic groups are unsupported it hides
     * the panel and stops, leaving the listeners, layout manager and adapter unset. Otherwise it
     * sizes the panel and wires the listeners and data.
     */
    private void initDynamicGroupView() {

        // The gesture listener is created here even when dynamic groups are unsupported, but it
        // only receives events from the touch listener set in initDynamicGroupListeners.
        mGestureDetector = new GestureDetector(getContext(), new PseudoPageGestureListener(this));

        mStockGroupView = findViewById(R.id.zxg_layout);
        mIvDynamicGroupsTopArrow = (ImageView) findViewById(R.id.iv_dynamic_groups_top_arrow);
        mIvDynamicGroupsIntro = (ImageView) findViewById(R.id.iv_dynamic_groups_intro);
        mIvDynamicGroupsIntro.setVisibility(INVISIBLE);
        mDynamicGroups = (FrameLayout) findViewById(R.id.dynamicgroups_layout);
        mTvDynamicGroupsTopTip = (TextView) findViewById(R.id.tv_dynamic_groups_top_tip);
        mRvDynamicGroupsList = (RecyclerView) findViewById(R.id.rv_dynamic_groups_list);
        mTvDynamicGroupsViewAll = (TextView) findViewById(R.id.tv_dynamic_groups_view_all);

        // The intro button was hidden just above, whatever the outcome of this check.
        if (!StockGroupManager.getInstance().isDynamicSupported()) {
            mDynamicGroups.setVisibility(GONE);
        } else {
            // The posted reduction runs after initDynamicGroupViewsAndData has set the height to
            // screen minus status bar, so the final height also leaves out the smart bar.
            if (StatusBarUtils.hasSmartBar()) {
                mDynamicGroups.post(new Runnable() {
                    @Override
                    public void run() {
                        int mFlymeNavAdjustment = HexinUtils.getMeizuSmartBarHeight(getContext());
                        mDynamicGroups.getLayoutParams().height = mDynamicGroups.getLayoutParams().height - mFlymeNavAdjustment;
                        mDynamicGroups.requestLayout();
                    }
                });
            }
            //调整动态分组宽度
            int slidingMenuTabWeight = ScreenUtils.getScreenWidth() - slidingWith;
            // The inner layout is made as wide as the screen minus slidingWith, the part of the
            // screen the menu shows.
            ViewGroup dgParent = (ViewGroup) mDynamicGroups.findViewById(R.id.cl_dynamic_groups);
            ViewGroup.LayoutParams lp = dgParent.getLayoutParams();
            lp.width = slidingMenuTabWeight;
            dgParent.setLayoutParams(lp);

            // Listeners are wired before the data, so the scroll listener is in place when the
            // first layout happens.
            initDynamicGroupListeners();
            initDynamicGroupViewsAndData();
        }

    }

    private void initDynamicGroupViewsAndData() {

        // Refusing scrolling in both directions keeps the list from scrolling by itself, so the
        // outer scroll view moves it; predictive item animations are switched off as well.
        mLinearLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };

        mRvDynamicGroupsList.setLayoutManager(mLinearLayoutManager);
        // The list's size does not depend on its contents, as declared here.
        mRvDynamicGroupsList.setHasFixedSize(true);

        // The adapter starts from a copy of the manager's current groups; the download callback
        // and the default-group load replace them later.
        List<StockGroup> stockGroups = new ArrayList<>();
        stockGroups.addAll(DynamicGroupManager.getInstance().getDynamicGroups());
        mDynamicGroupsListAdapter = new SlidingmenuDynamicGroupsAdapter(stockGroups, this, mSlidingMenu);
        mRvDynamicGroupsList.setAdapter(mDynamicGroupsListAdapter);

        // A temporary user also gets the default groups, parsed in the background.
        if (MiddlewareProxy.isUserInfoTemp()) {//temporary user: load the default groups
            parseAndSetDefaultGroups();
        }

        //make the dynamic groups layout fill the screen below the status bar
        mScreenHeight = getScreenHeight();
        mStatusBarHeight = StatusBarUtils.getStatusBarHeight();
        // The panel is as tall as the screen minus the status bar, so paging down fills the view
        // below the status bar.
        mFinalDynamicGroupsHeight = mScreenHeight - mStatusBarHeight;
        ViewGroup.LayoutParams layoutParams = mDynamicGroups.getLayoutParams();
        layoutParams.height = mFinalDynamicGroupsHeight;
        mDynamicGroups.setLayoutParams(layoutParams);

    }

    /**
     * Parses the default groups on the IO scheduler and handles the result on the main thread;
     * only a true result replaces the adapter's list with DynamicGroupData.defaultGroups. The
     * source emits one value and never calls onCompleted.
     */
    private void parseAndSetDefaultGroups() {

        // Any exception thrown while parsing reaches onError, which only logs it.
        final Observable<Boolean> groupSyncObservable = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(DynamicGroupManager.parseDefaultGroups());
            }
        });

        Observer<Boolean> groupSyncObserver = new Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger2.error(TAG, e.getLocalizedMessage());
            }

            @Override
            public void onNext(Boolean success) {
                if (success) {
                    mDynamicGroupsListAdapter.setDynamicGroups(DynamicGroupData.defaultGroups);
                }
            }
        };

        // The subscription is not stored, so it cannot be cancelled from this class.
        groupSyncObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(groupSyncObserver);
    }

    /**
     * Null when dynamic groups are unsupported, because the adapter is only created in
     * initDynamicGroupViewsAndData.
     */
    public SlidingmenuDynamicGroupsAdapter getSlidingmenuDynamicGroupsAdapter() {
        return mDynamicGroupsListAdapter;
    }

}
