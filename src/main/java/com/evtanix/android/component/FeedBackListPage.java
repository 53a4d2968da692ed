/*
 * Shows feedback question categories as a list of titled rows, each linked to a URL, loaded from a
 * JSON array. The two-argument constructor preloads the list from a cached file.
 * onPageFinishInflate binds the views and reads the request URL. onForeground applies the theme
 * and either fetches again on a pool thread or only redraws, when the list is non-empty and the
 * last successful fetch is under a day old. The worker posts parsed data to mHandler, which swaps
 * mData, rebuilds the rows and records the fetch time, while the worker writes the raw response to
 * the cache file. onRemove empties the handler's queue and drops both handler and data.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.ThreadPoolManager;

public class FeedBackListPage extends RelativeLayout implements Component {
    /**
     * ListPage 用户反馈
     *
     */
    public static final String TAG = "FeedBackListPage";
    public static final String JSON_KEY_TITLE = "title";
    public static final String JSON_KEY_URL = "href";
    public static final String FILENAME_QUESTION_TYPE = "feedback_questiontype_info.txt";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, the minimum gap between fetches while cached rows
     * exist.
     */
    public static final long ONE_DAY_TIME = 24 * 60 * 60 * 1000;
    public TextView mTitleView;
    public TextView mBottomView;
    public LinearLayout mContentView;
    /**
     * json字符串格式的请求地址url
     */
    public String mRequestUrl;
    /**
     * The list is replaced wholesale from the constructor cache or the handler and is cleared only
     * in onRemove.
     */
    public List<QuestionTypeItem> mData;
    public static final int MSG_UPDATE_DATA = 1;
    public static final int MSG_UPDATE_ITEM_VIEW = 2;
    /**
     * MSG_UPDATE_DATA carries a new list in obj; MSG_UPDATE_ITEM_VIEW just redraws the current
     * list. The no-argument Handler is bound to the looper of the thread that builds the page.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_DATA:
                    // The list comes from parseString in the worker. The fetch time is saved only
                    // on this path, which is reached only when the response string was non-empty.
                    mData = (List<QuestionTypeItem>) msg.obj;
                    notifyUpdateItemView();

                    // 记录数据请求成功的时间
                    SharedPrefUtils.saveLong(getContext(), "sp_feedback_table",
                            "sp_key_feedback_request_time", System.currentTimeMillis());
                    break;

                case MSG_UPDATE_ITEM_VIEW:
                    notifyUpdateItemView();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the (Context, AttributeSet) constructor calls initLocalData; this one and the
     * single-argument one leave mData null until a fetch succeeds.
     */
    public FeedBackListPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FeedBackListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLocalData();
    }

    public FeedBackListPage(Context context) {
        super(context);
    }

    @Override
    public void onForeground() {
        initTheme();
        // 判断数据是否有效
        boolean IsUpdateData = true;

        // Example: rows are cached and the stored time is two hours old, so 7,200,000 < 86,400,000
        // and only a redraw is queued. A stored time of 0 or an empty list forces a fetch.
        if (mData != null && mData.size() > 0) {
            long requestTime = SharedPrefUtils.getLong(getContext(), "sp_feedback_table",
                    "sp_key_feedback_request_time");
            // 自上次请求数据以后，如果时间间隔小于一天，则不再请求
            long timeInterval = System.currentTimeMillis() - requestTime;
            if (requestTime != 0 && ONE_DAY_TIME > timeInterval) {
                IsUpdateData = false;
            }
        }

        if (IsUpdateData) {
            initDataByNet();
        } else {
            mHandler.sendEmptyMessage(MSG_UPDATE_ITEM_VIEW);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        // initView must run before onForeground, because initTheme and notifyUpdateItemView use
        // these views. The URL is also set here, so no fetch can start before inflation.
        initView();
        mRequestUrl = getResources().getString(R.string.feedback_questiontype_url);

    }

    // 初始化界面，增加点击事件
    private void initView() {
        mTitleView = (TextView) findViewById(R.id.title_questionType);
        mBottomView = (TextView) findViewById(R.id.feedback_otherquestion);
        mContentView = (LinearLayout) findViewById(R.id.feedback_content_view);
        mBottomView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EQGotoFrameAction feedBackAction = new EQGotoFrameAction(1, 1726);
                MiddlewareProxy.executorAction(feedBackAction);
            }
        });
    }

    /**
     * 提供更新列表
     */
    private void notifyUpdateItemView() {
        // A null or empty list leaves the existing rows on screen instead of clearing them.
        if (mData != null && mData.size() > 0) {
            mContentView.removeAllViews();
            for (QuestionTypeItem item : mData) {
                // A final per-item copy lets each click listener capture its own row's URL.
                final String tempUrl = item.url;
                View childView = LayoutInflater.from(getContext()).inflate(R.layout.view_feedback_title_item,
                        mContentView, false);
                childView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EQAction action = new EQGotoFrameAction(1, 2804);
                        String title = getResources().getString(R.string.feedback_and_help);
                        EQGotoParam eqGotoParam = new EQGotoParam(19,
                                CommonBrowserLayout.createCommonBrowserEnity(title, tempUrl));
                        action.setParam(eqGotoParam);
                        MiddlewareProxy.executorAction(action);
                    }
                });
                // The cast requires view_feedback_title_item to have a TitleItem as its root.
                TitleItem itemView = (TitleItem) childView;
                itemView.setNameValue(item.title);
                itemView.initTheme();
                mContentView.addView(itemView);
            }
        }
    }

    /**
     * 通过网络请求数据
     */
    private void initDataByNet() {
        // With a null or empty URL nothing is fetched and no redraw message is sent.
        if (mRequestUrl != null && !"".equals(mRequestUrl)) {
            ThreadPoolManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String questionTypeString = HexinUtils.requestJsonString(mRequestUrl);
                    // The handler is read once into a local, so the null check and the later sends
                    // use the same reference even if onRemove clears the field meanwhile.
                    Handler handler = mHandler;
                    if (handler == null) {
                        return;
                    }
                    if (questionTypeString != null && !"".equals(questionTypeString)) {
                        List<QuestionTypeItem> tempData = parseString(questionTypeString);
                        Message msg = handler.obtainMessage(MSG_UPDATE_DATA, tempData);
                        handler.sendMessage(msg);
                        // 保存到本地
                        FileUtils.writeBytesToFile(questionTypeString.getBytes(), FILENAME_QUESTION_TYPE);
                    } else {
                        // An empty response keeps the current data and just redraws it.
                        handler.sendEmptyMessage(MSG_UPDATE_ITEM_VIEW);
                    }
                }
            });
        }
    }

    /**
     * 初始化本地数据
     */
    private void initLocalData() {
        // Reads the cache synchronously during construction; when the file is missing, the error
        // is logged and mData stays null.
        InputStream inputStream = FileUtils.openFileInputStream(FILENAME_QUESTION_TYPE);
        if (inputStream == null) {
            Logger2.e(TAG, "文件读取出错");
            return;
        }
        StringBuffer sb = new StringBuffer();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            // All bytes are collected first and decoded once with the default charset, so a
            // multi-byte character is never split across chunks.
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, len);
            }
            sb.append(bos.toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A read failure leaves partial or empty text, which parseString turns into a shorter or
        // empty list.
        mData = parseString(sb.toString());
    }

    /**
     * 解析请求过来的字符串成List<QuestionTypeItem>
     */
    private List<QuestionTypeItem> parseString(String str) {
        // The return is never null: empty input gives an empty list, and a JSONException keeps the
        // items parsed before the failure. optString yields "" for a missing title or href.
        List<QuestionTypeItem> reData = new ArrayList<FeedBackListPage.QuestionTypeItem>();

        if (str != null && !"".equals(str)) {
            try {
                JSONArray jSONArray = new JSONArray(str);
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject itemObject = jSONArray.optJSONObject(i);
                    QuestionTypeItem item = new QuestionTypeItem();
                    item.title = itemObject.optString(JSON_KEY_TITLE);
                    item.url = itemObject.optString(JSON_KEY_URL);
                    reData.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return reData;
    }

    public class QuestionTypeItem {
        public String title;
        public String url;
    }

    @Override
    public void onRemove() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // The handler is set to null after clearing its queue, so a worker that finishes later
            // skips its update.
            mHandler = null;
        }
        // The list is cleared before the reference is dropped, so any other holder of the same
        // list also sees it empty.
        if (mData != null) {
            mData.clear();
            mData = null;
        }
    }

    /**
     * Requires initView to have run, since it colours mTitleView and mBottomView directly.
     */
    private void initTheme() {
        int color_bg = ThemeManager.getColor(getContext(), R.color.global_bg);

        int color_title = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int color_title_detail = ThemeManager.getColor(getContext(), R.color.feedback_text_color_blue);

        int color_title_header = ThemeManager.getColor(getContext(), R.color.feedback_sendpage_title);
        int color_title_background = ThemeManager.getColor(getContext(), R.color.apply_item_bg);

        setBackgroundColor(color_bg);
        findViewById(R.id.feedback_scroll_view).setBackgroundColor(color_title_background);
        mTitleView.setBackgroundColor(color_title_header);
        mTitleView.setTextColor(color_title);
        mBottomView.setBackgroundColor(color_bg);
        mBottomView.setTextColor(color_title_detail);

    }

    /**
     * Returns 0 and does nothing else; the remaining Component callbacks below are empty.
     */
    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void unlock() {

    }
}
