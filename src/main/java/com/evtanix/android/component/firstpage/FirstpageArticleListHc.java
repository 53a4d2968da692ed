/*
 * Shows a paged list of articles in a RecyclerView. Each page is fetched as JSON from a URL
 * template that arrives through parseRuntimeParam, and the result is appended to the adapter. The
 * template is filled with the page number and NEWS_NUM. Each response sets totalNum and totalPage,
 * which both the scroll listener's load-more check and the adapter's footer logic read. When a
 * scroll comes to rest with the last row fully visible and currentPage is below totalPage, the
 * next page is requested. Tapping a row passes its URL, title and intro to a frame jump through
 * MiddlewareProxy.
 */
package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.theme.ThemeManagerProxy;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.http.callback.JsonObjectCallback;
import com.evtanix.lib.hxui.widget.HXUIRecyclerView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateUtil;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.Logger2;
import unnamed.NewsJumpInfo;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;

public class FirstpageArticleListHc extends LinearLayout implements Component {

    /**
     * Page size sent as the second format argument of every request.
     */
    public static final int NEWS_NUM = 9;  //投研参考-内容数量

    /**
     * 1-based page index of the most recent request; the scroll listener advances it before each
     * further fetch.
     */
    public int currentPage = 1;
    /**
     * Stays 0 until a response arrives, so currentPage < totalPage is false and no further page
     * can be requested before then.
     */
    public int totalPage = 0;
    /**
     * Total article count reported by the server; the adapter drops its footer row once the loaded
     * count equals it.
     */
    public int totalNum = 0;

    public static final String KEY_PAGE = "page";
    public static final String KEY_DATA = "data";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CTIME = "createTime";
    public static final String KEY_TYPE = "typeName";
    public static final String KEY_URL = "url";
    public static final String KEY_INTRO = "intro";
    public static final String KEY_TOTAL_ELEM = "totalElem";

    public static final String KEY_TOTAL_PAGE = "totalPage";

    /**
     * 最后一个完整可见条目之后的位置，用于判断是否滑到底部加载更多
     */
    public int lastLoadDataItemPosition;

    public static final int ITEM_DATA = 1;
    public static final int ITEM_FOOTER = 2;

    /**
     * Refers to the footer view most recently inflated by onCreateViewHolder.
     */
    public View footView;

    /**
     * A format template that String.format fills with the page number and then the page size.
     */
    public String requestUrl;
    public MyAdapter adapter;
    /**
     * Holds only the latest parsed page; the accumulated rows live in the adapter's own list.
     */
    public List<ArticleItem> models;

    public HXUIRecyclerView recyclerView;

    public FirstpageArticleListHc(Context context) {
        super(context);
    }

    public FirstpageArticleListHc(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up here rather than in the constructors because the children exist only
        // once inflation has finished.
        init();
    }

    private void init() {
        recyclerView = (HXUIRecyclerView) findViewById(R.id.lv_investment_reference);
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉滑动到边界后的发光效果
        // Turned off so the list does not take part in nested scrolling with an enclosing scroll
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Example: with 9 of 20 articles loaded, the adapter reports 10 rows (9 plus the
                // footer). When the footer at position 9 is fully visible,
                // lastLoadDataItemPosition is 10, which equals the count, so page 2 is requested
                // if totalPage is at least 2.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastLoadDataItemPosition == adapter.getItemCount()//显示的最后一项到达列表末尾才算真正到底
                        && currentPage < totalPage) {
                    // Incremented before the request so that the template receives the new page
                    // number.
                    currentPage += 1;
                    handleParamUrl(requestUrl, currentPage, NEWS_NUM);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    int visibleItemCount = lastVisibleItemPosition - firstVisibleItemPosition + 1;//条目位置从0开始，所以加1
                    // Works out to the last completely visible position plus one.
                    // findLastCompletelyVisibleItemPosition returns -1 when no row is fully
                    // visible, which gives 0 here.
                    lastLoadDataItemPosition = firstVisibleItemPosition + visibleItemCount;
                }
            }
        });
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Type 19 carries the URL template itself. Type 100 carries it as the "url" extra, which
        // is accepted only when HxURLIntent.isHttpHeader returns true for it.
        if (runtimeParam.getValueType() == 19) {
            requestUrl = (String) runtimeParam.getValue();
            // Requests whatever page currentPage holds, which is 1 unless the list has already
            // scrolled further.
            handleParamUrl(requestUrl, currentPage, NEWS_NUM);
        } else if (runtimeParam.getValueType() == 100) {//通用跳转参数
            Object openUrlObj = runtimeParam.getExtraValue("url");
            if (openUrlObj instanceof String) {
                String url = (String) openUrlObj;
                if (HxURLIntent.isHttpHeader(url)) {//判断是否为网页链接
                    requestUrl = url;
                    handleParamUrl(requestUrl, currentPage, NEWS_NUM);
                }
            }
        }
    }

    private void handleParamUrl(String url, int currentPage, int pageSize) {
        // The template must take an integer page and then an integer size; for example, two %d
        // slots yield page 2 and size 9 on the second load. String.format ignores any arguments
        // beyond the slots the template has.
        String format = String.format(url, currentPage, pageSize);
        Logger2.i("AM_NEWS", "firstpageArticleListHc url : " + format);
        HttpRequestFactory.get(format)
                .execute(new JsonObjectCallback() {
                    @Override
                    public void onSuccess(HttpResponse<JSONObject> response) {
                        try {
                            JSONObject jsonObject = response.getData();
                            // getJSONArray and getJSONObject throw when "data" or "page" is
                            // missing, which skips the whole update. A missing count inside "page"
                            // stops the update after models, and possibly totalNum, are already
                            // set, and the adapter then receives nothing.
                            JSONArray array = jsonObject.getJSONArray(KEY_DATA);
                            JSONObject pageObj = jsonObject.getJSONObject(KEY_PAGE);
                            models = parseJsonArray(array);
                            totalNum = pageObj.getInt(KEY_TOTAL_ELEM);
                            totalPage = pageObj.getInt(KEY_TOTAL_PAGE);
                            // Rows are appended in the order that responses arrive.
                            adapter.setModels(models);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initTheme() {
        // Read again on each onForeground so the background follows the current theme.
        setBackground(ThemeManagerProxy.getInstance().getDrawable(getContext(), R.drawable.global_bg));
    }

    @Override
    public void onForeground() {
        initTheme();
    }

    /**
     * These lifecycle and lock hooks do nothing, so loaded rows and paging state persist across
     * them.
     */
    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onBackground() {

    }


    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String status) {
        // Reports 0 whatever the status.
        return 0;
    }

    /**
     * Plain holder for one row; a field stays null when the JSON entry lacks the matching key. The
     * accessors are static and take the item, and each setter returns the value it stored.
     */
    public static class ArticleItem {
        public String title;
        public String time;
        public String source;
        public String url;
        public String intro;

        /**
         * Private, so instances are created only inside the enclosing class, by parseJsonArray.
         */
        private ArticleItem() {}

        public static String getTitle(ArticleItem articleItem) {
            return articleItem.title;
        }

        public static String getTime(ArticleItem articleItem) {
            return articleItem.time;
        }

        public static String getIntro(ArticleItem articleItem) {
            return articleItem.intro;
        }

        public static String getUrl(ArticleItem articleItem) {
            return articleItem.url;
        }

        public static String getSource(ArticleItem articleItem) {
            return articleItem.source;
        }

        public static String setSource(ArticleItem articleItem, String source) {
            return articleItem.source = source;
        }

        public static String setUrl(ArticleItem articleItem, String url) {
            return articleItem.url = url;
        }

        public static String setIntro(ArticleItem articleItem, String intro) {
            return articleItem.intro = intro;
        }

        public static String setTitle(ArticleItem articleItem, String title) {
            return articleItem.title = title;
        }

        public static String setTime(ArticleItem articleItem, String time) {
            return articleItem.time = time;
        }
    }

    /**
     * Builds one ArticleItem per JSON object in the array, in order. Entries that are not objects
     * are skipped, as is any entry whose read throws JSONException.
     */
    private List<ArticleItem> parseJsonArray(JSONArray jsonArray) {
        List<ArticleItem> itemList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Object object = jsonArray.get(i);
                if (object instanceof JSONObject) {
                    ArticleItem articleItem = new ArticleItem();
                    JSONObject data = (JSONObject) object;
                    if (data.has(KEY_TITLE)) {
                        ArticleItem.setTitle(articleItem, data.optString(KEY_TITLE));
                    }
                    if (data.has(KEY_CTIME)) {
                        long time = data.optLong(KEY_CTIME);
                        // Articles from today show the time of day, and older ones show month and
                        // day. Today is decided by comparing the yyyyMMdd form of createTime with
                        // WeituoDateTimeManager's formatToday(true).
                        boolean isTodayProduce = DateUtil.formatTime(time, "yyyyMMdd").equals(WeituoDateTimeManager.getInstance().formatToday(true));
                        ArticleItem.setTime(articleItem, isTodayProduce ? DateUtil.formatTime(time, "HH:mm") : DateUtil.formatTime(time, "MM-dd"));
                    }
                    if (data.has(KEY_TYPE)) {
                        ArticleItem.setSource(articleItem, data.optString(KEY_TYPE));
                    }
                    if (data.has(KEY_URL)) {
                        ArticleItem.setUrl(articleItem, data.optString(KEY_URL));
                    }
                    if (data.has(KEY_INTRO)) {
                        ArticleItem.setIntro(articleItem, data.optString(KEY_INTRO));
                    }
                    itemList.add(articleItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return itemList;
    }


    /**
     * Row adapter that adds one trailing footer row while fewer than totalNum articles are loaded.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Starts empty with totalNum at 0, so getItemCount is 0 and nothing shows before the first
         * response.
         */
        public List<ArticleItem> models = new ArrayList<>();

        private MyAdapter() {}

        /**
         * While its list is empty, the adapter takes the passed list object itself. After that, it
         * copies each new page onto the end, so the first page's list object keeps growing.
         */
        private void setModels(List<ArticleItem> models) {
            if (this.models == null || this.models.size() == 0) {
                this.models = models;
            } else {
                this.models.addAll(this.models.size(), models);
            }
            // The full refresh rebinds every visible row, including the footer, which moves down
            // by one page.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            int itemCount;
            // Example: totalNum 20 with 9 loaded gives 10 rows, the last being the footer; with
            // all 20 loaded it gives 20 and the footer disappears.
            if (models != null && models.size() == totalNum) {
                // 已经全部获取到，不需要再显示Footer
                itemCount = models.size();
            } else {
                itemCount = models != null ? models.size() + 1 : 0;
            }
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            // When the loaded count equals totalNum there is no footer, so every row is data.
            if (models != null && models.size() == totalNum)
                return ITEM_DATA;
            return position == getItemCount() - 1 ? ITEM_FOOTER : ITEM_DATA;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Holders follow getItemViewType, so data holders only get positions below
            // models.size(), never the footer position.
            if (holder instanceof DataViewHolder) {
                ((DataViewHolder) holder).titleTV.setText(ArticleItem.getTitle(models.get(position)));
                ((DataViewHolder) holder).sourceTV.setText(ArticleItem.getSource(models.get(position)));
                ((DataViewHolder) holder).timeTV.setText(ArticleItem.getTime(models.get(position)));
                ((DataViewHolder) holder).titleTV.setTextColor(ThemeManagerProxy.getInstance().getColor(getContext(), R.color.text_dark_color));

                ((DataViewHolder) holder).sourceTV.setTextColor(ThemeManagerProxy.getInstance().getColor(getContext(), R.color.new_blue));

                ((DataViewHolder) holder).timeTV.setTextColor(ThemeManagerProxy.getInstance().getColor(getContext(), R.color.text_light_color));
                ((DataViewHolder) holder).layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsJumpInfo newsJumpInfo = new NewsJumpInfo();
                        // The listener reads models at click time using the position captured at
                        // binding; because rows are only appended, that index still names the same
                        // article.
                        newsJumpInfo.setUrl(ArticleItem.getUrl(models.get(position)));
                        newsJumpInfo.setDescription(ArticleItem.getIntro(models.get(position)));
                        newsJumpInfo.setTitle(ArticleItem.getTitle(models.get(position)));
                        newsJumpInfo.setFlag(false);// 是否加载多页链接
                        newsJumpInfo.setType(1);
                        newsJumpInfo.setShowShare(QsInfoManager.getInstance().isNewsPageTitleShowShareButton);//控制右上角分享按钮是否显示
                        newsJumpInfo.setShowCollect(false);//是否加收藏按钮

                        // The jump info travels as the value of the goto param, which is attached
                        // to the frame action and handed to MiddlewareProxy to execute.
                        EQAction gotoFrameAction = new EQGotoFrameAction(1, 2805);
                        EQGotoParam eqGotoParam = new EQGotoParam(24, null);
                        eqGotoParam.setValue(newsJumpInfo);
                        gotoFrameAction.setParam(eqGotoParam);
                        MiddlewareProxy.executorAction(gotoFrameAction);
                    }
                });
            } else if (holder instanceof FootViewHolder) {
                ((FootViewHolder) holder).textView.setTextColor(com.evtanix.android.theme.ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case ITEM_FOOTER:
                    // Each footer creation overwrites footView, so the field refers to the latest
                    // footer inflated.
                    footView = LayoutInflater.from(getContext()).inflate(R.layout.view_progressbar, parent, false);
                    viewHolder = new FootViewHolder(footView);
                    // The layout parameters are replaced after inflation with full width and
                    // content height.
                    footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;
                case ITEM_DATA:
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_investment_reference, parent, false);
                    viewHolder = new DataViewHolder(view);
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;
            }
            // getItemViewType returns only ITEM_DATA or ITEM_FOOTER, so one of the branches always
            // sets the holder.
            return viewHolder;
        }

        public class DataViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout layout;
            public TextView titleTV;
            public TextView sourceTV;
            public TextView timeTV;

            public DataViewHolder(@NonNull View itemView) {
                super(itemView);
                this.layout = (RelativeLayout) itemView.findViewById(R.id.rl_article);
                // The title id is taken from the com.evtanix.zzyq R class, while the other ids
                // come from the platform R.
                this.titleTV = (TextView) itemView.findViewById(com.evtanix.zzyq.R.id.tv_title);
                this.sourceTV = (TextView) itemView.findViewById(R.id.tv_source);
                this.timeTV = (TextView) itemView.findViewById(R.id.tv_time);
            }
        }

        public class FootViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;

            public FootViewHolder(@NonNull View view) {
                super(view);
                // Only this text's color is themed in onBindViewHolder.
                textView = (TextView) view.findViewById(R.id.progress_text);
            }
        }

    }
}
