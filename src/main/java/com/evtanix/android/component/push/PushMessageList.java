/*
 * Shows a paged, pull-to-refresh list of push messages for one forum, fetched over HTTP on a
 * thread pool and drawn by the inner MessageAdapter. The first onForeground, or a call to
 * requestDataByForumId, builds PushRequestParams from the user's name and a date three months
 * back. requestData then runs a RequestTask, which posts the request, parses the reply with
 * parseJsonString and hands the items to the UI handler to append to the shared list. Read state
 * is also merged from a comma-separated id string kept in preferences per user. One Timer runs the
 * 20-second timeout tasks for both message requests and forum option requests. Item clicks go to a
 * stock page, a conditional-order page or a detail frame, and users without authority are blocked
 * from messages less than a day old.
 */
package com.evtanix.android.component.push;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.service.push.PushService;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.PullToRefreshExpandableListView;
import com.evtanix.android.weituo.view.NoMessageLayoutManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.http.convert.JsonObjectConvert;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionGuard;
import unnamed.ClientMode;
import unnamed.HeaderProvider;
import unnamed.HttpRequestFactory;
import unnamed.Logger2;
import unnamed.PreferenceHelper;
import unnamed.PushChildForumStruct;
import unnamed.PushRequestParams;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.TextHighlighter;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;
import unnamed.UiThreadHelper;

/**
 * Both the Component lifecycle and the refresh listener land here. onFinishInflate must run before
 * any request or foreground call, because it creates the adapter, the timer and the empty-state
 * manager that later code uses.
 */
public class PushMessageList extends PullToRefreshExpandableListView implements Component,
        PullToRefreshExpandableListView.OnRefreshListener {

    public static final String CLIENT_HTML = "client.html?";

    public static final String KEY_RID = "rid";
    public static final String KEY_MSGID = "msgid";
    public static final String KEY_EXPRESS = "express";
    public static final String KEY_EXT = "ext";
    public static final String KEY_CSHOW = "cshow";
    public static final String KEY_TITLE = "title";
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_SENDER = "sender";
    public static final String KEY_CREATETIME = "createtime";
    public static final String KEY_READ = "read";
    public static final String KEY_CV = "cv";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ANNEX = "annex";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_INTRO = "intro";
    public static final String KEY_FORUM = "forum";
    public static final String KEY_PFORUM = "pforum";
    public static final String KEY_MSG = "msg";
    public static final String KEY_FLAG = "flag";
    public static final String KEY_R = "r";
    public static final String KEY_DATA = "data";
    public static final String KEY_PAGE = "page";
    public static final String KEY_GUID = "guid";
    /**
     * Lower-case and camel-case spellings of the paging keys both exist because parseJsonString
     * checks the lower-case key first and falls back to the camel-case one.
     */
    public static final String KEY_TOTALPAGE = "totalpage";
    public static final String KEY_TOTALELEM = "totalelem";
    public static final String KEY_TOTAL_PAGE = "totalPage";
    public static final String KEY_TOTAL_ELEM = "totalElem";
    public static final String KEY_RECEIVER_TYPE = "receiverType";

    public static final int WHAT_UPDATELISTVIEW = 1;
    public static final String TAG = "PushMessageList";

    /**
     * Sent as the page size in PushRequestParams. A reply carrying fewer items than this turns
     * footer loading off, because it is taken as the last page.
     */
    public static final int REQUESTPAGESIZE = 20;

    /**
     * parseJsonString compares the r or flag code only against KEY_FAIL. Any other code, such as 0
     * or 2, is parsed as data.
     */
    public static final int KEY_SUCSS = 1;
    public static final int KEY_FAIL = -1;

    /**
     * Set on the request thread from the size of the last parsed page, before the UI update is
     * posted.
     */
    public int curPageSize; // 当前页数量

    /**
     * showTipDialog maps curPFType 1 and 2 to these two handler message ids.
     */
    public static final int WHAT_SHOW_TIP_DIALOG_ZSQK = 1;
    public static final int WHAT_SHOW_TIP_DIALOG_FHLC = 2;

    /**
     * 消息展示Adapter
     */
    public MessageAdapter adapter;
    public Context mContext;
    /**
     * Makes onForeground start the first request only once. Later foregrounds only re-apply the
     * stored read ids to the current list.
     */
    public boolean isFirst = true;
    /**
     * Overwritten by readAll, deleteAll and RequestTask from pool threads, so it only holds
     * whichever URL was set most recently.
     */
    public String requestUrl;
    /**
     * A 1-based page number, sent as pageNum. RequestTask advances it only while the reported
     * totalPage is larger, and a refresh resets it to 1.
     */
    public int curPage = 1;
    public int curPFType;// 当前的列表类型，1、2为需要弹出提示的特殊列表
    /**
     * The adapter's backing data. onRemove sets it to null, and the posted request callback
     * creates a new one if a reply arrives after that.
     */
    public ArrayList<PushMessage2> list =
            new ArrayList<PushMessage2>();
    /**
     * When true, the next RequestTask asks for page 1 and clears the list before appending. It is
     * reset as soon as a reply has been parsed.
     */
    public boolean isRefresh = false;
    /**
     * Selects the live or the history message URL, and together with qs_type 1 turns on the
     * one-day viewing gate in onItemClick.
     */
    public boolean hasAuthority = true;

    /**
     * Built by requestDataByForumId only when getPhoneNum returns non-null. readAll, deleteAll,
     * optForum and RequestTask all read it, so they depend on that call having succeeded.
     */
    public PushRequestParams mPushPair;
    public PushChildForumStruct mPushChildForumStruct;
    // 临时用户是否可以查看我的消息
    public static boolean isTempInfoCanGetMessage = false;
    /**
     * Built lazily by whichever tip case runs first, then reused unchanged by both cases.
     */
    public AlertDialog dialog;
    public NoMessageLayoutManager noMessageLayoutManager;

    /**
     * One background timer thread created in onFinishInflate. onRemove cancels it and sets it to
     * null, after which no timeouts are scheduled.
     */
    public Timer timer;// 计时器
    /**
     * The pending timeout of the current message request. Only startSendTimeout and
     * stopSendTimeout replace or cancel it.
     */
    public TimeoutTask timeoutTask;// 请求发出后的20s执行的任务
    /**
     * Non-null while an optForum request is in flight. optForum uses it as a busy flag and refuses
     * a second request until it is cleared.
     */
    public TimeoutTask forumReqTimeOut;// 栏目请求任务
    /**
     * 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms. The product fits in an int before it is widened to
     * long.
     */
    public final static long TIME_ONEDAY = 1 * 24 * 60 * 60 * 1000;// 一天对应的毫秒数
    /**
     * When non-empty, RequestTask sends it as "str" along with searchKeyType, and getView
     * highlights it in item titles.
     */
    public String searchText;
    public String searchKeyType;
    /**
     * The most recently started task. requestData marks the previous one cancelled before it
     * replaces this field.
     */
    public RequestTask requestTask;

    /**
     * Read by getView on each bind, so a change shows on the next adapter refresh.
     */
    public boolean showContentTag; // 是否显示content内容

    //************Constant***************//
    // 第二个接口参数传3个月前的日期
    public final static int DAYBEFORE = 3;
    public final static int WHAT_SHOWNOTICE = 2;
    public final static int WHAT_PROGRESSDIALOG_SHOW = 3;
    public final static int WHAT_PROGRESSDIALOG_CANCEL = 4;
    public final static int WHAT_SHOWNOTICE_OUTTIME = 5;
    //************Constant***************//
    public ForumChangeListener fcl;

    /**
     * The date is moved back DAYBEFORE calendar months, not days, then formatted as yyyyMMdd in
     * the default time zone. When the target month is shorter, GregorianCalendar.add clamps the
     * day, so the 31st of a month becomes the last day of the month three months earlier.
     */
    public static String getDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.add(GregorianCalendar.MONTH, -DAYBEFORE);
        return format.format(calendar.getTime());
    }

    /**
     * Returns the trimmed user name when isMtUser is false. When it is true, the name is returned
     * only if the is_check_hq_login setting equals 10000 or the static temp flag is set. In every
     * other case, including a missing UserInfo, it returns null, and the callers then skip the
     * request entirely.
     */
    public static String getPhoneNum() {
        String phoneNum = null;
        UserInfo uinfo = MiddlewareProxy.getUserInfo();// 获得UserInfo对象
        if (uinfo != null) {
            if (!uinfo.isMtUser()) {
                phoneNum = uinfo.getUserName();// 手机号
                if (phoneNum != null && !"".equals(phoneNum)) {
                    phoneNum = phoneNum.trim();
                }
            } else {// Mt用户
                // 配置允许时Mt用户也可以查看我的消息
                if (10000 == MiddlewareProxy.getFunctionManager().getInt("is_check_hq_login", 0) || isTempInfoCanGetMessage) {
                    phoneNum = uinfo.getUserName();
                }
            }
        }

        return phoneNum;
    }

    public PushMessageList(Context context) {
        super(context);
    }

    public PushMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushMessageList(Context context, int mode) {
        super(context, mode);

    }

    public void setForumChangeListener(ForumChangeListener fcl) {
        this.fcl = fcl;
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {

    }

    //显示栏目数据列表
    public void requestDataByForumId(String fid, String sub, String read) {
        // curPage and isRefresh are left unchanged. From the first onForeground curPage is still
        // 1, so the first page is requested.
        Logger2.log(TAG, "fid=" + fid + "  read=" + read);
        String phoneNum = getPhoneNum();
        if (phoneNum != null) {
            // A new params object replaces the old one, so readAll, deleteAll and optForum
            // afterwards act on this forum id, sub-forum and read flag.
            mPushPair = new PushRequestParams(phoneNum, getDate(), REQUESTPAGESIZE, fid, sub, read);
            showLoadingMan();
            requestData();
        }
    }


    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view.
     * Everything posted to it therefore runs on that thread, which is the thread the list and
     * adapter updates expect.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SHOW_TIP_DIALOG_ZSQK:
                    // The dialog is built only on the first tip. Later tips just show the same
                    // instance again.
                    if (dialog == null) {
                        AlertDialog.Builder builderTip = new AlertDialog.Builder(getContext());
                        builderTip.setMessage(R.string.text_tip_free);
                        builderTip.setPositiveButton(R.string.btn_purch, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The purchase button opens a frame with a URL parameter taken
                                // from a string resource.
                                EQAction action1 = new EQGotoFrameAction(1, 2710);
                                EQGotoParam param = new EQGotoParam(0, mContext.getResources().getString(R.string.url_wssc));
                                action1.setParam(param);
                                MiddlewareProxy.executorAction(action1);
                            }
                        });
                        builderTip.setNegativeButton(R.string.button_cancel, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog = builderTip.create();
                    }
                    dialog.show();
                    break;
                case WHAT_SHOW_TIP_DIALOG_FHLC:
                    if (dialog == null) {
                        AlertDialog.Builder builderTip = new AlertDialog.Builder(getContext());
                        builderTip.setMessage(R.string.text_tip_fhlc);
                        builderTip.setPositiveButton(R.string.button_ok, new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog = builderTip.create();
                    }
                    dialog.show();
                    break;
            }
        }
    };

    @Override
    public void onForeground() {
        // The listener hears about every foreground, not only the first one.
        if (fcl != null) {
            fcl.forumForceGround(mPushChildForumStruct);
        }
        if (isFirst) {
            String fid = "";
            String sub = "";
            String read = "";
            if (mPushChildForumStruct != null) {
                fid = mPushChildForumStruct.getForumId();
                sub = mPushChildForumStruct.getSubForum();
                read = mPushChildForumStruct.getReadFlag();
                int authType = mPushChildForumStruct.getAuthType();
                // Any authType other than 1 combined with a non-empty sub-forum means no
                // authority. RequestTask then uses the history URL, and onItemClick applies the
                // one-day gate.
                if (authType != 1 && !sub.equals("")) {
                    setHasAuthority(false);
                } else {
                    setHasAuthority(true);
                }
            } else {
                setHasAuthority(true);
                // Without a forum struct, empty ids are sent with read flag "-1", and authority is
                // assumed.
                read = "-1";
            }
            requestDataByForumId(fid, sub, read);
            isFirst = false;
        }

        // Ids marked read on this device are stored as one comma-separated string under a key that
        // includes the user id, so each user has a separate set.
        String strReadedPushMsgs = PreferenceHelper.getString(getContext(), "_sp_readed_push_msgids",
                "_key_readed_push_msgid_" + MiddlewareProxy.getUserId());
        if (strReadedPushMsgs != null) {
            for (int i = 0; i < list.size(); i++) {
                // Wrapping both sides in commas forces whole-id matches. For stored "12,345" and
                // id "34", ",12,345," does not contain ",34,", so that message keeps its state.
                if (("," + strReadedPushMsgs + ",").contains("," + list.get(i).getMsgId() + ",")) {
                    // In a list whose read flag is "0" (unread only), matched messages are
                    // removed, and i-- makes the next pass check the element that moved into slot
                    // i. In any other list they are only marked read.
                    if (mPushChildForumStruct != null && mPushChildForumStruct.getReadFlag().equals("0")) {
                        list.remove(i);//未读列表中删除已读消息
                        i--;
                    } else {
                        list.get(i).setReadState(PushMessage2.READ_STATE_READ);
                    }
                }
            }

            // The adapter refresh and the empty-state check are posted to the handler instead of
            // being run inline.
            if (adapter != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        showNotice();
                    }
                });
            }
        }
    }

    /**
     * "全部已读"接口
     */
    public void readAll() {
        // Runs on the pool thread: it merges the ids into preferences, posts the read-all request,
        // then re-runs onForeground on the UI thread.
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Each unread id is appended with a leading comma, e.g. ",7,9", so it can be
                // appended directly to an existing stored string.
                StringBuffer msgSB = new StringBuffer();
                for (PushMessage2 message : list) {
                    if (message.getReadState() != PushMessage2.READ_STATE_READ) {
                        msgSB.append(",");
                        msgSB.append(message.getMsgId());
                    }
                }
                if (msgSB.length() != 0) {
                    String strReadedPushMsgs = PreferenceHelper.getString(getContext(), "_sp_readed_push_msgids",
                            "_key_readed_push_msgid_" + MiddlewareProxy.getUserId());
                    //为空则直接添加，不为空则需要 ","拼接模式
                    if (strReadedPushMsgs == null || "".equals(strReadedPushMsgs)) {
                        msgSB.delete(0, 1);//去掉最前面的","
                        strReadedPushMsgs = msgSB.toString();
                    } else {
                        strReadedPushMsgs += msgSB.toString();
                    }
                    PreferenceHelper.putString(getContext(), "_sp_readed_push_msgids",
                            "_key_readed_push_msgid_" + MiddlewareProxy.getUserId(), strReadedPushMsgs);
                }
                // The server call is made even when no local id was added. A failed request is
                // only printed, and the local read state has already been saved.
                requestUrl = getContext().getResources().getString(R.string.push_message_readall);
                try {
                    HttpRequestFactory.post(requestUrl).headers(HeaderProvider.getHeaders())
                            .params(mPushPair.getForumParams()).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UiThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        // When isFirst is already false, onForeground only re-applies the stored
                        // ids, which now include every message in the list.
                        if (list != null) {
                            onForeground();
                        }
                    }
                });
            }
        });
    }

    /**
     * 清空消息
     */
    public void deleteAll() {
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The reply is not inspected. Any request that completes clears the local list,
                // while an exception returns before the UI step, so the list stays as it was.
                requestUrl = getContext().getResources().getString(R.string.push_delall_url);
                try {
                    HttpRequestFactory.post(requestUrl).headers(HeaderProvider.getHeaders())
                            .params(mPushPair.getForumsParams()).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                UiThreadHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null && adapter != null) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onBackground() {

    }


    @Override
    public void onRemove() {
        // The callbacks below check list and adapter for null and skip their work once this has
        // run.
        if (list != null) {
            list = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        if (noMessageLayoutManager != null) {
            noMessageLayoutManager.onRemove();
        }
        // Cancelling the timer drops all pending timeouts, and startSendTimeout does nothing once
        // the field is null.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Stored for the purchase dialog's click handler, which reads resources through it.
        mContext = getContext();
        setOnRefreshListener(this);
        mRefreshableView.setOnScrollListener(this);
        adapter = new MessageAdapter(getContext());
        mRefreshableView.setAdapter(adapter);
        // Footer loading stays off until a reply brings at least one item.
        isCanPullToFooterRefresh = false;
        noMessageLayoutManager = new NoMessageLayoutManager(getContext(), "暂无消息", R.drawable.messagecenternew_nomessage_tip);
        timer = new Timer("timer_PushMessageList");
        // The value is read from resources on each inflate and overwrites the static flag for
        // every instance.
        isTempInfoCanGetMessage = getContext().getResources().getBoolean(
                R.bool.is_temp_info_can_read_message);
    }

    /**
     * @param index         position
     * @param list          数据列表
     * @param needRequestId 为1时需要重新请求
     */
    private void gotoPage(EQGotoFrameAction action, int index, ArrayList<PushMessage2> list, int needRequestId) {
        // The index and the list it points into are sent together, so the detail frame can page
        // through the same set of messages, which may be a filtered set.
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putSerializable("list", list);
        // onItemClick passes qs_type here, so needRequest is added only when qs_type is 1.
        if (needRequestId == 1) {
            bundle.putBoolean("needRequest", true);
        }
        action.setParam(new RuntimeParam(12, bundle));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 各个列表的跳转动作
     *
     * @param index
     */
    public void onItemClick(final int index) {
        // A stale position, or a list cleared by onRemove, ends the click here without an error.
        if (list == null || index >= list.size()) {
            return;
        }

        EQGotoFrameAction action = new EQGotoFrameAction(1, 2103);
        // qs_type defaults to 10000 and is forced to 1 when the message_detail_from_url setting
        // equals 10000.
        int qs_type = MiddlewareProxy.getFunctionManager().getInt("qs_type", 10000);
        if (qs_type != 1 && 10000 == MiddlewareProxy.getFunctionManager().getInt("message_detail_from_url", 0)) {
            qs_type = 1;
        }
        //发送内容为gg时，即跳转到个股页面
        if (getResources().getBoolean(R.bool.msg_gjyj_jump_gg)) {
            String ext = PushMessage2.readExt(list.get(index));
            String content = PushMessage2.readContent(list.get(index));
            if (parseExtendData(ext, content)) {
                return;
            }
        }

        // Clicks on messages from the trade feedback forum do nothing.
        if (PushService.TRADE_FEEDBACK_FORUM.equals(list.get(index).getForum())) {
            return; // 交易反馈不做处理
        }
        ArrayList<PushMessage2> tmpList = list;
        int nIndex;
        // Only messages more than a day old are put into tmpList. For A (2 h old), B (3 days) and
        // C (5 days), a click on B at index 1 gives tmpList [B, C] and nIndex 0, while a click on
        // A shows the tip and returns.
        if (!hasAuthority && qs_type == 1) {// 无权限时一天内的消息不可查看
            boolean isShowTip = true;
            PushMessage2 message = list.get(index);
            long timeLong = message.getCreateTime();
            tmpList = new ArrayList<PushMessage2>();

            long curTime = new Date().getTime();
            for (PushMessage2 pushMessage : list) {
                long curType = curTime - pushMessage.getCreateTime();
                if (curType > TIME_ONEDAY) {
                    tmpList.add(pushMessage);
                }
            }
            nIndex = tmpList.indexOf(message);
            isShowTip = curTime - timeLong <= TIME_ONEDAY;
            if (isShowTip) {//如果在1天之内
                showTipDialog();
                return;
            }
        } else {
            nIndex = index;
        }
        // 条件单消息直接跳转条件单页面
        if (doConditionPush(tmpList.get(nIndex))) {
            return;
        }
        gotoPage(action, nIndex, tmpList, qs_type);
    }

    private void showTipDialog() {
        // Nothing is sent while the dialog is showing. A curPFType other than 1 or 2 shows no tip
        // at all.
        if (dialog == null ? true : !dialog.isShowing()) {//如果对话框没有在显示
            switch (curPFType) {
                case 1:
                    handler.obtainMessage(WHAT_SHOW_TIP_DIALOG_ZSQK).sendToTarget();
                    break;
                case 2:
                    handler.obtainMessage(WHAT_SHOW_TIP_DIALOG_FHLC).sendToTarget();
                    break;
            }
        }

    }

    /**
     * 解析扩展信息，msgtype为GJYJ时交由处理并返回true
     */
    public static boolean parseExtendData(String ext, String HTML) {
        // ext is URL-decoded as GBK and then parsed as JSON. A decoding or parse error is only
        // printed and leads to a false return, so the click goes on to the normal handling.
        if (ext == null || "".equals(ext)) {
            return false;
        }
        String msgtype = null;
        try {
            ext = URLDecoder.decode(ext, "GBK");
            JSONObject jsonObject = new JSONObject(ext);
            if (jsonObject.has("msgtype")) {
                msgtype = jsonObject.optString("msgtype");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("GJYJ".equals(msgtype)) {
            // The message content, passed in as HTML, is handed over as the stock name to look up.
            ActionGuard.gotoStockDetailByName(HTML);
            return true;
        }
        return false;
    }

    public boolean doConditionPush(PushMessage2 push) {
        // Any content that contains the substring "conditionalOrder" opens the conditional-order
        // frame, and the caller stops there.
        String content = push.getContent();
        if (content != null && content.contains("conditionalOrder")) {
            EQGotoFrameAction open = new EQGotoFrameAction(0, 2602);
            // The action is marked as not needing to run on the UI thread.
            open.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(open);
            return true;
        }
        return false;
    }


    /**
     * Holds the two views of a row, cached in the row's tag so that recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        public TextView titleView;
        public TextView sourceView;

        private ViewHolder() {
        }
    }

    /**
     * 消息列表Adapter
     *
     */
    public class MessageAdapter extends BaseAdapter {
        public SimpleDateFormat mDateFormat;
        public LayoutInflater inflater;
        public int timeColorType = 0;

        public MessageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            // The time pattern comes from a string resource, and the zone is fixed, so shown times
            // do not depend on the device's zone setting.
            mDateFormat = new SimpleDateFormat(getContext().getString(R.string.push_message_list_time_style));
            mDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
            if (functionManager != null) {
                // A value of 10000 makes getView draw times in the light text color. Any other
                // value, or a missing FunctionManager, uses the dark color.
                timeColorType = functionManager.getInt("message_time_color", 0);
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            View view = null;
            ViewHolder viewHolder = null;
            // A recycled row reuses its holder. Every property set below is set on each bind, so
            // nothing carries over from the message the row showed before.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.view_push_message_item, null);
                viewHolder.titleView = (TextView) view.findViewById(R.id.view_newsgroup_item_title);
                viewHolder.sourceView = (TextView) view.findViewById(R.id.view_newsgroup_item_source);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            PushMessage2 pushMessage = list.get(position);
            // Trade feedback rows show up to three lines at the medium font without ellipsis. All
            // other rows show two lines cut with an ellipsis, and both branches set all three
            // properties, so recycled rows are reset.
            if (PushService.TRADE_FEEDBACK_FORUM.equals(pushMessage.getForum())) {
                viewHolder.titleView.setMaxLines(3);
                viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.weituo_font_size_medium));
                viewHolder.titleView.setEllipsize(null);
                viewHolder.titleView.getLayoutParams();
            } else {
                viewHolder.titleView.setMaxLines(2);
                viewHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.news_toutiao_list_text_font_title));
                viewHolder.titleView.setEllipsize(TextUtils.TruncateAt.END);
            }

            String itemTitle;
            // 默认显示title，showContentTag为true时显示content
            if (!showContentTag) {
                itemTitle = pushMessage.getTitle();
            } else {
                itemTitle = pushMessage.getContent();
            }
            // Highlighting is applied only when both the search text and the chosen title or
            // content are non-empty. Otherwise the plain text is shown.
            if (TextUtils.isEmpty(searchText) || TextUtils.isEmpty(itemTitle)) {
                viewHolder.titleView.setText(itemTitle);
            } else {
                int keywordColor = ThemeManager.getColor(getContext(), R.color.new_red);
                CharSequence content = TextHighlighter.applyForegroundMatch(itemTitle, searchText, keywordColor);
                viewHolder.titleView.setText(content);
            }
            viewHolder.sourceView.setText(mDateFormat.format(new Date(pushMessage.getCreateTime())));
            if (timeColorType == 10000) {
                viewHolder.sourceView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            } else {
                viewHolder.sourceView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            }
            // Read state values other than READ_STATE_READ and READ_STATE_UNREAD leave the title
            // color as it was on the reused view.
            int isread = pushMessage.getReadState();
            if (isread == PushMessage2.READ_STATE_READ) {
                viewHolder.titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
            } else if (isread == PushMessage2.READ_STATE_UNREAD) {
                viewHolder.titleView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_black));
            }
            // The listener is replaced on every bind so that it captures this bind's position.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onItemClick(position);
                }
            });
            // The position is formatted into the resource template to give each row its own
            // accessibility description.
            view.setContentDescription(String.format(getContext().getString(R.string.list_description), position));
            return view;
        }

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String command) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    public void setmPushChildForumStruct(PushChildForumStruct mPushChildForumStruct) {
        // Setting a struct only changes what the next first foreground requests. It does not start
        // a request itself.
        this.mPushChildForumStruct = mPushChildForumStruct;

        // 按照subForum判断当前列表类型
        String sub = mPushChildForumStruct.getSubForum();
        // Only these two sub-forum ids set a tip type. Any other id leaves curPFType as it was,
        // which starts at 0 and shows no tip.
        if ("996012".equals(sub)) {
            curPFType = 1;
        } else if ("800001".equals(sub)) {
            curPFType = 2;
        }

    }

    @Override
    public void onRefresh(int refreshType) {
        // Type 1 reloads from page 1 and clears the list. Any other type, such as a footer pull,
        // asks for curPage, which the last reply already advanced.
        if (refreshType == 1) {
            isRefresh = true;
            curPage = 1;
        }
        requestData();
    }

    private void showNotice() {
        // The empty-state layout appears when the list is null or has no items. Its notice uses
        // the forum name when there is one.
        noMessageLayoutManager.setNotice(mPushChildForumStruct != null && mPushChildForumStruct.getName() != null ? "暂无" + mPushChildForumStruct.getName()
                : "暂无数据");
        noMessageLayoutManager.isNoMessageLayoutShow(refreshableViewHolder, list == null || list.size() <= 0);
    }

    /**
     * 消息列表请求任务
     */
    public class RequestTask implements Runnable {

        public boolean cancelled;

        private RequestTask() {
        }

        @Override
        public void run() {

            // The shared timeout is restarted for this task. Stopping first cancels a timeout left
            // by an earlier task before it is replaced.
            stopSendTimeout();
            startSendTimeout();

            try {
                if (isRefresh) {
                    curPage = 1;
                }
                mPushPair.pageNum = String.valueOf(curPage);
                Map paramsMap = null;
                // Only the URL differs between the two branches. Both send the forum message
                // params.
                if (hasAuthority) {
                    requestUrl = getContext().getResources().getString(R.string.push_message_url);
                    paramsMap = mPushPair.getForumMessagesParams();
                } else {
                    requestUrl = getContext().getResources().getString(R.string.push_message_url_history);
                    paramsMap = mPushPair.getForumMessagesParams();
                }
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                boolean online = ClientMode.isOnline();
                String saleID = ClientMode.getSaleId();
                // saleid is added only when a sale id exists and sales are enabled, and then
                // either the client is online and logged in, or it is offline.
                if (null !=saleID && ClientMode.isSaleEnabled() && ((runtimeDataManager.isLoginState() && online) || !online) ) {
                    paramsMap.put("saleid", saleID);
                }

                if (!StringUtils2.isEmpty(searchText)) {
                    paramsMap.put("str", searchText);
                    paramsMap.put("searchKeyType", searchKeyType);
                }
                Logger2.log(TAG, "requestURl=" + requestUrl + curPage);
                String body = (String) HttpRequestFactory.post(requestUrl).headers(HeaderProvider.getHeaders())
                        .params(paramsMap).execute().getBody();
                if (cancelled) {
                    // A cancelled task stops the timeout only if no newer task has replaced it, so
                    // it never cancels the newer task's timeout.
                    if (requestTask == RequestTask.this) {
                        stopSendTimeout();
                    }
                    return;
                }
                // An empty body, or a failure code, gives an empty item list with totalPage 0, so
                // curPage does not advance.
                final ParseResult result = parseJsonString(body);

                curPageSize = result.getItems().size();
                final int pageSize = curPageSize;
                // isRefresh is captured before it is reset, because the posted update runs later
                // and still has to know whether to clear the list.
                final boolean refresh = isRefresh;
                isRefresh = false;
                // With totalPage 3, curPage goes 1 → 2 → 3 and then stays at 3, so extra footer
                // pulls ask for the last page again.
                if (result.getPageInfo().totalPage > curPage) {
                    curPage++;
                }
                stopSendTimeout();
                //forum列表刷新
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRefreshComplete();
                        if (list == null) {
                            list = new ArrayList<PushMessage2>();
                        }
                        // The clear and the append happen together in one UI-thread step, so the
                        // adapter never sees a half-updated list.
                        if (refresh) {
                            list.clear();
                        }
                        if (result != null && result.getItems().size() > 0) {
                            isCanPullToFooterRefresh = true;
                            list.addAll(result.getItems());
                        }
                        // Footer loading stops when a page is short or the list has reached
                        // totalElements. With 45 elements, pages of 20, 20 and 5 leave 45 items,
                        // and the last page is also short.
                        if (pageSize < REQUESTPAGESIZE || list.size() >= result.getPageInfo().totalElements) {
                            isCanPullToFooterRefresh = false;
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        showNotice();
                        if (list != null && !list.isEmpty()) {
                            if (fcl != null) {
                                fcl.forumDataBack(ForumChangeListener.CALLBACK_TYPE_1, null);
                            }
                        }
                    }
                });
                // 开启时再请求栏目的提醒状态
                if (MiddlewareProxy.getFunctionManager().getInt("push_show_clear_and_prompt", 0) == 10000) {
                    startSendTimeout();
                    String ok = (String) HttpRequestFactory.get(getResources().getString(R.string.push_message_isprompt_url))
                            .params(paramsMap).execute().getBody();
                    stopSendTimeout();
                    final JSONObject promotInt = new JSONObject(ok);
                    if (mPushChildForumStruct != null) {//update结果展示
                        mPushChildForumStruct.promptResult = promotInt.optInt("r");
                    }
                    //更新界面展示
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (fcl != null) {
                                fcl.forumDataBack(ForumChangeListener.CALLBACK_TYPE_2, promotInt);
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                Logger2.log(TAG, "json解析错误");
                e.printStackTrace();
            } catch (Exception e) {
                Logger2.log(TAG, "json解析错误");
                e.printStackTrace();
            }
        }

        public boolean setCancelled(RequestTask requestTask, boolean cancelled) {
            // The flag is set on the task passed in, which need not be this one, and its new value
            // is returned.
            requestTask.cancelled = cancelled;
            return requestTask.cancelled;
        }
    }


    /**
     * 请求数据
     *
     */
    private void requestData() {
        // The old task is only flagged as cancelled, so on a multi-threaded pool both requests may
        // be in flight at once.
        if (requestTask != null) {
            requestTask.setCancelled(requestTask, true);
        }
        requestTask = new RequestTask();
        ThreadPoolManager.getExecutor().execute(requestTask);
    }

    /**
     * Returns an empty result with zeroed page info for an empty body. Otherwise it throws
     * JSONException on malformed JSON, on a failure reply without "msg", or on a missing "data".
     */
    public static ParseResult parseJsonString(String body) throws JSONException {
        int code = -1;
        ParseResult result = new ParseResult();
        ArrayList<PushMessage2> items = new ArrayList<PushMessage2>();
        result.setItems(items);
        PageInfo pageInfo = new PageInfo();
        result.setPageInfo(pageInfo);
        if (body == null || "".equals(body)) {
            return result;
        }
        JSONObject res = new JSONObject(body);
        // The code is taken from "r" when that key is present, otherwise from "flag". A reply with
        // neither gives -1 and is treated as a failure.
        if (!res.has(KEY_R)) {
            code = res.optInt(KEY_FLAG, -1);
        } else {
            code = res.optInt(KEY_R, -1);
        }

        if (code == KEY_FAIL) {// 失败
            result.setMessage(res.getString(KEY_MSG));
            return result;
        }
        // Reading data with getString and then parsing it accepts both a JSON array and a string
        // that holds one.
        String data = res.getString(KEY_DATA);
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            PushMessage2 message = new PushMessage2();
            JSONObject jsonObject = array.getJSONObject(i);
            // Missing item fields become "" for strings and 0 for numbers, so a message without
            // "read" counts as unread.
            message.setRid(jsonObject.optString(KEY_RID));
            message.setMsgId(jsonObject.optString(KEY_MSGID));
            message.setTitle(jsonObject.optString(KEY_TITLE));
            message.setAuthor(jsonObject.optString(KEY_AUTHOR));
            message.setSource(jsonObject.optString(KEY_SOURCE));
            message.setSender(jsonObject.optString(KEY_SENDER));
            message.setCreateTime(jsonObject.optLong(KEY_CREATETIME));
            message.setReadState(jsonObject.optInt(KEY_READ));
            message.setCv(jsonObject.optString(KEY_CV));
            message.setContent(jsonObject.optString(KEY_CONTENT));
            message.setAnnex(jsonObject.optString(KEY_ANNEX));
            message.setForum(jsonObject.optString(KEY_FORUM));
            message.setParentForum(jsonObject.optString(KEY_PFORUM));
            message.setIntro(jsonObject.optString(KEY_INTRO));
            message.setExpress(jsonObject.optString(KEY_EXPRESS));
            message.setExt(jsonObject.optString(KEY_EXT));
            items.add(message);
        }
        String page = res.optString(KEY_PAGE);
        // Without paging info, the reply is treated as one complete page, e.g. 7 items give
        // totalPage 1 and totalElements 7. Otherwise {"totalpage":3,"totalelem":45} gives 3 and
        // 45.
        if (page == null || "".equals(page)) {
            pageInfo.totalPage = 1;
            pageInfo.totalElements = items.size();
        } else {
            JSONObject pageObj = new JSONObject(page);
            if (pageObj.has(KEY_TOTALPAGE)) {
                pageInfo.totalPage = pageObj.optInt(KEY_TOTALPAGE);
            } else {
                pageInfo.totalPage = pageObj.optInt(KEY_TOTAL_PAGE);
            }
            if (pageObj.has(KEY_TOTALELEM)) {
                pageInfo.totalElements = pageObj.optInt(KEY_TOTALELEM);
            } else {
                pageInfo.totalElements = pageObj.optInt(KEY_TOTAL_ELEM);
            }
        }
        return result;
    }

    /**
     * Both fields stay 0 when the reply is empty or marks a failure.
     */
    public static class PageInfo {
        public int totalPage;
        public int totalElements;
    }

    /**
     * parseJsonString fills items, pageInfo and, on failure, message. It never sets resultCode or
     * totalCount.
     */
    public static class ParseResult {
        public int resultCode;
        public String message;
        public ArrayList<PushMessage2> items;
        public int totalCount;
        public PageInfo pageInfo;

        public void setItems(ArrayList<PushMessage2> items) {
            this.items = items;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public String getMessage() {
            return message;
        }

        public ArrayList<PushMessage2> getItems() {
            return items;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setMessage(String string) {
            this.message = string;
        }

        public PageInfo getPageInfo() {
            return pageInfo;
        }

        public void setPageInfo(PageInfo pageInfo) {
            this.pageInfo = pageInfo;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }


    }

    /**
     * parseJsonString fills every field except type, level, tag and summary. Each setter returns
     * this so calls can be chained.
     */
    public static class PushMessage2 {

        public static final String TYPE_PT = "pt";
        public static final String TYPE_HL = "hl";
        public final static int READ_STATE_READ = 1;// 已读
        public final static int READ_STATE_UNREAD = 0;// 未读
        public String rid;
        public String title;// 标题
        public String author;// 作者
        public String source;// 消息来源
        public String sender;// 发送者
        public long createTime;// 消息时间
        public int type;// 消息类型
        public int level;
        /**
         * onForeground sets this to READ_STATE_READ for ids stored locally, and getView colors
         * titles by it.
         */
        public int readState;// 标识已读消息，1已读，0未读
        public String cv;
        public String content;// 消息内容
        public String annex;
        public String forum;// 所属栏目
        public String tag;// 标签使用
        public String msgId;
        public String express;
        public String ext;
        public String intro;
        public String summary;
        public String parentForum;

        /**
         * Reads the field directly. It has the same effect as getExt and is used by onItemClick.
         */
        public static String readExt(PushMessage2 mPushMessage2) {
            return mPushMessage2.ext;
        }

        public static String readContent(PushMessage2 mPushMessage2) {
            return mPushMessage2.content;
        }

        public String getIntro() {
            return intro;
        }

        public PushMessage2 setIntro(String intro) {
            this.intro = intro;
            return this;
        }

        public String getSummary() {
            return summary;
        }

        public PushMessage2 setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public PushMessage2 setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public String getTag() {
            return tag;
        }

        public PushMessage2 setForum(String forum) {
            this.forum = forum;
            return this;
        }

        public String getForum() {
            return forum;
        }

        public PushMessage2 setParentForum(String pforum) {
            this.parentForum = pforum;
            return this;
        }

        public String getParentForum() {
            return parentForum;
        }

        public PushMessage2 setMsgId(String msgId) {
            this.msgId = msgId;
            return this;
        }

        public String getMsgId() {
            return msgId;
        }

        public PushMessage2 setExpress(String express) {
            this.express = express;
            return this;
        }

        public String getExpress() {
            return express;
        }

        public PushMessage2 setExt(String ext) {
            this.ext = ext;
            return this;
        }

        public String getExt() {
            return ext;
        }

        public PushMessage2 setAnnex(String annex) {
            this.annex = annex;
            return this;
        }

        public String getAnnex() {
            return annex;
        }

        public PushMessage2 setContent(String content) {
            this.content = content;
            return this;
        }

        public String getContent() {
            return content;
        }

        public PushMessage2 setCv(String cv) {
            this.cv = cv;
            return this;
        }

        public String getCv() {
            return cv;
        }

        public PushMessage2 setReadState(int readState) {
            this.readState = readState;
            return this;
        }

        public int getReadState() {
            return readState;
        }

        public PushMessage2 setLevel(int level) {
            this.level = level;
            return this;
        }

        public int getLevel() {
            return this.level;
        }

        public PushMessage2 setType(int type) {
            this.type = type;
            return this;
        }

        public int getType() {
            return this.type;
        }

        public PushMessage2 setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public long getCreateTime() {
            return this.createTime;
        }

        public PushMessage2 setRid(String rid) {
            this.rid = rid;
            return this;
        }

        public String getRid() {
            return this.rid;
        }

        public PushMessage2 setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getTitle() {
            return this.title;
        }

        public PushMessage2 setAuthor(String author) {
            this.author = author;
            return this;
        }

        public String getAuthor() {
            return this.author;
        }

        public PushMessage2 setSource(String source) {
            this.source = source;
            return this;
        }

        public String getSource() {
            return this.source;
        }

        public PushMessage2 setSender(String sender) {
            this.sender = sender;
            return this;
        }

        public String getSender() {
            return this.sender;
        }
    }

    public boolean isShowContentTag() {
        return showContentTag;
    }

    public void setShowContentTag(boolean showContentTag) {
        // Takes effect on the next getView, so an adapter refresh is needed for rows already on
        // screen.
        this.showContentTag = showContentTag;
    }

    public void setSearchText(String searchText) {
        // Changing this does not start a request. It is sent with the next RequestTask and
        // highlighted from the next bind.
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchKeyType(String searchKeyType) {
        this.searchKeyType = searchKeyType;
    }

    public String getSearchKeyType() {
        return searchKeyType;
    }

    public void requestDataByForumId(String fid, String sub, String read, String searchKey, String keyType) {
        Logger2.log(TAG, "fid=" + fid + "  read=" + read);
        String phoneNum = getPhoneNum();
        if (phoneNum != null) {
            // Unlike the three-argument overload, this one stores the search terms and sets
            // isRefresh. The task therefore asks for page 1 and replaces the list instead of
            // appending.
            mPushPair = new PushRequestParams(phoneNum, getDate(), REQUESTPAGESIZE, fid, sub, read);
            showLoadingMan();
            this.searchText = searchKey;
            this.searchKeyType = keyType;
            isRefresh = true;
            requestData();
        }
    }

    /**
     * Affects only requests and clicks that come after the call. onForeground sets it on the first
     * foreground from the forum's authType.
     */
    public void setHasAuthority(boolean hasAuthority) {
        this.hasAuthority = hasAuthority;
    }


    /**
     * This class sends only CALLBACK_TYPE_1, with a null object, and CALLBACK_TYPE_2, with the
     * prompt reply.
     */
    public interface ForumChangeListener {
        static final int CALLBACK_TYPE_1 = 1;
        static final int CALLBACK_TYPE_2 = 2;
        static final int CALLBACK_TYPE_3 = 3;
        static final int CALLBACK_TYPE_4 = 4;
        static final int CALLBACK_TYPE_5 = 5;
        static final int CALLBACK_TYPE_6 = 6;

        void forumForceGround(PushChildForumStruct mPushChildForumStruct);

        void forumDataBack(int callbackType, JSONObject object);

    }

    @Override
    public ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The fixed id android.R.id.list is given to the inner ListView.
        ListView listview = new ListView(context, attrs);
        listview.setId(android.R.id.list);
        return listview;
    }

    //////////////////////栏目更新接口////////////////////
    public void optForum(final int type) {
        // A request is still in flight, or its timeout has not cleared the flag yet, so a toast is
        // shown and nothing is sent.
        if (forumReqTimeOut != null) {
            ToastUtil.makeText(getContext(), "网络繁忙，请稍后再试!", 2000, 3).show();
            return;
        }
        // This task is both the busy marker and the 20-second timeout, which clears the marker
        // when it fires.
        final TimeoutTask forumTask = new TimeoutTask();
        forumReqTimeOut = forumTask;
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (timer != null) {
                    // Scheduled on the pool thread, and only when the timer still exists. After
                    // onRemove no timeout guards the request.
                    timer.schedule(forumTask, 20 * 1000);//20s超时
                }
                String strUrl;
                strUrl = PushMessageList.this.getResources().getString(R.string.push_message_clearorprompt_url);
                try {
                    JSONObject res = HttpRequestFactory.get(strUrl).headers(HeaderProvider.getHeaders())
                            .converter(new JsonObjectConvert())
                            .params(mPushPair.getOpenCloseParams(type))
                            .execute()
                            .getBody();
                    // r == 1 reloads the list from page 1 and r == -1 shows a failure toast. Any
                    // other code shows the server's msg only if it is non-empty.
                    if (res.optInt("r") == 1) {//操作成功
                        ToastUtil.makeText(
                                PushMessageList.this.getContext(),
                                "操作成功！", 2000, 2).show();
                        isRefresh = true;
                        requestData();
                    } else if (res.optInt("r") == -1) {
                        ToastUtil.makeText(PushMessageList.this.getContext(), "操作失败，请稍后重试！",
                                2000, 4).show();
                    } else if (!"".equals(res.optString("msg"))) {
                        ToastUtil.makeText(
                                PushMessageList.this.getContext(),
                                res.optString("msg"), 2000, 4).show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                //一次请求处理完成，释放取消计时器的引用
                if (forumReqTimeOut != null) {
                    forumReqTimeOut.cancel();
                    forumReqTimeOut = null;
                }
            }
        });
    }


    /**
     * 超时任务
     *
     */
    public class TimeoutTask extends TimerTask {

        @Override
        public void run() {
            // The same task class serves both message and forum timeouts, so any firing ends the
            // refresh, shows a timeout toast and clears the forum busy flag.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PushMessageList.this.onRefreshComplete();
                    ToastUtil.makeText(PushMessageList.this.getContext(), "请求超时", 2000,
                            4).show();
                    forumReqTimeOut = null;
                }
            });
        }
    }

    private void startSendTimeout() {
        // Replaces timeoutTask without cancelling the old one. Callers run stopSendTimeout first,
        // so the old task does not fire too.
        if (timer != null) {
            timeoutTask = new TimeoutTask();
            timer.schedule(timeoutTask, 20 * 1000);//20s超时
        }
    }

    private void stopSendTimeout() {
        // Cancelling an already-fired TimerTask has no effect. The field is still cleared so the
        // next start schedules a fresh task.
        if (timer != null && timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }
}
