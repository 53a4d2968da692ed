/*
 * Keeps this year's trading days as "MMdd" strings and answers whether today is a trading day and
 * which trading days come before and after it. The single instance, created when the class loads,
 * starts a background load that tries these sources in order: a cache file under one day old, a
 * fresh download, the bundled asset or an older cache from this year, and last a list of weekdays
 * built locally. The loader stores its result in mTradeDateList while holding LOCK. The instance
 * also listens for server time and reloads when the server's year differs from the device clock's
 * year. Date math uses either the device clock or the server clock, chosen by isVirtualContext,
 * and first sets the process-wide default time zone to GMT+8.
 */
package com.evtanix.plat.android.tradedate;

import android.os.Looper;
import android.text.TextUtils;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AssetUtils;
import unnamed.Logger2;
import unnamed.ServerTimeDispatcher;
import unnamed.ServerTimeProvider;
import unnamed.ThreadPoolManager;

public class TradeDateHelper implements ServerTimeDispatcher.OnServerTimeListener {
    /**
     * Held by the loader while it assigns mTradeDateList and by getTradeDates while it copies the
     * list; the other readers use the field directly.
     */
    public static final byte[] LOCK = new byte[0];
    public static final String COMM_CACHE = "comm_cache";
    public static final String FILE_NAME_TRADE_DATE = "hx_trade_date.dat";
    /**
     * One day in milliseconds, 86,400,000; a cache file older than this is refetched.
     */
    public static final long VALIDATE_ONE_DAY = 24 * 60 * 60 * 1000;
    public static final String KEY_FLAG = "flag";
    public static final String KEY_DATA = "data";
    public static final String PATTERN_yyyyMMdd = "yyyyMMdd";
    public static final int NOT_LEAP_YEAR_DAYS = 365;
    public static final int LEAP_YEAR_DAYS = 366;
    public static final String FLAG_ZERO = "0";
    /**
     * Search window for getLastTradeDay and getNextTradeDay, counted in calendar days and not in
     * trading days.
     */
    public static final int FLAG_ONE_MONTH_DAYS = 30;
    public static final String KEY_CHINA_TIME_ZONE = "GMT+8";
    public static final String TAG = "TradeDateHelper";

    public static TradeDateHelper mInstance = new TradeDateHelper();

    static {
        // Runs at class load with isVirtualContext true, so doInSubThread always sends the load to
        // the thread pool and class loading never waits on file or network work.
        mInstance.initAndSync(true);
    }

    public static TradeDateHelper instance() {
        return mInstance;
    }

    /**
     * Null until the first background load finishes; until then, lookups fall back to weekday
     * rules or to today's date.
     */
    public List<String> mTradeDateList;

    public TradeDateHelper() {
        mTradeDateList = null;
        // Every instance registers here, so each one receives onReceive callbacks and may trigger
        // a reload.
        ServerTimeDispatcher.INSTANCE.addListener(this);
    }

    /**
     * The argument only decides which thread runs the work; the load itself is always called with
     * false, so its year and freshness checks use the device clock.
     */
    private void initAndSync(boolean isVirtualContext) {
        doInSubThread(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    List<String> result = doInitAndSync(false);
                    if (result == null) {
                        // Reached only when no cache, server or asset data was usable, so every
                        // weekday of the current year is treated as a trading day.
                        mTradeDateList = obtainTmpTradeData();
                    } else {
                        mTradeDateList = result;
                    }
                }
            }
        }, isVirtualContext);
    }

    /**
     * Returns null only when the cache is stale or missing, both downloads fail, the asset is
     * unusable and the cache is not stamped this year. Any result it gets from the server is also
     * written to the cache file.
     */
    private List<String> doInitAndSync(boolean isVirtualContext) {
        List<String> result = null;
        CachedTradeData cachedTradeData = null;
        try {
            cachedTradeData = loadCached();
        } catch (Exception e) {
            Logger2.printStackTrace(e);
        }
        // A fresh cache has a positive stamp taken within the last 24 hours and in the current
        // year, plus a non-empty list.
        if (validateLocalTradeDate(cachedTradeData, isVirtualContext)) {
            result = cachedTradeData.tradeDates;
        } else {
            CachedTradeData requestData = requestFromServer(isVirtualContext);
            if (requestData != null) {
                result = requestData.tradeDates;
                sync2Local(requestData);
            } else {
                CachedTradeData assetData = null;
                try {
                    assetData = loadAsset();
                } catch (JSONException e) {
                    Logger2.printStackTrace(e);
                }
                if (validateAssetTradeData(assetData, isVirtualContext)) {
                    // An asset stamped this year is used unless the cache is both newer than the
                    // asset and stamped this year; that older cache can still win even though it
                    // failed the 24-hour check.
                    if (cachedTradeData != null && cachedTradeData.time > assetData.time
                            && cachedTradeData.isValidThisYear(isVirtualContext)) {
                        result = cachedTradeData.tradeDates;
                    } else {
                        result = assetData.tradeDates;
                        // 服务器没有拿到数据，使用asset的数据并删除缓存
                        FileUtils.deleteFile(new File(cacheFileName()));
                    }
                } else {
                    // With no usable asset, a cache more than a day old is still accepted if it
                    // was stamped this year.
                    if (cachedTradeData != null && cachedTradeData.isValidThisYear(isVirtualContext)) {
                        result = cachedTradeData.tradeDates;
                    } else {
                        // Second download attempt; if it also fails, the result stays null and
                        // initAndSync builds the weekday list instead.
                        requestData = requestFromServer(isVirtualContext);
                        if (requestData != null) {
                            result = requestData.tradeDates;
                            sync2Local(requestData);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Builds "MMdd" from the chosen clock in GMT+8. For example, 5 March 2024 gives "0305", or
     * "20240305" with withYear.
     */
    public String getTodayDate(boolean withYear, boolean isVirtualContext) {
        TimeZone.setDefault(TimeZone.getTimeZone(KEY_CHINA_TIME_ZONE));
        Calendar calendar = Calendar.getInstance();
        long currentTime = getCurrentTime(isVirtualContext);
        calendar.setTimeInMillis(currentTime);

        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);

        String result = formatLessThanTenNumber(month) + formatLessThanTenNumber(date);

        if (withYear) {
            result = calendar.get(Calendar.YEAR) + result;
        }

        return result;
    }

    /**
     * Walks back from yesterday, never today, using the server clock. For example, on Monday 11
     * March, offset 1 gives "0310" (Sunday) and offset 2 gives "0309" (Saturday), and neither is
     * listed; offset 3 gives "0308", which is. It returns "0308", or "20240308" when isCompleted
     * is true. With no list, or no match within 30 days, it returns today's date instead.
     */
    public String getLastTradeDay(boolean isCompleted) {
        String lastTradeDay = null;
        int foundOffset = 0;
        if (mTradeDateList != null && mTradeDateList.size() > 0) {
            boolean isFound = false;
            for (int i = 1; i <= FLAG_ONE_MONTH_DAYS; i++) {
                lastTradeDay = getTheOtherDay(i, false, true);
                if (mTradeDateList.contains(lastTradeDay)) {
                    isFound = true;
                    foundOffset = i;
                    break;
                }
            }
            if (!isFound) {//一般不会有这种情况
                return getTodayDate(isCompleted, true);
            }
        } else {
            return getTodayDate(isCompleted, true);
        }
        // The year prepended is the year of the day that was found.
        return isCompleted ? getTheOtherDay(foundOffset, true, true) : lastTradeDay;
    }

    /**
     * Same search as getLastTradeDay, but it starts from tomorrow; it falls back to today's date
     * in the same two cases.
     */
    public String getNextTradeDay(boolean isCompleted) {
        String nextTradeDay = null;
        int foundOffset = 0;
        if (mTradeDateList != null && mTradeDateList.size() > 0) {
            boolean isFound = false;
            // Looks forward 1 to 30 days. As in getLastTradeDay, the year prepended is the year
            // of the day that was found.
            for (int i = 1; i <= FLAG_ONE_MONTH_DAYS; i++) {
                nextTradeDay = getNextDay(i, false, true);
                if (mTradeDateList.contains(nextTradeDay)) {
                    isFound = true;
                    foundOffset = i;
                    break;
                }
            }
            if (!isFound) {//一般不会有这种情况
                return getTodayDate(isCompleted, true);
            }
        } else {
            return getTodayDate(isCompleted, true);
        }
        return isCompleted ? getNextDay(foundOffset, true, true) : nextTradeDay;
    }

    /**
     * True only when time lies in the half-open range from 00:00 on the last trading day up to,
     * but not including, 00:00 on the next day, in GMT+8. Negative times and unparsable dates give
     * false.
     */
    public boolean inLastTrade(long time) {
        if (time < 0) {
            return false;
        }
        try {
            String lastTradeDay = getLastTradeDay(true);

            TimeZone.setDefault(TimeZone.getTimeZone(KEY_CHINA_TIME_ZONE));
            // The "yyyyMMdd" string parses to midnight, so the seconds and milliseconds left in
            // the calendar are zero when the hours are reset below.
            Date date = new SimpleDateFormat(PATTERN_yyyyMMdd).parse(lastTradeDay);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.set(year, month, day, 0, 0);
            long startTime = calendar.getTimeInMillis();
            // Hour 24 is not rejected: the lenient Calendar rolls it over to midnight of the
            // following day, which gives the exclusive end of the range.
            calendar.set(year, month, day, 24, 0);
            long endTime = calendar.getTimeInMillis();

            if (time >= startTime && time < endTime) {
                return true;
            } else {
                return false;
            }
        } catch (ParseException e) {
            Logger2.printStackTrace(e);
        }
        return false;
    }

    /**
     * With no list loaded, every weekday counts as a trading day; the weekend check always uses
     * the server clock, whatever isVirtualContext is.
     */
    public boolean isTradeDay(boolean isVirtualContext) {
        if (mTradeDateList == null || mTradeDateList.size() <= 0) {
            return !isWeekend();
        }

        String today = getTodayDate(false, isVirtualContext);
        return mTradeDateList.contains(today);
    }

    /**
     * Returns a copy made under LOCK, so callers can change it freely; returns null if nothing has
     * loaded yet.
     */
    public List<String> getTradeDates() {
        synchronized (LOCK) {
            return mTradeDateList != null ? new ArrayList<String>(mTradeDateList) : null;
        }
    }

    private boolean isWeekend() {
        TimeZone.setDefault(TimeZone.getTimeZone(KEY_CHINA_TIME_ZONE));
        Calendar calendar = Calendar.getInstance();
        long currentTime = getCurrentTime(true);
        calendar.setTimeInMillis(currentTime);

        int date = calendar.get(Calendar.DAY_OF_WEEK);
        return date == Calendar.SATURDAY || date == Calendar.SUNDAY;
    }

    /**
     * Walks day-of-year 1 to 365, or to 366 in a leap year, and keeps Monday to Friday. For
     * example, 2024 runs 366 steps, and 1 January 2024 was a Monday, so the list starts with
     * "0101".
     */
    private List<String> obtainTmpTradeData() {
        TimeZone.setDefault(TimeZone.getTimeZone(KEY_CHINA_TIME_ZONE));
        Calendar calendar = Calendar.getInstance();
        long currentTime = getCurrentTime(true);
        calendar.setTimeInMillis(currentTime);

        int year = calendar.get(Calendar.YEAR); //当年
        int days = isLeapYear(year) ? LEAP_YEAR_DAYS : NOT_LEAP_YEAR_DAYS;

        SimpleDateFormat sdf = new SimpleDateFormat("MMdd", Locale.CHINA);
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < days; ) {
            calendar.set(Calendar.DAY_OF_YEAR, ++i);
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            if (day != Calendar.SATURDAY && day != Calendar.SUNDAY) {
                list.add(sdf.format(calendar.getTime()));
            }
        }
        return list;
    }

    @Override
    public void onReceive(long serverTime) {
        if (!judgeCurrentYear(serverTime, false)) {
            initAndSync(true);
        }
    }

    /**
     * Counts back otherNum days. Zero gives today's date, and a negative count gives today's date
     * rather than a future one.
     */
    private String getTheOtherDay(int otherNum, boolean withYear, boolean isVirtualContext) {
        if (otherNum < 0) {
            return getTodayDate(withYear, isVirtualContext);
        }
        TimeZone.setDefault(TimeZone.getTimeZone(KEY_CHINA_TIME_ZONE));
        Calendar calendar = Calendar.getInstance();
        long currentTime = getCurrentTime(isVirtualContext);
        calendar.setTimeInMillis(currentTime);

        // Adding a negative day count lets Calendar carry across month and year. For example, 1
        // March 2024 minus 1 gives 29 February, "0229".
        calendar.add(Calendar.DAY_OF_MONTH, -otherNum);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);

        String result = formatLessThanTenNumber(month) + formatLessThanTenNumber(date);
        if (withYear) {
            result = calendar.get(Calendar.YEAR) + result;
        }
        return result;
    }

    private String getNextDay(int nextNum, boolean withYear, boolean isVirtualContext) {
        if (nextNum < 0) {
            return getTodayDate(withYear, isVirtualContext);
        }
        TimeZone.setDefault(TimeZone.getTimeZone(KEY_CHINA_TIME_ZONE));
        Calendar calendar = Calendar.getInstance();
        long currentTime = getCurrentTime(isVirtualContext);
        calendar.setTimeInMillis(currentTime);

        // Moves forward and carries across month and year in the same way; 31 December plus 1
        // gives "0101" with the next year's number.
        calendar.add(Calendar.DAY_OF_MONTH, nextNum);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);

        String result = formatLessThanTenNumber(month) + formatLessThanTenNumber(date);
        if (withYear) {
            result = calendar.get(Calendar.YEAR) + result;
        }
        return result;
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12". A negative value gives just "0".
     */
    private String formatLessThanTenNumber(int number) {
        if (number < 0) {
            return FLAG_ZERO;
        }
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /**
     * Stale when the stamp is 0 or less, more than a day older than now, or from a different year.
     * A stamp in the future gives a negative age, so it passes the age check.
     */
    private boolean isOverTime(long time, boolean isVirtualContext) {
        boolean overTime = true;
        if (time > 0 && (getCurrentTime(isVirtualContext) - time) <= VALIDATE_ONE_DAY) {
            overTime = false;
        }
        return overTime || !judgeCurrentYear(time, isVirtualContext);
    }

    /**
     * Years are read in whatever default time zone was set last, and an unset time of 0 or less
     * always counts as a different year.
     */
    private boolean judgeCurrentYear(long time, boolean isVirtualContext) {
        if (time <= 0) {
            return false;
        }
        Calendar currentCal = Calendar.getInstance();
        long benchNow = getCurrentTime(isVirtualContext);
        currentCal.setTimeInMillis(benchNow);
        int currentYear = currentCal.get(Calendar.YEAR);
        Calendar remoteTimeCal = Calendar.getInstance();
        remoteTimeCal.setTimeInMillis(time);
        int remoteYear = remoteTimeCal.get(Calendar.YEAR);
        return currentYear == remoteYear;
    }

    private boolean isLeapYear(int year) {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 and 2023 are not.
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    private String cacheFileName() {
        // The cache lives in a comm_cache folder inside the app's cache directory, which the
        // platform may clear.
        return HexinApplication.getHxApplication().getCacheDir() + File.separator + COMM_CACHE + File.separator
                + FILE_NAME_TRADE_DATE;
    }


    /**
     * Downloads the list for the given year, replaces mTradeDateList with it on success and
     * returns it. It writes nothing to the cache file and returns null for a year of 0 or less, an
     * empty reply or an empty list.
     */
    public List<String> requestTradeDate(int remoteTime) {
        if (remoteTime <= 0) {
            return null;
        }
        String url = "http://data.example/mobilecfxf/data/json_" + remoteTime + ".txt";
        String json = HexinUtils.requestJsonString(url);
        if (!TextUtils.isEmpty(json)) {
            List<String> tmpTradeDateList = parseJson2List(json);
            if (tmpTradeDateList != null && tmpTradeDateList.size() > 0) {
                mTradeDateList = tmpTradeDateList;
                return tmpTradeDateList;
            }
        }
        return null;
    }

    /**
     * Writes an object holding the stamp and the raw array text, then clears rawJson; a later
     * toJson on the same object returns null, so the data is written only once.
     */
    private void sync2Local(CachedTradeData cachedTradeData) {
        String json = cachedTradeData != null ? cachedTradeData.toJson() : null;
        if (!TextUtils.isEmpty(json)) {
            File file = new File(cacheFileName());
            FileUtils.writeText(file, json);
            cachedTradeData.rawJson = null;
        }
    }

    /**
     * The asset only has to be stamped this year; unlike the cache, it has no 24-hour limit.
     */
    private boolean validateAssetTradeData(CachedTradeData assetCachedTradeData, boolean isVirtualContext) {
        return assetCachedTradeData != null && judgeCurrentYear(assetCachedTradeData.time, isVirtualContext)
                && (assetCachedTradeData.tradeDates != null && assetCachedTradeData.tradeDates.size() > 0);
    }

    private boolean validateLocalTradeDate(CachedTradeData cachedTradeData, boolean isVirtualContext) {
        return cachedTradeData != null && !isOverTime(cachedTradeData.time, isVirtualContext)
                && (cachedTradeData.tradeDates != null && cachedTradeData.tradeDates.size() > 0);
    }

    /**
     * The year in the request comes from the chosen clock, and the result is stamped with the same
     * clock so the freshness checks compare like with like.
     */
    private CachedTradeData requestFromServer(boolean isVirtualContext) {
        String url = "http://data.example/mobilecfxf/data/json_" + getCurrentYear(isVirtualContext) + ".txt";
        String json = HexinUtils.requestJsonString(url);
        if (!TextUtils.isEmpty(json)) {
            List<String> tmpTradeDateList = parseJson2List(json);
            if (tmpTradeDateList != null && tmpTradeDateList.size() > 0) {
                CachedTradeData cachedTradeData = new CachedTradeData();
                cachedTradeData.time = getCurrentTime(isVirtualContext);
                cachedTradeData.tradeDates = tmpTradeDateList;
                cachedTradeData.rawJson = json;
                return cachedTradeData;
            }
        }
        return null;
    }

    private CachedTradeData loadCached() throws JSONException {
        String localPath = cacheFileName();
        File localFile = new File(localPath);
        if (localFile.exists()) {
            String json = FileUtils.readText(localFile);
            if (!TextUtils.isEmpty(json)) {
                return parseClientJson(json);
            }
        }
        return null;
    }

    private CachedTradeData loadAsset() throws JSONException {
        String assetJson = AssetUtils.readAssetText(FILE_NAME_TRADE_DATE);
        if (!TextUtils.isEmpty(assetJson)) {
            return parseClientJson(assetJson);
        }
        return null;
    }

    /**
     * Expects an object whose "flag" holds a positive millisecond stamp and whose "data" holds the
     * array text as a string, not as a nested array. The contains check rejects text that lacks
     * the flag key before JSON parsing is tried. A missing or non-positive flag, or an empty list,
     * gives null.
     */
    private CachedTradeData parseClientJson(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        CachedTradeData cachedTradeData = new CachedTradeData();
        if (content.contains(KEY_FLAG)) {
            JSONObject root = new JSONObject(content);
            long flagTime = root.optLong(KEY_FLAG, -1);
            if (flagTime <= 0) {
                return null;
            }
            cachedTradeData.time = flagTime;
            List<String> tradeDates = parseJson2List(root.optString(KEY_DATA));
            if (tradeDates != null && tradeDates.size() > 0) {
                cachedTradeData.tradeDates = tradeDates;
                return cachedTradeData;
            }
        }
        return null;
    }

    /**
     * Keeps only string elements, trimmed, and skips numbers and other types. A parse failure
     * gives an empty list, while null or "" gives null; callers check both cases.
     */
    private List<String> parseJson2List(String json) {
        if (json != null && !"".equals(json)) {
            List<String> result = new ArrayList<String>();
            try {
                JSONArray jsonArray = new JSONArray(json);
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    Object opt = jsonArray.opt(i);
                    if (opt instanceof String) {
                        result.add(((String) opt).trim());
                    }
                }
            } catch (Exception e) {
                Logger2.printStackTrace(e);
                result.clear();
            }
            return result;
        }
        return null;
    }

    private long getCurrentTime(boolean isVirtualContext) {
        // True selects the server-corrected clock; false selects the device clock.
        return isVirtualContext ? ServerTimeProvider.INSTANCE.currentTimeMillis() : System.currentTimeMillis();
    }

    public int getCurrentYear(boolean isVirtualContext) {
        // This also sets the default time zone for the whole process, so any Calendar created
        // afterwards anywhere uses GMT+8.
        TimeZone.setDefault(TimeZone.getTimeZone(KEY_CHINA_TIME_ZONE));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getCurrentTime(isVirtualContext));
        return calendar.get(Calendar.YEAR);
    }

    private void doInSubThread(Runnable task, boolean isVirtualContext) {
        // Work goes to the thread pool when the caller asks for it or when it is on the main
        // thread; otherwise it blocks the calling thread.
        if (isVirtualContext || Thread.currentThread() == Looper.getMainLooper().getThread()) {
            ThreadPoolManager.getExecutor().execute(task);
        } else {
            task.run();
        }
    }

    /**
     * Holds one loaded list with its stamp; rawJson is set only on downloaded data and is kept
     * just long enough for sync2Local to write it.
     */
    public class CachedTradeData {
        public long time;
        public List<String> tradeDates;
        public String rawJson;

        public boolean isValidThisYear(boolean isVirtualContext) {
            return TradeDateHelper.this.judgeCurrentYear(this.time, isVirtualContext)
                    && (tradeDates != null && tradeDates.size() > 0);
        }

        /**
         * Gives null when there is no raw text or no positive stamp, so data parsed from the cache
         * or the asset, which has no rawJson, is never written back.
         */
        public String toJson() {
            if (TextUtils.isEmpty(rawJson) || time <= 0) {
                return null;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put(KEY_FLAG, time);
                jsonObject.put(KEY_DATA, rawJson);
            } catch (JSONException e) {
                Logger2.printStackTrace(e);
                jsonObject = null;
            }
            return jsonObject != null ? jsonObject.toString() : null;
        }
    }
}
