/*
 * Shows the holdings list for synced trading accounts: one swipeable row per account with holding
 * sync on, divider rows between them, a fund row at the end and a profit-and-loss summary header.
 * initData reads the accounts, orders them, and either fills ChiCangListAdapter or hands off to a
 * single-account page or the login page. Rows report back through slide, quote-request and
 * profit-data callbacks. The component counts these to flush quote requests and to total profit
 * once every row has answered. A shared listener list passes show/hide changes of asset detail to
 * the header and rows. onFinishInflate must run before initData, which uses the views it sets up.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.chicang.ZCListIfundSlideView;
import com.evtanix.android.view.chicang.ZCListYKHuiZongView;
import com.evtanix.android.view.swipe.HXListViewAdapter;
import com.evtanix.android.view.swipe.HXSlideListView;
import com.evtanix.android.view.swipe.SlideView;
import com.evtanix.android.view.swipe.SlideViewChiCang;
import com.evtanix.android.weituo.ykfx.YKManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.Logger2;
import unnamed.WeituoYYBInfo;
import unnamed.HangQingRequestAddListener;
import unnamed.ChiCangComponentListener;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.AccountCheckInfo;
import unnamed.AccountCheckManager;
import unnamed.ShowOrHideZCInfoChangeListener;
import unnamed.WeituoAccount2;
import unnamed.YkDataArriveListener;
import unnamed.YkDataModel;
import unnamed.CbasTracker;
import unnamed.AccountUtil2;

/**
 * 持仓列表
 *
 */
public class ChiCangListComponent extends LinearLayout implements Component, SlideView.OnSlideListener, ChiCangComponentListener, HangQingRequestAddListener, YkDataArriveListener,YKManager.SyncAccountListener {

    public static final String TAG = "ChiCangListComponent";

    /**
     * The swipe list that hosts the rows built by mAdapter; onItemClick and destory also walk its
     * child views directly.
     */
    public HXSlideListView mListView;

    /**
     * The row whose slide status last reached 2 in onSlide; it is closed when another row slides,
     * and both delete handlers act on it.
     */
    public SlideView mLastSlideOpenedView;

    /**
     * Summary header for the accounts picked by getHuiZongWeiTouAccount; it receives the totals
     * computed in AfterYkDataArrive.
     */
    public ZCListYKHuiZongView mZcListYKHuiZongView;

    /**
     * Number of account rows in the current list, not counting the trailing fund row; it is both
     * the flush target for quote requests and the number of profit results needed before totaling.
     */
    public volatile int mRequestHangQingCount = 0;
    /**
     * Counts hangQingRequestHasAddToBuffer calls since the last initData; it is compared with
     * mRequestHangQingCount to decide when to flush.
     */
    public volatile int mRequestHangQingAddCount = 0;

    public ChiCangListAdapter mAdapter;

    /**
     * Whether asset detail is shown; seeded from shared preferences in initView and changed only
     * through notifyShowOrHideZCInfoChanged.
     */
    public boolean mIsNeedShowZCDetail = true;


    /**
     * Header and rows that react to the show/hide state; emptied on each initData and in destory,
     * then refilled as the header is made visible and rows are bound.
     */
    @SuppressWarnings("rawtypes")
    public List<ShowOrHideZCInfoChangeListener> onShowOrHideZCInfoChangeListeners;

    public ChiCangListComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChiCangListComponent(Context context) {
        super(context);
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg) {
        return;
    }

    @Override
    public void lock() {
        return;
    }

    @Override
    public void onActivity() {
        return;
    }

    /**
     * Runs each time the page comes to the front, so the list is rebuilt from the current accounts
     * on every return; the sync listener added here is removed in onBackground and onRemove.
     */
    @Override
    public void onForeground() {
        initTheme();
        WeituoAccountManager.getInstance().getWtFlagManager().requestWtFlag();
        initData();
        YKManager.getInstance().addYKSyncAccountListener(this);
    }


    @Override
    public void onBackground() {
        // Stops the real-time quote stream under id 2250, the same id the account-row delete
        // handler stops.
        MiddlewareProxy.requestStopRealTimeData(2250);
        YKManager.getInstance().removeYKSyncAccountListener(this);
    }


    @Override
    public void onRemove() {
        // Releases the rows before dropping the sync listener.
        destory();
        YKManager.getInstance().removeYKSyncAccountListener(this);
    }


    @Override
    public void unlock() {
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are found and the adapter is created here, before any initData call, because
        // initData relies on mListView, mAdapter and mZcListYKHuiZongView being set.
        initView();
        initTheme();
    }

    /**
     * Calls destory on each visible holdings row and on the last opened row, then empties the
     * listener list so no released view is notified.
     */
    private void destory() {
        if (mListView != null) {
            // Only the current child views are visited, and only those that are SlideViewChiCang
            // are released.
            int childCount = mListView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = mListView.getChildAt(i);
                if (childView instanceof SlideViewChiCang) {
                    SlideViewChiCang slideViewChiCang = (SlideViewChiCang) childView;
                    slideViewChiCang.destory();
                }
            }
        }
        if (mLastSlideOpenedView instanceof SlideViewChiCang) {
            SlideViewChiCang slideViewChiCang = (SlideViewChiCang) mLastSlideOpenedView;
            slideViewChiCang.destory();
            mLastSlideOpenedView = null;
        }
        if (onShowOrHideZCInfoChangeListeners != null) {
            onShowOrHideZCInfoChangeListeners.clear();
        }
    }

    /**
     * 初始化theme
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    /**
     * 初化view
     */
    private void initView() {
        // Reads the stored show/hide choice before the adapter exists, so rows bound later see the
        // saved value.
        mIsNeedShowZCDetail = isNeedShowZCDetail();
        mAdapter = new ChiCangListAdapter();
        mListView = findViewById(R.id.swipelistview);
        mListView.setOnHXSlideOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        mZcListYKHuiZongView = (ZCListYKHuiZongView) findViewById(R.id.header_yinkui_huizong);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Clearing the profit results and the listener list makes each rebuild start from zero; a
        // stale result would otherwise count toward the total in AfterYkDataArrive.
        if (ykDataModelMap != null) {
            ykDataModelMap.clear();
        }
        if (onShowOrHideZCInfoChangeListeners != null) {
            onShowOrHideZCInfoChangeListeners.clear();
        }
        // Both counters are reset together with the list, since the number of rows may change.
        mRequestHangQingAddCount = 0;
        mRequestHangQingCount = 0;
        List<ChiCangItemModel> itemList = new ArrayList<ChiCangItemModel>();
        List<WeituoAccount2> mAccounts = new ArrayList<WeituoAccount2>();
        ArrayList<String> mQsIdList = new ArrayList<String>();
        ArrayList<String> mAccountKeyList = new ArrayList<String>();
        List<WeituoAccount2> mAllAccounts = new ArrayList<WeituoAccount2>();

        // 获取所有账户
        ArrayList<WeituoAccount2> allWeituoAccounts = WeituoAccountManager.getInstance().getHSAccounts();
        if (allWeituoAccounts != null) {
            for (WeituoAccount2 weituoAccount : allWeituoAccounts) {
                // The account key and broker id are collected for every account, synced or not,
                // and passed to syncYKAccountInfo below as two lists with matching indexes.
                mAccountKeyList.add(weituoAccount.getZJZH());
                mQsIdList.add(weituoAccount.getQsId());
                if (weituoAccount != null) {
                    // Only accounts with holding sync turned on become rows.
                    if (weituoAccount.isSynccc()) {
                        ChiCangItemModel chiCangItemModel = new ChiCangItemModel();
                        chiCangItemModel.account = weituoAccount;
                        // The broker name falls back to the account's WeituoYYBInfo, then to
                        // findYyb by wtId and qsId, and finally to an empty string when neither
                        // yields info.
                        if (TextUtils.isEmpty(weituoAccount.getQsName())) {
                            WeituoYYBInfo yybINfo = weituoAccount.getWeituoYYBInfo();
                            if(yybINfo == null){
                                yybINfo = WeituoAccountManager.getInstance().getWeituoYYBInfoManager().findYyb(weituoAccount.getWtId(),weituoAccount.getQsId());
                            }
                            chiCangItemModel.qsName = yybINfo!=null?yybINfo.qsname: "";
                        } else {
                            chiCangItemModel.qsName = weituoAccount.getQsName();
                        }
                        chiCangItemModel.qsId = weituoAccount.getQsId();
                        mAccounts.add(weituoAccount);
                        if (AccountUtil2.isCurrentSyncedAccount(weituoAccount)) {
                            // Accounts that match AccountUtil2.isCurrentSyncedAccount are placed at the head of the
                            // list, and all others are appended in the order the manager returns
                            // them.
                            itemList.add(0, chiCangItemModel);
                        } else {
                            itemList.add(chiCangItemModel);
                        }
                    }
                    mAllAccounts.add(weituoAccount);
                }
            }

        }
        // At this point size counts only account rows; the trailing empty fund model is appended
        // later.
        int size = itemList.size();
        // When exactly one account is shown and AccountUtil2.getIfundAccount() is empty, the method hands off to
        // AccountUtil2.openChiCangPage for that account and returns early. In that case no list, summary or sync
        // is set up.
        if (size == 1 && TextUtils.isEmpty(AccountUtil2.getIfundAccount())) {
            AccountUtil2.openChiCangPage(itemList.get(0).account);
            return;
        }

        // With no synced accounts nothing is bound, and the login page opens instead.
        final boolean isShowEmptyViewAndAddBtn = size < 1;
        if (size >= 1) {
            // The summary set is drawn from the account rows and filtered by nature type and
            // usability; its size decides the header's visibility. For example, three rows where
            // one has nature type 2 leave two summary accounts, so the header shows.
            ArrayList<WeituoAccount2> mHuiZongWtAccounts = getHuiZongWeiTouAccount(itemList);
            final int mHuiZongListSize = mHuiZongWtAccounts.size();
            boolean isDisplayHuiZongView = false;
            // With two or more summary accounts the summary is always shown. With exactly one,
            // AccountUtil2.isIfundAccountSyncEnabled() decides, and with none it is hidden.
            isDisplayHuiZongView = (mHuiZongListSize > 1) ? true : isNeedShowHuiZongView(mHuiZongListSize);
            if (isDisplayHuiZongView) {
                mZcListYKHuiZongView.setVisibility(View.VISIBLE);
            } else {
                mZcListYKHuiZongView.setVisibility(View.GONE);
            }
            mZcListYKHuiZongView.setHuiZongAccounts(mHuiZongWtAccounts);

            // Set before the empty model is appended, so it equals the account-row count; for
            // example, two accounts give 2 here while the adapter holds three items.
            mRequestHangQingCount = itemList.size();
            // This model has a null account; the adapter renders the last position as the fund
            // row, and getHuiZongWeiTouAccount skips it.
            ChiCangItemModel chiCangItemModel = new ChiCangItemModel();
            // 最后一个加空
            itemList.add(chiCangItemModel);
            mAdapter.setItems(itemList);
            // Rows register as show/hide listeners when createOrUpdateItemView binds them, which
            // refills the list cleared above.
            mListView.notifyAllDataChanged();
        }
        if (isShowEmptyViewAndAddBtn) {
            AccountUtil2.openChiCangLoginPage();
            return;
        }

        // The header listens for show/hide changes only while it is visible;
        // showOrHideYingKuiHuiZongViewAfterSyncJiJin adds or removes it later.
        if (mZcListYKHuiZongView.getVisibility() == View.VISIBLE) {
            addOnShowOrHideZCInfoChangeListener(mZcListYKHuiZongView);
        }
        // 只同步一次云盈亏账户信息
        if (!isSyncYKInfo && mQsIdList.size() > 0) {
            // The flag is set before the request and is not cleared anywhere in this class, so
            // later initData calls from onForeground or a row delete do not sync again for this
            // component instance.
            isSyncYKInfo = true;
            YKManager.getInstance().syncYKAccountInfo(MiddlewareProxy.getUserId(), mAccountKeyList, mQsIdList);
        }

    }

    /**
     * Same rule as the ternary in initData: more than one account shows the header, exactly one
     * defers to the fund-sync setting, and zero hides it.
     */
    private boolean isNeedShowHuiZongView(int size) {
        if (size > 1) {
            return true;
        } else if (size == 1) {
            return AccountUtil2.isIfundAccountSyncEnabled();
        }
        return false;
    }

    /**
     * 获取聚合的账户
     */
    private ArrayList<WeituoAccount2> getHuiZongWeiTouAccount(List<ChiCangItemModel> itemList) {
        // Returns an empty list when itemList is null or empty, so callers can take its size
        // without a check.
        ArrayList<WeituoAccount2> mHuiZongWtAccounts = new ArrayList<>();
        if (itemList != null && itemList.size() >= 1) {
            for (ChiCangItemModel chiCangItemModel : itemList) {
                WeituoAccount2 account = chiCangItemModel.account;
                if (account == null || account.getAccountNatureType() == 2) {
                    // 账户为空，或者账户性质类型为2的时候，不添加到汇总列表
                    continue;
                }
                // An account is added only when AccountCheckManager reports its check info as
                // usable.
                AccountCheckInfo canSingleJYInfo = AccountCheckManager.getInstance().getCheckInfo(account);
                boolean canSingJY = AccountCheckManager.getInstance().isUsable(canSingleJYInfo);
                if (canSingJY) {
                    mHuiZongWtAccounts.add(account);
                }
            }
        }
        return mHuiZongWtAccounts;
    }

    /**
     * Position -1 means no item. An account row opens that account's holdings page, and the last
     * position opens the capital account page only when the fund row allows a click.
     */
    @Override
    public void onItemClick(int position) {
        if (position != -1 && mAdapter != null) {
            CbasTracker.sendClickEvent("chicangxiangqing");
            // getItem maps an odd divider position to the account before it, so such a position
            // resolves to that account's model.
            ChiCangItemModel model = (ChiCangItemModel) mAdapter.getItem(position);
            if (model != null && model.account != null) {
                AccountUtil2.openChiCangPage(model.account);
            } else if (mAdapter.getCount() - 1 == position) {
                // getChildAt is indexed by position here, so the fund-row check runs only when
                // position is below the list's child count.
                if (position < mListView.getChildCount()) {
                    View view = mListView.getChildAt(position);
                    if (view instanceof ZCListIfundSlideView) {
                        ZCListIfundSlideView slideView = (ZCListIfundSlideView) view;
                        if (slideView.isItemCanClicked()) {
                            AccountUtil2.openCapitalAccountPage();
                        }
                    }
                }
            }
        }
    }

    /**
     * Only one row stays open: any other open row is reset to default first, and status 2 records
     * this view as the opened one for the delete handlers.
     */
    @Override
    public void onSlide(View view, int status) {
        if (mLastSlideOpenedView != null && mLastSlideOpenedView != view) {
            mLastSlideOpenedView.goToDefault();
        }

        if (status == 2) {
            CbasTracker.sendClickEvent("movetoleft");
            mLastSlideOpenedView = (SlideView) view;
        }
    }

    /**
     * One list entry: an account with its broker name and id, or all nulls for the trailing fund
     * row.
     */
    public class ChiCangItemModel {
        public WeituoAccount2 account;
        public String qsName;
        public String qsId;
    }

    /**
     * Maps a list of n items to 2n-1 positions with dividers interleaved: even positions are
     * items, odd ones are dividers, and the last position is always rendered as the fund row.
     */
    public class ChiCangListAdapter implements HXListViewAdapter {

        public List<ChiCangItemModel> mItems = new ArrayList<ChiCangItemModel>();

        public List<ChiCangItemModel> getItems() {
            return mItems;
        }

        public void setItems(List<ChiCangItemModel> items) {
            // Keeps the caller's list itself; initData builds a new list each time and hands it
            // over here.
            this.mItems = items;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : getTotalCount();
        }

        @Override
        public Object getItem(int position) {
            return mItems == null ? null : mItems.get(getRealPosition(position));
        }


        /**
         * 获取item 的总数
         *
         * @return
         */
        private int getTotalCount() {
            // One item stays at one position, and n of 2 or more becomes 2n-1; for example, 3
            // items give 5 positions (item, divider, item, divider, item).
            int count = mItems.size();
            return count >= 2 ? count + count - 1 : count;
        }


        /**
         * 获取真实的Position
         *
         * @param index
         * @return
         */
        private int getRealPosition(int index) {
            // Positions 0 and 1 map to item 0, and any other position maps to index/2; with 3
            // items, positions 0 to 4 map to 0, 0, 1, 1, 2.
            return index < 2 ? 0 : index / 2;
        }

        @Override
        public View createOrUpdateItemView(int index, final View v) {
            // count is the interleaved position count, so count - 1 is the last position, which
            // initData fills with the empty fund model.
            final int count = getCount();
            if (count > 0 && index == count - 1) {
                ItemViewHolder holder;
                View view = v;
                // A recycled view is reused only if it is already a fund row; otherwise a new one
                // is inflated and given a holder.
                if (!(view instanceof ZCListIfundSlideView)) {
                    view = LayoutInflater.from(getContext()).inflate(
                            R.layout.view_chicang_swipe_list_ifund_item, null);
                    holder = new ItemViewHolder();
                    holder.backView = view.findViewById(R.id.backview);
                    holder.deleteText = (TextView) view.findViewById(R.id.txt_delete);
                    view.setTag(holder);
                } else {
                    holder = (ItemViewHolder) view.getTag();
                }
                int bgColor = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.mycaptial_list_delete_bg);
                int textColor = getResources().getColor(com.obrito.module.anychat.R.color.white);
                holder.backView.setBackgroundColor(bgColor);
                holder.deleteText.setTextColor(textColor);
                // Delete on the fund row resets the last opened view and removes its bound fund
                // account, but only when that view is a fund row.
                holder.backView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CbasTracker.sendClickEvent("ifund.shanchutongbu");
                        if (mLastSlideOpenedView instanceof ZCListIfundSlideView) {
                            ZCListIfundSlideView tmp = (ZCListIfundSlideView) mLastSlideOpenedView;
                            tmp.goToDefault();
                            tmp.removeBindJiJinAccout();
                        }

                    }
                });

                ZCListIfundSlideView slideJjView = (ZCListIfundSlideView) view;
                if (slideJjView != null) {
                    // The fund row is reset and re-initialised on every bind, then added again as
                    // a show/hide listener; addOnShowOrHideZCInfoChangeListener ignores the
                    // duplicate.
                    slideJjView.destory();
                    if (mZcListYKHuiZongView != null) {
                        slideJjView.setZCListYKHuiZongView(mZcListYKHuiZongView);
                    } else {
                        slideJjView.setZCListYKHuiZongView(null);
                    }
                    slideJjView.initTheme();
                    slideJjView.initData();
                    slideJjView.setOnSlideListener(ChiCangListComponent.this);
                    addOnShowOrHideZCInfoChangeListener(slideJjView);
                }
                return view;
            }
            // Even positions other than the last are account rows, and odd positions are dividers.
            if (index % 2 == 0) {
                SlideViewChiCang slideView;
                // v is reused only when it is already an account row; in both cases the holder is
                // read back from the view's tag.
                if (!(v instanceof SlideViewChiCang)) {
                    View view = LayoutInflater.from(getContext()).inflate(
                            R.layout.view_chicang_swipe_list_item, null);
                    ItemViewHolder holder = new ItemViewHolder();
                    holder.backView = view.findViewById(R.id.backview);
                    holder.deleteText = (TextView) view.findViewById(R.id.txt_delete);
                    view.setTag(holder);
                    slideView = (SlideViewChiCang) view;
                } else {
                    slideView = (SlideViewChiCang) v;
                }
                ItemViewHolder holder = (ItemViewHolder) slideView.getTag();
                final ChiCangItemModel itemModel = (ChiCangItemModel) getItem(index);

                if (itemModel != null) {
                    int bgColor = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.mycaptial_list_delete_bg);
                    int textColor = getResources().getColor(com.obrito.module.anychat.R.color.white);
                    holder.backView.setBackgroundColor(bgColor);
                    holder.deleteText.setTextColor(textColor);
                    // Delete on an account row passes the account to
                    // AccountUtil2.switchSyncAccount, stops quotes, drops cached requests and
                    // rebuilds the whole list through initData, which also resets the counters and
                    // the listener list.
                    holder.backView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            WeituoAccount2 weituoAccount = itemModel.account;
                            if (mLastSlideOpenedView instanceof SlideViewChiCang) {
                                ((SlideViewChiCang) mLastSlideOpenedView).destory();
                            }
                            CbasTracker.sendClickEvent("shanchu");
                            AccountUtil2.switchSyncAccount(weituoAccount);
                            MiddlewareProxy.requestStopRealTimeData(2250);
                            // 删除账户时需要清除缓存的请求
                            MiddlewareProxy.clearRequestPageList();
                            initData();
                        }

                    });
                }
                if (slideView != null) {
                    strategy03(slideView, itemModel);
                }
                return slideView;
            } else {
                // A divider is inflated only when v is null; any non-null v is returned as it is.
                if (v == null) {
                    // 奇数中间项为div
                    View view = LayoutInflater.from(getContext()).inflate(
                            R.layout.component_chicang_list_item_divider, null);
                    view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
                    return view;
                } else {
                    return v;
                }
            }
        }

        /**
         * 策略3
         */
        private void strategy03(SlideViewChiCang slideView,
                                final ChiCangItemModel itemModel) {

            // Old state is released and the UI cleared before new listeners are attached and
            // initData(itemModel) loads the account, so data from the previous bind does not show
            // on a reused view; goToDefault closes any leftover slide.
            slideView.destory();
            slideView.initTheme();
            slideView.clearDataUi();
            slideView.setOnSlideListener(ChiCangListComponent.this);
            slideView.goToDefault();
            slideView.setHangQingRequestAddListener(ChiCangListComponent.this);
            slideView.setOnYkDataArriveListener(ChiCangListComponent.this);

            slideView.initData(itemModel);
            addOnShowOrHideZCInfoChangeListener(slideView);

        }

    }

    @Override
    public void notifySyncSucc() {
    }

    private boolean isNeedShowZCDetail() {
        // Read from the "_sp_selfcode_tip" preference file; the detail is shown when no value is
        // stored.
        return SharedPrefUtils.getDefaultBoolean("_sp_selfcode_tip", "sp_key_chicang_list_zc_show", true);
    }

    /**
     * Holds a swipe row's delete area and its label, stored as the row view's tag.
     */
    public static class ItemViewHolder {
        public View backView;
        public TextView deleteText;
    }

    /**
     * 添加ZC信息显示状态变化监听者
     *
     * @param onShowOrHideZCInfoChangeListener
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void addOnShowOrHideZCInfoChangeListener(ShowOrHideZCInfoChangeListener onShowOrHideZCInfoChangeListener) {
        // The list is created on first use, so it stays null until a listener is added.
        if (onShowOrHideZCInfoChangeListeners == null) {
            onShowOrHideZCInfoChangeListeners = new ArrayList<ShowOrHideZCInfoChangeListener>();
        }
        // Null and already-present listeners are ignored, so binding the same row again does not
        // add it twice.
        if (onShowOrHideZCInfoChangeListener != null && !onShowOrHideZCInfoChangeListeners.contains(onShowOrHideZCInfoChangeListener)) {
            onShowOrHideZCInfoChangeListeners.add(onShowOrHideZCInfoChangeListener);
        }
    }

    public void notifyShowOrHideZCInfoChanged(boolean isNeedShowZCDetail) {
        // Listeners are called only when the value actually changes; passing the current value
        // does nothing.
        if (mIsNeedShowZCDetail != isNeedShowZCDetail) {
            mIsNeedShowZCDetail = isNeedShowZCDetail;
            notifyAllShowOrHideZCInfoChangeListenerChanged(mIsNeedShowZCDetail);
        }

    }

    public void removeShowOrHideZCInfoChangeListener(ShowOrHideZCInfoChangeListener onShowOrHideZCInfoChangeListener) {
        if (onShowOrHideZCInfoChangeListener != null && onShowOrHideZCInfoChangeListeners != null) {
            onShowOrHideZCInfoChangeListeners.remove(onShowOrHideZCInfoChangeListener);
        }
    }

    /**
     * 通知所有变更
     *
     * @param isShow
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void notifyAllShowOrHideZCInfoChangeListenerChanged(boolean isShow) {
        // Calls each registered listener in the order it was added, passing the new state.
        Iterator<ShowOrHideZCInfoChangeListener> iterator = onShowOrHideZCInfoChangeListeners.iterator();
        while (iterator.hasNext()) {
            ShowOrHideZCInfoChangeListener onShowOrHideZCInfoChangeListener = iterator.next();
            onShowOrHideZCInfoChangeListener.notifyShowZCInFoChange(isShow);
        }
    }

    // 请求行情地址添加回调
    @Override
    public void hangQingRequestHasAddToBuffer() {
        // Each row reports once its quote request is buffered. Requests are flushed when every row
        // has reported, or once 100 reports are reached; with 3 rows, the third call and each call
        // after it trigger requestFlush(false).
        mRequestHangQingAddCount++;
        Logger2.d("ChiCangListComponent", "hangQingRequestHasAddToBuffer:mRequestHangQingAddCount:" + mRequestHangQingAddCount + " mRequestHangQingCount:" + mRequestHangQingCount);
        if (mRequestHangQingAddCount >= mRequestHangQingCount || mRequestHangQingAddCount >= 100) {
            MiddlewareProxy.requestFlush(false);
        }

    }


    /***************云盈亏业务*****************/

    public boolean isSyncYKInfo = false;

    /**
     * Profit results keyed by model name and cleared by initData; once its size equals
     * mRequestHangQingCount, the totals are computed.
     */
    public Map<String, YkDataModel> ykDataModelMap = new HashMap<>();

    // 亏损信息arrive
    @Override
    public void onYkDataArrive(YkDataModel ykDataModel) {
        AfterYkDataArrive(ykDataModel);
    }

    private void AfterYkDataArrive(YkDataModel ykDataModel) {
        // Results that arrive while the header is absent are dropped, not stored.
        if (mZcListYKHuiZongView == null) {
            return;
        }
        // Results are keyed by ykDataModel.name, so a repeated key replaces the earlier result
        // instead of adding to the count.
        if (ykDataModelMap != null && ykDataModel != null && !TextUtils.isEmpty(ykDataModel.name)) {
            ykDataModelMap.put(ykDataModel.name, ykDataModel);
            // Totals are computed only when the map size equals the row count. A repeated name
            // keeps the size equal and recomputes them, while a result with a new name beyond that
            // count makes the size larger and stops recomputation.
            if (ykDataModelMap.size() == mRequestHangQingCount) {
                final String value;
                final String percent;
                Set<String> qsids = ykDataModelMap.keySet();
                double totalIncome = 0;
                double totalYKValue = 0;
                for (String qsid : qsids) {
                    YkDataModel ykDataModelPerQS = ykDataModelMap.get(qsid);
                    // Only results with a positive price are added into the total, so entries with
                    // zero or negative income leave both sums unchanged.
                    if (ykDataModelPerQS != null && ykDataModelPerQS.price > 0) {
                        totalIncome += ykDataModelPerQS.price;
                        totalYKValue += ykDataModelPerQS.change;
                    }
                }
                if (totalIncome > 0) {
                    // The percent is the absolute total change over total income; for example,
                    // income 10000 and change -500 give 5, shown as "-" followed by the formatted
                    // 5 and "%". Values above 20 show "--".
                    double percentNumber = Math.abs(totalYKValue * 100f) / totalIncome;
                    // 超过20时显示--
                    String percentStr = "--";
                    if (percentNumber <= 20f) {
                        percentStr = (totalYKValue > 0 ? "+" : "-") + AccountUtil2.formatPercent(percentNumber) + "%";
                    }
                    percent = percentStr;
                    // value is the total change formatted by formatPercent, with no sign prefix
                    // added here.
                    value = AccountUtil2.formatPercent(totalYKValue);
                } else {
                    value = "--";
                    percent = "--";
                }

                // post queues the header update onto the view's UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mZcListYKHuiZongView != null) {
                            mZcListYKHuiZongView.updateYkValue(value, percent);
                        }
                    }
                });

            }
        }
    }

    /**
     * 同步基金后显示或隐藏盈亏汇总
     *
     * @param needShow
     */
    public void showOrHideYingKuiHuiZongViewAfterSyncJiJin(boolean needShow) {
        // Uses the adapter's current items, which include the trailing fund model, so an itemList
        // size of 2 or more means at least one account row.
        List<ChiCangItemModel> itemList = mAdapter.getItems();
        final int mHuiZongListSize = getHuiZongWeiTouAccount(itemList).size();
        // Acts only with exactly one summary account, the one case where initData left visibility
        // to the fund-sync setting; with more or with none, the header state is left unchanged.
        if (mHuiZongListSize == 1 && itemList.size() >= 2) {
            if (needShow) {
                mZcListYKHuiZongView.setVisibility(View.VISIBLE);
                mZcListYKHuiZongView.updateShowViewAfterSysnIfund();
                addOnShowOrHideZCInfoChangeListener(mZcListYKHuiZongView);
            } else {
                mZcListYKHuiZongView.setVisibility(View.GONE);
                removeShowOrHideZCInfoChangeListener(mZcListYKHuiZongView);
            }
        }
    }
}
