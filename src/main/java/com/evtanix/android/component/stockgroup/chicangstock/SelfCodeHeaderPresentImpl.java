/*
 * Builds the list of stocks held in a trading account, as pairs of stock code and market, and
 * pushes it to a header view. The list comes either from a serialized cache file for each account
 * or from a live request whose reply arrives in receive. Reply data goes through parseCCGData,
 * which also saves it to the cache. The list then goes through a market lookup that fills in or
 * drops markets, and comes back to the main thread as message 1005. There it is de-duplicated and
 * passed to ccgDataChange. mStockList, mAccount, the two flags and cacheFileMap are shared across
 * these steps, and every view call and dialog change is routed through mHandler.
 */
package com.evtanix.android.component.stockgroup.chicangstock;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.component.hangqing.StockMarketRequestManager;
import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.CcgHeaderView;
import unnamed.Logger2;
import unnamed.StockListItem;
import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.NetworkUtils2;
import unnamed.WeituoAccount2;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.AccountUtil2;
import unnamed.CcgHeaderPresenter;

public class SelfCodeHeaderPresentImpl implements CcgHeaderPresenter, DataReceiver {
    public static final String TAG = "SelfCodeHeaderPresentImpl";
    /**
     * 弹框消失耗时
     */
    public static final int DIALOG_DISMISS_DUR = 1500;

    /**
     * Last part of the cache key, so the key becomes user name, qsId, account number and this
     * value joined by underscores before FileUtils.toCacheFileName.
     */
    public static final int SAVE_TYPE = 1;
    /**
     * 处理显示弹框
     */
    public static final int WHAT_SHOW_DIALOG = 0x03;

    /**
     * 处理弹框消失
     */
    public static final int WHAT_DISMISS_DIALOG = 0x04;
    /**
     * 数据同步中
     */
    public static final int DIALOG_TYPE_SYNCING = 0x00;

    /**
     * 数据同步成功
     */
    public static final int DIALOG_TYPE_SYNC_SUCCESS = 0x01;

    /**
     * 数据同步失败
     */
    public static final int DIALOG_TYPE_SYNC_FAILED = 0x02;

    /**
     * 数据同步成功 ，数据没有发生改变
     */
    public static final int DIALOG_TYPE_SYNC_SUCCESS_DATA_NOT_CHANGE = 0x06;
    public Context mContext;
    public CcgHeaderView mHeaderView;
    /**
     * Built with mHandler, so anything it posts lands on the same main-thread handler.
     */
    public StockSearchClient mStockSearchClient;

    /**
     * 是否用户主动选择账户
     */
    public boolean mIsSelectByClick = false;
    /**
     * 是否是从缓存页面展示
     */
    public boolean mIsFromCache = false;
    /**
     * 交易账号凭证
     */
    public WeituoAccount2 mAccount;
    /**
     * 股票列表
     */
    public ArrayList<EQBasicStockInfo> mStockList = new ArrayList<>();
    /**
     * 缓存文件Map，key为文件名
     */
    public Map<String, StuffTableStruct> cacheFileMap = new HashMap<>();

    public SelfCodeHeaderPresentImpl(CcgHeaderView headerView, Context context) {
        this.mHeaderView = headerView;
        this.mContext = context;
        mStockSearchClient = new StockSearchClient(mHandler);
    }

    /**
     * Bound to the main looper, so view calls run on the UI thread even when the message comes
     * from the lookup callback or from sendMessageWithArg on another thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_DISMISS_DIALOG:
                    if (mHeaderView != null) {
                        mHeaderView.dismissDialog();
                    }
                    break;
                case WHAT_SHOW_DIALOG:
                    if (mHeaderView != null) {
                        mHeaderView.createDialogByType(msg.arg1);
                        // Only the final outcomes dismiss themselves; DIALOG_TYPE_SYNCING stays up
                        // until a later WHAT_DISMISS_DIALOG arrives.
                        switch (msg.arg1) {
                            case DIALOG_TYPE_SYNC_SUCCESS:
                            case DIALOG_TYPE_SYNC_FAILED:
                            case DIALOG_TYPE_SYNC_SUCCESS_DATA_NOT_CHANGE:
                                sendEmptyMessageDelayed(WHAT_DISMISS_DIALOG, DIALOG_DISMISS_DUR);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // Posted by the market-lookup callback with the resolved list in obj;
                // removeSearchMessage cancels it while it is still queued.
                case 1005:
                    handleSyncSuccessDialog();
                    Object obj = msg.obj;
                    if (obj instanceof ArrayList) {
                        // Drops later entries that isSameStockInfo matches against an earlier one
                        // before the list reaches the view.
                        ArrayList<EQBasicStockInfo> stocks = filterSameStock((ArrayList<EQBasicStockInfo>) obj);
                        if (mHeaderView != null) {
                            mHeaderView.ccgDataChange(stocks, mIsFromCache);
                        }
                    }
                    break;
                default:
            }

        }
    };

    @Override
    public void request() {

    }

    /**
     * 查询缓存
     */
    @Override
    public void readCCGFromCache() {
        // Uses the last logged-in account as returned, without matching it against getAccounts as
        // getLastAccount does.
        mAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
        doOnlyCache();
    }

    /**
     * 仅从缓存获取持仓股票
     */
    public void doOnlyCache() {
        // Returns nothing useful here: the list is simply empty on a miss, and
        // getWeituoChicangStockListMarket then pushes an empty list because mIsFromCache is true.
        parseChiCangCache(mAccount);
        mIsFromCache = true;
        getWeituoChicangStockListMarket(mStockList);
    }

    /**
     * 切换账号
     */
    @Override
    public void syncChiCang(WeituoAccount2 account) {
        mAccount = account;
        mIsSelectByClick = true;
        handleAccountSelect();
    }

    /**
     * 获取交易账号列表：普通账号，沪港通
     */
    @NonNull
    @Override
    public List<WeituoAccount2> getAccounts() {
        // Regular accounts come first, then the Shanghai-Hong Kong ones; an account present in
        // both sources appears twice.
        List<WeituoAccount2> accounts = new ArrayList<>();
        List<WeituoAccount2> commonAccount = WeituoAccountManager.getInstance().getPTAccounts();
        accounts.addAll(commonAccount);
        List<WeituoAccount2> hgtAccount = AccountUtil2.getHgtAccounts();
        accounts.addAll(hgtAccount);
        return accounts;
    }

    /**
     * 获取上一次登陆的交易账户
     */
    @Override
    public WeituoAccount2 getLastAccount() {
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        List<WeituoAccount2> accounts = getAccounts();
        // Matches by account number so that mAccount ends up as the instance from getAccounts. If
        // nothing matches, mAccount keeps its previous value, which may be null.
        if (account != null) {
            for (WeituoAccount2 tmp : accounts) {
                if(TextUtils.equals(tmp.getAccount(),account.getAccount())) {
                    mAccount = tmp;
                    break;
                }
            }
        } else {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                // With no last login, falls back to the account number stored under
                // "sp_bind_account" for the current user name.
                String bindAccount = SharedPrefUtils.getDefaultString("sp_bind_account", userInfo.getUserName());
                for (WeituoAccount2 tmp : accounts) {
                    if (TextUtils.equals(tmp.getAccount(), bindAccount)) {
                        mAccount = tmp;
                        break;
                    }
                }
            }
        }
        return mAccount;
    }

    /**
     * Synchronized together with saveDataToCache and parseChiCangCache, because all three rebuild
     * mStockList or change cacheFileMap.
     */
    @Override
    public synchronized void receive(StuffBaseStruct structBase) {
        if (structBase != null && structBase instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) structBase;
            // Copies the previous list before clearing it, so the new reply can be compared with
            // what was shown.
            List<EQBasicStockInfo> oldStocks = new ArrayList<>();
            oldStocks.addAll(mStockList);
            mStockList.clear();
            parseCCGData(struct, false);

            // parseCCGData has just set mIsFromCache to false. The branch therefore hinges on the
            // code comparison: for example, old [600000, 000001] against new [000001, 600000]
            // shows the not-changed dialog and skips the market lookup.
            if (isContainsSameStockList(oldStocks,mStockList) && mHandler != null && !mIsFromCache) {
                // Dismissing first removes the syncing dialog; both messages are queued in order,
                // so the dismiss runs before the new dialog is created.
                sendMessageWithArg(WHAT_DISMISS_DIALOG, 0);
                sendMessageWithArg(WHAT_SHOW_DIALOG, DIALOG_TYPE_SYNC_SUCCESS_DATA_NOT_CHANGE);
            }else{
                getWeituoChicangStockListMarket(mStockList);
            }
        } else if (structBase != null && structBase instanceof StuffTextStruct) {
            // A text reply is logged and ends the sync without a list; clearCCGData(false) leaves
            // the view as it is.
            handleReceiveTextData((StuffTextStruct) structBase);
        } else {
            // A null reply, or a type other than table or text, counts as a failed sync.
            sendMessageWithArg(WHAT_DISMISS_DIALOG, 0);
            sendMessageWithArg(WHAT_SHOW_DIALOG, DIALOG_TYPE_SYNC_FAILED);
        }
    }

    @Override
    public void removeSearchMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(1005);
        }
    }

    /**
     * 缓存数据：为空时清空，否则保存
     */
    @Override
    public synchronized void saveDataToCache(final StuffTableStruct struct) {
        // A null table means no holdings: the list is emptied and both the file and the map entry
        // for the current account are removed.
        if (struct == null) {
            if (mStockList != null) {
                mStockList.clear();
            }
            deleteCache(mAccount);
            return;
        }
        final String fileName = getCacheFileName(mAccount);
        // No file name when the account, user info, user name or qsId is missing; nothing is
        // cached then.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        // The map is updated before the background write, so a read in this process sees the new
        // data at once, even if the file write fails.
        cacheFileMap.put(fileName, struct);

        // Serialization runs on a pool thread. Failures are only printed, so the file may stay
        // stale while the map holds the new table.
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OutputStream outputStream = null;
                ObjectOutputStream objectOutputStream = null;
                try {
                    outputStream = FileUtils.getFileOutputStream(fileName);
                    objectOutputStream = new ObjectOutputStream(outputStream);
                    objectOutputStream.writeObject(struct);
                    objectOutputStream.flush();

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (objectOutputStream != null) {
                            objectOutputStream.close();
                        }
                    } catch (IOException e) {
                    }
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    private void handleSyncSuccessDialog() {
        // Shows success only for a sync started by the user, not for a list that came from the
        // cache.
        if (mIsSelectByClick && !mIsFromCache) {
            sendMessageWithArg(WHAT_DISMISS_DIALOG, 0);
            sendMessageWithArg(WHAT_SHOW_DIALOG, DIALOG_TYPE_SYNC_SUCCESS);
        }
    }

    private void handleReceiveTextData(StuffTextStruct textStruct) {
        Logger2.debug(TAG, "receive weituo textStruct capition = " + textStruct.getCaption()
                + " content = " + textStruct.getContent() + " id " + textStruct.getId());
        clearCCGData(false);
        handleSyncSuccessDialog();
    }

    /**
     * true means a live request for an account that has logged in, with the syncing dialog shown
     * first; false means re-reading the cache for the current account.
     */
    private void handleRequest(boolean isFromLocal) {
        if (isFromLocal) {
            if (mAccount.getLoginSuccessTime() > 0) {
                sendMessageWithArg(WHAT_SHOW_DIALOG, DIALOG_TYPE_SYNCING);
                mIsSelectByClick = true;
                if (NetworkUtils2.isNetworkAvailable()) {
                    // The reply comes back through receive; the instance id from InstanceRegistry
                    // registers this object as the receiver.
                    MiddlewareProxy.request(2620,
                            1891,
                            InstanceRegistry.getInstanceIdQuietly(this), "");
                } else {
                    // Offline ends at once as a failed sync, without a request.
                    sendMessageWithArg(WHAT_DISMISS_DIALOG, 0);
                    sendMessageWithArg(WHAT_SHOW_DIALOG, DIALOG_TYPE_SYNC_FAILED);
                    clearCCGData(false);
                }
            } else {
                doOnlyCache();
            }
        } else {
            handleCurrentCache();
        }
    }

    /**
     * Does nothing when the handler is null; arg is placed in arg1, which the handler reads as the
     * dialog type.
     */
    private void sendMessageWithArg(int what, int arg) {
        if (mHandler == null) {
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = what;
        message.arg1 = arg;
        mHandler.sendMessage(message);
    }

    private void handleAccountSelect() {
        if (mAccount == null) {
            return;
        }
        // Accounts with no recorded successful login are ignored.
        if (mAccount.getLoginSuccessTime() > 0) {
            handleLoginUser();
        }
    }

    private void handleLoginUser() {
        // A user choice marks the account as synced and requests fresh data. Otherwise the cache
        // is used only if the account was already synced.
        if (mIsSelectByClick) {
            uploadProtocolByAccount(mAccount);
            handleRequest(true);
        } else {
            if (mAccount.isSynccc()) {
                handleRequest(false);
            } else {
                clearCCGData(false);
            }
        }
    }

    private void uploadProtocolByAccount(WeituoAccount2 account) {
        AccountUtil2.markAccountSynced(account);
    }

    /**
     * 同步缓存
     */
    private void handleCurrentCache() {
        // The lookup runs only when a cached table was found; on a miss the list is just left
        // empty.
        if (parseChiCangCache(mAccount)) {
            getWeituoChicangStockListMarket(mStockList);
        }
    }

    private String getCacheFileName(WeituoAccount2 account) {
        if (account == null) {
            return null;
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) return null;

        String username = userInfo.getUserName();
        if (username == null) return null;

        String qsid = QsInfoManager.getInstance().qsId;
        if (qsid == null) return null;

        // For example, user "u1", qsId "88" and account "123" give the key "u1_88_123_1", turned
        // into a file name and given ".dat".
        return FileUtils.toCacheFileName(username + "_" + qsid + "_" + account.getAccount() + "_" + SAVE_TYPE) + ".dat";
    }

    /**
     * Returns true only when a table was found in the map or read from disk, and parsed into
     * mStockList as cached data.
     */
    private synchronized boolean parseChiCangCache(WeituoAccount2 account) {
        StuffTableStruct struct = null;
        mStockList.clear();
        if (account == null) {
            return false;
        }
        String fileName = getCacheFileName(account);
        if (fileName == null) {
            return false;
        }

        StuffTableStruct temp = cacheFileMap.get(fileName);
        if (temp != null) {
            struct = temp;
        } else {
            InputStream inputStream = null;
            ObjectInputStream objectInputStream = null;
            try {
                inputStream = FileUtils.getFileInputStream(fileName);
                objectInputStream = new ObjectInputStream(inputStream);
                // A successful disk read is kept in the map, so later calls skip the file.
                struct =  (StuffTableStruct) objectInputStream.readObject();
                cacheFileMap.put(fileName,struct);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (objectInputStream != null) {
                        objectInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (struct != null) {
            parseCCGData(struct, true);
            return true;
        }
        return false;
    }

    /**
     * Column 2102 holds stock codes and column 2103 holds markets. Each of the row rows adds one
     * entry, even if a column is missing, in which case that field stays null.
     */
    private void parseCCGData(StuffBaseStruct structBase, boolean isCache) {
        if (structBase == null || !(structBase instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct struct = (StuffTableStruct) structBase;

        int[] keys = {2102, 2103};

        int row = struct.getRow();
        String stockCode;
        String market;
        for (int i = 0; i < row; i++) {
            stockCode = null;
            market = null;
            for (int id : keys) {
                String[] data = struct.getData(id);
                if (data != null && data.length > 0) {
                    //未获取到内容时默认为空
                    String value = data[i] == null ? "" : data[i];
                    if (id == keys[0]) {
                        stockCode = value;
                    } else {
                        if (id == keys[1]) {
                            market = value;
                        }
                    }
                }
            }

            //设置股票code及市场对应
            mStockList.add(new EQBasicStockInfo(market, stockCode));
        }

        // Only live data is written back to the cache; re-saving data just read from it is
        // avoided.
        mIsFromCache = isCache;
        if (!mIsFromCache)
            saveDataToCache(struct);
    }

    private void getWeituoChicangStockListMarket(ArrayList<EQBasicStockInfo> stockList) {
        // An empty list ends the flow here: it reaches the view only for the cache path, and may
        // trigger the success dialog. A null list goes on and is ignored by the lookup.
        if (stockList != null && stockList.size() == 0) {
            clearCCGData(mIsFromCache);
            handleSyncSuccessDialog();
            return;
        }
        getStockMarketByStockCode(stockList);
    }

    private void getStockMarketByStockCode(ArrayList<EQBasicStockInfo> stockList) {
        if (stockList != null && stockList.size() > 0) {
            // The callback works on its own copy, so later changes to mStockList cannot affect it.
            final ArrayList<EQBasicStockInfo> basicStockList = new ArrayList<>();
            basicStockList.addAll(stockList);
            final StockMarketRequestManager stockMarketRequestManager = new StockMarketRequestManager();
            stockMarketRequestManager.setStockMarketRequestCompleteInSubThreadListener(new StockMarketRequestManager.StockMarketRequestCompleteInSubThreadListener() {
                @Override
                public void onStockMarketRequestCompleteInSubThread(StockMarketRequestManager stockMarketRequestManager,
                                                                    Map<String, StockListItem> map) {
                    // A null result counts as an empty one, so entries keep their parsed market.
                    if (map == null) map = new HashMap<>();
                    StockListItem item;
                    Iterator<EQBasicStockInfo> iterator = basicStockList.iterator();
                    while (iterator.hasNext()) {
                        EQBasicStockInfo tmp = iterator.next();
                        if (tmp == null) {
                            continue;
                        }
                        item = map.get(tmp.mStockCode);
                        if (item != null) {
                            // A market from the lookup always replaces the parsed one, and an
                            // entry with no market after that is removed. For example, a code with
                            // market "" and no lookup hit is dropped.
                            tmp.mMarket = item.marketId + "";
                        }
                        if (TextUtils.isEmpty(tmp.mMarket)) {
                            iterator.remove();
                        }
                    }

                    Message message = Message.obtain();
                    message.what = 1005;
                    message.obj = basicStockList;
                    // Hands the filtered copy to the main thread as message 1005 for
                    // de-duplication and display.
                    mHandler.sendMessage(message);
                }
            });
            List<String> codeList = new ArrayList<>();
            for (EQBasicStockInfo info : basicStockList) {
                codeList.add(info.mStockCode);
            }
            stockMarketRequestManager.requestStockMarket(codeList);
        }
    }

    private void clearCCGData(boolean isFromCache) {
        // Only the cache path pushes an empty list to the view. It also cancels any queued 1005 so
        // that a late lookup result cannot replace the empty list.
        if (isFromCache) {
            mHeaderView.ccgDataChange(new ArrayList<EQBasicStockInfo>(), isFromCache);
            removeSearchMessage();
        }
    }

    /**
     * Keeps the first occurrence of each stock in input order, checking each entry against all
     * entries kept so far.
     */
    private ArrayList<EQBasicStockInfo> filterSameStock(@NonNull ArrayList<EQBasicStockInfo> stocks) {
        ArrayList<EQBasicStockInfo> realStockList = new ArrayList<>();
        for (EQBasicStockInfo info : stocks) {
            if (!isContain(realStockList, info)) {
                realStockList.add(info);
            }
        }
        return realStockList;
    }

    /**
     * 判断和之前的缓存是否相同
     */
    private boolean isContainsSameStockList(List<EQBasicStockInfo> oldStocks, List<EQBasicStockInfo> nowStocks) {
        if (oldStocks == null || nowStocks == null) {
            return false;
        }
        if(oldStocks.size() != nowStocks.size()){
            return false;
        }
        for (int i = 0;i < oldStocks.size();i++)
        {
            if(!isContainOnlyStockCode(nowStocks,oldStocks.get(i))){
                return false;
            }
        }
        return true;
    }

    /**
     * Uses isSameStockInfo, unlike isContainOnlyStockCode, which compares only codes.
     */
    private boolean isContain(@NonNull List<EQBasicStockInfo> stocks, EQBasicStockInfo info) {
        for (EQBasicStockInfo stock : stocks) {
            if (stock.isSameStockInfo(info)) {
                return true;
            }
        }
        return false;
    }

    private boolean isContainOnlyStockCode(@NonNull List<EQBasicStockInfo> stocks, EQBasicStockInfo info) {
        for (EQBasicStockInfo stock : stocks) {
            if (TextUtils.equals(stock.mStockCode, info.mStockCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores null in the map instead of removing the key; once the file is gone, the next parse
     * finds nothing and returns false.
     */
    private void deleteCache(WeituoAccount2 account) {
        String fileName = getCacheFileName(account);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        cacheFileMap.put(fileName, null);
        FileUtils.deleteFile(fileName);
    }

}
