/*
 * Shows a first-page section with a title, an optional icon and a sideways-scrolling row of
 * adviser cards. After inflation, init wires up the views, the adapter and the spacing decoration,
 * and then initTheme applies theme colors; notifyThemeChanged applies them again. setEnity copies
 * the title, the jump URL and the icon URL from the entity, then loads the icon on the view's
 * queue. requestWeb reads JSON for the entity's request URL, parseItems turns it into
 * CounterpartItem rows, and the rows are posted to the adapter. Taps on the header and on every
 * card go through jumpPage with the same title URL.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.R;
import com.evtanix.android.dllc.jsonbean.GGlodAdviserList;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.gson.GsonUtil;

import java.util.ArrayList;

import unnamed.DecimalFormatFactory;
import unnamed.FirstpageNodeEntity;
import unnamed.ImageLoader;
import unnamed.NodeDataCallback;

public class GoldAdviserNodeQS extends AbsFirstpageNodeQs implements View.OnClickListener {

    public static final String FLAG_CANCLE = "1";
    public static final String FLAG_ADD = "0";
    public TextView title;
    public ImageView icon;
    public LinearLayout titlemoreLayout;
    public RecyclerView glodAdviserList;
    public RecycleViewAdapter recycleViewAdapter;
    /**
     * Last list built from a response whose content was present. parseItems returns it when the
     * response or its data is null, so it stays null until the first such response.
     */
    public ArrayList<CounterpartItem> counterpartList;
    /**
     * Set by setEnity, and empty when the entity is null; the header and every card open this URL.
     */
    public String titleUrl;
    /**
     * A null or empty value makes updateIconImage hide the icon.
     */
    public String mICONUrl = null;

    public GoldAdviserNodeQS(Context context) {
        super(context);
    }

    public GoldAdviserNodeQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before initTheme, which uses title and recycleViewAdapter; onFinishInflate keeps
     * that order.
     */
    private void init() {
        title = (TextView) findViewById(R.id.title);
        icon = (ImageView) findViewById(R.id.icon);
        titlemoreLayout = (LinearLayout) findViewById(com.evtanix.plat.android.R.id.titlemorelayout);
        titlemoreLayout.setOnClickListener(this);
        glodAdviserList = (RecyclerView) findViewById(com.evtanix.plat.android.R.id.glod_adviser_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Horizontal orientation lays the cards out in a single row that scrolls sideways.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        glodAdviserList.setLayoutManager(manager);
        recycleViewAdapter = new RecycleViewAdapter();
        glodAdviserList.setAdapter(recycleViewAdapter);
        // This dimension becomes the gap to the right of each card except the last (see
        // SpaceItemDecoration).
        int spaceSide = getResources().getDimensionPixelSize(com.evtanix.plat.android.R.dimen.firstpage_node_else_margin_side);
        glodAdviserList.addItemDecoration(new SpaceItemDecoration(spaceSide));
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.new_firstpage_node_bg));
        findViewById(com.evtanix.plat.android.R.id.divider).setBackgroundColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.new_firstpage_node_line));
        title.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_dark_color));
        // Rebinding the visible cards makes bind fetch the theme drawables and colors again, so
        // the cards follow a theme change too.
        recycleViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    @Override
    public void setEnity(FirstpageNodeEntity enity) {
        super.setEnity(enity);
        // A null entity clears the title, sets titleUrl to empty and mICONUrl to null, which hides
        // the icon.
        title.setText(enity == null ? "" : enity.title);
        titleUrl = enity != null ? enity.jumpUrl : "";
        mICONUrl = enity != null ? enity.iconUrl : null;
        updateIconImage();
    }

    private void updateIconImage() {
        // Posted so that the icon lookup and the view changes run from the view's message queue.
        post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mICONUrl)) {
                    // When the download completes, the listener calls this method again, so a
                    // bitmap that was not ready on the first pass is looked up once more.
                    Bitmap bmp = ImageLoader.getInstance().getBitmap(HexinApplication.getHxApplication(), mICONUrl,
                            new ImageLoader.BitmapDownloadListener() {
                                @Override
                                public void onBitmapDownloadComplete() {
                                    updateIconImage();
                                }
                            }, true);
                    // A null bitmap leaves the icon's current image and visibility as they are
                    // until the listener runs again.
                    if (null != bmp) {
                        icon.setImageBitmap(ThemeManager.getTransformedBitmap(bmp));
                        icon.setVisibility(VISIBLE);
                    }
                } else {
                    icon.setVisibility(GONE);
                }
            }
        });
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        initTheme();
    }

    @Override
    public void requestCache(FirstpageNodeEntity enity, NodeDataCallback callback) {
    }

    @Override
    public void requestWeb(FirstpageNodeEntity enity, NodeDataCallback callback) {
        // Checks the firstpageNodeEnity field stored by super.setEnity, not the enity parameter.
        // With no stored entity the callback receives null and nothing is requested.
        if (firstpageNodeEnity == null) {
            callback.notifyNodeDataArrive(null);
            return;
        }
        String url = firstpageNodeEnity.requestUrl;
        // A null or empty request URL skips the request and leaves the list unchanged.
        if (url != null && !url.equals("")) {
            requestList();
        }
    }

    private void requestList() {
        StringBuffer sb = new StringBuffer(firstpageNodeEnity.requestUrl);
        String data = HexinUtils.requestJsonString(sb.toString());
        // The JSON is read on whatever thread calls requestWeb; only the adapter update below is
        // posted to the view.
        final ArrayList<CounterpartItem> items = parseItems(GsonUtil.fromJson(data, GGlodAdviserList.class));
        post(new Runnable() {
            @Override
            public void run() {
                // setItem does not notify the adapter by itself, so the notifyDataSetChanged call
                // after it is needed to redraw the row.
                recycleViewAdapter.setItem(items);
                recycleViewAdapter.notifyDataSetChanged();
            }
        });

    }

    private ArrayList<CounterpartItem> parseItems(GGlodAdviserList response) {
        // The string comparison never matches a GGlodAdviserList, so only a null response or
        // missing data falls back to the previous list, which may itself be null before any
        // success.
        if (response == null || "".equals(response) || response.data == null) {
            return counterpartList;
        }
        // Example: data whose content holds 3 entries yields 3 items, and counterpartList is
        // replaced by them. Data with null content returns null instead, which empties the row
        // (getItemCount gives 0) but keeps the old counterpartList.
        ArrayList<CounterpartItem> arrayList = new ArrayList<>();
        if (response.data.content != null) {
            CounterpartItem item = null;
            for (int i = 0; i < response.data.content.size(); i++) {
                item = new CounterpartItem();
                item.id = response.data.content.get(i).id;
                item.name = response.data.content.get(i).name;
                item.collectCount = response.data.content.get(i).collect_count;
                item.collected = response.data.content.get(i).isCollect;
                item.headImgUrl = response.data.content.get(i).header_img_url;
                item.cycle = response.data.content.get(i).infos;
                // The month_profit_d number is stored already formatted as percent text by
                // DecimalFormatFactory, so bind only sets it.
                item.monthProfit = DecimalFormatFactory.formatPercent(response.data.content.get(i).month_profit_d);
                arrayList.add(item);
            }
            counterpartList = arrayList;
        } else {
            return null;
        }
        return arrayList;
    }

    @Override
    public void onContentUpdate(Object obj) { }

    @Override
    public void onClick(View view) {
        // Only the header's more layout is registered with this listener, in init.
        if (view.getId() == com.evtanix.plat.android.R.id.titlemorelayout) {
            jumpPage(titleUrl);
        }
    }

    /**
     * Tries the router first and stops if it handles the URI or if only router jumps are allowed.
     * Otherwise it opens the URL through HxURLIntent, which needs the view's context to be an
     * Activity because of the cast. An empty or null URI does nothing.
     */
    private void jumpPage(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        //先处理路由跳转
        boolean isAdjustSucc = handleJumpRouter(uri);
        if (isAdjustSucc) {
            return;
        }

        if (isJumpOnlySupportRouter()) {
            return;
        }
        HxURLIntent intent = new HxURLIntent();
        intent.urlLoading(null, uri, null, null, (Activity) getContext(), null, true, firstpageNodeEnity == null ? "" : firstpageNodeEnity.title);

    }


    /**
     * A null entryItemList counts as empty, so the row can be drawn before any data arrives.
     */
    public class RecycleViewAdapter extends RecyclerView.Adapter<GAViewHolder> {

        public ArrayList<CounterpartItem> entryItemList;

        @Override
        public int getItemCount() {
            return entryItemList != null ? entryItemList.size() : 0;
        }

        public void setItem(ArrayList<CounterpartItem> entryItemList) {
            this.entryItemList = entryItemList;
        }

        @Override
        public void onBindViewHolder(GAViewHolder holder, int position) {
            // The position is below getItemCount, so it is a valid index into entryItemList.
            holder.bind(entryItemList.get(position));
        }

        @Override
        public GAViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(com.evtanix.plat.android.R.layout.firstpage_gold_adviser_list_item, parent, false);
            return new GAViewHolder(view);
        }
    }

    public class GAViewHolder extends RecyclerView.ViewHolder {
        public ImageView civHeadPortrait;
        public TextView tvCycle;
        public TextView tvName;
        public ImageView ivAttention;
        public TextView tvAttentionNum;
        public TextView tvProfit;
        public LinearLayout parentView;
        public LinearLayout attentionArea;
        public int listItemWidth;

        public GAViewHolder(View itemView) {
            super(itemView);
            parentView = (LinearLayout) itemView;
            civHeadPortrait = (ImageView) itemView.findViewById(com.evtanix.plat.android.R.id.iv_head_portrait);
            tvName = (TextView) itemView.findViewById(com.obrito.module.ocr.R.id.tv_name);
            ivAttention = (ImageView) itemView.findViewById(com.evtanix.plat.android.R.id.iv_attention);
            tvAttentionNum = (TextView) itemView.findViewById(com.evtanix.plat.android.R.id.tv_attention_num);
            tvProfit = (TextView) itemView.findViewById(com.evtanix.plat.android.R.id.tv_profit);
            tvCycle = (TextView) itemView.findViewById(com.evtanix.plat.android.R.id.tv_cycle);
            attentionArea = (LinearLayout) itemView.findViewById(com.evtanix.plat.android.R.id.attention_area);
            // Width is 70% of the list's measured height, read once when the holder is created.
            // Example: a height of 200 px gives 140 px; a list not yet measured gives 0.
            listItemWidth = (int) (glodAdviserList.getMeasuredHeight() * 0.7);
        }

        public void bind(final CounterpartItem item) {
            // Drawables and colors are fetched on every bind, which is how initTheme's rebind
            // re-themes the cards.
            parentView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.jiaoyi_login_round_rectangle_normal));
            // The item view sits in the RecyclerView, so its params are RecyclerView.LayoutParams;
            // the width is reset on each bind because holders are reused.
            ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) parentView.getLayoutParams();
            lp.width = listItemWidth;
            parentView.setLayoutParams(lp);
            // Every card opens the same titleUrl as the header, not a URL tied to the item.
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpPage(titleUrl);
                }
            });
            attentionArea.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.plat.android.R.drawable.bg_oval_border));
            // collected true shows the attention_add drawable, and false shows attention_cancel.
            if (item.collected) {
                ivAttention.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), com.evtanix.plat.android.R.drawable.attention_add));
            } else {
                ivAttention.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(), com.evtanix.plat.android.R.drawable.attention_cancel));
            }
            tvName.setText(item.name);
            tvName.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_dark_color));
            // Adding "" turns the int count into text; setText with a bare int would be read as a
            // string resource id.
            tvAttentionNum.setText(item.collectCount + "");
            tvAttentionNum.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_light_color));
            //头像
            updateImage(item.headImgUrl, civHeadPortrait);
            //收益
            tvProfit.setText(item.monthProfit);
            tvProfit.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.new_red));
            //周期
            tvCycle.setText(item.cycle);
            tvCycle.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_light_color));
        }
    }

    /**
     * Glide shows the default avatar while the image loads and also when loading fails.
     */
    private void updateImage(String imgUrl, ImageView imgView) {
        com.bumptech.glide.Glide.with(imgView.getContext()).load(imgUrl)
                .placeholder(com.evtanix.plat.android.R.drawable.tg_user_image_default)
                .error(com.evtanix.plat.android.R.drawable.tg_user_image_default).into(imgView);

    }

    /**
     * Example: with 3 items and a space of 10, positions 0 and 1 get a right offset of 10 and
     * position 2 gets 0, so no gap trails the row.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        public int mSpace;

        public SpaceItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The count comes from the enclosing view's adapter, which is the adapter of the list
            // this decoration is added to.
            int itemCount = recycleViewAdapter.getItemCount();
            int pos = parent.getChildPosition(view);

            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;

            if (pos != itemCount - 1) {
                outRect.right = mSpace;
            } else {
                outRect.right = 0;
            }
        }
    }

    /**
     * Display values for one card, copied from a response entry by parseItems; monthProfit is
     * already formatted text.
     */
    public class CounterpartItem {
        public int id;
        public String name;
        public int collectCount;
        public boolean collected;//是否关注
        public String headImgUrl;//头像
        public String monthProfit;//月收益
        public String cycle;//周期
    }


}
