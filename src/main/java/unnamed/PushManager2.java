/*
 * Decides, for the last logged-in trading account, whether to announce today's new-stock
 * subscriptions and how to do it. checkAndNotify reads per-account preference switches and the
 * clock, then either arms a morning alarm or fetches the list. requestNewStockData fetches it on a
 * background executor after a delay, and handleNewStockResponse parses it. The result is shown as
 * an HTML dialog posted to the main looper, or as a system notification when the appoint path is
 * used. accountId and currentDate are shared instance state: checkAndNotify and shouldNotifyToday
 * must set them before a fetch, because the response handler stores results under them.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.evtanix.android.weituo.yjdx.DialogPop;
import com.evtanix.android.weituo.yjdx.LocalPushReceiver;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager2 {
    public static final int DELAY_MS = 1500;
    public static final String EXTRA_NOTIFY_APPOINT = "NOTIFY_APPOINT_NEWSTOCK";
    public static final String[] MARKET_LABELS = {"沪市新股", "深市新股"};
    public static final String[] MARKET_PREFIXES = {"上:海:沪", "深:圳"};
    public static final int NOTIFICATION_ID = 4096;
    public static final int PENDING_REQUEST_CODE = 8192;
    public static final String RED_FONT_FORMAT = "<font color='#e83030'>%s</font>";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile PushManager2 instance = null;
    /**
     * Set by checkAndNotify; it keeps its previous value when no last-login account exists, and it
     * keys every per-account preference read below.
     */
    public String accountId;
    /**
     * Filled as yyyyMMdd by shouldNotifyToday and later written back as the last-notified date
     * once a fetch succeeds.
     */
    public String currentDate;
    /**
     * Bound to the main looper so dialog work posted from the executor thread runs on the UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public static PushManager2 getInstance() {
        if (instance == null) {
            synchronized (PushManager2.class) {
                if (instance == null) {
                    instance = new PushManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when the notify switch is off, so currentDate is left untouched on that path.
     * Otherwise it returns true unless the stored last-notified date equals today, which limits
     * announcements to one per day.
     */
    private boolean shouldNotifyToday(Context context) {
        if (!SharedPrefUtils.getBoolean(context, this.accountId, "sp_is_notify_setting_notify_state", true)) {
            return false;
        }
        this.currentDate = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
        String lastNotifyDate = SharedPrefUtils.getString(context, this.accountId, "sp_is_notify_setting_notify_state_date");
        if (lastNotifyDate == null || !this.currentDate.equals(lastNotifyDate)) {
            return true;
        }
        return false;
    }

    private boolean isPayInNotifyEnabled(Context context) {
        return SharedPrefUtils.getBoolean(context, this.accountId, "sp_is_notify_setting_pay_in_state", true);
    }

    private boolean isCheckOutNotifyEnabled(Context context) {
        return SharedPrefUtils.getBoolean(context, this.accountId, "sp_is_notify_setting_check_out_state", true);
    }

    public void checkAndNotify(Context context) {
        WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        if (lastLoginAccount != null) {
            this.accountId = lastLoginAccount.getAccount();
        }
        // An empty account id skips everything, including the check-out and pay-in steps.
        if (!TextUtils.isEmpty(this.accountId) && isSwitchOn(context)) {
            // Short-circuit order matters: shouldNotifyToday runs first and refreshes currentDate,
            // which the fetch later saves. The appoint setting turning this path off means the
            // dialog flow is used only when appoint is disabled.
            if (shouldNotifyToday(context) && !isAppointNotifyEnabled(context) && !isAfterMarketClose()) {
                // Before the morning open time the work is deferred to an alarm; between the open
                // and the close the list is fetched right away.
                if (isBeforeMarketOpen()) {
                    scheduleMorningAlarm(context, true);
                } else {
                    fetchNewStockList(context);
                }
            }
            if (isCheckOutNotifyEnabled(context)) {
                notifyCheckOut(context);
            }
            if (isPayInNotifyEnabled(context)) {
                notifyPayIn(context);
            }
        }
    }

    public boolean isSwitchOn(Context context) {
        return SharedPrefUtils.getBoolean(context, this.accountId, "sp_is_notify_setting_switch_state", true);
    }

    public boolean isAppointNotifyEnabled(Context context) {
        return SharedPrefUtils.getBoolean(context, this.accountId, "sp_is_notify_setting_appoint_state", false);
    }

    public void refreshNewStock(Context context, boolean isAppoint) {
        requestNewStockData(context, isAppoint);
    }

    /**
     * Reads local wall-clock time. For example, 09:29 and 08:59 return true, while 09:30 returns
     * false.
     */
    public boolean isBeforeMarketOpen() {
        Date date = new Date();
        int hour = date.getHours();
        int minute = date.getMinutes();
        if (hour == 9 && minute < 30) {
            return true;
        }
        if (hour < 9) {
            return true;
        }
        return false;
    }

    public void cancelNewStockAlarm(Context context) {
        scheduleMorningAlarm(context, false);
    }

    /**
     * A JSON parse failure leaves data null, so nothing is saved or shown. An empty list is
     * ignored the same way, which leaves the day still eligible for another attempt.
     */
    public void handleNewStockResponse(Context context, String date, String jsonData, boolean isAppoint) {
        List<Map<String, String>> data = null;
        try {
            data = NewStockParser.parseListOfStringMaps(new JSONObject(jsonData).optString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data != null && data.size() != 0) {
            // Saving the date under the account makes shouldNotifyToday return false for the rest
            // of that day, as long as the date passed in equals the current yyyyMMdd.
            SharedPrefUtils.saveString(context, "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_today", date);
            SharedPrefUtils.saveString(context, this.accountId, "sp_is_notify_setting_notify_state_date", date);
            SharedPrefUtils.saveInt(context, "SP_YJDX_NOTIFY_SETTING", "sp_key_newstock_num", data.size());
            // The non-appoint path shows the HTML dialog; the appoint path shows a plain-text
            // notification built from the same list.
            if (!isAppoint) {
                showNewStockDialog(context, buildHtmlNotice(context, data));
            } else {
                showNotification(context, buildSummaryText(context, data), buildStockDetailText(context, data));
            }
        }
    }

    public void fetchNewStockList(Context context) {
        requestNewStockData(context, false);
    }

    /**
     * Builds the plain-text notification body: market label, name and STOCKCODE for each non-null
     * entry, then the call-to-purchase string. Null entries are skipped without breaking the
     * sequence.
     */
    private String buildStockDetailText(Context context, List<Map<String, String>> stocks) {
        if (stocks == null || stocks.isEmpty()) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < stocks.size(); i++) {
            Map<String, String> newStockItem = stocks.get(i);
            if (newStockItem != null) {
                buffer.append(getMarketLabel(newStockItem.get("SSDD"))).append("  ");
                buffer.append(newStockItem.get("STOCKNAME")).append(" ");
                buffer.append("代码").append(" ").append(newStockItem.get("STOCKCODE")).append(" ");
            }
        }
        buffer.append(context.getResources().getString(R.string.apply_today_newstock_topurchase));
        return buffer.toString();
    }

    /**
     * 15:00 exactly still counts as open; 15:01 and any later hour count as closed.
     */
    private boolean isAfterMarketClose() {
        Date date = new Date();
        int hour = date.getHours();
        int minute = date.getMinutes();
        if (hour > 15) {
            return true;
        }
        if (hour != 15 || minute <= 0) {
            return false;
        }
        return true;
    }

    /**
     * The same request code and intent are used in both branches, so the cancel call matches the
     * alarm set earlier. The calendar starts from now and four fields are overwritten, which
     * places the trigger on the current day.
     */
    private void scheduleMorningAlarm(Context context, boolean enable) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, LocalPushReceiver.class);
        intent.putExtra("PUSH_TYPE", 0);
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(currentTimeMillis);
        calendar.set(11, 9);
        calendar.set(12, 30);
        calendar.set(13, 0);
        calendar.set(14, 0);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, PENDING_REQUEST_CODE, intent, 134217728);
        if (enable) {
            alarmManager.set(0, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }

    private void showNewStockDialog(Context context, String content) {
        // An empty or null body, such as the null from an empty list, shows nothing.
        if (!TextUtils.isEmpty(content)) {
            final String dialogContent = content;
            final Context dialogContext = context;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    DialogPop pop = new DialogPop(dialogContent, dialogContext);
                    DialogFactory2.getMainPopupManager().enqueue(pop);
                }
            });
        }
    }

    /**
     * Builds the dialog body as HTML: a red-wrapped count inserted into the notice format, then
     * one line per non-null entry with the red name and SGCODE. It uses a different code key than
     * the notification text.
     */
    private String buildHtmlNotice(Context context, List<Map<String, String>> stocks) {
        if (stocks == null || stocks.isEmpty()) {
            return null;
        }
        String redCount = String.format("<font color='#e83030'>%s</font>", new Object[]{Integer.toString(stocks.size())});
        String noticeFormat = context.getResources().getString(R.string.today_newstock_notice_content);
        // The resource string must contain one format specifier. For three stocks it receives the
        // count wrapped in the red font tag.
        StringBuffer buffer = new StringBuffer(String.format(noticeFormat, new Object[]{redCount}));
        buffer.append("<br />");
        for (int i = 0; i < stocks.size(); i++) {
            Map<String, String> stockInfo = stocks.get(i);
            if (stockInfo != null) {
                buffer.append(getMarketLabel(stockInfo.get("SSDD")));
                buffer.append("&nbsp;:&nbsp;");
                buffer.append(String.format("<font color='#e83030'>%s</font>", new Object[]{stockInfo.get("STOCKNAME")}));
                buffer.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                buffer.append("代码&nbsp;:&nbsp;");
                buffer.append(String.format("<font color='#e83030'>%s</font>", new Object[]{stockInfo.get("SGCODE")}));
                buffer.append("<br />");
            }
        }
        buffer.append(context.getResources().getString(R.string.apply_today_newstock_topurchase));
        return buffer.toString();
    }

    /**
     * Uses the same notice format as the dialog but inserts the bare count, with no font markup,
     * because notification titles are plain text.
     */
    private String buildSummaryText(Context context, List<Map<String, String>> stocks) {
        if (stocks == null || stocks.isEmpty()) {
            return null;
        }
        String redCount = Integer.toString(stocks.size());
        String noticeFormat = context.getResources().getString(R.string.today_newstock_notice_content);
        StringBuffer buffer = new StringBuffer(String.format(noticeFormat, new Object[]{redCount}));
        return buffer.toString();
    }

    /**
     * Each prefix entry is split on ':' into keywords, and the entry order decides precedence: the
     * first group with a keyword contained in the name supplies the label at the same index. A
     * name matching no keyword, or an empty name, yields an empty label.
     */
    private String getMarketLabel(String exchangeName) {
        if (TextUtils.isEmpty(exchangeName)) {
            return "";
        }
        for (int i = 0; i < MARKET_PREFIXES.length; i++) {
            String[] keywords = MARKET_PREFIXES[i].split(":");
            int length = keywords.length;
            int keywordIndex = 0;
            while (true) {
                if (keywordIndex >= length) {
                    break;
                } else if (exchangeName.contains(keywords[keywordIndex])) {
                    return MARKET_LABELS[i];
                } else {
                    keywordIndex++;
                }
            }
        }
        return "";
    }

    private void showNotification(Context context, String title, String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(context.getApplicationInfo().icon).setContentTitle(title).setTicker(context.getResources().getString(R.string.apply_today_newstock_topurchase)).setContentText(message);
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(NotificationChannelUtil.getChannelId());
        }
        Intent notificationIntent = new Intent(context, Hexin.class);
        // Marks the launch so the opened activity can tell it came from this notification.
        notificationIntent.putExtra("NOTIFY_APPOINT_NEWSTOCK", true);
        builder.setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, 134217728));
        Notification notification = builder.build();
        notification.defaults = 4;
        notification.flags |= 16;
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(4096, notification);
    }

    private void notifyPayIn(Context context) {
    }

    private void notifyCheckOut(Context context) {
    }

    /**
     * The network call runs on the scheduled executor 1500 ms after the call, keeping it off the
     * caller's thread. An empty response is dropped silently. The handler then receives the
     * currentDate value current at run time, not at schedule time.
     */
    private void requestNewStockData(Context context, boolean isAppoint) {
        final Context requestContext = context;
        final boolean appoint = isAppoint;
        ThreadPoolManager.getScheduledExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                String requestUrl = requestContext.getResources().getString(R.string.today_newstock_url_onekey_daxin);
                String jsonData = HexinUtils.requestJsonString(requestUrl);
                if (!TextUtils.isEmpty(jsonData)) {
                    PushManager2.this.handleNewStockResponse(requestContext, PushManager2.this.currentDate, jsonData, appoint);
                }
            }
        }, 1500, TimeUnit.MILLISECONDS);
    }
}
