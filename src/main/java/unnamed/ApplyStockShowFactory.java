/*
 * Keeps one shared list of stock subscription entries, loaded from a local file when the singleton
 * is built and replaced by a server fetch on a background thread. After a successful fetch the raw
 * JSON is written back to that file, so the next start loads the latest copy. Each registered
 * listener then receives only the entries dated today. getTodayList picks those entries by
 * comparing each entry's date string with DateUtil.dateByOffset(0).
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.apply.notification.WeituoApplyStockNoticeDataManager;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApplyStockShowFactory {

    public static interface ApplyListener {
        public void onListChanged(List<ApplyStockItem> list);
    }

    // 股票申购对象
    public static class ApplyStockItem {
        public String code; // 代码
        public String name; // 名称
        public String type; // 类型
        public String price;// 申购价格
        public String date; // 申购日期
        public String status;//申购状态
    }

    /**
     * Created on the first addListener call. A copy-on-write list lets the background refresh loop
     * over listeners while others are added or removed.
     */
    public volatile List<ApplyListener> listeners;
    /**
     * The instance is built when this holder is first used, and building it reads the local file
     * in the constructor.
     */
    public static class SingletonHolder {
        public static final ApplyStockShowFactory instance = new ApplyStockShowFactory();

        public static ApplyStockShowFactory getInstance() {
            return instance;
        }
    }

    public static ApplyStockShowFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Volatile so that readers see the list that refreshFromServer assigns on the worker thread.
     * It is null when the local file has no content.
     */
    public volatile ApplyStockShowModel stockList;

    public ApplyStockShowFactory() {
        stockList = loadLocalList();
    }

    private ApplyStockShowModel loadLocalList() {
        String json = FileUtils.readFile("applystock_list.txt");
        // A missing or empty file leaves stockList null, and getTodayList then returns null.
        if (json == null || TextUtils.isEmpty(json)) {
            return null;
        } else {
            return ApplyStockShowModel.fromJson(json);
        }
    }

    public ApplyStockShowModel getStockList() {
        return stockList;
    }

    public List<ApplyStockItem> getTodayList() {
        // Returns null when nothing is loaded. If entries exist but none match today's date, it
        // returns an empty list.
        if (stockList == null || stockList.stocks == null || stockList.stocks.isEmpty()) {
            return null;
        }
        String today = DateUtil.dateByOffset(0);
        List<ApplyStockItem> ret = new ArrayList<ApplyStockItem>();
        for (ApplyStockItem item : stockList.stocks) {
            if (item != null && TextUtils.equals(item.date, today)) {
                ret.add(item);
            }
        }
        return ret;
    }


    public void addListener(ApplyListener listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<ApplyListener>();
        }
        listeners.add(listener);
    }

    public void removeListener(ApplyListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void refreshFromServer() {
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");                String url = HexinApplication.getHxApplication().getResources().getString(R.string.today_newstock_url);
                // Asks for all entries, with the date parameter from offset -1 rather than the
                // offset 0 that getTodayList compares against.
                url = url + "&all=yes&date=" + DateUtil.dateByOffset(-1);
                String json = HexinUtils.requestJsonString(url);
                // An empty response keeps the previous list and file and notifies no listener, but
                // the clock reset below still runs.
                if (!TextUtils.isEmpty(json)) {
                    stockList = ApplyStockShowModel.fromJson(json);
                    // 保存到本地文件
                    FileUtils.writeFile("applystock_list.txt", json);
                    if (listeners != null) {
                        for (ApplyListener listener : listeners) {
                            if (listener != null) {
                                // getTodayList is called again for each listener, so every
                                // listener receives its own new list.
                                listener.onListChanged(getTodayList());
                            }
                        }
                    }
                }
                WeituoApplyStockNoticeDataManager.getInstance().changeAllSettingClock();
            }
        });
    }

}
