/*
 * Broadcasts the result of a request to listeners through one shared instance. Callers get it with
 * getInstance, register listeners with addReceiver, then call requestData, which fetches the
 * response on the calling thread and hands the same string to each listener that is still
 * reachable.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.util.HexinUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DataRequestManager {

    public static DataRequestManager instance;
    /**
     * Listeners are held weakly, so registering does not keep them alive; cleared references stay
     * in the list and are skipped during delivery.
     */
    public List<WeakReference<DataListener>> receivers = new ArrayList<WeakReference<DataListener>>();
    public String lastRequest;

    public static DataRequestManager getInstance() {
        if (DataRequestManager.instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (DataRequestManager.class) {
                if (DataRequestManager.instance == null) {
                    DataRequestManager.instance = new DataRequestManager();
                }
            }
        }
        return DataRequestManager.instance;
    }

    /**
     * 添加监听者
     */
    synchronized public void addReceiver(DataListener obj) {
        WeakReference<DataListener> reference = new WeakReference<DataListener>(obj);
        receivers.add(reference);
    }

    /**
     * 请求数据
     */
    synchronized public void requestData(String request) {
        // 当前请求和上一次一样，直接返回
        if (TextUtils.isEmpty(request) || TextUtils.equals(lastRequest, request)) {
            return;
        }
        // 直接在这个地方进行同步请求数据
        String responseData = HexinUtils.requestJsonString(request);
        for (WeakReference<DataListener> weakReference : receivers) {
            if (weakReference.get() != null) {
                weakReference.get().receiveData(responseData);
            }
        }
        lastRequest = "";
    }

    public interface DataListener {
        void receiveData(String message);
    }


}
