/*
 * Reads key=value settings from the assets file config.properties once, in the constructor; later
 * lookups come from memory, and any key not set returns an empty string.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 渠道配置（assets下config.properties）：如sp、for、sourceid，没有配置的项为空串
 */
public class PreferenceStore {

    private static final String CONFIG_FILE = "config.properties";

    private final Properties properties = new Properties();

    public PreferenceStore(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(CONFIG_FILE);
            // On an IOException the constructor still completes, and keys that were not loaded
            // read as empty strings.
            properties.load(in);
        } catch (IOException e) {
            // 没有配置文件时各项都取空串
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String getString(String key) {
        return properties.getProperty(key, "");
    }

    /**
     * Alias of getString.
     */
    public String getValue(String key) {
        return getString(key);
    }
}
