/*
 * Runs condition-triggered automatic stock orders and their notifications. A main-looper Handler
 * receives MDataModel messages and, by message code, posts an order notification, dispatches an
 * order jump, or builds a JumpEntity. The order chain goes requestStockInfo, then placeOrder, then
 * confirmOrder. Each step takes its parameters from the model's conditionInfo JSON. At the end a
 * result notification is posted and the outcome is uploaded through ConditionOrderPushNetWork.
 * Notification intents carry a bundle tagged ACCESS=AUTO_ORDER, which processNoticeIntent turns
 * back into a delayed handler message. A per-user string array is also kept in memory and
 * mirrored, underscore-joined, into one shared-preferences value.
 */
package com.evtanix.android.weituo.autoOrder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.evtanix.android.component.model.MDataModel;
import com.evtanix.android.service.push.conditionorder.ConditionOrderJumpSupportCtrl;
import com.evtanix.android.service.push.conditionorder.ConditionOrderPushNetWork;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.BundleUtils;
import unnamed.ConditionOrderCache;
import unnamed.ConditionOrderShowModel;
import unnamed.DateUtil;
import unnamed.JumpEntity;
import unnamed.NotificationChannelHelper;
import unnamed.RequestSender;
import unnamed.SharedPrefsHelper;
import unnamed.StockAccountEntity;
import unnamed.StockInfoListener;
import unnamed.StockRequestListener;
import unnamed.StringUtils2;
import unnamed.StringUtils4;
import unnamed.ThreadUtils2;
import unnamed.TradeAccountHelper;
import unnamed.TradeModelUtils;

/**
 * Process-wide singleton: the constructor is private, so callers reach the instance only through
 * getInstance.
 */
public class AutoOrderManager {

    /**
     * The JVM initializes INSTANCE once, when this holder class is first used.
     */
    public static class SingletonHolder {
        public static final AutoOrderManager INSTANCE = new AutoOrderManager();

        public static AutoOrderManager get() {
            return INSTANCE;
        }
    }

    /**
     * Handler message codes. postAutoOrder sends the literal 1 (WHAT_AUTO_ORDER).
     * processNoticeIntent maps FLASH_ORDER to 2, ORDER to 3 and TODAY_WEITUO to 4.
     */
    public static final int WHAT_AUTO_ORDER = 1;
    public static final int WHAT_ORDER_JUMP = 2;
    public static final int WHAT_NOTIFY_TYPE_18 = 3;
    public static final int WHAT_NOTIFY_TYPE_19 = 4;

    public static final int MAX_WAIT_SECONDS = 30;
    public static final int ERROR_CODE_DEFAULT = -5;

    /**
     * Result codes passed as the type to sendNotification. buildNotificationIntent maps 0 to
     * TODAY_WEITUO, 1 and 3 to FLASH_ORDER, and 2 to ORDER.
     */
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAIL = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_TIMEOUT = 3;

    /**
     * Delay in milliseconds used by sendDelayedMessage for every message it posts.
     */
    public static final long DELAY_MILLIS = 1000;

    public static final String TEXT_ENTRUST_SUCCESS = "委托成功";
    public static final String TEXT_ENTRUST_TIP = "委托提示";
    public static final String TEXT_ENTRUST_TIMEOUT = "委托超时";
    public static final String TEXT_MANUAL_ENTRUST = "请您手动进行委托";

    public static final String TEXT_CLICK_VIEW = "点击查看委托";

    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    public static final String LOG_TAG = "aom";

    /**
     * Set to null at the points where the order chain stops or hands off to the confirm request.
     */
    public volatile StockAccountEntity currentAccount;

    /**
     * Keyed by MiddlewareProxy.getUserId(). A HashMap accepts a null key, so a missing user id
     * still gets one entry.
     */
    public final Map<String, String[]> userQsLists = new HashMap<>();

    public static final int REQUEST_CODE = 188;

    /**
     * Bound to the main looper, so notifications, jumps and JumpEntity building triggered here run
     * on the UI thread whatever thread posted the message.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case WHAT_AUTO_ORDER:
                    MDataModel model = (MDataModel) message.obj;
                    notifyAutoOrder(model);
                    break;
                // A jump is dispatched only when both the message model and the
                // ConditionOrderShowModel built from it are non-null.
                case WHAT_ORDER_JUMP:
                    MDataModel mode = (MDataModel) message.obj;
                    if (mode != null) {
                        ConditionOrderShowModel model2 = ConditionOrderShowModel.fromModel(mode);
                        if (model2 != null) {
                            ConditionOrderJumpSupportCtrl.dispatchOrderJump(mode, model2);
                        }
                    }
                    break;
                case WHAT_NOTIFY_TYPE_18:
                    MDataModel model3 = (MDataModel) message.obj;
                    if (model3 != null) {
                        buildJumpEntity(18, model3);
                    }
                    break;
                case WHAT_NOTIFY_TYPE_19:
                    MDataModel model4 = (MDataModel) message.obj;
                    if (model4 != null) {
                        buildJumpEntity(19, model4);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void notifyAutoOrder(MDataModel model) {
        sendNotification(model, 1);
    }

    /**
     * Looks up the trade account matching the model's zjzh, qsId and market type, and returns null
     * when none is found. The single account is wrapped in a one-element list stored under key 1
     * of the entity's account map.
     */
    private JumpEntity buildJumpEntity(int tag, MDataModel model) {
        AppLogger.d(LOG_TAG, "buildJumpEntity");
        if (model == null) {
            return null;
        }
        StockAccountEntity account = TradeAccountHelper.findAccount(model.zjzh, model.qsId, TradeModelUtils.getTradeMarketType(model));
        if (account == null) {
            return null;
        }
        Map<Integer, List<StockAccountEntity>> accountMap = new HashMap<>();
        List<StockAccountEntity> accounts = new ArrayList<>();
        accounts.add(account);
        accountMap.put(1, accounts);

        JumpEntity entity = new JumpEntity(tag, null);
        entity.setAccountMap(accountMap);
        return entity;
    }

    private AutoOrderManager() {
    }

    /**
     * Returns "" unless an application instance exists, triggertime is non-empty and a server time
     * could be formatted. Otherwise the result is tl followed directly by it, with no separator,
     * so "A" and "B" give "AB".
     */
    private String buildNotificationContent(MDataModel model, int type) {
        String str = "";
        HexinApplication application = HexinApplication.getHxApplication();
        String str2 = model.triggertime;
        String currentServerTime = currentServerTime();
        if (application == null || model == null || TextUtils.isEmpty(str2) || TextUtils.isEmpty(currentServerTime)) {
            return str;
        }
        application.getString(R.string.auto_order_notification_content);
        StringBuilder sb = new StringBuilder();
        sb.append(model.tl);
        sb.append(model.it);
        return sb.toString();
    }

    /**
     * Server clock from HexinUtils, not the device clock, formatted with date and seconds.
     */
    private String currentServerTime() {
        return DateUtil.format(Long.valueOf(HexinUtils.getServerTimeMillis()), "yyyy-MM-dd HH:mm:ss");
    }

    public static AutoOrderManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * The bundle always carries ACCESS=AUTO_ORDER. For types 0 to 3 it also carries TYPE and the
     * serialized model. Any other type gets only ACCESS, and processNoticeIntent then dispatches
     * nothing for it.
     */
    private Intent buildNotificationIntent(int type, MDataModel mDataModel) {
        Intent intent = new Intent(HexinApplication.getHxApplication(), Hexin.class);
        Bundle bundle = new Bundle(2);
        bundle.putString("ACCESS", "AUTO_ORDER");
        if (type == 1 || type == 3) {
            bundle.putString("TYPE", "FLASH_ORDER");
            bundle.putSerializable("MODEL", mDataModel);
        } else if (type == 2) {
            bundle.putString("TYPE", "ORDER");
            bundle.putSerializable("MODEL", mDataModel);
        } else if (type == 0) {
            bundle.putString("TYPE", "TODAY_WEITUO");
            bundle.putSerializable("MODEL", mDataModel);
        }
        intent.putExtra("bundle", bundle);
        return intent;
    }

    /**
     * Reads "stockname" from the extend JSON. Returns "" for a null model, an empty extend, a
     * missing key or unparsable JSON.
     */
    private String getStockName(MDataModel mDataModel) {
        if (mDataModel == null) {
            return "";
        }
        String stockName = "";
        String str = mDataModel.extend;
        if (!TextUtils.isEmpty(str)) {
            try {
                stockName = new JSONObject(str).optString("stockname");
            } catch (JSONException e) {
                AppLogger.e(e);
            }
        }
        return stockName;
    }

    /**
     * Reads "triggerTime" from conditionInfo. Returns "" for a null model, empty conditionInfo, a
     * missing key or unparsable JSON.
     */
    private String getTriggerTimeRaw(MDataModel model) {
        if (model == null) {
            return "";
        }
        String conditionInfo = model.conditionInfo;
        String time = "";
        if (TextUtils.isEmpty(conditionInfo)) {
            return time;
        }
        try {
            time = new JSONObject(conditionInfo).optString("triggerTime");
        } catch (JSONException e) {
            AppLogger.e(e);
        }
        return time;
    }

    private String getFormattedTriggerTime(MDataModel model) {
        String raw = getTriggerTimeRaw(model);
        // Only a six-character value accepted by StringUtils4.isNumeric is formatted. For example,
        // "093015" becomes "09:30:15".
        if (!StringUtils4.isNumeric(raw) || raw.length() != 6) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(raw.substring(0, 2));
        sb.append(":");
        sb.append(raw.substring(2, 4));
        sb.append(":");
        sb.append(raw.substring(4, 6));
        return sb.toString();
    }

    // Converts an "HHmmss" string to seconds of the day, or -1 if it is malformed.
    private long parseTimeToSeconds(String timeStr) {
        // Example: "093015" gives 9*3600 + 30*60 + 15 = 34215. The digits are not range-checked,
        // so "996060" still returns 360060.
        if (!StringUtils4.isNumeric(timeStr) || timeStr.length() != 6) {
            return -1;
        }
        int hours = Integer.valueOf(timeStr.substring(0, 2));
        int minutes = Integer.valueOf(timeStr.substring(2, 4));
        int seconds = Integer.valueOf(timeStr.substring(4, 6));
        return (hours * 60 * 60) + (minutes * 60) + seconds;
    }

    /**
     * Only entrust types 1 and 2 continue to the stock-info request. Any other value, including
     * the 0 returned for missing data, just clears currentAccount.
     */
    private void afterLoginSuccess(final MDataModel dataModel) {

        int entrustType = getEntrustType(dataModel);
        AppLogger.d(LOG_TAG, "afterLoginSuccess entrustType:" + entrustType);

        if (entrustType == 1 || entrustType == 2) {
            requestStockInfo(dataModel, entrustType);
        } else {
            currentAccount = null;
        }
    }

    /**
     * Returns without any callback or notification when the model or its stock code is empty. All
     * three listener outcomes continue to placeOrder, and failure and timeout pass an empty
     * suitability number.
     */
    private void requestStockInfo(final MDataModel dataModel, int type) {

        if (dataModel == null || TextUtils.isEmpty(dataModel.stockCode)) {
            return;
        }
        StockInfoNetworkClient client = new StockInfoNetworkClient();
        client.setStockInfoRequestListener(new StockInfoListener() {

            @Override
            public void onFail() {
                placeOrder(dataModel, "");
            }

            @Override
            public void onSuccess(String suitableValue) {
                TextUtils.isEmpty(suitableValue);
                placeOrder(dataModel, suitableValue);
            }

            @Override
            public void onTimeOut() {
                placeOrder(dataModel, "");
            }
        });
        client.request(type, dataModel.stockCode);
    }

    /**
     * Sends the trade only when the model has a stock code, getEntrustPrice returned a non-empty
     * value and the amount is above zero. Otherwise a TYPE_FAIL notification is posted and the
     * chain ends here.
     */
    private void placeOrder(final MDataModel dataModel, String suitabilityNo) {
        String entrustPrice = getEntrustPrice(dataModel);
        int entrustAmount = getEntrustAmount(dataModel);
        if (dataModel != null && !TextUtils.isEmpty(dataModel.stockCode)
                && !TextUtils.isEmpty(entrustPrice)
                && entrustAmount > 0) {
            int entrustType = getEntrustType(dataModel);
            StockTradeNetworkClient client = new StockTradeNetworkClient();
            client.setStockRequestListener(new StockRequestListener() {

                @Override
                public void onSuccess(int errorCode, String result) {
                    // The success result string is passed to confirmOrder as the entrust number.
                    // An empty result there ends the chain with no notification.
                    confirmOrder(result, suitabilityNo, dataModel);
                }

                @Override
                public void onFail(int errorCode, String result) {
                    currentAccount = null;
                    sendNotification(dataModel, TYPE_FAIL);
                }

                @Override
                public void onTimeOut() {
                    currentAccount = null;
                    sendNotification(dataModel, TYPE_TIMEOUT);
                }
            });
            // The amount goes out as a decimal string, for example 300 becomes "300".
            client.request(entrustType, dataModel.stockCode, entrustPrice, String.valueOf(entrustAmount));
        } else {
            sendNotification(dataModel, TYPE_FAIL);
            currentAccount = null;
        }
    }

    /**
     * Confirmation is sent only for a non-empty entrust number. currentAccount is cleared right
     * after the request is issued, before any of these callbacks run. Each callback first posts
     * the matching notification, then uploads the outcome.
     */
    private void confirmOrder(String entrustNo, String suitabilityNo, final MDataModel model) {
        if (!TextUtils.isEmpty(entrustNo)) {
            StockTradeConfirmNetworkClient client = new StockTradeConfirmNetworkClient();
            client.setStockRequestListener(new StockRequestListener() {
                @Override
                public void onFail(int errorCode, String result) {
                    sendNotification(model, TYPE_FAIL);
                    uploadConditionOrder(model, false, result);
                }

                @Override
                public void onSuccess(int errorCode, String result) {
                    sendNotification(model, TYPE_SUCCESS);
                    uploadConditionOrder(model, true, result);
                }

                @Override
                public void onTimeOut() {
                    sendNotification(model, TYPE_TIMEOUT);
                    uploadConditionOrder(model, false, TEXT_ENTRUST_TIMEOUT);
                }
            });
            client.request(getEntrustType(model), entrustNo, suitabilityNo);
        }
        currentAccount = null;
    }

    /**
     * On success, the upload happens only if an entrust number can be split out of the content.
     * Failure and timeout upload with status 15, success with -1. If a JSONException is thrown,
     * the later setters are skipped, but the request below is still sent.
     */
    private void uploadConditionOrder(MDataModel model, boolean isSuccess, String content) {
        AppLogger.d(LOG_TAG, "uploadConditionOrderInfo");
        ConditionOrderShowModel model2 = ConditionOrderShowModel.fromModel(model);
        if (model2 == null) {
            return;
        }
        if (isSuccess) {
            String entrustNo = extractEntrustNo(content);
            if (TextUtils.isEmpty(entrustNo)) {
                return;
            }
            model2.setOrderNum(entrustNo);
        }
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("version", "G037.08.55.1.32");
            jSONObject.put("userid", MiddlewareProxy.getUserId());
            // Account type 0 supplies the fund and stock account fields. When it is absent, the
            // JSON holds only version and userid.
            StockAccountEntity accountEntity = TradeAccountHelper.getAccountByType(0);
            if (accountEntity != null) {
                jSONObject.put("fundaccount", accountEntity.getZJZH());
                jSONObject.put("stockaccount", accountEntity.getAccount());
            }
            model2.setRequestJson(jSONObject.toString());
            model2.setContent(content);

            if (!isSuccess) {
                model2.setEntrustStatus(15);
            } else {
                model2.setEntrustStatus(-1);
            }
        } catch (JSONException e) {
            AppLogger.e(e);
        }
        ConditionOrderPushNetWork conditionPushNetWork = new ConditionOrderPushNetWork();
        conditionPushNetWork.setConditionOrderShowModel(model2);
        conditionPushNetWork.request();
    }

    private String extractEntrustNo(String input) {
        // Splits on the full-width colon U+FF1A and keeps only the second piece. "X：12345" gives
        // "12345", "a：b：c" gives "b", and input with no such colon gives "".
        String[] parts = input.split("\uff1a");
        return parts.length > 1 ? parts[1] : "";
    }

    /**
     * optInt yields 0 for a missing or non-integer "entrustAmount". Every path that gives 0 makes
     * placeOrder reject the order.
     */
    private int getEntrustAmount(MDataModel mDataModel) {
        int i = 0;
        if (mDataModel == null) {
            return 0;
        }
        if (TextUtils.isEmpty(mDataModel.conditionInfo)) {
            return 0;
        }
        try {
            i = new JSONObject(mDataModel.conditionInfo).optInt("entrustAmount");
        } catch (JSONException e) {
            AppLogger.e(e);
        }
        return i;
    }

    /**
     * Returns 0 for a null model, empty conditionInfo, bad JSON or a missing key. Both
     * StockInfoNetworkClient and afterLoginSuccess act only on 1 and 2.
     */
    private int getEntrustType(MDataModel model) {
        if (model == null) {
            return 0;
        }
        String info = model.conditionInfo;
        if (TextUtils.isEmpty(info)) {
            return 0;
        }
        try {
            return new JSONObject(info).optInt("entrustType");
        } catch (JSONException e) {
            AppLogger.e(e);
            return 0;
        }
    }

    /**
     * A price that StringUtils4.isNumeric rejects becomes "", which makes placeOrder post a
     * failure instead of trading.
     */
    private String getEntrustPrice(MDataModel model) {
        if (model == null) {
            return "";
        }
        String string = "";
        String str2 = model.conditionInfo;
        if (TextUtils.isEmpty(str2)) {
            return string;
        }
        try {
            string = new JSONObject(str2).optString("entrustPrice");
        } catch (JSONException e) {
            AppLogger.e(e);
            return string;
        }
        if (!StringUtils4.isNumeric(string)) {
            return "";
        }
        return string;
    }

    /**
     * Only the config reload runs immediately. Account-manager init, binding loading and cache
     * clearing run 1500 ms later, and the two per-user steps are skipped when getUserId returns
     * null.
     */
    public void init() {
        RequestSender.getConfigManager().reload();
        ThreadUtils2.postDelayed(new Runnable() {

            @Override
            public void run() {
                WeituoAccountManager.getInstance().init();
                String userId = MiddlewareProxy.getUserId();
                if (userId != null) {
                    YKBindingAccountsManager.getInstance().loadBindingsFromFile(userId);
                    ConditionOrderCache.getInstance().clearByUser(userId);
                }
            }
        }, 1500);
    }

    /**
     * Sent without delay. The handler then posts a type-1 notification, whose intent is tagged
     * FLASH_ORDER.
     */
    public void postAutoOrder(MDataModel mDataModel) {
        Message message = Message.obtain();
        message.obj = mDataModel;
        message.what = 1;
        this.handler.sendMessage(message);
    }

    /**
     * Returns null when there is no application instance. On Android O and later a channel id is
     * required, so the default channel is used there.
     */
    public Notification buildKeepAliveNotification() {
        HexinApplication context = HexinApplication.getHxApplication();
        if (context == null) {
            return null;
        }
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, NotificationChannelHelper.getDefaultChannelId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, Hexin.class), 0)).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.launcher_icon)).setContentTitle(context.getResources().getString(R.string.app_name_all)).setSmallIcon(R.mipmap.launcher_icon).setContentText(context.getResources().getString(R.string.keeping)).setWhen(System.currentTimeMillis());
        return builder.build();
    }

    /**
     * Nothing is shown unless the model has non-empty it and stockName fields, a stock code, and
     * an application context exists.
     */
    public void sendNotification(MDataModel mDataModel, int type) {
        AppLogger.d(LOG_TAG, "sendNotification type:" + type);
        String content = mDataModel.it;
        HexinApplication context = HexinApplication.getHxApplication();
        if (TextUtils.isEmpty(content) || context == null) {
            return;
        }
        String stockName = mDataModel.stockName;
        if (mDataModel == null || TextUtils.isEmpty(mDataModel.stockCode) || TextUtils.isEmpty(stockName)) {
            AppLogger.d(LOG_TAG, "sendNotification null");
            return;
        }
        Intent intent = buildNotificationIntent(type, mDataModel);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, NotificationChannelHelper.getDefaultChannelId());
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setSmallIcon(R.drawable.icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));
        builder.setAutoCancel(true);
        // 1 | 4 is Notification.DEFAULT_SOUND | DEFAULT_LIGHTS, so no default vibration is
        // requested.
        builder.setDefaults(1 | 4);
        // The millisecond clock, truncated to int, serves as both the PendingIntent request code
        // and the notification id. Calls in different milliseconds therefore produce separate
        // notifications with separate extras instead of replacing one another.
        int intValue = (int) System.currentTimeMillis();
        builder.setContentIntent(PendingIntent.getActivity(HexinApplication.getHxApplication(), intValue, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setContentTitle(mDataModel.tl);
        builder.setContentText(content);
        // Notification grouping needs API 24 or later, so older devices get ungrouped
        // notifications.
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setGroupSummary(false).setGroup("hexin group");
        }
        Notification build = new NotificationCompat.BigTextStyle(builder).bigText(content).build();
        // 16 is Notification.FLAG_AUTO_CANCEL, set again on the built object in addition to
        // setAutoCancel.
        build.flags = 16 | build.flags;
        // "notification" is the value of Context.NOTIFICATION_SERVICE.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        if (notificationManager != null) {
            notificationManager.notify(intValue, build);
        }
    }

    /**
     * Removes only the current user's entry from the map. The stored preference is a single value,
     * not keyed by user, and is blanked outright.
     */
    public void clearUserQsList() {
        this.userQsLists.remove(MiddlewareProxy.getUserId());
        SharedPrefsHelper.saveDefaultString("sp_name_condition", "sp_key_condition_self_support_auto_order", "");
    }

    public void saveQsList(String[] qs) {
        String origin = SharedPrefsHelper.getString(HexinApplication.getHxApplication(), "sp_name_condition", "sp_key_condition_self_support_auto_order");
        String value = joinQsList(qs);
        if (!TextUtils.equals(value, origin)) {
            String user = MiddlewareProxy.getUserId();
            StringBuilder sb = new StringBuilder();
            sb.append("uid_");
            if (TextUtils.isEmpty(user)) {
                user = "empty";
            }
            sb.append(user);
            sb.append(".qs_list_change");
            sb.append(".local_");
            sb.append(origin);
            sb.append(".new_");
            sb.append(value);
            sb.toString();
        }
        // The map and the preference are both overwritten whether or not the joined value differs
        // from the stored one.
        this.userQsLists.put(MiddlewareProxy.getUserId(), qs);
        SharedPrefsHelper.saveDefaultString("sp_name_condition", "sp_key_condition_self_support_auto_order", value);
    }

    /**
     * ["a","b","c"] gives "a_b_c". A null or empty array gives "". A null element is appended as
     * the text "null".
     */
    private String joinQsList(String[] qsArray) {
        if (WeiTuoUtil.lengthOf(qsArray) > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            boolean isFirst = true;
            for (String qs : qsArray) {
                if (!isFirst) {
                    stringBuilder.append("_");
                } else {
                    isFirst = false;
                }
                stringBuilder.append(qs);
            }
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * Returns current server time-of-day seconds minus trigger seconds, for example 10:00:00
     * (36000) minus 09:30:15 (34215) gives 1785. It returns -1 when either side is malformed or
     * equals 0, so exactly midnight counts as invalid.
     */
    private long calcTimeDiff(MDataModel mDataModel, boolean isTrigger) {
        String currentTime = DateUtil.format(HexinUtils.getServerTimeMillis(), "HHmmss");
        long currentSecs = parseTimeToSeconds(currentTime);
        String raw = getTriggerTimeRaw(mDataModel);
        long diffSecs = parseTimeToSeconds(raw);
        return (currentSecs > 0 && diffSecs > 0) ? currentSecs - diffSecs : -1;
    }

    /**
     * Acts only on a bundle whose ACCESS is AUTO_ORDER. Known TYPE values become handler messages
     * 2, 3 and 4 after DELAY_MILLIS. The three keys are then removed, so a second call with the
     * same intent returns at the ACCESS check.
     */
    public void processNoticeIntent(Intent intent) {
        Bundle bundle = intent != null ? intent.getBundleExtra("bundle") : null;
        if (bundle == null || BundleUtils.isSafeEmpty(bundle)) {
            return;
        }
        String string = BundleUtils.getSafeString(bundle, "ACCESS");
        if (!"AUTO_ORDER".equals(string)) {
            return;
        }
        string = BundleUtils.getSafeString(bundle, "TYPE");
        AppLogger.d(LOG_TAG, "processAutoOrderNoticeIntent type:" + string);
        if (TextUtils.equals(string, "FLASH_ORDER")) {
            dispatchBundleType(2, bundle);
        } else if (TextUtils.equals(string, "ORDER")) {
            dispatchBundleType(3, bundle);
        } else if (TextUtils.equals(string, "TODAY_WEITUO")) {
            dispatchBundleType(4, bundle);
        }
        BundleUtils.removeSafe(bundle, "ACCESS");
        BundleUtils.removeSafe(bundle, "TYPE");
        BundleUtils.removeSafe(bundle, "MODEL");
    }

    private void dispatchBundleType(int msgType, Bundle bundle) {
        sendDelayedMessage(msgType, (MDataModel) BundleUtils.getSafeSerializable(bundle, "MODEL"));
    }

    /**
     * Data may be null. The handler cases for codes 2 to 4 check obj before using it.
     */
    public void sendDelayedMessage(int what, MDataModel data) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = data;
        if (this.handler != null) {
            this.handler.sendMessageDelayed(message, DELAY_MILLIS);
        }
    }

    /**
     * True only for a non-null model with a non-empty condition number, type exactly "2" and
     * entrust status 0.
     */
    public boolean isPendingAutoOrder(ConditionOrderShowModel model) {
        return model != null
                && !TextUtils.isEmpty(model.getConditionNo())
                && !TextUtils.isEmpty(model.getType())
                && TextUtils.equals(model.getType(), "2")
                && model.getEntrustStatus() == 0;
    }
}
