/*
 * Shows a home-page strip that cycles through short message titles and opens the message detail
 * page when one is tapped. requestWeb picks the endpoint and POST parameters, sends the request,
 * and parses the reply with handleResult. onContentUpdate then turns the parsed messages into the
 * title and time arrays the inner ViewFlipperAdapter renders. runType is set per request and read
 * by both onContentUpdate and the adapter. The message list kept from the last update is what
 * onItemClick hands to the detail page.
 */
package com.evtanix.android.component.firstpage.qs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TextViewFlipper;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.http.callback.StringCallback;
import com.evtanix.lib.http.request.PostRequest;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateUtil;
import unnamed.FirstpageNodeEntity;
import unnamed.HeaderProvider;
import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;
import unnamed.ImageLoader;
import unnamed.NodeDataCallback;
import unnamed.RuntimeParam;
import unnamed.UiThreadHelper;

/**
 * 系统消息滚动
 */
public class FirstpageSlideNoticeQs extends AbsFirstpageNodeQs implements TextViewFlipper.ItemClickListener, ImageLoader.BitmapDownloadListener {
    public static final String KEY_FLAG = "flag";
    public static final String KEY_DATA = "data";
    public static final String KEY_ID = "id";
    public static final String KEY_ADID = "adId";
    public static final String KEY_TITLE = "title";
    public static final String KEY_INPUTTIME = "inputtime";
    public static final String KEY_TYPE = "type";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_URL = "url";

    /**
     * Read from the application's resources once, when the class loads, and shown as the single
     * slide when a reply has no messages.
     */
    public static final String NO_DATA_STR = HexinApplication.getHxApplication().getResources().getString(R.string.firstpage_node_news_slide_no_data_text);
    public static final String[] NO_NEWS_ARRAY_STR = new String[]{NO_DATA_STR};

    public static final int SLIDE_NOTICE_TYPE_DEFAULT = 0;
    public static final int SLIDE_NOTICE_TYPE_CUSTOM = 1;

    public static final int TYPE_CONTENT = 0;
    public static final int TYPE_URL = 1;

    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds.
     */
    public static final long TIME_ONEDAY = 24 * 60 * 60 * 1000;

    public ImageView ivNoticeIcon;
    public TextViewFlipper textFlipper;
    public ViewFlipperAdapter flipperAdapter;
    public ArrayList<PushMessageList.PushMessage2> msgList;

    public TextView tvNoticeTitle;
    public String requestUrl;
    /**
     * 0 (SLIDE_NOTICE_TYPE_DEFAULT) shows the icon and bare titles; 1 (SLIDE_NOTICE_TYPE_CUSTOM)
     * shows the entity title and "HH:mm title" slides. It is overwritten from the entity on each
     * requestWeb call.
     */
    public int runType = 0;


    /**
     * Created only once a phone number is known, then reused, with the same keys overwritten on
     * every request. It stays null for users without one.
     */
    public Map<String, String> requireParam;
    public String phoneNumber;
    public String mIconUrl;
    public boolean isUrlFromEntry;

    /**
     * Holds the last icon fetched from mIconUrl, so a theme change can re-tint it instead of
     * falling back to the default drawable.
     */
    public Bitmap bitmap;

    public FirstpageSlideNoticeQs(Context context) {
        super(context);
    }

    public FirstpageSlideNoticeQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void notifyThemeChanged() {
        changeBackgournd();
    }

    /**
     * Re-applies every theme-dependent color and the icon. The downloaded bitmap wins over the
     * themed default whenever one has been loaded.
     */
    private void changeBackgournd() {
        if (bitmap == null) {
            ivNoticeIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.slide_notice_icon));
        } else {
            ivNoticeIcon.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
        }
        tvNoticeTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_firstpage_node_bg));
        if (flipperAdapter != null) {
            flipperAdapter.notifyThemeChanged();
        }
    }

    /**
     * Intentionally empty: this node fills only from the network through requestWeb, never from
     * cache.
     */
    @Override
    public void requestCache(FirstpageNodeEntity entity, NodeDataCallback callback) {

    }

    @Override
    public void requestWeb(FirstpageNodeEntity entity, final NodeDataCallback callback) {
        //runType 0是默认滚动消息，1是自定义滚动消息
        runType = entity.slideType;
        // Must run before the branch below, because a null requireParam afterwards means no phone
        // number was found.
        initParam();
        isUrlFromEntry = URLUtil.isNetworkUrl(entity.url);
        // An http or https URL on the entity replaces the push-message URL loaded in
        // onFinishInflate, and selects the flag/data parsing path in handleResult. Without such a
        // URL and without a phone number there is nothing to ask for, so the node is hidden on the
        // UI thread.
        if (isUrlFromEntry) {
            requestUrl = entity.url + entity.urlParams;
        } else if (requireParam == null) {
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.GONE);
                }
            });
            return;
        }
        mIconUrl = entity.iconUrl;
        updateIconImage();

        PostRequest request = (PostRequest) HttpRequestFactory.post(requestUrl).headers(HeaderProvider.getHeaders());
        // Even with an entity URL, any phone parameters built by initParam are still sent;
        // otherwise an empty map is posted.
        PostRequest requestPost = (PostRequest)request.params(requireParam != null ? requireParam : new ArrayMap<String, String>());

        requestPost.execute(new StringCallback() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                try {
                    onContentUpdate(handleResult(response.body()));
                } catch (JSONException e) {
                    // Passing null sends onContentUpdate into its non-list branch, which hides the
                    // node on malformed JSON.
                    onContentUpdate(null);
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateIconImage() {
        // Runs on the view's queue because it touches ivNoticeIcon. If loadBitmap returns null,
        // the image is still downloading; onBitmapDownloadComplete calls back here later, and the
        // second attempt sets the bitmap.
        post(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(mIconUrl)) {
                    bitmap = ImageLoader.getInstance().loadBitmap(HexinApplication.getHxApplication(), mIconUrl, FirstpageSlideNoticeQs.this, true);
                    if (bitmap != null) {
                        ivNoticeIcon.setImageBitmap(ThemeManager.getTransformedBitmap(bitmap));
                    }
                }
            }
        });
    }
    private void initParam() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // phoneNumber is kept from earlier calls, so a user who later becomes an isMtUser user
        // still sends the previously stored number.
        if (userInfo != null && !userInfo.isMtUser()) {
            phoneNumber = userInfo.getUserName();
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (requireParam == null) {
                requireParam = new ArrayMap<>();
            }
            requireParam.put("phone", phoneNumber);
            requireParam.put("stationtype", "SJ");
            requireParam.put("msgtype", "I");
            requireParam.put("starttime", DateUtil.getRequestStartTime());
            // Asks for the first page of up to 10 messages.
            requireParam.put("page.page", "1");
            requireParam.put("page.size", "10");
            requireParam.put("appcode", getContext().getString(R.string.push_sdk_appcode));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Default endpoint, used unless requestWeb finds a network URL on the entity.
        requestUrl = getContext().getResources().getString(R.string.push_message_url);
        initViews();
    }

    private void initViews() {
        ivNoticeIcon = findViewById(R.id.iv_slide_notice_icon);
        tvNoticeTitle = findViewById(R.id.tv_slide_notice_title);
        textFlipper = findViewById(R.id.text_flipper);
        // The adapter must be set after the views are bound, since getView inflates items through
        // this flipper.
        textFlipper.setOutAnimation(getContext(), R.anim.slide_out_vertical_to_up);
        textFlipper.setOnItemClickListener(this);
        flipperAdapter = new ViewFlipperAdapter();
        textFlipper.setAdapter(flipperAdapter);
    }

    @Override
    public void onContentUpdate(Object data) {
        // Any non-ArrayList payload, including the null sent on a JSON error, falls to the else
        // branch and hides the node.
        if (data instanceof ArrayList && flipperAdapter != null) {
            if (runType == SLIDE_NOTICE_TYPE_DEFAULT) {
                ivNoticeIcon.setVisibility(VISIBLE);
                tvNoticeTitle.setVisibility(GONE);
            } else {
                ivNoticeIcon.setVisibility(GONE);
                tvNoticeTitle.setVisibility(VISIBLE);
                tvNoticeTitle.setText(firstpageNodeEnity.title);
                tvNoticeTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
            }
            setVisibility(View.VISIBLE);
            // titles and dates are built index for index, so the adapter can read slideTime[i] and
            // slideStrs[i] together. Example: a createTime of 09:30 that day becomes "09:30".
            msgList = (ArrayList<PushMessageList.PushMessage2>) data;
            if(msgList.size() != 0){
                int l= msgList.size();
                String[] titles = new String[l];
                String[] dates = new String[l];
                for(int i =0; i< l;i++) {
                     titles[i] = msgList.get(i).getTitle();
                     dates[i] = DateUtil.formatTime(Long.valueOf(msgList.get(i).getCreateTime()), "HH:mm");
                }
                flipperAdapter.setSlideStrs(titles);
                flipperAdapter.setSlideTime(dates);
                flipperAdapter.notifyDataSetChanged();
                setVisibility(VISIBLE);
                setOffsetTopAndBottomByRunType(true);
            }else{
                // The placeholder is loaded into the adapter even though the node is then hidden,
                // so stale titles are not left behind.
                flipperAdapter.setSlideStrs(NO_NEWS_ARRAY_STR);
                flipperAdapter.setSlideTime(new String[]{DateUtil.formatCurrentTime("HH:mm")});
                flipperAdapter.notifyDataSetChanged();
                setVisibility(GONE);
                setOffsetTopAndBottomByRunType(false);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * With messages, passes the pixel size of dp_10 to setOffsetTopAndBottom; with none, passes
     * -1.
     */
    public void setOffsetTopAndBottomByRunType( boolean isDataValid){
            if(isDataValid){
                //有消息时设置偏移
                setOffsetTopAndBottom(getResources().getDimensionPixelSize(com.chad.library.R.dimen.dp_10));
            }else{
                //无消息时手动置-1
                setOffsetTopAndBottom(-1);
            }

    }
    /**
     * 解析刷新数据
     */
    private ArrayList<PushMessageList.PushMessage2> handleResult(String result) throws JSONException {
        // Entity-URL replies look like {"flag":0,"data":"[...]"}. A missing flag reads as FAIL,
        // and any non-zero flag or empty body yields an empty list rather than an error. KEY_DATA
        // is read as a string and parsed a second time, so the array must arrive as JSON text. A
        // getString or JSONArray failure throws to the caller.
        if(isUrlFromEntry) {
            ArrayList<PushMessageList.PushMessage2> messages = new ArrayList<>();
            if (result != null && !"".equals(result)) {
                JSONObject resultJson = new JSONObject(result);
                if (resultJson.optInt(KEY_FLAG, FAIL) == SUCCESS) {
                    String dataStr = resultJson.getString(KEY_DATA);
                    JSONArray jsonArray = new JSONArray(dataStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PushMessageList.PushMessage2 message = new PushMessageList.PushMessage2();
                        JSONObject object = jsonArray.getJSONObject(i);
                        // A type of 0 marks the message "pt" and takes its body from "content";
                        // any other type marks it "hl" and takes "url". For example
                        // {"type":1,"url":"x"} gives cv "hl" and content "x". Every message is
                        // marked read.
                        message.setRid(object.optString(KEY_ID))
                                .setMsgId(object.optString(KEY_ADID))
                                .setTitle(object.optString(KEY_TITLE))
                                .setCreateTime(object.optLong(KEY_INPUTTIME))
                                .setReadState(1)
                                .setCv(object.optInt(KEY_TYPE) == TYPE_CONTENT ? "pt" : "hl")
                                .setContent(object.optString(object.optInt(KEY_TYPE) == TYPE_CONTENT ? KEY_CONTENT : KEY_URL));
                        messages.add(message);
                    }
                }
            }
            return messages;
        }
        else {
            // Replies from the default push-message endpoint use the push message list's own
            // format.
            return PushMessageList.parseJsonString(result).getItems();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // With one slide or none there is nothing to cycle, so flipping is left off.
        if (textFlipper != null && flipperAdapter.getCount() > 1 && !textFlipper.isFlipping()) {
            textFlipper.startFlipping();
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (textFlipper.isFlipping()) {
            textFlipper.stopFlipping();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside the current message list are ignored, which covers taps on the no-data
        // placeholder.
        if (position >= 0 && msgList != null && position <= msgList.size() - 1) {
            EQGotoFrameAction action;
            action = new EQGotoFrameAction(1, 2103);
            // qsTypeCurrent takes the configured qs_type when it is 1, or when
            // message_detail_from_url differs from 10000; otherwise it is 1. With both settings
            // absent, qs_type reads 10000 and message_detail_from_url reads 0, so qsTypeCurrent
            // becomes 10000.
            int qsType = MiddlewareProxy.getFunctionManager().getIntValue("qs_type", 10000);
            int qsTypeCurrent = 1;
            if (qsType == 1 || 10000 != MiddlewareProxy.getFunctionManager().getIntValue("message_detail_from_url", 0)) {
                qsTypeCurrent = qsType;
            }
            PushMessageList.PushMessage2 clickMsg = msgList.get(position);
            // The detail page gets its own list, a copy of msgList, so a later onContentUpdate
            // replacing msgList does not change what was passed.
            ArrayList<PushMessageList.PushMessage2> lists = new ArrayList<>();
            for (PushMessageList.PushMessage2 pushMessage2 : msgList) {
                lists.add(pushMessage2);
            }
            // indexOf returns the first element equal to the clicked one, so with equal duplicates
            // the index can be smaller than position.
            int index = lists.indexOf(clickMsg);
            gotoPage(action, index, lists, qsTypeCurrent);

        }

    }

    public void gotoPage(EQGotoFrameAction action, int index, ArrayList<PushMessageList.PushMessage2> lists, int qsType) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putSerializable("list", lists);
        // Only qsType 1 asks the detail page to fetch the message itself; other values rely on the
        // serialized list.
        if (qsType == 1) {
            bundle.putBoolean("needRequest", true);
        }
        action.setParam(new RuntimeParam(12, bundle));
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public void onBitmapDownloadComplete() {
        updateIconImage();
    }

    /**
     * Supplies the flipper's slides from two parallel arrays: slideStrs sets the count and
     * slideTime supplies the time prefix in custom mode. Both are replaced together by
     * onContentUpdate before notifyDataSetChanged.
     */
    public class ViewFlipperAdapter extends TextViewFlipper.FlipperAdapter {
        public String[] slideStrs;

        public String[] slideTime;

        private void setSlideStrs(String[] slideStrs) {
            this.slideStrs = slideStrs;
        }

        public void setSlideTime(String[] slideTime) {
            this.slideTime = slideTime;
        }

        @Override
        public int getCount() {
            // A null title array counts as zero slides, so nothing is drawn before the first
            // update.
            return slideStrs == null ? 0 : slideStrs.length;
        }

        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused. With a runType other than 0 or 1 the text is not reset,
            // so a recycled item keeps its earlier text.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.firstpage_node_slide_notice_item_qs, null, false);
            }
            TextView tvContent = convertView.findViewById(R.id.tv_content);
            //0 默认消息只显示文字，1 带有时间显示
            if (runType == SLIDE_NOTICE_TYPE_DEFAULT) {
                tvContent.setText(slideStrs[position]);
                tvContent.setTextColor(ThemeManager.getColor(FirstpageSlideNoticeQs.this.getContext(), R.color.entrylist_text_dark_color));
            } else if (runType == SLIDE_NOTICE_TYPE_CUSTOM) {
                // Example: time "09:30" and title "News" give "09:30 News". Characters 0 to 5 get
                // the highlight color, and the space and title get the dark text color. The split
                // point is taken from the first time string.
                SpannableString spannable = new SpannableString(slideTime[position] + " " + slideStrs[position]);
                spannable.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), com.evtanix.biometric.R.color.hxui_select_text_color)), 0, slideTime[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.entrylist_text_dark_color)), slideTime[0].length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvContent.setText(spannable);
            }
            return convertView;
        }
    }
}
