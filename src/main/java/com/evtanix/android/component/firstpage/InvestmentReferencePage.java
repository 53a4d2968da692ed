package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.theme.ThemeManagerProxy;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.http.callback.StringCallback;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.DateUtil;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.NewsJumpInfo;
import unnamed.RuntimeParam;

public class InvestmentReferencePage extends LinearLayout implements Component {

    public InvestmentReferencePage(Context context) {
        super(context);
    }

    public InvestmentReferencePage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * JSON keys read from each array entry. When a key is absent, the matching NewsItem field
     * stays null.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_CTIME = "ctime";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_URL = "url";
    public static final String KEY_COPYRIGHT = "copyright";
    /**
     * Bound in init. initTheme and the adapter both depend on it, so onFinishInflate must have run
     * first.
     */
    public ListView listView;
    public MyAdapter adapter;
    /**
     * Replaced as a whole by each successfully parsed response.
     */
    public List<NewsItem> models;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Runs after super so that the inflated children can be found.
        init();
    }

    private void init() {
        listView= (ListView) findViewById(R.id.lv_investment_reference);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    private void initTheme() {
        // Called from onForeground, so background and divider are reapplied each time the page
        // comes to the front.
        setBackground(ThemeManagerProxy.getInstance().getDrawable(getContext(), R.drawable.global_bg));
        listView.setDivider(ThemeManagerProxy.getInstance().getDrawable(getContext(), com.evtanix.lib.hxui.R.drawable.hxui_divider));
    }

    /**
     * An empty array gives an empty list. Entries that are not JSONObject are skipped, and an
     * entry whose read throws JSONException is logged while the loop goes on.
     */
    private List<NewsItem> parseJsonArray(JSONArray jsonArray) {

        List<NewsItem> models = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Object object = jsonArray.get(i);

                if (object instanceof JSONObject) {
                    NewsItem model = new NewsItem();
                    JSONObject jsonObject = (JSONObject) object;
                    if (jsonObject.has(KEY_TITLE)) {
                        model.title = jsonObject.optString(KEY_TITLE);
                    }

                    if (jsonObject.has(KEY_CTIME)) {
                        // ctime is read as a string of seconds and multiplied by 1000 to get
                        // milliseconds; a value of 60 becomes 60000.
                        long currentTime = Long.parseLong((jsonObject.optString(KEY_CTIME)));
                        SimpleDateFormat hourMininute = new SimpleDateFormat("HH:mm", Locale.CHINA);
                        SimpleDateFormat monthDay = new SimpleDateFormat("MM/dd", Locale.CHINA);
                        Date newsTime = new Date(currentTime * 1000);
                        // 非当天的资讯显示日期，当天的显示时间
                        if (DateUtil.compareToToday(currentTime * 1000) == -1) {
                            model.time = monthDay.format(newsTime);
                        } else {
                            model.time = hourMininute.format(newsTime);
                        }
                    }

                    if (jsonObject.has(KEY_SOURCE)) {
                        model.source = jsonObject.optString(KEY_SOURCE);
                    }

                    if (jsonObject.has(KEY_URL)) {
                        model.url = jsonObject.optString(KEY_URL);
                    }

                    if (jsonObject.has(KEY_COPYRIGHT)) {
                        model.copyright = jsonObject.optString(KEY_COPYRIGHT);
                    }
                    // Every JSONObject entry is added, even one with none of the expected keys.
                    models.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return models;
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // Type 19 carries the URL as the value. Type 100 carries it in the extra "url", which is
        // used only when it is a String that HxURLIntent.isHttpHeader accepts. Any other type is
        // ignored.
        if (runtimeParam.getValueType() == 19) {
            handleParamUrl((String) runtimeParam.getValue());
        } else if (runtimeParam.getValueType() == 100) {
            Object obj = runtimeParam.getExtraValue("url");
            if (obj instanceof String) {
                String value = (String) obj;
                if (HxURLIntent.isHttpHeader(value)){
                    handleParamUrl(value);
                }
            }
        }
    }

    private void handleParamUrl(String url) {
        String accessKey = getResources().getString(R.string.zixun_filter_qs_accesskey);
        // The access key is appended with "?", or with "&" when the URL already has a query
        // string.
        String requestUrl = url + (url.contains("?") ? "&" : "?") + "accessKey=" + accessKey;
        // The log records the URL without the access key.
        AppLogger.log("AM_NEWS", "investmentreference url : " + url);
        // Only onSuccess is overridden. A body that is not a JSON array is logged, and the list
        // keeps its previous items.
        HttpRequestFactory.newRequest(requestUrl).execute(new StringCallback() {
            @Override
            public void onSuccess(HttpResponse<String> httpResponse) {
                try {
                    JSONArray jsonArray = new JSONArray(httpResponse.getBody());
                    models = parseJsonArray(jsonArray);
                    // setModels ignores null, so after a successful parse the adapter always gets
                    // a list, even an empty one.
                    adapter.setModels(models);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * One row's data. time holds the already formatted text, not the raw timestamp.
     */
    public class NewsItem {
        public String title;
        public String source;
        public String time;
        public String url;
        public String copyright;

        private NewsItem() {}
    }

    public class ItemViewHolder {
        public TextView titleView;
        public TextView sourceView;
        public TextView timeView;

        private ItemViewHolder() {}
    }

    /**
     * Starts with an empty list, so getCount returns 0 until the first response arrives.
     */
    public class MyAdapter extends BaseAdapter {

        public List<NewsItem> models = new ArrayList<>();

        private MyAdapter() {}

        private void setModels(List<NewsItem> models) {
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
            // The position serves as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            View view;
            // A new row is inflated only when none is recycled. Its views are kept in a holder on
            // the tag so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ItemViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_investment_reference, null);
                holder.titleView = (TextView) view.findViewById(com.evtanix.zzyq.R.id.tv_title);
                holder.sourceView = (TextView) view.findViewById(R.id.tv_source);
                holder.timeView = (TextView) view.findViewById(R.id.tv_time);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                view = convertView;
            }

            holder.titleView.setText(models.get(position).title);
            holder.sourceView.setText(models.get(position).source);
            holder.timeView.setText(models.get(position).time);
            // Colours are set on every bind, so a recycled row picks up the current theme.
            holder.titleView.setTextColor(ThemeManagerProxy.getInstance().getColor(getContext(), R.color.text_dark_color));
            holder.sourceView.setTextColor(ThemeManagerProxy.getInstance().getColor(getContext(), R.color.text_light_color));
            holder.timeView.setTextColor(ThemeManagerProxy.getInstance().getColor(getContext(), R.color.text_light_color));

            // A new listener is set on each bind and reads the item by position when clicked.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("0".equals(models.get(position).copyright)) {
                        //外链
                        EQAction action = new EQGotoFrameAction(1, 2804);
                        RuntimeParam param = new EQGotoParam(19, models.get(position).url);
                        param.putExtraKeyValue("extlinks", true);
                        action.setParam(param);
                        MiddlewareProxy.executorAction(action);
                    } else {
                        //自研文章
                        NewsJumpInfo jumpInfo = new NewsJumpInfo();
                        jumpInfo.setUrl(models.get(position).url);
                        jumpInfo.setTitle(models.get(position).title);
                        jumpInfo.setPageTitle(models.get(position).title);
                        jumpInfo.setFlag(false);
                        jumpInfo.setJumpType(1);

                        EQAction action = new EQGotoFrameAction(1, 2805);
                        RuntimeParam param = new EQGotoParam(24, null);
                        param.setValue(jumpInfo);
                        action.setParam(param);
                        MiddlewareProxy.executorAction(action);
                    }
                }
            });
            return view;
        }
    }
}
