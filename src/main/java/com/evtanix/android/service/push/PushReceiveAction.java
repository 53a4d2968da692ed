/*
 * Handles each incoming push: drops repeats by an arrival record, converts the message to the list
 * model, stores it in the local push database, then shows a dialog, posts a condition order or
 * does nothing. process is the entry point and calls processSan only the first time a key is seen.
 * processSan runs pushJsonResolver, savePushToDB and then, by foreground state, forum and ext
 * fields, one MiddlewareProxy dialog. The two savePushToDB overloads follow the same steps and
 * serialize through the matching transformMessage. One shared instance is reached through
 * getInstance, and the class keeps no mutable fields.
 */
package com.evtanix.android.service.push;

import android.text.TextUtils;

import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.component.push.PushBadgeHelper;
import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.android.weituo.IPOManager;
import com.evtanix.android.weituo.autoOrder.AutoOrderManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.net.URLDecoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConditionOrderShowModel;
import unnamed.Logger2;
import unnamed.PushCallback;
import unnamed.PushManager;
import unnamed.PushMessage2;
import unnamed.PushMessageInfo;
import unnamed.SanMessageRecord;
import unnamed.TPushMessageRecord;

/**
 * 通知消息回调 实现PushCallback接口。
 */
public class PushReceiveAction implements PushCallback {

    /**
     * Compared with the push_passthrough_type resource in isSupportThirdPush. When they match,
     * processSan returns true for background pushes without showing anything.
     */
    public static final String PUSH_PASSTHROUGH_TYPE_OTHER = "0";
    /**
     * Holds the application class's simple name, not this class's name. savePushToDB uses it as a
     * log prefix.
     */
    public static final String TAG = HexinApplication.class.getSimpleName();
    /**
     * The value checkReceivedPush returns when the message id is not yet stored.
     */
    public static final int INVALID_ID = -1;
    /**
     * The action a parsed MDataModel must carry for a push to count as a condition order.
     */
    public static final String CONDI_ACTION = "conditionalOrder";
    /**
     * Created eagerly. Since the class has no mutable state, sharing it across callers needs no
     * locking here.
     */
    public static final PushReceiveAction ourInstance = new PushReceiveAction();

    public static PushReceiveAction getInstance() {
        return ourInstance;
    }


    /**
     * Reads the resource on every call. Returns true only when it equals "0".
     */
    public boolean isSupportThirdPush() {
        boolean pushTypeOtherPlatSdkValue = PUSH_PASSTHROUGH_TYPE_OTHER.equals(HexinApplication.getHxApplication().getResources().getString(R.string.push_passthrough_type));
        return pushTypeOtherPlatSdkValue;
    }


    /**
     * The dedup key is the message id followed by the push id, so "m1" plus "p9" gives "m1p9". A
     * repeated key returns true without any processing. If SanMessageRecord throws,
     * TPushMessageRecord is used as the record instead, with the same key.
     */
    @Override
    public boolean process(PushMessage2 message) {
        Logger2.print("TPush", message.toString());
        String msgId = message.getMsgId() + PushManager.getPushId();
        boolean processNow = false;
        try {
            boolean isArrived = SanMessageRecord.isArrived(msgId);
            if (!isArrived) {
                Logger2.d("IPush", "message is not arrived");
                // Marked before processSan runs, so a push that later fails inside processSan is
                // still treated as arrived and is not handled again.
                SanMessageRecord.markArrived(msgId);
                processNow = true;
            } else {
                Logger2.d("IPush", "message is arrived");

            }
        } catch (Exception e) {
            // Fallback path: the same check-and-mark against the second record store, then
            // processing.
            e.printStackTrace();
            if (!TPushMessageRecord.isArrived(msgId)) {
                Logger2.d("TPush", "message is not arrived");
                TPushMessageRecord.markArrived(msgId);
                return processSan(message);
            } else {
                Logger2.d("TPush", "message is arrived");
            }
        }
        if (processNow) {
            return processSan(message);
        }


        // Reached for repeats, which count as handled.
        return true;
    }

    /**
     * initFunction1 stays 10000 whenever the middleware already has a function manager. Only when
     * none exists is a new one loaded, and then its qs_type decides. Any value other than 10000
     * makes the whole method return false. Otherwise it returns false for a null model, empty text
     * or an unhandled background push, and true in the other cases.
     */
    private boolean processSan(PushMessage2 message) {
        int initFunction1 = 10000;
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        if (functionManager == null) {
            FunctionManager fm_initFunction = new FunctionManager(
                    HexinApplication.getHxApplication());
            fm_initFunction.reload();
            initFunction1 = fm_initFunction.getInt("qs_type", 10000);
            functionManager = fm_initFunction;
        }
        if (initFunction1 == 10000) {
            PushMessageList.PushMessage2 pushMessage = pushJsonResolver(message);

            if (pushMessage == null) {
                return false;
            }
            // The badge is updated before the text checks below, so a push later rejected for
            // empty text still changes the badge.
            PushBadgeHelper.getInstance().handlePush(pushMessage, true);

            String ext = pushMessage.getExt();
            String msgType = "";
            String btnName = "查看";
            String grade = "b";
            String zhlx = "";
            // Ext is URL-decoded as GBK and then read as JSON. If that fails, the defaults "b" and
            // "查看" are kept, but any field parsed before the failure stays. A missing btnname keeps
            // "查看", so btnName is never null.
            if (!TextUtils.isEmpty(ext)) {

                try {
                    ext = URLDecoder.decode(ext, "GBK");
                    JSONObject jsonObject = new JSONObject(ext);
                    // optString returns "" for a missing key. Once ext parses, grade becomes ""
                    // rather than "b", and the s-level check at the end then fails on grade.
                    grade = jsonObject.optString("grade");
                    zhlx = jsonObject.optString("zhlx");
                    msgType = jsonObject.optString("msgtype");
                    btnName = jsonObject.optString("btnname", btnName);
                } catch (Exception e) {

                }
            }

            // The display text is the first non-empty value of intro, title and content. For
            // example, an empty intro and title "A" give "A".
            String msg = "";
            if (!TextUtils.isEmpty(pushMessage.getIntro())) {
                msg = pushMessage.getIntro();
            } else if (!TextUtils.isEmpty(pushMessage.getTitle())) {
                msg = pushMessage.getTitle();
            } else if (!TextUtils.isEmpty(pushMessage.getContent())) {
                msg = pushMessage.getContent();
            }
            if (TextUtils.isEmpty(msg))
                return false;
            String title = pushMessage.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = "提示";
            }
            PushService.setPushMessageVisable();
            PushService instance = PushService.getInstance();

            // Saved before the forum and foreground checks, so hidden and background pushes still
            // reach the database. The id is -1 when the message was already stored.
            int id = savePushToDB(message);

            if (HexinApplication.getHxApplication().getResources().getString(R.string.push_forbidden_forum).equals(pushMessage.getForum())) {
                // 后台控制是否显示push消息弹窗提示，若不显示则return
                return true;
            }

            // In the background, third-party support ends with true. A condition push posts its
            // order and returns true whatever showConditionNotification returned. Anything else
            // returns false.
            if (!HexinUtils.isAppOnForground()) {
                if (isSupportThirdPush()) {
                    return true;
                }
                if (isConditionPush(pushMessage)) {
                    showConditionNotification(pushMessage);
                    return true;
                }
                return false;
            }
            // 通知界面更新。
            instance.notityPushUpdate();

            // The default 0 lets the generic dialog show for any grade. A nonzero flag limits it
            // to grades containing "s".
            int s_levelpush_flag = functionManager.getInt("push_show_dialog_by_s_level", 0);
            // The branches are tested in order and the first match wins. A foreground push that
            // matches none shows no dialog but still returns true.
            if ("XGTS".equals(msgType)
                    && btnName != null) {// 新股提示的push个股
                if (IPOManager.getIpoTipFromLocalState() != 10000) { //新股提示开启
                    MiddlewareProxy.showXGPushDialog(title, msg, btnName);
                }
            } else if ("KZZTS".equals(msgType) && btnName != null) {// 可转债
                if (!IPOManager.isConvertibleBondsTipFromLocal()) { //可转债开启
                    MiddlewareProxy.showXGPushDialog(title, msg, btnName);
                }
            } else if ("9999".equals(pushMessage.getForum())
                    && !IPOManager.isWinningLotTipFromLocal()) {// 中签极速提醒开启
                // This branch passes the push's own message id and zhlx. The generic branch passes
                // the saved row id and msgType instead.
                MiddlewareProxy.showPushDialog(msg, pushMessage.getMsgId(), zhlx);
            } else if (isConditionPush(pushMessage)) {
                // The raw "cn" string from the content is passed along, parsed again by
                // getConditionContent.
                MiddlewareProxy.showCondiPushDialog(pushMessage.getTitle(),
                        pushMessage.getIntro(), id, msgType, getConditionContent(pushMessage));
            } else if (grade.contains("s") || s_levelpush_flag == 0) {
                MiddlewareProxy.showPushDialog(msg, id, msgType);
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Parses the content as JSON and turns its "cn" string into an MDataModel. If the action
     * matches, it copies the push title and intro into tl and it, checks that a
     * ConditionOrderShowModel can be built, then posts the model itself to AutoOrderManager. It
     * returns false for null content, bad JSON, a missing "cn", another action or a null show
     * model.
     */
    private boolean showConditionNotification(PushMessageList.PushMessage2 pushMessage) {

        if (pushMessage.getContent() != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(pushMessage.getContent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null && jsonObject.has("cn")) {
                MDataModel model = MDataModel.fromData(jsonObject.optString("cn"), "");
                if (model != null && CONDI_ACTION.equals(model.action)) {
                    model.tl = pushMessage.getTitle();
                    model.it = pushMessage.getIntro();
                    ConditionOrderShowModel showModel = ConditionOrderShowModel.fromModel(model);
                    if (showModel != null) {
                        AutoOrderManager manager = AutoOrderManager.getInstance();
                        manager.postAutoOrder(model);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Returns the raw "cn" string, or null for null content, unparseable JSON or a missing key.
     */
    private String getConditionContent(PushMessageList.PushMessage2 pushMessage) {
        if (pushMessage.getContent() != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(pushMessage.getContent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null && jsonObject.has("cn")) {
                return jsonObject.optString("cn");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Copies the fields across: extension to ext, description to intro, column to forum,
     * contentView to cv. Create time is left unset when the source value is null or not numeric,
     * because Long.valueOf throws NumberFormatException for both. A null input returns null.
     */
    public PushMessageList.PushMessage2 pushJsonResolver(PushMessage2 message) {
        if (message != null) {
            PushMessageList.PushMessage2 pushMessage = new PushMessageList.PushMessage2();
            pushMessage.setMsgId(message.getMsgId());
            try {
                pushMessage.setCreateTime(Long.valueOf(message.getCreatTime()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            pushMessage.setExt(message.getExtension());
            pushMessage.setTitle(message.getTitle());
            pushMessage.setCv(message.getContentView());
            pushMessage.setContent(message.getContent());
            pushMessage.setIntro(message.getDescription());
            pushMessage.setForum(message.getColumn());
            return pushMessage;
        }
        return null;
    }


    /**
     * Opens the database lazily. Returns the new row id, or -1 when the message id is already
     * stored; in that case the existing id still goes to setResult.
     */
    public int savePushToDB(PushMessage2 pushMessage) {
        PushService.setPushMessageVisable();
        PushService instance = PushService.getInstance();
        if (!instance.checkDB()) {
            instance.initDatabase(HexinApplication.getHxApplication());
        }
        int id = instance.checkReceivedPush(pushMessage.getMsgId());
        if (Logger2.isEnabled()) {
            Logger2.logDetail("push", -1, -1,
                    -1, TAG
                            + "_processSan:"
                            + (null)
                            + ":info="
                            + "checkReceivedPush"
                            + ",id=" + id);
        }
        if (id != INVALID_ID) {
            pushMessage.setResult(id);
            return -1;
        }
        long pushId;
        try {
            // The numeric id is the digits of the message id, so "ab12-34" gives 1234. A null id,
            // no digits, or more digits than a long holds all fall to a random value from 0 to
            // 99999.
            String replaceAll = pushMessage.getMsgId().replaceAll("[^0-9]", "");
            pushId = Long.valueOf(replaceAll);
        } catch (Exception e) {
            Random rand = new Random();
            int nextInt = rand.nextInt(100000);
            pushId = Long.valueOf(nextInt);
        }
        id = instance.insertSANMessage(transformMessage(pushMessage), pushMessage.getStockCode(),
                "", 10, 1, 0, pushId);
        pushMessage.setResult(id);
        return id;
    }

    /**
     * Same steps as the overload above, except the stock code is always "".
     */
    public int savePushToDB(PushMessageInfo pushMessage) {
        PushService.setPushMessageVisable();
        PushService instance = PushService.getInstance();
        if (!instance.checkDB()) {
            instance.initDatabase(HexinApplication.getHxApplication());
        }
        int id = instance.checkReceivedPush(pushMessage.getMsgId());
        if (Logger2.isEnabled()) {
            Logger2.logDetail("push", -1, -1,
                    -1, TAG
                            + "_processSan:"
                            + (null)
                            + ":info="
                            + "checkReceivedPush"
                            + ",id=" + id);
        }
        if (id != INVALID_ID) {
            pushMessage.setResult(id);
            return -1;
        }
        long pushId;
        try {
            String replaceAll = pushMessage.getMsgId().replaceAll("[^0-9]", "");
            pushId = Long.valueOf(replaceAll);
        } catch (Exception e) {
            Random rand = new Random();
            int nextInt = rand.nextInt(100000);
            pushId = Long.valueOf(nextInt);
        }
        id = instance.insertSANMessage(transformMessage(pushMessage), "",
                "", 10, 1, 0, pushId);
        pushMessage.setResult(id);
        return id;
    }

    /**
     * Builds {"id","ct","ext","cn":{"tl","cv","cn","it","fm"}}. Android's JSONObject.put drops the
     * key when the value is null, so absent fields are simply missing. ct is also missing when the
     * create time is not numeric. Any other JSONException yields "".
     */
    private String transformMessage(PushMessage2 pushMessage) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", pushMessage.getMsgId());// 消息ID
            try {
                object.put("ct", Long.valueOf(pushMessage.getCreatTime()));// 创建时间
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            object.put("ext", pushMessage.getExtension());// 数据
            JSONObject subObject = new JSONObject();
            subObject.put("tl", pushMessage.getTitle());// 标题
            subObject.put("cv", pushMessage.getContentView());// 内容标识
            subObject.put("cn", pushMessage.getContent());// 内容
            subObject.put("it", pushMessage.getDescription());// 内容简述
            subObject.put("fm", pushMessage.getColumn());// 栏目
            object.put("cn", subObject);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same JSON shape as the overload above, read from a PushMessageInfo.
     */
    private String transformMessage(PushMessageInfo pushMessage) {
        JSONObject object = new JSONObject();
        try {
            object.put("id", pushMessage.getMsgId());// 消息ID
            try {
                object.put("ct", Long.valueOf(pushMessage.getCreatTime()));// 创建时间
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            object.put("ext", pushMessage.getExtension());// 数据
            JSONObject subObject = new JSONObject();
            subObject.put("tl", pushMessage.getTitle());// 标题
            subObject.put("cv", pushMessage.getContentView());// 内容标识
            subObject.put("cn", pushMessage.getContent());// 内容
            subObject.put("it", pushMessage.getDescription());// 内容简述
            subObject.put("fm", pushMessage.getColumn());// 栏目
            object.put("cn", subObject);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Does the same parse as showConditionNotification but neither copies nor posts anything. It
     * is true only when "cn" yields a model whose action is conditionalOrder.
     */
    private Boolean isConditionPush(PushMessageList.PushMessage2 pushMessage) {
        boolean isFromPush = false;
        if (pushMessage.getContent() != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(pushMessage.getContent());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null && jsonObject.has("cn")) {
                MDataModel model = MDataModel.fromData(jsonObject.optString("cn"), "");
                if (model != null && CONDI_ACTION.equals(model.action)) {
                    isFromPush = true;
                }
            } else {
                return false;
            }
            return isFromPush;
        } else {
            return false;
        }
    }

}
