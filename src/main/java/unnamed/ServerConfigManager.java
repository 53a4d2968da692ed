/*
 * Lazily created singleton that holds two parsed JSON configs. Both parse methods share one helper
 * and synchronize on the instance. Each replaces its config only when the new text parses, so a
 * bad update keeps the previous object.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 券商配置中的服务器相关配置：测速配置(speedtest_config)和IPv6配置(ipv6_config)，均为 JSON
 */
public class ServerConfigManager {

    public static final String TAG = "ServerConfigManager";

    private static ServerConfigManager instance;

    /**
     * Both fields stay null until the first successful parse.
     */
    public JSONObject speedTestConfig;
    public JSONObject ipv6Config;

    public static synchronized ServerConfigManager getInstance() {
        if (instance == null) {
            instance = new ServerConfigManager();
        }
        return instance;
    }

    /**
     * 配置为空或无法解析时保留原来的配置
     */
    public synchronized void parseSpeedTestConfig(String config) {
        JSONObject json = parse(config);
        if (json != null) {
            speedTestConfig = json;
        }
    }

    public synchronized void parseIpv6Config(String config) {
        JSONObject json = parse(config);
        if (json != null) {
            ipv6Config = json;
        }
    }

    /**
     * Null or empty text gives null without logging; malformed JSON is logged under TAG and also
     * gives null.
     */
    private static JSONObject parse(String config) {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            return new JSONObject(config);
        } catch (JSONException e) {
            Logger2.error(TAG, "parse:" + e);
            return null;
        }
    }
}
