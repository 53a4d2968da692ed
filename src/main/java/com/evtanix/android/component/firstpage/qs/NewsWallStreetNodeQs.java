/*
 * Shows a two-tab news panel for a first-page node, with one ListView that switches between a
 * rolling news adapter and an original-articles adapter. setEnity takes the node's url and starts
 * requestNews. requestNews fetches JSON off the main thread, parses its "data" field into NewsData
 * and passes both lists to the adapters on the main thread. Tapping a tab button calls
 * setSelectTab, which recolours the titles, moves the underline and swaps the adapter. Tapping a
 * row or subject opens its url through a middleware goto action. The adapters are built in
 * onFinishInflate, and both setSelectTab and the fetch result dereference them.
 */
package com.evtanix.android.component.firstpage.qs;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.http.callback.JsonObjectCallback;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.gson.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import unnamed.ComputationScheduler;
import unnamed.ConsumerCallback;
import unnamed.FirstpageNodeEntity;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.NodeDataCallback;
import unnamed.Schedulers2;

public class NewsWallStreetNodeQs extends AbsFirstpageNodeQs implements View.OnClickListener{

    /**
     * Both tabs share this one list. Switching tabs replaces its adapter rather than its rows.
     */
    public ListView listView;
    public News7x24Adapter news7x24Adapter;
    public NewsOrginalAdapter newsOrginalAdapter;

    public View news7x24Btn;
    public View newsTzzxBtn;
    public TextView tvNews7x24Title;
    public TextView tvNewsTzzxTitle;
    public View news7x24BottomLine;
    public View newsTzzxBottomLine;

    /**
     * 0 selects the rolling news tab and 1 selects the original tab. These are the only values
     * setSelectTab styles; any other value is stored but leaves the UI as it was.
     */
    public int selectTab = 0;

    public NewsWallStreetNodeQs(Context context) {
        super(context);
    }

    public NewsWallStreetNodeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // All views and both adapters must be assigned before setSelectTab runs below, because it
        // uses every one of them.
        listView = (ListView) findViewById(R.id.lv_news_wallstreet_list);
        news7x24Btn = findViewById(R.id.rl_news_7x24_btn);
        newsTzzxBtn = findViewById(R.id.rl_news_tzzx_btn);
        tvNews7x24Title = (TextView) findViewById(R.id.tv_news_7x24_title);
        tvNewsTzzxTitle = (TextView) findViewById(R.id.tv_news_tzzx_title);

        news7x24BottomLine = findViewById(R.id.news_7x24_bottom_line);
        newsTzzxBottomLine = findViewById(R.id.news_tzzx_bottom_line);
        news7x24Adapter = new News7x24Adapter();
        newsOrginalAdapter = new NewsOrginalAdapter();
        // Applies the initial tab, 0 unless selectTab was changed before inflation, so the first
        // frame already has one red title and one underline.
        setSelectTab(selectTab);

        // Listeners are attached last, so a tap can never reach setSelectTab before the views it
        // touches exist.
        news7x24Btn.setOnClickListener(this);
        newsTzzxBtn.setOnClickListener(this);
    }

    /**
     * Each case sets the chosen title to the red colour and the other to the light text colour. It
     * shows exactly one underline and binds the matching adapter.
     */
    private void setSelectTab(int index) {
        selectTab = index;
        switch (index) {
            case 0:
                tvNews7x24Title.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                tvNewsTzzxTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                news7x24BottomLine.setVisibility(View.VISIBLE);
                newsTzzxBottomLine.setVisibility(View.INVISIBLE);
                // notifyDataSetChanged redraws with whatever models the adapter already holds,
                // including lists loaded while the other tab was showing.
                listView.setAdapter(news7x24Adapter);
                news7x24Adapter.notifyDataSetChanged();
                break;
            case 1:
                tvNews7x24Title.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                tvNewsTzzxTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                news7x24BottomLine.setVisibility(View.INVISIBLE);
                newsTzzxBottomLine.setVisibility(View.VISIBLE);
                listView.setAdapter(newsOrginalAdapter);
                newsOrginalAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the two stored button views. Clicks from any other view are
        // ignored.
        if (v == news7x24Btn) {
            setSelectTab(0);
        }else if (v == newsTzzxBtn) {
            setSelectTab(1);
        }
    }

    @Override
    public void setEnity(FirstpageNodeEntity mNodeDetailParams) {
        super.setEnity(mNodeDetailParams);
        // A null url skips the request entirely, so both adapters keep their initial empty lists
        // and the panel shows no rows.
        String urlStr = mNodeDetailParams.url;
        if (urlStr == null) {
            return;
        }

        requestNews(urlStr);
    }

    private void requestNews(String url) {
        // Fetches JSON off the main thread and delivers the parsed data to the main thread. A
        // missing or empty "data" field completes without emitting.
        Observable.create(new ObservableOnSubscribe<NewsData>() {
            @Override
            public void subscribe(final ObservableEmitter<NewsData> emitter) throws Exception {
                // Only onSuccess is overridden here. Each success either emits one NewsData or
                // completes the stream, and never both.
                HttpRequestFactory.get(url).execute(new JsonObjectCallback() {
                    @Override
                    public void onSuccess(HttpResponse<JSONObject> response) {
                        // For a body like {"data":{...}}, optString returns the nested object's
                        // JSON text, which Gson then parses. If "data" is absent, empty or
                        // unparsable, the stream just completes.
                        if (response.body().has("data")) {
                            String data = response.body().optString("data");
                            if (!TextUtils.isEmpty(data)) {
                                NewsData newsData = GsonUtil.fromJson(data, NewsData.class);
                                if (newsData != null) {
                                    emitter.onNext(newsData);
                                } else {
                                    emitter.onComplete();
                                }
                            }else {
                                emitter.onComplete();
                            }
                        }else {
                            emitter.onComplete();
                        }
                    }
                });
            }
        }).subscribeOn(ComputationScheduler.get())
        .observeOn(Schedulers2.mainThread())
        .subscribe(new ConsumerCallback<NewsData>() {
            // Called on the main thread because of observeOn, so the adapters can safely notify
            // the ListView from here.
            @Override
            public void accept(NewsData obj) throws Exception {
                // obj is never null, since only parsed data is emitted.
                news7x24Adapter.setModels(obj.news7x24List);
                // setModels skips null lists. A payload that lacks one of the two keys leaves that
                // tab's previous rows in place.
                newsOrginalAdapter.setModels(obj.originalList);
            }
        });
    }

    /**
     * Backs the rolling news tab. It holds a list of items, each with a title, a time and a link.
     */
    public class News7x24Adapter extends BaseAdapter {
        public List<News7x24Item> models = new ArrayList<>();

        /**
         * Stores the caller's list reference instead of a copy. Null is ignored so the current
         * rows stay on screen.
         */
        private void setModels(List<News7x24Item> models) {
            if (models != null) {
                this.models = models;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so an id does not stay with an item after the list is
            // replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            News7x24ViewHolder holder;
            View rootView = convertView;
            // A null convertView means a fresh row, so it is inflated and its holder is kept in
            // the tag. A recycled row reuses the holder from its tag instead of calling
            // findViewById again.
            if (convertView == null) {
                holder = new News7x24ViewHolder();
                rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_firstpage_news_7x24_item, null);
                holder.timeTv = (TextView) rootView.findViewById(R.id.tv_news_7x24_time);
                holder.selectIv = (ImageView) rootView.findViewById(R.id.iv_news_7x24_select);
                holder.titleTv = (TextView) rootView.findViewById(R.id.tv_news_7x24_title);
                rootView.setTag(holder);
            }else {
                holder = (News7x24ViewHolder) rootView.getTag();
            }
            // Only the first row gets the selected marker. Both branches set an image because a
            // recycled row would otherwise keep the marker it had at its old position.
            if (position == 0) {
                holder.selectIv.setImageResource(R.drawable.news_7x24_selected);
            }else {
                holder.selectIv.setImageResource(R.drawable.news_7x24_unselected);
            }

            holder.titleTv.setText(models.get(position).title);
            holder.timeTv.setText(models.get(position).createdAt);
            // The listener is replaced on every bind. It reads models when the row is clicked, so
            // it follows the list the adapter currently holds.
            rootView.setOnClickListener(v -> {
                // Builds the same browser-frame action used by every clickable item in this file,
                // with an empty title and the item's url.
                EQAction action = new EQGotoFrameAction(1, 2804);
                action.setParam(new EQGotoParam(19,
                        CommonBrowserLayout.createCommonBrowserEnity("", models.get(position).url)));
                MiddlewareProxy.executorAction(action);
            });
            return rootView;
        }
    }

    /**
     * Caches the row's child views so a recycled row can be rebound without new lookups.
     */
    public class News7x24ViewHolder {
        public TextView titleTv;
        public TextView timeTv;
        public ImageView selectIv;
    }

    /**
     * Backs the original tab. Each row shows a title, a time, an optional summary and up to two
     * subject links.
     */
    public class NewsOrginalAdapter extends BaseAdapter {
        public List<OriginalNews> models = new ArrayList<>();

        private void setModels(List<OriginalNews> models) {
            if (models != null) {
                this.models = models;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OriginalViewHolder holder;
            View rootView = convertView;
            if (convertView == null) {
                holder = new OriginalViewHolder();
                rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_firstpage_news_tzzx_item, null);
                holder.summaryTv = (TextView) rootView.findViewById(R.id.tv_news_tzzx_summary);
                holder.timeTv = (TextView) rootView.findViewById(R.id.tv_news_tzzx_time);
                holder.titleTv = (TextView) rootView.findViewById(R.id.tv_news_tzzx_title);
                holder.subjectTitleOneTv = (TextView) rootView.findViewById(R.id.tv_subject_title_one);
                holder.subjectTitleTwoTv = (TextView) rootView.findViewById(R.id.tv_subject_title_two);

                rootView.setTag(holder);
            }else {
                holder = (OriginalViewHolder) rootView.getTag();
            }

            // Only the first two subjects are shown. With three subjects, the first two are
            // visible and the third is dropped; with one subject, the second view is hidden.
            final List<Subject> subjects = models.get(position).subjects;
            if (subjects.size() > 0) {
                holder.subjectTitleOneTv.setVisibility(View.VISIBLE);
                holder.subjectTitleOneTv.setText(subjects.get(0).title);
                // The lambda captures this row's subject list, so a click opens the subject bound
                // at the time of the bind.
                holder.subjectTitleOneTv.setOnClickListener(v -> {
                    EQAction action = new EQGotoFrameAction(1, 2804);
                    action.setParam(new EQGotoParam(19,
                            CommonBrowserLayout.createCommonBrowserEnity("", subjects.get(0).url)));
                    MiddlewareProxy.executorAction(action);
                });
            }else {
                // Hides the view instead of leaving it alone, because a recycled row could still
                // show a subject from its old position.
                holder.subjectTitleOneTv.setVisibility(View.GONE);
            }

            if (subjects.size() > 1) {
                holder.subjectTitleTwoTv.setVisibility(View.VISIBLE);
                holder.subjectTitleTwoTv.setText(subjects.get(1).title);
                holder.subjectTitleTwoTv.setOnClickListener(v -> {
                    EQAction action = new EQGotoFrameAction(1, 2804);
                    action.setParam(new EQGotoParam(19,
                            CommonBrowserLayout.createCommonBrowserEnity("", subjects.get(1).url)));
                    MiddlewareProxy.executorAction(action);
                });
            }else {
                holder.subjectTitleTwoTv.setVisibility(View.GONE);
            }

            // The summary is hidden when it is null or empty, and shown with its text otherwise,
            // so recycled rows never keep a stale summary.
            if (TextUtils.isEmpty(models.get(position).summary)) {
                holder.summaryTv.setVisibility(View.GONE);
            }else {
                holder.summaryTv.setVisibility(View.VISIBLE);
                holder.summaryTv.setText(models.get(position).summary);
            }

            holder.titleTv.setText(models.get(position).title);
            holder.timeTv.setText(models.get(position).createdAt);
            rootView.setOnClickListener(v -> {
                EQAction action = new EQGotoFrameAction(1, 2804);
                action.setParam(new EQGotoParam(19,
                        CommonBrowserLayout.createCommonBrowserEnity("", models.get(position).url)));
                MiddlewareProxy.executorAction(action);
            });
            return rootView;
        }
    }

    /**
     * Caches the five text views of an original-tab row so it can be rebound without findViewById.
     */
    public class OriginalViewHolder {
        public TextView titleTv;
        public TextView subjectTitleOneTv;
        public TextView subjectTitleTwoTv;
        public TextView summaryTv;
        public TextView timeTv;
    }

    /**
     * The Gson target for the "data" object. Either list is null when its key is missing from the
     * JSON.
     */
    public class NewsData {
        @SerializedName("724")
        public List<News7x24Item> news7x24List;

        /**
         * The key is "orginal" exactly as written in the JSON. Changing this string stops the list
         * from being read.
         */
        @SerializedName("orginal")
        public List<OriginalNews> originalList;
    }

    /**
     * One original article. The subjects field is read directly by the adapter's getView.
     */
    public class OriginalNews {
        @SerializedName("title")
        public String title;

        @SerializedName("summary")
        public String summary;

        @SerializedName("created_at")
        public String createdAt;

        @SerializedName("url")
        public String url;

        @SerializedName("subjects")
        public List<Subject> subjects;
    }

    /**
     * A linked subject shown under an article. Its url opens in the same browser frame as the
     * article.
     */
    public class Subject {
        @SerializedName("title")
        public String title;

        @SerializedName("url")
        public String url;
    }

    /**
     * One rolling news entry, keeping the JSON title, created_at and url strings unchanged.
     */
    public class News7x24Item {
        @SerializedName("title")
        public String title;

        @SerializedName("created_at")
        public String createdAt;

        @SerializedName("url")
        public String url;
    }

    /**
     * Left empty. Data for this node comes through setEnity and requestNews, not through this
     * callback.
     */
    @Override
    public void onContentUpdate(Object data) {

    }

    /**
     * Left empty. No cached data is loaded for this node, and notifyCallback is not called.
     */
    @Override
    public void requestCache(FirstpageNodeEntity mNodeDetailParams, NodeDataCallback notifyCallback) {

    }

    /**
     * Left empty. The web request for this node is made by requestNews instead, and notifyCallback
     * is not called.
     */
    @Override
    public void requestWeb(FirstpageNodeEntity mNodeDetailParams, NodeDataCallback notifyCallback) {

    }
}
