/*
 * Keeps a Beijing (GMT+8) view of the current time and a list of trading dates, and answers
 * session and trading-day questions from them. The time comes from the device clock, or from a
 * server timestamp passed to setServerTime that is then advanced with elapsedRealtime. The date
 * list is read from a cache file at construction. When the list is missing or stale,
 * requestTradeDates fetches JSON on a pool thread, posts the parsed list to a main-looper Handler
 * that replaces tradeDates, and rewrites the cache file. Several methods set the process-wide
 * default time zone to GMT+8, which changes how every later Calendar here splits an instant into
 * date and hour.
 */
package com.evtanix.android.weituo.data;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;

import unnamed.SharedPrefUtils;
import unnamed.ThreadPoolManager;

/**
 * One shared instance comes from getInstance, and all callers read its time offset and date list
 * through it; the static helpers also go through that instance.
 */
public class WeituoDateTimeManager {
   public static final String SERVER_TIME_KEY = "srvTime";
    //开盘钟点
    public static final int OPEN_HOUR = 9;
    //开盘分钟
    public static final int OPEN_MINUTE = 30;
    /**
     * Not read by any method shown here; closing times are written as literal 15:00 and 15:30
     * where they are used.
     */
    public static final int CLOSE_HOUR = 9;
    //秒级时间戳的长度
    public static final int SECONDS_TIMESTAMP_LENGTH = 10;
    //毫秒级时间戳的长度
    public static final int MILLIS_TIMESTAMP_LENGTH = 13;
    /**
     * Used both to parse the yyyyMMdd result of getLastTradeDate and to format today in
     * isSameDate.
     */
    public static final String DATE_PATTERN = "yyyyMMdd";
    //交易日期缓存文件名
    public static final String CACHE_FILE_NAME = "hexin_trade_date.dat";
    //缓存交易日期的目录
    public static final String CACHE_DIR_NAME = "wt_cache";
    /**
     * padTwoDigits uses this as the pad prefix and as its result for negative input.
     */
    public static final String ZERO_STRING = "0";
    //30天的毫秒数
    public static final long THIRTY_DAYS_MILLIS = 30 * 24 * 60 * 60 * 1000L;
    //向前最多循环30天，用于查找上个交易日
    public static final int MAX_LOOKUP_DAYS = 30;
    /**
     * A fetch is allowed while requestRetryCount <= 10, so counts 0 through 10 permit up to 11
     * fetches per process from the date-query methods.
     */
    public static final int MAX_RETRY_COUNT = 10;
    //一天的毫秒数
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;
    //8小时毫秒数
    public static final int EIGHT_HOURS_MILLIS = 8 * 60 * 60 * 1000;

    //时区GMT+8
    public final static String BEIJING_TIME_ZONE = "GMT+8";

    //交易时段分类
    public static final int PERIOD_BEFORE_PREOPEN = 1;
    /**
     * getCurrentPeriod returns 1 from midnight to 8:30, 2 up to 9:15, 3 up to 15:30, 4 up to
     * midnight, and -1 otherwise.
     */
    public static final int PERIOD_PREOPEN_AUCTION = 2;
    public static final int PERIOD_TRADING = 3;
    public static final int PERIOD_AFTER_CLOSE = 4;


    /**
     * Value of elapsedRealtime taken at the moment serverTimeMillis was set; the difference from
     * it measures how far server time has advanced since then.
     */
    public long elapsedAtSync = 0;
    /**
     * Zero means no server time is known, and every reader then falls back to
     * System.currentTimeMillis.
     */
    public long serverTimeMillis = 0;
    /**
     * Trading dates as trimmed MMdd strings; the Handler replaces this whole reference on the main
     * thread, and readers only check size and contains.
     */
    public ArrayList<String> tradeDates = null;
    /**
     * Set once in the constructor, and false on any launch where the cache directory had to be
     * created.
     */
    public boolean hasLocalCache = false;
    /**
     * Static, so the retry limit is shared by every instance and is never reset by the code shown.
     */
    public static int requestRetryCount;
    /**
     * Written only by the Handler, so it reflects the most recent fetch result that has reached
     * the main thread.
     */
    public boolean requestSucceeded = false;

    public static WeituoDateTimeManager INSTANCE;
    public Context context;

    /**
     * Lazily creates the instance on first call; the constructor reads the cache file
     * synchronously.
     */
    public static WeituoDateTimeManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new WeituoDateTimeManager();
        }
        return INSTANCE;
    }

    /**
     * 当前时间是否大于集合竞价起始时间(9:15)
     *
     * @return 是否大于集合竞价起始时间
     */
    public static boolean isAfterAuctionOpen() {
        // Sets the default zone for the whole process, so later Calendar.getInstance calls
        // anywhere read hours in GMT+8.
        TimeZone.setDefault(TimeZone.getTimeZone(BEIJING_TIME_ZONE));
        Calendar calendar = Calendar.getInstance();
        long nowMillis = getInstance().getNowMillis(true);
        calendar.setTimeInMillis(nowMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // set leaves MILLISECOND at its current value, so the cut-off is 9:15:00 plus the current
        // millisecond fraction; equal instants count as after.
        calendar.set(year, month, day, 9, 15, 0);
        return nowMillis >= calendar.getTimeInMillis();
    }

    /**
     * 当前时间是否大于交易开始时间(9:30)
     *
     * @return 是否大于交易开始时间
     */
    public static boolean isAfterTradingOpen() {
        TimeZone.setDefault(TimeZone.getTimeZone(BEIJING_TIME_ZONE));
        Calendar calendar = Calendar.getInstance();
        long nowMillis = getInstance().getNowMillis(true);
        calendar.setTimeInMillis(nowMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Same construction as the 9:15 check, with 9:30 as the cut-off, compared with >= against
        // server time when it is set.
        calendar.set(year, month, day, 9, 30, 0);
        return nowMillis >= calendar.getTimeInMillis();
    }

    /**
     * Bound to the main looper, so every write of tradeDates and requestSucceeded from a fetch
     * happens on the UI thread, while the fetch itself runs on a pool thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_NET_SUCCESS://网络请求成功后记录请求时间并更新交易日期
                        requestSucceeded = true;
                        long timeMillis = System.currentTimeMillis();
                        // The saved time is what refreshTradeDates later compares against its
                        // 30-day and same-year rules.
                        SharedPrefUtils.saveLong(context,"_sp_request_time", "tradedate_request_time", timeMillis);
                        tradeDates = (ArrayList<String>) msg.obj;
                        break;
                    case MSG_NET_FAILED://网络请求失败
                        requestSucceeded = false;
                        break;
                    case MSG_CACHE_LOADED://网络请求失败后从旧的交易日期文件读取成功
                        // The cache fallback replaces the list but leaves requestSucceeded false,
                        // so hasTradeDates still needs hasLocalCache to report true.
                        tradeDates = (ArrayList<String>) msg.obj;
                        break;
                    default:
                        break;
                }

            }
        }
    };
    public static final int MSG_NET_SUCCESS = 1;
    public static final int MSG_NET_FAILED = 2;
    public static final int MSG_CACHE_LOADED = 3;

    /**
     * The cache is loaded before setServerTime("") clears the server time, so a new instance
     * starts on local time with whatever dates the cache held.
     */
    public WeituoDateTimeManager() {
        context = HexinApplication.getHxApplication();
        hasLocalCache = loadCache();
        setServerTime("");
    }

    /**
     * 设置服务器时间，支持秒级或毫秒级时间戳，其他长度时清零
     */
    public void setServerTime(String serverTimeStr) {
        // A null argument throws here; a 10- or 13-character string that is not all digits throws
        // NumberFormatException from parseLong.
        int length = serverTimeStr.length();
        // Ten characters means seconds, so 1700000000 becomes 1,700,000,000,000 ms; thirteen
        // characters are used as milliseconds; any other length, including "", clears the server
        // time to 0.
        if (length == SECONDS_TIMESTAMP_LENGTH) {
            serverTimeMillis = Long.parseLong(serverTimeStr) * 1000L;
        } else if (length == MILLIS_TIMESTAMP_LENGTH) {
            serverTimeMillis = Long.parseLong(serverTimeStr);
        } else {
            serverTimeMillis = 0L;
        }
        // Recorded even when the time is cleared, so the pair always describes the same moment.
        elapsedAtSync = SystemClock.elapsedRealtime();
        HexinUtils.initServerTime(serverTimeMillis);
    }

    /**
     * 读取本地目录下的交易日期文件
     *
     * @return 当本地有交易日期列表时返回true, 否则返回false
     */
    private boolean loadCache() {
        // If the wt_cache directory does not exist, ensureDirectory creates it and returns false,
        // so a first launch reports no cache without trying to read the file.
        String cacheDir = context.getCacheDir() + File.separator + CACHE_DIR_NAME;
        boolean ensureDirectory = ensureDirectory(cacheDir);
        if (!ensureDirectory) {
            return false;
        }
        String cacheFile = File.separator + CACHE_DIR_NAME + File.separator + CACHE_FILE_NAME;
        InputStream cacheInputStream = FileUtils.getCacheFileInputStream(cacheFile);
        boolean result = false;
        if (cacheInputStream != null) {
            String datesContent = readStreamToString(cacheInputStream);
            ArrayList<String> tempDates = parseTradeDates(datesContent);
            // An empty or unparsable file leaves tradeDates untouched and returns false.
            if (tempDates != null && tempDates.size() > 0) {
                tradeDates = tempDates;
                result = true;
            }
        }
        return result;
    }

    /**
     * The result reaches the instance only through Handler messages: success sends the list,
     * failure sends MSG_NET_FAILED and then possibly MSG_CACHE_LOADED with a list read from the
     * cache file name.
     */
    private void requestTradeDates() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Resources resources = HexinApplication.getHxApplication().getResources();
                String formatUrl = resources.getString(R.string.weituo_trade_date_url);
                String currYear = getCurrentYear();
                // The URL resource is a format string whose placeholder gets the current year, for
                // example "2024".
                String dateUrl = String.format(formatUrl,currYear);
                String strTradeDates = HexinUtils.requestJsonString(dateUrl);
                // A local flag that shadows the field; the field changes only when the Handler
                // processes the message.
                boolean requestSucceeded = false;
                ArrayList<String> tempDates = null;
                if (strTradeDates != null && !"".equals(strTradeDates)) {
                    tempDates = parseTradeDates(strTradeDates);
                    if (tempDates != null && tempDates.size() > 0) {
                        requestSucceeded = true;
                        Message msgSuccess = Message.obtain();
                        msgSuccess.what = MSG_NET_SUCCESS;
                        msgSuccess.obj = tempDates;
                        // The message is posted before the file write, so the in-memory list can
                        // update before the cache file is rewritten.
                        handler.sendMessage(msgSuccess);
                        //本次请求服务器返回了数据，更新缓存
                        writeCacheFile(strTradeDates);
                    }
                }
                //请求服务器返回值为空，尝试从旧的交易日期文件读取
                if (!requestSucceeded) {
                    Message msgError = Message.obtain();
                    msgError.what = WeituoDateTimeManager.MSG_NET_FAILED;
                    // Failure is reported first, so requestSucceeded goes false even when the file
                    // fallback then supplies dates.
                    handler.sendMessage(msgError);

                    InputStream inputStream = FileUtils.getFileInputStream(CACHE_FILE_NAME);

                    if (inputStream != null) {
                        String datesContent = readStreamToString(inputStream);
                        tempDates = parseTradeDates(datesContent);
                        if (tempDates != null && tempDates.size() > 0) {
                            Message msgCache = Message.obtain();
                            msgCache.what = MSG_CACHE_LOADED;
                            msgCache.obj = tempDates;
                            handler.sendMessage(msgCache);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取当前交易时段
     *
     * @return 交易时段
     */
    public int getCurrentPeriod() {
        // Uses the device clock and whatever default zone is currently set, not server time.
        Calendar calendar = Calendar.getInstance();
        long nowTimeMillis = System.currentTimeMillis();
        calendar.setTimeInMillis(nowTimeMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        //今0点
        calendar.set(year, month, day, 0, 0, 0);
        long today0 = calendar.getTimeInMillis();
        //开盘前
        calendar.set(year, month, day, 8, 30, 0);
        long begin = calendar.getTimeInMillis();
        //集合竞价
        calendar.set(year, month, day, 9, 15, 0);
        long gather = calendar.getTimeInMillis();
        //循环交易
        calendar.set(year, month, day, 15, 30, 0);
        long trade = calendar.getTimeInMillis();
        //24点
        calendar.set(year, month, day, 24, 0, 0);
        long today24 = calendar.getTimeInMillis();
        if (nowTimeMillis >= today0 && nowTimeMillis < begin) {
            return PERIOD_BEFORE_PREOPEN;
        } else if (nowTimeMillis >= begin && nowTimeMillis < gather) {
            return PERIOD_PREOPEN_AUCTION;
        } else if (nowTimeMillis >= gather && nowTimeMillis < trade) {
            return PERIOD_TRADING;
        } else if (nowTimeMillis >= trade && nowTimeMillis < today24) {
            return PERIOD_AFTER_CLOSE;
        } else {
            return -1;
        }
    }

    /**
     * 解析交易日期JSON字符串
     *
     * @param content 交易日期JSON数组格式的字符串
     * @return 交易日期列表，content为空时返回null
     */
    public ArrayList<String> parseTradeDates(final String content) {
        // Only null or "" returns null; malformed JSON is caught and returns whatever was
        // collected before the error, usually an empty list.
        if (content == null || "".equals(content)) {
            return null;
        }
        ArrayList<String> contentList = new ArrayList<String>();

        try {
            JSONArray jsonArray = new JSONArray(content);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                Object optString = jsonArray.opt(i);
                // Numbers and other non-string entries are skipped, so [" 0105", 106] yields just
                // "0105".
                if (optString instanceof String) {
                    contentList.add(((String) optString).trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentList;
    }

    /**
     * 判断是否处于交易时段内 9:30:00 至 15:00:00
     *
     * @return 处于交易时段返回true, 否则为false
     */
    public boolean isInMorningSession() {
        // getBeijingTimeMillis shifts the device time by the gap between the local raw offset and
        // +8 hours before Calendar splits it.
        long timeMillis = getBeijingTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(year, month, day, 9, 30, 0);
        long morningBegin = calendar.getTimeInMillis();
        calendar.set(year, month, day, 15, 0, 0);
        long morningEnd = calendar.getTimeInMillis();

        // Both bounds are exclusive: exactly 9:30:00 or 15:00:00 returns false.
        return timeMillis > morningBegin && timeMillis < morningEnd;
    }

    /**
     * 判断本地是否有新的日期文件或者最后一次网络请求成功
     *
     * @return 是否存在缓存或是连接网络成功
     */
    public boolean hasTradeDates() {
        // A list that came only from the fallback file after a failed fetch does not count unless
        // the startup cache was also present.
        return (hasLocalCache || requestSucceeded) && tradeDates != null && tradeDates.size() > 0;
    }

    /**
     * 判断当天是否是交易日，以MMdd的形式判断
     *
     * @return 当天为交易日返回true, 否则返回false
     */
    public boolean isTodayTradeDate() {
        // Today is matched as local-clock MMdd, for example 5 March gives "0305".
        if (tradeDates != null && tradeDates.size() > 0) {
            String todayStr = formatToday(false);
            return tradeDates.contains(todayStr);
        } else if (requestRetryCount <= MAX_RETRY_COUNT) {//最多重试
            requestTradeDates();
            requestRetryCount++;
        }
        // With no list available this answers true, so callers treat every day as a trading day
        // until dates arrive.
        return true;
    }

    /**
     * 刷新交易日期缓存
     */
    public synchronized void refreshTradeDates() {
    	// Zero when no fetch has ever succeeded, which forces a request below.
    	long saveTimeMillis = SharedPrefUtils.getLong(context, "_sp_request_time", "tradedate_request_time");
        long timeMillis = System.currentTimeMillis();
        boolean needRequest = true;
        if (hasTradeDates()) {
            // Skips the fetch only when dates are present, the last success is under 30 days old,
            // and it fell in the current year; for example a success on 20 December seen on 5
            // January is 16 days old but from another year, so it fetches again.
            if (saveTimeMillis != 0 && timeMillis - saveTimeMillis < THIRTY_DAYS_MILLIS) {
                if (isSameYear(saveTimeMillis)) {
                    needRequest = false;
                } else {
                    needRequest = true;
                }
            } else {
                needRequest = true;
            }
        }
        if (needRequest) {
            requestTradeDates();
        }
    }

    /**
     * 获取本地时间格式化后的字符串
     *
     * @param year 为true时字符串的格式为yyyyMMdd, 否则为MMdd
     * @return 时间字符串
     */
    public String formatToday(boolean year) {
        // Reads the device clock in the current default zone; getDateString is the variant that
        // can use server time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();
        sb.append(padTwoDigits(month + 1));
        sb.append(padTwoDigits(day));
        if (year) {
            // The year goes in front only after MMdd is built, so 2024 with "0305" gives
            // "20240305".
            sb.insert(0, calendar.get(Calendar.YEAR));
        }
        return sb.toString();
    }

    /**
     * 获取当前时间至上一个交易日 日期的时间字符串
     * @param isWithYear - 格式是否要求有年
     */
    public String getLastTradeDate(boolean isWithYear) {
    	if (tradeDates != null && tradeDates.size() > 0) {
    		boolean isFound = false;
    		String sciDateStr = null;
    		int i = 1;
    		// Walks back one day at a time from yesterday, so with dates {"0301","0304"} on 5
    		// March (MMdd "0305") it stops at i=1 with "0304".
    		for (; i <= MAX_LOOKUP_DAYS; i++) {
    			sciDateStr = getPastDate(i, false);
    			if (tradeDates.contains(sciDateStr)) {
    				isFound = true;
    				break;
    			}
    		}
    		// No trading date within 30 days falls back to today's string rather than returning
    		// null.
    		if (!isFound) {
    			return formatToday(isWithYear);
    		}
    		if (isWithYear) {
    			// The prefix is getCurrentYear, the year of today, not of the date that was found.
    			String year = getCurrentYear();
    			return year + sciDateStr;
    		}
    		return sciDateStr;
		} else if (requestRetryCount <= MAX_RETRY_COUNT) {//最多重试
			requestTradeDates();
			requestRetryCount++;
		}
    	return formatToday(isWithYear);
    }
    /**
     * 所给的日期是否是交易日，日期为空时返回true
     * @param sciDateFormat MMdd格式的日期
     */
    public boolean isTradeDate(String sciDateFormat) {
    	if (tradeDates != null && tradeDates.size() > 0) {
    		// Empty input counts as a trading date, but only when a list is present; without a
    		// list every input returns true.
    		if (TextUtils.isEmpty(sciDateFormat)) {
				return true;
			}
    		return tradeDates.contains(sciDateFormat);
		} else if (requestRetryCount <= MAX_RETRY_COUNT) {//最多重试
			requestTradeDates();
			requestRetryCount++;
		}
    	return true;
    }
    /**
     * @param isSchilytics - 格式是否要求有年
     */
    public String getDateString(boolean isSchilytics, boolean isServerTime) {
        TimeZone.setDefault(TimeZone.getTimeZone(BEIJING_TIME_ZONE));
        Calendar calendar = Calendar.getInstance();
        // Server time is used only when asked for and when one has been set; otherwise the device
        // clock is used, read in GMT+8 because the zone was just set.
        if (isServerTime && serverTimeMillis != 0) {
            calendar.setTimeInMillis(getServerTimeMillis());
        } else {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        // 月份从0开始
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();
        sb.append(padTwoDigits(month + 1));
        sb.append(padTwoDigits(day));
        if (isSchilytics) {
            sb.insert(0, calendar.get(Calendar.YEAR));
        }
        return sb.toString();
    }


    /**
     * 判断所给的时间戳是否在上一个交易日内
     *
     * @param timeMillis 时间戳
     * @return true 在上一个交易日内返回true
     */
    public boolean isInCachedTradeDay(long timeMillis) {
        // Negative timestamps are rejected; zero passes through to the range check.
        if (timeMillis < 0) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        // Depends on the date list: without one, getLastTradeDate returns today, so the check
        // becomes "is the timestamp today".
        String lastTradeDateStr = getLastTradeDate(true);
        Date date = null;
        boolean result = false;
        try {
            date = new SimpleDateFormat(DATE_PATTERN).parse(lastTradeDateStr);
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // The parsed date is at midnight with zero seconds, so setting only the hour and
            // minute still gives exact day bounds; hour 24 on the next line rolls to the following
            // midnight.
            calendar.set(year, month, day, 0, 0);
            long today0Millis = calendar.getTimeInMillis();

            calendar.set(year, month, day, 24, 0);
            long today24Millis = calendar.getTimeInMillis();
            result = timeMillis >= today0Millis && timeMillis < today24Millis;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断当天是否是交易日
     *
     * @param isServerTime 是否使用服务器时间
     */
    public boolean isTradeDayCached(boolean isServerTime) {
        if (tradeDates != null && tradeDates.size() > 0) {
            // Unlike isTodayTradeDate, this can take today from server time, still as MMdd.
            String today = getDateString(false, isServerTime);
            return tradeDates.contains(today);
        } else if (requestRetryCount <= MAX_RETRY_COUNT) {
            requestTradeDates();
            requestRetryCount++;
        }
        return true;
    }

    /**
     * 判断参数timeMillis所标识的时间是否属于当前北京时区下(服务器时间)的当天时间段内
     */
    public boolean isTradeDayAt(long timeMillis) {
        // The name says trading day, but the check is only whether the timestamp falls within
        // today in GMT+8 by server time; the date list is not consulted.
        return isWithinTradingDay(timeMillis, true);
    }

    /**
     * 获取当前时间之前的n天的时间字符串
     *
     * @param pastDay 当前时间之前的天数，0为当天
     * @param year    为true时字符串的格式为yyyyMMdd，为false时为MMdd
     * @return 所需要的时间字符串
     */
    private String getPastDate(int pastDay, boolean year) {
        // Any negative count returns today, and 0 also yields today through the add below.
        if (pastDay < 0) {
            return formatToday(year);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.add carries across month and year ends, so 1 March 2024 minus 1 gives "0229".
        calendar.add(Calendar.DATE, -pastDay);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();
        sb.append(padTwoDigits(month + 1));
        sb.append(padTwoDigits(day));
        if (year) {
            sb.insert(0, calendar.get(Calendar.YEAR));
        }
        return sb.toString();
    }

    /**
     * 下一个交易日 日期，向后最多查30天
     *
     * @param isSchilytics 是否含有年的信息
     */
    public String getNextTradeDate(boolean isSchilytics) {
        if (tradeDates != null && tradeDates.size() > 0) {
            boolean isFound = false;
            String sciDateStr = null;
            // Searches forward from tomorrow using server time, and unlike the other lookups it
            // never starts a fetch when the list is empty.
            for (int i = 1; i <= 30; i++) {
                sciDateStr = getDateOffset(i, false, true);
                if (tradeDates.contains(sciDateStr)) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                return getDateString(isSchilytics, true);
            }
            if (isSchilytics) {
                String year = getCurrentYear();
                return year + sciDateStr;
            }
            return sciDateStr;
        }
        return getDateString(isSchilytics, true);
    }


    /**
     * 获取当前时间加上offset天数的时间字符串
     *
     * @param offset 向后的天数，小于0时返回当天
     * @return 所需要的时间字符串
     */
    private String getDateOffset(int offset, boolean isWithYear, boolean isServerTime) {
        // Negative offsets return today; 0 also gives today after the add.
        if (offset < 0) {
            return getDateString(isWithYear, isServerTime);
        }
        TimeZone.setDefault(TimeZone.getTimeZone(BEIJING_TIME_ZONE));
        Calendar calendar = Calendar.getInstance();
        Long timeMillis = getNowMillis(isServerTime);
        calendar.setTimeInMillis(timeMillis);
        // Adding to DAY_OF_MONTH rolls months, so 31 January plus 1 formats as "0201".
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        StringBuilder sb = new StringBuilder();
        sb.append(padTwoDigits(month + 1));
        sb.append(padTwoDigits(day));
        if (isWithYear) {
            sb.insert(0, calendar.get(Calendar.YEAR));
        }
        return sb.toString();
    }

    /**
     * 获取当前服务器时间，服务器时间未设置时返回本地时间
     *
     * @return 服务器时间
     */
    public long getServerTimeMillis() {
        long returnTime;
        if (serverTimeMillis != 0) {
            // Server time moves forward with the monotonic elapsedRealtime, so changing the device
            // clock does not affect it; for example synced at 1,000,000 with elapsed 5,000, an
            // elapsed reading of 8,000 gives 1,003,000.
            returnTime = serverTimeMillis + SystemClock.elapsedRealtime() - elapsedAtSync;
        } else {
            returnTime = System.currentTimeMillis();
        }
        return returnTime;
    }

    /**
     * 获取当前时间
     *
     * @param isServerTime 是否获取服务器时间(当服务器时间未设置的时候返回当前手机本地时间)
     * @return 时间戳
     */
    public long getNowMillis(boolean isServerTime) {
        long time;
        if (isServerTime) {
            time = getServerTimeMillis();
        } else {
            time = System.currentTimeMillis();
        }
        return time;
    }

    /**
     * 获取当前本地时间(时区GMT+8)
     *
     * @return 本地时间戳
     */
    public long getBeijingTimeMillis() {
        // The returned value is not the true instant but one shifted so that reading it in the
        // default zone shows Beijing wall time. In a GMT+0 zone it adds 8 hours, in GMT+9 it
        // subtracts 1 hour, and once the default has been set to GMT+8 it adds nothing.
        Date d = new Date();
        // getRawOffset excludes daylight saving, so in a DST zone the shift is off by the DST
        // amount during summer.
        int localZoneOffsetMillis = TimeZone.getDefault().getRawOffset();
        Date beijingTime = new Date(d.getTime() - (localZoneOffsetMillis - 1000 * 60 * 60 * 8));
        return beijingTime.getTime();
    }

    /**
     * 获取北京时间(时区GMT+8)
     *
     * @param isServerTime 是否获取服务器时间
     * @return 北京时间戳
     */
    public long getTimeMillis(boolean isServerTime) {
        // The zone change does not affect the returned epoch value; the result matches
        // getNowMillis with the same flag.
        TimeZone.setDefault(TimeZone.getTimeZone(BEIJING_TIME_ZONE));
        Date date = null;
        if (isServerTime && serverTimeMillis != 0) {
            Long timeInMillis = serverTimeMillis + SystemClock.elapsedRealtime() - elapsedAtSync;
            date = new Date(timeInMillis);
        } else {
            date = new Date();
        }
        return date.getTime();
    }

    /**
     * 判断所给的时间是否属于当前北京时区下当天的时间段内
     */
    public boolean isWithinTradingDay(long timeMillis, boolean isServerTime) {
        if (timeMillis < 0) {
            return false;
        }
        // Set before Calendar.getInstance so the day bounds are GMT+8 midnights.
        TimeZone.setDefault(TimeZone.getTimeZone(BEIJING_TIME_ZONE));
        Calendar calendar = Calendar.getInstance();
        Long timeInMillis = getNowMillis(isServerTime);
        calendar.setTimeInMillis(timeInMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        // The five-argument set leaves seconds and milliseconds from now, so both bounds carry the
        // same sub-minute offset and the window stays 24 hours long.
        calendar.set(year, month, day, 0, 0);
        long today0 = calendar.getTimeInMillis();

        calendar.set(year, month, day, 24, 0);
        long today24 = calendar.getTimeInMillis();
        return timeMillis >= today0 && timeMillis < today24;
    }

    /**
     * 判断目标日期是否是今日
     *
     * @param DateStr yyyyMMdd格式的日期
     * @param isServerTime 是否使用服务器时间
     */
    public boolean isSameDate(String DateStr, boolean isServerTime) {
        boolean isActivityDay = false;
        // Null or empty input is never today; a match needs the exact yyyyMMdd string, for example
        // "20240305".
        if (DateStr != null && !TextUtils.isEmpty(DateStr)) {
            TimeZone.setDefault(TimeZone.getTimeZone(BEIJING_TIME_ZONE));
            Calendar calendar = Calendar.getInstance();
            Long timeInMillis = getNowMillis(isServerTime);
            calendar.setTimeInMillis(timeInMillis);
            String dateStr = new SimpleDateFormat(DATE_PATTERN).format(calendar.getTime());
            if (TextUtils.equals(DateStr, dateStr)) {
                isActivityDay = true;
            }
        }
        return isActivityDay;
    }

    /**
     * 所给时间是否在今天开盘时间(9:30)之前
     */
    public boolean isBeforeMarketOpen(long timeInMillis) {
        // Zero and negative values return false, so an unset timestamp is never reported as before
        // the open.
        if (timeInMillis <= 0) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        long timeMillis = System.currentTimeMillis();
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // The seconds and milliseconds of now stay in the boundary, so the cut-off is 9:30 plus
        // the current second fraction.
        calendar.set(year, month, day, OPEN_HOUR, OPEN_MINUTE);
        return timeInMillis < calendar.getTimeInMillis();
    }

    /**
     * 所给时间是否在今天指定时间之前
     */
    public boolean isBeforeTodayAt(long timeInMillis, int hour, int minute) {
        if (timeInMillis <= 0) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        // Unlike isBeforeMarketOpen, today is taken from server time when one is set.
        long timeMillis = getNowMillis(true);
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        calendar.set(year, month, day, hour, minute);
        return timeInMillis < calendar.getTimeInMillis();
    }


    /**
     * 判断当前北京时间(time zone: GMT+8)是否处于指定的时间段之内
     *
     * @param isServerTime true 服务器时间, false代表本地时间
     * @param startHour    开始的小时(24小时格式)
     * @param startMinute  开始的分钟
     * @param startSecond  开始的秒
     * @param endHour      结束时间的小时(24小时格式)
     * @param endMinute    结束的分钟
     * @param endSecond    结束的秒
     * @return true 在指定时间段内, false 不在指定时间段内
     */
    public boolean isWithinTimeRange(boolean isServerTime, int startHour, int startMinute, int startSecond, int endHour, int endMinute, int endSecond) {
        // The instant is taken before the zone is set, but getTimeMillis sets the zone as well, so
        // the date split below is in GMT+8.
        long timeMillis = getTimeMillis(isServerTime);
        TimeZone.setDefault(TimeZone.getTimeZone(BEIJING_TIME_ZONE));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);

        calendar.set(year, month, day, startHour, startMinute, startSecond);
        long rangeStartMillis = calendar.getTimeInMillis();

        calendar.set(year, month, day, endHour, endMinute, endSecond);
        long rangeEndMillis = calendar.getTimeInMillis();
        // Both ends are exclusive; for the range 9:15:00 to 9:30:00, exactly 9:15:00 is outside.
        return timeMillis > rangeStartMillis && timeMillis < rangeEndMillis;
    }

    /**
     * 判断所给的时点是否在交易时间 9:30--15:00 内;在交易时间内返回true,否则返回false
     *
     * @param lastHour 小时
     * @param lastMinute 分钟
     */
    public boolean isInTradingWindow(int lastHour, int lastMinute) {
        long timeMillis = getBeijingTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // 当前日期的开市时点
        calendar.set(year, month, day, OPEN_HOUR, OPEN_MINUTE, 0);
        long tradingDayBegin = calendar.getTimeInMillis();
        // 当前日期的闭市时点
        calendar.set(year, month, day, 15, 0, 0);
        long tradingDayEnd = calendar.getTimeInMillis();

        // 传的最后结束时点
        calendar.set(year, month, day, lastHour, lastMinute, 0);
        long lastTimeMillis = calendar.getTimeInMillis();
        
        // Inclusive at both ends: lastHour 15 with lastMinute 0 returns true, 15:01 returns false.
        return lastTimeMillis >= tradingDayBegin && lastTimeMillis <= tradingDayEnd;
    }

    /**
     * 根据date的格式，格式化北京时间，date为空时使用yyyy-MM-dd
     *
     * @param date 时间格式
     */
    public String formatServerTime(String date) {
        Date d = new Date();
        int localZoneOffsetMillis = TimeZone.getDefault().getRawOffset();
        // Applies the same shift as getBeijingTimeMillis so the formatter, in the default zone,
        // prints Beijing wall time.
        Date serverTime = new Date(d.getTime() - (localZoneOffsetMillis - 1000 * 60 * 60 * 8));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (!TextUtils.isEmpty(date)) {
            // An invalid pattern makes the SimpleDateFormat constructor throw
            // IllegalArgumentException.
            sdf = new SimpleDateFormat(date);
        }
        return sdf.format(serverTime);
    }

    /**
     * 判断当前本地时间(时区GMT+8)是否处于集合竞价时段内 9:15:00 至 9:30:00
     *
     * @return 在集合竞价时段返回true, 否则返回false
     */
    public boolean isInCallAuction() {
        long timeMillis = getBeijingTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // 当前日期的集合竞价时点
        calendar.set(year, month, day, 9, 15, 0);
        long callAuctionBegin = calendar.getTimeInMillis();
        // 当前日期的开市时点
        calendar.set(year, month, day, OPEN_HOUR, OPEN_MINUTE, 0);
        long callAuctionEnd = calendar.getTimeInMillis();
        // Exclusive at both ends, so exactly 9:15:00 or 9:30:00 returns false.
        return timeMillis > callAuctionBegin && timeMillis < callAuctionEnd;
    }

    /**
     * 格式化所给的index(向后的排序), 例如今天是5号，index==1时，返回当前日期往后的第一个交易日
     *
     * @param index         当前时间往后的第index个交易日
     * @param format        时间格式
     * @return 按format格式化的时间字符串
     */
    public String formatNthTradeDate(int index, String format) {
        long millis = getBeijingTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("MMdd");
        // Steps forward one day at a time from tomorrow. On a Friday, with no weekend dates in the
        // list and index 2, Saturday and Sunday are skipped, Monday takes index to 1 and Tuesday
        // to 0, so Tuesday is returned.
        for (int i = 1; i <= 30; i++) {
            millis += ONE_DAY_MILLIS;
            String dateStr = sdf.format(new Date(millis));
            // isTradeDate returns true for every day when no list is loaded, so index then simply
            // counts calendar days and may start a fetch.
            if (isTradeDate(dateStr)) {
                index--;
                if (index <= 0) {
                    break;
                }
            }
        }
        // An index of 0 or less stops at tomorrow, and if fewer than index trading days are found
        // the result is 30 days ahead.
        sdf = new SimpleDateFormat(format);
        return sdf.format(new Date(millis));
    }

    /**
     * 将所给的内容，写入到cache的文件
     *
     * @param content 文件内容
     */
    private void writeCacheFile(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The directory is created before the stream is opened, since FileOutputStream does not
        // create missing parent directories.
        final String cacheDir = context.getCacheDir() + File.separator + CACHE_DIR_NAME;
        ensureDirectory(cacheDir);

        FileOutputStream fos = null;
        DataOutputStream dos = null;

        try {
            final String cacheFile = context.getCacheDir() + File.separator + CACHE_DIR_NAME + File.separator
                    + CACHE_FILE_NAME;

            fos = new FileOutputStream(cacheFile);
            dos = new DataOutputStream(fos);
            // Writes the raw JSON text in the platform default charset; loadCache parses the same
            // text back.
            dos.write(content.getBytes());
            dos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保证目录路径存在，如果路径不存在，执行mkdirs
     *
     * @param dir 目录路径
     * @return true目录已存在, false目录原本不存在
     */
    private boolean ensureDirectory(final String dir) {
        // Returns false when the directory was missing, even if mkdirs then creates it; the mkdirs
        // result is ignored.
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
            return false;
        }
        return true;
    }

    // 不足两位补0，负数返回"0"
    private String padTwoDigits(int n) {
        // Example values: 5 gives "05", 12 gives "12", -3 gives "0".
        if (n < 0) {
            return ZERO_STRING;
        }
        return (n < 10) ? (ZERO_STRING + n) : ("" + n);
    }

    /**
     * 获取交易日期的数组
     *
     * @return List<String>集合的数据
     */
    public List<String> getTradeDates() {
        // Returns the field itself, which may be null, and which the Handler later replaces rather
        // than modifies.
        return tradeDates;
    }

    /**
     * @return 当前年字符串
     */

    public String getCurrentYear() {
        // Device clock in the current default zone, so around midnight this can differ from the
        // GMT+8 year used elsewhere.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar.get(Calendar.YEAR) + "";
    }

    /**
     * 判断 指定的timemillis所指向的时间是否与当前年相同
     *
     * @param timeMillis 时间戳
     * @return false 与当前年不同或无效
     */
    private boolean isSameYear(long timeMillis) {
        // Zero and negative times count as a different year, matching the "never saved" value of 0
        // used by refreshTradeDates.
        if (timeMillis <= 0) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        long nowTimeMillis = System.currentTimeMillis();
        calendar.setTimeInMillis(nowTimeMillis);
        int nowYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(timeMillis);
        int espYear = calendar.get(Calendar.YEAR);
        return nowYear == espYear;
    }


    /**
     * 将输入流读到字符串并关闭输入流，因为输入流只能读一次,所以调用该方法后一定要保存返回值以备后用
     *
     * @param is 输入流
     * @return 读取的字符串，输入流为null时返回null
     */
    private String readStreamToString(InputStream is) {
        if (is == null) {
            return null;
        }
        // Reads in 10 KB chunks, decodes each with the default charset, and always closes the
        // stream in finally, so the stream cannot be read again after this call.
        StringBuffer sb = new StringBuffer();
        try {
            byte[] buffer = new byte[10240];
            int i = -1;
            while ((i = is.read(buffer, 0, buffer.length)) != -1) {
                sb.append(new String(buffer, 0, i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A read error keeps the text gathered so far; only a null stream yields null.
        return sb.toString();
    }
}
