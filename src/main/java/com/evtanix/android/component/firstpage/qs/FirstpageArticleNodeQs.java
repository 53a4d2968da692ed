/*
 * Shows up to three article cards in a horizontal RecyclerView on the first page. requestWeb
 * starts a thread-pool download from entry.jumpUrl and stores entry.url as the target of the
 * "more" button. parseJson turns the response's data array into ArticleItem objects and passes
 * them to notifyNodeDataArrive, or passes null when nothing was parsed. onContentUpdate accepts
 * only an ArrayList: it keeps the first three items and binds them, and any other value collapses
 * the node to zero height. The adapter binds each card's style by position: a picture on the first
 * card, a colour icon cycling by position, and a "more" button on the last card.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.hxui.widget.HXUIRecyclerView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateUtil;
import unnamed.FirstpageNodeEntity;
import unnamed.NewsJumpInfo;
import unnamed.NodeDataCallback;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.ThreadPoolManager;

public class FirstpageArticleNodeQs extends AbsFirstpageNodeQs implements View.OnClickListener {

    public HXUIRecyclerView articleRv;
    public LinearLayout layout;
    public ArticleAdapter articleAdapter;
    /**
     * Holds what the adapter shows; after onContentUpdate it has at most three items.
     */
    public List<ArticleItem> articleItemList;
    /**
     * Set by requestWeb only when entry.url passes isValidUrl; the "more" button passes it to the
     * article list frame.
     */
    public String articleListUrl;

    public static final String ARTICLE_TITLE = "title";            //标题
    public static final String ARTICLE_CREATE_TIME = "createTime";   //创建时间
    public static final String ARTICLE_INTRO = "intro";             //摘要
    public static final String ARTICLE_URL = "url";               //文章链接
    public static final String ARTICLE_TYPE_NAME = "typeName";       //栏目名称
    public static final String ARTICLE_TYPE = "typeId";           //栏目类型
    public static final String ARTICLE_CONTENT = "conent";           //文章正文内容

    public FirstpageArticleNodeQs(Context context) {
        super(context);
    }

    public FirstpageArticleNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        articleRv = findViewById(R.id.article_rv);
        layout = findViewById(R.id.article_layout);
        //设置ItemDecoration
        ArticleDecoration dividerItemDecoration = new ArticleDecoration(getContext(), ArticleDecoration.HORIIZONTAL_LIST);
        articleRv.addItemDecoration(dividerItemDecoration);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        articleRv.setLayoutManager(linearLayoutManager);
        articleRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Nested scrolling is turned off, so this horizontal list does not take part in the
        // parent's nested scroll.
        articleRv.setNestedScrollingEnabled(false);
        articleItemList = new ArrayList<>();
        articleAdapter = new ArticleAdapter();
        articleRv.setAdapter(articleAdapter);
        initTheme();
    }

    /**
     * A plain value holder filled by parseJson. Any key missing from the JSON leaves its field
     * null, or 0 for createTime. createTime is read as a long and formatted by
     * DateUtil.formatTime.
     */
    public class ArticleItem {

        //文章标题
        public String title;
        //文章创建时间戳
        public long createTime;
        //文章摘要
        public String intro;
        //文章连接
        public String url;
        //文章栏目名称
        public String typeName;
        //文章栏目类型
        public String typeId;

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getTitle() {
            return title;
        }

        public String getTypeId() {
            return typeId;
        }


        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public String getIntro() {
            return intro;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }

    public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {
        public List<ArticleItem> mDataList;

        @Override
        public int getItemCount() {
            // Before the first onContentUpdate the list is null, and the RecyclerView shows no
            // cards.
            return mDataList == null ? 0 : mDataList.size();
        }

        public void setData(List<ArticleItem> dataList) {
            mDataList = dataList;
        }

        @Override
        public void onBindViewHolder(@NonNull ArticleViewHolder holder, int position) {
            ArticleItem model = mDataList.get(position);
            long createTime = model.getCreateTime();
            // The card's heading shows the column name (typeName); the article title is only
            // passed on to the news page on click.
            holder.titleTv.setText(model.getTypeName());
            String time;
            // A time within the trading day is shown as hours and minutes, for example "09:45".
            // Any other time is shown as month and day, for example "03-12".
            if (WeituoDateTimeManager.getInstance().isWithinTradingDay(createTime, true)) {
                time = DateUtil.formatTime(createTime, "HH:mm");
            } else {
                time = DateUtil.formatTime(createTime, "MM-dd");
            }
            holder.timeTv.setText(time);
            holder.summaryTv.setText(model.getIntro());
            holder.articleIv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_article));
            // The article image is hidden for every card but the first. Recycled holders are set
            // back to visible for the first card.
            if (position != 0) {
                holder.articleIv.setVisibility(View.GONE);
            } else {
                holder.articleIv.setVisibility(View.VISIBLE);
            }
            // Icons cycle by position: 0 yellow, 1 blue, 2 red. With at most three cards, each
            // card gets a different colour, and the default branch is not reached for a
            // non-negative position.
            switch (position % 3) {
                case 0:
                    holder.iconIv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_article_yellow_icon));
                    break;
                case 1:
                    holder.iconIv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_article_blue_icon));
                    break;
                case 2:
                    holder.iconIv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.firstpage_article_red_icon));
                    break;
                default:
                    break;
            }

            // Only the last card shows "more". The view is hidden for other positions, so a
            // recycled holder does not keep it.
            if (position == mDataList.size() - 1) {
                holder.moreTv.setVisibility(View.VISIBLE);
                holder.moreTv.setTextColor(ThemeManager.getColor(getContext(), R.color.firstpage_article_more_text_color));
                holder.moreTv.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.firstpage_article_more_background));
                // The background is the ColorDrawable created by setBackgroundColor just above. An
                // alpha of 20 out of 255 makes it a faint tint, and it is reapplied on every bind
                // after the colour is set again.
                holder.moreTv.getBackground().setAlpha(20);
                holder.moreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens frame 1574 with a type-19 parameter that carries the list URL
                        // stored by requestWeb.
                        EQAction action = new EQGotoFrameAction(1, 1574);
                        EQGotoParam param = new EQGotoParam(19, articleListUrl);
                        action.setParam(param);
                        MiddlewareProxy.executorAction(action);
                    }
                });
            } else {
                holder.moreTv.setVisibility(View.GONE);
            }

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the article in the news frame 2805 through a type-24 parameter.
                    // Comments and collecting are off, sharing follows QsInfoManager's flag, and
                    // the jump type is 1.
                    NewsJumpInfo newsInfo = new NewsJumpInfo();
                    newsInfo.setUrl(model.getUrl());
                    newsInfo.setDescription(model.getIntro());
                    newsInfo.setTitle(model.getTitle());
                    newsInfo.setShowComment(false);
                    newsInfo.setShowShare(QsInfoManager.getInstance().isNewsPageTitleShowShareButton);
                    newsInfo.setShowCollect(false);
                    newsInfo.setJumpType(1);
                    EQAction action = new EQGotoFrameAction(1, 2805);
                    RuntimeParam value = new EQGotoParam(24, null);
                    value.setValue(newsInfo);
                    action.setParam(value);
                    MiddlewareProxy.executorAction(action);
                }
            });

            // Text colours are reapplied on every bind, so a rebind after a theme change picks up
            // the new colours.
            holder.titleTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            holder.timeTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            holder.summaryTv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        }

        @NonNull
        @Override
        public ArticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view is inflated against the parent with attachToRoot set to false; the
            // RecyclerView attaches it itself, and the parent's layout params still apply.
            View holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.firstpage_node_article_hc_item, parent, false);
            return new ArticleViewHolder(holderView);
        }

        public class ArticleViewHolder extends RecyclerView.ViewHolder {
            public ConstraintLayout layout;
            public ImageView articleIv;
            public ImageView iconIv;
            public TextView titleTv;
            public TextView timeTv;
            public TextView summaryTv;
            public TextView moreTv;

            public ArticleViewHolder(@NonNull View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.article_layout);
                articleIv = itemView.findViewById(R.id.article_iv);
                iconIv = itemView.findViewById(R.id.icon_iv);
                titleTv = itemView.findViewById(R.id.title_tv);
                timeTv = itemView.findViewById(R.id.time_tv);
                summaryTv = itemView.findViewById(R.id.summary_tv);
                moreTv = itemView.findViewById(R.id.more_tv);
            }
        }
    }

    @Override
    public void requestCache(FirstpageNodeEntity entry, NodeDataCallback callback) {
    }

    @Override
    public void requestWeb(FirstpageNodeEntity entry, NodeDataCallback callback) {
        // A null entry starts no request and leaves articleListUrl unchanged.
        if (entry == null) {
            return;
        }
        // The article data comes from entry.jumpUrl, while entry.url is only kept as the "more"
        // target.
        if (isValidUrl(entry.jumpUrl)) {
            doHttpRequest(entry.jumpUrl);
        }
        if (isValidUrl(entry.url)) {
            articleListUrl = entry.url;
        }
    }

    @Override
    public void onContentUpdate(Object data) {
        List<ArticleItem> dataList;
        // Null, which parseJson sends when nothing was parsed, and any value that is not an
        // ArrayList set the height to 0, hiding the node.
        if (!(data instanceof ArrayList)) {
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
            return;
        }
        dataList = (ArrayList) data;

        // For example, five returned articles are cut to the first three; a list of three or fewer
        // is used as it is.
        if (dataList.size() > 3) {
            //接口返回的文章条数不定，这里固定只显示前3条
            articleItemList = dataList.subList(0, 3);
        } else {
            articleItemList = dataList;
        }
        // Wrap content is restored here, because an earlier empty result may have collapsed the
        // node to zero height.
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The adapter gets the same list object, and notifyDataSetChanged rebinds every card so
        // that the first-card and last-card rules are reapplied.
        articleAdapter.setData(articleItemList);
        articleAdapter.notifyDataSetChanged();
    }

    /**
     * Stores an orientation, which setOrientation checks, but drawing always goes through
     * drawHorizontal. The divider drawable comes from resources, and its colour does not follow
     * the paint.
     */
    public class ArticleDecoration extends RecyclerView.ItemDecoration {
        public static final int HORIIZONTAL_LIST = 0;
        public static final int VERTICAL_LIST = 1;
        public Drawable myDivider = null;
        public int mOriention;
        public Paint mPaint;

        public ArticleDecoration(Context context, int orientation) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(ThemeManager.getColor(context, R.color.gray_CCCCCC));
            myDivider = context.getResources().getDrawable(R.drawable.list_divider_line_one_dp);
            setOrientation(orientation);
        }

        private void drawHorizontal(Canvas canvas, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The vertical extent runs from the child's top padding to its height minus its
                // bottom padding.
                final int top = child.getPaddingTop();
                final int bottom = child.getHeight() - child.getPaddingBottom();

                // The divider spans dp_1 pixels ending at the child's right edge. For example, a
                // child whose right edge is at 300 with dp_1 equal to 3 px gets bounds 297 to 300.
                final int left = child.getRight() - getContext().getResources().getDimensionPixelOffset(R.dimen.dp_1);
                final int right = child.getRight();
                myDivider.setBounds(left, top, right, bottom);
                myDivider.draw(canvas);
            }
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            drawHorizontal(c, parent);
        }

        public void setOrientation(int orientation) {
            // Only 0 and 1 are accepted; any other value throws IllegalArgumentException.
            if (orientation != HORIIZONTAL_LIST && orientation != VERTICAL_LIST) {
                throw new IllegalArgumentException("invalid orientation");
            } else {
                mOriention = orientation;
            }
        }
    }

    private void doHttpRequest(final String url) {
        Runnable request = new Runnable() {
            @Override
            public void run() {
                // Starts empty, so a failed or empty download takes the null branch below.
                String requestResult = "";
                try {
                    requestResult = HexinUtils.requestJsonString(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(requestResult)) {
                    parseJson(requestResult);
                } else {
                    notifyNodeDataArrive(null);
                }
            }
        };

        // The download, the parsing and notifyNodeDataArrive all run on a thread-pool thread, not
        // on the UI thread.
        ThreadPoolManager.getInstance().execute(request);
    }

    private void parseJson(String json) {
        List<ArticleItem> dataList = new ArrayList<ArticleItem>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "data" key gives an empty string, which the JSONArray constructor rejects.
            // That leads to the catch block and, with no items, a null result.
            String arrJson = jsonObject.optString("data");
            JSONArray arrJsonData = new JSONArray(arrJson);
            int length = arrJsonData.length();
            for (int i = 0; i < length; i++) {
                ArticleItem articleItem = new ArticleItem();
                JSONObject jsonDataObj = arrJsonData.getJSONObject(i);
                // Each field is optional and is only read when present. A value of the wrong type
                // throws and ends the loop, and the items already added are kept.
                if (jsonDataObj.has(ARTICLE_CREATE_TIME)) {
                    articleItem.setCreateTime(jsonDataObj.getLong(ARTICLE_CREATE_TIME));
                }
                if (jsonDataObj.has(ARTICLE_INTRO)) {
                    articleItem.setIntro(jsonDataObj.getString(ARTICLE_INTRO));
                }
                if (jsonDataObj.has(ARTICLE_TITLE)) {
                    articleItem.setTitle(jsonDataObj.getString(ARTICLE_TITLE));
                }
                if (jsonDataObj.has(ARTICLE_TYPE)) {
                    articleItem.setTypeId(jsonDataObj.getString(ARTICLE_TYPE));
                }
                if (jsonDataObj.has(ARTICLE_TYPE_NAME)) {
                    articleItem.setTypeName(jsonDataObj.getString(ARTICLE_TYPE_NAME));
                }
                if (jsonDataObj.has(ARTICLE_URL)) {
                    articleItem.setUrl(jsonDataObj.getString(ARTICLE_URL));
                }
                dataList.add(articleItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty list is reported as null, so that onContentUpdate collapses the node instead of
        // showing no cards.
        if (dataList.size() == 0) {
            notifyNodeDataArrive(null);
        } else {
            notifyNodeDataArrive(dataList);
        }
    }

    private void initTheme() {
        // The node background colour is taken from the current theme once, during inflation.
        int backgroundColor = ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg);
        layout.setBackgroundColor(backgroundColor);
    }

    @Override
    public void onClick(View v) {

    }
}
