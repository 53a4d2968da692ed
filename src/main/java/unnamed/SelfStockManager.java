/*
 * Keeps an in-memory list of the user's chosen stocks and keeps it in step with HXStorageService,
 * a single listener and a list of observers. The constructor fills the list from a local file, or
 * from storage when the file is absent. Add, remove and replace change memory and storage, then
 * report the change. All list access locks selfStocks and all observer access locks observers.
 * replaceSelfStocks writes storage and deletes the old file on the calling thread, then swaps the
 * in-memory list on the main thread.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.evtanix.android.component.stockgroup.HXStorageService;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.cache.StockListCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class SelfStockManager {

    public static final String TAG = "SelfStockManager";

    /**
     * Bound to the main looper; replaceSelfStocks posts the in-memory swap and the observer
     * callbacks through it.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public SelfStockListener listener;
    public final List<SelfStockChangeListener> observers = new ArrayList<>();
    /**
     * A Vector guarded by explicit synchronized blocks as well, so that check-then-add and
     * iteration happen as one step.
     */
    public final Vector<StockListItem> selfStocks = new Vector<StockListItem>();

    public SelfStockManager() {
        loadLocalSelfStocks2();
    }

    /**
     * 从本机存储读取自选股
     */
    private void loadLocalSelfStocks2() {
        Context context = HexinApplication.getHxApplication();
        File selfStockFile = getStockFile(context);
        // With no file, the list is filled from storage and the method returns without calling
        // notifySyncSuccess.
        if (!selfStockFile.exists()) {
            refreshFromServer();
            return;
        }
        byte[] data = FileUtils.readFileBytes(selfStockFile.getName());
        if (data == null || data.length == 0) {
            return;
        }
        String dataStr = new String(data);
        // '#' separates entries and ',' separates code from market. For example,
        // "600000,1#000001#" yields code 600000 with market "1", then code 000001 with a null name
        // and market. The trailing empty entry is dropped by split.
        String[] dataArray = dataStr.split("#");
        int len = dataArray.length;
        if (len > 0) {
            synchronized (selfStocks) {
                for (int i = 0; i < len; i++) {
                    if (TextUtils.isEmpty(dataArray[i])) {
                        continue;
                    }
                    String[] itemArray = dataArray[i].split(",");
                    // Entries with an empty code, such as ",1", are skipped.
                    if ((itemArray.length > 0) && (TextUtils.isEmpty(itemArray[0]))) {
                        continue;
                    }
                    if (itemArray.length > 1) {
                        selfStocks.add(new StockListItem(itemArray[0], null, itemArray[1]));
                    } else if (itemArray.length > 0) {
                        selfStocks.add(new StockListItem(itemArray[0], null, null));
                    } else {
                        // Reached when an entry is only commas, such as ",", because split then
                        // returns an empty array.
                        Logger2.error(TAG,
                                "loadLocalSelfStocks()......  local SelfStock data is error");
                        continue;
                    }
                }
            }
            notifySyncSuccess();
        }
    }

    /**
     * Returns the shared Vector itself, not a copy; callers that iterate it should lock on it.
     */
    public Vector<StockListItem> getSelfStocks() {
        return selfStocks;
    }

    @WorkerThread
    public void refreshFromServer() {
        // Replaces the whole list with what storage returns, under the lock so that readers never
        // see it half-filled.
        List<StockListItem> items = HXStorageService.loadSelfStocks();
        synchronized (selfStocks) {
            selfStocks.clear();
            selfStocks.addAll(items);
        }
    }

    public void notifySyncSuccess() {
        synchronized (observers) {
            // Callbacks run while the observers lock is held, so an observer must not add or
            // remove observers from inside a callback.
            if (observers.size() > 0) {
                // notify
                for (SelfStockChangeListener observer : observers) {
                    if (observer != null) {
                        observer.syncSelfStockSuccess();
                    }
                }
            }
        }
    }

    public void setListener(SelfStockListener listener) {
        this.listener = listener;
    }

    public void removeObserver(SelfStockChangeListener observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    public void addObserver(SelfStockChangeListener observer) {
        synchronized (observers) {
            // Registering the same observer twice (by equals) has no effect.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    /**
     * Matches on code. If the stored item's market is valid it must also equal marketId; if not, a
     * code match alone counts. item.market + "" turns a null market into the text "null".
     */
    public boolean containsStock(String stockCode, String marketId) {
        if (TextUtils.isEmpty(stockCode)) {
            return false;
        }
        synchronized (selfStocks) {
            for (int i = 0, size = selfStocks.size(); i < size; i++) {
                StockListItem item = selfStocks.get(i);
                if (item == null || !stockCode.equals(item.code)) {
                    continue;
                }
                boolean marketIdAvailable = HexinUtils.isMarketIdAvailable(item.market + "");
                if (marketIdAvailable && TextUtils.equals(marketId, item.market + "")) {
                    return true;
                } else if (!marketIdAvailable) {
                    //如果自选股的市场为null,那么暂时认为这两个stock是一样的股票
                    return true;
                }
            }
        }
        return false;
    }

    public void notifySelfStockChange(boolean added, StockListItem item) {
        synchronized (observers) {
            if (observers.size() > 0) {
                // notify
                for (SelfStockChangeListener observer : observers) {
                    if (observer != null) {
                        observer.selfStockChange(added, item);
                    }
                }
            }
        }
    }

    /**
     * Returns null when the list is empty. Otherwise row 0 holds codes and row 1 holds markets as
     * text, and column i matches selfStocks index i.
     */
    public String[][] getStockArray() {
        synchronized (selfStocks) {
            int size = selfStocks.size();
            String[][] result = null;
            if (size > 0) {
                result = new String[2][size];
                for (int i = 0; i < size; i++) {
                    result[0][i] = selfStocks.get(i).code;
                    result[1][i] = selfStocks.get(i).market + "";
                }
            }
            return result;
        }
    }

    @WorkerThread
    public void addSelfStock(String stockCode, String stockName, String marketId) {
        // Rejects an empty code, the "--" placeholder and any market that isMarketIdAvailable
        // refuses.
        if (TextUtils.isEmpty(stockCode) || "--".equals(stockCode) || !HexinUtils.isMarketIdAvailable(marketId)) {
            return;
        }
        StockListItem addItem = null;
        synchronized (selfStocks) {
            // containsStock locks selfStocks again; this is allowed because Java monitors are
            // reentrant.
            if (!containsStock(stockCode, marketId)) {
                // Inserted at index 0, so the newest stock comes first.
                selfStocks.add(0, new StockListItem(stockCode, stockName, marketId));
                if (listener != null) {
                    listener.notifySelfStockListChange(selfStocks);
                }

                // Set only when the stock was really added, so storage is written only for new
                // stocks.
                addItem = new StockListItem(stockCode, stockName, marketId);
            }


        }
        if (addItem != null) {
            HXStorageService.addSelfStock(addItem);
        }
        // Observers are told of the addition even when the stock was already in the list.
        notifySelfStockChange(true, new StockListItem(stockCode, stockName, marketId));
    }

    @WorkerThread
    public void removeSelfStock(String stockCode, String marketId) {
        if (TextUtils.isEmpty(stockCode) || "--".equals(stockCode) || !HexinUtils.isMarketIdAvailable(marketId)) {
            return;
        }
        StockListItem removedStockListItem = null;
        synchronized (selfStocks) {
            // Removes through the iterator to avoid ConcurrentModificationException, and stops at
            // the first match.
            for (Iterator<StockListItem> iterator = selfStocks.iterator(); iterator.hasNext(); ) {
                StockListItem item = iterator.next();
                if (item == null) {
                    continue;
                }
                boolean marketIdAvailable = HexinUtils.isMarketIdAvailable(item.market + "");
                if (marketIdAvailable) {
                    if (stockCode.equals(item.code) && marketId.equals(item.market + "")) {
                        iterator.remove();
                        // The item sent to storage is built from the arguments, not taken from the
                        // stored entry.
                        removedStockListItem = new StockListItem(stockCode, marketId);
                        break;
                    }
                } else {
                    if (stockCode.equals(item.code)) {
                        iterator.remove();
                        removedStockListItem = new StockListItem(stockCode, marketId);
                        break;
                    }
                }
            }
        }
        // The listener, storage check and observers below run whether or not any item was removed.
        if (listener != null) {
            listener.notifySelfStockRemove(new EQBasicStockInfo("", stockCode, marketId));
        }
        if (removedStockListItem != null) {
            HXStorageService.deleteSelfStock(removedStockListItem);
        }
        notifySelfStockChange(false, new StockListItem(stockCode, "", marketId));
    }

    @WorkerThread
    public void replaceSelfStocks(String[] stockCodeArray, String[] stockNameArray, String[] stockMarketArray) {
        // A local list needs no lock while it is built on this worker thread.
        final Vector<StockListItem> items = new Vector<StockListItem>();
        //根据传入的自选股代码，更新本地存储的自选股
        if (stockCodeArray != null) {
            int len = stockCodeArray.length;
            for (int i = 0; i < len; i++) {
                if (!TextUtils.isEmpty(stockCodeArray[i])) {
                    // Four cases depend on which arrays reach index i: name and market, market
                    // only (name looked up), name only (market null), or neither.
                    if (stockNameArray != null && stockNameArray.length > i && stockMarketArray != null && stockMarketArray.length > i) {
                        if (!HexinUtils.isMarketIdAvailable(stockMarketArray[i])) {
                            // Writes the looked-up market back into the caller's stockMarketArray.
                            stockMarketArray[i] = StockListCacheManager.getInstance().getStockMarket(stockCodeArray[i]);
                        }
                        items.add(new StockListItem(stockCodeArray[i], stockNameArray[i], stockMarketArray[i]));
                    } else if (stockMarketArray != null && stockMarketArray.length > i) {
                        if (!HexinUtils.isMarketIdAvailable(stockMarketArray[i])) {
                            stockMarketArray[i] = StockListCacheManager.getInstance().getStockMarket(stockCodeArray[i]);
                        }
                        items.add(new StockListItem(stockCodeArray[i], StockListCacheManager.getInstance().getStockNameByMarket(stockCodeArray[i], stockMarketArray[i]), stockMarketArray[i]));
                    } else if (stockNameArray != null && stockNameArray.length > i) {
                        items.add(new StockListItem(stockCodeArray[i], stockNameArray[i], null));
                    } else {
                        items.add(new StockListItem(stockCodeArray[i], StockListCacheManager.getInstance().getStockNameByMarket(stockCodeArray[i], null), null));
                    }
                }
            }
        }
        // Storage is replaced now but memory only later on the main thread, so getSelfStocks still
        // returns the old list in between.
        HXStorageService.deleteAllSelfStocks();
        HXStorageService.addSelfStocks(items.toArray(new StockListItem[0]));

        // 还需要删除旧的文件
        File file = getStockFile(HexinApplication.getHxApplication());
        // Once the file is gone, a later construction loads from storage through
        // refreshFromServer.
        if (file.exists()) {
            file.delete();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (selfStocks) {
                    // 更新内存缓存
                    selfStocks.clear();
                    selfStocks.addAll(items);

                    if (listener != null) {
                        listener.notifySelfStockListChange(items);
                    }
                }
                // Observers are told once selfStocks has been replaced.
                notifySyncSuccess();
            }
        });
    }

    /**
     * A null context yields a null File.
     */
    private File getStockFile(Context context) {
        return context != null ? new File(context.getFilesDir() + File.separator + FILE_NAME) : null;
    }

    public static final String FILE_NAME = "selfstock_list";

    /**
     * Clears memory only: storage is untouched and observers are not notified; only the listener
     * hears of the clear.
     */
    public void clearSelfStocks() {
        synchronized (selfStocks) {
            selfStocks.clear();
            if (listener != null) {
                listener.notifySelfStockListClear();
            }
        }
    }
}
