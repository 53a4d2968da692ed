/*
 * Shows first-page entry icons as pages of grids in a horizontal pager, with a page index shown
 * only when there are two or more pages. requestCache and requestWeb both parse the node's JSON
 * string with parseAndFilterItems and give a non-empty list to the callback. onContentUpdate
 * accepts such a list, copies its EntryItem elements into mEntryItems and calls generateGridView,
 * which builds one GridView per page into mViews for the pager adapter. Each page's
 * GridViewAdapter reads its own slice of the shared mEntryItems by page number. onFinishInflate
 * must run before any content arrives, because it creates the pager, pager adapter and page index
 * that generateGridView uses.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.PageIndex;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.FirstpageNodeEntity;
import unnamed.ImageLoader;
import unnamed.NodeDataCallback;

/**
 * 首页入口图标列表：按页排成网格，多页时左右滑动并显示页码指示；网格的样式和点击可由 EntryViewAdapter 定制
 */
public class EntryListQs extends AbsFirstpageNodeQs {

    /**
     * 每页的入口数和列数
     */
    public static int PAGE_COUNT = 8;
    /**
     * These are mutable statics shared by all instances. PAGE_COLUMN_COUNT is used only when a
     * default grid is built; with 8 and 4, a full page has 2 rows.
     */
    public static int PAGE_COLUMN_COUNT = 4;

    /**
     * JSON keys read from each entry object by parseAndFilterItems.
     */
    public static final String KEY_TJID = "tjid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_VERSION = "version";
    public static final String KEY_IMGURL = "imgurl";
    public static final String KEY_ICONURL = "iconurl";
    public static final String KEY_JUMPURL = "jumpurl";
    public static final String KEY_ACTION = "action";

    /**
     * Replaced with a new list on each accepted onContentUpdate. Each GridViewAdapter keeps a
     * reference to the list that was current when generateGridView ran.
     */
    public ArrayList<EntryItem> mEntryItems = new ArrayList<EntryItem>();
    /**
     * Holds one view per page, in page order. EntryListViewPageAdapter reads it directly, so every
     * change to it must be followed by notifyDataSetChanged on the pager adapter.
     */
    public ArrayList<View> mViews = new ArrayList<View>();
    public ViewPager mViewPager;
    public FrameLayout mViewPagerContainer;
    public EntryListViewPageAdapter mEntryListViewPageAdapter;
    public PageIndex mPageIndex;
    /**
     * May be null; every use in this class checks for null first.
     */
    public EntryViewAdapter mViewAdapter;

    public EntryListQs(Context context) {
        super(context);
    }

    public EntryListQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 解析入口数据（JSON数组），没有标题的项不显示；数据为空时返回null
     */
    public static ArrayList<EntryItem> parseAndFilterItems(String jsonStr) {
        // A null or empty string gives null. This is distinct from the empty list returned when
        // the JSON has no titled objects; requestCache skips the callback in both cases.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        ArrayList<EntryItem> items = new ArrayList<EntryItem>();
        try {
            // If the JSON cannot be parsed, the constructor throws and the catch returns the
            // still-empty list. The opt* reads below do not throw.
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements that are not objects, such as numbers or strings, come back as null and
                // are skipped.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                // Items are built as EntryItem2 so onEntryClick can use them without converting
                // them.
                EntryItem2 item = new EntryItem2();
                // A missing key gives 0 for int fields and an empty string for String fields.
                item.tjId = jsonObject.optInt(KEY_TJID);
                item.title = jsonObject.optString(KEY_TITLE);
                item.version = jsonObject.optInt(KEY_VERSION);
                item.imageUrl = jsonObject.optString(KEY_IMGURL);
                item.iconUrl = jsonObject.optString(KEY_ICONURL);
                item.jumpUrl = jsonObject.optString(KEY_JUMPURL);
                item.url = item.jumpUrl;
                item.action = jsonObject.optString(KEY_ACTION);
                // For example, [{"title":"A"},{"jumpurl":"x"}] yields one item, because the second
                // object has an empty title.
                if (!TextUtils.isEmpty(item.title)) {
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Vertical order: the pager container first, then the page index below it.
        setOrientation(LinearLayout.VERTICAL);
        mViewPagerContainer = new FrameLayout(getContext());
        mViewPager = new ViewPager(getContext());
        mEntryListViewPageAdapter = new EntryListViewPageAdapter();
        mViewPager.setAdapter(mEntryListViewPageAdapter);
        mViewPagerContainer.addView(mViewPager, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The container height is twice the item_width2 dimension. After pages are built,
        // EntryViewAdapter.getViewGroupHeight receives this container.
        addView(mViewPagerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_item_width2) * 2));
        mPageIndex = new PageIndex(getContext());
        // Stays hidden until generateGridView finds more than one page.
        mPageIndex.setVisibility(View.GONE);
        addView(mPageIndex, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dp_15)));
        // Keeps the page index in step with swipes.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mPageIndex.setCurrentIndex(position);
                mPageIndex.invalidate();
            }
        });
        setOffsetTopAndBottom(INVALIDATE_OFFSET);
        changeBackground();
    }

    /**
     * No refresh here: pages already built keep their grids until the next generateGridView.
     */
    public void setViewAdapter(EntryViewAdapter viewAdapter) {
        setViewAdapter(viewAdapter, false);
    }

    /**
     * @param refresh 为true时按新的适配器重建已有的网格
     */
    public void setViewAdapter(EntryViewAdapter viewAdapter, boolean refresh) {
        mViewAdapter = viewAdapter;
        // With no items nothing is rebuilt. Pages built later still pick up the new adapter,
        // because generateGridView reads mViewAdapter.
        if (refresh && !mEntryItems.isEmpty()) {
            generateGridView();
        }
    }

    /**
     * 每页显示的入口数
     */
    public int getPageItemCount() {
        // Used both for the page count and for the per-page slicing in GridViewAdapter, so an
        // override changes both consistently.
        return PAGE_COUNT;
    }

    /**
     * 按页生成网格
     */
    public void generateGridView() {
        mViews.clear();
        int pageSize = getPageItemCount();
        // Ceiling division. For example, 17 items with page size 8 gives (17+7)/8 = 3 pages, and 0
        // items gives 0 pages.
        int count = (mEntryItems.size() + pageSize - 1) / pageSize;
        for (int i = 0; i < count; i++) {
            // getGridView is called once per page. If it returned the same instance twice, two
            // pages would share one view.
            GridView gridView = mViewAdapter != null ? mViewAdapter.getGridView() : null;
            // Falls back to a default grid when there is no adapter or it returns null.
            if (gridView == null) {
                gridView = new GridView(getContext());
                gridView.setNumColumns(PAGE_COLUMN_COUNT);
                gridView.setGravity(Gravity.CENTER);
                gridView.setSelector(R.color.transparent);
            }
            if (mViewAdapter != null && mViewAdapter.getLayoutParams() != null) {
                gridView.setLayoutParams(mViewAdapter.getLayoutParams());
            }
            gridView.setAdapter(new GridViewAdapter(mEntryItems, i));
            mViews.add(gridView);
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager drop all its pages
        // and instantiate them again from mViews.
        mEntryListViewPageAdapter.notifyDataSetChanged();
        mPageIndex.setCount(count);
        // Keeps the current index while it is still a valid page. For example, if the pager is on
        // page 2 and only 2 pages (0 and 1) remain, the index is reset to 0; the pager itself is
        // not moved here.
        mPageIndex.setCurrentIndex(mViewPager.getCurrentItem() < count ? mViewPager.getCurrentItem() : 0);
        mPageIndex.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        if (mViewAdapter != null) {
            // Called only after all pages exist, so the adapter can size the container for them.
            mViewAdapter.getViewGroupHeight(mViewPagerContainer);
        }
    }

    /**
     * 点击入口：适配器没有处理时按跳转地址跳转，先交给路由，路由不处理且允许时按网址打开
     */
    public void onEntryClick(EntryItem item) {
        // Items of plain EntryItem type are copied into an EntryItem2, so the adapter always
        // receives that type.
        EntryItem2 entry = item instanceof EntryItem2 ? (EntryItem2) item : EntryItem2.from(item);
        // If the adapter returns true, it has consumed the click and nothing else happens.
        if (mViewAdapter != null && mViewAdapter.onItemClick(entry)) {
            return;
        }
        // Stops when there is no jump URL, when handleJumpRouter took it, when only router jumps
        // are allowed, or when the context is not an Activity (the cast below needs one).
        if (TextUtils.isEmpty(entry.jumpUrl) || handleJumpRouter(entry.jumpUrl)
                || AbsFirstpageNodeQs.isJumpOnlySupportRouter() || !(getContext() instanceof Activity)) {
            return;
        }
        new HxURLIntent().urlLoading(null, entry.jumpUrl, null, null, (Activity) getContext(), null, true,
                entry.title + "");
    }

    /**
     * 入口标题的颜色
     */
    public void setGridViewItemTextColor(TextView titleText) {
        // Called on every cell bind, so a theme change takes effect once notifyThemeChanged
        // rebinds the grids.
        titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    private void changeBackground() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
    }

    @Override
    public void requestCache(FirstpageNodeEntity nodeEntity, NodeDataCallback dataCallback) {
        // Null arguments make this a no-op. Empty or unparsable data means the callback is never
        // called.
        if (nodeEntity == null || dataCallback == null) {
            return;
        }
        ArrayList<EntryItem> items = parseAndFilterItems(nodeEntity.data);
        if (items != null && !items.isEmpty()) {
            dataCallback.notifyNodeDataArrive(items);
        }
    }

    /**
     * 入口数据随首页配置下发，没有单独的网络请求，与缓存相同
     */
    @Override
    public void requestWeb(FirstpageNodeEntity nodeEntity, NodeDataCallback dataCallback) {
        requestCache(nodeEntity, dataCallback);
    }

    @Override
    public void onContentUpdate(Object value) {
        // Anything other than a non-empty ArrayList hides the node; the old pages stay in mViews.
        if (!(value instanceof ArrayList<?>) || ((ArrayList<?>) value).isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Elements that are not EntryItem are dropped. A list with none yields zero pages while
        // the node stays visible.
        mEntryItems = new ArrayList<EntryItem>();
        for (Object item : (ArrayList<?>) value) {
            if (item instanceof EntryItem) {
                mEntryItems.add((EntryItem) item);
            }
        }
        generateGridView();
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        changeBackground();
        // Rebinds each page so title colours are read from the theme again.
        for (View view : mViews) {
            if (view instanceof GridView && ((GridView) view).getAdapter() instanceof BaseAdapter) {
                ((BaseAdapter) ((GridView) view).getAdapter()).notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Clears the pages and notifies, so the pager removes its page views.
        mViews.clear();
        if (mEntryListViewPageAdapter != null) {
            mEntryListViewPageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 入口项
     */
    public static class EntryItem {
        public int tjId;
        public String title;
        public int version;
        public String imageUrl;
        public String iconUrl;
        public String jumpUrl;
        public String action;
    }

    /**
     * 点击时交给适配器的入口项，url 与 jumpUrl 相同
     */
    public static class EntryItem2 extends EntryItem {
        public String url;

        /**
         * Copies field by field and sets url from jumpUrl.
         */
        public static EntryItem2 from(EntryItem item) {
            EntryItem2 entry = new EntryItem2();
            entry.tjId = item.tjId;
            entry.title = item.title;
            entry.version = item.version;
            entry.imageUrl = item.imageUrl;
            entry.iconUrl = item.iconUrl;
            entry.jumpUrl = item.jumpUrl;
            entry.url = item.jumpUrl;
            entry.action = item.action;
            return entry;
        }

        @Override
        public String toString() {
            return "EntryItem2{title=" + title + ", jumpUrl=" + jumpUrl + "}";
        }
    }

    /**
     * 定制网格样式和点击处理
     */
    public interface EntryViewAdapter {
        GridView getGridView();

        ViewGroup.LayoutParams getLayoutParams();

        /**
         * 每个入口的布局参数，为null时用默认大小
         */
        AbsListView.LayoutParams getGridParams();

        /**
         * 设置网格所在容器的高度
         */
        void getViewGroupHeight(ViewGroup viewGroup);

        /**
         * @return true 表示已处理，不再按跳转地址跳转
         */
        boolean onItemClick(EntryItem2 entryItem);
    }

    /**
     * Serves the views in mViews as pager pages, one page per view.
     */
    public class EntryListViewPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            // After a rebuild, a page view can still be attached to a container. Removing it first
            // avoids addView failing on a child that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE forces every page to be recreated on notifyDataSetChanged, which is
            // needed because mViews is rebuilt wholesale.
            return POSITION_NONE;
        }
    }

    /**
     * 一页网格的适配器
     */
    public class GridViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        /**
         * The shared item list, not a copy; page selects which slice this adapter shows.
         */
        public List<EntryItem> items;
        public int page;

        public GridViewAdapter(List<EntryItem> items, int page) {
            this.items = items;
            this.page = page;
        }

        @Override
        public int getCount() {
            int pageSize = getPageItemCount();
            int start = page * pageSize;
            // For example, with 17 items, page 2 starts at 16 and gets min(8, 1) = 1 cell. A page
            // past the end gets 0 from the max.
            return Math.max(0, Math.min(pageSize, items.size() - start));
        }

        @Override
        public EntryItem getItem(int position) {
            // position is relative to the page; it is turned into an index in the full list.
            return items.get(page * getPageItemCount() + position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the item's index in the full list, not its page position.
            return page * getPageItemCount() + position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The click listener is installed here because the grid is created elsewhere. It is
            // set only when none exists, so a grid from EntryViewAdapter keeps its own listener.
            if (parent instanceof GridView && ((GridView) parent).getOnItemClickListener() == null) {
                ((GridView) parent).setOnItemClickListener(this);
            }
            LinearLayout itemView;
            ImageView imageView;
            TextView titleText;
            // Reuse assumes the cell shape built below: child 0 is the ImageView and child 1 is
            // the TextView.
            if (convertView instanceof LinearLayout) {
                itemView = (LinearLayout) convertView;
                imageView = (ImageView) itemView.getChildAt(0);
                titleText = (TextView) itemView.getChildAt(1);
            } else {
                itemView = new LinearLayout(getContext());
                itemView.setOrientation(LinearLayout.VERTICAL);
                itemView.setGravity(Gravity.CENTER);
                // The icon is a square half as wide as the item layout width dimension.
                int iconSize = getResources().getDimensionPixelSize(R.dimen.firstpage_node_entrylist_item_layout_width) / 2;
                imageView = new ImageView(getContext());
                itemView.addView(imageView, new LinearLayout.LayoutParams(iconSize, iconSize));
                titleText = new TextView(getContext());
                titleText.setGravity(Gravity.CENTER);
                titleText.setSingleLine(true);
                itemView.addView(titleText, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Applied only when a cell is first created.
                if (mViewAdapter != null && mViewAdapter.getGridParams() != null) {
                    itemView.setLayoutParams(mViewAdapter.getGridParams());
                }
            }
            EntryItem item = getItem(position);
            titleText.setText(item.title);
            setGridViewItemTextColor(titleText);
            // While no bitmap is returned, the placeholder is shown. The listener posts
            // notifyDataSetChanged to this view's thread, so the grid rebinds and calls getBitmap
            // again.
            Bitmap bitmap = ImageLoader.getInstance().getBitmap(HexinApplication.getHxApplication(), item.imageUrl,
                    new ImageLoader.BitmapDownloadListener() {
                        @Override
                        public void onBitmapDownloadComplete() {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    }, true);
            if (bitmap != null) {
                imageView.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
            } else {
                imageView.setImageResource(R.drawable.icon);
            }
            return itemView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Click positions are page-relative; getItem maps them to the full list.
            onEntryClick(getItem(position));
        }
    }
}
