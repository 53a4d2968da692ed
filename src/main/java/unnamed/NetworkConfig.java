/*
 * Loads the server-selection policy from an asset JSON file into a lazily created singleton and
 * exposes it through getters. getInstance creates the object and calls load only when the
 * application object is available; otherwise the instance keeps its default values. load copies
 * the top-level flags and numbers and turns each element of the entries array into an immutable
 * Net.Entry. An I/O or JSON error stops loading, and every value parsed before the error stays in
 * place.
 */
package unnamed;

import android.content.Context;

import com.evtanix.plat.android.HexinApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选站策略配置，读自 assets/config/network_policy.json：
 * {"enabled":bool,"loadBalance":bool,"maxServers":n,"timeout":秒,"preferredNetType":n,
 * "fallbackNetType":n,"entries":[{"ip":..,"backupHost":..,"tcpPort":n,"netIp":..,"weight":..}]}。
 * 没有该文件时不做负载均衡，也没有按网络调整的配置项。
 */
public class NetworkConfig {

    public static final String CONFIG_FILE = "config/network_policy.json";

    private static NetworkConfig instance;

    private boolean enabled;
    private boolean loadBalanced;
    private int maxServers;
    private double timeout;
    /**
     * -1 means that no type is set, both before loading and when the key is missing from the file.
     */
    private int preferredNetType = -1;
    private int fallbackNetType = -1;
    private int netMode;
    /**
     * Only load fills this list, and getEntries hands out this list itself rather than a copy.
     */
    private final List<Net.Entry> entries = new ArrayList<>();

    public static synchronized NetworkConfig getInstance() {
        // The instance is stored before load runs. If the application object is null at that
        // moment, the default values stay for the life of the process, because later calls see a
        // non-null instance. synchronized prevents two threads from loading at the same time.
        if (instance == null) {
            instance = new NetworkConfig();
            HexinApplication app = HexinApplication.getHxApplication();
            if (app != null) {
                instance.load(app);
            }
        }
        return instance;
    }

    private void load(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Copies the asset into memory in 1 KB chunks; read returns -1 at the end of the
            // stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Decodes the whole buffer as UTF-8 only after all chunks are read, so a multi-byte
            // character split across two chunks stays intact.
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            enabled = json.optBoolean("enabled", false);
            loadBalanced = json.optBoolean("loadBalance", false);
            maxServers = json.optInt("maxServers", 0);
            // The value is read as a double, so a fraction such as 1.5 is kept; a missing key
            // gives 0, and so does netMode below.
            timeout = json.optDouble("timeout", 0);
            preferredNetType = json.optInt("preferredNetType", -1);
            fallbackNetType = json.optInt("fallbackNetType", -1);
            netMode = json.optInt("netMode", 0);
            JSONArray array = json.optJSONArray("entries");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws when an element is not an object. That ends parsing and
                    // keeps the entries already added.
                    JSONObject item = array.getJSONObject(i);
                    // A missing string key becomes null and a missing port becomes 0; weight is
                    // kept as text exactly as written.
                    entries.add(new Net.Entry(item.optString("ip", null), item.optString("backupHost", null),
                            item.optInt("tcpPort", 0), item.optString("netIp", null), item.optString("weight", null)));
                }
            }
        } catch (IOException | JSONException e) {
            // 没有配置文件或配置有误时按未配置处理
        } finally {
            // Closes the asset stream on every path and ignores a failure while closing.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isLoadBalanced() {
        return loadBalanced;
    }

    public int getMaxServers() {
        return maxServers;
    }

    public double getTimeout() {
        return timeout;
    }

    public int getPreferredNetType() {
        return preferredNetType;
    }

    public int getFallbackNetType() {
        return fallbackNetType;
    }

    /** 主备地址的排序模式：2 备用优先，3/4 按本地协议栈决定 */
    public int getNetMode() {
        return netMode;
    }

    /**
     * All callers share this list, and it is empty when the file is absent or has no entries
     * array.
     */
    public List<Net.Entry> getEntries() {
        return entries;
    }

    /**
     * Namespace that holds the per-server Entry type.
     */
    public static class Net {
        /**
         * One server entry as read from the file; every field is final, so an entry does not
         * change after load builds it.
         */
        public static class Entry {
            private final String ip;
            private final String backupHost;
            private final int tcpPort;
            private final String netIp;
            private final String weight;

            public Entry(String ip, String backupHost, int tcpPort, String netIp, String weight) {
                this.ip = ip;
                this.backupHost = backupHost;
                this.tcpPort = tcpPort;
                this.netIp = netIp;
                this.weight = weight;
            }

            public String getIp() {
                return ip;
            }

            public String getBackupHost() {
                return backupHost;
            }

            public int getTcpPort() {
                return tcpPort;
            }

            public String getNetIp() {
                return netIp;
            }

            public String getWeight() {
                return weight;
            }
        }
    }
}
