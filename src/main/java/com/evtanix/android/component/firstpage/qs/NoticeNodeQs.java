/*
 * A home-page node that shows a titled list of notices and opens a web page when the title bar or
 * a row is tapped. Notice data is read as a JSON array of NoticeDataBean either from a cache file
 * under the app cache directory's "firstpage" folder (falling back to a bundled asset of the same
 * relative path) or from the entity's jsonUrl. A successful web response is written to that same
 * cache file. Parsed lists go to the supplied NodeDataCallback, while onContentUpdate hands a list
 * to the inner adapter and shows or hides the whole node. Theme changes re-apply colours, the
 * title background, row bindings and the icon.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evtanix.android.component.firstpage.data.NoticeDataBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.gson.GsonUtil;

import java.io.File;
import java.util.List;

import unnamed.NewsJumpInfo;
import unnamed.FirstpageNodeEntity;
import unnamed.NodeDataCallback;
import unnamed.AssetUtils;

public class NoticeNodeQs extends AbsFirstpageNodeQs implements View.OnClickListener {


    /**
     * 缓存的名字
     */
    public final static String CACHE_NAME = "notice.txt";

    /**
     * Title bar; it takes clicks and a pressed-state background only while mTitleJumpUrl passes
     * isValidUrl.
     */
    public RelativeLayout mTitleLayout;
    public LinearLayout mMoreLayout;
    public TextView mTitleTextView;
    public RecyclerView mRecyclerView;
    public SimpleRecyclerViewAdapter mRecyclerViewAdapter;
    public ImageView mIconView;
    /**
     * Kept so a theme change can reload the icon; an empty value hides the icon view.
     */
    public String mIconUrl;
    /**
     * Target of a title bar tap, set by setEnity and rechecked by changeTheme.
     */
    public String mTitleJumpUrl;

    public NoticeNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTitleLayout = (RelativeLayout) findViewById(R.id.titlebar);
        mTitleTextView = (TextView) findViewById(com.evtanix.R.id.title);

        mRecyclerView = (RecyclerView) findViewById(R.id.content_notice_list);
        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Item changes never resize the list, and nested scrolling is off so the enclosing home
        // page does the scrolling.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerViewAdapter = new SimpleRecyclerViewAdapter();
        mRecyclerView.setAdapter(mRecyclerViewAdapter);

        mIconView = (ImageView) findViewById(com.evtanix.R.id.icon);
        mMoreLayout = (LinearLayout) findViewById(R.id.titlemorelayout);

        // These calls must come after the findViewById calls above, because both use
        // mTitleTextView.
        initTheme();
        setViewParam();
    }

    /**
     * Only adds a side margin to the title when the inherited mFirstPageNodeAlignLeft flag is set;
     * otherwise the layout's margin stays.
     */
    private void setViewParam() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleTextView.getLayoutParams();
        if(mFirstPageNodeAlignLeft){
            layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.firstpage_node_else_margin_side);
        }
    }


    private void initTheme() {
        LinearLayout noticeLayout = (LinearLayout) findViewById(R.id.firstpage_notice_layout);
        View divider = findViewById(R.id.divider);

        int noticeBgColor = ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int noticeTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        noticeLayout.setBackgroundColor(noticeBgColor);
        divider.setBackgroundColor(dividerColor);
        mTitleTextView.setTextColor(noticeTextColor);
    }

    @Override
    public void setEnity(FirstpageNodeEntity enity) {
        super.setEnity(enity);
        // A null entity leaves whatever title, icon and click state were set before.
        if (enity == null) return;
        mTitleTextView.setText(enity.title);
        mTitleTextView.setTextColor(ThemeManager.getColor(getContext(),
                R.color.text_dark_color));
        mTitleJumpUrl = enity.jumpUrl;
        // A valid URL makes the title bar clickable and shows the "more" area; otherwise the
        // listener and background are cleared and "more" becomes INVISIBLE, so the title keeps its
        // position.
        if (isValidUrl(mTitleJumpUrl)) {
            mTitleLayout.setOnClickListener(this);
            mTitleLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.firstpage_listview_bg));
            mMoreLayout.setVisibility(View.VISIBLE);
        } else {
            mTitleLayout.setOnClickListener(null);
            mTitleLayout.setBackgroundResource(0);
            mMoreLayout.setVisibility(View.INVISIBLE);
        }

        mIconUrl = enity.iconUrl;
        if (TextUtils.isEmpty(mIconUrl)) {
            mIconView.setVisibility(View.GONE);
        } else {
            mIconView.setVisibility(View.VISIBLE);
            setTitleViewIcon();
        }
        // The accessibility text is built from the entity title through a format string resource.
        mMoreLayout.setContentDescription(String.format(getContext().getString(R.string.firstpage_node_more_description), enity.title));
    }

    private void setTitleViewIcon() {
        // Loads asynchronously; the bitmap is passed through ThemeManager before being shown, so
        // it matches the current theme.
        Glide.with(getContext()).asBitmap().load(mIconUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                resource = ThemeManager.getTransformedBitmap(resource);
                mIconView.setImageBitmap(resource);
            }
        });
    }

    @Override
    public void requestCache(FirstpageNodeEntity enity, NodeDataCallback callback) {
        // A null entity produces no callback at all.
        if (enity == null) {
            return;
        }
        File cacheDir = getContext().getCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // Reads the file named by getCacheFileName(CACHE_NAME) inside the "firstpage" folder; an
        // empty result means nothing is cached yet.
        String json = FileUtils.readString(
                new File(cacheDir.getAbsolutePath() + File.separator + "firstpage"
                        + File.separator + getCacheFileName(CACHE_NAME)));
        if (TextUtils.isEmpty(json)) {
            // Falls back to the copy bundled with the app under the same relative path.
            json = AssetUtils.readAssetString("firstpage" + File.separator + getCacheFileName(CACHE_NAME));
        }
        // If both the cache and the asset are empty, the callback is never notified.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        List<NoticeDataBean> data = GsonUtil.fromJsonArray(json,
                NoticeDataBean[].class);

        if (callback != null) {
            callback.notifyNodeDataArrive(data);
        }

    }

    @Override
    public void requestWeb(FirstpageNodeEntity enity, NodeDataCallback callback) {
        if (enity == null) {

            return;
        }
        String url = enity.jsonUrl;
        // Without a jsonUrl there is nothing to fetch, and the callback is not called.
        if (url == null) {

            return;
        }

        String json = HexinUtils.requestJsonString(url);

        // An empty response returns early, so it never overwrites a cache that was written
        // earlier.
        if (TextUtils.isEmpty(json)) {

            return;
        }
        File cacheDir = getContext().getCacheDir();
        // The raw JSON is saved before parsing, so a later requestCache call can show this data
        // without the network.
        FileUtils.writeString(new File(cacheDir.getAbsolutePath() + File.separator + "firstpage"
                + File.separator + getCacheFileName(CACHE_NAME)), json);

        List<NoticeDataBean> data = GsonUtil.fromJsonArray(json,
                NoticeDataBean[].class);

        if (callback != null) {
            callback.notifyNodeDataArrive(data);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == mTitleLayout) {
            // Title bar taps pass an empty page title; row taps pass the row's title instead.
            gotoWebViewPage(mTitleJumpUrl, "");
        }
    }

    private void gotoWebViewPage(String jumpUrl, String title) {
        NewsJumpInfo newsJumpInfo = new NewsJumpInfo();
        newsJumpInfo.setUrl(jumpUrl);
        newsJumpInfo.setTitle(title);
        // The channel is the current node title, or "" when no entity has been set.
        newsJumpInfo.setChannel(firstpageNodeEnity == null ? "" : firstpageNodeEnity.title);
        newsJumpInfo.setShowShare(false);
        newsJumpInfo.setShowRefresh(false);
        newsJumpInfo.setJumpType(1);
        EQAction action = new EQGotoFrameAction(1, 2805);
        EQGotoParam param = new EQGotoParam(24, null);
        param.setValue(newsJumpInfo);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Any List is treated as a list of NoticeDataBean and shows the node; any other value, null
     * included, hides the whole node.
     */
    @Override
    public void onContentUpdate(Object data) {

        if (data instanceof List<?>) {
            @SuppressWarnings("unchecked")
            List<NoticeDataBean> textData = (List<NoticeDataBean>) data;
            // The adapter keeps this list reference, so the notify call right after it is needed
            // for the rows to redraw.
            mRecyclerViewAdapter.setItem(textData);
            mRecyclerViewAdapter.notifyDataSetChanged();
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public TextView dateView;
        public View divider;

        public View rootView;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            textView = (TextView) itemView.findViewById(R.id.item_title);
            dateView = (TextView) itemView.findViewById(R.id.item_date);
            divider = itemView.findViewById(R.id.notice_divider);
        }

        /**
         * Runs on every bind, so a recycled row always gets the current theme colours and a
         * listener for the entry it now shows.
         */
        public void bind(final NoticeDataBean entryItem) {


            rootView.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.firstpage_listview_bg)
            );
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures this row's entry, so the tap opens its newsurl with its title.
                    gotoWebViewPage(entryItem.newsurl, entryItem.title);
                }
            });
            textView.setText(entryItem.title);
            textView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_color));
            dateView.setText(entryItem.date);
            dateView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.text_dark_color));
            divider.setBackgroundColor(ThemeManager.getColor(getContext(),
                    R.color.list_divide_color));
        }
    }

    public class SimpleRecyclerViewAdapter extends RecyclerView.Adapter<NoticeViewHolder> {
        /**
         * Null until setItem is called; getItemCount then reports 0, so onBindViewHolder is never
         * reached.
         */
        public List<NoticeDataBean> item;


        public SimpleRecyclerViewAdapter() {
        }

        @Override
        public int getItemCount() {
            return item != null ? item.size() : 0;
        }

        public void setItem(List<NoticeDataBean> item) {
            this.item = item;
        }


        @Override
        public void onBindViewHolder(NoticeViewHolder holder, int position) {
            final NoticeDataBean entryItem = item.get(position);
            holder.bind(entryItem);
        }

        @Override
        public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent only for layout params, not attached; RecyclerView attaches
            // it itself.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.firstpage_node_notice_item, parent, false);
            return new NoticeViewHolder(view);
        }

    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        changeTheme();
    }

    /**
     * The title background is reapplied only when the jump URL passes isValidUrl. Rows are rebound
     * so they take the new colours.
     */
    private void changeTheme() {
        // Reuses initTheme to recolour the container, divider and title text.
        initTheme();
        if (isValidUrl(mTitleJumpUrl)) {
            mTitleLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.firstpage_listview_bg));
        }
        mRecyclerViewAdapter.notifyDataSetChanged();
        // Reloads the icon so the theme transform in setTitleViewIcon runs again with the new
        // theme.
        if (!TextUtils.isEmpty(mIconUrl)) {
            setTitleViewIcon();
        }
    }
}
