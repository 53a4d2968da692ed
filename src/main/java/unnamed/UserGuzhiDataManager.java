/*
 * Keeps an in-memory list of up to seven stocks for the current user and stores it as a UTF-8 JSON
 * array in a file named from the user id. The constructor fills the list from that file, or from a
 * bundled string-array resource when the file is absent, empty or unreadable. The add, remove and
 * move methods lock on the list and write it back only when asked to. Stocks are matched by code
 * and market id, except that removal may match on code alone.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGuzhiDataManager {
    public static final String TAG = "UserGuzhiDataManager";

    /**
     * The user id fills the %s, so each logged-in user reads and writes a separate file.
     */
    public static final String FILE_NAME_FORMAT = "user_guzhi_data_%s.dat";
    public static final String UTF8_CHARSET = "utf-8";

    public static final String KEY_STOCK_CODE = "stockcode";
    public static final String KEY_SIMPLE_NAME = "simplename";
    public static final String KEY_MARKET_ID = "marketid";
    /**
     * addStock rejects additions once the list holds this many entries.
     */
    public static final int MAX_SIZE = 7;

    /**
     * Has the same value as RESULT_DUPLICATE, so callers of addStock cannot tell the two apart by
     * value; duplicates are reported as RESULT_FAILED.
     */
    public static final int RESULT_FULL = 1;

    public static final int RESULT_FAILED = -1;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_DUPLICATE = 1;
    public static final int RESULT_LAST_ONE = 2;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    public static UserGuzhiDataManager INSTANCE;
    public Context context;

    /**
     * Shared state for every method and the lock that guards changes; reload replaces it with a
     * new list object.
     */
    public ArrayList<EQBasicStockInfo> guzhiList;

    public UserGuzhiDataManager() {
        context = HexinApplication.getHxApplication();
        loadData();
    }


    /**
     * Returns null when no user id is available, which makes loadSavedData skip the file and fall
     * back to the defaults.
     */
    private String getUserDataFileName() {
        String uid = MiddlewareProxy.getUserId();
        if (!TextUtils.isEmpty(uid)) {
            return String.format(FILE_NAME_FORMAT, uid);
        } else {
            return null;
        }
    }

    public static UserGuzhiDataManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserGuzhiDataManager();
        }
        return INSTANCE;
    }


    /**
     * A null from loadSavedData covers a missing user id, a missing or empty file, an empty JSON
     * array and any parse failure.
     */
    private void loadData() {
        ArrayList<EQBasicStockInfo> loadData = loadSavedData();

        if (loadData == null) {
            loadData = loadDefaultData();
        }

        guzhiList = loadData;
    }

    /**
     * Each resource entry is split on ":" and must yield exactly three parts. The parts go to the
     * constructor in the order loadSavedData uses: name, code, market id. Entries with any other
     * number of parts are silently dropped.
     */
    private ArrayList<EQBasicStockInfo> loadDefaultData() {

        ArrayList<EQBasicStockInfo> dataList = null;
        String[] defaultGuzhiList = context.getResources().getStringArray(R.array.default_guzhi);
        if (defaultGuzhiList != null) {
            int size = defaultGuzhiList.length;
            dataList = new ArrayList<EQBasicStockInfo>(size);

            for (int i = 0; i < size; i++) {
                String[] arr = StringUtils2.split(defaultGuzhiList[i], ":");
                if (arr != null && arr.length == 3) {
                    dataList.add(new EQBasicStockInfo(arr[0], arr[1], arr[2]));
                }
            }
        }

        return dataList;
    }

    private ArrayList<EQBasicStockInfo> loadSavedData() {
        ArrayList<EQBasicStockInfo> stockInfos = null;
        String fileName = getUserDataFileName();
        if (fileName == null) {
            return null;
        }

        // The file name is relative; how it resolves depends on FileUtils.
        byte[] data = FileUtils.readBytes(fileName);

        if (data != null && data.length > 0) {
            String strContent;
            try {
                strContent = new String(data, UTF8_CHARSET);
                JSONArray jsonArray = new JSONArray(strContent);
                int len = jsonArray.length();
                // An empty array counts as no saved data, so the defaults are loaded instead.
                if (len > 0) {
                    ArrayList<EQBasicStockInfo> parsedList = new ArrayList<EQBasicStockInfo>();
                    for (int i = 0; i < len; i++) {
                        // A non-object element throws here. The catch below then discards the
                        // whole file rather than keeping a partial list.
                        JSONObject jso = (JSONObject) jsonArray.get(i);
                        EQBasicStockInfo stock = new EQBasicStockInfo(jso.optString(KEY_SIMPLE_NAME), jso.optString(KEY_STOCK_CODE), jso.optString(KEY_MARKET_ID));
                        parsedList.add(stock);
                    }
                    // 全部解析成功后才使用
                    stockInfos = parsedList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return stockInfos;
    }

    /**
     * 添加股票到自选
     *
     * @return -1：失败或股票已经存在， 0：成功，  1：股票数量已满
     */
    public int addStock(EQBasicStockInfo userGuzhiInfo, boolean immediatelySave) {
        if (userGuzhiInfo == null || TextUtils.isEmpty(userGuzhiInfo.mStockCode) || TextUtils.isEmpty(userGuzhiInfo.mStockName) || TextUtils.isEmpty(userGuzhiInfo.mMarket) || guzhiList == null) {
            return RESULT_FAILED;
        }

        // The check runs outside the lock, and a stock already present returns RESULT_FAILED, not
        // RESULT_DUPLICATE.
        if (containsStock(userGuzhiInfo)) {// 检查股票是否存在

            return RESULT_FAILED;
        }

        synchronized (guzhiList) {
            int len = guzhiList.size();
            if (len == MAX_SIZE) {// 最多只能添加到自选
                return RESULT_FULL;
            }
            guzhiList.add(userGuzhiInfo);
            if (immediatelySave) {
                saveData();
            }
        }


        return RESULT_SUCCESS;
    }

    /**
     * @return -1：失败或股票不存在， 0：成功，  2：仅剩最后一支股票不能删除
     */
    public int removeStock(EQBasicStockInfo userGuzhiInfo, boolean immediatelySave) {
        if (userGuzhiInfo != null) {
            Logger2.d(TAG, "UserGuzhiDataManager_delGuzhiInfo:stockname = " + userGuzhiInfo.mStockName + ", stockcode=" + userGuzhiInfo.mStockCode + ",marketid=" + userGuzhiInfo.mMarket);
        }
        // Only the code is required here, unlike addStock, which also needs a name and a market
        // id.
        if (userGuzhiInfo == null || TextUtils.isEmpty(userGuzhiInfo.mStockCode)) {
            return RESULT_FAILED;
        }

        if (guzhiList == null || guzhiList.size() <= 0) {
            return RESULT_FAILED;
        }

        synchronized (guzhiList) {

            int len = guzhiList.size();
            // This check comes before the search. With one entry left, even a stock that is not in
            // the list gets RESULT_LAST_ONE.
            if (len == 1) {// 仅剩一支股票时不能删除
                return RESULT_LAST_ONE;
            }

            for (int i = 0; i < len; i++) {
                EQBasicStockInfo item = guzhiList.get(i);
                if (TextUtils.equals(item.mStockCode, userGuzhiInfo.mStockCode)) {// stockcode 相同

                    // When the given stock's isMarketIdValiable is false, the first entry with the
                    // same code is removed whatever its market. Otherwise the market id must also
                    // match.
                    if (((!userGuzhiInfo.isMarketIdValiable())
                            || (userGuzhiInfo.isMarketIdValiable() && TextUtils.equals(item.mMarket, userGuzhiInfo.mMarket)))) {
                        guzhiList.remove(i);
                        if (immediatelySave) {
                            saveData();
                        }

                        return RESULT_SUCCESS;
                    }

                }
            }

            return RESULT_FAILED;
        }

    }

    /**
     * Replaces the list with a fresh load, dropping any changes that were not saved.
     */
    public void reload() {
        loadData();
    }


    public boolean saveData() {
        // An empty list is never written, so the file keeps its previous contents.
        if (guzhiList == null || guzhiList.size() <= 0) {
            return false;
        }

        synchronized (guzhiList) {
            int size = guzhiList.size();

            JSONArray jsArr = new JSONArray();
            try {
                EQBasicStockInfo item;
                JSONObject jsb;
                for (int i = 0; i < size; i++) {
                    item = guzhiList.get(i);
                    // Null entries are left out of the JSON, so a list holding only nulls writes
                    // nothing and returns false.
                    if (item == null) {
                        continue;
                    }

                    jsb = new JSONObject();
                    // The keys match the ones loadSavedData reads, so a saved file loads back with
                    // the same fields.
                    jsb.putOpt(KEY_STOCK_CODE, item.mStockCode);
                    jsb.putOpt(KEY_SIMPLE_NAME, item.mStockName);
                    jsb.putOpt(KEY_MARKET_ID, item.mMarket);
                    jsArr.put(jsb);
                }

                if (jsArr.length() > 0) {
                    byte data[] = jsArr.toString().getBytes(UTF8_CHARSET);
                    FileUtils.writeFile(data, getUserDataFileName());
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return false;
    }

    /*
     * 排序
     */
    public boolean moveStock(EQBasicStockInfo userGuzhiInfo, int moveTo, boolean immediatelySave) {
        if (userGuzhiInfo == null || TextUtils.isEmpty(userGuzhiInfo.mStockCode)
                || TextUtils.isEmpty(userGuzhiInfo.mStockName) || TextUtils.isEmpty(userGuzhiInfo.mMarket)) {
            return false;
        }

        if (guzhiList == null || guzhiList.size() <= 0) {
            return false;
        }

        synchronized (guzhiList) {
            int len = guzhiList.size();
            // Out-of-range targets are clamped. For example, with five entries a moveTo of 9
            // becomes 4 and a moveTo of -2 becomes 0.
            if (moveTo < 0) {
                moveTo = 0;
            }
            if (moveTo >= len) {
                moveTo = len - 1;
            }
            for (int i = 0; i < len; i++) {
                EQBasicStockInfo item = guzhiList.get(i);
                if (TextUtils.equals(item.mStockCode, userGuzhiInfo.mStockCode) && TextUtils.equals(item.mMarket, userGuzhiInfo.mMarket)) {
                    if (i == moveTo) {
                        return false;
                    }
                    // The entry is removed first, then inserted, so it ends at index moveTo. For
                    // example, moving index 1 to 3 in five entries removes it, leaving four, and
                    // inserts it at 3.
                    guzhiList.add(moveTo, guzhiList.remove(i));
                    if (immediatelySave) {
                        saveData();
                    }
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns a new list object, so callers can reorder or clear it without touching the stored
     * list. The stock objects themselves are shared.
     */
    public ArrayList<EQBasicStockInfo> getStockList() {
        if (guzhiList == null) {
            loadData();
        }
        ArrayList<EQBasicStockInfo> resultList = null;
        if (guzhiList != null) {
            synchronized (guzhiList) {
                resultList = new ArrayList<EQBasicStockInfo>(guzhiList.size());
                resultList.addAll(guzhiList);
            }
        }

        return resultList;
    }

    public int indexOfStock(EQBasicStockInfo userGuzhiInfo) {
        if (userGuzhiInfo == null || TextUtils.isEmpty(userGuzhiInfo.mStockCode) || TextUtils.isEmpty(userGuzhiInfo.mMarket)) {
            return -1;
        }

        if (guzhiList == null) {
            return -1;
        }

        synchronized (guzhiList) {
            int i = -1;
            for (EQBasicStockInfo stockInfo : guzhiList) {
                i++;
                // Both code and market id must match. A stock listed under two markets is found at
                // its first position for the given market.
                if (TextUtils.equals(stockInfo.mStockCode, userGuzhiInfo.mStockCode) && TextUtils.equals(stockInfo.mMarket, userGuzhiInfo.mMarket)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * 获取自选股的数量
     */
    public int getSize() {
        // Reads the size without taking the lock.
        return guzhiList != null ? guzhiList.size() : 0;
    }

    public boolean containsStock(EQBasicStockInfo userGuzhiInfo) {
        if (userGuzhiInfo == null || TextUtils.isEmpty(userGuzhiInfo.mStockCode) || TextUtils.isEmpty(userGuzhiInfo.mMarket)) {
            return false;
        }

        if (guzhiList == null) {
            return false;
        }

        synchronized (guzhiList) {
            for (EQBasicStockInfo stockInfo : guzhiList) {

                // Uses the same code and market test as indexOfStock, but returns false rather
                // than -1 when no entry matches.
                if (TextUtils.equals(stockInfo.mStockCode, userGuzhiInfo.mStockCode) && TextUtils.equals(stockInfo.mMarket, userGuzhiInfo.mMarket)) {
                    return true;
                }
            }
        }

        return false;
    }


}
