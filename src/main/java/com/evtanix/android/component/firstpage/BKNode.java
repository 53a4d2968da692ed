/*
 * Shows a home-page block whose list holds three entries at a time from a downloaded list,
 * switching to the next three every 15 seconds with a fade-in. Data arrives from a cache file, a
 * bundled asset or a network request; parseData turns the JSON array into BroadcastItem objects
 * and onContentUpdate sorts them by position and hands them to ListViewAdapter. The adapter and
 * the rotation handler share mItems and mCurrentPageIndex, which maps each visible row to an
 * entry. The title bar folds or unfolds the list, stores that flag in shared preferences and may
 * start a new request. Background and foreground callbacks stop and restart the rotation and clear
 * row bitmaps.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AssetUtils;
import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.DateUtil;
import unnamed.FirstpageNodeEntity;
import unnamed.HtmlJumpHandler;
import unnamed.ImageLoader;
import unnamed.NodeDataCallback;
import unnamed.SharedPrefUtils;
import unnamed.ThreadPoolManager;

/**
 * The node is its own click, item-click, bitmap-download and animation listener, and
 * requestDataFromWeb also passes it as the data callback to requestWeb.
 */
public class BKNode extends AbsFirstpageNodeQs implements Component, AdapterView.OnItemClickListener,
        ImageLoader.BitmapDownloadListener, Animation.AnimationListener, View.OnClickListener {

    /**
     * 缓存文件的文件名
     */
    public static final String CACHE_NAME = "lgt_default.txt";
    /**
     * json键：名字
     */
    public static final String KEY_NAME = "name";
    /**
     * json键：内容
     */
    public static final String KEY_CONTENT = "content";
    /**
     * json键：图标URL
     */
    public static final String KEY_ICONURL = "iconurl";
    /**
     * json键：数字
     */
    public static final String KEY_NUM = "num";
    /**
     * json键：时间
     */
    public static final String KEY_TIME = "time";
    /**
     * json键：新闻URL
     */
    public static final String KEY_NEWSURL = "url";
    /**
     * json键：位置索引(重要程度)
     */
    public static final String KEY_POSITION = "position";
    /**
     * json键：标记图标URL
     */
    public static final String KEY_FLAGICONURL = "fiurl";
    /**
     * 向服务器请求数据的间隔
     */
    public static final long REQUEST_GAP = 1000 * 60 * 30;
    /**
     * 动画标记
     */
    public static final int WHAT_ANIMATION_FLAG = 0;
    /**
     * 刷新页面的间隔
     */
    public static final long UPDATEPAGEINDEX_GAP = 1000 * 15;
    /**
     * title显示文字
     */
    public TextView mTitleTextView = null;
    /**
     * 显示内容的所有子节点
     */
    public ListView mContentListView = null;
    /**
     * LayoutInflater接口
     */
    public LayoutInflater mLayoutInflater = null;
    /**
     * 图标
     */
    public ImageView mIconView = null;
    /**
     * 标题布局
     */
    public RelativeLayout mTitleLayout = null;
    /**
     * Adapter 对象
     */
    public ListViewAdapter mListViewAdapter = null;
    /**
     * 动画
     */
    public Animation animationIn;
    /**
     * 图标的URL
     */
    public String mICONUrl = null;
    /**
     * 最新一次的请求服务器数据时间
     */
    public long mLastRequestWebTime = 0;
    /**
     * 当前列表显示的页索引号(从1开始)
     */
    public int mCurrentPageIndex = 1;

    /**
     * 切换动画handler
     */
    public Handler mHandler = new Handler() {
        // Runs one rotation tick: it moves the page index forward and starts the fade-in, then
        // onAnimationStart rebinds the rows and onAnimationEnd schedules the next tick, so the
        // cycle keeps going until a message is removed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A hidden list ends the cycle, because no animation starts and onAnimationEnd never
            // re-sends the message.
            if (mContentListView.getVisibility() != View.VISIBLE) {
                return;
            }
            // Fewer than three entries cannot fill one page, which matches the adapter's getCount
            // returning 0.
            if (mItems == null || mItems.size() < 3) {
                return;
            }
            // The page count is the entry count divided by 3, rounded down. With 7 entries there
            // are 2 pages, so the index goes 1, 2, 1, and the seventh entry is never shown.
            mCurrentPageIndex++;
            if (mCurrentPageIndex > mItems.size() / 3) {
                mCurrentPageIndex = 1;

            }
            animationIn.setAnimationListener(BKNode.this);
            mContentListView.startAnimation(animationIn);
        }
    };
    /**
     * 重要程度排序comparator
     */
    public Comparator<BroadcastItem> mComComparator = new Comparator<BroadcastItem>() {

        @Override
        public int compare(BroadcastItem arg0, BroadcastItem arg1) {
            // Sorts in ascending order of position. Because Collections.sort is stable, entries
            // with the same position keep their JSON order, and entries with no position key parse
            // as 0.
            int pos1 = arg0.position;
            int pos2 = arg1.position;
            return pos1 < pos2 ? -1 : (pos1 == pos2 ? 0 : 1);
        }

    };

    /**
     * 回收图片资源的方法
     */
    public Runnable mRecycleImageResRunable = new Runnable() {

        @Override
        public void run() {
            // When the current activity is Hexin, images are released only if isCanShowDlg returns
            // true. Under any other activity they are always released.
            if (MiddlewareProxy.getActivity() instanceof Hexin) {
                if (((Hexin) MiddlewareProxy.getActivity()).isCanShowDlg()) {
                    recycleImageRes();
                }
            } else {
                recycleImageRes();
            }
        }
    };
    /**
     * 列表的内容
     */
    public ArrayList<BroadcastItem> mItems = null;

    /**
     * 标识是否显示公司直播模块
     */
    public boolean mIsShowGSZB = true;

    /**
     * Arrow image in the title bar; showGSZB switches it between the show and fold drawables.
     */
    public ImageView mImageView = null;
    
    /**
     * Clickable layout that opens the my_zhibo page after a login check in isNeedLogin.
     */
    public LinearLayout mMyBroadcastLayout = null;
    
    /**
     * Clickable layout that opens the all_zhibo page with no login check.
     */
    public LinearLayout mAllBroadcastLayout = null;
    
    /**
     * Divider shown and hidden together with the content list.
     */
    public View mDivider = null;

    public BKNode(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化theme, 主题变化时在changeBackground中重新调用
     */
    private void initTheme() {

        // All colours and the background drawable are looked up again on each call, so the same
        // method serves both first layout and theme changes. The fields it uses must already be
        // set by onFinishInflate.
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int bgColor = ThemeManager.getColor(getContext(), R.color.firstpage_node_bg);
        int bgDrawableId = ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_listview_bg);
        LinearLayout bk_layout = (LinearLayout) findViewById(R.id.firstpage_bk_layout);
        TextView my_broadcast = (TextView) findViewById(R.id.my_titletext);
        TextView all_broadcast = (TextView) findViewById(R.id.all_titletext);
        View divider1 = findViewById(R.id.divider1);
        View divider2 = findViewById(R.id.divider2);
        ImageView myBroadcastIcon = (ImageView) findViewById(R.id.my_broadcast_icon);
        ImageView allBroadcastIcon = (ImageView) findViewById(R.id.all_broadcast_icon);
        // A new ColorDrawable is made for each call; the divider height of 1 is set once in
        // onFinishInflate.
        mContentListView.setDivider(new ColorDrawable(dividerColor));
        mIconView.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.first_page_lgt_icon));
        mTitleTextView.setTextColor(textColor);
        mTitleLayout.setBackgroundResource(bgDrawableId);
        bk_layout.setBackgroundColor(bgColor);
        mMyBroadcastLayout.setBackgroundResource(bgDrawableId);
        mAllBroadcastLayout.setBackgroundResource(bgDrawableId);
        my_broadcast.setTextColor(textColor);
        all_broadcast.setTextColor(textColor);
        mDivider.setBackgroundColor(dividerColor);
        divider1.setBackgroundColor(dividerColor);
        divider2.setBackgroundColor(dividerColor);
        myBroadcastIcon.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.my_broadcast));
        allBroadcastIcon.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), R.drawable.all_broadcast));
    }

    /**
     * 判断是否超过了时间间隔 true 超过了时间， false 没有超过
     */
    private boolean isOverTimeGap() {
        // Uses a strict comparison against the 30-minute gap (1,800,000 ms). A zero timestamp
        // always counts as past the gap, so callers test for zero on their own where it matters.
        long currentTime = System.currentTimeMillis();
        return currentTime - mLastRequestWebTime > REQUEST_GAP;
    }

    /**
     * 回收图片资源
     * 
     */
    private void recycleImageRes() {
        // Only the children the ListView currently holds are visited, which at most means the
        // three rows on screen.
        if (mContentListView != null) {
            int childCount = mContentListView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                BitmapCacheManager.getInstance().recycleBitmapByView(mContentListView.getChildAt(i));
            }
        }
    }

    /**
     * 向服务器请求数据
     * 
     */
    private void requestDataFromWeb() {
        // With no entity there is no URL to request, so no background task is queued.
        if (getFirstpageNodeEnity() == null) {
            return;
        }
        // The network call and the cache write in requestWeb are blocking, so they run on the
        // shared executor rather than the UI thread.
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                requestWeb(getFirstpageNodeEnity(), BKNode.this);

            }
        });
    }
    
    /**
     * 发送CBAS统计
     */
    private void sendCbasInfo(View view) {
        if (view == null) {
            return;
        }
        // An empty pageid together with a null event means nothing is logged for any view id other
        // than the three handled here.
        String pageid = "";
        // onClick calls this after toggling mIsShowGSZB, so a title-bar click reports the state
        // just switched to.
        String open = mIsShowGSZB ? "open" : "close";
        CbasEvent event = null;
        switch (view.getId()) {
        case R.id.titlebar:
            pageid = String.format("shouye_gushizhibo.%s", open);
            // A title-bar click is logged through logStockEventWithTab and returns early, skipping
            // the model event below.
            CbasTracker.logStockEventWithTab(1, pageid, null, false, String.valueOf(12));
            return;
        case R.id.my_zhibo:
            pageid = String.format("shouye_gushizhibo.%s", open) + ".my";
            event = new CbasEvent(String.valueOf(2804));
            break;
        case R.id.all_zhibo:
            pageid = String.format("shouye_gushizhibo.%s", open) + ".all";
            event = new CbasEvent(String.valueOf(2804));
            break;
        default:
            break;
        }
        if (!TextUtils.isEmpty(pageid) && event != null) {
            CbasTracker.logModelEventFull(pageid, event, false, String.valueOf(12));
        }
    } 
    
    /**
     * 显示公司直播界面，只有展开且有数据时才显示列表
     * 
     */
    private void showGSZB() {
        // Only a null check is made here, not a size check, so an expanded node with an empty list
        // still shows the list area. onContentUpdate shrinks the whole node to zero height in that
        // case.
        boolean hasItems = mIsShowGSZB && (mItems != null);
        int veiw = hasItems ? View.VISIBLE : View.GONE;
        Drawable iconDrawable = getResources().getDrawable(mIsShowGSZB ? R.drawable.show : R.drawable.fold);
        if (hasItems) {
            // Removing before sending keeps a single pending rotation message, so repeated toggles
            // do not start parallel cycles.
            mHandler.removeMessages(WHAT_ANIMATION_FLAG);
            mHandler.sendEmptyMessageDelayed(WHAT_ANIMATION_FLAG, UPDATEPAGEINDEX_GAP);
        }

        mContentListView.setVisibility(veiw);
        mDivider.setVisibility(veiw);
        mImageView.setImageDrawable(iconDrawable);
    }
    
    /**
     * 更新当前展开的模块背景
     */
    public void changeBackground() {
        // Rows take their text colours and backgrounds from the theme in getView, so refreshing
        // the adapter repaints them in the new theme.
        mListViewAdapter.notifyDataSetChanged();
        mMyBroadcastLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_listview_bg));
        mAllBroadcastLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_listview_bg));
        initTheme();
        // initTheme has just set the themed default icon, so the downloaded icon is loaded again
        // to replace it.
        updateIconImage();
    }

    /**
     * 更新图标图片
     */
    private void updateIconImage() {
        // Posted to the view's message queue, so the work runs on the UI thread even when the
        // download listener below is called elsewhere.
        post(new Runnable() {
            @Override
            public void run() {
                if (mICONUrl != null) {
                    // If the bitmap is already available it is returned at once. If not, the
                    // listener calls this method again when the download finishes, and the second
                    // call finds the bitmap.
                    Bitmap tmpBitmap = ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(), mICONUrl, new ImageLoader.BitmapDownloadListener() {
                        @Override
                        public void onBitmapDownloadComplete() {
                            updateIconImage();
                        }
                    }, true);
                    if (tmpBitmap != null) {
                        mIconView.setImageBitmap(ThemeManager.getTransformedBitmap(tmpBitmap));
                    }
                }

            }
        });

    }
    
    public boolean isNeedLogin(UserInfo ui) {
        boolean value = false;
        // A null user or one for which isMtUser is true counts as needing login. Before returning
        // true, the method also executes an EQGotoActivityAction through MiddlewareProxy, so
        // callers only have to stop their own action.
        if (ui == null || ui.isMtUser()) {
            value = true;
        }
        if (value) {
            MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
        }
        return value;
    }
    

    @Override
    public void notifyThemeChanged() {
        changeBackground();
    }

    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // The next page switch is scheduled only once the fade-in has ended, so the gap between
        // switches is 15 seconds plus the length of the animation.
        mHandler.sendEmptyMessageDelayed(WHAT_ANIMATION_FLAG, UPDATEPAGEINDEX_GAP);

    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        // Refreshes the rows at the start of the fade-in, after handleMessage has raised
        // mCurrentPageIndex, so the new page's entries are the ones that fade in.
        mListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // The rotation stops while the page is in the background, and images are released one
        // second later unless onForeground removes that runnable first.
        mHandler.removeMessages(WHAT_ANIMATION_FLAG);
        mHandler.postDelayed(mRecycleImageResRunable, 1000);

    }

    @Override
    public void onBitmapDownloadComplete() {
        // Row icons are loaded with this node as listener. Rebinding the rows on the UI thread
        // makes getView ask the loader again and get the bitmap that has now arrived.
        post(new Runnable() {

            @Override
            public void run() {
                if (mListViewAdapter != null) {
                    mListViewAdapter.notifyDataSetChanged();
                }
            }
        });

    }
    
    @Override
    public void onClick(View v) {
        
        int id = v.getId();
        if (id == R.id.titlebar) {
            // The new expanded state is applied at once. Data is fetched when the node is unfolded
            // and the list is missing, no request has been made yet, or more than 30 minutes have
            // passed.
            mIsShowGSZB = !mIsShowGSZB;
            showGSZB();
            if (mIsShowGSZB) {
                if (mItems == null || mLastRequestWebTime == 0 || isOverTimeGap()) {
                    requestDataFromWeb();
                }
            }
            // The value saved under "is_fold" is the expanded flag, and onFinishInflate reads it
            // back with a default of true.
            SharedPrefUtils.saveDefaultBoolean("sp_firstpage", "is_fold", mIsShowGSZB);
        } else if (id == R.id.my_zhibo) {
            String url = getResources().getString(R.string.firstpage_gszb_my_broadcast_url);
            // The page opens only if isNeedLogin returns false; otherwise isNeedLogin has already
            // started its own action.
            if (!isNeedLogin(MiddlewareProxy.getUserInfo())) {
                HtmlJumpHandler.openWebPage(url, getResources().getString(R.string.firstpage_gszb), 2804);
            }
        } else if (id == R.id.all_zhibo) {
            String title = getResources().getString(R.string.firstpage_gszb);
            String url = getResources().getString(R.string.firstpage_gszb_all_broadcast_url);
            HtmlJumpHandler.openWebPage(url, title, 2804);
        }
        // Runs for every click, including the my_zhibo branch where the page was not opened
        // because login was needed.
        sendCbasInfo(v);
    }

    @Override
    public void onContentUpdate(Object paramObject) {
        LinearLayout.LayoutParams param;
        // Anything other than a list, including null from a failed parse, shrinks the node to zero
        // height in its parent LinearLayout, which hides it without changing its visibility.
        if (!(paramObject instanceof ArrayList<?>)) {
            param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            setLayoutParams(param);
            return;
        }
        // Unchecked cast: only the ArrayList type is checked above, so the elements are assumed to
        // be BroadcastItem.
        mItems = (ArrayList<BroadcastItem>) paramObject;

        if (mItems.size() < 3) {
            param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            setLayoutParams(param);
            return;
        }
        // 展开状态
        boolean isFold = mIsShowGSZB;
        // 内容区域显示状态
        int visible = mContentListView.getVisibility();
        
        // Brings the list back when the node is expanded but showGSZB hid it earlier because no
        // data had arrived yet.
        if (isFold && visible == View.GONE) {
            mContentListView.setVisibility(View.VISIBLE);
            mDivider.setVisibility(View.VISIBLE);
        }
        // Gives the node back its wrap-content height in case an earlier update shrank it to zero.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The list is sorted in place, so the caller's list object is reordered as well.
        Collections.sort(mItems, mComComparator);
        // setItems resets the page index to 1, so new data always starts from its first three
        // entries.
        mListViewAdapter.setItems(mItems);
        mListViewAdapter.notifyDataSetChanged();
        mHandler.removeMessages(WHAT_ANIMATION_FLAG);
        mHandler.sendEmptyMessageDelayed(WHAT_ANIMATION_FLAG, UPDATEPAGEINDEX_GAP);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mLayoutInflater = LayoutInflater.from(getContext());
        // The title and icon ids come from com.evtanix.R, while the other views come from the
        // platform R class.
        mTitleTextView = (TextView) findViewById(com.evtanix.R.id.title);
        mContentListView = (ListView) findViewById(R.id.content_list);
        mListViewAdapter = new ListViewAdapter();
        mContentListView.setAdapter(mListViewAdapter);
        mContentListView.setOnItemClickListener(this);
        mIconView = (ImageView) findViewById(com.evtanix.R.id.icon);
        mContentListView.setDividerHeight(1);
        // The fade-in is loaded once and reused; handleMessage sets this node as its listener
        // before each start.
        animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.lgt_fade_in);
        mTitleLayout = (RelativeLayout) findViewById(R.id.titlebar);
        mTitleLayout.setOnClickListener(this);
        mDivider = findViewById(R.id.divider);
        mImageView = (ImageView) findViewById(R.id.iconarrow);
        mMyBroadcastLayout = (LinearLayout) findViewById(R.id.my_zhibo);
        mAllBroadcastLayout = (LinearLayout) findViewById(R.id.all_zhibo);
        mMyBroadcastLayout.setOnClickListener(this);
        mAllBroadcastLayout.setOnClickListener(this);
        // Must come after all the findViewById calls above, because initTheme dereferences those
        // fields.
        initTheme();
        // mItems is still null here, so showGSZB hides the list whatever the saved flag says, and
        // only sets the arrow and the rotation state.
        mIsShowGSZB = SharedPrefUtils.getDefaultBoolean("sp_firstpage", "is_fold", true);
        showGSZB();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Refreshes only after an earlier network attempt in this instance has aged past 30
        // minutes. A zero timestamp does not trigger a request from here.
        if (isOverTimeGap() && mLastRequestWebTime != 0) {
            requestDataFromWeb();
        }
        // Cancels a pending image release posted by onBackground within the last second, then
        // restarts the rotation with a single message.
        mHandler.removeCallbacks(mRecycleImageResRunable);
        mHandler.removeMessages(WHAT_ANIMATION_FLAG);
        mHandler.sendEmptyMessageDelayed(WHAT_ANIMATION_FLAG, UPDATEPAGEINDEX_GAP);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
        // getItemAtPosition goes through the adapter's getItem, so the entry depends on the
        // current page. For example, row 1 on page 2 gives entry 4.
        BroadcastItem item = (BroadcastItem) adapterView.getItemAtPosition(index);
        if (firstpageNodeEnity == null || item == null) {
            return;
        }
        // If handleJumpRouter returns true, it has handled the URL and no web page is opened or
        // logged here.
        if (handleJumpRouter(item.url)) {
            return;
        }
        // If isJumpOnlySupportRouter returns true, nothing else happens for URLs the router did
        // not take.
        if (isJumpOnlySupportRouter()) {
            return;
        }
        CbasEvent event = new CbasEvent(HtmlJumpHandler.getWebIdOrDefault(item.url, String.valueOf(2804)), null, "");
        // The page id uses the 1-based row within the visible page, not the position in the full
        // list, so row 1 on any page logs as 2.
        CbasTracker.logModelEventFull(String.format("shouye_gushizhibo.%s", index + 1), event, false, String.valueOf(firstpageNodeEnity.id));
        HtmlJumpHandler.openWebPage(item.url, firstpageNodeEnity.title, 2804);
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    /**
     * 解析网络数据
     */
    public ArrayList<BroadcastItem> parseData(String datas) {
        // A null or empty string returns null rather than an empty list, and callers pass that on
        // to the data callback.
        if (datas == null || "".equals(datas)) {
            return null;
        }
        ArrayList<BroadcastItem> mlinkedList = new ArrayList<BroadcastItem>();
        try {
            JSONArray array = new JSONArray(datas);
            // Any malformed element returns null from the catch below, which throws away the
            // entries already parsed.
            for (int i = 0; i < array.length(); i++) {
                BroadcastItem broadcastItem = new BroadcastItem();
                JSONObject jsonObject = array.getJSONObject(i);
                // Missing keys do not throw: the opt getters give "" for strings and 0 for the
                // time and position, so parsed string fields are never null.
                broadcastItem.name = jsonObject.optString(KEY_NAME);
                broadcastItem.content = jsonObject.optString(KEY_CONTENT);
                broadcastItem.iconUrl = jsonObject.optString(KEY_ICONURL);
                broadcastItem.num = jsonObject.optString(KEY_NUM);
                // The time is in seconds; getView multiplies it by 1000 before formatting.
                broadcastItem.time = jsonObject.optLong(KEY_TIME);
                broadcastItem.url = jsonObject.optString(KEY_NEWSURL);
                broadcastItem.position = jsonObject.optInt(KEY_POSITION);
                broadcastItem.flagIconUrl = jsonObject.optString(KEY_FLAGICONURL);
                mlinkedList.add(broadcastItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return mlinkedList;
    }

    /**
     * 请求缓存数据
     */
    @Override
    public void requestCache(FirstpageNodeEntity enity, NodeDataCallback callback) {
        if (enity == null) {
            return;
        }
        // Unlike requestWeb, this path makes sure the cache directory exists before reading from
        // it.
        File cacheDir = getContext().getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // The file name comes from getCacheFileName applied to CACHE_NAME, while the asset
        // fallback below uses CACHE_NAME directly under firstpage.
        String cachePath = cacheDir.getAbsolutePath() + File.separator + "firstpage" + File.separator
                + getCacheFileName(CACHE_NAME);
        File file = new File(cachePath);
        String datas = FileUtils.readFile(file);
        // An empty or missing cache file falls back to the default JSON bundled in the assets.
        if (datas == null || "".equals(datas)) {

            datas = AssetUtils.readAssetFile("firstpage" + File.separator + CACHE_NAME);
        }
        // The callback is not called when both sources are empty, but it is called with null when
        // parsing fails.
        if (datas != null && !"".equals(datas)) {
            ArrayList<BroadcastItem> mLinkedList = parseData(datas);
            callback.notifyNodeDataArrive(mLinkedList);
        }

    }

    /**
     * 向服务器请求网络数据
     */
    @Override
    public void requestWeb(FirstpageNodeEntity enity, NodeDataCallback callback) {
        // Checked on the worker thread, so folding the node right after a request was queued stops
        // the fetch here.
        if (!mIsShowGSZB) {
            return;
        }
        
        if (enity == null) {
            return;
        }
        String url = enity.requestUrl;
        if (url == null) {
            return;
        }
        String datas = HexinUtils.requestJsonString(url);
        // 更新上一次获取数据的时间戳
        mLastRequestWebTime = System.currentTimeMillis();
        if (datas == null || "".equals(datas)) {
            return;
        }
        File cacheDir = getContext().getCacheDir();
        String cachePath = cacheDir.getAbsolutePath() + File.separator + "firstpage" + File.separator
                + getCacheFileName(CACHE_NAME);
        File cacheFile = new File(cachePath);

        // The raw response is written before parsing, so invalid JSON still replaces the cache and
        // later cache reads pass null to the callback.
        FileUtils.writeFile(cacheFile, datas);
        ArrayList<BroadcastItem> mLinkedList = parseData(datas);
        callback.notifyNodeDataArrive(mLinkedList);
    }

    /**
     * 开放给外部的接口，设置动画
     */
    public void setAnnmationIn() {
        // Attaches the animation to the list without starting it; getView calls this when the last
        // visible row is bound.
        mContentListView.setAnimation(animationIn);
    }

    /**
     * One parsed entry, filled only by parseData. position is its sort key and time is in seconds.
     */
    public class BroadcastItem {
        public String name;
        public String content;
        public String iconUrl;
        public String num;
        public String flagIconUrl;
        public long time;
        public String url;
        public int position;
    }

    @Override
    public void setEnity(FirstpageNodeEntity entity) {
        super.setEnity(entity);
        // A null entity clears the title and the icon URL, so updateIconImage does nothing and the
        // themed default icon stays.
        mTitleTextView.setText(entity == null ? "" : entity.title);
        mICONUrl = entity == null ? null : entity.iconUrl;
        updateIconImage();
    }

    /**
     * Caches a row's child views through setTag so that recycled rows skip the lookups.
     */
    public static class ItemViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public TextView timeView;
        public TextView numView;
        public TextView contentView;
        public ImageView msgIconView;
    }

    public class ListViewAdapter extends BaseAdapter {
        public ArrayList<BroadcastItem> items = null;


        
        @Override
        public int getCount() {
            // The list always shows exactly three rows when there are at least three entries, and
            // none otherwise; the page index picks which three.
            if (items == null || (items != null && items.size() < 3)) {
                return 0;
            }
            return 3;
        }

        @Override
        public Object getItem(int position) {

            // The result depends on mCurrentPageIndex at call time, so it matches what getView
            // bound only while the index has not changed.
            int absposition = getRealPosition(position);
            return items.get(absposition);
        }

        /**
         * 根据当前页索引计算数据在列表中的实际位置
         * 
         * @param position
         *            当前页内的位置
         * @return 在全部数据中的位置
         */
        private int getRealPosition(int position) {
            // Maps a row to an entry: position 2 on page 3 gives 2 + 3 × 2 = 8.
            return position + 3 * (mCurrentPageIndex - 1);
        }

        @Override
        public long getItemId(int position) {
            return getRealPosition(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder = null;
            if (convertView == null) {
                // Inflated without a parent, so the row's root layout parameters come from the
                // ListView rather than the item layout.
                convertView = mLayoutInflater.inflate(R.layout.firstpage_node_lgt_item, null);
                holder = new ItemViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.item_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.item_time);
                holder.numView = (TextView) convertView.findViewById(R.id.item_num);
                holder.contentView = (TextView) convertView.findViewById(R.id.item_content);
                holder.msgIconView = (ImageView) convertView.findViewById(R.id.item_msg);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            BroadcastItem item = items.get(getRealPosition(position));

            Bitmap tmp = null;
            // Always true for entries from parseData. A missing bitmap falls back to the bundled
            // head image until onBitmapDownloadComplete rebinds the row.
            if (item.iconUrl != null) {
                tmp = ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(), item.iconUrl,
                        BKNode.this, false);
            }

            // The fallback is decoded from resources on every bind that lacks a downloaded bitmap.
            if (tmp == null) {
                tmp = BitmapFactory.decodeResource(HexinApplication.getHxApplication().getResources(),
                        R.drawable.default_user_head);
            }
            holder.iconView.setImageBitmap(ThemeManager.getTransformedBitmap(tmp));

            Bitmap flagTmp = null;
            if (item.flagIconUrl != null) {
                flagTmp = ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(), item.flagIconUrl,
                        BKNode.this, false);
            }
            if (flagTmp == null) {
                flagTmp = BitmapFactory.decodeResource(HexinApplication.getHxApplication().getResources(),
                        R.drawable.first_page_lgt_msg_icon);
            }
            holder.msgIconView.setImageBitmap(ThemeManager.getTransformedBitmap(flagTmp));
            holder.nameView.setText(item.name);
            // Seconds are turned into milliseconds before formatting; for example, a time of 60
            // becomes 60000 ms.
            holder.timeView.setText(DateUtil.format(item.time * 1000, "MM-dd HH:mm"));
            holder.numView.setText("" + item.num);
            holder.contentView.setText(item.content);
            holder.nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            holder.timeView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            holder.numView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            holder.contentView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

            // Only true for the third row, since getCount is either 0 or 3.
            if (getCount() > 0 && position == getCount() - 1) {
                setAnnmationIn();
            }
            // The background is set again on every bind so that recycled rows pick up the current
            // theme.
            convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_listview_bg));
            return convertView;
        }

        public void setItems(ArrayList<BroadcastItem> mlinkedItems) {
            // Keeps the caller's list reference, the same object as mItems, which handleMessage
            // reads for the page count.
            items = mlinkedItems;
            mCurrentPageIndex = 1;
        }

    }


}
