/*
 * Shows the stocks of one selected stock group as a draggable quote table, with a footer action
 * button, a long-press edit popup and two guide popups that are each shown until their counters
 * reach 1. setBanKuaiModel stores a clone of the group, and that clone decides the mode each edit
 * takes. A null or self-stock group syncs through the self-list server. A group with a query
 * changes its extra-stock list in memory. Any other group updates through StockGroupOperation and
 * then resubscribes. In CCG mode (an index-type group) the stocks come from SelfCodeHeaderAccount
 * through onCCGChange, and a login success sets a flag that the next onForeground uses to trigger
 * a holdings sync.
 */
package com.evtanix.android.component.hangqing.selfcode.fz;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.component.hangqing.HangQingSelfcodeTableLandscape;
import com.evtanix.android.component.stockgroup.EditItsGroupDialog;
import com.evtanix.android.component.stockgroup.StockGroupManager;
import com.evtanix.android.component.stockgroup.StockGroupOperation;
import com.evtanix.android.component.stockgroup.StockGroupToastDialog;
import com.evtanix.android.component.stockgroup.chicangstock.SelfCodeHeaderAccount;
import com.evtanix.android.service.SelfListSyncManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.GuideManager;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.WeituoLoginManager;
import unnamed.Logger2;
import unnamed.DynamicGroupData;
import unnamed.DynamicGroupManager;
import unnamed.SortStateData;
import unnamed.SharedPrefUtils;
import unnamed.NetworkUtils2;
import unnamed.StockGroup;
import unnamed.ImportCallback;
import unnamed.TableModel2;
import unnamed.StuffBaseStruct;
import unnamed.ScreenUtils;

/**
 * Receives header-account data through onCCGChange and login results from the login flow started
 * in gotoWeituoLogin.
 */
public class HangQingSelfcodeTableLandscapeFz extends HangQingSelfcodeTableLandscape implements SelfCodeHeaderAccount.DataChangeListener, WeituoLoginManager.LoginEventListener {
    /**
     * Upper bound for the persisted counter of the edit guide, checked in handleGuidePopWindow;
     * with a value of 1 the guide is shown once.
     */
    public static final int MAX_COUNT_SHOW_SLIDINGMENU_GUIDE_VIEW = 1;
    public SelfCodeHeaderAccount mHeaderAccount;
    /**
     * Set to true before each subscription is sent, then overwritten in doAfterReceiveData from
     * isFirst on the UI thread.
     */
    public boolean misFirstReceive = true;
    public TextView mTvClearListData;
    /**
     * Updated with the current user id by resetZXGReceive on every foreground.
     */
    public String mLastUserId = "";
    /**
     * The last struct received; setAddStockLayoutVisible does no layout switching while this
     * struct reports real data.
     */
    public StuffTableStruct mCurrentStuffTableStruct;
    /**
     * Private clone of the selected group. A null value counts as self-stock mode in
     * isStockGroupModeInZXG and isZiXuanModel, but stockGroupRequest and buildStockGroupStr
     * dereference it without a check.
     */
    public StockGroup mBanKuaiModel;
    /**
     * Set by whichever guide GuideManager showed last; both guides share this one field, so a
     * later guide replaces the earlier listener.
     */
    public GuideManager.GuideListener mGuideDismissListener;
    public GuideManager.Guide mSlidingMenuGuide;
    public GuideManager.Guide mEditGuide;
    /**
     * Set by handleLoginSuccssEvent and cleared by handleLoginFailEvent or by its use in
     * onForeground, so a successful login turns into one holdings sync when the page returns.
     */
    public boolean isNeedAutoSycCCG = false;
    public PopupWindow mSlidingMenuPopupWindow;

    public HangQingSelfcodeTableLandscapeFz(@NonNull Context context, @NonNull AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public List<List<String>> mWencaiData = new CopyOnWriteArrayList<>();
    public boolean isWencaiSort = false;
    public List<String> mWencaiSortList = new ArrayList<>();
    public boolean isFromBackGroundRequest = false;

    @Override
    public View getFooterView() {
        // Each call inflates a new footer and replaces mLoginLayout and mLoginBtn; initMyTheme
        // reads the views stored here, so it must run after this method.
        mLoginLayout = LinearLayout.inflate(getContext(), R.layout.fz_selfcode_login_view, null);
        mLoginBtn = (Button) mLoginLayout.findViewById(R.id.login_button);

        mLoginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // performAddClick chooses the target from the current group mode, so the same
                // button syncs holdings, adds stocks or opens self-stock editing.
                performAddClick();
            }
        });
        mTvClearListData = mLoginLayout.findViewById(R.id.tv_clearFenzu);
        // The footer can be requested before the list view is stored, so it is fetched here first
        // to avoid a null dereference.
        if (mListView == null) {
            mListView = getListView();
        }
        mListView.setFooterDividersEnabled(false);
        // In landscape the footer is hidden and the clear link gets no click listener; only
        // portrait wires it.
        if (HexinUtils.isLandscape()) {
            mLoginLayout.setVisibility(View.GONE);
        } else {
            mTvClearListData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing drops the cached table, empties the group found by sn 33 if it
                    // exists and blanks the header cache. onCCGChange with an empty list then
                    // replaces the stocks and calls setListFoot(true, false), which hides this
                    // clear link again.
                    tableStruct = null;

                    StockGroup stockGroup = StockGroupManager.getInstance().findGroupBySn(33);
                    if (stockGroup != null) {
                        stockGroup.clearStocks();
                    }
                    if (mHeaderAccount != null) {
                        mHeaderAccount.saveDataToCache(null);
                    }
                    onCCGChange(new ArrayList<EQBasicStockInfo>(), true);
                }
            });
            mLoginLayout.setVisibility(View.VISIBLE);
        }
        return mLoginLayout;
    }

    @Override
    public void onForeground() {
        // The parent's foreground work runs first, then the user id is recorded and the guides are
        // registered again for this visit.
        super.onForeground();
        resetZXGReceive();
        registerPopGuide();
        // Drops the listener that gotoWeituoLogin may have left registered, so login events are
        // received only while that login round trip is pending.
        WeituoLoginManager.getInstance().removeLoginListener(this);
        // Posted so the check runs on the UI thread after the current work. A pending login
        // success syncs the last account once and clears the flag; otherwise the holdings are read
        // from the header cache.
        post(new Runnable() {
            @Override
            public void run() {
                if (isCCGModel() && mHeaderAccount != null) {
                    if (isNeedAutoSycCCG) {
                        mHeaderAccount.syncChiCang(mHeaderAccount.getLastAccount());
                        isNeedAutoSycCCG = false;
                    } else {
                        mHeaderAccount.readCCGFromCache();
                    }
                }
            }
        });
    }

    public void registerPopGuide() {
        // Clears GuideManager's queue first, then adds back only the guides whose persisted
        // counters are still below 1, so a guide that has been seen is not queued again.
        GuideManager.getInstance().reset();
        int showGuideNum = SharedPrefUtils.getDefaultInt("_sp_selfstock_xw_tip", "sp_key_show_selfcode_guide", 0);
        if (showGuideNum < 1) {
            // 注册引导
            if (mEditGuide == null) {
                // The edit guide is built only when mPageType is 1 and is kept once built; when it
                // is shown it stores the listener and opens the portrait edit-guide popup.
                if (mPageType == 1) {
                    mEditGuide = new GuideManager.Guide() {
                        @Override
                        public void showGuide(GuideManager.GuideListener listener) {
                            mGuideDismissListener = listener;
                            handleGuidePopWindow();
                        }
                    };
                }
            }
            GuideManager.getInstance().addGuide(mEditGuide);
        }
        // The sliding-menu guide uses its own counter key, so each of the two guides is tracked
        // and suppressed on its own.
        int showGuideNum2 = SharedPrefUtils.getDefaultInt("_sp_selfstock_xw_tip", "sp_key_show_selfcode_slidingmenu_guide", 0);
        if (showGuideNum2 < 1) {
            // 注册引导
            if (mSlidingMenuGuide == null) {
                mSlidingMenuGuide = new GuideManager.Guide() {
                    @Override
                    public void showGuide(GuideManager.GuideListener listener) {
                        mGuideDismissListener = listener;
                        handleSlidingMenuGuide();
                    }
                };
            }
            GuideManager.getInstance().addGuide(mSlidingMenuGuide);
        }
    }

    public StockGroup getBanKuaiModel() {
        return mBanKuaiModel;
    }

    public void setBanKuaiModel(StockGroup banKuaiModel) {
        if (null != banKuaiModel) {
            // A null argument is ignored and the previous group is kept. The clone is stored
            // before isCCGModel runs, so the footer mode below is taken from the new group.
            mBanKuaiModel = banKuaiModel.clone();
            boolean isCCG = isCCGModel();
            if (isCCG) {
                // In CCG mode the footer shows the sync button, and the clear link shows only when
                // the argument has at least one stock; other groups hide both.
                setListFoot(true, banKuaiModel.resolveStocks() != null && banKuaiModel.resolveStocks().size() > 0);
            } else {
                setListFoot(false, false);
            }
        }
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        // Turns on the header edit button before the parent builds its data collection.
        setNeedHeaderreEditButton(true);
        return super.getBaseDataCollect();
    }

    @Override
    public void saveStockListStruct(int frameid, TableModel2 model) {
        // Self-stock mode in portrait keeps the parent's saving. Every other case saves title
        // stocks directly on the model, and a null model does nothing.
        if (isStockGroupModeInZXGAndNoLand()) {
            super.saveStockListStruct(frameid, model);
        } else {
            if (model == null) {
                return;
            }
            model.saveTitleStock(frameid, true);
        }
    }

    /**
     * Looks up the sort state in the shared static map by the model's ctrlId. It returns an empty
     * string, never null, when there is no model, no entry, or no sort parameter.
     */
    public String getSortInfo() {
        String sortInfo = "";
        TableModel2 tableModel2 = this.model;
        if (tableModel2 != null && ColumnDragableTable.ctrlIdSortItemData.containsKey(tableModel2.ctrlId)) {
            SortStateData data = ColumnDragableTable.ctrlIdSortItemData.get(this.model.ctrlId);
            if (data != null) {
                sortInfo = data.getSortParam();
            }
        }
        if (sortInfo == null) {
            sortInfo = "";
        }
        return sortInfo;
    }

    public void setmHeaderAccount(SelfCodeHeaderAccount mHeaderAccount) {
        this.mHeaderAccount = mHeaderAccount;
        // Registers this view as the account's data listener, so a null argument throws
        // NullPointerException.
        mHeaderAccount.setmDataChangeListener(this);
    }

    @Override
    public void initView() {
        // Landscape skips theming because the footer views there are hidden.
        if (HexinUtils.isLandscape()) {
            return;
        }
        initMyTheme();
    }

    @Override
    public void initMyTheme() {
        // Needs mLoginBtn and mTvClearListData from getFooterView; calling it before the footer
        // exists throws NullPointerException.
        mLoginBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stocksearch_background));
        mLoginBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mTvClearListData.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_color));
    }

    /**
     * 设置脚部的状态
     *
     * @param isCCG    是否为持仓股分组
     * @param hasStock 是否有数据
     */
    private void setListFoot(boolean isCCG, boolean hasStock) {
        // Outcomes: CCG in landscape hides both views; CCG in portrait shows the sync button and
        // shows the clear link only if hasStock; other groups hide both and reset the button text
        // to the add label.
        if (isCCG) {
            if (HexinUtils.isLandscape()) {
                if (mLoginBtn != null) {
                    mLoginBtn.setVisibility(View.GONE);
                }
                if (mTvClearListData != null) {
                    mTvClearListData.setVisibility(View.GONE);
                }
            } else {
                if (mLoginBtn != null) {
                    mLoginBtn.setVisibility(View.VISIBLE);
                    mLoginBtn.setText(R.string.chicanggu_btn_syc);
                }
                if (mTvClearListData != null) {
                    mTvClearListData.setVisibility(hasStock ? View.VISIBLE : View.GONE);
                }
            }
        } else {
            if (mLoginBtn != null) {
                mLoginBtn.setVisibility(View.GONE);
                mLoginBtn.setText(R.string.stockgroup_btn_add);
            }
            if (mTvClearListData != null) {
                mTvClearListData.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void doAfterReceiveData(final StuffBaseStruct W) {
        // The cast assumes the parent delivers a StuffTableStruct; any other subtype throws
        // ClassCastException here.
        super.doAfterReceiveData(W);
        mCurrentStuffTableStruct = (StuffTableStruct) W;
        // Posted to the UI thread. After the layout update, misFirstReceive copies isFirst, and
        // isFirst is then cleared, so only the first delivery after isFirst was set counts as
        // first.
        post(new Runnable() {
            @Override
            public void run() {
                setAddStockLayoutVisible(W);
                if (isFirst) {
                    misFirstReceive = true;
                } else {
                    misFirstReceive = false;
                }
                isFirst = false;
            }
        });
    }

    private void setAddStockLayoutVisible(StuffBaseStruct wl) {
        if (tableStruct == null) {
            Logger2.debug("HangQingSelfcodeTableLandscape", "setAddStockLayoutVisible tableStruct == null | misFirstReceive= ");
        } else {
            Logger2.debug("HangQingSelfcodeTableLandscape", "setAddStockLayoutVisible tableStruct.row= " + tableStruct.getRow());
        }
        // CCG mode returns early because onCCGAccountOrDataChange switches that mode's layouts.
        if (isCCGModel()) {
            return;
        }
        // A struct that reports real data also returns early, leaving the list and the add layout
        // as they are.
        if (mCurrentStuffTableStruct != null && mCurrentStuffTableStruct.isRealData()) {
            Logger2.debug("HangQingSelfcodeTableLandscape", " struct is realData  return  ");
            return;
        }
        // True when the response has rows. visible is then true only for a non-temporary user with
        // zero rows. Example: row count 0 and a normal user gives visible = true, so the list
        // becomes INVISIBLE and the container shows the add layout; row count 5 gives visible =
        // false, so the list is shown and the adapter refreshed.
        boolean showAddLayout = (wl instanceof StuffTableStruct) && (((StuffTableStruct) wl).getRow() > 0);
        boolean visible = MiddlewareProxy.isUserInfoTemp() || showAddLayout ? false : true;
        // True only for a dynamic group with no extra stocks; it hides the list even when visible
        // is false.
        boolean isNullData = isVisibleForDynamicGroup(false);
        ViewParent pp = getParent();
        if (pp instanceof HangQingSelfCodeTableContainerFz) {
            HangQingSelfCodeTableContainerFz container = (HangQingSelfCodeTableContainerFz) pp;

            mListView.setVisibility((visible || isNullData) ? View.INVISIBLE : View.VISIBLE);
            Logger2.debug("HangQingSelfcodeTableLandscape", "setAddStockLayoutVisible  addStockLayout visible " + visible);
            if (!visible && null != this.getSimpleListAdapter()) {
                mListView.requestLayout();
                this.getSimpleListAdapter().notifyDataSetChanged();
            }
            // An empty dynamic group shows the container's dynamic no-data layout instead of the
            // add-stock layout, so the two layouts never show together.
            if (isNullData) {
                container.setAddStockLayoutVisible(false);
            } else {
                container.setAddStockLayoutVisible(visible);
            }
            container.setNoDataLayoutDynamicVisible(isNullData);
        }
    }

    private boolean isDynamic() {
        return null != mBanKuaiModel && mBanKuaiModel.hasQuery();
    }


    /**
     * For a dynamic group the result is true exactly when its extra-stock list is null or empty,
     * whether or not the user is temporary. For any other group the argument is returned
     * unchanged.
     */
    private boolean isVisibleForDynamicGroup(boolean visible) {
        if (MiddlewareProxy.isUserInfoTemp() && isDynamic()) {
            if (null == mBanKuaiModel.getExtraStocks() || mBanKuaiModel.getExtraStocks().size() == 0) {
                visible = true;
            } else {
                visible = false;
            }
        }

        if (!MiddlewareProxy.isUserInfoTemp() && isDynamic()) {
            if (null == mBanKuaiModel.getExtraStocks() || mBanKuaiModel.getExtraStocks().size() == 0) {
                visible = true;
            } else {
                visible = false;
            }
        }

        return visible;
    }

    @Override
    public String getExtrRequestStr(boolean isRequestLand) {
        // Adds the group-specific lines from handleStockGroupRequest after the parent's request
        // text.
        StringBuffer buffer = new StringBuffer(super.getExtrRequestStr(isRequestLand));
        handleStockGroupRequest(buffer);
        return buffer.toString();
    }

    public void closeGuidePopupWindow() {
        if (mGuidePopupWindow != null && mGuidePopupWindow.isShowing()) {
            mGuidePopupWindow.dismiss();
        }
    }

    @Override
    public void handleGuidePopWindow() {
        // Does nothing while groups are being imported, when the view is detached or in the
        // background, in landscape, when the parent disallows it, when the counter has reached the
        // cap, or when the popup is already showing.
        if (StockGroupManager.getInstance().isImporting()) {// 是否分组导入中
            return;
        }
        if (!hasAttachToWindow || isOnBackground) {
            return;
        }
        Configuration configuration = getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        if (!isParentAllow2Open()) {
            return;
        }
        int pageIn = SharedPrefUtils.getDefaultInt("_sp_selfstock_xw_tip", "sp_key_show_selfcode_guide", 0);
        if (pageIn >= MAX_COUNT_SHOW_SLIDINGMENU_GUIDE_VIEW) {
            return;
        }
        if (mGuidePopupWindow != null && mGuidePopupWindow.isShowing()) {
            return;
        }
        // The counter is saved as pageIn + 1 as soon as the popup is shown, so with a cap of 1 the
        // guide appears at most once.
        final int finalCount = pageIn + 1;
        mGuidePopupWindow = new PopupWindow(getContext());
        mGuidePopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mGuidePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mGuidePopupWindow.setFocusable(true);
        mGuidePopupWindow.setOutsideTouchable(true);
        // A background drawable lets the popup close on outside touches, which setOutsideTouchable
        // alone does not guarantee on older platforms.
        mGuidePopupWindow.setBackgroundDrawable(new BitmapDrawable());

        RelativeLayout rootLayout = new RelativeLayout(getContext());
        rootLayout.setBackgroundResource(R.drawable.ggqq_yindao_bg);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView fixView = new ImageView(getContext());
        int popHeight = getResources().getDimensionPixelSize(R.dimen.selfcode_guide_pop_height);
        RelativeLayout.LayoutParams popRelativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, popHeight);
        // Places the guide image at the vertical offset computed for this page; below
        // ICE_CREAM_SANDWICH the offset is set as a top margin instead of through setY.
        int yOffset = getGuidePopWindowStartOffsetY();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            popRelativeParams.topMargin = yOffset;
        } else {
            fixView.setY(yOffset);
        }
        fixView.setBackgroundResource(R.drawable.selfcode_edit_guide_image);
        rootLayout.addView(fixView, popRelativeParams);
        rootLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A tap anywhere on the dimmed overlay closes the guide.
                dismissEditPopWindow(mGuidePopupWindow);
            }
        });
        rootLayout.setContentDescription(getContext().getString(R.string.special_window_close));
        mGuidePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Removes the pending auto-dismiss task so it cannot run against a popup that is
                // already closed, then reports the guide as no longer shown.
                removeCallbacks(mPopDismissCallback);
                if (mGuideDismissListener != null) {
                    mGuideDismissListener.onGuideShow(false);
                }
            }
        });
        mGuidePopupWindow.setContentView(rootLayout);
        mGuidePopupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
        SharedPrefUtils.saveDefaultInt("_sp_selfstock_xw_tip", "sp_key_show_selfcode_guide", finalCount);

        mPopDismissCallback = new DismissGuideTask();
        // Schedules mPopDismissCallback 4000 ms after showing.
        postDelayed(mPopDismissCallback, 4000);
    }

    @Override
    public void initSelfCodeEditPopupWindow() {
        // Built lazily by showSelfcodeEditPopWindow. The width is only a placeholder; the real
        // width is measured each time the popup is shown.
        mEditCodePopupWindow = new PopupWindow(this.getContext());
        mEditCodePopupWindow.setFocusable(true);
        mEditCodePopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mEditCodePopupWindow.setOutsideTouchable(true);
        final View viewContainer = LayoutInflater.from(this.getContext()).inflate(R.layout.fz_view_selfcode_edit_pop_layout,
                null);
        int popHeight = getResources().getDimensionPixelSize(R.dimen.selfcode_edit_pop_height);
        mEditCodePopupWindow.setHeight(popHeight);
        mEditCodePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mEditCodePopupWindow.setContentView(viewContainer);
    }

    @Override
    public void showSelfcodeEditPopWindow(final View Itemview, final EQBasicStockInfo stockinfo, final int position) {
        if (mEditCodePopupWindow == null) {
            initSelfCodeEditPopupWindow();
        }
        // Popup creation comes before this check, so an invalid stock still leaves an initialized
        // popup for later calls.
        if ((stockinfo == null) || !stockinfo.isStockCodeValiable()) {
            Logger2.error("HangQingSelfcodeTableLandscape", "stockInfo is null or stockcode is invaliable when showSelfcodeEditPopWindow()");
            return;
        }
        final View rootView = mEditCodePopupWindow.getContentView();
        if (null == rootView) {
            Logger2.error("HangQingSelfcodeTableLandscape", "rootView is null when showSelfcodeEditPopWindow()");
            return;
        }
        TextView deleteTv = (TextView) rootView.findViewById(R.id.selfcode_edit_delete);
        TextView topTv = (TextView) rootView.findViewById(R.id.selfcode_edit_totop);
        TextView bottomTv = (TextView) rootView.findViewById(R.id.selfcode_edit_tobottom);
        LinearLayout lLayoutDelete = (LinearLayout) rootView.findViewById(R.id.ll_selfcode_edit_delete);
        LinearLayout lLayoutMakeTop = (LinearLayout) rootView.findViewById(R.id.ll_selfcode_edit_totop);
        LinearLayout lLayoutMakeBottom = (LinearLayout) rootView.findViewById(R.id.ll_selfcode_edit_tobottom);
        View editGroupLayout = rootView.findViewById(R.id.selfcode_edit_its_group);
        View editAllLeftCodeLayout = rootView.findViewById(R.id.selfcode_eidt_all_left);
        //当分组数大于1时显示移动到分组view，目前只做一次判断，不做实时变化，也就是说在显示出来的过程中分组拖被删除至少剩下>1个不会立即影响这些view,需要重新点击编辑才生效

        List<StockGroup> stockGroupList = StockGroupManager.getInstance().getGroupCache();
        // Group moves are offered only with more than one cached group, a non-temporary user and
        // portrait orientation. This is decided once per show, so group changes while the popup is
        // open do not update it.
        boolean isGroupNum = stockGroupList != null && stockGroupList.size() > 1;
        boolean isGroup = isGroupNum && !MiddlewareProxy.isUserInfoTemp() && !HexinUtils.isLandscape();
        editAllLeftCodeLayout.setVisibility(isGroup ? View.VISIBLE : View.GONE);
        editGroupLayout.setVisibility(isGroup ? View.VISIBLE : View.GONE);

        // CCG mode hides delete and move-to-top/bottom and does not rebind their listeners, so
        // only the group actions work there.
        lLayoutDelete.setVisibility(isCCGModel() ? View.GONE : View.VISIBLE);
        lLayoutMakeTop.setVisibility(isCCGModel() ? View.GONE : View.VISIBLE);
        lLayoutMakeBottom.setVisibility(isCCGModel() ? View.GONE : View.VISIBLE);
        if (!isCCGModel()) {
            deleteTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dismissEditPopWindow(mEditCodePopupWindow);
                    performDeleteStockInfo(stockinfo);
                }
            });
            topTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissEditPopWindow(mEditCodePopupWindow);
                    performMoveStockInfoToTop(position, stockinfo);
                }
            });
            bottomTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissEditPopWindow(mEditCodePopupWindow);
                    performMoveStockInfoToBottom(position, stockinfo);
                }
            });
        }
        editGroupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGuidePopupWindow();
                dismissEditPopWindow(mEditCodePopupWindow);
                performEditItsGroup(stockinfo);
            }
        });
        editAllLeftCodeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeGuidePopupWindow();
                dismissEditPopWindow(mEditCodePopupWindow);
                performEditItsGroup(stockinfo);
            }
        });
        // Measures with an unspecified width to get the content's natural width, which then
        // becomes the popup width.
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.EXACTLY);
        int popupWidth = rootView.getMeasuredWidth();
        mEditCodePopupWindow.setWidth(popupWidth);

        int screen2Width = ScreenUtils.getScreenWidth() / 2;
        int popUpOffect = popupWidth / 2;
        int minLeftOffect = ScreenUtils.getScreenWidth() - popupWidth;

        int xOffset = 0;
        // Centers the popup on the last finger x, or on the screen center if none is recorded,
        // then clamps it to the screen. Example: screen 1080, popup 400, finger at 1000 gives 800,
        // clamped to 680; a finger at 100 gives -100, clamped to 0.
        if (mCurrentFingerPointX != MotionEvent.INVALID_POINTER_ID) {
            xOffset = (int) mCurrentFingerPointX - popUpOffect;
        } else {
            xOffset = screen2Width - popUpOffect;
        }
        xOffset = Math.max(Math.min(xOffset, minLeftOffect), 0);

        int yOffset = getEditPopupWindowOffsetY(Itemview);
        mEditCodePopupWindow.showAsDropDown(Itemview, xOffset, yOffset);
    }

    private void changeDynamicGroupPosition(EQBasicStockInfo stockInfo, Operation operation, int position) {
        // Edits the extra-stock list of the cloned group directly and then puts that clone back
        // into the dynamic group list.
        if (!isDynamic()) {
            Logger2.error("HangQingSelfcodeTableLandscape", "current model is not dynamic");
            return;
        }
        ArrayList<EQBasicStockInfo> stocks = mBanKuaiModel.getExtraStocks();
        // While a sort is active the visible position differs from list order, so the stock is
        // found by code and market instead.
        if (isSorting()) {
            position = obtainRealPositionWhenSorting(stocks, stockInfo);
        }
        // DELETE is passed position -1 and matches by code and market, so only the move operations
        // need a valid index.
        if (operation != Operation.DELETE && position < 0) {
            Logger2.error("HangQingSelfcodeTableLandscape", "incorrect stock position");
            return;
        }
        switch (operation) {
            case MAKE_BOTTOM:
                // Move examples with [A, B, C]: MAKE_BOTTOM at 0 gives [B, C, A], and MAKE_TOP at
                // 2 gives [C, A, B].
                stocks.add(stocks.remove(position));
                break;
            case MAKE_TOP:
                stocks.add(0, stocks.remove(position));
                break;
            case DELETE:
                EQBasicStockInfo mStockInfo = null;
                for (EQBasicStockInfo stockInfo1 : stocks) {
                    if (equals(stockInfo1, stockInfo)) {
                        mStockInfo = stockInfo1;
                        break;
                    }
                }
                if (mStockInfo != null) {
                    stocks.remove(mStockInfo);
                }
                break;
        }
        // Replaces the matching group by type in the user's dynamic groups, or in the default list
        // for a temporary user. A group of that type must already be in the list, since indexOf
        // returns -1 and set then throws.
        if (!MiddlewareProxy.isUserInfoTemp()) {
            StockGroup oldStockGroup = DynamicGroupManager.getInstance().findGroup(mBanKuaiModel.getType());
            List<StockGroup> groupList = DynamicGroupManager.getInstance().getGroups();
            groupList.set(groupList.indexOf(oldStockGroup), mBanKuaiModel);
        } else {
            StockGroup oldStockGroup = DynamicGroupManager.getInstance().findTempGroup(mBanKuaiModel.getType());
            List<StockGroup> groupList = DynamicGroupData.defaultGroups;
            groupList.set(groupList.indexOf(oldStockGroup), mBanKuaiModel);
        }
        // Notifies group listeners and hands the changed group to the container, so the visible
        // table matches the edited list.
        StockGroupManager.getInstance().notifyCallbacks();
        ViewParent pp = getParent();
        if (pp instanceof HangQingSelfCodeTableContainerFz) {
            ((HangQingSelfCodeTableContainerFz) pp).updateStockGroup(mBanKuaiModel, false);
        }
    }

    /**
     * Matches only when both code and market are equal; a null code or market on the first
     * argument never matches.
     */
    private boolean equals(EQBasicStockInfo ori, EQBasicStockInfo dest) {
        String code = ori.mStockCode;
        if (code != null && code.equals(dest.mStockCode)) {
            String market = ori.mMarket;
            if (market != null && market.equals(dest.mMarket)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first index whose code and market equal the stock's, where TextUtils.equals
     * treats two nulls as equal, or -1 when there is no match or either argument is null.
     */
    private int obtainRealPositionWhenSorting(List<EQBasicStockInfo> stocks, EQBasicStockInfo stockInfo) {
        if (stocks != null && stockInfo != null) {
            int size = stocks.size();
            for (int i = 0; i < size; i++) {
                EQBasicStockInfo item = stocks.get(i);
                if (item != null && TextUtils.equals(item.mStockCode, stockInfo.mStockCode)
                        && TextUtils.equals(item.mMarket, stockInfo.mMarket)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void performDeleteStockInfo(final EQBasicStockInfo stockInfo) {
        // Branch order matters: no network shows a toast; self-stock goes through deleteSelfcode;
        // dynamic groups delete in memory; other groups remove on the server and resubscribe only
        // if that succeeds.
        if (!NetworkUtils2.isNetworkAvailable()) {
            new StockGroupToastDialog(getContext(), 8).show();
        } else if (isStockGroupModeInZXG()) {
            MiddlewareProxy.deleteSelfcode(2201, -1, stockInfo, false);
        } else if (isDynamic()) {
            changeDynamicGroupPosition(stockInfo, Operation.DELETE, -1);
        }else if (null != mBanKuaiModel) {
            StockGroupOperation.getInstance().removeStock(stockInfo, mBanKuaiModel.getType(), new ImportCallback() {
                @Override
                public void callBack(boolean successful) {
                    if (successful) {
                        subscribeRequest();
                    }
                }
            });
        }
    }

    private void performEditItsGroup(EQBasicStockInfo stockInfo) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            new StockGroupToastDialog(getContext(), 8).show();
            return;
        }
        // Closes the edit popup before opening the dialog; the dialog's add/remove callback
        // resubscribes so the table shows the new membership.
        dismissEditPopWindow(mEditCodePopupWindow);
        new EditItsGroupDialog(getContext(), stockInfo, new EditItsGroupDialog.AddOrRemoveWithCurrentGroupListener() {
            @Override
            public void onAddOrRemoveWithCurrentGroup() {
                subscribeRequest();
            }
        }, null).show();
    }

    private void performMoveStockInfoToBottom(int position, final EQBasicStockInfo stockInfo) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            new StockGroupToastDialog(getContext(), 8).show();
            return;
        }
        if (mBanKuaiModel != null) {
            List<EQBasicStockInfo> stockList = mBanKuaiModel.resolveStocks();

            // Self-stock mode builds a sync string with direction code 2 and sends it only when it
            // is not empty; the position check below is skipped for that mode.
            if (isStockGroupModeInZXG()) {
                String selfCode = getSyncSelfcodeStrAfterToTopOrBottom(stockInfo, position, 2);
                if (!TextUtils.isEmpty(selfCode)) {
                    SelfListSyncManager.getInstance().syncToServer(selfCode);
                }
            } else if (position <= stockList.size() - 1) {
                if (isStockGroupModeInZXG()) {
                    String selfCode = getSyncSelfcodeStrAfterToTopOrBottom(stockInfo, position, 2);
                    if (!TextUtils.isEmpty(selfCode)) {
                        SelfListSyncManager.getInstance().syncToServer(selfCode);
                    }
                } else if (isDynamic()) {
                    changeDynamicGroupPosition(stockInfo, Operation.MAKE_BOTTOM, position);
                } else {
                    List<EQBasicStockInfo> newStocks = new ArrayList<>();
                    if (isSorting()) {
                        // After remapping for sorting, the index is checked again because the
                        // lookup can return -1.
                        position = obtainRealPositionWhenSorting(stockList, stockInfo);
                    }
                    if (position >= 0 && position <= stockList.size() - 1) {
                        newStocks.addAll(stockList);
                        // Moves the stock to the end of a copy and sends the whole list. Example:
                        // [A, B, C] with position 0 gives [B, C, A]. The table resubscribes only
                        // if the server update succeeds.
                        newStocks.add(newStocks.remove(position));
                        StockGroupOperation.getInstance().updateStockList(mBanKuaiModel.getType(), newStocks, new ImportCallback() {
                            @Override
                            public void callBack(boolean successful) {
                                if (successful) {
                                    subscribeRequest();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void performMoveStockInfoToTop(int position, final EQBasicStockInfo stockInfo) {
        if (!NetworkUtils2.isNetworkAvailable()) {
            new StockGroupToastDialog(getContext(), 8).show();
            return;
        }
        if (isStockGroupModeInZXG()) {
            // Self-stock mode uses direction code 1 with the same sync path as moving to the
            // bottom.
            String selfCode = getSyncSelfcodeStrAfterToTopOrBottom(stockInfo, position, 1);
            if (!TextUtils.isEmpty(selfCode)) {
                SelfListSyncManager.getInstance().syncToServer(selfCode);
            }
        } else if (isDynamic()) {
            changeDynamicGroupPosition(stockInfo, Operation.MAKE_TOP, position);
        } else if (mBanKuaiModel != null) {
            List<EQBasicStockInfo> stockList = mBanKuaiModel.resolveStocks();
            if (isSorting()) {
                position = obtainRealPositionWhenSorting(stockList, stockInfo);
            }
            // Index 0 is already at the top and -1 means not found, so only positive positions
            // change anything. Example: [A, B, C] with position 2 gives [C, A, B].
            if (position > 0) {
                List<EQBasicStockInfo> newStocks = new ArrayList<>();
                newStocks.addAll(stockList);
                newStocks.add(0, newStocks.remove(position));
                StockGroupOperation.getInstance().updateStockList(mBanKuaiModel.getType(), newStocks, new ImportCallback() {
                    @Override
                    public void callBack(boolean successful) {
                        if (successful) {
                            subscribeRequest();
                        }
                    }
                });
            }
        }
    }

    private void gotoWeituoLogin() {
        // A capital account that is already logged in syncs holdings at once. Otherwise the
        // listener is removed and added again so it is never registered twice, and the login frame
        // opens with the current page id in its goto parameter.
        if (HexinUtils.isNormalCapitalAccountLogin()) {
            this.syncChicang();
        } else {
            WeituoLoginManager.getInstance().removeLoginListener(this);
            WeituoLoginManager.getInstance().addLoginListener(this);
            EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
            EQGotoParam mParam = new EQGotoParam(5, MiddlewareProxy.getCurrentPageId());
            gotoFrameAction.setParam(mParam);
            gotoFrameAction.setRuningInUIThread(true);
            MiddlewareProxy.executorAction(gotoFrameAction);
        }
    }

    public void performAddClick() {
        // The footer button syncs holdings in CCG mode and opens different target frames for other
        // groups and for self-stock mode.
        if (!isStockGroupModeInZXG()) {
            if (isCCGModel()) {
                gotoWeituoLogin();
            } else {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2289));
            }
        } else {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2299));
        }
    }

    private void resetZXGReceive() {
        // Only mLastUserId is changed here; the comparison result is not used.
        TextUtils.equals(MiddlewareProxy.getUserId(), mLastUserId);
        this.mLastUserId = MiddlewareProxy.getUserId();
    }

    private boolean isCCGModel() {
        // CCG mode is an index-type group; a null group is never CCG mode.
        return mBanKuaiModel != null && mBanKuaiModel.isIndexType();
    }

    public boolean isZiXuanModel() {
        // Same test as isStockGroupModeInZXG: a null group counts as the self-stock list.
        return mBanKuaiModel == null || mBanKuaiModel.isSelfStock();
    }

    private void updateSyncLayout(boolean isCCG, int numOfHolding) {
        // Only the holding count matters: zero hides the clear link, and any other count shows it
        // along with the sync button in portrait.
        if (numOfHolding == 0) {
            setListFoot(true, false);
        } else {
            setListFoot(true, true);
        }
    }

    /**
     * Each non-null stock adds its code and market, followed by "|", to two parallel lists.
     * Example: stocks with code X in market M and code Y in market N produce lines stocklist=X|Y|
     * and marketlist=M|N|, separated by CRLF and ending with update=1. A null code or market
     * appears as the text "null".
     */
    private void buildStockGroupStr(StringBuffer sb) {
        sb.append("\r\n");
        List<EQBasicStockInfo> stocks = mBanKuaiModel.resolveStocks();
        StringBuffer stockBuffer = new StringBuffer();
        StringBuffer marketBuffer = new StringBuffer();
        for (EQBasicStockInfo stockInfo : stocks) {
            if (stockInfo != null) {
                String code = stockInfo.mStockCode;
                String market = stockInfo.mMarket;
                stockBuffer.append(code).append("|");
                marketBuffer.append(market).append("|");
            }
        }
        sb.append("selfstockcustom=1");
        sb.append("\r\n");
        sb.append("stocklist=").append(stockBuffer);
        sb.append("\r\n");
        sb.append("marketlist=").append(marketBuffer);
        sb.append("\r\n");
        sb.append("update=1");
    }

    private void handleStockGroupRequest(StringBuffer sb) {
        if (mBanKuaiModel != null) {
            // Groups other than the self-stock list send their full stock list, even an empty one,
            // while the self-stock list adds only update=1. With a null group the buffer is left
            // as it is.
            if (mBanKuaiModel.resolveStocks().size() >= 0 && !mBanKuaiModel.isSelfStock()) {
                buildStockGroupStr(sb);
            }
            if (mBanKuaiModel.isSelfStock()) {
                sb.append("\r\n");
                sb.append("update=1");
            }
        }
    }

    public enum Operation {
        /**
         * The edit operations handled by changeDynamicGroupPosition.
         */
        DELETE, MAKE_TOP, MAKE_BOTTOM
    }

    private int getEditPopupWindowOffsetY(View itemView) {
        // By default the popup is lifted so it sits over the top fifth of the row. Example: row
        // height 100 and popup height 150 give -(80 + 150) = -230. When the row's top plus a fifth
        // is above the popup height, for example top y 50 giving 70 < 150, the offset becomes -(50
        // + 100) = -150, which pins the popup to the top of the screen.
        int startPositionY = -(itemView.getHeight() * 4 / 5 + mEditCodePopupWindow.getHeight());
        int[] pos = new int[2];
        itemView.getLocationOnScreen(pos);
        int endY = pos[1] + itemView.getHeight() / 5;
        if (endY < mEditCodePopupWindow.getHeight()) {
            startPositionY = -(pos[1] + itemView.getHeight());
        }
        return startPositionY;
    }

    @Override
    public void handleLoginSuccssEvent(String url, String cookie) {
        // The sync is not done here but deferred through the flag to onForeground, after the login
        // page returns.
        WeituoLoginManager.getInstance().removeLoginListener(this);
        isNeedAutoSycCCG = true;
    }

    @Override
    public void handleLoginFailEvent() {
        isNeedAutoSycCCG = false;
    }

    @Override
    public void handleLoginCancelEvent() {

    }

    @Override
    public void onCCGChange(@NonNull List<EQBasicStockInfo> stocklist, boolean isClearBefore) {
        if (mBanKuaiModel != null) {
            // Updates both the cloned group and the manager's copy, so both hold the new holdings.
            mBanKuaiModel.replaceStocks(stocklist);
            StockGroupManager.getInstance().replaceGroup(mBanKuaiModel);
            // A request goes out only when the network is available and there is at least one
            // holding; an empty list just updates the layouts.
            if (NetworkUtils2.isNetworkAvailable() && stocklist.size() > 0) {
                stockGroupRequest();
            }
            int numOfHolding = stocklist.size();
            // Footer and container updates need the header account, so before setmHeaderAccount
            // only the stock data changes.
            if (mHeaderAccount != null) {
                updateSyncLayout(isClearBefore, numOfHolding);
                onCCGAccountOrDataChange(numOfHolding);
            }
        }
    }

    public void onCCGAccountOrDataChange(int ccgDataCount) {
        if (isCCGModel() && mHeaderAccount != null) {
            HangQingSelfCodeTableContainerFz container = getContainer();
            if (container != null) {
                // For zero holdings the adapter is refreshed before the container switches to the
                // empty layout; otherwise the layout switches first and the adapter is refreshed
                // after it.
                if (ccgDataCount == 0) {
                    if (null != this.getSimpleListAdapter()) {
                        this.getSimpleListAdapter().notifyDataSetChanged();
                    }
                    container.changeAddStockLayout(mBanKuaiModel, false);
                } else {
                    container.changeAddStockLayout(mBanKuaiModel, true);
                    if (null != this.getSimpleListAdapter()) {
                        this.getSimpleListAdapter().notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private boolean isStockGroupModeInZXG() {//自选需要进行同步请求
        return mBanKuaiModel == null || mBanKuaiModel.isSelfStock();
    }

    private boolean isStockGroupModeInZXGAndNoLand() {
        return isStockGroupModeInZXG() && !HexinUtils.isLandscape();
    }

    public void stockGroupRequest() {
        // Sends nothing unless this table's frame is the current page, so background tables do not
        // subscribe.
        if (MiddlewareProxy.getCurrentPageId() != mFrameId) {
            return;
        }
        if (mBanKuaiModel.isSelfStock()) {
            request();
        } else {
            List<EQBasicStockInfo> stocks = mBanKuaiModel.resolveStocks();
            int total = stocks.size();
            // The requested window starts 17 rows before the first visible row, clamped to the
            // list. Example: first row 10 gives -7, clamped to 0. First row 60 with 30 stocks
            // gives 43, which is beyond the total, so 30 - 17 = 13 is used.
            int st = mFirstPos - 17;
            st = st > total ? total - 17 : st;
            st = st <= 0 ? 0 : st;
            Logger2.debug("HangQingSelfcodeTableLandscape", " stockGroupRequest name: " + mBanKuaiModel.getShortName()
                    + "  total: " + total + "  mFirstPos " + mFirstPos + "  start: " + st);
            String requestText = getStockGroupRequestText(false, st);
            misFirstReceive = true;
            MiddlewareProxy.subscribeRequest(mFrameId, 1264, getInstanceId(), requestText,
                    true, false, mIDs, null, 1);
        }
    }

    @Override
    public void subscribeRequest() {
        // Same current-page guard as stockGroupRequest; the request text comes from the parent's
        // builder, so it includes the lines from getExtrRequestStr.
        if (MiddlewareProxy.getCurrentPageId() != mFrameId) {
            return;
        }
        String requestText = getRequestText(false);
        misFirstReceive = true;
        MiddlewareProxy.subscribeRequest(mFrameId, 1264, getInstanceId(), requestText, true,
                false, mIDs, null, 1);
    }

    private HangQingSelfCodeTableContainerFz getContainer() {
        HangQingSelfCodeTableContainerFz container = null;
        ViewParent pp = getParent();
        if (pp instanceof HangQingSelfCodeTableContainerFz) {
            container = (HangQingSelfCodeTableContainerFz) pp;
        }
        return container;
    }

    public void syncChicang() {
        // Syncs with the last account the header used; nothing happens until setmHeaderAccount has
        // been called.
        if (mHeaderAccount != null) {
            mHeaderAccount.syncChiCang(mHeaderAccount.getLastAccount());
        }
    }

    public void refreshData() {
        // Refreshes only the rows already in the adapter; no new request is sent.
        if (this.simpleListAdapter != null) {
            this.simpleListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Closes the sliding-menu guide so it does not stay over other pages.
        dismissEditPopWindow(mSlidingMenuPopupWindow);
    }

    @Override
    public boolean performItemLongClick(View arg0, int position) {// 长按拖动
        // Long-press drag is refused without a group or model, for negative positions, for views
        // that are not draggable items, for CCG mode in landscape and for dynamic groups in
        // landscape.
        if (mBanKuaiModel == null || this.getModel() == null || position < 0) {
            return false;
        }
        if (!(arg0 instanceof DragableListViewItem)) {
            return false;
        }
        if (isCCGModel() && HexinUtils.isLandscape()) {
            return false;
        }
        Configuration configuration = getResources().getConfiguration();
        if (isDynamic() && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        return super.performItemLongClick(arg0, position);
    }

    private void showSlidingMenuPopupWindow(PopupWindow popupwindow) {
        // Anchors under the title bar's sliding-menu view, shifted right by a third of its width;
        // nothing is shown if the activity is finishing or any view is missing.
        final Hexin hexin = MiddlewareProxy.getHexin();
        if (hexin != null && !hexin.isFinishing()) {
            TitleBar tb = MiddlewareProxy.getTitleBar();
            if (tb != null && tb.getView() != null) {
                View parentView = tb.getView().findViewById(R.id.slidingmenu_menu);
                if (parentView != null) {
                    popupwindow.showAsDropDown(parentView, parentView.getWidth() / 3, 0);
                }
            }
        }
    }

    public void handleSlidingMenuGuide() {
        // Skipped during a group import or once the counter has reached 1.
        if (StockGroupManager.getInstance().isImporting()) {
            return;
        }
        int showGuideNum = SharedPrefUtils.getDefaultInt("_sp_selfstock_xw_tip", "sp_key_show_selfcode_slidingmenu_guide", 0);
        if (showGuideNum >= 1) {
            return;
        }
        final int finalCount = showGuideNum + 1;
        // Writes back the unchanged count; the incremented count is saved only in the dismiss
        // listener, so a guide that is never dismissed is offered again.
        SharedPrefUtils.saveDefaultInt("_sp_selfstock_xw_tip", "sp_key_show_selfcode_slidingmenu_guide", showGuideNum);
        LayoutInflater inflater = LayoutInflater.from(this.getContext());

        BubbleLayout bubbleLayout = (BubbleLayout) inflater.inflate(R.layout.stockgroup_guide_popview_arrow_up, null);
        mSlidingMenuPopupWindow = new PopupWindow(this.getContext());
        mSlidingMenuPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSlidingMenuPopupWindow.setWidth(getResources().getDimensionPixelOffset(R.dimen.rzrq_buy_or_sell_guide_width));
        mSlidingMenuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mSlidingMenuPopupWindow.setContentView(bubbleLayout);
        showSlidingMenuPopupWindow(mSlidingMenuPopupWindow);
        mSlidingMenuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mGuideDismissListener != null) {
                    // Tells GuideManager this guide is done, so it can move on to the next queued
                    // guide.
                    mGuideDismissListener.onGuideDismiss(mSlidingMenuGuide);
                }
                SharedPrefUtils.saveDefaultInt("_sp_selfstock_xw_tip", "sp_key_show_selfcode_slidingmenu_guide", finalCount);
            }
        });
        mSlidingMenuPopupWindow.getContentView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the bubble closes it, which runs the dismiss listener and saves the
                // counter.
                closeSlidingMenuPopupWindow();
            }
        });
    }

    public void closeSlidingMenuPopupWindow() {
        // Safe to call at any time; it does nothing unless the popup exists and is showing.
        if (mSlidingMenuPopupWindow != null && mSlidingMenuPopupWindow.isShowing()) {
            mSlidingMenuPopupWindow.dismiss();
        }
    }
}
