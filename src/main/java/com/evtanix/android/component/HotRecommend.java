/*
 * Shows a scrolling list of recommended apps, each row with an icon, a title and an introduction,
 * plus a progress footer while more rows may load. When inflated, it creates a HotRecommendModel
 * and wires up an adapter and a listener; coming to the foreground with no rows requests the
 * current page. Model callbacks are moved onto the view's thread, data through a posted Runnable
 * and image redraws and request status through handler messages, where they update the adapter,
 * currentCount and the footer. Stopping a scroll at the footer requests the next page, and
 * clicking a row opens a download dialog for that app.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.HotRecommendItem;
import unnamed.CbasTracker;
import unnamed.ToastUtil;
import unnamed.TitleStruct;

/**
 * 热门推荐组件
 */
public class HotRecommend extends ListView implements ComponentContainer, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    /**
     * handler
     */
    public Handler handler = new MyHandler();
    /**
     * notifyupdatadatalistener
     */
    public MyNotifyHotUpdateDataListener myNotifyHotUpdataDataListener;

    /**
     * listviewadapter
     */
    public HotRecommendListAdapter adapter;

    /**
     * 数据model
     */
    public HotRecommendModel hotRecommendModel;

    /**
     * Progress footer that sits at list position currentCount; it is added in init, re-added when
     * a full page arrives, and removed on error, on cancel or on a short page.
     */
    public View footView;

    /**
     * This is the only constructor and it does no setup: the model, adapter and footer stay null
     * until onFinishInflate runs init, so the view must come from a layout inflation.
     */
    public HotRecommend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 刷新控件
     */
    public static final int HANDLER_UPDATE_IMAGE = 1;
    /**
     * 请求出错
     */
    public static final int HANDLER_REQUEST_ERROR = 2;
    /**
     * 请求完成
     */
    public static final int HANDLER_REQUEST_FINISH = 3;
    /**
     * 请求取消
     */
    public static final int HANDLER_REQUEST_CANCEL = 4;

    /**
     * listview滚动到底部后翻页
     */
    public static final int MAX_NUM = 20;

    /**
     * 每页20个数据，第一页数据
     */
    public static final int FIRSTPAGE = 1;

    /**
     * 当前页
     */
    public int currentPage;

    /**
     * 当前数据个数
     */
    public int currentCount;

    private void init() {
        // Paging starts at page 1, and each scroll-triggered load adds one.
        currentPage = FIRSTPAGE;
        hotRecommendModel = new HotRecommendModel(getContext());
        myNotifyHotUpdataDataListener = new MyNotifyHotUpdateDataListener();
        // The listener must be set before any request so that data, image and status callbacks
        // reach this view.
        hotRecommendModel.setNotifyUpdateDataListener(myNotifyHotUpdataDataListener);
        adapter = new HotRecommendListAdapter();
        setOnItemClickListener(this);
        setOnScrollListener(this);
        footView = View.inflate(getContext(), R.layout.view_progressbar, null);
        // The footer is added before setAdapter, which older ListView versions require for a
        // footer to show.
        addFooterView(footView);
        setAdapter(adapter);
    }

    @Override
    public void onComponentContainerForeground() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // Only an empty list triggers a load, so coming back to the foreground with rows already
        // shown makes no new request.
        if (adapter.getCount() <= 0) {
            if (hotRecommendModel == null)
                hotRecommendModel = new HotRecommendModel(getContext());
            hotRecommendModel.request(currentPage);
        }
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {
        // The listener is cleared before cancelling, so any callback the model makes afterwards is
        // dropped instead of touching a removed view.
        hotRecommendModel.removeNotifyUpdateDataListener();
        hotRecommendModel.cancelRequest();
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
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Positions at or beyond the item count belong to the footer, so with 20 items a click at
        // position 20 does nothing.
        if (adapter != null && adapter.getCount() > i) {
            HotRecommendItem temp = adapter.getItem(i);
            CbasTracker.logEventIfNotEmpty("HotRecommend.Id_" + temp.getId(), 1);
            String url = temp.getUrl();
            String title = temp.getTitle();
            String imageLocalPath = temp.getLocalPath();
            // An item without a download URL is logged but not opened.
            if (url == null)
                return;
            try {
                // The package file name is the current time in milliseconds followed by ".apk", so
                // separate clicks get separate names.
                long download_ID = System.currentTimeMillis();
                String appName = download_ID + ".apk";
                EQSiteInfoBean eqSiteInfoBean = HexinUtils.buildEQSiteInfoBean(url, appName, title, imageLocalPath);
                HexinUtils.showLoadingDialog(getContext(), eqSiteInfoBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // While the footer is the only row and no data exists, the selection is pinned to the
        // first row so the progress footer stays at the top.
        if (this.getFooterViewsCount() == 1 && (adapter == null || adapter.getCount() == 0)) {
            setSelection(0);
        }

    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    /**
     * 热门推荐列表适配器
     */
    public class HotRecommendListAdapter extends BaseAdapter {
        /**
         * 推荐App列表布局
         */
        public int hotRecommendLayoutId = R.layout.view_hot_recommend_item;

        /**
         * 信息信息，热门推荐显示所需数据
         */
        public List<HotRecommendItem> hotRecommendItemDataList = new ArrayList<>();

        /**
         * Redraws after clearing so that no stale rows stay on screen.
         */
        public void clearNewsItemDataList() {
            if (hotRecommendItemDataList != null)
                hotRecommendItemDataList.clear();
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (hotRecommendItemDataList == null)
                return 0;
            return hotRecommendItemDataList.size();
        }

        @Override
        public HotRecommendItem getItem(int position) {
            if (hotRecommendItemDataList == null)
                return null;
            // The position must be below getCount; the list wrapper that holds the footer answers
            // footer positions itself.
            return hotRecommendItemDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotRecommendItem temp = hotRecommendItemDataList.get(position);
            RelativeLayout itemLayout;
            // A recycled row is reused only if it still has a title view; otherwise a fresh row is
            // inflated so that the lookups below find their children.
            if (convertView == null) {
                itemLayout = (RelativeLayout) View.inflate(getContext(), hotRecommendLayoutId, null);
            } else {
                itemLayout = (RelativeLayout) convertView;
                if (itemLayout.findViewById(com.evtanix.R.id.title) == null) {
                    itemLayout = (RelativeLayout) View.inflate(getContext(), hotRecommendLayoutId, null);
                }
            }
            ImageView imageView = (ImageView) itemLayout.findViewById(com.evtanix.R.id.image);
            Bitmap bitmap = null;

            if (temp != null) {
                // getBitmap returns null and starts a download when the icon file is not on disk
                // yet; the finished download later causes a redraw through HANDLER_UPDATE_IMAGE.
                bitmap = hotRecommendModel.getBitmap(temp);
            }
            Bitmap transforBitmap;
            if (bitmap != null) {
                transforBitmap = ThemeManager.getTransformedBitmap(bitmap);
            } else {
                // Until the icon arrives, the row shows the default news-group image, passed
                // through the same theme transform.
                transforBitmap = ThemeManager.getTransformedBitmap(getContext(), R.drawable.newsgroup_default);
            }
            imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), transforBitmap));

            TextView titleView = (TextView) itemLayout.findViewById(com.evtanix.R.id.title);
            titleView.setText(temp.getTitle());
            titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

            TextView introductionTv = (TextView) itemLayout.findViewById(R.id.introduction);
            if (temp.getIntroduction() != null && !"".equals(temp.getIntroduction())) {
                introductionTv.setText(temp.getIntroduction());
                introductionTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            } else {
                // Rows are recycled, so without this reset an empty introduction would show the
                // text of the row that used this view before.
                introductionTv.setText("");
            }
            return itemLayout;
        }

        public void setHotRecommendAdapterDataList(List<HotRecommendItem> mHotRecommendItemList) {
            // The adapter keeps its own list and copies the given items into it, so later
            // additions to the model's list are not shown until the next call.
            hotRecommendItemDataList.clear();
            hotRecommendItemDataList.addAll(mHotRecommendItemList);
            this.notifyDataSetChanged();
        }

    }

    /**
     * handler
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int what = Integer.valueOf(msg.what);
            switch (what) {
                case HANDLER_UPDATE_IMAGE:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case HANDLER_REQUEST_ERROR:
                    // The toast appears only above API level 14, but the footer is removed either
                    // way so the spinner stops.
                    if (Build.VERSION.SDK_INT > 14) {
                        Context context = getContext();
                        ToastUtil.makeText(context, "未请求到数据，请检查网络！", 2000, 3).show();
                    }
                    if (getFooterViewsCount() > 0) {
                        removeFooterView(footView);
                    }
                    break;
                case HANDLER_REQUEST_FINISH:
                    // currentCount stays 0 until a data callback has run, so a finish with no data
                    // delivered yet removes the footer; after data has arrived, onNotifyUpdateData
                    // handles the footer.
                    if (currentCount == 0) {
                        if (getFooterViewsCount() > 0)
                            removeFooterView(footView);
                    }
                    break;
                case HANDLER_REQUEST_CANCEL:
                    if (getFooterViewsCount() > 0) {
                        removeFooterView(footView);
                    }
                    break;
            }
        }
    }

    /**
     * 界面更新
     */
    public class MyNotifyHotUpdateDataListener implements HotRecommendModel.NotifyUpdateDataListener {

        @Override
        public void onNotifyUpdateData(List<HotRecommendItem> list) {
            final List<HotRecommendItem> items = list;
            // The update is posted to the handler because handleStruct runs on a pool thread when
            // it reads the cache, and changes to the list and footer must happen on the thread
            // that owns the view.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (items != null) {
                        currentCount = items.size();
                        // The list given here holds every item the model has collected so far, and
                        // the footer stays only when it holds exactly MAX_NUM items: 20 items keep
                        // it, 13 remove it.
                        if (currentCount == MAX_NUM) {
                            if (getFooterViewsCount() == 0)
                                addFooterView(footView);
                        } else {
                            removeFooterView(footView);
                        }
                        adapter.setHotRecommendAdapterDataList(items);
                    }
                }
            });
        }

        @Override
        public void onNotifyUpdateImage(List<HotRecommendItem> list) {
            // Image callbacks come from download threads, so only a message is sent, and the
            // handler redraws every visible row.
            Message msg = Message.obtain();
            msg.what = HANDLER_UPDATE_IMAGE;
            handler.sendMessage(msg);
        }

        @Override
        public void onNotifyRequestStatus(int status) {
            Message msg = Message.obtain();
            // 将请求状态映射为界面消息
            switch (status) {
                // Status 2 and the cache status both count as finished, 4, 5 and 7 count as
                // errors, and 3 counts as cancelled; any other status sends nothing.
                case 2:
                case HotRecommendModel.REQUEST_STATUS_REQUEST_CACHE:
                    msg.what = HANDLER_REQUEST_FINISH;
                    handler.sendMessage(msg);
                    break;
                case 4:
                case 5:
                case 7:
                    msg.what = HANDLER_REQUEST_ERROR;
                    handler.sendMessage(msg);
                    break;
                case 3:
                    msg.what = HANDLER_REQUEST_CANCEL;
                    handler.sendMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // The footer sits at position currentCount, so a last visible position at or past
                // it means the bottom is on screen: with 20 items, seeing position 20 requests
                // page 2. Unlike the fling branch, this one does not need currentCount above 0.
                if (!hotRecommendModel.isRequesting() && this.getLastVisiblePosition() >= currentCount) {
                    currentPage += 1;
                    hotRecommendModel.request(currentPage);
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                // A fling loads the next page only after some data has arrived.
                if (!hotRecommendModel.isRequesting() && currentCount > 0 && this.getLastVisiblePosition() >= currentCount) {
                    currentPage += 1;
                    hotRecommendModel.request(currentPage);
                }

                break;
        }
    }
}
