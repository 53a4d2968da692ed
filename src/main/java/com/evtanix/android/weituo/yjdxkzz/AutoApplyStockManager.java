/*
 * Keeps each trading account's new-stock subscription data for the current day. A
 * RequestTodayApplyStockNetwork sends the request, and its receive callback turns the reply table
 * into a TodayApplyInfo. That entry goes into todayApplyInfoMap, keyed by account, and the whole
 * map is rewritten as JSON to a file in the app's files directory. When the manager is built it
 * reloads that file, keeping only entries stamped with today's server date in MMdd form. The
 * main-thread handler carries out the two deferred actions: notifying auto-apply listeners and
 * dropping finished requests.
 */
package com.evtanix.android.weituo.yjdxkzz;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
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

import unnamed.Logger2;
import unnamed.DataReceiver;
import unnamed.ApplyStockInfo2;
import unnamed.InstanceRegistry;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.StockWinRecord;

/**
 * 申购新股管理器
 */
public class AutoApplyStockManager {
    public static final String TAG = "AutoApplyStockManager";
    /**
     * Read by requestIsValid: a request counts as valid for 20,000 ms after request() stamped
     * requestTime.
     */
    public static final long REQUEST_TIMEOUT_MS = 20000L;//请求有效时长，毫秒

    /**
     * 今日有%s只新股！
     */
    public static final String TODAY_STOCK_COUNT_MSG = "今日有%s只新股！";
    /**
     * 今日有新股 %s 可以申购，当前新股申购不需要预备资金。
\r\n
是否自动帮您按您的额度满额申购？
     */
    public static final String AUTO_APPLY_DIALOG_MSG = "今日有新股 %s 可以申购，当前新股申购不需要预备资金。\r\n\r\n是否自动帮您按您的额度满额申购？";
    /**
     * %s (%s)
     */
    public static final String STOCK_NAME_FORMAT = "%s (%s)";
    /**
     * %s (%s) 等%d只新股
     */
    public static final String MULTI_STOCK_NAME_FORMAT = "%s (%s) 等%d只新股";
    /**
     * 新股中签提醒
     */
    public static final String ZHONGQIAN_DIALOG_TITLE = "新股中签提醒";
    /**
     * 好的
     */
    public static final String OK_BUTTON_TEXT = "好的";
    /**
     * 新股申购提醒
     */
    public static final String APPLY_DIALOG_TITLE = "新股申购提醒";
    /**
     * 帮我搞定吧
     */
    public static final String CONFIRM_BUTTON_TEXT = "帮我搞定吧";
    /**
     * 稍后自己来
     */
    public static final String LATER_BUTTON_TEXT = "稍后自己来";
    /**
     * 恭喜您！您申购的股票：
\r\n
%s请在今日24时前确保您的可用资金大于%s元。
     */
    public static final String ZHONGQIAN_RESULT_MSG = "恭喜您！您申购的股票：\r\n%s请在今日24时前确保您的可用资金大于%s元。";

    /**
     * 应用files目录下保存当天申购信息的文件名
     */
    public static final String TODAY_APPLY_FILE_NAME = "today_apply_stock_info.txt";

    /**
     * Created on the first getInstance call, and creating it reads the saved file from disk.
     */
    public static AutoApplyStockManager instance;

    /**
     * The two message codes the handler switches on; MSG_REMOVE_REQUEST carries an account string
     * in msg.obj.
     */
    public static final int MSG_AUTO_APPLY = 1;//通知监听者处理自动申购事件
    public static final int MSG_REMOVE_REQUEST = 2;

    public Dialog dialog;
    /**
     * Each value holds one day's data for one account. The map is cleared and refilled from the
     * file in the constructor, and every change is persisted with saveTodayApplyInfo.
     */
    public HashMap<String/*account*/, TodayApplyInfo> todayApplyInfoMap = new HashMap<String/*account*/, TodayApplyInfo>();
    public boolean isBusy = false;
    public ArrayList<RequestTodayApplyStockNetwork> networkRequests = new ArrayList<>();

    public ArrayList<AutoApplyListener> listeners = new ArrayList<AutoApplyListener>();
    /**
     * Bound to the main looper, so listener callbacks and request removal run on the UI thread,
     * whichever thread posted the message.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_APPLY:
                    notifyAutoApplyListeners();
                    MiddlewareProxy.getActivity();
                    break;
                case MSG_REMOVE_REQUEST:
                    // The account of the request whose reply has just been handled, posted from
                    // receive.
                    String weiTuoAccount = (String) msg.obj;
                    removeRequestByAccount(weiTuoAccount);
                    break;
            }
        }
    };

    /**
     * Fills todayApplyInfoMap from the file straight away, so getInstance returns a manager that
     * already knows today's state.
     */
    public AutoApplyStockManager() {
        loadTodayApplyInfo();
    }

    /**
     * Whether the new-stock page still shows the help tips tag; cleared once the help is opened.
     */
    public boolean showTips = true;

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    /**
     * Set when the new-stock page comes to the foreground.
     */
    public boolean enabled = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void removeListener(AutoApplyListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Calls onAutoApplyEvent on each registered listener in the order added. It is reached only
     * through MSG_AUTO_APPLY, so it runs on the main thread.
     */
    private void notifyAutoApplyListeners() {
        synchronized (listeners) {
            if (listeners.size() > 0) {
                for (AutoApplyListener listener : listeners) {
                    listener.onAutoApplyEvent();
                }
            }
        }
    }

    /**
     * Clears the map first, so a missing or empty file leaves it empty. Each top-level key is an
     * account whose value is a JSON string, matching what saveTodayApplyInfo writes. Accounts
     * whose entry is stale or malformed are dropped, because parseTodayApplyInfo returns null for
     * them. A JSONException in the outer object stops the loop, and entries added before it are
     * kept.
     */
    private void loadTodayApplyInfo() {
        Logger2.d("WeituoStockApply", "AutoApplyStockManager readAndParseTodayApplyInfoFormLocal");
        todayApplyInfoMap.clear();

        File file = new File(HexinApplication.getHxApplication().getFilesDir(), TODAY_APPLY_FILE_NAME);
        String content = null;
        if (file.exists()) {
            content = FileUtils.readFileToString(file);
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            Iterator<String> it = jsonObject.keys();//遍历jsonObject数据，添加到Map对象
            while (it.hasNext()) {
                String key = it.next();
                TodayApplyInfo value = parseTodayApplyInfo((String) jsonObject.get(key));
                if (value != null) {
                    todayApplyInfoMap.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the whole file with every account on each call. When the map is empty it returns
     * without writing, so any existing file is left as it is.
     */
    private void saveTodayApplyInfo() {
        Logger2.d("WeituoStockApply", "AutoApplyStockManager saveTodayApplyInfoToLocal");
        if (todayApplyInfoMap == null || todayApplyInfoMap.isEmpty()) {
            return;
        }
        File file = new File(HexinApplication.getHxApplication().getFilesDir(), TODAY_APPLY_FILE_NAME);

        JSONObject jsonObject = new JSONObject();
        for (String account : todayApplyInfoMap.keySet()) {
            // Accounts with an empty key and entries whose toJson returned null are skipped. Each
            // stored value is the entry's JSON text, not a nested object.
            if (TextUtils.isEmpty(account))
                continue;
            JSONObject json = todayApplyInfoMap.get(account).toJson();
            if (json == null)
                continue;
            try {
                jsonObject.put(account, json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        FileUtils.writeStringToFile(file, jsonObject.toString());
    }

    public static AutoApplyStockManager getInstance() {
        if (instance == null) {
            instance = new AutoApplyStockManager();
        }
        return instance;
    }

    /**
     * 通知监听者处理自动申购事件
     */
    public void onAutoApplyStocksEvent() {
        Logger2.d("WeituoStockApply", "AutoApplyStockManager handleAutoApplyStocksEvent");
        // Posts the notification instead of calling listeners directly, so they always run on the
        // main thread.
        handler.sendEmptyMessage(MSG_AUTO_APPLY);
    }

    /**
     * 保存当天的申购点击事件
     */
    public void recordApplyClick(boolean isNormal) {
        // Looks up the entry for the account currently logged in. If there is none, the click is
        // not recorded. isNormal true sets hasClickApply and false sets hasClickApplyZhongQian.
        // The file is rewritten only on the first click of each kind that day. These flags control
        // hasPendingZhongQian and getTodayNewStockMessage.
        Logger2.d("WeituoStockApply", "AutoApplyStockManager saveTodayApplyClientEvent");
        String account = TransAutoReloginManager.getInstance(MiddlewareProxy.getActivity()).getWeiTuoAccount();
        TodayApplyInfo info = todayApplyInfoMap.get(account);
        if (info == null) {
            return;
        }

        if (isNormal) {
            if (info.hasClickApply == false) {
                info.hasClickApply = true;
                saveTodayApplyInfo();
            }
        } else {
            if (info.hasClickApplyZhongQian == false) {
                info.hasClickApplyZhongQian = true;
                saveTodayApplyInfo();
            }
        }
    }

    public interface AutoApplyListener {
        /**
         * 自动申购事件回调
         */
        void onAutoApplyEvent();
    }

    /**
     * 请求当天新股申购信息
     */
    public class RequestTodayApplyStockNetwork implements DataReceiver {
        /**
         * 新股信息的列ID
         */
        public int[] ids = {
                2101,//申购代码
                2102,//申购汇总信息
                2103//申购中签信息
        };
        /**
         * Ext-data keys read in receive: today's stock count, the Shanghai and Shenzhen limits,
         * and the account the reply belongs to. All arrive as strings.
         */
        public static final int TODAY_APPLY_STOCK_SIZE_ID = 2111;//当天新股数量
        public static final int HU_LIMIT_ID = 2112;
        public static final int SHEN_LIMIT_ID = 2113;
        public static final int USER_ACCOUNT = 2114;

        /**
         * The account this request was made for. It is used only to find and remove the request;
         * the reply's entry is stored under the account carried in the reply.
         */
        public String weituoAccount;
        /**
         * Set in request(); zero until then, so requestIsValid is false for a request that was
         * never sent.
         */
        public long requestTime;

        public RequestTodayApplyStockNetwork(String weituoAccount) {
            this.weituoAccount = weituoAccount;
        }

        /**
         * Example: for a request sent at time t, the check returns true at t+19,999 ms and false
         * at t+20,000 ms.
         */
        public boolean requestIsValid() {
            return (System.currentTimeMillis() - requestTime) < REQUEST_TIMEOUT_MS;
        }

        @Override
        public void request() {
            Logger2.d("WeituoStockApply", "AutoApplyStockManager RequestTodayApplyStockNetwork request");
            requestTime = System.currentTimeMillis();
            // Passes the id obtained by registering this receiver with InstanceRegistry. If
            // registration fails, the id is -1.
            MiddlewareProxy.request(2633, 22523, getInstanceId(), "", true, true, false);
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            Logger2.d("WeituoStockApply", "AutoApplyStockManager RequestTodayApplyStockNetwork receive");
            int row;
            int col;
            if (stuffBaseStruct instanceof StuffTableStruct) {
                StuffTableStruct tableData = (StuffTableStruct) stuffBaseStruct;
                String todayApplyStockSizeStr = (String) tableData.getExtData(TODAY_APPLY_STOCK_SIZE_ID);
                String shenLimit = (String) tableData.getExtData(SHEN_LIMIT_ID);
                String huLimit = (String) tableData.getExtData(HU_LIMIT_ID);
                String account = (String) tableData.getExtData(USER_ACCOUNT);

                row = tableData.getRow();//行数
                col = ids.length;
                // Example: 4 rows and the 3 ids give a 4×3 table in which column 0 is the code,
                // column 1 the summary and column 2 the winning info. storeTodayApplyInfo reads
                // the columns by that position.
                String[][] resultTable = new String[row][col];
                for (int c = 0; c < col; c++) {
                    String[] buffer = tableData.getData(ids[c]);
                    if (buffer != null) {
                        for (int r = 0; r < row && r < buffer.length; r++) {
                            resultTable[r][c] = buffer[r];
                        }
                    }
                }
                storeTodayApplyInfo(resultTable, ids, account, huLimit, shenLimit, todayApplyStockSizeStr);
            } else {//非表格数据时保存空的当天信息
                String currentAccount = TransAutoReloginManager.getInstance(MiddlewareProxy.getActivity()).getWeiTuoAccount();
                TodayApplyInfo todayApplyInfo1 = new TodayApplyInfo();
                todayApplyInfo1.date = WeituoDateTimeManager.getInstance().formatServerTime("MMdd");
                todayApplyInfoMap.put(currentAccount, todayApplyInfo1);
                saveTodayApplyInfo();
            }

            //把与当前请求对应的账户信息发给handler，在handler中取消请求
            Message msg = Message.obtain();
            // The request is removed on the main thread through the handler, not inside this
            // callback.
            msg.obj = weituoAccount;
            msg.what = MSG_REMOVE_REQUEST;
            handler.sendMessage(msg);
        }

        /**
         * Each call registers this instance again. A QueueFullException is swallowed and yields
         * -1. onRemove undoes the registration.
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
            // TextUtils.equals treats two nulls as equal, so a request made with a null account
            // matches a null lookup.
            return TextUtils.equals(this.weituoAccount, weituoAccount);
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
        }
    }

    /**
     * 用于存储一天的申购后台筛选数据
     */
    public class TodayApplyInfo {
        /**
         * Compared with the server's MMdd date when the file is loaded; an entry from any other
         * day is discarded.
         */
        public String date = "";// MMdd
        /**
         * -1 stays when the reply's value is missing or not numeric.
         */
        public int huLimit = -1;//购买沪市限制
        public int shenLimit = -1;//购买深市限制
        public int todayNewStockSize = 0;
        /**
         * The two hasShow flags are set once the matching dialog is shown. The two hasClick flags
         * are set by recordApplyClick. All four are saved, so they hold for the rest of the day
         * even across restarts.
         */
        public boolean hasShowZhongQianDialog = false;//是否已经显示中签提醒对话框
        public boolean hasShowAutoApplyDialog = false;//申购提醒对话框
        public boolean hasClickApplyZhongQian = false;//当天是否已经点击过中签申购
        public boolean hasClickApply = false;//当天是否已经点击过申购按钮
        public ArrayList<ApplyStockInfo2> autoStockList = new ArrayList<>();//筛选可申购新股列表
        public ArrayList<StockWinRecord> zhongQianStockList = new ArrayList<>();

        /**
         * True only when winning records exist and the click flag for the given mode is still
         * false. Example: with 2 records, isNormal true and hasClickApply false, it returns true;
         * after recordApplyClick(true), it returns false.
         */
        public boolean hasPendingZhongQian(boolean isNormal) {
            if (zhongQianStockList != null && zhongQianStockList.size() > 0) {
                if (isNormal && !hasClickApply) {
                    return true;
                } else if (!isNormal && !hasClickApplyZhongQian) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Needs a non-empty autoStockList because it reads element 0; shouldShowAutoApplyDialog
         * checks this. Example: with 3 stocks whose first has name N and code C, the inserted text
         * is "N (C) 等3只新股"; with one stock it is "N (C)".
         */
        public String getAutoApplyDialogMessage() {
            ApplyStockInfo2 info = autoStockList.get(0);
            String stock = String.format(STOCK_NAME_FORMAT, info.stockName, info.stockCode);
            if (autoStockList.size() == 1) {
                return String.format(AUTO_APPLY_DIALOG_MSG, stock);
            } else {
                return String.format(AUTO_APPLY_DIALOG_MSG, String.format(MULTI_STOCK_NAME_FORMAT, info.stockName, info.stockCode, autoStockList.size()));
            }
        }

        /**
         * Joins each record's display string with no separator and adds up their money fields. The
         * total is formatted with String.valueOf(double), so 1000 plus 2500.5 shows as "3500.5",
         * and a whole sum such as 3000 shows as "3000.0".
         */
        public String getZhongQianDialogMessage() {
            StringBuffer stockNames = new StringBuffer();
            double totalMoney = 0;
            for (StockWinRecord record : zhongQianStockList) {
                stockNames.append(record.toDisplayString());
                totalMoney = totalMoney + record.money;
            }
            return String.format(ZHONGQIAN_RESULT_MSG, stockNames.toString(), String.valueOf(totalMoney));
        }

        /**
         * 今日有%s只新股！
         */
        public String getTodayNewStockMessage() {
            // Returns null once the apply button was clicked today or when there are no new
            // stocks, so callers must handle null.
            if (hasClickApply == false && todayNewStockSize > 0) {
                return String.format(TODAY_STOCK_COUNT_MSG, String.valueOf(todayNewStockSize));
            }
            return null;
        }

        /**
         * True until the auto-apply dialog has been shown today, and only if there is at least one
         * candidate stock.
         */
        public boolean shouldShowAutoApplyDialog() {
            return hasShowAutoApplyDialog == false && autoStockList != null && autoStockList.size() > 0;
        }

        public boolean shouldShowZhongQianDialog() {
            return hasShowZhongQianDialog == false && zhongQianStockList != null && zhongQianStockList.size() > 0;
        }

        @Override
        public String toString() {
            return "date=" + date +
                    ",huLimit=" + huLimit +
                    ",shenLimit=" + shenLimit +
                    ",todayNewStockSize=" + todayNewStockSize +
                    ",autoStockSize=" + autoStockList.size() +
                    ",zhongQianStockSize=" + zhongQianStockList.size();
        }

        /**
         * Its keys must match those read in parseTodayApplyInfo. A JSONException returns null, and
         * saveTodayApplyInfo then skips the account.
         */
        public JSONObject toJson() {
            JSONObject object = new JSONObject();
            try {
                object.put("date", date);
                object.put("hulimit", huLimit);
                object.put("shenlimit", shenLimit);
                object.put("stocksize", todayNewStockSize);
                object.put("hasShowAutoApplyDialog", hasShowAutoApplyDialog);
                object.put("hasShowZhongQianDialog", hasShowZhongQianDialog);
                object.put("hasClickApplyZhongQian", hasClickApplyZhongQian);
                object.put("hasClickApply", hasClickApply);

                JSONArray autoArray = new JSONArray();
                for (ApplyStockInfo2 info : autoStockList) {
                    autoArray.put(info.toJson());
                }
                object.put("autoStockList", autoArray);

                JSONArray zhongQianArray = new JSONArray();
                for (StockWinRecord record : zhongQianStockList) {
                    zhongQianArray.put(record.toJson());
                }
                object.put("zhongQianStockList", zhongQianArray);
                return object;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns null when the stored date differs from today's server date, so earlier days
     * disappear on load. getJSONArray throws if either list key is missing, which also turns the
     * whole entry into null. Empty arrays keep the default empty lists, and winning records that
     * fromJson cannot build are dropped.
     */
    private TodayApplyInfo parseTodayApplyInfo(String content) {
        try {
            TodayApplyInfo info = new TodayApplyInfo();
            JSONObject object = new JSONObject(content);
            info.date = object.optString("date");
            if (TextUtils.equals(info.date, WeituoDateTimeManager.getInstance().formatServerTime("MMdd"))) {
                info.huLimit = object.optInt("hulimit");
                info.shenLimit = object.optInt("shenlimit");
                info.todayNewStockSize = object.optInt("stocksize");
                info.hasShowAutoApplyDialog = object.optBoolean("hasShowAutoApplyDialog");
                info.hasShowZhongQianDialog = object.optBoolean("hasShowZhongQianDialog");
                info.hasClickApplyZhongQian = object.optBoolean("hasClickApplyZhongQian");
                info.hasClickApply = object.optBoolean("hasClickApply");
                JSONArray autoArray = object.getJSONArray("autoStockList");
                if (autoArray != null && autoArray.length() > 0) {
                    int length = autoArray.length();
                    ArrayList<ApplyStockInfo2> autoList = new ArrayList<ApplyStockInfo2>();
                    for (int i = 0; i < length; i++) {
                        ApplyStockInfo2 stockInfo = new ApplyStockInfo2();
                        stockInfo.fromJson((JSONObject) autoArray.get(i));
                        autoList.add(stockInfo);
                    }
                    info.autoStockList = autoList;
                }
                JSONArray zhongQianArray = object.getJSONArray("zhongQianStockList");
                if (zhongQianArray != null && zhongQianArray.length() > 0) {
                    int length = zhongQianArray.length();
                    ArrayList<StockWinRecord> zhongQianList = new ArrayList<StockWinRecord>();
                    for (int i = 0; i < length; i++) {
                        StockWinRecord record = StockWinRecord.fromJson((JSONObject) zhongQianArray.get(i));
                        if (record != null)
                            zhongQianList.add(record);
                    }
                    info.zhongQianStockList = zhongQianList;
                }
                return info;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only the first request matching the account is unregistered and removed; if none matches,
     * nothing happens.
     */
    private void removeRequestByAccount(String weituoAccount) {
        RequestTodayApplyStockNetwork request = findNetworkByAccount(weituoAccount);
        if (request != null) {
            request.onRemove();
            networkRequests.remove(request);
        }
    }

    private RequestTodayApplyStockNetwork findNetworkByAccount(String weituoAccount) {
        for (RequestTodayApplyStockNetwork request : networkRequests) {
            if (request.isSameAccountRequest(weituoAccount)) {
                return request;
            }
        }
        return null;
    }

    /**
     * A listener already in the list is not added a second time, so each one is notified once per
     * event.
     */
    public void addListener(AutoApplyListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 弹出新股中签提醒对话框，说明中签结果
     */
    private void showZhongQianDialog(TodayApplyInfo info) {
        Logger2.d("WeituoStockApply", "AutoApplyStockManager showZhongQianDialog");
        // If a dialog from this manager is still showing, it returns without setting
        // hasShowZhongQianDialog, so the reminder can be shown on a later call.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        // With no current activity nothing is shown and the flag stays false.
        if (MiddlewareProxy.getActivity() != null) {
            String message = info.getZhongQianDialogMessage();
            dialog = DialogFactory.createPromptDialog(MiddlewareProxy.getActivity(),
                    ZHONGQIAN_DIALOG_TITLE,
                    message,
                    OK_BUTTON_TEXT);

            dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Set and saved only after show(), so shouldShowZhongQianDialog is false for the rest
            // of the day, also after a restart.
            info.hasShowZhongQianDialog = true;
            saveTodayApplyInfo();
        }
    }

    /**
     * Builds a fresh entry and replaces any earlier one for the account, so that day's shown and
     * clicked flags start from false again. Values that are not numeric keep their defaults: 0 for
     * the count and -1 for the limits.
     */
    private void storeTodayApplyInfo(String[][] resultTable, int[] ids, String weituoAccount, String huLimit, String shenLimit, String todayApplyStockSizeStr) {
        TodayApplyInfo info = new TodayApplyInfo();
        info.date = WeituoDateTimeManager.getInstance().formatServerTime("MMdd");
        if (StringUtils4.isNumber(todayApplyStockSizeStr)) {
            info.todayNewStockSize = Integer.valueOf(todayApplyStockSizeStr);
        }
        if (StringUtils4.isNumber(huLimit)) {
            info.huLimit = Integer.valueOf(huLimit);
        }
        if (StringUtils4.isNumber(shenLimit)) {
            info.shenLimit = Integer.valueOf(shenLimit);
        }

        if (resultTable != null && resultTable.length > 0) {
            int row = resultTable.length;
            ArrayList<ApplyStockInfo2> autoList = new ArrayList<>();
            ArrayList<StockWinRecord> zhongQianList = new ArrayList<>();
            for (int i = 0; i < row; i++) {
                String[] data = resultTable[i];
                String stockCode = data[0];//股票代码
                String summary = data[1];//申购汇总信息
                String zhongqian = data[2];//中签信息
                // A row with both a code and a summary becomes a candidate, kept only if
                // isValid(false) holds, and its winning info is then ignored. A row with a code
                // and only winning info becomes a StockWinRecord. Rows without a code, or with
                // neither text, are skipped.
                if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(summary)) {
                    ApplyStockInfo2 applyStockInfo = new ApplyStockInfo2();
                    applyStockInfo.stockCode = stockCode;
                    applyStockInfo.parseSummary(summary);
                    if (applyStockInfo.isValid(false)) {
                        autoList.add(applyStockInfo);
                    }
                } else if (!TextUtils.isEmpty(stockCode) && !TextUtils.isEmpty(zhongqian)) {
                    StockWinRecord winRecord = StockWinRecord.fromString(zhongqian);
                    if (winRecord != null) {
                        winRecord.stockCode = stockCode;
                        zhongQianList.add(winRecord);
                    }
                }
            }
            info.autoStockList = autoList;
            info.zhongQianStockList = zhongQianList;
        }
        // Stored under the account taken from the reply and saved to the file at once.
        todayApplyInfoMap.put(weituoAccount, info);
        saveTodayApplyInfo();
    }
}
