/*
 * Renders a home-page node made of a title bar and a two-column grid of items parsed from a JSON
 * array. onFinishInflate looks up the child views and binds the adapter, so it must run before
 * setEnity, requestWeb or changeBackground, which all use those fields. setEnity fills the title
 * bar from the entity. requestWeb parses the entity's content into mItems, drops items without an
 * icon URL and hands the list to the callback, while onContentUpdate puts a received list into the
 * adapter. Clicks on the title bar or on a grid row open a jump URL through JumpUtils when one is
 * set.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FirstpageNodeEntity;
import unnamed.NodeDataCallback;

public class DatacenterNodeQsJh extends AbsFirstpageNodeQs
        implements View.OnClickListener, DatabindingAdapter.OnItemClickListener<DatacenterNodeQsJh.DataCenterItem> {

    /**
     * JSON keys read from each array element in parseAndFilterItems; a key that is absent leaves
     * the matching DataCenterItem field null.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_ICONURL = "imgurl";
    public static final String KEY_SUBTITLE = "secondtitle";
    public static final String KEY_URL = "jumpurl";
    public static final String KEY_VERSION = "version";
    public static final String KEY_VERSION_TIP = "versiontip";

    public static final int FIX_COUNT = 2;

    /**
     * 元素适配器
     */
    public static class HorizontalRecyclerAdapter extends DatabindingAdapter<DataCenterItem> {
        /**
         * Starts with whatever list is given; onFinishInflate passes null, and onContentUpdate
         * supplies the rows later.
         */
        public HorizontalRecyclerAdapter(List<DataCenterItem> items) {
            // 26 是布局中数据绑定变量的 id
            super(R.layout.data_center_node_item_jh, 26, items);
        }
    }

    public RecyclerView horizontalListView;

    public TextView textViewTitle;
    public ImageView mTitleIconView = null; //title处的icon图标
    public LinearLayout layoutBg;
    public RelativeLayout titleLayout;
    public HorizontalRecyclerAdapter listViewAdapter;
    public ImageView iconarrow;
    public LinearLayout arrowArea;

    /**
     * Set by requestWeb. It is null when content is empty or not a valid JSON array; otherwise it
     * holds the parsed items, minus those processData removed.
     */
    public List<DataCenterItem> mItems; // 缓存数据

    public DatacenterNodeQsJh(Context context) {
        super(context);
    }

    public DatacenterNodeQsJh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnity(FirstpageNodeEntity entity) {
        super.setEnity(entity);
        if (entity == null) {
            return;
        }
        // The entity is stored as the tag so onClick can read the title and jump URL from the
        // view.
        titleLayout.setTag(entity);
        // An empty title leaves whatever text the view already shows.
        if (!TextUtils.isEmpty(entity.title)) {
            textViewTitle.setText(entity.title);
        }

        // The arrow shows only when there is a target. The title bar keeps the click listener from
        // onFinishInflate either way, and onClick checks the URL again.
        if (TextUtils.isEmpty(entity.jumpUrl)) {
            iconarrow.setVisibility(GONE);
            arrowArea.setVisibility(GONE);
        } else {
            iconarrow.setVisibility(VISIBLE);
            arrowArea.setVisibility(VISIBLE);
            titleLayout.setOnClickListener(this);
        }
        // The icon is only made visible here; an entity without an icon URL does not hide an icon
        // shown earlier.
        if (!TextUtils.isEmpty(entity.iconUrl)) {
            Glide.with(getContext()).load(entity.iconUrl).into(mTitleIconView);
            mTitleIconView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void requestWeb(FirstpageNodeEntity entity, NodeDataCallback feedback) {
        if (entity == null) {
            return;
        }

        String content = entity.content;
        if (content == null) {
            return;
        }
        // Parsing returns null for empty or malformed content. In that case, or for an empty
        // array, the grid is hidden and the callback is not called.
        mItems = parseAndFilterItems(content);
        if (mItems == null || mItems.size() == 0) {
            horizontalListView.setVisibility(GONE);
        } else {
            // processData filters mItems in place, so the callback receives the same list object
            // after rows without icons are removed.
            processData();
            feedback.notifyNodeDataArrive(mItems);
        }
    }

    // 去掉没有图标地址的条目
    private void processData() {
        if (mItems == null || mItems.size() == 0) {
            return;
        }
        // Removing shifts later elements down, so i steps back to recheck the same index. For
        // icons a, null, b, index 1 is removed and index 1 is checked again, now holding b.
        for (int i = 0; i < mItems.size(); i++) {
            String iconUrl = mItems.get(i).iconUrl;
            if (iconUrl == null || iconUrl.equals("")) {
                mItems.remove(i);
                i--;
            }
        }
    }

    @Override
    public void requestCache(FirstpageNodeEntity entity, NodeDataCallback feedback) {

    }

    @Override
    public void onContentUpdate(Object contentUpdate) {
        // A null update is ignored and leaves the node as it is.
        if (contentUpdate == null) {
            return;
        }

        // A non-list update hides the whole node and stops here, so only List values reach
        // setData.
        if (!(contentUpdate instanceof List)) {
            setVisibility(GONE);
            return;
        }
        if (listViewAdapter == null) {
            return;
        }
        // The grid is made visible again in case requestWeb hid it. Rows appear only once a list
        // arrives here, since the adapter was created with no data.
        horizontalListView.setVisibility(VISIBLE);
        listViewAdapter.setData((List<DataCenterItem>) contentUpdate);
        listViewAdapter.notifyDataSetChanged();

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        titleLayout = (RelativeLayout) findViewById(R.id.specail_service_title_layout);
        titleLayout.setOnClickListener(this);
        layoutBg = (LinearLayout) findViewById(R.id.data_center_layout);
        horizontalListView = (RecyclerView) findViewById(R.id.gridview);
        textViewTitle = (TextView) findViewById(R.id.specail_service_title);
        mTitleIconView = (ImageView) findViewById(R.id.iv_title_icon);
        iconarrow = findViewById(R.id.icon_arrow);
        arrowArea = findViewById(R.id.arrow_area);
        listViewAdapter = new HorizontalRecyclerAdapter(null);
        // Two columns. The adapter's setters chain, and bind attaches the adapter and this layout
        // manager to the RecyclerView.
        listViewAdapter.setScrollingEnabled(true).setHasFixedSize(true).setOnItemClickListener(this).setLayoutManager(new GridLayoutManager(getContext(), 2)).bind(horizontalListView);
        horizontalListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Applies the current theme colors as soon as the views exist.
        changeBackground();

    }

    @Override
    public void onClick(View v) {

        if (v == titleLayout) {
            // The tag holds the entity from setEnity. It is null until setEnity has run with a
            // non-null entity, because the listener is attached in onFinishInflate regardless.
            FirstpageNodeEntity entity = (FirstpageNodeEntity) v.getTag();
            // An empty jump URL is not passed on; setEnity hides the arrow in that case.
            if (entity != null && !TextUtils.isEmpty(entity.jumpUrl)) {
                JumpUtils.jumpWithCheck((Activity) getContext(), entity.jumpUrl, entity.title, true);
            }
        }
    }

    public static class DataCenterItem {
        public String versionTip; // 角标
        public String title;
        public String subtitle;
        public String iconUrl;

        /**
         * Returns the visibility for the subtitle view: GONE when subtitle is null or empty,
         * VISIBLE otherwise.
         */
        public int getSubtitleVisibility() {
            return TextUtils.isEmpty(subtitle) ? GONE : VISIBLE;
        }

        public String jumpUrl;

        public String version; // 版本号

    }

    /**
     * Reads each element as an object and copies only the keys it has. For example,
     * [{"title":"A","imgurl":"u"}] yields one item with title A and iconUrl u, and other fields
     * null. No item is dropped here. Text that is not a JSON array, or any element that is not an
     * object, throws JSONException, and the whole result is null.
     */
    private ArrayList<DataCenterItem> parseAndFilterItems(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        ArrayList<DataCenterItem> items = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DataCenterItem item = new DataCenterItem();
                if (jsonObject.has(KEY_TITLE)) {
                    item.title = jsonObject.optString(KEY_TITLE);
                }
                if (jsonObject.has(KEY_ICONURL)) {
                    item.iconUrl = jsonObject.optString(KEY_ICONURL);
                }
                if (jsonObject.has(KEY_SUBTITLE)) {
                    item.subtitle = jsonObject.optString(KEY_SUBTITLE);
                }
                if (jsonObject.has(KEY_URL)) {
                    item.jumpUrl = jsonObject.optString(KEY_URL);
                }
                if (jsonObject.has(KEY_VERSION)) {
                    item.version = jsonObject.optString(KEY_VERSION);
                }
                if (jsonObject.has(KEY_VERSION_TIP)) {
                    item.versionTip = jsonObject.optString(KEY_VERSION_TIP);
                }
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return items;
    }

    public void changeBackground() {
        // Colors and the title-bar drawable come from ThemeManager so the node follows the current
        // theme. The adapter is notified so its rows are bound again.
        layoutBg.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
        textViewTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

        titleLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_listview_bg));
        View spliter = findViewById(R.id.spilter);
        spliter.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        if(listViewAdapter!=null){
            listViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyThemeChanged() {
        // Reapplies the theme colors after the base class has handled the change.
        super.notifyThemeChanged();
        changeBackground();
    }

    @Override
    public void onItemClick(ViewDataBinding binding, DatabindingAdapter.ViewHolder<DataCenterItem> holder, int position) {
        // The row's own data supplies the jump URL; rows without one do nothing when tapped.
        DataCenterItem dataCenterItem = holder.getData();
        if (dataCenterItem != null && !TextUtils.isEmpty(dataCenterItem.jumpUrl)) {
            JumpUtils.jumpWithCheck((Activity) getContext(), dataCenterItem.jumpUrl, dataCenterItem.title, true);
        }
    }
}
