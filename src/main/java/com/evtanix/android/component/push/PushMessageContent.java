/*
 * Shows the body of one push message and lets the user step to the previous or next message in a
 * list supplied by the page framework. A zero-sized MsgListParse child receives the page's runtime
 * parameters. These are either a Bundle holding a list, a start index and a needRequest flag, or
 * route extras that build a single message. A message is either rendered at once, or its body is
 * fetched on a pool thread by ContentFetchTask and posted through the handler, which also drives a
 * progress dialog and a 30 second Timer timeout. Rendering an unread message queues read receipts
 * on the pool, stores its id in preferences per user id and marks the list entry read, while
 * MsgUmsHelper reports page statistics and routes tapped links.
 */
package com.evtanix.android.component.push;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.http.request.PostRequest;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpRequestFactory;
import unnamed.Logger2;
import unnamed.PreferenceHelper;
import unnamed.PushRequestParams;
import unnamed.RuntimeParam;
import unnamed.StatisticsUtil;
import unnamed.ThreadPoolManager;

/**
 * Implements the detail-jump listener so that links tapped in the content component come back
 * through onLinkHref.
 */
public class PushMessageContent extends RelativeLayout implements View.OnClickListener, PushMessageContentComponent.MsgDetailJumpListener {

    public static final String TAG = "PushMessageContentPageQueue";
    /**
     * Keys of a read-receipt reply read by parseJsonString: r carries the status, and only
     * KEY_FAIL (-1) or a missing r counts as failure, while msg is only logged.
     */
    public static final String KEY_MSG = "msg";
    public static final String KEY_R = "r";
    public static final int KEY_SUCSS = 1;
    public static final int KEY_FAIL = -1;
    /**
     * Values for route-built messages: ROUTE_KEY_ID_OR_PT becomes both rid and msgId, and a
     * detailType equal to ROUTE_KEY_URL selects the hl display mode, with anything else selecting
     * pt.
     */
    public static final String ROUTE_KEY_ID_OR_PT = "0";
    public static final String ROUTE_KEY_URL = "1";
    public static final String ROUTE_KEY_TITLE = "detailTitle";
    public static final String ROUTE_KEY_TIME = "detailTime";
    public static final String ROUTE_KEY_CONTENT = "detailContent";
    public static final String ROUTE_KEY_TYPE = "detailType";

    /**
     * Size of msgList, set each time a list is received; setMsgPostion, hasNext and onForeground
     * compare against it.
     */
    public int totalCount;
    public PushMessageContentComponent msgContent_current;
    public String requestUrl;
    public Button btnBack;
    public String requestSucssUrl;
    public MsgUmsHelper mMsgUmsHelper; // UMS自定义页面统计行为帮助类
    /**
     * Loaded from a boolean resource; when true, getPhoneNum returns the user name for users where
     * isMtUser is true even if the is_check_hq_login value does not match.
     */
    public boolean isTempInfoCanGetMessage;
    public ImageView next, last;

    public HXProgressDialog hxProgressDialog;

    public String msgContentUrl;
    /**
     * what codes handled by handler; every case except HANDLER_SHOW_NOTICE first stops the pending
     * timeout.
     */
    public static final int HANDLER_UPDATE_VIEW = 0;
    public static final int HANDLER_SHOW_DIALOG = 1;
    public static final int HANDLER_CANCEL_DIALOG = 2;
    public static final int HANDLER_SHOW_NOTICE = 3;

    /**
     * Schedules TimeoutTask; onRemove cancels it and sets it to null, after which startSendTimeout
     * schedules nothing.
     */
    public Timer timer;
    public TimeoutTask timeoutTask;

    public static final int INVALID_VALUE = -1;

    /**
     * 查询到的列表中current view所处的位置
     */
    public int msgPostion = INVALID_VALUE;
    /**
     * Messages indexed by msgPostion; null until parseRuntimeParam assigns a list from the Bundle
     * or a one-message route list.
     */
    public ArrayList<PushMessageList.PushMessage2> msgList = null;

    /**
     * Receives UI work posted from pool and Timer threads and runs it on the Looper of the thread
     * that constructed this view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case HANDLER_SHOW_DIALOG:
                    // Stopping the earlier timeout first means a second fetch restarts the 30
                    // second window instead of leaving an older task that could cancel the new
                    // dialog.
                    stopSendTimeout();
                    // The dialog is created lazily on first use; one that is already showing is
                    // cancelled and then shown again with the waiting notice.
                    if (hxProgressDialog == null) {
                        hxProgressDialog = new HXProgressDialog(getContext(), R.style.HXProgressDialogStyle);
                    } else if (hxProgressDialog != null && hxProgressDialog.isShowing()) {
                        hxProgressDialog.cancel();
                    }
                    hxProgressDialog.setMessage(getResources().getString(R.string.waiting_dialog_notice));
                    if (hxProgressDialog.isShowing()) {
                        hxProgressDialog.cancel();
                    }
                    hxProgressDialog.show();

                    startSendTimeout();
                    break;
                case HANDLER_CANCEL_DIALOG:
                    stopSendTimeout();
                    if (hxProgressDialog != null && hxProgressDialog.isShowing()) {
                        hxProgressDialog.cancel();
                    }
                    break;
                case HANDLER_UPDATE_VIEW:
                    stopSendTimeout();
                    if (hxProgressDialog != null && hxProgressDialog.isShowing()) {
                        hxProgressDialog.cancel();
                    }
                    // msg.obj carries the parsed message sent by showMsg.
                    PushMessageList.PushMessage2 msg2 = (PushMessageList.PushMessage2) msg.obj;
                    gotoMessagePage(msg2);
                    break;

                case HANDLER_SHOW_NOTICE:
                    // TimeoutTask posts this right after HANDLER_CANCEL_DIALOG on the same queue,
                    // so the dialog is gone before the toast appears.
                    Toast.makeText(getContext(), "请求超时", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }

        }
    };

    public PushMessageContent(Context context) {
        super(context);
    }

    public PushMessageContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PushMessageContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The timer must exist before any fetch, because startSendTimeout schedules nothing when
        // it is null.
        timer = new Timer();
        init();
    }

    /**
     * 控件初始化
     */
    private void init() {

        // btnBack may be absent from the layout and is checked; the arrows, content component and
        // title are used without a null check.
        btnBack = (Button) findViewById(R.id.btn_back);
        if (btnBack != null) {
            btnBack.setOnClickListener(this);
        }

        // requestUrl is the first read-receipt endpoint, requestSucssUrl the follow-up called only
        // after the first succeeds, and msgContentUrl serves message bodies.
        requestUrl = getContext().getResources().getString(R.string.push_message_yd_url);
        requestSucssUrl = getContext().getResources().getString(R.string.push_message_ydjs_url);
        msgContentUrl = getContext().getResources().getString(R.string.push_message_content_url);
        next = (ImageView) this.findViewById(R.id.btn_browserlist_next);
        last = (ImageView) this.findViewById(R.id.btn_browserlist_last);

        next.setOnClickListener(this);
        last.setOnClickListener(this);

        msgContent_current = (PushMessageContentComponent) this.findViewById(R.id.content_push_message);
        msgContent_current.setOnMsgDetailJumpListener(this);

        // The zero-sized child implements Component, so the runtime parameters and lifecycle calls
        // it receives drive this outer view.
        MsgListParse msgParse = new MsgListParse(getContext());
        msgParse.setHeight(0);
        msgParse.setWidth(0);
        addView(msgParse);

        TextView title = (TextView) findViewById(R.id.browserlist_title);
        title.setText(R.string.push_msg_content_page_title);
        mMsgUmsHelper = new MsgUmsHelper(getContext());

        isTempInfoCanGetMessage = getContext().getResources().getBoolean(R.bool.is_temp_info_can_read_message);
    }

    /**
     * 解析消息正文结构
     *
     * @param jsonStr - json
     * @return
     * @throws org.json.JSONException
     */
    private PushMessageList.PushMessage2 parseResult(String jsonStr) throws JSONException {
        PushMessageList.PushMessage2 msg = null;
        // Returns null for a null or empty string or when the reply has no data object; malformed
        // JSON throws JSONException, which ContentFetchTask turns into a dialog cancel.
        if (jsonStr != null && !"".equals(jsonStr)) {
            JSONObject data = new JSONObject(jsonStr);
            JSONObject data0 = data.optJSONObject("data");
            if (data0 != null) {

                msg = new PushMessageList.PushMessage2();
                // The opt getters turn missing keys into empty strings or 0; a missing read
                // therefore gives 0, which gotoMessagePage treats as unread and reports.
                msg.setRid(data0.optString("rid"));
                msg.setMsgId(data0.optString("msgid"));
                msg.setTitle(data0.optString("title"));
                msg.setAuthor(data0.optString("author"));
                msg.setSource(data0.optString("source"));
                msg.setSender(data0.optString("sender"));
                msg.setCreateTime(data0.optLong("createtime"));
                msg.setReadState(data0.optInt("read"));
                msg.setCv(data0.optString("cv"));

                msg.setContent(data0.optString("content"));
                msg.setAnnex(data0.optString("annex"));

                msg.setForum(data0.optString("forum"));
                msg.setParentForum(data0.optString("pforum"));
                msg.setIntro(data0.optString("intro"));

                msg.setExpress(data0.optString("express"));
                msg.setExt(data0.optString("ext"));
                msg.setLevel(data0.optInt("level"));
                // guid is stored as the tag and receiverType as the summary.
                msg.setTag(data0.optString("guid"));
                msg.setSummary(data0.optString("receiverType"));
            }
        }
        return msg;
    }

    /**
     * 获取消息正文
     *
     * @param msg - msg
     */
    private void getContent(PushMessageList.PushMessage2 msg) {
        // A null message starts no fetch, so no dialog or timeout begins.
        if (msg != null) {
            ThreadPoolManager.getInstance().execute(new ContentFetchTask(msg.getMsgId()));
        }
    }

    /**
     * 请求消息正文
     */
    public class ContentFetchTask implements Runnable {

        public String msgId;

        public ContentFetchTask(String msgId) {
            this.msgId = msgId;
        }

        @Override
        public void run() {

            // Posted before the blocking request so that the dialog and its 30 second timeout
            // start while the network call runs on this pool thread.
            handler.obtainMessage(HANDLER_SHOW_DIALOG).sendToTarget();
            Map<String, String> map = new ArrayMap<String, String>();
            // The form holds the phone from getPhoneNum (which may be null), fixed stationtype and
            // msgtype values, and the message id.
            map.put("phone", getPhoneNum());
            map.put("stationtype", "SJ");
            map.put("msgtype", "I");
            map.put("msgid", this.msgId);
            try {
                PostRequest d = (PostRequest) HttpRequestFactory.post(msgContentUrl).params(map);
                String r = (String) d.execute().body();
                // A parsed message goes to showMsg; a null parse, a JSON error or any other
                // exception cancels the dialog instead.
                PushMessageList.PushMessage2 msg = parseResult(r);
                if (msg != null) {
                    showMsg(msg);
                } else {
                    handler.obtainMessage(HANDLER_CANCEL_DIALOG).sendToTarget();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                handler.obtainMessage(HANDLER_CANCEL_DIALOG).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(HANDLER_CANCEL_DIALOG).sendToTarget();
            }
        }
    }

    /**
     * 显示消息
     * @param msg - msg
     */
    private void showMsg(PushMessageList.PushMessage2 msg) {
        // Posting through the handler makes gotoMessagePage run on the handler's thread rather
        // than on the pool thread that fetched the body.
        Message mgs = handler.obtainMessage();
        mgs.what = HANDLER_UPDATE_VIEW;
        mgs.obj = msg;
        handler.sendMessage(mgs);
    }

    public int getMsgPostion() {
        return this.msgPostion;
    }

    /**
     * 上下导航设置
     * @param msgPostion
     */
    public void setMsgPostion(int msgPostion) {
        // Sets both arrows from the position. With totalCount 3, position 0 disables last and
        // enables next, position 2 disables next and enables last, and position 1 enables both.
        // With totalCount 1, both stay disabled.
        this.msgPostion = msgPostion;
        if (msgPostion == 0) {
            lockMoveRightMode();
        }
        if (msgPostion == getTotalCount() - 1) {
            lockMoveLeftMode();
        }
        if (msgPostion != 0) {
            unLockMoveRightMode();
        }

        if (msgPostion != getTotalCount() - 1) {
            unLockMoveLeftMode();
        }
    }

    public int getTotalCount() {
        return totalCount;
    }

    public class MsgListParse extends TextView implements Component {

        public MsgListParse(Context context) {
            super(context);
        }

        @Override
        public int OnNotifyProcess(String rawMsg) {
            return 0;
        }

        @Override
        public void parseRuntimeParam(RuntimeParam rtParam) {

            // A null parameter, or a value type other than 12 or 100, changes nothing.
            if (rtParam != null) {
                if (rtParam.getValueType() == 12) { // 传入消息列表

                    // Bundle keys are list (the serializable messages), index (the start position)
                    // and needRequest (whether to fetch the body first); an empty or missing list
                    // returns before totalCount or the position is set.
                    Bundle v_exid_list = (Bundle) rtParam.getValue();
                    msgList = (ArrayList<PushMessageList.PushMessage2>) v_exid_list.getSerializable("list");
                    if (msgList == null || msgList.size() <= 0) {
                        return;
                    }
                    totalCount = msgList.size();
                    int index = v_exid_list.getInt("index");
                    setMsgPostion(index);

                    // The start message goes to the statistics helper before it is shown or
                    // fetched, so buildDetailJson can report its id.
                    PushMessageList.PushMessage2 msg = getPushMessageStruct(msgPostion);
                    mMsgUmsHelper.setMessage(msg); // 设置UMS统计需要的消息对象
                    boolean needRequest = v_exid_list.getBoolean("needRequest", false);

                    // With needRequest the body comes from ContentFetchTask and is shown later
                    // through the handler; otherwise the list entry is rendered directly.
                    if (needRequest) {
                        getContent(msg); // 请求内容
                    } else if (msg != null) {
                        gotoMessagePage(msg);
                    }

                } else if (rtParam.getValueType() == 100) { // 通过路由跳转到消息正文

                    // detailTime is a string of epoch milliseconds; an unparsable value leaves
                    // createTime at 0, so gotoMessagePage omits the publish time.
                    Object title = rtParam.getExtraValue(ROUTE_KEY_TITLE);
                    Object time = rtParam.getExtraValue(ROUTE_KEY_TIME);
                    long createTime = 0L;
                    if (time != null) {
                        try {
                            createTime = Long.parseLong((String) time);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    Object context = rtParam.getExtraValue(ROUTE_KEY_CONTENT);
                    Object type = rtParam.getExtraValue(ROUTE_KEY_TYPE);
                    // Only a detailType of "1" selects hl; null or any other value, such as "0",
                    // selects pt.
                    if (type == null || !TextUtils.equals(ROUTE_KEY_URL, (String) type)) {
                        type = "pt";
                    } else {
                        type = "hl";
                    }

                    // The route builds a one-message list with read state 1, so setMsgPostion(0)
                    // disables both arrows and gotoMessagePage sends no read receipt.
                    ArrayList<PushMessageList.PushMessage2> list_data = new ArrayList<PushMessageList.PushMessage2>();
                    PushMessageList.PushMessage2 msg = new PushMessageList.PushMessage2();

                    msg.setRid(ROUTE_KEY_ID_OR_PT);
                    msg.setMsgId(ROUTE_KEY_ID_OR_PT);
                    msg.setTitle(title == null  ? "" : (String) title).setCreateTime(createTime)
                            .setReadState(1).setCv((String) type).setContent(context != null ? (String) context : "");
                    list_data.add(msg);

                    msgList = list_data;
                    totalCount = msgList.size();
                    int index = 0;
                    setMsgPostion(index);

                    mMsgUmsHelper.setMessage(msg); // 设置UMS统计需要的消息对象
                    gotoMessagePage(msg);
                }
            }
        }

        @Override
        public void onForeground() {
            // Arrows are hidden for a single message and shown otherwise, and message_detail
            // statistics are flushed on return to the foreground.
            if (totalCount == 1) {
                next.setVisibility(View.INVISIBLE);
                last.setVisibility(View.INVISIBLE);
            } else {
                next.setVisibility(View.VISIBLE);
                last.setVisibility(View.VISIBLE);
            }
            mMsgUmsHelper.reportMessageLeave();
        }

        @Override
        public void onBackground() {
            // Reports message_detail with the current message id when the page goes to the
            // background.
            mMsgUmsHelper.reportMessageDetail();
        }

        @Override
        public void onActivity() {

        }

        @Override
        public void onPageFinishInflate(HXUIController controller) {

        }

        @Override
        public void onRemove() {
            // Clears the push badge and stops the timer for good; nulling it makes later timeout
            // scheduling a no-op.
            PushBadgeHelper.getInstance().clearBadge();
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        @Override
        public void lock() {

        }

        @Override
        public void unlock() {

        }

    }

    /**
     * 获取PushMessage2
     * @param msgPos
     * @return PushMessage2
     */
    private PushMessageList.PushMessage2 getPushMessageStruct(int msgPos) {
        // msgList must be set and msgPos must lie within 0..size-1, which hasNext and hasLast
        // ensure for onClick.
        return msgList.get(msgPos);
    }

    /**
     * 消息正文页面跳转
     * @param msg
     */
    private void gotoMessagePage(PushMessageList.PushMessage2 msg) {

        String cv = msg.getCv();
        String title = msg.getTitle();

        // Publish time is formatted as yyyy-MM-dd HH:mm:ss in Asia/Shanghai time; a createTime of
        // 0 or less adds no time part, and a non-empty source adds a 来源 part followed by three
        // spaces.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

        StringBuffer sBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(msg.getSource())) {
            sBuffer.append("来源:").append(msg.getSource()).append("   ");
        }
        if (msg.getCreateTime() > 0) {
            sBuffer.append("发布时间:").append(dateFormat.format(new Date(msg.getCreateTime())));
        }
        String ext = msg.getExt();
        String content = msg.getContent();
        if (content == null) {
            content = "";
        }

        // A null, empty or "null" annex adds nothing; otherwise escaped break and anchor markup is
        // appended. An annex of "a;b" adds two links labelled 附件1 and 附件2 from the 1-based
        // counter, and an annex without a semicolon adds one unnumbered link.
        if (!(msg.getAnnex() == null || "".equals(msg.getAnnex()) || "null".equals(msg.getAnnex()))) {
            String anx = msg.getAnnex();
            if (anx != null) {
                content = content + "&lt;br /&gt;";
                if (anx.contains(";")) {
                    String[] anxs = anx.split(";");
                    for (int i = 1; i <= anxs.length; i++) {
                        content += "&lt;a href='" + anxs[i - 1] + "'&gt;附件" + i + "，点击下载&lt;/a&gt;&lt;br /&gt;";
                    }
                } else {
                    content += "&lt;a href='" + anx + "'&gt;附件，点击下载&lt;/a&gt;";
                }
            }
        }

        // cv picks the renderer: hl loads the content as a URL, and pt loads it as text with ext;
        // any other cv renders nothing but still runs the read-state handling below.
        if ("hl".equals(cv)) {
            msgContent_current.loadURL(title, sBuffer.toString(), content);
            mMsgUmsHelper.openDefault();
        } else if ("pt".equals(cv)) {
            msgContent_current.loadContent(title, sBuffer.toString(), content, ext);
            mMsgUmsHelper.onLoadEmpty();
        }

        // 已读回报接口 和 本地已读记录
        if (msg.getReadState() == 0) {
            // An unread message queues the receipt chain and appends its id to a comma-separated
            // preference keyed by user id; for example, "11,12" becomes "11,12,13".
            requestData(requestUrl, new PushRequestParams(getPhoneNum(), msg.getMsgId()));

            String readedMsgIds = PreferenceHelper.getString(getContext(),
                    "_sp_readed_push_msgids", "_key_readed_push_msgid_" + MiddlewareProxy.getUserId());

            if(readedMsgIds != null && !"".equals(readedMsgIds)){
                readedMsgIds = readedMsgIds +","+ msg.getMsgId();
            }else{
                readedMsgIds = msg.getMsgId();
            }

            PreferenceHelper.putString(getContext(),
                    "_sp_readed_push_msgids",
                    "_key_readed_push_msgid_" + MiddlewareProxy.getUserId(),
                    readedMsgIds);

            // When needRequest applied, msg is a freshly parsed copy, so the list entry at
            // msgPostion is the one marked read; stepping back to it later then sends no second
            // receipt.
            getPushMessageStruct(msgPostion).setReadState(1);
        }
    }

    /**
     * Returns null without user info. For isMtUser users it returns the user name only when the
     * is_check_hq_login value is 10000 or isTempInfoCanGetMessage is set, and null otherwise. For
     * other users it returns the trimmed user name.
     */
    private String getPhoneNum() {
        String phoneNum = null;
        UserInfo info = MiddlewareProxy.getUserInfo();
        if (info != null) {
            if (info.isMtUser()) {
                phoneNum = (10000 == MiddlewareProxy.getFunctionManager().getValue(
                        "is_check_hq_login", 0)
                        || isTempInfoCanGetMessage) ? info.getUserName() : null;
            } else {
                phoneNum = info.getUserName();
                if (phoneNum != null && !"".equals(phoneNum)) {
                    phoneNum = phoneNum.trim();
                }
            }
        }
        return phoneNum;
    }

    @Override
    public void onClick(View v) {
        // The position moves before fetching, so getContent reads the neighbour, and setMsgPostion
        // then updates the arrows; for example, at index 1 of 3, next fetches index 2 and disables
        // next.
        if (v == next && hasNext()) {
            getContent(getPushMessageStruct(++msgPostion));
            setMsgPostion(msgPostion);
        } else if (v == last && hasLast()) {
            getContent(getPushMessageStruct(--msgPostion));
            setMsgPostion(msgPostion);
        } else if (v == btnBack) {
            // Back dispatches an EQBackAction with argument 1 to the middleware.
            MiddlewareProxy.executorAction(new EQBackAction(1));
        }

    }

    /**
     * hasNext is false at the last index and hasLast at index 0, which keeps onClick inside
     * msgList.
     */
    private boolean hasNext() {
        if (msgPostion + 1 >= getTotalCount()) {
            return false;
        }
        return true;
    }

    private boolean hasLast() {
        if (msgPostion - 1 < 0) {
            return false;
        }
        return true;
    }

    /**
     * The MoveLeft pair toggles next and the MoveRight pair toggles last.
     */
    private void lockMoveLeftMode() {
        next.setEnabled(false);
    }

    private void lockMoveRightMode() {
        last.setEnabled(false);
    }

    private void unLockMoveLeftMode() {
        next.setEnabled(true);

    }

    private void unLockMoveRightMode() {
        last.setEnabled(true);
    }

    /**
     * 开始请求超时
     */
    private void startSendTimeout() {
        // Schedules one 30000 ms timeout and keeps the reference, so stopSendTimeout can cancel it
        // when the handler shows, cancels or renders.
        if (timer != null) {
            timeoutTask = new TimeoutTask();
            timer.schedule(timeoutTask, 1000 * 30);
        }
    }

    /**
     * 停止请求超时
     */
    private void stopSendTimeout() {
        if (timer != null && timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    // 超时task
    public class TimeoutTask extends TimerTask {
        /**
         * Runs on the Timer thread, so it only posts: first the dialog cancel, then the timeout
         * toast.
         */
        @Override
        public void run() {
            handler.obtainMessage(HANDLER_CANCEL_DIALOG).sendToTarget();
            handler.obtainMessage(HANDLER_SHOW_NOTICE).sendToTarget();
        }

    }

    /**
     * Tapped links go through the statistics helper's jump, and this method always returns false.
     */
    @Override
    public boolean onLinkHref(String link) {
        mMsgUmsHelper.jumpToLink(link);
        return false;
    }

    /**
     * 已读请求
     */
    public class ReadConfirmTask implements Runnable {

        public String url = null;
        public PushRequestParams request = null;

        public ReadConfirmTask(String urlStr, PushRequestParams param) {
            this.request = param;
            this.url = urlStr;
        }

        @Override
        public void run() {
            // Without params nothing is sent.
            if (request != null) {

                Logger2.log(TAG, "requestURl=" + this.url);
                String r;
                try {

                    // The first endpoint gets mark-read params; only when parseJsonString accepts
                    // its reply does requestData queue a second task for requestSucssUrl, which
                    // takes the else branch with msg-id params and only logs the reply. Exceptions
                    // are printed and dropped.
                    if (this.url.equals(requestUrl)) {
                        PostRequest d = (PostRequest) HttpRequestFactory.post(this.url).params(request.getMarkMessagesReadParams());

                        r = (String) d.execute().body();
                        Logger2.log(TAG, "已读通知发送返回数据" + "result = " + r);
                        if (parseJsonString(r)) {
                            requestData(requestSucssUrl, request);
                        }

                    } else {
                        PostRequest d = (PostRequest) HttpRequestFactory.post(this.url).params(request.getSimpleMsgIdsParams());
                        r = (String) d.execute().body();
                        Logger2.log(TAG, "已读通知发送返回数据" + "result = " + r);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解析已读结构
     * @param data -
     * @return
     */
    public boolean parseJsonString(String data) {
        // Null input, malformed JSON, a missing r or an r of -1 return false; any other r returns
        // true, for example {"r":1} or {"r":0}.
        if (data == null) {
            return false;
        }

        try {
            JSONObject json = new JSONObject(data);
            int r = json.optInt(KEY_R, KEY_FAIL);
            String msg = json.optString(KEY_MSG);
            if (KEY_FAIL == r) {
                Logger2.log(TAG, String.format("已读回执提交失败 : %s", msg));
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 请求已读回执
     */
    private void requestData(String url, PushRequestParams param) {
        // Each call queues one ReadConfirmTask on the shared pool.
        ThreadPoolManager.getInstance().execute(new ReadConfirmTask(url, param));
    }

    /**
     * UMS自定义页面统计
     */
    public static class MsgUmsHelper {

        /**
         * The message whose id buildDetailJson reports; when it is null, msg_id is empty.
         */
        public PushMessageList.PushMessage2 message; // 消息对象
        public Context context; // 当前上下文对象

        public MsgUmsHelper(Context context) {
            this.context = context;
        }

        /**
         * 打开链接类消息正文页面
         */
        public void openDefault() {
            // Jumps with an empty link, so it has the same Activity requirement as jumpToLink.
            jumpToLink("");
        }

        /**
         * 打开普通消息正文页面
         */
        public void onLoadEmpty() {
            if (context == null) return;
        }

        /**
         * 消息正文页面切到后台时上报统计
         */
        public void reportMessageDetail() {
            if (context == null) return;
            StatisticsUtil.reportPair(context, "message_detail", buildDetailJson());
        }

        /**
         * 消息正文页面切到前台时上报统计
         */
        public void reportMessageLeave() {
            if (context == null) return;
            StatisticsUtil.flushOnDemand(context, "message_detail");
        }

        /**
         * 消息正文页面跳转链接
         * @param link
         */
        public void jumpToLink(String link) {
            if (context == null) return;

            // The cast requires the helper's context to be an Activity; a null context skips the
            // jump.
            JumpUtils.jump((Activity)context, link, "");
        }

        /**
         * 设置消息对象
         * @param message
         */
        public void setMessage(PushMessageList.PushMessage2 message) {
            this.message = message;
        }

        /**
         * @return  构建扩展字段 json
         */
        private String buildDetailJson() {
            // Builds msg_id and phone, where phone holds the middleware user id rather than the
            // value from getPhoneNum.
            JSONObject json = new JSONObject();
            try {
                json.put("msg_id", message == null ? "" : message.getMsgId());// 获取消息ID
                json.put("phone", MiddlewareProxy.getUserId()); // 获取用户ID
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

    }
}
