/*
 * Loads user center nodes from a cache file and refreshes them from a configured URL on a
 * background thread. The nodes are replaced and the file rewritten only when the fetched text
 * differs from the last accepted text. Lookups by tid read the in-memory list under its lock.
 * requestData's listener is told whether the content changed, and release clears the listener so a
 * later result is not delivered.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心的动态配置：读取本地缓存的节点，向服务器请求新配置，有变化时写回缓存并通知界面。
 */
public class DynamicUserCenterManager {

    public static final String FILE_NAME = "dynamic_user_center.txt";
    public static final String KEY_DATA = "data";
    public static final String KEY_TID = "tid";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_VERSION = "version";

    private final List<FirstpageNodeEntity> nodes = new ArrayList<FirstpageNodeEntity>();
    /**
     * Raw text of the last accepted JSON, compared exactly with each new reply, so a reply that is
     * only reformatted still counts as changed.
     */
    private String cacheContent;
    /**
     * Only one listener is held, so a second requestData replaces it and the first request's
     * result goes to the newer listener.
     */
    private DataArriveListener listener;

    /**
     * 读取本地缓存
     */
    public void loadCache() {
        String content = FileUtils.readFile(getCacheFile());
        List<FirstpageNodeEntity> result = parseNodes(content);
        // An unreadable, empty or invalid cache leaves the nodes and cacheContent untouched.
        if (result != null) {
            synchronized (nodes) {
                nodes.clear();
                nodes.addAll(result);
            }
            cacheContent = content;
        }
    }

    public void initialize() {
        loadCache();
    }

    public FirstpageNodeEntity getNodeEntity(int tid) {
        synchronized (nodes) {
            for (FirstpageNodeEntity node : nodes) {
                // Returns the first node with this tid, or null when none matches.
                if (node.tid == tid) {
                    return node;
                }
            }
        }
        return null;
    }

    public FirstpageNodeEntity getNode(int tid) {
        return getNodeEntity(tid);
    }

    /**
     * 在后台线程请求配置；内容与缓存相同时回调 false，不同则写缓存后回调 true。
     */
    public void requestData(DataArriveListener l) {
        listener = l;
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String result = HexinUtils.requestJsonString(HexinApplication.getHxApplication()
                        .getResources().getString(R.string.dynamic_user_center_config_url));
                List<FirstpageNodeEntity> parsed = parseNodes(result);
                // A failed request or an unparsable reply returns without any callback, so
                // listeners hear nothing on error.
                if (parsed == null) {
                    return;
                }
                // result is non-null here because parseNodes rejects empty text. With no cache
                // file, cacheContent is null, so any valid reply counts as changed and is written
                // to the file.
                boolean changed = !result.equals(cacheContent);
                if (changed) {
                    synchronized (nodes) {
                        nodes.clear();
                        nodes.addAll(parsed);
                    }
                    cacheContent = result;
                    FileUtils.writeFile(getCacheFile(), result);
                }
                // The listener is read into a local once, so a concurrent release cannot null it
                // between the check and the call. The callback runs on the pool thread.
                DataArriveListener current = listener;
                if (current != null) {
                    current.notifyDataArrive(changed);
                }
            }
        });
    }

    public void request(DataArriveListener l) {
        requestData(l);
    }

    /**
     * 页面移除时解除回调
     */
    public void release() {
        listener = null;
    }

    private File getCacheFile() {
        // The usercenter subdirectory is created under the app cache directory when it is missing.
        File dir = new File(HexinApplication.getHxApplication().getCacheDir(), "usercenter");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, FILE_NAME);
    }

    /**
     * 解析 {"data":[{"tid":11,"title":..,"content":..}]}，content 为数组或字符串时都按字符串保存
     */
    private List<FirstpageNodeEntity> parseNodes(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // A missing data array or a non-object element throws and discards the whole reply. A
            // missing tid or version reads as 0 and a missing title as "", and optString turns an
            // array content into its JSON text.
            JSONArray array = new JSONObject(content).getJSONArray(KEY_DATA);
            List<FirstpageNodeEntity> result = new ArrayList<FirstpageNodeEntity>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                FirstpageNodeEntity node = new FirstpageNodeEntity();
                node.tid = obj.optInt(KEY_TID);
                node.title = obj.optString(KEY_TITLE);
                node.version = obj.optInt(KEY_VERSION);
                node.content = obj.optString(KEY_CONTENT);
                result.add(node);
            }
            return result;
        } catch (JSONException e) {
            // Parse errors are printed and null is returned, which callers treat as no data.
            e.printStackTrace();
        }
        return null;
    }
}
