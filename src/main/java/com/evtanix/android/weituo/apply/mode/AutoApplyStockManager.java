/*
 * Keeps a per-account record of today's new-stock subscription data and uses it to decide which
 * reminder dialog to show on the main thread. A trigger posts MSG_HANDLE_AUTO_APPLY, and the
 * handler notifies listeners and runs startAutoApply. For the logged-in AccountHS account,
 * startAutoApply either sends a RequestTodayApplyStockNetwork when no record exists yet, or shows
 * the ZhongQian dialog or the auto-apply dialog. The request's receive parses the middleware table
 * into a TodayApplyStockInfo, saves every record as JSON in the app files directory and posts
 * MSG_CANCEL_ACCOUNT_REQUEST to drop the finished request. Records whose MMdd server date is not
 * today are discarded when the file is read back, so flags and lists last one day.
 */
package com.evtanix.android.weituo.apply.mode;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.AbstractWeituoLogin;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApplyStockInfo2;
import unnamed.ApplyStockStore;
import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RuntimeDataManager;
import unnamed.StockWinRecord;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.ToastUtil;
import unnamed.WeituoAccount2;

/**
 * Description：
 * <pre>
 * 自动申购股票管理类
 * </pre>
 */
public class AutoApplyStockManager {
    public static final String TAG = "AutoApplyStockManager";
    /**
     * Filled by buildTodayNewStockHint with stockSize turned into a string.
     */
    public static final String NEW_STOCK_COUNT_FORMAT = "今日有%s只新股！";
    public static final String AUTO_STOCK_TIP_FORMAT = "今日有新股 %s 可以申购，当前新股申购不需要预备资金。\r\n\r\n是否自动帮您按您的额度满额申购？";
    public static final String STOCK_NAME_FORMAT = "%s (%s)";
    /**
     * Takes the first stock's name, its code and the total number of auto stocks, in that order.
     */
    public static final String STOCK_NAME_COUNT_FORMAT = "%s (%s) 等%d只新股";
    public static final String ZHONGQIAN_DIALOG_TITLE = "新股中签提醒";
    public static final String OK_BUTTON_TEXT = "好的";
    public static final String AUTO_APPLY_DIALOG_TITLE = "新股申购提醒";
    public static final String CONFIRM_BUTTON_TEXT = "帮我搞定吧";
    public static final String CANCEL_BUTTON_TEXT = "稍后自己来";
    /**
     * Takes the concatenated display strings of the win records and the summed money as text.
     */
    public static final String ZHONGQIAN_MESSAGE_FORMAT = "恭喜您！您申购的股票：\r\n%s请在今日24时前确保您的可用资金大于%s元。";
    /**
     * Holds one JSON object whose keys are account strings and whose values are each record's JSON
     * stored as a string.
     */
    public static final String TODAY_APPLY_FILE_NAME = "today_apply_stock_info.txt";

    /**
     * Created on the first getInstance call; the constructor loads the saved records at that
     * moment.
     */
    public static AutoApplyStockManager instance;
    /**
     * Handled by handler: notifies listeners and runs the dialog or request flow.
     */
    public static final int MSG_HANDLE_AUTO_APPLY = 1;
    /**
     * Sent by each request after it receives a response; the handler unregisters the request and
     * drops it from requestNetworks.
     */
    public static final int MSG_CANCEL_ACCOUNT_REQUEST = 2;

    /**
     * Called for every registered listener each time MSG_HANDLE_AUTO_APPLY is handled, before any
     * dialog logic runs.
     */
    public interface ApplyListener {
        void onApplyChanged();
    }

    /**
     * 申购日报信息
     */
    public class TodayApplyStockInfo {
        /**
         * 日期（MMdd）
         */
        public String date = "";
        /**
         * 沪市A股限额申购数量
         */
        public int huLimit = -1;
        /**
         * 深市A股限额申购数量
         */
        public int shenLimit = -1;
        /**
         * Count of today's new stocks from the response; it stays 0 when the server value is not
         * numeric.
         */
        public int stockSize = 0;

        /**
         * Once either dialog flag is true, the matching dialog is not shown again for the rest of
         * the day, because the flags are persisted.
         */
        public boolean zhongQianDialogShown = false;
        public boolean autoDialogShown = false;
        /**
         * Set by recordApplyClick with recordAll false; applyClicked is the flag that recordAll
         * true sets.
         */
        public boolean zhongQianApplyClicked = false;
        public boolean applyClicked = false;
        /**
         * 可自动申购股票列表
         */
        public ArrayList<ApplyStockInfo2> autoStocks = new ArrayList<ApplyStockInfo2>();
        /**
         * 中签股票列表
         */
        public ArrayList<StockWinRecord> zhongQianStocks = new ArrayList<StockWinRecord>();

        /**
         * True only while the win dialog has not been shown and there is at least one win record.
         */
        public boolean hasPendingZhongQianDialog() {
            return !this.zhongQianDialogShown && this.zhongQianStocks != null
                    && this.zhongQianStocks.size() > 0;
        }

        /**
         * recordAll chooses which click flag is checked. For example, with two win records,
         * applyClicked false and recordAll true, this returns true. An empty or null list always
         * gives false.
         */
        public boolean hasPendingZhongQian(boolean recordAll) {
            if (this.zhongQianStocks != null && this.zhongQianStocks.size() > 0) {
                if (recordAll && !this.applyClicked) {
                    return true;
                } else if (!recordAll && !this.zhongQianApplyClicked) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True only while the auto-apply dialog has not been shown and at least one stock
         * qualified for auto apply.
         */
        public boolean hasPendingAutoApply() {
            return !this.autoDialogShown && this.autoStocks != null
                    && this.autoStocks.size() > 0;
        }

        /**
         * Requires a non-empty autoStocks list, since get(0) is read first; startAutoApply reaches
         * here only after hasPendingAutoApply. With three stocks, only the first one's name and
         * code appear, followed by the count 3.
         */
        public String buildAutoApplyMessage() {
            ApplyStockInfo2 autoStockInfo = this.autoStocks.get(0);
            String stockString = String.format(STOCK_NAME_FORMAT, autoStockInfo.stockName,
                    autoStockInfo.stockCode);
            if (this.autoStocks.size() == 1) {
                return String.format(AUTO_STOCK_TIP_FORMAT, stockString);
            } else {
                String stockNameStr = String.format(STOCK_NAME_COUNT_FORMAT, autoStockInfo.stockName,
                        autoStockInfo.stockCode, this.autoStocks.size());
                return String.format(AUTO_STOCK_TIP_FORMAT, stockNameStr);
            }
        }

        /**
         * Appends each record's display string with no separator added here and sums money as a
         * double. Records of 3000 and 2000 give the amount text "5000.0", and an empty list gives
         * "0.0".
         */
        public String buildZhongQianMessage() {
            StringBuffer buffer = new StringBuffer();
            double totalMoney = 0;
            for (int i = 0; i < this.zhongQianStocks.size(); i++) {
                StockWinRecord record = this.zhongQianStocks.get(i);
                String str = record.toDisplayString();
                buffer.append(str);
                totalMoney = totalMoney + record.money;
            }
            return String.format(ZHONGQIAN_MESSAGE_FORMAT, buffer.toString(), String.valueOf(totalMoney));
        }

        /**
         * Returns null once applyClicked is set or when stockSize is 0, so getTodayApplyHint then
         * appends nothing.
         */
        public String buildTodayNewStockHint() {
            if (!this.applyClicked && this.stockSize > 0) {
                return String.format(NEW_STOCK_COUNT_FORMAT, String.valueOf(this.stockSize));
            }
            return null;
        }

        @Override
        public String toString() {
            String str =
                    "date=" + this.date + "," + "huLimit=" + this.huLimit + "," + "shenLimit=" + this.shenLimit
                            + "," + "todayNewStockSize=" + this.stockSize + "," + "autoStockSize="
                            + this.autoStocks.size() + "," + "zhongQianStockSize=" + this.zhongQianStocks.size();
            return str;
        }

        /**
         * Key names must match those read back in parseTodayApplyInfo. On a JSONException the
         * whole result becomes null, and saveTodayApplyInfo then skips that account.
         */
        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("date", this.date);
                object.put("hulimit", this.huLimit);
                object.put("shenlimit", this.shenLimit);
                object.put("stocksize", this.stockSize);
                object.put("hasShowAutoApplyDialog", this.autoDialogShown);
                object.put("hasShowZhongQianDialog", this.zhongQianDialogShown);
                object.put("hasClickApplyZhongQian", this.zhongQianApplyClicked);
                object.put("hasClickApply", this.applyClicked);
                JSONArray autoStockArray = new JSONArray();
                Iterator<ApplyStockInfo2> autoStockIterator = this.autoStocks.iterator();
                while (autoStockIterator.hasNext()) {
                    ApplyStockInfo2 autoStock = autoStockIterator.next();
                    JSONObject autoObj = autoStock.toJson();
                    autoStockArray.put(autoObj);
                }
                object.put("autoStockList", autoStockArray);
                JSONArray zhongQianArray = new JSONArray();
                Iterator<StockWinRecord> zhongQianIterator = this.zhongQianStocks.iterator();
                while (zhongQianIterator.hasNext()) {
                    StockWinRecord stock = zhongQianIterator.next();
                    JSONObject zhongQianObj = stock.toJson();
                    zhongQianArray.put(zhongQianObj);
                }
                object.put("zhongQianStockList", zhongQianArray);
            } catch (JSONException e) {
                object = null;
                e.printStackTrace();
            }
            return object;
        }
    }

    /**
     * 申购数据请求
     */
    public class RequestTodayApplyStockNetwork implements DataReceiver {
        /**
         * 新股申购数量
         */
        public static final int TODAY_APPLY_STOCK_SIZE_ID = 2111;
        /**
         * 沪市A股可申购数量
         */
        public static final int HU_LIMIT_ID = 2112;
        /**
         * 深市A股可申购数量
         */
        public static final int SHEN_LIMIT_ID = 2113;
        /**
         * 资金账号
         */
        public static final int USER_ACCOUNT = 2114;
        /**
         * table col
         */
        public int[] ids = {
                /**
                 * 申购代码
                 */
                2101,
                /**
                 * 申购名称
                 */
                2102,
                /**
                 * 中签的股票名称,中签金额,资金用途
                 */
                2103};
        /**
         * Account this request was created for; it is matched by isSameAccountRequest and sent
         * back in the cancel message.
         */
        public String weituoAccount;
        /**
         * request time
         */
        public long requestTime;

        /**
         * Only stores the account; nothing is sent until request() is called.
         */
        public RequestTodayApplyStockNetwork(String weituoAccount) {
            this.weituoAccount = weituoAccount;
        }

        /**
         * Registers this receiver with InstanceRegistry and returns the id handed to
         * MiddlewareProxy.request. The result is -1 if the registry throws QueueFullException, and
         * every call registers again.
         */
        private int getInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        public boolean isSameAccountRequest(String weituoAccount) {
            return TextUtils.equals(this.weituoAccount, weituoAccount);
        }

        /**
         * A request counts as in flight for 20 seconds after it was sent. Sent at time t, it is
         * still valid at t+19s, but at t+20s startAutoApply replaces it.
         */
        public boolean requestIsValid() {
            return System.currentTimeMillis() - this.requestTime < 20 * 1000;
        }

        /**
         * Must run before the request is dropped from requestNetworks, so the registry no longer
         * holds it.
         */
        public void onRemove() {
            InstanceRegistry.unregister(this);
        }

        @Override
        public void request() {
            Logger2.log("WeituoStockApply", "AutoApplyStockManager RequestTodayApplyStockNetwork request");
            // Stamped before sending so requestIsValid measures the window from the send.
            this.requestTime = System.currentTimeMillis();
            // The numeric arguments are passed as given; the registered instance id ties the
            // response back to receive.
            MiddlewareProxy.request(2633, 22523, getInstanceId(), "", true, true, false);
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            Logger2.log("WeituoStockApply", "AutoApplyStockManager RequestTodayApplyStockNetwork receive");
            // A table response carries the limits, count and account as extra data, and the stock
            // rows as columns.
            if (stuffBaseStruct instanceof StuffTableStruct) {
                StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;
                /**
                 * 可申购新股数量
                 */
                String size = (String) stuffTableStruct.getExtData(TODAY_APPLY_STOCK_SIZE_ID);
                /**
                 * 深市A股可申购数量
                 */
                String shenLimit = (String) stuffTableStruct.getExtData(SHEN_LIMIT_ID);
                /**
                 * 沪市A股可申购数量
                 */
                String huLimit = (String) stuffTableStruct.getExtData(HU_LIMIT_ID);
                /**
                 * 资金账号
                 */
                String account = (String) stuffTableStruct.getExtData(USER_ACCOUNT);
                // Builds a grid of rows by three columns, one column per id. If a column returns
                // fewer entries than getRow, the remaining cells stay null. For example, with 4
                // rows and 2 entries for 2103, cells [2][2] and [3][2] are null.
                int row = stuffTableStruct.getRow();
                int col = ids.length;
                String[][] datas = new String[row][col];
                for (int i = 0; i < col; i++) {
                    String[] coArr = stuffTableStruct.getData(ids[i]);
                    if (null != coArr && coArr.length > 0) {
                        for (int r = 0; r < row && r < coArr.length; r++) {
                            datas[r][i] = coArr[r];
                        }
                    }
                }
                // The account passed on is the one from the response, not weituoAccount.
                storeTodayApplyInfo(datas, ids, account, huLimit, shenLimit, size);
            } else {
                // Any non-table response stores an empty record, with limits of -1 and no stocks,
                // for the last logged-in HS account. startAutoApply then finds a record and sends
                // no further request today.
                WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();
                if (account instanceof AccountHS) {
                    TodayApplyStockInfo applyStockInfo = new TodayApplyStockInfo();
                    applyStockInfo.date = WeituoDateTimeManager.getInstance().formatServerTime("MMdd");
                    todayApplyInfos.put(account.getAccount(), applyStockInfo);
                    saveTodayApplyInfo();
                }
            }
            // Posted on both paths so the finished request is unregistered and removed on the main
            // thread.
            Message message = Message.obtain();
            message.obj = this.weituoAccount;
            message.what = MSG_CANCEL_ACCOUNT_REQUEST;
            handler.sendMessage(message);
        }
    }

    /**
     * 申购日报
     */
    public HashMap<String, TodayApplyStockInfo> todayApplyInfos =
            new HashMap<String, TodayApplyStockInfo>();
    /**
     * 需要自动申购setting
     */
    public boolean shouldAutoApply = false;
    /**
     * 新股提醒弹窗
     */
    public HexinDialog dialog;
    /**
     * 申购数据请求
     */
    public ArrayList<RequestTodayApplyStockNetwork> requestNetworks =
            new ArrayList<RequestTodayApplyStockNetwork>();

    /**
     * Listeners are called in insertion order; addListener keeps duplicates out.
     */
    public ArrayList<ApplyListener> listeners = new ArrayList<ApplyListener>();

    /**
     * Bound to the main looper, so the dialog work and changes to requestNetworks from messages
     * run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CANCEL_ACCOUNT_REQUEST:
                    String acc = (String) msg.obj;
                    removeAccountRequest(acc);
                    break;
                case MSG_HANDLE_AUTO_APPLY:
                    notifyListeners();
                    // Dialogs need an activity, so without one only the listeners are notified.
                    if (MiddlewareProxy.getActivity() != null) {
                        startAutoApply();
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Loading here means isZhongQianPending and getTodayApplyHint can answer from saved data
     * before any network request.
     */
    public AutoApplyStockManager() {
        readTodayApplyInfo();
    }

    /**
     * save today apply info to local
     */
    private void saveTodayApplyInfo() {
        // Writes the whole map at once, replacing the previous file content.
        Logger2.log("WeituoStockApply", "AutoApplyStockManager saveTodayApplyInfoToLocal");
        // An empty map writes nothing, so the file keeps whatever it held before.
        if (null != this.todayApplyInfos && !this.todayApplyInfos.isEmpty()) {
            JSONObject object = new JSONObject();
            Iterator<String> iterator = this.todayApplyInfos.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!TextUtils.isEmpty(key)) {
                    TodayApplyStockInfo info = this.todayApplyInfos.get(key);
                    JSONObject obj = info.toJson();
                    if (null != obj) {
                        try {
                            // Stored as a string, not a nested object; readTodayApplyInfo casts
                            // each value back to String.
                            object.put(key, obj.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            File file =
                    new File(HexinApplication.getHxApplication().getFilesDir(),
                            TODAY_APPLY_FILE_NAME);
            FileUtils.writeStringToFile(file, object.toString());
        }
    }

    /**
     * read today apply info from local
     */
    private void readTodayApplyInfo() {
        Logger2.log("WeituoStockApply", "AutoApplyStockManager readAndParseTodayApplyInfoFormLocal");
        // Cleared first so the map mirrors the file; a missing or empty file leaves it empty.
        this.todayApplyInfos.clear();
        File file = new File(HexinApplication.getHxApplication().getFilesDir(), TODAY_APPLY_FILE_NAME);
        String content = null;
        if (file.exists()) {
            content = FileUtils.readFileToString(file);
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // A JSONException stops the loop, but the entries parsed before it stay in the map.
        try {
            JSONObject obj = new JSONObject(content);
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A value that is not a string throws ClassCastException here, which the
                // JSONException handler does not catch.
                String strInfo = (String) obj.get(key);
                TodayApplyStockInfo info = parseTodayApplyInfo(strInfo);
                if (null != info) {
                    this.todayApplyInfos.put(key, info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * parse TodayApplyStockInfo from locally stored json, null if it is not from today
     */
    private TodayApplyStockInfo parseTodayApplyInfo(String strInfo) {
        // Returns null for records from another day or for malformed JSON, and readTodayApplyInfo
        // skips those.
        TodayApplyStockInfo info = null;
        try {
            info = new TodayApplyStockInfo();
            JSONObject obj = new JSONObject(strInfo);
            info.date = obj.optString("date");
            String today = WeituoDateTimeManager.getInstance().formatServerTime("MMdd");
            // For example, a record saved with date "0315" is dropped when the server date is
            // "0316".
            if (!TextUtils.equals(info.date, today)) {
                return null;
            }
            // optInt gives 0 for a missing key, not the -1 default used for fresh records.
            info.huLimit = obj.optInt("hulimit");
            info.shenLimit = obj.optInt("shenlimit");
            info.stockSize = obj.optInt("stocksize");
            info.autoDialogShown = obj.optBoolean("hasShowAutoApplyDialog");
            info.zhongQianDialogShown = obj.optBoolean("hasShowZhongQianDialog");
            info.zhongQianApplyClicked = obj.optBoolean("hasClickApplyZhongQian");
            info.applyClicked = obj.optBoolean("hasClickApply");
            // getJSONArray throws when the key is missing, which turns the whole record into null;
            // toJson always writes both lists.
            JSONArray autoStockArray = obj.getJSONArray("autoStockList");
            if (null != autoStockArray && autoStockArray.length() > 0) {
                ArrayList<ApplyStockInfo2> autoStocks = new ArrayList<ApplyStockInfo2>();
                for (int i = 0, length = autoStockArray.length(); i < length; i++) {
                    ApplyStockInfo2 autoStock = new ApplyStockInfo2();
                    autoStock.fromJson((JSONObject) autoStockArray.get(i));
                    autoStocks.add(autoStock);
                }
                info.autoStocks = autoStocks;
            }
            JSONArray zhongQianArray = obj.getJSONArray("zhongQianStockList");
            if (null != zhongQianArray && zhongQianArray.length() > 0) {
                ArrayList<StockWinRecord> zhongQianStocks = new ArrayList<StockWinRecord>();
                for (int i = 0, length = zhongQianArray.length(); i < length; i++) {
                    // Win records that fail to parse are left out instead of failing the record.
                    StockWinRecord winRecord = StockWinRecord.fromJson((JSONObject) zhongQianArray.get(i));
                    if (null != winRecord) {
                        zhongQianStocks.add(winRecord);
                    }
                }
                info.zhongQianStocks = zhongQianStocks;
            }
        } catch (JSONException e) {
            info = null;
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static AutoApplyStockManager getInstance() {
        if (instance == null) {
            instance = new AutoApplyStockManager();
        }
        return instance;
    }

    /**
     * Posts instead of calling startAutoApply directly, so the check always runs on the main
     * thread.
     */
    public void triggerAutoApplyCheck() {
        Logger2.log("WeituoStockApply", "AutoApplyStockManager handleAutoApplyStocksEvent");
        this.handler.sendEmptyMessage(MSG_HANDLE_AUTO_APPLY);
    }

    /**
     * 是否有中签的待弹出提醒
     */
    public boolean isZhongQianPending(boolean recordAll) {
        // Only AccountHS accounts have records here; any other account gives false.
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();
        if (account instanceof AccountHS) {
            TodayApplyStockInfo info = this.todayApplyInfos.get(account.getAccount());
            if (info != null && info.hasPendingZhongQian(recordAll)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存查看日报动作
     */
    public void recordApplyClick(boolean recordAll) {
        // Writes to the file only the first time each kind of click is recorded; later calls
        // change nothing.
        Logger2.log("WeituoStockApply", "AutoApplyStockManager saveTodayApplyClientEvent");
        WeituoAccount2 account =
                WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();
        if (account instanceof AccountHS) {
            //中签/一键申购日报点击
            TodayApplyStockInfo info =
                    this.todayApplyInfos.get(account.getAccount());
            if (null != info) {
                if (recordAll && !info.applyClicked) {
                    info.applyClicked = true;
                    saveTodayApplyInfo();
                } else if (!recordAll && !info.zhongQianApplyClicked) {
                    info.zhongQianApplyClicked = true;
                    saveTodayApplyInfo();
                }
            }
        }
    }

    /**
     * 返回今日申购新股数量提示
     */
    public String getTodayApplyHint() {
        // With a pending win and three new stocks during the morning session, the result is the
        // win text followed by the count text. Otherwise it can be either part alone or the empty
        // string.
        String hint = "";
        if (isZhongQianPending(true)) {
            hint = "有中签!";
        }
        WeituoAccount2 account =
                WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();
        if (account instanceof AccountHS && WeituoDateTimeManager.getInstance().isInMorningSession()) {
            TodayApplyStockInfo info =
                    this.todayApplyInfos.get(account.getAccount());
            // buildTodayNewStockHint is evaluated twice; it has no side effects, so both calls
            // give the same text.
            if (null != info && null != info.buildTodayNewStockHint()) {
                hint += info.buildTodayNewStockHint();
            }
        }
        return hint;
    }

    /**
     * Removing a listener that is not registered does nothing.
     */
    public void removeListener(ApplyListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    public void addListener(ApplyListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * 一键申购
     */
    public void applyStocksOneKey(ArrayList<ApplyStockInfo2> stocks, final Context context,
                                  final int huLimit, final int shenLimit, int resId) {
        //构造接口请求数据
        String value = StockApplyDataProcess.buildOneKeyApplyParam(stocks, true);
        // An empty parameter string means nothing is stored or submitted; only an error toast is
        // shown.
        if (!TextUtils.isEmpty(value)) {
            //保存申购数据
            ApplyStockStore.getInstance().addTodayList(stocks, stocks);
            //发送请求
            ApplyStockStore.getInstance().submitApply(stocks, context, huLimit, shenLimit, 0,
                    resId, value, null, null, null);
        } else {
            ToastUtil.makeText(context, "数据异常!", 2000, 4).show();
        }
    }

    /**
     * 从特定的ID中获取数据
     */
    private void storeTodayApplyInfo(final String[][] data, int[] dataIds, final String account,
                                     final String huLimit, final String shenLimit, final String size) {
        // The new record replaces any earlier one for the account, so flags from before a refresh
        // are lost.
        TodayApplyStockInfo info = new TodayApplyStockInfo();
        info.date = WeituoDateTimeManager.getInstance().formatServerTime("MMdd");
        // Values that are not numeric keep the defaults: -1 for the limits and 0 for the size.
        if (StringUtils4.isNumericString(size)) {
            info.stockSize = Integer.valueOf(size);
        }
        if (StringUtils4.isNumericString(huLimit)) {
            info.huLimit = Integer.valueOf(huLimit);
        }
        if (StringUtils4.isNumericString(shenLimit)) {
            info.shenLimit = Integer.valueOf(shenLimit);
        }
        // Each row is classified in order. A code plus a name makes an auto-apply candidate, kept
        // only if isValid(false). Otherwise a code plus win text makes a win record. A row with
        // code, name and win text is treated only as a candidate.
        if (null != data && data.length > 0) {
            int row = data.length;
            ArrayList<ApplyStockInfo2> autoStocks = new ArrayList<ApplyStockInfo2>();
            ArrayList<StockWinRecord> zhongQianStocks = new ArrayList<StockWinRecord>();
            for (int i = 0; i < row; i++) {
                String[] rowData = data[i];
                String stockCode = rowData[0];
                String stockName = rowData[1];
                String stockWin = rowData[2];
                if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockName)) {
                    ApplyStockInfo2 stock = new ApplyStockInfo2();
                    stock.stockCode = stockCode;
                    stock.parseSummary(stockName);
                    if (stock.isValid(false)) {
                        autoStocks.add(stock);
                    }
                } else if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(stockWin)) {
                    StockWinRecord stockWinRecord = StockWinRecord.fromString(stockWin);
                    if (null != stockWinRecord) {
                        stockWinRecord.stockCode = stockCode;
                        zhongQianStocks.add(stockWinRecord);
                    }
                }
            }
            info.autoStocks = autoStocks;
            info.zhongQianStocks = zhongQianStocks;
        }
        // Keyed by the account from the response data, which may be null when that extra data is
        // absent.
        this.todayApplyInfos.put(account, info);
        saveTodayApplyInfo();
        WeituoAccount2 currentAccount =
                WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();
        // The dialog flow is triggered only when the record belongs to the currently logged-in HS
        // account.
        if (currentAccount instanceof AccountHS && TextUtils
                .equals(account, currentAccount.getAccount())) {
            this.handler.sendEmptyMessage(MSG_HANDLE_AUTO_APPLY);
        }
    }

    /**
     * Both dialogs share one dialog field. If a dialog is already showing, this returns without
     * setting the shown flag, so a later trigger tries again.
     */
    private void showZhongQianDialog(TodayApplyStockInfo info) {
        Logger2.log("WeituoStockApply", "AutoApplyStockManager showZhongQianDialog");
        if (null != this.dialog && this.dialog.isShowing()) {
            return;
        }
        if (MiddlewareProxy.getActivity() != null) {
            this.dialog = DialogFactory.createSingleButtonDialog(MiddlewareProxy.getActivity(), ZHONGQIAN_DIALOG_TITLE,
                    info.buildZhongQianMessage(), OK_BUTTON_TEXT);
            View view = this.dialog.findViewById(R.id.ok_btn);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoApplyStockManager.this.dialog.dismiss();
                }
            });
            this.dialog.show();
            // Marked and saved right after showing, so the dialog does not return today, even
            // after a restart.
            info.zhongQianDialogShown = true;
            saveTodayApplyInfo();
        }
    }

    /**
     * The final click handler reads this record's stock list and limits when the user confirms.
     */
    private void showAutoApplyDialog(final TodayApplyStockInfo todayApplyStockInfo) {
        Logger2.log("WeituoStockApply", "AutoApplyStockManager showAutoApplyDialog");
        if (null != this.dialog && this.dialog.isShowing()) {
            return;
        }
        if (MiddlewareProxy.getActivity() != null) {
            final Context context = MiddlewareProxy.getActivity();
            String message = todayApplyStockInfo.buildAutoApplyMessage();
            TextView messageTv = new TextView(context);
            messageTv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            messageTv.setText(message);
            messageTv.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            this.dialog = DialogFactory
                    .createViewDialog(context, AUTO_APPLY_DIALOG_TITLE, messageTv, CANCEL_BUTTON_TEXT,
                            CONFIRM_BUTTON_TEXT, false);
            // The confirm button dismisses the dialog, logs the ok event, then submits every auto
            // stock using the stored limits.
            View view = this.dialog.findViewById(R.id.ok_btn);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoApplyStockManager.this.dialog.dismiss();
                    AutoApplyStockManager.this.jumpToStock(String.format("dialog_ipo_shengou.%s", "ok"));
                    AutoApplyStockManager.this.applyStocksOneKey(todayApplyStockInfo.autoStocks, context,
                            todayApplyStockInfo.huLimit, todayApplyStockInfo.shenLimit,
                            22524);
                }
            });
            // The cancel button only dismisses the dialog and logs the cancel event;
            // autoDialogShown is already true, so the dialog does not reappear today.
            View cancelView = this.dialog.findViewById(R.id.cancel_btn);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AutoApplyStockManager.this.dialog.dismiss();
                    AutoApplyStockManager.this.jumpToStock(String.format("dialog_ipo_shengou.%s", "quxiao"));
                }
            });
            this.dialog.show();
            // Set on show, not on click, so dismissing the dialog in any way still counts as
            // shown.
            todayApplyStockInfo.autoDialogShown = true;
            saveTodayApplyInfo();
            jumpToStock("dialog_ipo_shengou");
        }
    }

    /**
     * Only forwards the event name to CbasTracker.logStockEventDefault, with a null stock info.
     */
    private void jumpToStock(String code) {
        CbasTracker.logStockEventDefault(0, code, (EQBasicStockInfo) null);
    }

    private void notifyListeners() {
        // Locks the listener list while iterating; each listener is called synchronously on the
        // handler's thread.
        synchronized (this.listeners) {
            if (this.listeners.size() > 0) {
                for (ApplyListener listener : this.listeners) {
                    listener.onApplyChanged();
                }
            }
        }
    }

    /**
     * Unregisters and drops the first request for the account; if none matches, nothing happens.
     */
    private void removeAccountRequest(String acc) {
        RequestTodayApplyStockNetwork oldRequest = findRequestForAccount(acc);
        if (null != oldRequest) {
            oldRequest.onRemove();
            this.requestNetworks.remove(oldRequest);
        }
    }

    /**
     * Uses TextUtils.equals, so a null account matches a request created with a null account.
     */
    private RequestTodayApplyStockNetwork findRequestForAccount(String account) {
        for (RequestTodayApplyStockNetwork request : this.requestNetworks) {
            if (request.isSameAccountRequest(account)) {
                return request;
            }
        }
        return null;
    }

    private void startAutoApply() {
        Logger2.log("WeituoStockApply", "AutoApplyStockManager startAutoApplyStocksEvent");
        WeituoAccount2 account =
                WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni();
        if (account instanceof AccountHS) {
            // Recomputed on every check, so a pending trade-page action only suppresses the
            // auto-apply dialog for this pass.
            this.shouldAutoApply = !hasTradePageAction();
            TodayApplyStockInfo info =
                    this.todayApplyInfos.get(account.getAccount());
            // With no record yet, a new request is sent when none exists or when the existing one
            // is older than 20 seconds. A request that is still valid is left to finish, and its
            // receive triggers the check again.
            if (null == info) {
                RequestTodayApplyStockNetwork request =
                        findRequestForAccount(account.getAccount());
                if (null != request) {
                    if (!request.requestIsValid()) {
                        request.onRemove();
                        this.requestNetworks.remove(request);
                        RequestTodayApplyStockNetwork newRequest =
                                new RequestTodayApplyStockNetwork(account.getAccount());
                        newRequest.request();
                        this.requestNetworks.add(newRequest);
                    }
                } else {
                    request = new RequestTodayApplyStockNetwork(account.getAccount());
                    request.request();
                    this.requestNetworks.add(request);
                }
            } else {
                // The win dialog takes priority. Once it is marked shown, a later trigger can
                // reach the auto-apply dialog, which needs the morning session and no pending
                // trade-page action.
                if (info.hasPendingZhongQianDialog()) {
                    showZhongQianDialog(info);
                } else if (WeituoDateTimeManager.getInstance().isInMorningSession()) {
                    if (info.hasPendingAutoApply() && this.shouldAutoApply) {
                        showAutoApplyDialog(info);
                    }
                }
            }
        }
    }

    /**
     * True when any of these is set: a transfer stock in the runtime data, the static capital-page
     * jump flag, or a pending jump-page action. A null runtime manager skips its two checks.
     */
    public boolean hasTradePageAction() {
        RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (null != mRuntimeDataManager) {
            if (null != mRuntimeDataManager.getTransStock()) {
                return true;
            }
        }
        if (AbstractWeituoLogin.jumpToMyTradeCaptialPage) {
            return true;
        }
        if (null != mRuntimeDataManager) {
            if (null != mRuntimeDataManager.getWeiTuoJumpPageAction()) {
                return true;
            }
        }
        return false;
    }
}
