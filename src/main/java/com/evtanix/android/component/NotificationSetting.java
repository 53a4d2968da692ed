/*
 * Runs the notification settings page: a master push switch above a list of per-type switches,
 * each saved as a boolean in the "notice.dat" preferences keyed by its id. onPageFinishInflate
 * restores the master state, builds NoticeContent entries from two paired string arrays and binds
 * them through NoticeAdapter. request() and every switch click submit a PushSwitchTask to a thread
 * pool; a click flips the UI first, and the task builds a get or set URL from the login data that
 * isLogin stores in mPhone and mAccount. parseJsonString tells the two replies apart by URL
 * prefix, saves server or confirmed states, recomputes the master switch, and flips the UI back
 * when a set fails. Worker-thread results reach views through UiThreadHelper or the view's
 * handler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.HttpRequestFactory;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;
import unnamed.UiThreadHelper;
import unnamed.WeituoAccount2;

/**
 * 这个类用来:管理通知设置页面
 *
 */
public class NotificationSetting extends LinearLayout implements Component,
        DataReceiver, View.OnClickListener {
    public static final String SP_NAME_NOTICE = "notice.dat";//保存推送数据
    public static final String NOTICE_SWITCH_ID = "-1000";//推送主开关的id
    /**
     * Base URL for set requests; it and the get URL below are loaded in onPageFinishInflate, which
     * must run before any PushSwitchTask.
     */
    public String pushSwitchURL;
    public String getPushSwitchURL;
    public ListView mLvNoticeList;
    public NotificationSetItem mNoticeSwitch;
    public Context mContext;
    public String[] noticeNames;
    public String[] noticeIds;
    public NoticeAdapter mNoticeAdapter;
    /**
     * Master switch state; true stands in until preferences or the server supply a value. It is
     * written from both the UI thread and worker threads.
     */
    public boolean isOpenNotice = true;
    public WeituoAccount2 mAccount;
    public NoticeContent[] mNoticeContents;
    /**
     * Refreshed by every isLogin call and read by PushSwitchTask when it builds the URL.
     */
    public String mPhone = null;
    public TextView mTvNoticeTip;

    public NotificationSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationSetting(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NotificationSetting(Context context) {
        super(context);
    }

    @Override
    public int OnNotifyProcess(String jsonString) {
        return 0;
    }

    /**
     * 获取手机号
     *
     * @return String
     */
    private String getPhoneNum() {
        String mPhone = "";
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null && !userInfo.isMtUser()) {
            mPhone = userInfo.getUserName();
            if (null != mPhone && !"".equals(mPhone)) {
                mPhone = mPhone.trim();
            }
        }
        return mPhone == null ? "" : mPhone;
    }

    /**
     * 截取URL中的参数值
     *
     * @param url：给定URL
     * @param query：key
     * @return String
     */
    private String getQueryString(String url, String query) {
        // Works only on URLs that urlToMap can split; in a URL ending "&isOn=1&forum=1001",
        // "forum" gives "1001" and "isOn" gives "1".
        Map<String, String> paramMap = urlToMap(url);
        return paramMap.get(query);
    }

    /**
     * 初始化主题
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mTvNoticeTip.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mTvNoticeTip.setTextColor(ThemeManager.getColor(getContext(), R.color.first_page_main_text_color));

    }

    /**
     * 验证是否手机登录或账户登陆
     *
     * @return true：已登录；false：未登录
     */
    private boolean isLogin(boolean isGotoLogin) {
        // Either a non-empty phone or a last-login account counts as logged in; only isGotoLogin
        // true opens the login screen, and both fields are refreshed even when the result is
        // false.
        mPhone = getPhoneNum();
        mAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (mPhone.isEmpty() && null == mAccount) {
            if (isGotoLogin) {
                EQGotoActivityAction weituoAction = new EQGotoActivityAction(
                        1, 0, false);
                MiddlewareProxy.executorAction(weituoAction);
            }
            return false;
        }
        return true;
    }

    /**
     * 解析Json
     *
     * @param requestUrl
     * @param jsonString
     */
    private void parseJsonString(String requestUrl, String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing "r" reads as -1, which both branches treat as failure.
            int status = jsonObject.optInt("r", -1);
            // The get URL is tested first, so a URL is handled as a set reply only if it does not
            // also start with the get URL.
            if (requestUrl.startsWith(getPushSwitchURL)) {
                if (status != -1) {
                    String data = jsonObject.optString("data");
                    JSONObject jsonDataObj = new JSONObject(data);
                    for (NoticeContent item : mNoticeContents) {
                        // A row counts as checked only when the server value for its id is the
                        // string "1"; a missing id gives "" and therefore unchecked. Saving
                        // matters because getView rereads preferences rather than item.checked.
                        item.checked = jsonDataObj.optString(item.noticeId).equals("1");//根据服务器设置选择框状态
                        SharedPrefUtils.saveBoolean(mContext, SP_NAME_NOTICE, item.noticeId, item.checked);
                    }
                    // This runs on a worker thread, so the adapter refresh is posted to the UI
                    // thread.
                    UiThreadHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            mNoticeAdapter.setItems(mNoticeContents);
                        }
                    });
                    // The master state comes from the integer under "-1000", where 1 means on and
                    // anything else, including absent, means off.
                    isOpenNotice = jsonDataObj.optInt(NOTICE_SWITCH_ID) == 1;//根据服务器设置主开关状态
                    SharedPrefUtils.saveBoolean(mContext, SP_NAME_NOTICE, NOTICE_SWITCH_ID, isOpenNotice);
                }
            } else if (requestUrl.startsWith(pushSwitchURL)) {
                String noticeID = getQueryString(requestUrl, "forum");
                String isOn = getQueryString(requestUrl, "isOn");
                boolean isSwitchOn = isOn.equals("1");
                // Preferences still hold the state from before the click, so the master flag can
                // be read back from them; a row is restored by flipping its box again through
                // setStateById.
                if (status == -1) {//设置失败，本地做恢复
                    ToastUtil.makeText(mContext, "设置失败", 2000, 1).show();
                    boolean oldState = SharedPrefUtils.getBoolean(mContext,
                            SP_NAME_NOTICE, noticeID, true);
                    if (noticeID.equals(NOTICE_SWITCH_ID)) {
                        isOpenNotice = oldState;
                    } else {
                        mNoticeAdapter.setStateById(noticeID);
                    }
                } else {//设置成功，更新数据
                    // The new state is stored only after the server accepts it. A row change
                    // recomputes and saves the master state; a master change pushes the same value
                    // to every bound row.
                    SharedPrefUtils.saveBoolean(mContext, SP_NAME_NOTICE, noticeID, isSwitchOn);
                    if (!noticeID.equals(NOTICE_SWITCH_ID)) {
                        isOpenNotice = setFatherState();
                        SharedPrefUtils.saveBoolean(mContext, SP_NAME_NOTICE, NOTICE_SWITCH_ID, isOpenNotice);
                    } else {
                        mNoticeAdapter.setTogether(isOpenNotice);
                    }
                }
            }
            // Every reply path without an exception ends by syncing the master box with
            // isOpenNotice.
            UiThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mNoticeSwitch) {
                        mNoticeSwitch.setNoticeCheck(isOpenNotice);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Only set replies that are not valid JSON show the toast and flip the switch back; a
            // bad get reply changes nothing on screen.
            if (!requestUrl.startsWith(getPushSwitchURL) && requestUrl.startsWith(pushSwitchURL)) {
                ToastUtil.makeText(mContext, "设置失败", 2000, 1).show();
                revertSwitch(getQueryString(requestUrl, "forum"),
                        "1".equals(getQueryString(requestUrl, "isOn")));
            }
        }
    }

    /**
     * 推送主开关状态与子开关有关联，只要有一个推送子开关打开，主开关就打开
     *
     * @return false:关闭主开关；true：开启主开关
     */
    public boolean setFatherState() {
        // Each key defaults to true, so with 1001 and 1002 stored false and 1004 never stored the
        // result is still true; it is false only when all three are stored false.
        boolean logicQua = SharedPrefUtils.getBoolean(mContext, SP_NAME_NOTICE, "1001", true)
                || SharedPrefUtils.getBoolean(mContext, SP_NAME_NOTICE, "1002", true)
                || SharedPrefUtils.getBoolean(mContext, SP_NAME_NOTICE, "1004", true);
        return logicQua;

    }

    /**
     * 设置主开关状态
     */
    private void setNoticeSwitch() {
        // The flip happens before the request, and PushSwitchTask sends this already flipped
        // value.
        isOpenNotice = !isOpenNotice;
        mNoticeSwitch.setNoticeCheck(isOpenNotice);
    }

    /**
     * Undoes the on-screen flip of a switch whose change was not applied.
     */
    private void revertSwitch(String noticeID, boolean isSwitchOn) {
        // For the master switch the flag becomes the opposite of the requested state; for example,
        // a failed request to turn it on sets it back to off. A row is flipped back from its
        // current box state.
        if (NOTICE_SWITCH_ID.equals(noticeID)) {
            isOpenNotice = !isSwitchOn;
            UiThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mNoticeSwitch) {
                        mNoticeSwitch.setNoticeCheck(isOpenNotice);
                    }
                }
            });
        } else {
            mNoticeAdapter.setStateById(noticeID);
        }
    }

    private Map<String, String> urlToMap(String url) {
        Map<String, String> map = null;
        // Returns null unless the URL contains both '&' and '='. Pieces without '=' are skipped,
        // "a=b=c" stores only "b", a repeated key keeps its last value, and the first key still
        // carries the base URL and '?'.
        if (null != url && url.contains("&") && url.contains("=")) {
            map = new HashMap<String, String>();
            String[] arrTemp = url.split("&");
            for (String str : arrTemp) {
                String[] qs = str.split("=");
                if (qs.length != 1) {
                    map.put(qs[0], qs[1]);
                }
            }
        }
        return map;
    }

    public void getNoticeItems() {
        // The array is sized by the names; when the two arrays differ in length only an error is
        // logged and no NoticeContent is created.
        mNoticeContents = new NoticeContent[noticeNames.length];
        if (noticeNames.length == noticeIds.length) {
            for (int i = 0; i < noticeNames.length; i++) {
                mNoticeContents[i] = new NoticeContent(noticeIds[i], noticeNames[i]);
            }
        } else {
            Log.e("error", "getNoticeItems: length is not same");
        }
    }

    @Override
    public void onClick(View v) {
        // Registered as the master row's click listener, so it replaces that row's own handler;
        // the master box is flipped only after the login check passes.
        boolean isSetNet = isLogin(true);
        if (!isSetNet) {
            return;
        }
        setNoticeSwitch();
        ThreadPoolManager.getInstance().execute(new PushSwitchTask(NOTICE_SWITCH_ID, isOpenNotice));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        mNoticeSwitch = (NotificationSetItem) findViewById(R.id.notice_allow);
        mLvNoticeList = (ListView) findViewById(R.id.lv_notice_list);
        mTvNoticeTip = (TextView) findViewById(R.id.tv_notice_tip);
        initTheme();
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        // The preference default is the current field, so a first run keeps true.
        isOpenNotice = SharedPrefUtils.getBoolean(mContext, SP_NAME_NOTICE, NOTICE_SWITCH_ID, isOpenNotice);
        mNoticeSwitch.setNoticeCheck(isOpenNotice);
        mNoticeSwitch.setOnClickListener(this);
        Resources resources = mContext.getResources();
        noticeNames = resources.getStringArray(R.array.notification_type_name);
        noticeIds = resources.getStringArray(R.array.notification_type_id);
        getPushSwitchURL = resources.getString(R.string.get_push_switch);
        pushSwitchURL = resources.getString(R.string.push_switch_url);
        mNoticeAdapter = new NoticeAdapter();
        // The arrays must be loaded before getNoticeItems reads them.
        getNoticeItems();
        mNoticeAdapter.setItems(mNoticeContents);
        mLvNoticeList.setAdapter(mNoticeAdapter);
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onRemove() {
        // Drops every runnable still queued on the view's handler, including pending adapter
        // refreshes and state flips.
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void request() {
        // The get-form task leaves forum null and isOn true; its reply sets every switch from the
        // server.
        ThreadPoolManager.getInstance().execute(new PushSwitchTask(false));
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void receive(StuffBaseStruct stuff) {

    }

    public class NoticeAdapter extends BaseAdapter implements NotificationSetItem.OnNoticeItemClickListener {

        /**
         * Backing entries in list order; replaced as a whole by setItems.
         */
        public ArrayList<NoticeContent> mData = new ArrayList<>();
        /**
         * Each distinct row view bound so far; setItems clears it, and getView adds views again as
         * they are bound.
         */
        public ArrayList<NotificationSetItem> mItems = new ArrayList<>();

        @Override
        public NoticeContent getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NotificationSetItem itemTmp;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.view_notificate_setting, null);
                itemTmp = (NotificationSetItem) convertView;
            } else {
                itemTmp = (NotificationSetItem) convertView;
            }
            NoticeContent item = getItem(position);
            itemTmp.setNoticeID(item.noticeId);
            itemTmp.setNoticeName(item.noticeName);
            // The stored state, defaulting to true, wins over the entry's field on every bind, so
            // saved changes appear when views are recycled.
            item.checked = SharedPrefUtils.getBoolean(mContext, SP_NAME_NOTICE, item.noticeId, true);
            itemTmp.setNoticeCheck(item.checked);
            // Only the row with id "1004" shows the help tip, which also changes how that row
            // handles touches.
            if (item.noticeId.equals("1004")) {
                itemTmp.setTipShow(View.VISIBLE);
            } else {
                itemTmp.setTipShow(View.GONE);
            }

            itemTmp.setOnNoticeItemClick(this);
            // Each bound view is added once, so a recycled view is not listed twice.
            // setStateById and setTogether walk this list.
            if (!mItems.contains(itemTmp)) {
                mItems.add(itemTmp);
            }
            return convertView;

        }

        public void init() {
            mData.clear();
            mItems.clear();

        }

        @Override
        public void onItemClick(String noticeID, boolean isSwitchOn, NotificationSetItem item) {
            // The row has already flipped its box, so isSwitchOn is the new requested state.
            ThreadPoolManager.getInstance().execute(new PushSwitchTask(noticeID, isSwitchOn));

        }

        /**
         * A null array is ignored. On the main thread the list refreshes at once; from another
         * thread the refresh is posted through the view's handler and skipped when there is none.
         */
        public void setItems(NoticeContent[] noticeContentss) {
            if (null == noticeContentss) {
                return;
            }
            init();
            for (int i = 0; i < noticeContentss.length; i++) {
                mData.add(noticeContentss[i]);
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                notifyDataSetChanged();
            } else {
                if (getHandler() != null) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mNoticeAdapter != null) {
                                mNoticeAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }

        /**
         * Runs on the UI thread through the view's handler, which is called without a null check,
         * so the view must be attached. Every bound row with the id is flipped relative to its
         * current box.
         */
        public void setStateById(final String noticeID) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    for (NotificationSetItem item : mItems) {
                        if (item.getNoticeID().equals(noticeID)) {
                            boolean b = item.getNoticeCheck();
                            item.setNoticeCheck(!b);
                        }
                    }

                }
            });
        }

        /**
         * Also saves each row's state, so later binds in getView show the master's value.
         */
        public void setTogether(final boolean isOn) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    for (NotificationSetItem item : mItems) {
                        item.setNoticeCheck(isOn);
                        SharedPrefUtils.saveBoolean(mContext, SP_NAME_NOTICE, item.getNoticeID(), isOn);
                    }

                }
            });

        }
    }

    public class NoticeContent {
        public String noticeId;
        public String noticeName;
        public boolean checked;

        public NoticeContent(String id, String name) {
            this.noticeId = id;
            this.noticeName = name;
            // Starts from the stored state, defaulting to true when the id has never been saved.
            checked = SharedPrefUtils.getBoolean(mContext, SP_NAME_NOTICE, id, true);
        }
    }

    public class PushSwitchTask implements Runnable {
        /**
         * Stays true for tasks built with a forum and a state, making them set requests.
         */
        public boolean isSetRequest = true;
        public boolean isOn = true;
        public String forum;

        public PushSwitchTask(String forum, boolean isSwitchOn) {
            this.forum = forum;
            isOn = isSwitchOn;
        }


        public PushSwitchTask(boolean isSetRequest) {
            this.isSetRequest = isSetRequest;
        }


        @Override
        public void run() {
            // Passing false keeps the worker from opening the login screen here; the call also
            // refreshes mPhone and mAccount for the URL below.
            boolean isSetNet = isLogin(false);
            if (!isSetNet) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            String account = "";
            if (null != mAccount) {
                account = mAccount.getAccount();
            }
            String url;
            if (isSetRequest) {
                // A set request needs a phone; an account alone passes isLogin, but here it opens
                // the login screen and flips the switch back.
                if (TextUtils.isEmpty(mPhone)) {
                    EQGotoActivityAction weituoAction = new EQGotoActivityAction(
                            1, 0, false);
                    MiddlewareProxy.executorAction(weituoAction);
                    revertSwitch(forum, isOn);
                    return;
                }
                // For example base?stationType=SJ&zjzh=A&phone=P&isOn=1&forum=1001; forum and isOn
                // come last, after an '&', which lets urlToMap read them back in parseJsonString.
                url = builder.append(pushSwitchURL).append("?")
                        .append("stationType=SJ")
                        .append("&").append("zjzh=").append(account)
                        .append("&").append("phone=").append(mPhone)
                        .append("&").append("isOn=").append(isOn ? 1 : 0)
                        .append("&").append("forum=").append(forum)
                        .toString();
            } else {
                // The get URL has no forum or isOn, so parseJsonString reads every state from the
                // response data.
                url = builder.append(getPushSwitchURL).append("?")
                        .append("stationType=SJ")
                        .append("&").append("zjzh=").append(account)
                        .append("&").append("phone=").append(mPhone)
                        .toString();
            }

            try {
                // A network or cast failure on a set request restores the flipped switch.
                parseJsonString(url, (String) HttpRequestFactory.get(url).execute().getResult());
            } catch (Exception e) {
                e.printStackTrace();
                if (isSetRequest) {
                    ToastUtil.makeText(mContext, "设置失败", 2000, 1).show();
                    revertSwitch(forum, isOn);
                }
            }

        }
    }

}
