/*
 * Stock search dialog for trading screens, built around one TransactionSearchStockLayout that is
 * inflated on first use and reused by every later showing. showSearchPage gathers a default list
 * and then wraps the layout in a new DialogPlus and shows it. The default list is either the
 * cached holdings list or entries converted from the stored search history. The main-thread
 * handler is given to StockSearchClient; when it receives message 1005 carrying an ArrayList, it
 * pushes that list into the layout and keeps it as the holdings cache. The item-click and
 * quick-search listeners are copied into the layout only when it is created, so they must be set
 * before the first showSearchPage.
 */
package com.evtanix.android.component.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evtanix.android.component.dialogplus.DefaultHolder;
import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogBackListener;
import unnamed.OnDismissListener;
import unnamed.StockListItem;

/**
 * 交易搜索框
 *
 *
 */
public class WTStockSearch {

    public static final int DEFULT_DATA_SEARCH = 1;//默认是搜索历史数据
    public static final int DEFULT_DATA_CHICANG = 2;
    public static final int DEFULT_DATA_RQBDQ = 3;
    public static final int DELAY_JUMP_TIME = 200;//跳转延时时间
    public static final int DELAY_DISMISS_SEARCH_PAGE = 300;//搜索页面消失的时间
    //默认是搜索历史数据
    public int mDefaultDataType = DEFULT_DATA_SEARCH;
    /**
     * Kept from the constructor; used to inflate the layout and build each dialog.
     */
    public Context mConext;
    /**
     * Filled only by the handler on message 1005. getDefaultStockInfos returns this same list
     * object, not a copy, whenever it is non-empty.
     */
    public List<EQBasicStockInfo> mChiCangCacheList;
    /**
     * 持仓原始数据
     */
    public List<EQBasicStockInfo> mChiCangCacheListSrc;

    /**
     * Null until the first showSearchPage creates it. Most public methods check for null first, so
     * calling them before any page is shown does nothing.
     */
    public TransactionSearchStockLayout mSearchLayout;
    public TransactionSearchStockLayout.OnItemClickListener mOnItemClickListener;
    public TransactionSearchStockLayout.OnQuickSearchListener mQuickSearchListener;
    /**
     * Replaced by a new dialog on every showSearchPage; the close paths act on whichever dialog is
     * stored here.
     */
    public DialogPlus mSearchStockPage;
    /**
     * Bound to the main looper, so handleMessage and every runnable posted here run on the UI
     * thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1005 is handled, and only when obj is an ArrayList. Anything else is
            // ignored and leaves the cache unchanged.
            if (msg.what == 1005) {
                Object obj = msg.obj;
                if (obj instanceof ArrayList) {
                    @SuppressWarnings("unchecked")
                    ArrayList<EQBasicStockInfo> temp = (ArrayList<EQBasicStockInfo>) obj;
                    if (mSearchLayout != null) {
                        mSearchLayout.notifyDefaultListUpdate(temp);
                    }
                    // The cache is updated even when no layout exists yet, so the next
                    // showSearchPage can return it from getDefaultStockInfos.
                    mChiCangCacheList = temp;
                }
            }
        }
    };
    public SearchFinishListener mSearchFinishListener;
    public StockSearchClient mStockSearchClient;

    public WTStockSearch(Context context, int defalutDataType) {
        mConext = context;
        mDefaultDataType = defalutDataType;
        // The client gets this handler, which is how results come back to the UI thread as message
        // 1005.
        mStockSearchClient = new StockSearchClient(mHandler);
    }

    public void setSearchFinishListener(SearchFinishListener searchFinishListener) {
        mSearchFinishListener = searchFinishListener;
    }

    public void setOnItemClickListener(TransactionSearchStockLayout.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setmChiCangCacheList(ArrayList<EQBasicStockInfo> temp) {
        // The raw list is kept so getDefaultStockInfos can call fillMarkets again when the
        // processed cache is still empty.
        mChiCangCacheListSrc = temp;
        mStockSearchClient.fillMarkets(temp);
    }

    public void setQuickSearchListener(TransactionSearchStockLayout.OnQuickSearchListener quickSearchListener) {
        mQuickSearchListener = quickSearchListener;
    }

    /**
     * Both lists are cleared in place rather than set to null. Any caller still holding the list
     * it passed to setmChiCangCacheList sees it emptied as well.
     */
    public void setDefaultDataType(int dataType) {
        mDefaultDataType = dataType;
        if (mChiCangCacheList != null) {
            mChiCangCacheList.clear();
        }
        if (mChiCangCacheListSrc != null) {
            mChiCangCacheListSrc.clear();
        }
    }

    /**
     * The layout is first loaded with the default list, then re-searched with the given text, and
     * only then adjusted and wrapped in a dialog.
     */
    private DialogPlus createSearchPage(Context context, List<EQBasicStockInfo> allStock, String searchText) {
        if (mSearchLayout == null) {
            initSeachLayout(context);
        }
        mSearchLayout.onForeground(mDefaultDataType, allStock);
        mSearchLayout.reSearch(searchText);

        // Hook for subclasses. It runs after the layout holds its data and before the dialog is
        // built.
        adjustLayout();

        DefaultHolder holder = new DefaultHolder(mSearchLayout);
        // Outside touches and the generic cancel do not close the dialog. A back press goes
        // through finishPage, and the content sits below a top margin equal to the
        // titlebar_left_height dimension.
        DialogPlus dialogPlus = DialogPlus.newBuilder(context)
                .setCancelOnTouchOutside(false)
                .setCancelable(false)
                .setDismissOnOrientationChange(false)
                .setShowOverlay(true)
                .setContentHolder(holder)
                .setOverlayBackgroundResource(R.color.transparent)
                .setMargin(0, context.getResources().getDimensionPixelOffset(R.dimen.titlebar_left_height), 0, 0)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        mSearchLayout.hideSoftBoard();
                    }
                }).setOnBackPressListener(new DialogBackListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        finishPage();
                    }
                })
                .create();
        // Called on the built dialog before it is returned; showSearchPage then calls show() to
        // display it.
        dialogPlus.clearTouchListeners();
        return dialogPlus;
    }

    /**
     * Empty in this class; a subclass overrides it to tweak the layout on every showing.
     */
    public void adjustLayout() {

    }

    private Context getContext() {
        return mConext;
    }

    /**
     * Runs once per instance. The item-click and quick-search listeners are read here, so setting
     * them later does not reach an already created layout.
     */
    private void initSeachLayout(Context context) {

        mSearchLayout = (TransactionSearchStockLayout) LayoutInflater.from(context).inflate(
                R.layout.weituo_searchstock_layout, null);
        mSearchLayout.setCloseOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishPage();
            }
        });

        mSearchLayout.setOnItemClickListener(mOnItemClickListener);
        mSearchLayout.setQuickSearchListener(mQuickSearchListener);
        // An IME back press closes the page the same way finishPage does, except that it does not
        // hide the keyboard itself.
        mSearchLayout .setOnImeBackListener(new TransactionSearchStockLayout.OnImeBackListener() {
            @Override
            public void onImeBack() {
                if (mSearchFinishListener != null) {
                    mSearchFinishListener.onFinish();
                }
                if (mSearchStockPage != null && mSearchStockPage.isShowing()) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSearchStockPage.dismissWithAnimation();
                        }
                    }, DELAY_DISMISS_SEARCH_PAGE);
                }
            }
        });
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyBoard() {
        if (mSearchLayout != null) {
            mSearchLayout.hideSoftBoard();
        }
    }

    /**
     * 清除已填写数据
     */
    public void clearStockCode() {
        if (mSearchLayout != null) {
            mSearchLayout.clearSearchResult();
        }
    }

    /**
     * 隐藏页面
     */
    public void finishPage() {
        //隐藏键盘
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSearchLayout != null) {
                    mSearchLayout.hideSoftBoard();
                }
            }
        });
        // The keyboard hide is posted to the main thread, while the finish listener runs
        // synchronously on the calling thread before the delayed dismiss is queued.
        if (mSearchFinishListener != null) {
            mSearchFinishListener.onFinish();
        }
        // Only a page that reports isShowing() as true is dismissed, after a 300 ms delay; a page that is
        // not showing is left as it is.
        if (mSearchStockPage != null && mSearchStockPage.isShowing()) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSearchStockPage.dismissWithAnimation();
                }
            }, DELAY_DISMISS_SEARCH_PAGE);
        }

    }

    /**
     * 直接隐藏搜索页
     */
    public void finishPageAuto(){
        // Closes at once, with no delay and no SearchFinishListener callback. It also clears focus
        // before hiding the keyboard.
        if (mSearchLayout != null) {
            mSearchLayout.clearFocus();
            mSearchLayout.hideSoftBoard();
        }
        if (mSearchStockPage != null && mSearchStockPage.isShowing()) {
            mSearchStockPage.dismissWithAnimation();
        }
    }

    /**
     * 隐藏页面
     */
    public void dismissPage() {
        // Dismisses without checking isShowing, without hiding the keyboard and without notifying
        // the finish listener.
        if (mSearchStockPage != null) {
            mSearchStockPage.dismissWithAnimation();
        }
    }

    public boolean isSearchPageShow() {
        return mSearchStockPage != null && mSearchStockPage.isShowing();
    }

    /**
     * For data types 2 and 3, a non-empty holdings cache is returned as is. If the cache is empty
     * but the raw list has items, fillMarkets is called again and an empty list is returned for
     * now; the handler fills the layout later if message 1005 arrives. Any other type converts
     * search history entries instead.
     */
    public List<EQBasicStockInfo> getDefaultStockInfos() {

        List<EQBasicStockInfo> data = new ArrayList<EQBasicStockInfo>();
        //补充持仓数据
        if (mDefaultDataType == DEFULT_DATA_CHICANG || mDefaultDataType == DEFULT_DATA_RQBDQ) {
            if (mChiCangCacheList != null && mChiCangCacheList.size() > 0) {
                return mChiCangCacheList;
            } else if (mChiCangCacheListSrc != null && mChiCangCacheListSrc.size() > 0) {
                mStockSearchClient.fillMarkets(mChiCangCacheListSrc);
            }
        } else {
            // Each history item becomes one EQBasicStockInfo with code, name and its market turned
            // into a String via String.valueOf. A null result yields an empty list.
            List<StockListItem> queryList = MiddlewareProxy.querySearchHistory(50);
            if (queryList != null) {
                for (StockListItem item : queryList) {
                    EQBasicStockInfo info = new EQBasicStockInfo();
                    info.mStockCode = item.stockCode;
                    info.mStockName = item.stockName;
                    String market = String.valueOf(item.market);
                    info.mMarket = market;
                    data.add(info);
                }
            }
        }
        return data;
    }

    /**
     * 显示搜索页面
     */
    public void showSearchPage(String searchText) {
        // Each call builds and shows a new dialog around the reused layout and stores it in
        // mSearchStockPage.
        List<EQBasicStockInfo> defaultList = getDefaultStockInfos();

        mSearchStockPage = createSearchPage(getContext(), defaultList, searchText);
        mSearchStockPage.show();

    }


    /**
     * 设置边距
     * @param marginTop 边距
     */
    public void setMarginTop(int marginTop) {
        // The layout must already exist, which means showSearchPage has been called, and its
        // layout params must be FrameLayout.LayoutParams for the cast to succeed.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mSearchLayout.getLayoutParams();
        layoutParams.topMargin = marginTop;
        mSearchLayout.setLayoutParams(layoutParams);
    }


    /**
     * 清除keyboardListener
     */
    public void clearKeyboardListener() {
        if (mSearchLayout != null) {
            mSearchLayout.clearKeyboardListener();
        }
    }

    /**
     * Called by finishPage and by the IME back handler, but not by finishPageAuto or dismissPage.
     */
    public interface SearchFinishListener {

        void onFinish();
    }
}
