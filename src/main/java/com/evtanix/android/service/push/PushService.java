package com.evtanix.android.service.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.android.component.MessageCenter;
import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.middleware.session.NewsCommunicationManager;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Logger2;
import unnamed.PageTitleProvider;
import unnamed.RuntimeParam;

/**
 * 推送消息（SAN消息）的本地存储、推送开关与心跳，以及收到推送时弹框所在的界面。
 * 消息内容为 PushReceiveAction / PushServiceCompat 转换后的 JSON：id 消息ID，ct 创建时间，ext 扩展数据，
 * cn 为 {tl 标题, cv 内容标识, cn 内容, it 简述, fm 栏目}。
 */
public class PushService {

    public static final String TAG = "PushService";

    public static final String FORBIDDEN_FORUM = forumId(R.string.push_forbidden_forum, "push_forbidden_forum");
    public static final String TRADE_FEEDBACK_FORUM = forumId(R.string.push_trade_feedback_forum, "push_trade_feedback_forum");
    public static final String LOOK_MESSAGE_NEED_LOGIN_FORUM = forumId(R.string.push_look_message_need_login_forum,
            "push_look_message_need_login_forum");

    public static final int INVALID_ID = -1;
    public static final int READ_STATE_UNREAD = 0;
    public static final int READ_STATE_READ = 1;

    public static final int TYPE_STOCK = 0;

    public static final int FRAME_PUSH_CONTENT = 2103;
    public static final int FRAME_STOCK = 2205;

    /**
     * 心跳闹钟的间隔；带时间检查的心跳在间隔未到时不处理
     */
    public static final long HEARTBEAT_INTERVAL = 5 * 60 * 1000L;
    public static final int HEARTBEAT_REQUEST_CODE = 0x86;

    public static final String DB_NAME = "push_message.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_SAN = "san_message";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PUSH_ID = "pushid";
    public static final String COLUMN_MSG_ID = "msgid";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_STOCK_CODE = "stockcode";
    public static final String COLUMN_SEQ = "seq";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_LEVEL = "level";
    public static final String COLUMN_READ_STATE = "readstate";
    public static final String COLUMN_TIME = "time";

    private static PushService sInstance;

    /**
     * 推送消息是否对用户可见（消息中心等界面据此显示推送消息）
     */
    public static boolean sPushMessageVisible = false;

    public Context mContext;
    public SQLiteOpenHelper mDbHelper;
    public SQLiteDatabase mDatabase;
    public Activity mDialogWindow;
    public boolean mPushOn = false;
    public long mLastHeartbeatTime = 0;
    public final List<PageTitleProvider> mPushUpdateListeners = new CopyOnWriteArrayList<PageTitleProvider>();
    public final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static synchronized PushService getInstance() {
        if (sInstance == null) {
            sInstance = new PushService();
        }
        return sInstance;
    }

    /**
     * 退出时关闭数据库并丢弃实例，下次使用时重新初始化
     */
    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.closeDatabase();
            sInstance.mPushUpdateListeners.clear();
            sInstance.mDialogWindow = null;
            sInstance = null;
        }
    }

    public static void setPushMessageVisable() {
        sPushMessageVisible = true;
    }

    /**
     * 屏蔽栏目的消息是否要在登录后才弹框
     */
    public static boolean isCheckLoginStateInForbiddenForum() {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        return functionManager != null
                && functionManager.getFunctionValue(FunctionManager.pushForbiddenForumCheckLogin, 0) == 10000;
    }

    /**
     * 用户查看了该推送：本地记为已读
     */
    public static void sendCheckMsg(long pushId) {
        PushService service = getInstance();
        if (!service.checkDB()) {
            service.initDatabase(HexinApplication.getHxApplication());
        }
        service.updateReadStateByPushId(String.valueOf(pushId));
    }

    private static String forumId(int resId, String fallback) {
        Context context = HexinApplication.getHxApplication();
        if (context == null) {
            return fallback;
        }
        return context.getResources().getString(resId);
    }

    // ------------------------------ 数据库 ------------------------------

    public void init(Context context) {
        if (context == null) {
            return;
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initDatabase(mContext);
    }

    public synchronized void initDatabase(Context context) {
        if (context == null || checkDB()) {
            return;
        }
        if (mContext == null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        mDbHelper = new SanMessageDbHelper(mContext);
        try {
            mDatabase = mDbHelper.getWritableDatabase();
        } catch (RuntimeException e) {
            Logger2.error(TAG, "initDatabase:" + e);
            mDatabase = null;
        }
    }

    public synchronized boolean checkDB() {
        return mDatabase != null && mDatabase.isOpen();
    }

    private synchronized void closeDatabase() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
        mDbHelper = null;
        mDatabase = null;
    }

    /**
     * @return 已保存过该消息时返回其记录id，否则返回 INVALID_ID
     */
    public synchronized int checkReceivedPush(String msgId) {
        if (!checkDB() || TextUtils.isEmpty(msgId)) {
            return INVALID_ID;
        }
        Cursor cursor = mDatabase.query(TABLE_SAN, new String[]{COLUMN_ID}, COLUMN_MSG_ID + "=?",
                new String[]{msgId}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : INVALID_ID;
        } finally {
            cursor.close();
        }
    }

    /**
     * 保存一条消息
     *
     * @param content   消息 JSON
     * @param stockCode 相关股票代码
     * @param seq       资讯序号
     * @param type      消息类型
     * @param level     消息级别
     * @param readState 阅读状态
     * @param pushId    推送id
     * @return 记录id，保存失败时返回 INVALID_ID
     */
    public synchronized int insertSANMessage(String content, String stockCode, String seq, int type, int level,
                                             int readState, long pushId) {
        if (!checkDB()) {
            return INVALID_ID;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_PUSH_ID, pushId);
        values.put(COLUMN_MSG_ID, readMsgId(content));
        values.put(COLUMN_CONTENT, content);
        values.put(COLUMN_STOCK_CODE, stockCode);
        values.put(COLUMN_SEQ, seq);
        values.put(COLUMN_TYPE, type);
        values.put(COLUMN_LEVEL, level);
        values.put(COLUMN_READ_STATE, readState);
        values.put(COLUMN_TIME, System.currentTimeMillis());
        long rowId = mDatabase.insert(TABLE_SAN, null, values);
        return rowId < 0 ? INVALID_ID : (int) rowId;
    }

    public synchronized PushMessage2 getMessage(int id) {
        if (!checkDB()) {
            return null;
        }
        return queryOne(COLUMN_ID + "=?", String.valueOf(id));
    }

    /**
     * 最近保存的一条消息，没有时为null
     */
    public synchronized PushMessage2 getLatestMessage() {
        if (!checkDB()) {
            return null;
        }
        Cursor cursor = mDatabase.query(TABLE_SAN, new String[]{COLUMN_ID}, null, null, null, null,
                COLUMN_ID + " DESC", "1");
        try {
            return cursor.moveToFirst() ? getMessage(cursor.getInt(0)) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized PushMessage2 getMessageByPushId(String pushId) {
        if (!checkDB() || TextUtils.isEmpty(pushId)) {
            return null;
        }
        return queryOne(COLUMN_PUSH_ID + "=?", pushId);
    }

    private PushMessage2 queryOne(String selection, String arg) {
        Cursor cursor = mDatabase.query(TABLE_SAN, null, selection, new String[]{arg}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            PushMessage2 message = new PushMessage2();
            message.id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
            message.pushId = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_PUSH_ID));
            message.msgId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MSG_ID));
            message.data = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT));
            message.stockCode = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STOCK_CODE));
            message.seq = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SEQ));
            message.type = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_TYPE));
            message.level = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_LEVEL));
            message.readState = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_READ_STATE));
            message.time = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIME));
            return message;
        } finally {
            cursor.close();
        }
    }

    public synchronized void updateSANMessageReaded(int id) {
        if (!checkDB()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_READ_STATE, READ_STATE_READ);
        mDatabase.update(TABLE_SAN, values, COLUMN_ID + "=?", new String[]{String.valueOf(id)});
    }

    public synchronized void updateReadedByPushId(MessageCenter.PushItem item) {
        if (item == null) {
            return;
        }
        updateReadStateByPushId(item.getPushId());
    }

    private synchronized void updateReadStateByPushId(String pushId) {
        if (!checkDB() || TextUtils.isEmpty(pushId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_READ_STATE, READ_STATE_READ);
        mDatabase.update(TABLE_SAN, values, COLUMN_PUSH_ID + "=?", new String[]{pushId});
    }

    private static String readMsgId(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new JSONObject(content).optString("id", null);
        } catch (JSONException e) {
            return null;
        }
    }

    // ------------------------------ 界面 ------------------------------

    public void addPushUpdateListener(PageTitleProvider listener) {
        if (listener != null && !mPushUpdateListeners.contains(listener)) {
            mPushUpdateListeners.add(listener);
        }
    }

    public void removePushUpdateListener(PageTitleProvider listener) {
        mPushUpdateListeners.remove(listener);
    }

    /**
     * 有新消息保存后通知界面刷新（在主线程）
     */
    public void notityPushUpdate() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PageTitleProvider listener : mPushUpdateListeners) {
                    listener.notityPushUpdate();
                }
            }
        });
    }

    /**
     * 当前可以弹出推送弹框的界面，没有前台界面时为null
     */
    public Activity getDialogWindow() {
        return mDialogWindow;
    }

    public void bindDialogWindow(Activity activity) {
        mDialogWindow = activity;
    }

    public void unBindDialogWindow() {
        mDialogWindow = null;
    }

    public void doPushMessage(String pushId) {
        PushMessage2 message = getMessageByPushId(pushId);
        if (message != null) {
            doPushMessage(message.getId());
        }
    }

    /**
     * 打开一条推送：记为已读，个股消息打开个股页面，其他打开推送内容页面
     */
    public void doPushMessage(int id) {
        PushMessage2 message = getMessage(id);
        if (message == null) {
            return;
        }
        updateSANMessageReaded(id);
        if (message.getType() == TYPE_STOCK && !TextUtils.isEmpty(message.getStockCode())) {
            EQGotoParam param = new EQGotoParam(1, new EQBasicStockInfo("", message.getStockCode()));
            param.setUsedForAll();
            EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(1, FRAME_STOCK, (byte) 1, null);
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
            return;
        }
        ArrayList<PushMessageList.PushMessage2> list = new ArrayList<PushMessageList.PushMessage2>();
        list.add(message.toListMessage());
        Bundle bundle = new Bundle();
        bundle.putInt("index", 0);
        bundle.putSerializable("list", list);
        EQGotoFrameAction action = new EQGotoFrameAction(1, FRAME_PUSH_CONTENT);
        action.setParam(new RuntimeParam(12, bundle));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 推送消息弹框：关闭和查看两个按钮，查看时打开该消息
     *
     * @param dialogStyle 推送类型
     * @param dbId        消息的记录id
     * @param show        是否立即显示（放入弹框队列时为false，由队列显示）
     */
    public Dialog showSpecialPushDiaglog(Activity activity, String title, String content, String dialogStyle,
                                         final String dbId, boolean show) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (TextUtils.isEmpty(title)) {
            title = activity.getResources().getString(R.string.dialog_title_tishi);
        }
        final Dialog dialog = DialogFactory.createMessageDialog(activity, title, content == null ? "" : content,
                activity.getResources().getString(R.string.button_close),
                activity.getResources().getString(R.string.button_lookover));
        if (dialog == null) {
            return null;
        }
        View okBtn = dialog.findViewById(R.id.ok_btn);
        if (okBtn != null) {
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        doPushMessage(Integer.parseInt(dbId));
                    } catch (NumberFormatException e) {
                        Logger2.error(TAG, "showSpecialPushDiaglog:dbId=" + dbId);
                    }
                }
            });
        }
        View cancelBtn = dialog.findViewById(R.id.cancel_btn);
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        if (show) {
            dialog.show();
        }
        return dialog;
    }

    // ------------------------------ 推送开关与心跳 ------------------------------

    public boolean isPushOn() {
        return mPushOn;
    }

    public void openPush() {
        mPushOn = true;
        mLastHeartbeatTime = SystemClock.elapsedRealtime();
    }

    /**
     * @param sendRequest 是否同时关闭推送使用的会话（通知服务端不再推送）
     */
    public void closePush(boolean sendRequest) {
        mPushOn = false;
        Context context = getContext();
        if (context != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(getAlarmAction());
            }
        }
        if (sendRequest) {
            CommunicationService service = CommunicationService.getCommunicationService();
            if (service == null) {
                return;
            }
            if (PushConnect.isPushTypeQS) {
                NewsCommunicationManager manager = service.getNewsCommunicationManager();
                if (manager != null) {
                    manager.closeCbasSession();
                }
            } else {
                CommunicationManager manager = service.getCommunicationManager();
                if (manager != null) {
                    manager.closeCbasSession();
                }
            }
        }
    }

    /**
     * 定时发出心跳：闹钟唤起 CommunicationService，由其调用 PushConnect.heartBeat
     */
    public void startHeartbeat() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + HEARTBEAT_INTERVAL, HEARTBEAT_INTERVAL, getAlarmAction());
    }

    /**
     * 心跳：推送已打开而推送会话已断开时重新连接
     *
     * @param isCheckTime 为true时距上次心跳不足一个间隔则不处理
     */
    public void heartbeat(boolean isCheckTime) {
        if (!mPushOn) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (isCheckTime && now - mLastHeartbeatTime < HEARTBEAT_INTERVAL) {
            return;
        }
        mLastHeartbeatTime = now;
        CommunicationService service = CommunicationService.getCommunicationService();
        if (service == null) {
            return;
        }
        boolean connected;
        if (PushConnect.isPushTypeQS) {
            NewsCommunicationManager manager = service.getNewsCommunicationManager();
            connected = manager != null && manager.isCbasConnectToServer();
        } else {
            CommunicationManager manager = service.getCommunicationManager();
            connected = manager != null && manager.isCbasConnectToServer();
        }
        if (!connected) {
            Logger2.log(TAG, "heartbeat:info=reconnect");
            PushConnect.getInstance().connect();
        }
    }

    /**
     * 心跳闹钟触发的动作
     */
    public PendingIntent getAlarmAction() {
        Context context = getContext();
        Intent intent = new Intent(context, CommunicationService.class);
        intent.putExtra("pushservice_heartbeat", "heartbeat");
        return PendingIntent.getService(context, HEARTBEAT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Context getContext() {
        return mContext != null ? mContext : HexinApplication.getHxApplication();
    }

    /**
     * 本地保存的一条推送消息
     */
    public static class PushMessage2 {
        public int id;
        public long pushId;
        public String msgId;
        public String data;
        public String stockCode;
        public String seq;
        public int type;
        public int level;
        public int readState;
        public long time;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getSeq() {
            return seq;
        }

        public int getReadState() {
            return readState;
        }

        public int getReadStatus() {
            return readState;
        }

        /**
         * 消息正文（JSON 中 cn.cn），不是 JSON 时为原始内容
         */
        public String getContent() {
            JSONObject body = getBody();
            if (body == null) {
                return data;
            }
            return body.optString("cn", data);
        }

        private JSONObject getBody() {
            if (TextUtils.isEmpty(data)) {
                return null;
            }
            try {
                return new JSONObject(data).optJSONObject("cn");
            } catch (JSONException e) {
                return null;
            }
        }

        /**
         * 转成推送列表使用的消息，供推送内容页面显示
         */
        public PushMessageList.PushMessage2 toListMessage() {
            PushMessageList.PushMessage2 message = new PushMessageList.PushMessage2();
            message.setMsgId(msgId).setReadState(readState).setType(type).setContent(getContent());
            long createTime = time;
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject object = new JSONObject(data);
                    createTime = object.optLong("ct", time);
                    message.setExt(object.optString("ext"));
                } catch (JSONException e) {
                    Logger2.error(TAG, "toListMessage:" + e);
                }
            }
            message.setCreateTime(createTime);
            JSONObject body = getBody();
            if (body != null) {
                message.setTitle(body.optString("tl")).setCv(body.optString("cv"))
                        .setIntro(body.optString("it")).setForum(body.optString("fm"));
            }
            return message;
        }
    }

    private static class SanMessageDbHelper extends SQLiteOpenHelper {

        SanMessageDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SAN + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_PUSH_ID + " INTEGER, "
                    + COLUMN_MSG_ID + " TEXT, "
                    + COLUMN_CONTENT + " TEXT, "
                    + COLUMN_STOCK_CODE + " TEXT, "
                    + COLUMN_SEQ + " TEXT, "
                    + COLUMN_TYPE + " INTEGER, "
                    + COLUMN_LEVEL + " INTEGER, "
                    + COLUMN_READ_STATE + " INTEGER, "
                    + COLUMN_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SAN);
            onCreate(db);
        }
    }
}
