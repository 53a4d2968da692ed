/*
 * Fetches the day's new-stock list from a configured URL on a scheduled background thread, counts
 * its entries by type, and stores the counts and today's date in shared preferences. It reports
 * back through an optional caller Handler: message 9 with the type "0" count, or message 10 when
 * nothing usable arrived. checkAppointNotify is the decision point. It sets the shared account
 * field from the last login, and the per-account switch getters read preferences under that
 * account. The remaining helpers build plain or HTML notice text and post a system notification.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.evtanix.android.weituo.yjdx.DialogPop;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewStockNotifier
{
  /**
   * Boolean extra set to true on the launch intent that postNotification builds.
   */
  public static final String APPOINT_NOTIFY_KEY = "NOTIFY_APPOINT_NEWSTOCK";
  public static final int SCHEDULE_DELAY_MS = 1500;
  /**
   * Wraps a value in a red font tag; buildHtmlNotice applies it to the count, each name and each
   * code.
   */
  public static final String HIGHLIGHT_FORMAT = "<font color='#e83030'>%s</font>";
  public static final int NOTIFICATION_ID = 4096;
  /**
   * Each entry is a colon-separated keyword group, and group i maps to MARKET_LABELS[i] in
   * marketOf.
   */
  public static final String[] MARKET_KEYWORDS = { "上:海:沪", "深:圳" };
  public static final String[] MARKET_LABELS = { "沪市新股", "深市新股" };
  public static final int FLAG_VALUE_8192 = 8192;
  /**
   * yyyyMMdd
   */
  public String todayDate;
  /**
   * Bound to the main looper, so showDialog can be called from the executor thread; unlike the
   * Handler parameters, it is never sent messages.
   */
  public Handler mainHandler;
  /**
   * Used as the preferences name by every per-account getter. It is changed only when
   * checkAppointNotify finds a last-login account, otherwise it keeps its previous value.
   */
  public String account;
  /**
   * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
   */
  public static volatile NewStockNotifier instance = null;

  public NewStockNotifier()
  {
    mainHandler = new Handler(Looper.getMainLooper());
    todayDate = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
  }

  /**
   * The outer check skips the lock once the instance exists, and the inner check stops two racing
   * threads from each creating one.
   */
  public static NewStockNotifier getInstance()
  {
    if (instance == null)
    {
      synchronized (NewStockNotifier.class)
      {
        if (instance == null)
        {
          instance = new NewStockNotifier();
        }
      }
    }
    return instance;
  }

  /**
   * 刷新今日日期并清零新股计数
   */
  private void resetCounters(Context context)
  {
    // Writes to the shared "SP_YJDX_NOTIFY_SETTING" file, not the per-account one, so the counts
    // are not kept per account.
    todayDate = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
    SharedPrefUtils.saveString(context,
        "SP_YJDX_NOTIFY_SETTING",
        "sp_key_newstock_today",
        todayDate);
    SharedPrefUtils.saveInt(context,
        "SP_YJDX_NOTIFY_SETTING",
        "sp_key_newstock_num",
        0);
    SharedPrefUtils.saveInt(context,
        "SP_YJDX_NOTIFY_SETTING",
        "sp_key_newstock_num_kzz",
        0);
  }

  /**
   * 通知开关打开且今日尚未通知
   */
  private boolean isNotifyEnabledToday(Context context)
  {
    // 查看通知开关，关闭则直接退出
    if (!SharedPrefUtils.getBoolean(context, account,
        "sp_is_notify_setting_notify_state", true))
    {
      return false;
    }
    // 刷新今日日期
    todayDate = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
    // The stored date marks a day already handled, so this is true when nothing is stored or the
    // stored string differs from today's yyyyMMdd value.
    String todayRefer = SharedPrefUtils.getString(context, account,
        "sp_is_notify_setting_notify_state_date");
    return todayRefer == null || !todayDate.equals(todayRefer);
  }

  /**
   * The pay-in and check-out switches default to on when unset, while the appointment switch below
   * defaults to off.
   */
  private boolean isPayInNotifyOn(Context context)
  {
    return SharedPrefUtils.getBoolean(context, account,
        "sp_is_notify_setting_pay_in_state", true);
  }

  private boolean isCheckOutNotifyOn(Context context)
  {
    return SharedPrefUtils.getBoolean(context, account,
        "sp_is_notify_setting_check_out_state", true);
  }

  public boolean isAppointNotifyOn(Context context)
  {
    return SharedPrefUtils.getBoolean(context, account,
        "sp_is_notify_setting_appoint_state", false);
  }

  /**
   * 获取新股信息
   * 
   * @param mainHandler 可以为空
   */
  public void fetchNewStocks(Context context, Handler mainHandler)
  {
    // Passes reallyNotify false and recordNum true, so results go to the preferences and to the
    // given Handler if there is one.
    requestNewStocks(context, false, mainHandler, true);
  }

  /**
   * 获取新股信息
   */
  public void fetchNewStocksSilently(Context context, boolean isShowResult)
  {
    // No Handler is passed, so the fetched counts are only stored in preferences.
    requestNewStocks(context, isShowResult, null, true);
  }

  /**
   * True from 15:01 onward; at exactly 15:00 minute is 0, so it returns false.
   */
  private boolean isAfterMarketClose()
  {
    Date date = new Date();
    int minute = date.getMinutes();
    int hour = date.getHours();
    if (hour > 15)
    {
      return true;
    }
    if (hour == 15 && minute > 0)
    {
      return true;
    }
    return false;
  }

  /**
   * True up to 9:29; at 9:30 neither branch matches, so it returns false.
   */
  public boolean isBeforeMarketOpen()
  {
    Date date = new Date();
    int minute = date.getMinutes();
    int hour = date.getHours();
    if (hour == 9 && minute < 30)
    {
      return true;
    }
    if (hour < 9)
    {
      return true;
    }
    return false;
  }

  /**
   * Returns true only when it scheduled a fetch, and false for every other path, including the
   * 9:30 notice and the reminders.
   */
  public boolean checkAppointNotify(Context context, Handler mainHandler)
  {
    WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance()
        .getLastLoginAccount();
    if (lastLoginAccount != null)
    {
      account = lastLoginAccount.getAccount();
    }
    // Without an account or with the master switch off, nothing is shown or fetched.
    if (TextUtils.isEmpty(account) || !isSwitchOn(context))
    {
      return false;
    }
    // Enters only when today is still unhandled, the appointment switch is off, and the time is
    // 15:00 or earlier.
    if (isNotifyEnabledToday(context)
        && !isAppointNotifyOn(context) && !isAfterMarketClose())
    {
      // Before 9:30, with the 9:30 flag unset, it calls showAppointNotice(true) instead of
      // fetching; at or after 9:30, or once the flag is set, it fetches.
      if (isBeforeMarketOpen()
          && !SharedPrefUtils.getBoolean(context, account,
              "sp_is_notify_setting_notify_appoint_9_30", false))
      {
        showAppointNotice(context, true);
      } else
      {
        fetchNewStocks(context, mainHandler);
        return true;
      }
    } else
    {
      // The check-out and pay-in reminders are checked independently, so either, both or neither
      // may run.
      if (isCheckOutNotifyOn(context))
      {
        notifyCheckOutReminder(context);
      }
      if (isPayInNotifyOn(context))
      {
        notifyPayInReminder(context);
      }
    }
    return false;
  }

  public void clearAppointFlag(Context context)
  {
    // Calls showAppointNotice(false) only when the 9:30 flag is already true.
    if (SharedPrefUtils.getBoolean(context, account,
        "sp_is_notify_setting_notify_appoint_9_30", false))
    {
      showAppointNotice(context, false);
    }
  }

  public void requestNewStocks(final Context context,
                               final boolean reallyNotify,
                               final Handler mainHandler,
                               final boolean recordNum)
  {
    // The body runs on the shared scheduled executor after SCHEDULE_DELAY_MS (1.5 s), not on the
    // caller's thread, so results reach the caller only through Handler messages.
    ThreadPoolManager.getScheduledExecutor().schedule(new Runnable() {

      @Override
      public void run()
      {
        String url = context.getResources().getString(R.string.xgxz_data_url);
        String result;
        try
        {
          // Any exception is turned into an empty result, so a network failure takes the same path
          // as an empty response.
          result = HexinUtils.requestJsonString(url);
        } catch (Exception e)
        {
          e.printStackTrace();
          result = "";
        }
        // The counters are zeroed before parsing, so after a failed or empty fetch the preferences
        // hold today's date with both counts at 0; a successful parse overwrites them.
        resetCounters(context);
        if (!TextUtils.isEmpty(result))
        {
          // Passes the date that resetCounters just refreshed.
          parseAndStore(context, getTodayDate(NewStockNotifier.this),
              result, reallyNotify, mainHandler, recordNum);
        } else if (mainHandler != null)
        {
          mainHandler.sendEmptyMessage(10);
        }
      }
    }, SCHEDULE_DELAY_MS, TimeUnit.MILLISECONDS);
  }

  public static String getTodayDate(NewStockNotifier newStockNotifier)
  {
    return newStockNotifier.todayDate;
  }

  /**
   * Expects a JSON object with a "data" array. Parse errors and an empty array both send message
   * 10 and leave the stored counters as they were.
   */
  public void parseAndStore(Context context,
                            String todayDate,
                            String result,
                            boolean reallyNotify,
                            Handler mainHandler,
                            boolean recordNum)
  {
    JSONArray data = null;
    try
    {
      data = new JSONObject(result).getJSONArray("data");
    } catch (JSONException e)
    {
      if (mainHandler != null)
      {
        mainHandler.sendEmptyMessage(10);
      }
      e.printStackTrace();
      return;
    }
    if (data == null || data.length() == 0)
    {
      if (mainHandler != null)
      {
        mainHandler.sendEmptyMessage(10);
      }
      return;
    }
    // Entries of type "0" go to sp_key_newstock_num and type "1" to sp_key_newstock_num_kzz;
    // entries of any other type are counted in neither.
    int swNum = countByType(data, "0");
    int kzzNum = countByType(data, "1");
    // Recomputes the date here instead of using the todayDate parameter.
    String todayRefer = DateUtil.format(System.currentTimeMillis(), "yyyyMMdd");
    SharedPrefUtils.saveString(context,
        "SP_YJDX_NOTIFY_SETTING",
        "sp_key_newstock_today",
        todayRefer);
    SharedPrefUtils.saveInt(context,
        "SP_YJDX_NOTIFY_SETTING",
        "sp_key_newstock_num",
        swNum);
    SharedPrefUtils.saveInt(context,
        "SP_YJDX_NOTIFY_SETTING",
        "sp_key_newstock_num_kzz",
        kzzNum);
    if (mainHandler != null)
    {
      // Only the type "0" count travels, as a boxed Integer in obj; the type "1" count is
      // available only from preferences.
      Message msg = Message.obtain();
      msg.what = 9;
      msg.obj = swNum;
      mainHandler.sendMessage(msg);
    }
  }

  /**
   * Master switch that defaults to on when unset.
   */
  public boolean isSwitchOn(Context context)
  {
    return SharedPrefUtils.getBoolean(context, account,
        "sp_is_notify_setting_switch_state", true);
  }

  private void showAppointNotice(Context context, boolean isSet)
  {
    
  }

  private void notifyPayInReminder(Context context)
  {
    
  }

  private void notifyCheckOutReminder(Context context)
  {
    
  }

  private void showDialog(Context context, final String message)
  {
    // A null or empty message posts nothing; otherwise the DialogPop is built and queued on the
    // main looper.
    if (!TextUtils.isEmpty(message))
    {
      mainHandler.post(new Runnable() {
        @Override
        public void run()
        {
          DialogPop dialog = new DialogPop(message, context);
          DialogFactory2.getMainPopupManager().enqueue(dialog);
        }
      });
    }
  }

  private String buildCountNotice(Context context, List<Map<String, String>> newStocks)
  {
    // Returns null for a null or empty list; for three stocks, "3" is substituted into the
    // template.
    if (newStocks == null || newStocks.isEmpty())
    {
      return null;
    }
    String num = Integer.toString(newStocks.size());
    String noticeTemplate = context.getResources().getString(
        R.string.today_newstock_notice_content);
    StringBuffer sb = new StringBuffer(String.format(noticeTemplate, num));
    return sb.toString();
  }

  /**
   * 显示格式：各市场+名称+代码（无关键字标红）： XXX市 XXX 代码 XXXXXX
   * 
   * @param newStocks 新股信息
   */
  private String buildPlainMessage(Context context, List<Map<String, String>> newStocks)
  {
    if (newStocks == null || newStocks.isEmpty())
    {
      return null;
    }
    StringBuffer newStockPlaintText = new StringBuffer();
    // Each non-null map adds its market label, two spaces, the name, " 代码 ", the code and a space;
    // null maps are skipped, and the purchase prompt follows the last entry.
    for (int i = 0; i < newStocks.size(); i++)
    {
      Map<String, String> stock = newStocks.get(i);
      if (stock != null)
      {
        // A missing or unmatched SSDD adds an empty label, so the entry starts with the spaces.
        newStockPlaintText.append(marketOf(stock.get("SSDD")));
        newStockPlaintText.append("  ");
        newStockPlaintText.append(stock.get("STOCKNAME"));
        newStockPlaintText.append(" ");
        newStockPlaintText.append("代码").append(" ");
        newStockPlaintText.append(stock.get("STOCKCODE"));
        newStockPlaintText.append(" ");
      }
    }
    newStockPlaintText.append(context.getResources().getString(
        R.string.apply_today_newstock_topurchase));
    return newStockPlaintText.toString();
  }

  /**
   * 显示格式：各市场+名称+代码（有关键字标红）： XXX市 ： XXX 代码：XXXXXX
   * 
   * @param newStocks 新股信息
   */
  private String buildHtmlNotice(Context context, List<Map<String, String>> newStocks)
  {
    StringBuffer newStockNotice = null;
    if (newStocks == null || newStocks.isEmpty())
    {
      return null;
    }
    // For two stocks this gives "<font color='#e83030'>2</font>" as the template argument.
    String num = String.format(HIGHLIGHT_FORMAT,
        Integer.toString(newStocks.size()));
    String noticeTemplate = context.getResources().getString(
        R.string.today_newstock_notice_content);
    newStockNotice = new StringBuffer(String.format(noticeTemplate, num));
    // Lines are separated with <br /> and padded with &nbsp;, because HTML rendering collapses
    // plain spaces and newlines.
    newStockNotice.append("<br />");
    for (int i = 0; i < newStocks.size(); i++)
    {
      Map<String, String> stock = newStocks.get(i);
      if (stock != null)
      {
        newStockNotice.append(marketOf(stock.get("SSDD")));
        newStockNotice.append("&nbsp;:&nbsp;");
        newStockNotice.append(String.format(HIGHLIGHT_FORMAT,
            stock.get("STOCKNAME")));
        newStockNotice.append("&nbsp;&nbsp;&nbsp;&nbsp;");
        newStockNotice.append("代码&nbsp;:&nbsp;");
        newStockNotice.append(String.format(HIGHLIGHT_FORMAT,
            stock.get("STOCKCODE")));
        newStockNotice.append("<br />");
      }
    }
    newStockNotice.append(context.getResources().getString(
        R.string.apply_today_newstock_topurchase));
    return newStockNotice.toString();
  }

  /**
   * Returns the label of the first group, in array order, that has a keyword contained in
   * marketCode; for example, a value containing 深 gives the second label, and no match gives "".
   */
  private String marketOf(String marketCode)
  {
    if (TextUtils.isEmpty(marketCode))
    {
      return "";
    }
    for (int i = 0; i < MARKET_KEYWORDS.length; i++)
    {
      String[] keywords = MARKET_KEYWORDS[i].split(":");
      for (String keyword : keywords)
      {
        if (marketCode.contains(keyword))
        {
          return MARKET_LABELS[i];
        }
      }
    }
    return "";
  }

  private void postNotification(Context context, String num, String content)
  {
    // The title is the num string, the text is content, and the ticker is the purchase prompt.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
        .setSmallIcon(context.getApplicationInfo().icon)
        .setContentTitle(num)
        .setTicker(context.getResources().getString(
            R.string.apply_today_newstock_topurchase))
        .setContentText(content);
    Intent intent = new Intent(context, Hexin.class);
    intent.putExtra(APPOINT_NOTIFY_KEY, true);
    // Request code 0 with FLAG_UPDATE_CURRENT means a repeat post updates the extras of the
    // existing PendingIntent instead of creating another.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
        intent, PendingIntent.FLAG_UPDATE_CURRENT);
    builder.setContentIntent(pendingIntent);
    Notification notification = builder.build();
    // Assigning defaults replaces any the builder set, leaving lights only; FLAG_AUTO_CANCEL
    // removes the notification when tapped.
    notification.defaults = Notification.DEFAULT_LIGHTS;
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    // Gets an instance of the NotificationManager service
    NotificationManager notificationManager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
    // The fixed NOTIFICATION_ID makes each post replace the previous one instead of stacking.
    notificationManager.notify(NOTIFICATION_ID, notification);
  }

  /**
   * Null or empty input gives 0.
   */
  private int countByType(JSONArray newstocks, String typeDesc)
  {
    int count = 0;
    if (newstocks == null || newstocks.length() == 0)
    {
      return 0;
    }
    try
    {
      JSONObject json = null;
      for (int i = 0; i < newstocks.length(); i++)
      {
        // A non-object element throws ClassCastException, which stops the loop, so the count
        // covers only the elements before it.
        json = (JSONObject) newstocks.get(i);
        // 类型字段名可能为 type 或 TYPE
        if ((json.has("type") && typeDesc.equals(json.getString("type")))
            || (json.has("TYPE") && typeDesc.equals(json.getString("TYPE"))))
        {
          count++;
        }
      }
    } catch (Exception e)
    {
      e.printStackTrace();
    }
    return count;
  }

}
