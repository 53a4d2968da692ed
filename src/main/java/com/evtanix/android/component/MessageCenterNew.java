/*
 * Shows one type of message-center message as a pull-to-refresh expandable list, grouped by
 * calendar day with the newest first and a floating date header over the list. onForeground
 * reloads read flags from a cache file and calls requestPageData when five minutes have passed. On
 * the first load, requestPageData shows the cached JSON for the current message type, then starts
 * a RequestTask on a thread pool. The task posts its parsed result back to mHandler, which merges
 * it into mMessageList, rewrites the cache and rebuilds the day groups through showNormal. Read
 * flags live in mStateList under "time#id" keys, are seeded from each item and are persisted on
 * every click.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.service.MsgCenterPushManager;
import com.evtanix.android.theme.ThemeManager;
import unnamed.ThemeChangeListener2;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.UserInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ZXManager;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HtmlJumpHandler;
import unnamed.AppLogger;
import unnamed.MessageItem;
import unnamed.CbasEvent;
import unnamed.RuntimeParam;
import unnamed.SharedPrefsHelper;
import unnamed.StatUtils;
import unnamed.ThreadPools;
import unnamed.FocusPageChangeListener;

public class MessageCenterNew extends PullToRefreshExpandableListView implements ExpandableListView.OnChildClickListener, PullToRefreshExpandableListView.OnRefreshListener, FocusPageChangeListener, Component, ThemeChangeListener2 {
    //持仓资讯 图文 文图的 bmstgtype
    public static int BMSGTYPE_ZYXX = 5;

    // 提醒消息的 bmsgtype
    public static int BMSGTYPE_TXXX = 6;

    public static int BMSGTYPE_COUNT = 5;

    public static int OPERATYPE_PUSH = 1;

    public static int OPERATYPE_ZNX = 2;

    public static int OPERATYPE_WXTS = 3;

    /**
     * JSON keys for one message, used both when the cache file is written and when cached or
     * downloaded JSON is parsed.
     */
    public static String ID = "id";

    public static String TIME = "time";

    public static String TITLE = "title";

    public static String ISREAD = "isread";

    public static String LIST_POSITION = "list_position";

    public static int INVALIDATA_LIST_POSITION = -1;

    public static String TYPE_NEW = "new";

    public static String TYPE_OLD = "old";

    /**
     * Subdirectory of the app cache dir that holds the states file and one JSON file per message
     * type.
     */
    public static String CACHEDIR = "messagecenternew";

    /**
     * Root key in the cache JSON that records the user name the cache was written for.
     */
    public static String USERNAME = "username";

    public static String TAG = "MessageCenterNew";

    /**
     * 两次请求的时间间隔，5分钟
     */
    public static final long REQUEST_TIME_GAP = 5 * 60 * 1000;

    public Context mContext = null;

    public LayoutInflater mInflater = null;

    /**
     * Day groups built from mMessageList by createListArray; the adapter reads only this list.
     */
    public ArrayList<MessageGroup> mMessageListArray = null;

    /**
     * Flat list of all loaded messages, kept sorted newest first so that getIndex can map a group
     * and child position back into it.
     */
    public ArrayList<MessageItem> mMessageList = null;

    public ArrayList<MessageItem> mUnReadMessageList = null;

    /**
     * Read flags keyed by getStateCacheKey ("time#id"), loaded from the states file and written
     * back after each click.
     */
    public HashMap<String, Boolean> mStateList = null;

    public static String READ_STATE_CHANGE_ACTION = "com.evtanix.android.component.MessageCenterNew.ReadChage";

    /**
     * Wall-clock millis of the last request; it starts at 0, so the first onForeground always
     * requests.
     */
    public long mRequestTimeBefore = 0;

    /**
     * Message type this view shows; it picks the cache file name, the msgtype URL parameter and
     * the type-specific behaviour (BMSGTYPE_ZYXX or BMSGTYPE_TXXX).
     */
    public int mCurrentBmsgtype = BMSGTYPE_ZYXX;

    /**
     * String.format template: the resource string followed by URL_PREFIX.
     */
    public String mBaseUrlAdd = "";

    public UserInfo mUserInfo = null;

    /**
     * User name read from the cache file; requestPageData compares it with the current user to
     * decide whether cached items may be shown.
     */
    public String username = null;

    /**
     * Six %s slots, filled in order with user name, user id, platform, request type, message type
     * and time.
     */
    public static String URL_PREFIX = "reqtype=getinfo&username=%s&userid=%s&platform=%s&type=%s&msgtype=%s&time=%s";

    /**
     * Day label format; two messages land in the same group only when their labels match.
     */
    public SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd");

    // 与上面的不同是这个有时分秒
    public SimpleDateFormat mDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // 显示的是时间的具体值
    public SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm");

    /**
     * Ends with a separator; other paths append another separator before the file name.
     */
    public String mCachePath = null;

    /**
     * Created in initComponent, so it posts to the thread that inflated the view; RequestTask
     * results and state-file writes run through it.
     */
    public Handler mHandler = null;

    public static final int REQUEST_TIME_OUT = 10000;

    public MessageAdapter mAdapter = null;

    /**
     * Stays true until a first load that had cached items completes, so every request before that
     * also reads the cache again.
     */
    public boolean isFirst = true;

    /**
     * Placeholder view that showNotice adds over the list when there are no groups.
     */
    public LinearLayout noMessageView = null;

    public TextView noMessageText = null;

    public FrameLayout.LayoutParams noMsgParams = null;

    /**
     * Floating date header that shows the dateLabel of the group at the top of the visible rows.
     */
    public TextView mNailView = null;

    public ExpandableListView refreshableView = null;

    public boolean isReading = false;

    /**
     * False while createListArray rebuilds the groups; getChildView then returns views without
     * binding data.
     */
    public boolean isArrayListCanUse = false;

    public int isNeedRequestOld = 0;


    /**
     * Both constructors only read the message type; the rest of the setup waits for
     * onFinishInflate.
     */
    public MessageCenterNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMsgtype(context, attrs);
    }

    public MessageCenterNew(Context context) {
        super(context);
        initMsgtype(context, null);
    }

    /**
     * Builds the collections, the list wiring and the empty view; it runs from onFinishInflate
     * after the refreshable view exists.
     */
    private void initComponent() {
        mMessageListArray = new ArrayList<MessageGroup>();
        mMessageList = new ArrayList<MessageItem>();
        mUnReadMessageList = new ArrayList<MessageItem>();
        mStateList = new HashMap<String, Boolean>();
        mContext = getContext();
        mInflater = LayoutInflater.from(mContext);
        mUserInfo = MiddlewareProxy.getUserInfo();
        mCachePath = mContext.getCacheDir() + File.separator + CACHEDIR + File.separator;
        mHandler = new Handler();
        // mInflater must be set before this call, because createNailView inflates through it.
        createNailView();
        setOnRefreshListener(this);
        // Group indicators are removed and the indicator bounds set to zero, so group rows show no
        // expand arrow.
        refreshableView = (ExpandableListView) getRefreshableView();
        mAdapter = new MessageAdapter();
        refreshableView.setAdapter(mAdapter);
        refreshableView.setIndicatorBounds(0, 0);
        refreshableView.setClickable(true);
        refreshableView.setGroupIndicator(null);
        refreshableView.setOnChildClickListener(this);
        // Consuming every group click keeps groups from collapsing; showNotice expands them all.
        refreshableView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Keeps the floating header text in step with the first visible row while scrolling.
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int firstVisibleItemBefore = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Both branches do the same thing, so the header updates only when the first
                // visible position changes, or on the first callback while the tracked value is
                // still -1.
                if (firstVisibleItemBefore > firstVisibleItem) {
                    firstVisibleItemBefore = firstVisibleItem;
                    updatedNailTextView(firstVisibleItem - 1);
                } else if (firstVisibleItemBefore == -1 || firstVisibleItemBefore < firstVisibleItem) {
                    firstVisibleItemBefore = firstVisibleItem;
                    updatedNailTextView(firstVisibleItem - 1);
                }
            }

        });
        // Inflated without a parent; showNotice attaches it to refreshableViewHolder only when the
        // list is empty.
        noMessageView = (LinearLayout) mInflater.inflate(R.layout.view_messagecenternew_nomessage_tipview, null);
        noMessageText = (TextView) noMessageView.findViewById(R.id.messagecenternew_group_name);
        noMsgParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mNailView.setClickable(false);
        mNailView.setSelected(false);
        mNailView.setLongClickable(false);
        mNailView.setVisibility(View.INVISIBLE);
        noMessageText.setText("没有消息，请切换其他栏目看看");
        // The nail view sits in the list's holder, on top of the list, starts hidden and becomes
        // visible once groups exist.
        refreshableViewHolder.addView(mNailView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Network requests are built from this template in requestPageData.
        mBaseUrlAdd = mContext.getString(R.string.messagecenter_interface) + URL_PREFIX;
        ZXManager.getInstance();

    }

    /**
     * If the PullToRefresh styled attribute at index 5 is set, its integer becomes the message
     * type; otherwise BMSGTYPE_ZYXX stays.
     */
    private void initMsgtype(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(5)) {
            mCurrentBmsgtype = a.getInteger(5, BMSGTYPE_ZYXX);
        }
        // The TypedArray has to be recycled after use.
        a.recycle();
    }

    /**
     * Ignores the action and always returns 0.
     */
    @Override
    public int OnNotifyProcess(String action) {
        return 0;
    }

    /**
     * Orders items by model.time, newest first; equal times compare as 0, so Collections.sort
     * keeps their existing order.
     */
    public Comparator<MessageItem> mComparator = new Comparator<MessageItem>() {
        @Override
        public int compare(MessageItem left, MessageItem right) {
            if (left.model.time < right.model.time) {
                return 1;
            } else if (left.model.time > right.model.time) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * One day's messages; dateLabel is the yyyy/MM/dd label and messages keeps the order of the
     * sorted input.
     */
    public class MessageGroup {
        public String dateLabel;

        /**
         * Time of the first item added, which is the newest in the group when the input is sorted
         * newest first.
         */
        public long groupTime;

        public ArrayList<MessageItem> messages = null;
    }

    /**
     * Rebuilds the view from mMessageList: sort, regroup, notify the adapter, then show either the
     * groups or the empty view.
     */
    public void showNormal(boolean needSort) {
        Collections.sort(mMessageList, mComparator);
        createListArray(mMessageList);
        mAdapter.notifyDataSetChanged(); // 刷新数据
        showNotice(); // 复位
    }

    // 将messageItem 按照 日期 生成 messageGroup 数组
    private void createListArray(ArrayList<MessageItem> messitemList) {
        // Blocks child binding until the rebuild finishes.
        isArrayListCanUse = false;
        mMessageListArray.clear();
        // messitemList 已经按照时间远近 排序
        MessageGroup groupItem = new MessageGroup();
        boolean needeAddGroupItem = false;
        // Example for labels A, A, B: items 0 and 1 go into group A; at item 2 group A is added
        // and group B is started; item 2 is the last item, so B is added too, giving [A(2), B(1)].
        // An empty input adds no groups.
        for (int i = 0; i < messitemList.size(); i++) {

            final MessageItem messageItem = messitemList.get(i);// 每条信息
            final long time = messageItem.time;

            Date thisDate = new Date(getMillisecondTime(time)); // 转换时间格式
            // 用于设置阅读标志
            String stateKey = getStateCacheKey(messageItem.id, time);
            // An existing flag wins, so a message marked read earlier stays read even if the item
            // itself says unread.
            if (!mStateList.containsKey(stateKey)) {
                mStateList.put(stateKey, messageItem.isRead); // 设置第一次使用的标志
            }
            // Item times are in seconds; getMillisecondTime converts them to millis before
            // formatting.
            String dateLabel = mDateFormat.format(thisDate);// 年月日时间list
            // The first item starts the first group.
            if (groupItem.dateLabel == null) {// 第一次进入列表

                groupItem.dateLabel = dateLabel;
                groupItem.groupTime = time;
                groupItem.messages = new ArrayList<MessageItem>();
                if (i == messitemList.size() - 1) {
                    needeAddGroupItem = true;
                }
            } else if (!groupItem.dateLabel.equals(dateLabel)) {// messageItem
                // 和
                // groupItem
                // 时间不同
                mMessageListArray.add(groupItem); // 更新
                groupItem = new MessageGroup();
                groupItem.dateLabel = dateLabel;
                groupItem.groupTime = time;
                groupItem.messages = new ArrayList<MessageItem>();
                if (i == messitemList.size() - 1) {
                    needeAddGroupItem = true;
                }

            } else {// 同一天
                if (i == messitemList.size() - 1) {
                    needeAddGroupItem = true;
                }
            }
            groupItem.messages.add(messageItem);

            // The flag is only set on the last item, so this adds the final open group exactly
            // once, after that item joins it.
            if (needeAddGroupItem) {
                mMessageListArray.add(groupItem);
            }
        }
        isArrayListCanUse = true;
    }

    /**
     * Loads read flags from the states file and keeps only those whose time falls inside the
     * seven-day window. A missing file is caught, leaves the string empty and yields an empty map.
     */
    private HashMap<String, Boolean> readStateFromCache() {
        HashMap<String, Boolean> stateList = new HashMap<String, Boolean>();
        File dir = new File(mCachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File textFile = new File(mCachePath + File.separator + "states");
        String stateString = "";
        // The whole file is read into a buffer sized by available().
        try {
            InputStream in = new FileInputStream(textFile);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            stateString = new String(buffer, "utf-8");
            in.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // Each entry has the form key=value@@. For example "100#7=false@@" gives the key "100#7"
        // with value false; any value other than "false" (ignoring case) counts as true.
        String[] stateArray = stateString.split("@@");
        for (int i = 0; i < stateArray.length; i++) {
            String string = stateArray[i];
            if (string == null || string.equalsIgnoreCase("")) {
                continue;
            }
            String[] stateItem = string.split("=");
            // 过滤掉七天以外的数据
            long time = Long.parseLong(stateItem[0].split("#")[0]);

            // The part of the key before '#' is the message time in seconds, as built by
            // getStateCacheKey.
            if (getMillisecondTime(time) > getSevenDayTimeMillis()) {
                stateList.put(stateItem[0], stateItem[1].equalsIgnoreCase("false") ? false : true);
            }

        }
        return stateList;
    }

    /**
     * Serialises every entry as key=value@@ and overwrites the states file. Entries older than the
     * seven-day window are still written, and the next read drops them.
     */
    private void writeStateCache(HashMap<String, Boolean> stateList) {
        File dir = new File(mCachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File textFile = new File(mCachePath + File.separator + "states");
        Set<Entry<String, Boolean>> entrySet = stateList.entrySet();
        String stateString = "";
        Iterator<Entry<String, Boolean>> iter = entrySet.iterator();
        while (iter.hasNext()) {

            Map.Entry<String, Boolean> entry = iter.next();
            stateString += entry.getKey() + "=" + entry.getValue() + "@@";
        }
        try {
            // The file is replaced each time, not appended to.
            FileOutputStream out = new FileOutputStream(textFile);
            out.write(stateString.getBytes("utf-8"));
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Marks one message read in memory and redraws at once, so the title colour changes right
     * away.
     */
    private void changeReadState(MessageItem messageItem) {
        mStateList.put(getStateCacheKey(messageItem.id, messageItem.time), true);
        // The file write is posted to mHandler and runs after the current event is handled.
        mHandler.post(new Runnable() {
            public void run() {
                writeStateCache(mStateList);
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the JSON cache for the current message type. A missing or unparsable file gives an
     * empty list.
     */
    private ArrayList<MessageItem> readJsonStringFromCache() {
        File dir = new File(mCachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the message type number, so each type keeps its own cache.
        File textFile = new File(mCachePath + File.separator + mCurrentBmsgtype);
        String jsonString = "";
        try {
            InputStream in = new FileInputStream(textFile);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            jsonString = new String(buffer, "utf-8");
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // staticsType 1 marks cache parsing: it also restores username and each item's isread
        // flag.
        return parseJsonString(jsonString, 1);
    }

    /**
     * Stores at most the first 20 items of the list, which must already be sorted newest first.
     * Empty or null input writes nothing.
     */
    private void writeJsonStringToCache(ArrayList<MessageItem> mMessageItemLists) {
        String jsonString = "";
        if (null == mMessageItemLists || mMessageItemLists.size() == 0) {
            return;
        }
        // Index 0 is the newest item, and its time is saved per message type under a separate
        // SharedPreferences key.
        long timeStamp = mMessageItemLists.get(0).time;

        // 将最新消息时间记录到 SharedPreferences 中
        String sp_key_prefix = "sp_key_message_center_prefix_" + mCurrentBmsgtype;
        SharedPrefsHelper.saveLong(getContext(), "sp_messagecenter_time", sp_key_prefix, timeStamp);

        File dir = new File(mCachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File textFile = new File(mCachePath + File.separator + mCurrentBmsgtype);
        JSONObject rootJsonObject = new JSONObject();
        try {
            String userName = mUserInfo == null ? "" : mUserInfo.getUserName();
            rootJsonObject.put(USERNAME, userName);
            // count is capped at 20 like the loop below, so parseJsonString's count check passes
            // when the file is read back.
            rootJsonObject.put("count", mMessageItemLists.size() < 20 ? mMessageItemLists.size() : 20);
            JSONArray listJsonArray = new JSONArray();
            for (int i = 0; i < (mMessageItemLists.size() < 20 ? mMessageItemLists.size() : 20); i++) {
                JSONObject listJsonObject = new JSONObject();
                MessageItem root = mMessageItemLists.get(i);
                listJsonObject.put(ID, root.id);
                listJsonObject.put(TITLE, root.title);
                listJsonObject.put(TIME, root.time);
                listJsonObject.put(ISREAD, root.isRead);

                MDataModel mDataModel = root.model;
                JSONObject mJsonObject = new JSONObject();
                // Model fields use the short keys A, F, P, C, U, PN, CN and T; on reading, this
                // object goes to HexinUtils.parseJsonToModel.
                mJsonObject.put("A", mDataModel.action);
                mJsonObject.put("F", mDataModel.frameid);
                mJsonObject.put("P", mDataModel.pageid);
                mJsonObject.put("C", mDataModel.stockCode);
                mJsonObject.put("U", mDataModel.url);
                mJsonObject.put("PN", mDataModel.packageName);
                mJsonObject.put("CN", mDataModel.className);
                mJsonObject.put("T", mDataModel.appName);
                listJsonObject.put("M", mJsonObject);
                listJsonArray.put(listJsonObject);
            }
            rootJsonObject.put("list", listJsonArray);
            jsonString = rootJsonObject.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            FileOutputStream out = new FileOutputStream(textFile);
            out.write(jsonString.getBytes("utf-8"));
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Turns server or cache JSON into items. It returns null when count differs from the list
     * length, and an empty or partial list on a JSON error, since the exception is caught after
     * the items parsed so far were added.
     */
    private ArrayList<MessageItem> parseJsonString(String jsonString, int staticsType) {
        AppLogger.log(TAG, "##jsonString##" + jsonString);
        ArrayList<MessageItem> messageItemList = new ArrayList<MessageItem>();
        try {
            // A null string is treated as empty, which the JSON parser rejects, so the result is
            // an empty list.
            if (null == jsonString) {
                jsonString = "";
            }
            JSONObject rootJsonObject = new JSONObject(jsonString);
            // Only cache JSON carries the username key; when getString fails here, the catch
            // returns an empty list.
            if (staticsType == 1) {
                username = rootJsonObject.getString(USERNAME);
            }
            JSONArray listJsonArray = rootJsonObject.getJSONArray("list");
            int count = rootJsonObject.getInt("count");
            if (listJsonArray == null || count != listJsonArray.length()) {
                return null;
            }
            for (int i = 0; i < listJsonArray.length(); i++) {
                JSONObject listJsonObject = listJsonArray.getJSONObject(i);
                MessageItem root = new MessageItem();
                root.id = listJsonObject.optString(ID);
                root.title = listJsonObject.optString(TITLE);
                root.time = listJsonObject.optLong(TIME);
                JSONObject M = listJsonObject.optJSONObject("M");
                MDataModel mModel = null;
                // Items without an M object have no model and are dropped below.
                if (M != null) {
                    mModel = (HexinUtils.parseJsonToModel(M));
                    mModel.title = root.title;
                    mModel.time = root.time;
                }
                if (mModel != null) {
                    root.model = mModel;
                    if (staticsType == 1) {
                        root.isRead = listJsonObject.optBoolean(ISREAD);
                    }
                    // 过滤掉七天以外的数据
                    boolean isInSevenDay = getMillisecondTime(root.time) > getSevenDayTimeMillis();
                    // Items older than midnight six days ago are skipped, in both the cache and
                    // the network results.
                    if (isInSevenDay) {
                        messageItemList.add(root);
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        return messageItemList;
    }

    /**
     * Time first, then id: for time 100 and id "7" the key is "100#7"; readStateFromCache parses
     * the time back out of the part before '#'.
     */
    private String getStateCacheKey(String id, long time) {
        return time + "#" + id;
    }

    /**
     * Builds the request for new or older messages and starts RequestTask. On the first load it
     * first shows the cached items.
     */
    private void requestPageData(String requestType) {
        ArrayList<MessageItem> messageItemList = null;
        long timeStamp = 0;
        // The cache is checked only until isFirst is cleared by RequestTask.
        if (isFirst) {
            showLoadingMan();
            messageItemList = readJsonStringFromCache();
            // With no user name in the cache, cached items are dropped unless user info exists and
            // its name is null.
            if (username == null) {
                if (mUserInfo == null || mUserInfo.getUserName() != null) {
                    messageItemList.clear();
                }
            } else {
                // Cached items written for a different user are discarded.
                if (mUserInfo != null && !username.equals(mUserInfo.getUserName())) {
                    // 清除缓存
                    messageItemList.clear();
                }
            }
            mNailView.setVisibility(View.INVISIBLE);
            // The cached list is shown right away, before the network answers, and its newest time
            // becomes the default timeStamp.
            if (messageItemList != null && messageItemList.size() > 0) {
                Collections.sort(messageItemList, mComparator);
                timeStamp = messageItemList.get(0).time;
                mMessageListArray.clear();
                mMessageList.clear();
                mMessageList.addAll(messageItemList);
                showNormal(false);
            }
        }

        // A null type, as passed by onForeground and pageQueueFocusPageChange, means a request for
        // new messages.
        if (requestType == null) {
            requestType = TYPE_NEW;
        }
        // 最近一次数据更新时间
        mRequestTimeBefore = System.currentTimeMillis();
        // 加载新消息时，以列表中最新一条的时间作为请求参数
        // 加载旧消息时，以列表中最旧一条的时间作为请求参数，列表为空则用当前时间
        if (requestType == TYPE_NEW) {
            // Callers pass the TYPE_NEW or TYPE_OLD constants themselves, which the reference
            // comparisons above rely on; for new messages the newest loaded time is sent.
            if (mMessageList.size() > 0) {
                timeStamp = mMessageList.get(0).time;
            }
        } else if (requestType == TYPE_OLD) {
            // Older messages are asked for from the oldest loaded item.
            if (mMessageList.size() > 0) {
                timeStamp = mMessageList.get(mMessageList.size() - 1).time;
            } else {
                // With nothing loaded, the current time in millis is sent.
                timeStamp = System.currentTimeMillis();
            }
        }
        // Missing user info or null fields become empty strings, and other values are trimmed.
        String userName = mUserInfo == null || mUserInfo.getUserName() == null ? "" : mUserInfo.getUserName().trim();
        String userId = mUserInfo == null || mUserInfo.getUserId() == null ? "" : mUserInfo.getUserId().trim();
        // A timeStamp of 0 leaves the time parameter empty; for example, a first request with no
        // cache and no items sends time= with nothing after it.
        String url = String.format(mBaseUrlAdd, userName, userId, "gphone", requestType, mCurrentBmsgtype, timeStamp == 0 ? "" : timeStamp + "");
        AppLogger.log("MessageCenterNew", "##url##" + url);
        // The task captures isFirst and the cached list so that its result can be merged with what
        // is already shown.
        ThreadPools.getExecutor().execute(new MessageCenterNew.RequestTask(isFirst, url, requestType, messageItemList));
    }

    /**
     * Runs on a pool thread. It fetches and parses off the UI thread, then posts the list changes
     * and the redraw to mHandler.
     */
    public class RequestTask implements Runnable {
        public String url = null;
        public boolean isFirstLoad = false;
        public ArrayList<MessageItem> messageItemList = null;
        public String requestType;

        /**
         * first and messageItemList come from requestPageData and select the first-load merge in
         * run.
         */
        public RequestTask(boolean first, String url, String requestType, ArrayList<MessageItem> messageItemList) {
            this.url = url;
            this.requestType = requestType;
            isFirstLoad = first;
            this.messageItemList = messageItemList;
        }

        @Override
        public void run() {
            // Network fetch and parsing stay on the pool thread; only the list changes below run
            // on mHandler.
            String ifno = fetchJson();
            // staticsType 0 keeps the default isRead, so read state for network items comes from
            // mStateList only.
            final ArrayList<MessageItem> requestList = parseJsonString(ifno, 0);
            AppLogger.log(TAG, "list size is null##" + (requestList == null));
            if (requestList != null && requestList.size() > 0) {
                AppLogger.log(TAG, "list size##" + requestList.size());
            }
            // Every change to mMessageList and the adapter happens inside this posted runnable.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
            boolean isUpdateCache = false;
            // First load with cached items: for example, 3 cached items plus 5 downloaded ones
            // give 8 items, while 20 or more downloaded items replace the cache. No de-duplication
            // is done here.
            if (isFirstLoad && messageItemList != null && messageItemList.size() > 0) {
                mMessageList.clear();

                if (requestList != null && requestList.size() > 0) {

                    // Fewer than 20 downloaded items are merged with the cache; a full page of 20
                    // replaces it.
                    if (requestList.size() < 20) {
                        mMessageList.addAll(messageItemList);
                        mMessageList.addAll(requestList);
                    } else {
                        mMessageList.addAll(requestList);
                    }
                } else {
                    mMessageList.addAll(messageItemList);
                }
                // isFirst is cleared only in this branch, so a first load with an empty cache
                // reads the cache again on the next request.
                isFirst = false;
                isUpdateCache = true;
            } else {
                // Later requests append downloaded items to the list; a full page of 20 or more
                // new messages replaces the list first.
                if (requestList != null && requestList.size() > 0) {
                    isUpdateCache = true;
                    if (TYPE_NEW.equalsIgnoreCase(requestType)) {
                        if (requestList.size() >= 20) {
                            mMessageList.clear();
                        }
                    } 
                    mMessageList.addAll(requestList);
                } else {
                    // An empty answer to an older-messages request turns off footer
                    // pull-to-refresh.
                    if (TYPE_OLD.equalsIgnoreCase(requestType)) {
                        isCanPullToFooterRefresh = false;
                    }
                }
            }


            // The list is sorted before writing, so the cache keeps the newest 20 items.
            if (isUpdateCache) {
                Collections.sort(mMessageList, mComparator);
                writeJsonStringToCache(mMessageList);
            }
                    // The refresh indicator is reset and the view rebuilt even when nothing
                    // changed or the request failed.
                    onRefreshComplete();
                    showNormal(true);
                }
            });
        }

        private String fetchJson() {
            // All whitespace is removed from the URL before the request, including any inside the
            // user name.
            String json = HexinUtils.requestJsonString(url.trim().replaceAll("\\s+", ""));
            return json;
        }
    }

    /**
     * Message times are in seconds; multiplying by 1000 gives millis for Date and for the window
     * check.
     */
    private long getMillisecondTime(long second) {
        return second * 1000;
    }

    /**
     * Returns the start of a seven-day window: today's midnight minus six days, so today and the
     * six days before it are kept.
     */
    private long getSevenDayTimeMillis() {
        long LongCurrentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        // Subtracts the current hour, minute and second from now. At 15:30:20 it removes 15h 30m
        // 20s, which leaves midnight plus the leftover milliseconds of the current second.
        long todayTimeMillis = LongCurrentTime - calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000 - calendar.get(Calendar.MINUTE) * 60 * 1000 - calendar.get(Calendar.SECOND) * 1000;
        // 今天零点往前推六天
        return todayTimeMillis - (7 - 1) * 24 * 60 * 60 * 1000;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Runs when the page comes to the front: marks notices read, applies the theme, clears the
     * new-push flag, reloads read flags and requests data if the last request is at least five
     * minutes old.
     */
    @Override
    public void onForeground() {
        // For the reminder type, all notice messages are marked read in the push manager.
        if (mCurrentBmsgtype == BMSGTYPE_TXXX) {
            MsgCenterPushManager.getInstance().allNoticeMessageBeRead();
        }
        initCurrentTheme();

        // Clears the new-push flag, stored under the user name when user info exists and under
        // "is_new_push" otherwise.
        SharedPreferences sp = getContext().getSharedPreferences("push_setting.dat", Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit(); // 获取编辑器
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                editor.putBoolean(userInfo.getUserName(), false);
            } else {
                editor.putBoolean("is_new_push", false);
            }
            editor.commit();// 提交修改
        }


        // Replaces the in-memory flags with the file contents, so flags outside the seven-day
        // window are dropped here.
        mStateList = readStateFromCache();

        // REQUEST_TIME_GAP is 5 × 60 × 1000 = 300000 ms; mRequestTimeBefore starts at 0, so the
        // first call always requests.
        boolean isNeedRefresh = System.currentTimeMillis() - mRequestTimeBefore >= REQUEST_TIME_GAP;

        if (isNeedRefresh) {
            requestPageData(null);
        } else {
            // With no request, any refresh indicator still showing is closed.
            onRefreshComplete();
            if (isReading) {
                isReading = false;
            }
        }
    }

    @Override
    public void onBackground() {
    }

    /**
     * Unregisters this view from theme change callbacks.
     */
    @Override
    public void onRemove() {
        ThemeManager.removeThemeChangeListener(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void onActivity() {
    }

    /**
     * Type 2 asks for older messages; any other type asks for new ones.
     */
    @Override
    public void onRefresh(int type) {
        requestPageData(type == 2 ? TYPE_OLD : TYPE_NEW);
    }

    /**
     * Formats the last request time; before any request this is time 0.
     */
    @Override
    public String getLastRequstTime() {
        return "更新于：" + mDateFormat1.format(mRequestTimeBefore);
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    /**
     * Requests new messages on every focus change, without checking REQUEST_TIME_GAP.
     */
    @Override
    public void pageQueueFocusPageChange(int arg0, int arg1, int arg2) {
        requestPageData(null);
    }

    /**
     * Gives the refreshable view the id android.R.id.list; initComponent casts it back to
     * ExpandableListView.
     */
    @Override
    public ListView createRefreshableView(Context context, AttributeSet attrs) {
        ExpandableListView refreshableView = new ExpandableListView(context, attrs);
        refreshableView.setId(android.R.id.list);
        return refreshableView;
    }

    /**
     * Setup runs after inflation, so before this call the fields built in initComponent are still
     * null.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initComponent();
    }

    /**
     * Inflates the same layout the group rows use, so the floating header looks like a group
     * header.
     */
    private void createNailView() {
        mNailView = (TextView) mInflater.inflate(R.layout.view_messagecenternew_list_group, null);
        mNailView.setClickable(false);
        mNailView.setSelected(false);
        mNailView.setLongClickable(false);
    }

    /**
     * The position is one less than the first visible flat position, so position 0 arrives as -1.
     */
    private void updatedNailTextView(int position) {
        mNailView.setText(getGroupTimeByIndex(position));
    }

    /**
     * Walks the groups in flat order, counting one slot for the header and one for each child,
     * starting at -1. For groups A (2 children) and B (1 child), indexes -1, 0 and 1 give A, 2 and
     * 3 give B, and 4 or more give an empty string.
     */
    private String getGroupTimeByIndex(int index) {
        int position = -1;
        for (int i = 0; i < mMessageListArray.size(); i++) {
            // The header slot is checked first, then each child slot.
            if (position == index) {
                return mMessageListArray.get(i).dateLabel;
            }
            position++;
            for (int j = 0; j < mMessageListArray.get(i).messages.size(); j++) {
                if (position == index) {
                    return mMessageListArray.get(i).dateLabel;
                }
                position++;
            }
        }
        return "";
    }


    /**
     * Adapter over mMessageListArray, with positions used as ids; changes from showNormal and
     * changeReadState reach it through notifyDataSetChanged.
     */
    public class MessageAdapter extends BaseExpandableListAdapter {
        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        /**
         * Ids are positions, so an id stays stable only until the groups are rebuilt.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * The group layout's root is a TextView; theme colours and the background are applied
         * again on every bind, so theme changes show up after a redraw.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_messagecenternew_list_group, parent, false);
            }
            TextView name = (TextView) convertView;
            name.setText(mMessageListArray.get(groupPosition).dateLabel);
            name.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dragable_list_title_bg));
            name.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            name.setClickable(false);
            name.setSelected(false);
            name.setLongClickable(false);
            return name;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return mMessageListArray.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mMessageListArray.get(groupPosition);
        }

        /**
         * The child id is only the position inside its group.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mMessageListArray.get(groupPosition).messages.get(childPosition);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mMessageListArray.get(groupPosition).messages.size();
        }

        /**
         * Binds one message: title colour from its read flag, the title (or a placeholder when
         * empty) and the HH:mm time.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // When a view is reused, this holder is replaced by the one stored in the tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.view_message_item, null);
                holder = new ViewHolder();
                int textColorPrimary = ThemeManager.getColor(getContext(), R.color.text_dark_color);
                int subTextColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
                holder.sourceView = (TextView) convertView.findViewById(R.id.view_newsgroup_item_source);
                holder.sourceView.setTextColor(subTextColor);
                holder.dividerView = (TextView) convertView.findViewById(R.id.split);
                holder.dividerView.setBackgroundColor(ThemeManager.getColor(mContext, R.color.list_divide_color));
                holder.titleView = (TextView) convertView.findViewById(R.id.view_newsgroup_item_title);
                holder.titleView.setTextColor(textColorPrimary);
                // Reminder messages show up to four title lines.
                if (mCurrentBmsgtype == BMSGTYPE_TXXX) {
                    holder.titleView.setMaxLines(4);
                }
                // On API level 10 and below, reminder titles are not ellipsized.
                if (Build.VERSION.SDK_INT <= 10 && mCurrentBmsgtype == BMSGTYPE_TXXX) {
                    holder.titleView.setEllipsize(null);
                }
                // The holder goes into the tag so that recycled views skip the findViewById calls.
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The views are returned unbound while createListArray is rebuilding the groups.
            if (!isArrayListCanUse) {
                return convertView;
            }
            MessageItem messageItem = mMessageListArray.get(groupPosition).messages.get(childPosition);
            // A stored true flag gives the light colour; false or no flag gives the dark colour.
            if (mStateList.get(getStateCacheKey(messageItem.id, messageItem.time)) != null) {
                if (mStateList.get(getStateCacheKey(messageItem.id, messageItem.time))) {
                    holder.titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                } else {
                    holder.titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                }
            } else {
                holder.titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            // A null or empty title shows placeholder text.
            if (mMessageListArray.get(groupPosition).messages.get(childPosition).title == null || mMessageListArray.get(groupPosition).messages.get(childPosition).title.equals("")) {
                holder.titleView.setText("wu  ..");
            } else {
                holder.titleView.setText(mMessageListArray.get(groupPosition).messages.get(childPosition).title);
            }
            // Shows only the hour and minute; the day is already in the group header.
            holder.sourceView.setText(mDateFormat2.format(new Date(getMillisecondTime(mMessageListArray.get(groupPosition).messages.get(childPosition).time))));
            return convertView;
        }

        public class ViewHolder {
            public TextView titleView;

            public TextView sourceView;

            public TextView dividerView;
        }
    }

    /**
     * Turns a group and child position into an index in mMessageList by adding up the sizes of
     * earlier groups; for group sizes [2, 3], position (1, 1) gives 2 + 1 = 3.
     */
    private int getIndex(int groupPosition, int childPosition) {
        int index = 0;
        for (int i = 0; i < groupPosition; i++) {
            // Correct only while the groups were built from the current mMessageList in the same
            // order, which showNormal ensures by sorting before grouping.
            if (mMessageListArray.size() > 0) {
                index += mMessageListArray.get(i).messages.size();
            }
        }
        return index + childPosition;
    }

    /**
     * On a click: log statistics, mark the message read, open its target through HtmlJumpHandler,
     * save the read flag and count visits to the reminder page. It returns false only when the
     * list is empty.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        AppLogger.log(TAG, "groupPosition##" + groupPosition + "##childPosition##" + childPosition);
        if (mMessageList != null && mMessageList.size() > 0) {
            // The flat index is used because the groups hold the same item objects in the same
            // order as mMessageList.
            int position = getIndex(groupPosition, childPosition);
            final MessageItem popupMessage = mMessageList.get(position);
            // Cbas
            sendCbasInfo(popupMessage, childPosition);
            // Cbas end
            popupMessage.isRead = true;
            HtmlJumpHandler.jumpByActionModel(popupMessage.model);// 消息中心的跳转
            // Stores the read flag by time and id and redraws, so the title turns to the light
            // colour.
            changeReadState(popupMessage);
            recordEnterTXXXNum();
            return true;
        }
        return false;
    }

    /**
     * Counts qualifying clicks on the reminder page; once the count has reached 2, the
     * notification-settings tip is shown, until the tip is cancelled.
     */
    private void recordEnterTXXXNum() {
        // Applies only to the reminder type, on API level 16 and above, and while the
        // application-level flag allows it.
        if (mCurrentBmsgtype == BMSGTYPE_TXXX && Build.VERSION.SDK_INT >= 16
                && HexinApplication.getHxApplication().isCanRecordEnterMsgCenterNum()) {
            boolean isEverSkim = SharedPrefsHelper.getBoolean(getContext(), "sp_messagenotify_setting", "sp_key_is_show_setting_notification", false);
            if (!isEverSkim) {
                int times = SharedPrefsHelper.getInt(getContext(), "sp_enter_txxx_skim", "sp_key_enter_txxx_num", 0);
                // The stored count goes 0→1→2; from then on, each qualifying click shows the tip
                // and the count stays at 2.
                if (times < 2) {
                    times += 1;
                    SharedPrefsHelper.saveInt(getContext(), "sp_enter_txxx_skim", "sp_key_enter_txxx_num", times);
                } else {
                    showSystemNotifySettingTip();
                }
            }
            // The application flag is cleared, so at most one click is counted until that flag is
            // set again elsewhere.
            HexinApplication.getHxApplication().setCanRecordEnterMsgCenterNum(false);
        }
    }

    /**
     * Shows a prompt with an OK button; cancelling it in any way saves the flag that stops further
     * tips.
     */
    private void showSystemNotifySettingTip() {
        String title = getResources().getString(R.string.setting_notification_tip_title);
        String text = getResources().getString(R.string.setting_notification_tip_msg);
        String okButtonText = getResources().getString(R.string.setting_notification_tip_ok);
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), title, text, okButtonText);
        // OK cancels the dialog, which runs the cancel listener below.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }

        });
        if (dialog != null) {
            // Saving the flag here covers both the OK button and a back-key cancel.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    SharedPrefsHelper.saveBoolean(getContext(), "sp_messagenotify_setting", "sp_key_is_show_setting_notification", true);
                    dialog.cancel();
                }
            });
            // The dialog is not shown if the host activity has finished.
            if (!HexinUtils.isHexinActivityFinished()) {
                dialog.show();
            }
        }
    }

    // 持仓资讯: seq_ + 消息id；用户提醒: tixing_ + 消息id
    private void sendCbasInfo(MessageItem popupMessage, int position) {
        // Sends a statistics event only for the two known message types and only when the message
        // has a model.
        if (null != popupMessage && null != popupMessage.model) {
            // The page id comes from the model URL, with the default given here when none is
            // found.
            String pageid = HtmlJumpHandler.getWebIdOrDefault(popupMessage.model.url, "2804");
            CbasEvent cbasEvent = null;
            if (mCurrentBmsgtype == BMSGTYPE_ZYXX) {
                cbasEvent = new CbasEvent(pageid, null, "seq_" + popupMessage.id);
            } else if (mCurrentBmsgtype == BMSGTYPE_TXXX) {
                cbasEvent = new CbasEvent(pageid, null, "tixing_" + popupMessage.id);
                if (!TextUtils.isEmpty(popupMessage.model.stockCode)) {
                    cbasEvent.setStockCode(popupMessage.model.stockCode);
                }
            }
            if (cbasEvent != null) {// index(+1)是为了下标从零开始所加
                // The event key is the formatted message time, then "." and the position within
                // the group plus one, so the first child of a group logs ".1".
                StatUtils.logModelEvent(HexinUtils.formatTimeFromMillis(getMillisecondTime(popupMessage.time)) + "." + (position + 1), cbasEvent);
            }
        }
    }

    /**
     * Either shows the groups with all of them expanded and the floating header, or replaces the
     * list area with the no-message view.
     */
    private void showNotice() {
        if (mMessageListArray != null && mMessageListArray.size() > 0) {
            // The placeholder is removed whenever groups exist, so an earlier empty state does not
            // cover the list.
            refreshableViewHolder.removeView(noMessageView);
            mNailView.setVisibility(View.VISIBLE);
            for (int i = 0; i < mMessageListArray.size(); i++) {
                refreshableView.expandGroup(i);
            }
            updatedNailTextView(refreshableView.getFirstVisiblePosition() - 1);
        } else {
            // It is removed before being added again, since a view that already has a parent
            // cannot be added a second time.
            refreshableViewHolder.removeView(noMessageView);
            mNailView.setVisibility(View.INVISIBLE);
            refreshableViewHolder.addView(noMessageView, noMsgParams);
            // The holder background is set to black in the empty case.
            refreshableViewHolder.setBackgroundColor(android.graphics.Color.BLACK);
        }
    }

    @Override
    public void notifyThemeChanged() {
        initCurrentTheme();
    }

    /**
     * Reapplies theme colours to the empty view and the floating header; the list rows pick up the
     * theme when they are next bound.
     */
    private void initCurrentTheme() {
        noMessageText.setTextColor(ThemeManager.getColor(mContext, R.color.text_dark_color));
        noMessageView.setBackgroundColor(ThemeManager.getColor(mContext, R.color.global_bg));
        mNailView.setBackgroundResource(ThemeManager.getDrawableRes(mContext, R.drawable.dragable_list_title_bg));
        mNailView.setTextColor(ThemeManager.getColor(mContext, R.color.text_dark_color));
    }
}
