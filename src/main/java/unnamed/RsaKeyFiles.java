/*
 * Maps a configured key string to a file name using two parallel string-array resources matched by
 * position. Both arrays are read from the application's resources when the class is first
 * initialized, so the application object must exist by then.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class RsaKeyFiles {

    public static final String[] secretKeys = HexinApplication.getHxApplication().getResources().getStringArray(R.array.rsa_secret_key_group);

    public static final String[] secretFileNames = HexinApplication.getHxApplication().getResources().getStringArray(R.array.rsa_secret_file_name_group);

    /**
     * Returns the name at the first index where key equals a configured entry, so a key at index 2
     * gives secretFileNames[2]; empty or unknown keys give null. The names array must be at least
     * as long as the keys array.
     */
    public static String getSecretFileName(String key) {
        String secretFileName = null;
        if (TextUtils.isEmpty(key) || !isKnownKey(key)) {
            return null;
        }
        int key_index = -1;
        // 查询key对应下标获取keyFile
        for (int i = 0; i < secretKeys.length; i++) {
            if (key.equals(secretKeys[i])) {
                key_index = i;
                break;
            }
        }
        if (key_index >= 0) {
            secretFileName = secretFileNames[key_index];
        }
        return secretFileName;
    }

    /**
     * 判断key是否在配置的密钥列表中
     */
    public static boolean isKnownKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        for (String secretKey : secretKeys) {
            if (key.equals(secretKey)) {
                return true;
            }
        }
        return false;
    }
}
